// Stand-in for BGABanner (cn.bingoogolapple.bgabanner): only the members this app calls.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of local images. Page clicks go to the Delegate (with a null model, as local images have
 * none); clicks on the enter and skip views of the screen go to the GuideDelegate.
 */
public class BGABanner extends ViewPager {
    private final List<ImageView> mPages = new ArrayList<>();
    private Delegate mDelegate;

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * The two views are looked up in the whole screen (this banner's root view), not inside the
     * banner.
     */
    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, final GuideDelegate guideDelegate) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideDelegate.onClickEnterOrSkip();
            }
        };
        for (int id : new int[]{enterResId, skipResId}) {
            View view = getRootView().findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * The stand-in shows the images at their resource size, so the size limits are not used.
     */
    @SuppressWarnings("unchecked")
    public void setData(BGALocalImageSize localImageSize, ImageView.ScaleType scaleType, int... resIds) {
        mPages.clear();
        for (int i = 0; i < resIds.length; i++) {
            final int position = i;
            final ImageView page = new ImageView(getContext());
            page.setScaleType(scaleType);
            page.setImageResource(resIds[i]);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onBannerItemClick(BGABanner.this, page, null, position);
                    }
                }
            });
            mPages.add(page);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
