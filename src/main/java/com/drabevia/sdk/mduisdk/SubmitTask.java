/*
 * Joins the source, the identifiers stored in preferences, the event id, the code and the package
 * into a query-style string. It encrypts that string with CipherUtil and POSTs it as the
 * URL-encoded sign field, together with the SDK version and the stored token, to the submit
 * endpoint. HttpUtil runs the request on its own thread, and the answer or failure is only logged.
 */
package com.drabevia.sdk.mduisdk;

import android.content.Context;

import com.drabevia.sdk.mduisdk.api.ApiConfig;
import com.drabevia.sdk.mduisdk.download.CipherUtil;
import com.drabevia.sdk.mduisdk.download.HttpUtil;
import com.drabevia.sdk.mduisdk.download.LogUtil;
import com.drabevia.sdk.mduisdk.download.PrefHelper;

import java.net.URLEncoder;

/**
 * Reports an event to the ad server, with the fields encrypted in "sign" the way the sign
 * requests of CpaWebLoader send them.
 */
public class SubmitTask implements Runnable {
    private Context context;
    private String id;
    private int code;
    private String from;
    private String packageName;

    /**
     * Short form for SDK events such as the permission codes, with an empty id and package and
     * from set to SDK, which gives for example &from=SDK&cuid=&cid=&imei=&id=&code=2&pkg= before
     * encryption.
     */
    public SubmitTask(Context context, int code) {
        this(context, "", code, "SDK", "");
    }

    public SubmitTask(Context context, String id, int code, String from, String packageName) {
        this.context = context;
        this.id = id;
        this.code = code;
        this.from = from;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        PrefHelper pref = PrefHelper.get(context);
        String param = "&from=" + from;
        param += ("&cuid=" + pref.getString(Constants.CUID));
        param += ("&cid=" + pref.getString(Constants.CID));
        param += ("&imei=" + pref.getString(Constants.IMEI));
        param += ("&id=" + id);
        param += ("&code=" + code);
        param += ("&pkg=" + packageName);

        param = CipherUtil.encrypt(param);

        param = "sign=" + URLEncoder.encode(param) + "&sdkversion=" + AdManager.sdkVersion + "&token=" + pref.getString("token");

        HttpUtil.request(ApiConfig.submitUrl(), param, new CommonCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtil.log("SubmitTask", "submit " + code + ":" + result);
            }

            @Override
            public void onFailure(String message) {
                LogUtil.log("SubmitTask", "submit " + code + " failed:" + message);
            }
        });
    }
}
