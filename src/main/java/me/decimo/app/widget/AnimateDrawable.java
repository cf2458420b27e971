/*
 * Wraps another drawable and draws it through an optional view animation, sampling the animation
 * at the current animation clock on each draw and applying its matrix. Without an animation the
 * wrapped drawable draws untransformed. Nothing here schedules redraws.
 */
package me.decimo.app.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

public class AnimateDrawable extends ProxyDrawable {
    private Animation mAnimation;
    /**
     * Reused on every draw, where getTransformation overwrites it with the current frame.
     */
    private Transformation mTransformation;

    public AnimateDrawable(Drawable drawable)
    {
        super(drawable);
        this.mTransformation = new Transformation();
    }

    public AnimateDrawable(Drawable drawable, Animation animation)
    {
        super(drawable);
        this.mTransformation = new Transformation();
        this.mAnimation = animation;
    }

    public Animation getAnimation()
    {
        return this.mAnimation;
    }

    public void setAnimation(Animation animation)
    {
        this.mAnimation = animation;
    }

    public boolean hasStarted()
    {
        return (this.mAnimation != null)
                && (this.mAnimation.hasStarted());
    }

    public boolean hasEnded()
    {
        // With no animation this counts as ended, while hasStarted reports false.
        return (this.mAnimation == null)
                || (this.mAnimation.hasEnded());
    }

    @Override
    public void draw(Canvas canvas)
    {
        Drawable proxy = getProxy();
        if (proxy != null)
        {
            // The save and restore keep the animation matrix from affecting later drawing on the
            // same canvas.
            int saveCount = canvas.save();
            if (this.mAnimation != null)
            {
                this.mAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), this.mTransformation);
                canvas.concat(this.mTransformation.getMatrix());
            }
            proxy.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
