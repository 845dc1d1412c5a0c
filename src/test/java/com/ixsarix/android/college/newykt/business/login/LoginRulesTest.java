/*
 * Tests the login rules through the app's own API factories, with no screens involved, against a
 * StubServer: it requests an SMS code, expects a deliberately wrong code to be refused without
 * creating a user, then logs in properly through TestLogin and checks that the head info and the
 * new user match the phone.
 */
package com.ixsarix.android.college.newykt.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.login.entity.LoginInfoDto;
import com.ixsarix.android.college.newykt.business.net.ApiException;
import com.ixsarix.android.college.newykt.business.userCenter.entity.HeadInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.CustomerApiFactory;
import account.CustomerLoginApiFactory;
import account.LoginApiFactory;
import server.StubServer;

/** The rules login rests on, through the app's own API classes against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndARightOneRegistersThePhone() {
        String phone = "13700000011";
        // blockingFirst waits for the request, so the code is in the store by the next line.
        CustomerLoginApiFactory.create().sendVerificationCode(phone).blockingFirst();
        String code = server.store.smsCodes.get(phone);
        LoginInfoDto dto = new LoginInfoDto();
        dto.setLoginName(phone);
        // Picks a code that surely differs from the one sent.
        dto.setCode("000000".equals(code) ? "111111" : "000000");
        dto.setType("cus");
        try {
            LoginApiFactory.create().login(dto).blockingFirst();
            fail("a wrong code logs in");
        } catch (ApiException e) {
            // The call must fail with an ApiException whose error code is not 1.
            assertNotEquals(1, e.getErrorCode());
        }
        // A refused login creates no user.
        assertEquals(null, server.store.userByPhone(phone));

        Context context = RuntimeEnvironment.getApplication();
        // TestLogin.login returns the personal id that the next checks compare against.
        String personalId = TestLogin.login(server, context, phone);
        // getMyHeadInfo succeeds only because the login just saved its credentials.
        HeadInfo head = CustomerApiFactory.create().getMyHeadInfo().blockingFirst().data;
        assertEquals(phone, head.getMobile());
        assertEquals(personalId, server.store.userByPhone(phone).get("userId").getAsString());
    }
}
