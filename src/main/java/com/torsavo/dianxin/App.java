package com.torsavo.dianxin;

import android.app.Application;
import android.content.Context;

import com.torsavo.dianxin.model.UserData;
import com.torsavo.dianxin.model.UserInfoBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 应用入口：保存登录用户和流程状态，并建立唯一的 OkHttpClient。
 */
public class App extends Application {
    /**
     * application context, used by ToastUtils
     */
    public static Context context;
    /**
     * 当前登录用户，未登录时为 null
     */
    public static UserInfoBean userInfo;
    /**
     * 签到、积分和登录时选中的银行卡
     */
    public static UserData userData = new UserData();
    /**
     * 流程起点：1 注册 2 提现 3 充值 4 投资
     */
    public static int entryType;
    public static boolean inLoginFlow;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The server knows the user by the session cookie set at log-in and registration, so
        // HttpClient and the direct OkHttpUtils calls share this client and its cookies.
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            private final Map<String, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                List<Cookie> hostCookies = cookieStore.get(url.host());
                if (hostCookies == null) {
                    hostCookies = new ArrayList<>();
                    cookieStore.put(url.host(), hostCookies);
                }
                for (Cookie cookie : cookies) {
                    // A cookie replaces the one of the same name.
                    for (int i = hostCookies.size() - 1; i >= 0; i--) {
                        if (hostCookies.get(i).name().equals(cookie.name())) {
                            hostCookies.remove(i);
                        }
                    }
                    hostCookies.add(cookie);
                }
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> hostCookies = cookieStore.get(url.host());
                return hostCookies != null ? new ArrayList<>(hostCookies) : new ArrayList<Cookie>();
            }
        }).build();
        OkHttpUtils.initClient(client);
    }
}
