/*
 * Holds one public static string constant for the app ID.
 */
package com.cs.kujiangapp.Enum;

public class Constants {
  //若为自己的应用则为自己AppID，若为第三方则为设置界面传回的AppID
  public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
