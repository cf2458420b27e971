/*
 * Callback interface with one method that receives a message string.
 */
package com.cs.kujiangapp.Interface;

public interface PaySuccessfulListener {
    void getPaySuccessfulListener(String msg);
}
