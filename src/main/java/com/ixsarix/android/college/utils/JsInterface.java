/*
 * Exposes Java methods to page JavaScript through @JavascriptInterface so that pages in a WebView
 * can show toasts, write logs, pass string data between pages, and save or read key-value records
 * in shared preferences. Each constructor fills only some fields, so a method works only when the
 * instance was built with what it reads: loadUrl needs the WebView, datahtml() the single string
 * and datahtml(int) the list. loadUrl splits a string into the list before loading a new asset
 * page, so the next page can fetch each piece by index through datahtml(int). saveEqData stores a
 * form-style string as a JSON object under a key, and getEqData returns that JSON for the same
 * key.
 */
package com.ixsarix.android.college.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixsarix.android.college.domain.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Js与java互相调用的类
 */
public class JsInterface {
    Context mContext;

    //gpsAddress当前位置 ；lon当前位置的经度; lan当前位置的纬度
    private String gpsAddress, longitude, latitude;
    /**
     * Used by loadUrl; only the constructors that take a WebView set it, so instances built
     * otherwise leave it null.
     */
    private WebView webView;
    String val, subName, record;
    /**
     * Strings served by index through datahtml(int); supplied by a constructor or replaced by
     * loadUrl.
     */
    List<String> list;
    Map<String, String> mMap;
    LoginInfo user;
    SharedPreferences preferences;

    public JsInterface(Context c) {
        mContext = c;
    }

    public JsInterface(Context c, String val) {
        mContext = c;
        this.val = val;
    }

    public JsInterface(Context c, WebView webView, String gpsAddress, String lon, String lan) {
        mContext = c;
        this.webView = webView;
        this.gpsAddress = gpsAddress;
        this.longitude = lon;
        this.latitude = lan;
    }

    public JsInterface(Context c, String val, String subName, String record, WebView webView) {
        mContext = c;
        this.val = val;
        this.subName = subName;
        this.record = record;
        this.webView = webView;
    }

    public JsInterface(Context c, List<String> list) {
        mContext = c;
        this.list = list;
    }

    public JsInterface(Context c, List<String> list, String gpsAddress, String lon, String lan) {
        mContext = c;
        this.list = list;
        this.gpsAddress = gpsAddress;
        this.longitude = lon;
        this.latitude = lan;
    }

    public JsInterface(Context c, Map<String, String> map) {
        mContext = c;
        mMap = map;
    }


    @JavascriptInterface
    public void showToast(String l_code) {
        Log.d("", "showToast...........");
        Toast.makeText(mContext, l_code, Toast.LENGTH_LONG).show();
    }


    @JavascriptInterface
    public void showDistributionRoom(String l_cpIds) {
        Log.d("", "showDistributionRoom...........cpIds=" + l_cpIds);
        if (StringUtil.isEmpty(l_cpIds)) {
            Toast.makeText(mContext, l_cpIds, Toast.LENGTH_LONG).show();
        }

    }


    @JavascriptInterface
    public void showCapture() {
        Log.d("", "showCapture...........");

    }

    @JavascriptInterface
    public void switchToViewEqu(String homeName, String code, String oper, String equId, String sortCode, String cpId) {
    }

    @JavascriptInterface
    public void switchToChooseSort(String code, String oper, String sort, String year, String homeName) {
    }

    @JavascriptInterface
    public void switchToChooseEquManage(String code, String oper, String sort, String year, String subName, String sortName) {
    }

    @JavascriptInterface
    public void backHome() {
        Log.d("", "backHome...........");
    }

    @JavascriptInterface
    public void backEquManageHome() {
    }

    @JavascriptInterface
    public void backSubListHome(String code, String subName, String paramRecord) {
    }

    /**
     * 初始化用户信息
     */
    @JavascriptInterface
    public void init() {
        // Stores the object AppCache returns for LOGININFO_OBJ, cast to LoginInfo; a cached value
        // of another type would throw ClassCastException from this bridge call.
        user = (LoginInfo) AppCache.get("LOGININFO_OBJ", mContext);//拿app 用户信息
    }

    @JavascriptInterface
    public void toSaveJson(String json) {
        Log.d("", "toSaveJson...........");
    }

    @JavascriptInterface
    public String datahtml() {
        return val;
    }

    /**
     * Returns the list entry at number, or an empty string when the list is null or empty or
     * number is out of range; with three entries, 0 to 2 return entries while 3 or -1 return an
     * empty string.
     */
    @JavascriptInterface
    public String datahtml(int number) {
        String ss = "";
        if (list != null && list.size() != 0) {
            int val = list.size();
            if (number >= 0 && number <= val - 1) {
                ss = list.get(number);
            }
        }
        return ss;
    }

    /**
     * Builds a fixed JSON array of three sample objects with name, age and address fields, the
     * third also with phone, and returns it as text; no field of this object is used.
     */
    @JavascriptInterface
    public String jsontohtml() {
        JSONArray array = new JSONArray();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("name", "aaron");
            jsonObject1.put("age", 25);
            jsonObject1.put("address", "");
            array.put(jsonObject1);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("name", "jacky");
            jsonObject2.put("age", 22);
            jsonObject2.put("address", "");
            array.put(jsonObject2);
            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("name", "vans");
            jsonObject3.put("age", 26);
            jsonObject3.put("address", "");
            jsonObject3.put("phone", "");
            array.put(jsonObject3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    @JavascriptInterface
    public void printLog(String str) {
        Log.d("", str);
    }

    @JavascriptInterface
    public void loadUrl(final String url, String val) {
        // A new list replaces any earlier one, so indexes used by datahtml(int) refer only to the
        // latest call.
        list = new ArrayList<String>();
        // val must not be null or split throws; a val without the separator gives a one-entry
        // list, and String.split drops trailing empty pieces.
        String[] value = val.split("\ufffd\ufffd");
        for (int i = 0; i < value.length; i++) {
            list.add(value[i]);
        }
        // Bridge methods run on a thread other than the WebView's UI thread, and WebView methods
        // must be called on that thread, so the load is posted to it.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("file:///android_asset/www/" + url);
            }
        });
    }

    /**
     * Parses savedData as pairs joined by & with = between key and value, so a=1&b=2 becomes
     * {"a":"1","b":"2"}, and commits that JSON text under key, replacing any earlier value.
     * Returns "1" on success and "0" when an exception is thrown.
     */
    @JavascriptInterface
    public String saveEqData(String key, String savedData) {
        Log.d("", "saveEqData..........." + key + "====" + savedData);
        String isSuccess = "1";
        Map<String, String> returnMap = new HashMap<String, String>();
        try {
            if (!StringUtil.isEmpty(savedData)) {
                String[] savedDatas = savedData.split("&");
                if (savedDatas != null && savedDatas.length > 0) {
                    for (int i = 0; i < savedDatas.length; i++) {
                        String tempSave = savedDatas[i];
                        if (!StringUtil.isEmpty(tempSave)) {
                            // A piece with no = or with more than one = keeps only its first part
                            // as the key with an empty value, so both a and a=1=2 store "a":"". A
                            // later duplicate key overwrites the earlier one in the map.
                            String[] val = tempSave.split("=");
                            if (val.length == 2) {
                                returnMap.put(val[0], val[1]);
                            } else {
                                returnMap.put(val[0], "");
                            }
                        }
                    }
                }
            }


            if (returnMap == null || returnMap.size() < 0) {
                isSuccess = "0";
            } else {
                JSONObject obj = new JSONObject(returnMap);
                preferences = mContext.getSharedPreferences("PREF_QTEQCODE", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(key, obj.toString());
                edit.commit();
            }


        } catch (Exception ee) {
            isSuccess = "0";
            Toast.makeText(this.mContext,
                    "",
                    Toast.LENGTH_LONG).show();
            ee.printStackTrace();
        }


        return isSuccess;
    }

    /**
     * Returns the JSON text saved by saveEqData for key, or {} when nothing is stored under it.
     */
    @JavascriptInterface
    public String getEqData(String key) {
        Log.d("", "getEqData..........." + key);

        preferences = mContext.getSharedPreferences("PREF_QTEQCODE", Context.MODE_PRIVATE);
        String returnVal = preferences.getString(key, "");
        Log.d("", "returnVal..........." + returnVal);
        JSONObject object = null;
        try {
            if (!StringUtil.isEmpty(returnVal)) {
                object = new JSONObject(returnVal);
            } else {
                object = new JSONObject();
            }
        } catch (JSONException e) {
            Toast.makeText(this.mContext,
                    "",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return object.toString();
    }


}
