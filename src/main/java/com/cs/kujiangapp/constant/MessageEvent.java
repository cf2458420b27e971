/*
 * Declares one message kind, REFRESH_ORDER_LIST, as an enum constant.
 */
package com.cs.kujiangapp.constant;

public enum MessageEvent {
    REFRESH_ORDER_LIST
}
