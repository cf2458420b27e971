// Stand-in for XSnow ViseHttp's ACallback (com.vise.xsnow.http.callback): both methods run on the main thread.
package com.vise.xsnow.http.callback;

public abstract class ACallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onFail(int errCode, String errMsg);
}
