/*
 * Turns the query parameters of a URI into an ActivityInfo, then either shows it in an
 * ActivityWindow or DownloadWindow or returns it. It also sends two kinds of encrypted sign
 * requests. The three builders set the same fields the same way: getParam for strings, which is
 * never null and is "" when a parameter is absent, and getIntParam or getDoubleParam for numbers,
 * which give 0 when absent. Both sign requests read identifiers and a token from PrefHelper and
 * join them into key=value pairs. They encrypt those pairs with CipherUtil, URL-encode the result
 * as the sign value, and pass it with sdkversion and token to HttpUtil.request together with the
 * caller's callback.
 */
package com.drabevia.sdk.mduisdk.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.drabevia.sdk.mduisdk.ActivityWindow;
import com.drabevia.sdk.mduisdk.AdManager;
import com.drabevia.sdk.mduisdk.CommonCallBack;
import com.drabevia.sdk.mduisdk.Constants;
import com.drabevia.sdk.mduisdk.DownloadWindow;
import com.drabevia.sdk.mduisdk.api.ApiConfig;
import com.drabevia.sdk.mduisdk.common.ActivityModels.ActivityInfo;
import com.drabevia.sdk.mduisdk.download.CipherUtil;
import com.drabevia.sdk.mduisdk.download.HttpUtil;
import com.drabevia.sdk.mduisdk.download.LogUtil;
import com.drabevia.sdk.mduisdk.download.PrefHelper;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class CpaWebLoader {


    /**
     * Replaced by each showDownloadWindow call that passes the type check; dismissActivityWindow
     * never touches it.
     */
    private DownloadWindow downloadWindow;

    /**
     * Holds only the window from the latest showActivityWindow call that passed the type check.
     */
    private ActivityWindow activityWindow;
    private Activity activity;
    /**
     * Created on the constructing thread, so that thread needs a Looper; nothing uses it.
     */
    private Handler handler = new Handler();

    public CpaWebLoader(Activity activity) {

        this.activity = activity;
    }

    /**
     * 根据URL的某一个字段获取参数
     */

    private double getDoubleParam(Uri uri, String key) {
        // Unlike getParam, this value is not URL-decoded again, and a non-numeric value such as
        // "1.2x" makes parseDouble throw NumberFormatException, which is not caught here.
        String value = uri.getQueryParameter(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            return Double.parseDouble(value);
        }
    }

    /**
     * Returns "" for a missing or empty parameter, so it never returns null. Uri.getQueryParameter
     * already decodes the value, so URLDecoder.decode decodes it a second time: "a+b" becomes "a
     * b". If that second decode throws, for example on a stray '%', the catch falls through and
     * returns the value getQueryParameter gave. A URI that is not hierarchical makes
     * getQueryParameter throw, and that case also returns "" from the initial assignment.
     */
    public String getParam(Uri uri, String key) {
        String result = "";
        try {
            result = uri.getQueryParameter(key);
            if (TextUtils.isEmpty(result)) {
                return "";
            } else {
                return URLDecoder.decode(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 关闭弹窗的方法
     */
    public void dismissActivityWindow() {
        // Null until a showActivityWindow call passes the type check, so calling this first is a
        // no-op.
        if (activityWindow == null) {
            return;
        }

        if (activityWindow.isShowing()) {
            activityWindow.dismiss();
        }
    }

    /**
     * 显示弹窗的方法
     */
    public void showActivityWindow(Uri data) {
        ActivityInfo currentActivityInfo = new ActivityInfo();
        // When isSignType is "1" the text comes from sign_activities, otherwise from activities.
        // For example, "?isSignType=1&sign_activities=x&activities=y" stores "x".
        currentActivityInfo.setActivities(getParam(data, "1".equals(getParam(data, "isSignType")) ? "sign_activities" : "activities"));
        currentActivityInfo.setName(getParam(data, "name"));
        currentActivityInfo.setUpdateInstall(getIntParam(data, "is_update_install"));
        currentActivityInfo.setDuration(getIntParam(data, "duration"));
        currentActivityInfo.setSignDuration(getIntParam(data, "sign_duration"));
        currentActivityInfo.setPrice(getParam(data, "price"));
        currentActivityInfo.setUprice(getDoubleParam(data, "uprice"));
        currentActivityInfo.setTime(getParam(data, "time"));
        currentActivityInfo.setExchangeUnit(getParam(data, "exdw"));
        currentActivityInfo.setDownloadType(getParam(data, "downloadType"));
        currentActivityInfo.setUserSignPriceTotal(getDoubleParam(data, "usign_price_total"));
        currentActivityInfo.setSignPriceTotalUnit(getParam(data, "sign_price_total_exdw"));
        currentActivityInfo.setUnitPriceAll(getDoubleParam(data, "uprice_all"));
        currentActivityInfo.setDownloaded(getIntParam(data, "downloaded"));
        currentActivityInfo.setExchange(getDoubleParam(data, "exchange"));
        currentActivityInfo.setPriceAllUnit(getParam(data, "price_all_exdw"));
        currentActivityInfo.setFrom(getParam(data, "from"));
        currentActivityInfo.setActivityId(getParam(data, "id"));
        currentActivityInfo.setDescription(getParam(data, "description"));
        currentActivityInfo.setLogo(getParam(data, "logo"));
        currentActivityInfo.setDownloadLink(getParam(data, "download_link"));
        currentActivityInfo.setSize(getParam(data, "size"));
        currentActivityInfo.setPackageName(getParam(data, "package_name"));
        currentActivityInfo.setActivityType(getParam(data, "type"));
        currentActivityInfo.setPriceDeep(getParam(data, "price_deep"));
        LogUtil.log("CpaWebModel", "data:" + currentActivityInfo.toString());

        // For type "2" the ActivityInfo is built and logged but nothing is shown, and
        // activityWindow keeps any earlier window.
        if (!"2".equals(currentActivityInfo.getActivityType())) {
            // A new window replaces the reference without dismissing the previous one, so
            // dismissActivityWindow can close only the latest window.
            activityWindow = new ActivityWindow(activity);
            activityWindow.show(currentActivityInfo, "1".equals(getParam(data, "isSignType")));
        }
    }

    public void requestSignByDomain(String domain, String adKey, String event, CommonCallBack callBack) {
        String url = ApiConfig.signByDomainUrl();

        String from = "SDK";
        String imei = PrefHelper.get(activity).getString(Constants.IMEI);
        String cuid = PrefHelper.get(activity).getString(Constants.CUID);
        String cid = PrefHelper.get(activity).getString(Constants.CID);
        String token = PrefHelper.get(activity).getString("token");

        // Values are appended as-is with no escaping, and each pair starts with '&', so the plain
        // text looks like "&from=SDK&cuid=…&event=…" before encryption.
        String param = "&from=" + from;
        param += ("&cuid=" + cuid);
        param += ("&cid=" + cid);
        param += ("&imei=" + imei);
        param += ("&domain=" + domain);
        param += ("&adkey=" + adKey);
        param += ("&event=" + event);

        param = CipherUtil.encrypt(param);

        // The ciphertext is URL-encoded with the platform default charset through the one-argument
        // URLEncoder.encode, while token is appended without encoding.
        param = "sign=" + URLEncoder.encode(param) + "&sdkversion=" + AdManager.sdkVersion + "&token=" + token;

        HttpUtil.request(url, param, callBack);
    }

    /**
     * Builds the same kind of payload as requestSignByDomain, but in a different key order
     * starting with cid, adding pkg, and sending type in place of event.
     */
    public void requestSignByPackage(String domain,String adKey,String type, String pkg, CommonCallBack callBack) {
        String url = ApiConfig.signByPackageUrl();

        String from = "SDK";
        String imei = PrefHelper.get(activity).getString(Constants.IMEI);
        String cuid = PrefHelper.get(activity).getString(Constants.CUID);
        String cid = PrefHelper.get(activity).getString(Constants.CID);
        String token = PrefHelper.get(activity).getString("token");

        String param = "&cid=" + cid;
        param += ("&cuid=" + cuid);
        param += ("&from=" + from);
        param += ("&imei=" + imei);
        param += ("&pkg=" + pkg);
        param += ("&domain=" + domain);
        param += ("&adkey=" + adKey);
        param += ("&type=" + type);

        param = CipherUtil.encrypt(param);

        param = "sign=" + URLEncoder.encode(param) + "&sdkversion=" + AdManager.sdkVersion + "&token=" + token;

        HttpUtil.request(url, param, callBack);
    }


    /**
     * 获取整数参数
     */
    public int getIntParam(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            // A non-integer value such as "3.5" throws NumberFormatException, which is not caught,
            // so showActivityWindow, showDownloadWindow and parseActivityInfo throw as well.
            return Integer.parseInt(value);
        }
    }


    /**
     * Builds the ActivityInfo the same way showActivityWindow does, but shows it in a
     * DownloadWindow. It skips type "2" and leaves any earlier downloadWindow undismissed.
     */
    public void showDownloadWindow(Uri data) {
        ActivityInfo currentActivityInfo = new ActivityInfo();
        currentActivityInfo.setActivities(getParam(data, "1".equals(getParam(data, "isSignType")) ? "sign_activities" : "activities"));
        currentActivityInfo.setName(getParam(data, "name"));
        currentActivityInfo.setUpdateInstall(getIntParam(data, "is_update_install"));
        currentActivityInfo.setDuration(getIntParam(data, "duration"));
        currentActivityInfo.setSignDuration(getIntParam(data, "sign_duration"));
        currentActivityInfo.setPrice(getParam(data, "price"));
        currentActivityInfo.setUprice(getDoubleParam(data, "uprice"));
        currentActivityInfo.setTime(getParam(data, "time"));
        currentActivityInfo.setExchangeUnit(getParam(data, "exdw"));
        currentActivityInfo.setDownloadType(getParam(data, "downloadType"));
        currentActivityInfo.setUserSignPriceTotal(getDoubleParam(data, "usign_price_total"));
        currentActivityInfo.setSignPriceTotalUnit(getParam(data, "sign_price_total_exdw"));
        currentActivityInfo.setUnitPriceAll(getDoubleParam(data, "uprice_all"));
        currentActivityInfo.setDownloaded(getIntParam(data, "downloaded"));
        currentActivityInfo.setExchange(getDoubleParam(data, "exchange"));
        currentActivityInfo.setPriceAllUnit(getParam(data, "price_all_exdw"));
        currentActivityInfo.setFrom(getParam(data, "from"));
        currentActivityInfo.setActivityId(getParam(data, "id"));
        currentActivityInfo.setDescription(getParam(data, "description"));
        currentActivityInfo.setLogo(getParam(data, "logo"));
        currentActivityInfo.setDownloadLink(getParam(data, "download_link"));
        currentActivityInfo.setSize(getParam(data, "size"));
        currentActivityInfo.setPackageName(getParam(data, "package_name"));
        currentActivityInfo.setActivityType(getParam(data, "type"));
        currentActivityInfo.setPriceDeep(getParam(data, "price_deep"));
        LogUtil.log("CpaWebModel", "data:" + currentActivityInfo.toString());

        if (!"2".equals(currentActivityInfo.getActivityType())) {
            downloadWindow = new DownloadWindow(activity);
            downloadWindow.show(currentActivityInfo, "1".equals(getParam(data, "isSignType")));
        }
    }

    /**
     * Applies the same mapping as the two show methods but only returns the result. It neither
     * logs nor filters type "2", so callers receive an ActivityInfo even for that type.
     */
    public ActivityInfo parseActivityInfo(Uri data) {
        ActivityInfo ai = new ActivityInfo();
        ai.setActivities(getParam(data, "1".equals(getParam(data, "isSignType")) ? "sign_activities" : "activities"));
        ai.setName(getParam(data, "name"));
        ai.setUpdateInstall(getIntParam(data, "is_update_install"));
        ai.setDuration(getIntParam(data, "duration"));
        ai.setSignDuration(getIntParam(data, "sign_duration"));
        ai.setPrice(getParam(data, "price"));
        ai.setUprice(getDoubleParam(data, "uprice"));
        ai.setTime(getParam(data, "time"));
        ai.setExchangeUnit(getParam(data, "exdw"));
        ai.setDownloadType(getParam(data, "downloadType"));
        ai.setUserSignPriceTotal(getDoubleParam(data, "usign_price_total"));
        ai.setSignPriceTotalUnit(getParam(data, "sign_price_total_exdw"));
        ai.setUnitPriceAll(getDoubleParam(data, "uprice_all"));
        ai.setDownloaded(getIntParam(data, "downloaded"));
        ai.setExchange(getDoubleParam(data, "exchange"));
        ai.setPriceAllUnit(getParam(data, "price_all_exdw"));
        ai.setFrom(getParam(data, "from"));
        ai.setActivityId(getParam(data, "id"));
        ai.setDescription(getParam(data, "description"));
        ai.setLogo(getParam(data, "logo"));
        ai.setDownloadLink(getParam(data, "download_link"));
        ai.setSize(getParam(data, "size"));
        ai.setPackageName(getParam(data, "package_name"));
        ai.setActivityType(getParam(data, "type"));
        ai.setPriceDeep(getParam(data, "price_deep"));
        return ai;
    }
}
