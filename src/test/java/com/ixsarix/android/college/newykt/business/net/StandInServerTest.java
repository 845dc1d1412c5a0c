/*
 * Runs the app's two HTTP stacks against a StubServer that is started once for the class and
 * shared by its three tests. Each test writes login state into SharedPrefsHelper and then makes a
 * real call. It then checks what the server's store recorded and how the client side reacted: a
 * Retrofit result or an ApiException, a loopj text reply, or the login screen started from a
 * subscriber's failure. The server authenticates the token held in preferences, so each test sets
 * that token before it calls.
 */
package com.ixsarix.android.college.newykt.business.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixsarix.android.college.netapi.ApiHttpClient;
import com.ixsarix.android.college.newykt.business.login.activity.LoginToActivity;
import com.ixsarix.android.college.newykt.business.entity.ResponseResult;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;
import com.ixsarix.android.college.utils.ElecApplication;
import com.ixsarix.android.college.utils.MD5;
import com.ixsarix.android.college.utils.SharedPrefsHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import account.CustomerApiFactory;
import server.StubServer;

/**
 * Both network stacks reach the stand-in server through the college.server setting: Retrofit
 * clients of ApiFactory send the stored token and turn a code other than 1 into ApiException;
 * the old loopj client's calls arrive too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ElecApplication.class)
public class StandInServerTest {
    /**
     * One server serves every test of the class, and stopServer shuts it down after the last one.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void retrofitSendsTheStoredTokenAndErrorCodesArriveAsApiException() {
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(ElecApplication.getApplication());
        // The server issues this token for user 10001 itself, so the next call is accepted and
        // answers code 1 with data.
        prefs.putString("token", server.store.newToken("10001"));
        ResponseResult<HeadInfo> mine = CustomerApiFactory.create().getMyHeadInfo().blockingFirst();
        assertEquals(1, mine.code);
        assertNotNull(mine.data);

        // With an empty token the server answers code 401. The caller receives it as an
        // ApiException carrying that code, not as a result.
        prefs.putString("token", "");
        try {
            CustomerApiFactory.create().getMyHeadInfo().blockingFirst();
            fail("a call without token must fail");
        } catch (ApiException e) {
            assertEquals(401, e.getErrorCode());
        }
    }

    @Test
    public void loopjCallsReachTheServer() throws Exception {
        String phone = "13900000077";
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("appType", "2");
        String sign = ApiHttpClient.getSignXy(params);
        // the sign covers the parameters in name order
        assertEquals(MD5.encrypt("appType=2&mobile=" + phone), sign);
        params.put("sign", sign);
        // A one-element array lets the anonymous handler hand its text back. It stays null until
        // one of the callbacks runs.
        final String[] reply = new String[1];
        ApiHttpClient.get("https://college.example:8202/general/sms/sendVerficationCode", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        reply[0] = responseString;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                        reply[0] = "failed: " + t;
                    }
                });
        // The handler's callbacks arrive through the main looper, so it is idled each round. At
        // most 1000 rounds of 20 ms, about 20 seconds, pass before the check below fails.
        for (int i = 0; i < 1000 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The reply itself is the assertion message, so a null or "failed: ..." text shows what
        // went wrong.
        assertTrue(String.valueOf(reply[0]), String.valueOf(reply[0]).contains("\"code\":1"));
        // The server keeps a code for each phone it was asked to text, which shows the request
        // arrived with its mobile parameter.
        assertTrue(server.store.smsCodes.containsKey(phone));
    }

    @Test
    public void aCallWithoutTokenOpensTheLoginScreenAndKeepsTheStoredLogin() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(screen);
        // There is no token but there is a stored elecId, so the failing call must open the login
        // screen without erasing that id.
        prefs.putString("token", "");
        prefs.putString("elecId", "10001");
        final Throwable[] failure = new Throwable[1];
        CustomerApiFactory.create().getMyHeadInfo().subscribe(new NetSubscriber<ResponseResult<HeadInfo>>(
                new HttpCallBack<ResponseResult<HeadInfo>>() {
                    @Override
                    public void onSuccess(ResponseResult<HeadInfo> result) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        failure[0] = e;
                    }
                }, false, false, screen));
        // The failure is read right after subscribe, with no idling or waiting in between.
        assertEquals(401, ((ApiException) failure[0]).getErrorCode());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginToActivity.class.getName(), next.getComponent().getClassName());
        // The stored login id is still there after the login screen was started.
        assertEquals("10001", prefs.getString("elecId"));
    }
}
