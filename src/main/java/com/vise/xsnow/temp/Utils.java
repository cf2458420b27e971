/*
 * Static precondition helpers that return the checked reference for inline use, or throw with the
 * caller's message.
 */
package com.vise.xsnow.temp;

public class Utils {
    public static  <T> T checkNotNull(T reference,String message){
        if (reference==null){
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static  <T> T checkIllegalArgument(T reference,String message){
        if (reference==null){
            throw new IllegalArgumentException(message);
        }
        return reference;
    }
    /**
     * Throws when expression is true, so pass the failing condition, such as count < 0, rather
     * than the one that must hold.
     */
    public static  <T> void checkIllegalArgument(boolean expression,String message){
        if (expression){
            throw new IllegalArgumentException(message);
        }
    }
}
