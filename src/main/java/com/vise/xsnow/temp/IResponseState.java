package com.vise.xsnow.temp;

import java.util.List;

/**
 * 约定的请求结果状态码
 */
public interface IResponseState {

    /**
     * 请求成功返回结果
     *
     * @return code
     */
    int httpSuccess();

    /**
     * 令牌过期,重新获取令牌
     *
     * @return code
     */
    int accessTokenExpired();

    /**
     * 刷新令牌过期
     *
     * @return code
     */
    int refreshTokenExpired();

    /**
     * 其他终端登录
     *
     * @return code
     */
    int otherPhoneLogin();

    /**
     * 时间戳不合法
     *
     * @return code
     */
    int timestampError();

    /**
     * 没有accessToken
     *
     * @return code
     */
    int noAccessToken();


    /**
     * 验签错误
     *
     * @return code
     */
    int signError();

    /**
     * 项目定义其他需要拦截处理的错误code
     *
     * @return code
     */
    List<Integer> otherError();
}
