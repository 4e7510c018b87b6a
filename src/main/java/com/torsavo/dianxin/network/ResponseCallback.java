/*
 * HttpClient.post calls onSuccess with the raw response text or onFailure with the error.
 */
package com.torsavo.dianxin.network;

/**
 * 网络请求回调，在主线程中调用。
 */
public abstract class ResponseCallback {

    public abstract void onSuccess(String response);

    public abstract void onFailure(Exception e);
}
