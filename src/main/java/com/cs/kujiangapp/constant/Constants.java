/*
 * Holds SUCCESS, the integer 2000, as a shared status constant.
 */
package com.cs.kujiangapp.constant;

public class Constants {
    /**
     * 成功
     **/
    public static final int SUCCESS = 2000;
}
