/*
 * Preference keys the host writes for device identifiers, and the event codes that SubmitTask
 * reports.
 */
package com.drabevia.sdk.mduisdk;

public class Constants {
    // 偏好设置中的设备标识，由宿主应用写入
    public static final String IMEI = "imei";
    public static final String CUID = "cuid";
    public static final String CID = "cid";

    // SubmitTask 上报的事件码
    public static final int SUBMIT_CODE_DOWNLOAD_SUCCESS = 1;//下载成功
    public static final int PERMISSION_GUIDE = 2;//打开权限引导
    public static final int PERMISSION_CONFIRM = 3;//确认已设置权限
}
