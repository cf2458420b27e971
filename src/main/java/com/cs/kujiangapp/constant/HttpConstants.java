/*
 * Builds the server endpoint URLs used across the app, each by concatenating HOST with a fixed
 * path. All fields are static finals computed once, in declaration order, when the class is first
 * initialized. HOST must therefore stay above every field that uses it, and a kujiang.server value
 * set after first use is never seen. Callers pass these strings straight to ViseHttp.GET or POST
 * and add their own parameters and token header; for example, AddCarDialog posts to ADD, and
 * BindPhoneDialog posts to GETMSGCODE and sends a GET to BINDMOBILE. Since the values are not
 * compile-time constants, they cannot serve as switch case labels or annotation values.
 */
package com.cs.kujiangapp.constant;

/**
 * Every endpoint is HOST plus a fixed path. HOST is read from the system property kujiang.server
 * (the stand-in server's base URL) when it is set, so these are not compile-time constants.
 */
public class HttpConstants {

    //网络请求接口
    public static final String HOST = System.getProperty("kujiang.server", "https://admin.mall.example");

    /** 微信登录 **/
    public static final String WECHATLOGIN = HOST + "/api/login/wechatLogin";

    /** App 登录 **/
    public static final String APPLOGIN = HOST + "/api/Login/appLogin";

    /** 获取短信验证码 **/
    public static final String GETMSGCODE = HOST + "/api/common/getSmCode";

    /** 注册 **/
    public static final String SUBMITREGISTER = HOST + "/api/login/register.html";

    /** 登录 **/
    public static final String SUBMITLOGIN = HOST + "/api/login/mobileLogin.html";

    /** 修改用户密码 **/
    public static final String FINDPWD = HOST + "/api/login/resetPassword.html";

    /** 验证码 **/
    public static final String GETSMCODE = HOST + "/api/common/getSmCode";

    /** 手机绑定/修改 **/
    public static final String BINDPHONE = HOST + "/api/user/bindMobile.html";

    /** 商品首页数据 **/
    public static final String INDEX = HOST + "/api/goods/index";

    /** 商品分页列表 **/
    public static final String RECOMMENDINDEX = HOST + "/api/goods/getGoodsPageList";

    /** 推荐商品 **/
    public static final String RECOMMEND = HOST + "/api/goods/recommend";

    /** 商品详情**/
    public static final String INFO = HOST + "/api/goods/info";

    /** 添加浏览记录 **/
    public static final String ADDBROWSELOG = HOST + "/api/User/addBrowseLog";

    /** 购物车列表 **/
    public static final String SHOPCARGETLIST = HOST + "/api/ShopCar/getList";

    /** 添加购物车 **/
    public static final String ADD = HOST + "/api/ShopCar/add";

    /** 修改购物车 **/
    public static final String EDIT = HOST + "/api/ShopCar/edit";

    /** 删除购物车列表 **/
    public static final String DELETE = HOST + "/api/ShopCar/delete";

    /** 获取全部商品 **/
    public static final String GETALL = HOST + "/api/goods/getAll";

    /** 订单列表接口 **/
    public static final String ORDERSGETLIST = HOST + "/api/Orders/getList";

    /** 订单详情 **/
    public static final String ORDERSGETINFO = HOST + "/api/Orders/getInfo";

    /** 订单取消**/
    public static final String OREDERSCANCEL = HOST + "/api/Orders/cancel";

    /** 订单确认收货 **/
    public static final String RECEIPT = HOST + "/api/Orders/receipt";

    /** 订单评论**/
    public static final String ORDERSCOMMENT = HOST + "/api/Orders/comment";

    /** 余额充值 **/
    public static final String RECHARGE = HOST + "/api/Orders/recharge";

    /** 余额支付 **/
    public static final String BALANCEPAY = HOST + "/api/Orders/balancePay";

    /** 微信支付 **/
    public static final String APPPAY = HOST + "/api/pay/payByWeChat";

    /** 商品购买**/
    public static final String ORDERSADD = HOST + "/api/Orders/add";

    /** 支付宝支付 **/
    public static final String PAYBYPAYMENTPAY = HOST + "/api/Pay/payByPayment";

    /** 微信充值 **/
    public static final String PAYBYWECHAT = HOST + "/api/Apppay/payByWeChat";

    /** 支付宝充值 **/
    public static final String PAYBYPAYMENT = HOST + "/api/Apppay/payByPayment";

    /** 添加搜索 **/
    public static final String ADDSEARCH = HOST + "/api/Search/addSearch";

    /** 清除搜索 **/
    public static final String SEARCHCLEAR = HOST + "/api/Search/clear";

    /** 搜索话题列表 **/
    public static final String GETTOPICLIST = HOST + "/api/Search/getTopicList";

    /** 搜索查询 **/
    public static final String TOSEARCH = HOST + "/api/Search/toSearch";

    /** 搜索历史 **/
    public static final String GETHISTORY = HOST + "/api/Search/getHistory";

    /** 收货地址列表 **/
    public static final String ADDRESSGETLIST = HOST + "/api/Address/getList";

    /** 收货地址添加 **/
    public static final String ADDRESSADD = HOST + "/api/Address/add";

    /** 收货地址修改 **/
    public static final String ADDRESSEDIT = HOST + "/api/Address/edit";

    /** 收货地址删除 **/
    public static final String ADDRESSDELECT = HOST + "/api/Address/delete";

    /** 设置默认地址 **/
    public static final String SETDEFAULT = HOST + "/api/Address/setDefault";

    /** 签到 **/
    public static final String SIGN = HOST + "/api/User/sign";

    /** 检测签到 **/
    public static final String CHECKSIGN = HOST + "/api/User/checkSign";

    /** 个人信息 **/
    public static final String USERINFO = HOST + "/api/User/userInfo";

    /** 获取签到次数 **/
    public static final String GETSIGNCOUNT = HOST + "/api/User/getSignCount";

    /** 收支记录 **/
    public static final String MONEYLOG = HOST + "/api/User/moneyLog";

    /** 微信绑定手机号 **/
    public static final String BINDMOBILE = HOST + "/api/User/bindMobile";

    /** 当前签到列表 **/
    public static final String MONTHLY = HOST + "/api/User/monthly";

    /**
     * GETQUA, ANSWER, CHECKQA, CHECKENVELOPE and REDENVELOPE all sit under /api/Live. Like the
     * rest of this table, they are plain strings and carry no parameters or HTTP method; each
     * caller chooses those.
     */
    public static final String GETQUA = HOST + "/api/Live/getQua";

    public static final String ANSWER = HOST + "/api/Live/answer";

    public static final String CHECKQA = HOST + "/api/Live/checkQa";

    public static final String CHECKENVELOPE = HOST + "/api/Live/checkEnvelope";

    /**
     * Concatenation happens at class initialization, so this URL, like every other one here,
     * already holds whatever HOST resolved to at that moment.
     */
    public static final String REDENVELOPE = HOST + "/api/Live/redEnvelope";

    /**
     * Uses the lower-case segment /api/ad, whereas most other groups here use a capitalized
     * controller name such as /api/User or /api/Common.
     */
    public static final String ADGETLIST = HOST + "/api/ad/getList";

    /**
     * Sits beside MONTHLY under /api/User; the two differ only in their last path segment.
     */
    public static final String WEEKLY = HOST + "/api/User/weekly";

    /**
     * PRIVACY, CUSTOMER, ABOUT, AGREEMENT and UPLOADIMG share the /api/Common prefix with no .html
     * suffix. Several of the documented login paths above do end in .html, so the suffix is part
     * of the exact path.
     */
    public static final String PRIVACY = HOST + "/api/Common/privacy";

    /**
     * CustomerConsulDialog sends a GET here with no parameters and reads the reply as
     * ApiResult<CustomerEntity>, taking tel_number and kefu_qr from its data.
     */
    public static final String CUSTOMER = HOST + "/api/Common/customer";

    public static final String ABOUT = HOST + "/api/Common/about";

    public static final String AGREEMENT = HOST + "/api/Common/agreement";

    /**
     * Only the path is fixed here; how a file is attached is left to the request that uses this
     * URL.
     */
    public static final String UPLOADIMG = HOST + "/api/Common/uploadImg";

    public static final String FEEDBACK = HOST + "/api/User/feedback";

    /**
     * Pairs with ADDBROWSELOG and CLEARBROWSELOG, all under /api/User/, differing only in the
     * final segment.
     */
    public static final String GETBROWSELOG = HOST + "/api/User/getBrowseLog";

    public static final String CLEARBROWSELOG = HOST + "/api/User/clearBrowseLog";

    /**
     * Last field in the class; any new endpoint that uses HOST can go anywhere below HOST, since
     * static initializers run top to bottom.
     */
    public static final String UPDATE = HOST + "/api/User/update";
}
