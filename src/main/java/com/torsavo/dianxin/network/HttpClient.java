package com.torsavo.dianxin.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：以 JSON 为请求体 POST 到 url，结果在主线程回调。
 * Uses the client that App hands to OkHttpUtils, so the session cookie goes along.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void post(Context context, String json, final String url, final ResponseCallback callback) {
        Request request = new Request.Builder().url(url).tag(context)
                .post(RequestBody.create(JSON, json)).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                IOException error = null;
                try {
                    if (response.code() == 200) {
                        body = response.body().string();
                    } else {
                        error = new IOException("HTTP " + response.code() + " " + url);
                    }
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                deliver(callback, body, error);
            }
        });
    }

    private static void deliver(final ResponseCallback callback, final String body, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onFailure(error);
                } else {
                    callback.onSuccess(body);
                }
            }
        });
    }
}
