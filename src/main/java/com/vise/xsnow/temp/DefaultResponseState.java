/*
 * Supplies fixed status codes for the response-state contract: 0 for success and 10001 to 10006
 * for the token, login, timestamp and signature errors.
 */
package com.vise.xsnow.temp;

import java.util.List;

/**
 * 默认响应码处理
 */
public class DefaultResponseState implements IResponseState {
    @Override
    public List<Integer> otherError() {
        // Returns null, not an empty list, so callers must check for null before iterating.
        return null;
    }

    @Override
    public int httpSuccess() {
        return 0;
    }

    @Override
    public int accessTokenExpired() {
        return 10001;
    }

    @Override
    public int refreshTokenExpired() {
        return 10002;
    }

    @Override
    public int otherPhoneLogin() {
        return 10003;
    }

    @Override
    public int timestampError() {
        return 10004;
    }

    @Override
    public int noAccessToken() {
        return 10005;
    }

    @Override
    public int signError() {
        return 10006;
    }
}
