/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.cs.kujiangapp.entity;

public class WxAccessSuccefullBean {
}
