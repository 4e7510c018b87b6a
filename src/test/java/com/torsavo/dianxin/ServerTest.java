package com.torsavo.dianxin;

import android.os.Looper;

import com.torsavo.dianxin.model.LoginStepTwoBean;
import com.torsavo.dianxin.model.UserData;
import com.torsavo.dianxin.network.ApiUrls;
import com.torsavo.dianxin.network.HttpClient;
import com.torsavo.dianxin.network.ResponseCallback;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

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

    /** Logs in through the app's own HTTP client (so its cookie jar holds the session) and keeps the user in App. */
    public static void login(String phone, String password) {
        final AtomicReference<String> body = new AtomicReference<>();
        HttpClient.post(App.context, "{\"mobilePhone\":\"" + phone + "\",\"password\":\"" + password + "\"}",
                ApiUrls.LOGIN, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        body.set(response);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        body.set("");
                    }
                });
        waitUntil("log-in", () -> body.get() != null);
        App.userInfo = new Gson().fromJson(body.get(), LoginStepTwoBean.class).getUserInfo();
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
