/*
 * Callback interface with one method that receives a phone number string.
 */
package com.cs.kujiangapp.Interface;

public interface BindPhoneListener {
    void getBindPhoneListener(String phoneNum);
}
