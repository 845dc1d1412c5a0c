/*
 * Supplies temporary credentials to the OSS SDK by POSTing an empty JSON object to the app's auth
 * server and turning the JSON reply into an OSSFederationToken. Each call to getFederationToken
 * builds its own OkHttpClient, whose interceptor adds the app's User-Agent and edg-info headers,
 * and then makes a blocking request. A reply with StatusCode 200 yields the key id, secret,
 * security token and expiration. Any other status, a network failure or malformed JSON surfaces as
 * a ClientException.
 */
package com.ixsarix.android.college.newykt.business.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.ixsarix.android.college.newykt.business.net.ApiFactory;
import com.ixsarix.android.college.newykt.business.net.ApiHelper;
import com.ixsarix.android.college.utils.ElecApplication;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OssFederationTokenProvider extends OSSFederationCredentialProvider {

    /**
     * The path handed to ApiFactory.server to build the request URL; setAuthServerUrl can change
     * it between calls.
     */
    private String authServerUrl;


    public OssFederationTokenProvider(String authServerUrl) {
        super();
        this.authServerUrl = authServerUrl;
    }

    public void setDecoder(StringDecoder decoder) {
        this.decoder = decoder;
    }

    public interface StringDecoder{
        String decode(String source);
    }

    private StringDecoder decoder;

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        OkHttpClient client = null;
        Request request = null;
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.addHeader("User-Agent", ApiHelper.getUserAgent(ElecApplication.getApplication()));
                requestBuilder.addHeader("edg-info", ApiHelper.getEdgInfo(ElecApplication.getApplication()));
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        };
        client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}");
        request = new Request.Builder().method("POST", body).url(ApiFactory.server(authServerUrl)).build();
        Call call = client.newCall(request);
        String response = null;
        JSONObject object = null;
        try {
            // execute is synchronous, so this blocks the calling thread until the server replies.
            response = call.execute().body().string();
            object = new JSONObject(response);
            // A missing field here throws JSONException, which the catch below turns into a
            // ClientException.
            if (object.getInt("StatusCode") == 200) {
                String ak = object.getString("AccessKeyId");
                String sk = object.getString("AccessKeySecret");
                String token = object.getString("SecurityToken");
                String expiration = object.getString("Expiration");
                return new OSSFederationToken(ak, sk, token, expiration);
            } else {
                String errorCode = object.getString("ErrorCode");
                String errorMessage = object.getString("ErrorMessage");
                // Replies with any status other than 200 are reported using the server's own error
                // code and message.
                throw new ClientException("ErrorCode: " + errorCode + "| ErrorMessage: " + errorMessage);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // IO and JSON failures are both wrapped in ClientException, the only checked exception
            // this method declares.
            throw new ClientException(e);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ClientException(e);
        }
    }

    public void setAuthServerUrl(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

}
