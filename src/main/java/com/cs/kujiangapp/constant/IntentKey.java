/*
 * Collects the string keys shared between screens and local storage, so that writer and reader use
 * the same spelling. The dialogs read the saved login token with
 * MMKVUtils.getString(IntentKey.TOKEN, "") and send it as the token request header. Keys match by
 * exact, case-sensitive value, so any code that stores or reads a value must go through the same
 * constant.
 */
package com.cs.kujiangapp.constant;

/**
 * Declared final, so it cannot be subclassed, though the implicit public constructor still exists.
 */
public final class IntentKey {

    /**
     * Its value is distinct from TOKEN, so anything stored under one is not found under the other.
     */
    public static final String ACCESSTOKEN = "access_token";
    //头像
    public static final String AVATAR = "avatar";
    public static final String UID = "uid";
    /**
     * Read by AddCarDialog and BindPhoneDialog with an empty-string default when nothing has been
     * stored yet.
     */
    public static final String TOKEN = "token";
    //密码
    public static final String PASSWORD = "password";

    //手机号码
    public static final String PHONE = "phone";

    //昵称
    public static final String NICKNAME = "nickname";

    //回传值 id
    public static final String ID = "id";

    //标题名称 文字内容
    public static final String TXT = "txt";

    //位置
    public static final String POSITION = "position";

    public static final String TUID = "tuid";

    public static final String TYPE = "type";

    //地址
    public static final String ADDRESS = "address";

    //经度
    public static final String LONGITUDE = "Longitude";

    //纬度
    public static final String LATITUDE = "Latitude";

    public static final String PROVINCE = "province";

    public static final String CITY = "city";

    public static final String AREA = "area";

    /**
     * The constant name and the stored value differ (CITYID versus city_code), so code that writes
     * the raw string directly must use city_code to match.
     */
    public static final String CITYID = "city_code";

    /**
     * Same pattern as CITYID: the value is area_code, not the constant's name.
     */
    public static final String AREAID = "area_code";

    public static final String INDEX = "index";

    //状态
    public static final String STATUS  = "status";

    public static final String INVITETYPE  = "invite_type";

    public static final String RCLOUDTOKEN  = "rcloud_token";

    public static final String ISAPPLY  = "is_apply";

    public static final String CODE  = "code";

    public static final String APPLYTRUE  = "is_apply_true";

    public static final String ISINVITE  = "is_invite";

    public static final String USER_NAME  = "user_name";

    public static final String WEIXIN  = "weixin";

    public static final String COMPANYID  = "company_id";

    public static final String ISTRUE  = "is_true";

    public static final String INVITETRUE  = "is_invite_true";

    public static final String ACTIVITY  = "activity";

    public static final String TIME  = "time";

    public static final String URL  = "url";

    public static final String SHOP_ID  = "shopId";

    public static final String WECHAT_PAY  = "wechat_pay";

    public static final String ALI_PAY  = "ali_pay";
    /**
     * Declared next to WECHAT_PAY and ALI_PAY; each is a separate key with its own string value.
     */
    public static final String UNION_PAY  = "union_pay";

    public static final String WZTOKEN  = "wztoken";

    public static final String BALANCE_PAY  = "balance_pay";

    public static final String CITYRE  = "city_re";

    public static final String AMOUNT  = "amount";

    public static final String BALANCE  = "balance";

    public static final String HISTORYLIST  = "history_list";

    public static final String PERCENT  = "percent";

    public static final String COUNT  = "count";

    public static final String USERPHONE  = "userphone";

    public static final String ORDER  = "order";

    /**
     * Capitalized as OrderId, unlike ORDER right above it, so the two never collide and cannot be
     * swapped.
     */
    public static final String ORDERID  = "OrderId";

    public static final String VOICE  = "voice";

    public static final String VIDEO  = "video";

    public static final String PICTURE  = "picture";

    public static final String PATH  = "path";

    public static final String OTHER  = "other";

    public static final String FILE  = "file";

    public static final String HEAD_IMG  = "head_img";
}
