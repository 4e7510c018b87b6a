package com.torsavo.dianxin.network;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 网络请求：以 JSON 为请求体 POST 到 url，结果在主线程回调。
 * Goes through OkHttpUtils and so through the client App hands it, so the session cookie goes along.
 */
public class HttpClient {

    public static void post(Context context, String json, String url, final ResponseCallback callback) {
        OkHttpUtils.postString()
                .url(url)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.onSuccess(response);
                    }
                });
    }
}
