/*
 * Runs UsageAccessGuide against a TestServer with a faked usage-access settings screen, and starts
 * each test with access denied. The tests cover the guide with its tip activity, reports and
 * retried confirmation; the floating tip used when guideEnable is 0; and the early return when
 * access is already granted or the screen is missing.
 */
package com.drabevia.sdk.mduisdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabevia.sdk.mduisdk.Constants;
import com.drabevia.sdk.mduisdk.TestServer;
import com.drabevia.sdk.mduisdk.TipActivity;
import com.drabevia.sdk.mduisdk.api.ApiConfig;
import com.drabevia.sdk.mduisdk.download.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UsageAccessGuideTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final ShadowApplication app = shadowOf(activity.getApplication());
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        ApiConfig.baseUrl = server.url();
        // The tip texts read this name, which is why they contain [Demo].
        PrefHelper.get(activity).putString("app_name", "Demo");
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        // Registers a settings activity for the intent, so PermissionUtil.isSupported finds the
        // screen.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        setAccess(AppOpsManager.MODE_IGNORED);
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    /**
     * Sets the usage-stats op for this app's uid and package, the same values that hasUsageAccess
     * checks.
     */
    private void setAccess(int mode) {
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName(), mode);
    }

    /**
     * Clicks the newest alert's positive button, then runs the main looper so any work it posts
     * happens.
     */
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void guidesToSettingsWithTipThenConfirms() throws Exception {
        new UsageAccessGuide(activity).requestUsagePermission();
        confirm();
        // The guide report uses SubmitTask's short form, with code 2 and empty identifiers because
        // only app_name is stored.
        assertEquals("&from=SDK&cuid=&cid=&imei=&id=&code=" + Constants.PERMISSION_GUIDE + "&pkg=", TestServer.sign(server.take()));
        // The tip activity starts before the settings screen, as the order of the started intents
        // shows.
        Intent tip = app.getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, app.getNextStartedActivity().getAction());
        assertEquals(TipActivity.class.getName(), tip.getComponent().getClassName());
        TipActivity tipActivity = Robolectric.buildActivity(TipActivity.class, tip).setup().get();
        View tipView = tipActivity.findViewById(android.R.id.content);
        TextView tipText = (TextView) ((ViewGroup) tipView).getChildAt(0);
        assertTrue(tipText.getText().toString().contains("[Demo]"));
        tipText.performClick();
        assertTrue(tipActivity.isFinishing());

        // After 1.2 seconds of looper time, the guide shows a second dialog with a different
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("设置好了", again.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        confirm();
        // Confirming while access is still denied gives a toast, sends no report and closes the
        // dialog.
        assertEquals("还没有设置好哦", ShadowToast.getTextOfLatestToast());
        assertNull(server.requests.poll(1, TimeUnit.SECONDS));
        assertFalse(again.isShowing());

        // asked again, the user grants access before confirming
        new UsageAccessGuide(activity).requestUsagePermission();
        confirm();
        // Consumes the second round's guide report, so the next take returns the confirm report.
        server.take();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Granted between the two confirms, so the second confirm reports code 3.
        setAccess(AppOpsManager.MODE_ALLOWED);
        confirm();
        assertTrue(TestServer.sign(server.take()).contains("&code=" + Constants.PERMISSION_CONFIRM + "&"));
    }

    @Test
    public void floatsTheTipWhenTheGuideIsOff() {
        // With guideEnable set to 0, no tip activity starts and the text floats in a window
        // instead.
        PrefHelper.get(activity).putString("guideEnable", "0");
        new UsageAccessGuide(activity).requestUsagePermission();
        confirm();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, app.getNextStartedActivity().getAction());
        assertNull(app.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager windows = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadowWindows = Shadow.extract(windows);
        List<View> views = shadowWindows.getViews();
        TextView floating = (TextView) views.get(views.size() - 1);
        assertEquals("请找到 [Demo] 应用，并开启权限", floating.getText().toString());
        // Ten seconds of looper time lets the delayed removal run, which takes the tip out of the
        // window manager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertFalse(shadowWindows.getViews().contains(floating));
    }

    @Test
    public void returnsWithNoDialogWhenGrantedOrWithoutTheSettingsScreen() {
        setAccess(AppOpsManager.MODE_ALLOWED);
        new UsageAccessGuide(activity).requestUsagePermission();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        setAccess(AppOpsManager.MODE_IGNORED);
        // Without a settings activity, isSupported is false, so no dialog appears even though
        // access is denied.
        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), "com.android.settings");
        new UsageAccessGuide(activity).requestUsagePermission();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
