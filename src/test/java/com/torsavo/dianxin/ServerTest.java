package com.torsavo.dianxin;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torsavo.dianxin.model.LoginStepTwoBean;
import com.torsavo.dianxin.model.UserData;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import server.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs on 127.0.0.1 (ApiUrls.BASE_URL), and
 * {@link #waitUntil} lets OkHttp's callbacks, posted to the paused main looper, run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() {
        Backend.start();
    }

    /** Each test starts from the seed data, logged out. */
    @Before
    public void resetState() {
        Backend.reset();
        App.userInfo = null;
        App.userData = new UserData();
        App.entryType = 0;
    }

    /** Posts through the app's HTTP client (its cookie jar holds the session) and returns the body ("" on failure). */
    public static String post(String url, String json) {
        final AtomicReference<String> body = new AtomicReference<>();
        HttpClient.post(App.context, json, url, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                body.set(response);
            }

            @Override
            public void onFailure(Exception e) {
                body.set("");
            }
        });
        waitUntil(url, () -> body.get() != null);
        return body.get();
    }

    /** The next request to this URL fails as if the network were down; later ones go through. */
    public static void failNext(final String url) {
        final OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            if (!chain.request().url().toString().equals(url)) return chain.proceed(chain.request());
            OkHttpUtils.initClient(client);
            throw new IOException("offline");
        }).build());
    }

    /** Logs in through the app's own HTTP client and keeps the user in App. */
    public static void login(String phone, String password) {
        App.userInfo = new Gson().fromJson(post(ApiUrls.LOGIN, "{\"mobilePhone\":\"" + phone + "\",\"password\":\""
                + password + "\"}"), LoginStepTwoBean.class).getUserInfo();
    }

    /** The text of the view with this id inside the given view, or null if there is none. */
    public static String text(View parent, int id) {
        View found = parent.findViewById(id);
        return found == null ? null : ((TextView) found).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void waitUntil(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
