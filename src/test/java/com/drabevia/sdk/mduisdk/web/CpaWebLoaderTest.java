/*
 * Checks with Robolectric how CpaWebLoader turns an mduisdk URI into an ActivityInfo and into
 * dialogs. Every test starts from the shared URI. parseActivityInfo decodes each query value a
 * second time, isSignType=1 switches the activities and duration to their sign-in forms, and
 * type=2 stops either window from showing. The text helper reads the dialog text back by walking
 * the decor view.
 */
package com.drabevia.sdk.mduisdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevia.sdk.mduisdk.common.ActivityModels.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CpaWebLoaderTest {
    /**
     * Some values are encoded twice. %2541bc becomes %41bc after the URI's own decoding and Abc
     * after the second. %2B becomes + and then a space, giving Demo Game.
     */
    private static final String URI = "mduisdk://activity?name=Demo%2BGame&description=%2541bc&activities=play"
            + "&sign_activities=signin&price=1.5&exdw=%E5%85%83&duration=60&sign_duration=30&uprice=2.5"
            + "&download_link=http%3A%2F%2Fhost%2Fa.apk&package_name=com.example.demo&id=7&from=web&type=1";

    /**
     * JUnit builds a new instance for each test, so every test has its own activity and loader.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final CpaWebLoader loader = new CpaWebLoader(activity);

    @Test
    public void parsesFieldsChoosesActivitiesAndDecodesTwice() {
        ActivityInfo info = loader.parseActivityInfo(Uri.parse(URI));
        assertEquals("Demo Game", info.getName());
        assertEquals("Abc", info.getDescription());
        assertEquals("play", info.getActivities());
        assertEquals(60, info.getDuration());
        assertEquals(30, info.getSignDuration());
        assertEquals(2.5, info.getUprice(), 0);
        assertEquals("元", info.getExchangeUnit());
        assertEquals("http://host/a.apk", info.getDownloadLink());
        assertEquals("7", info.getActivityId());
        // A URI with no name yields an empty string, not null.
        assertEquals("", loader.parseActivityInfo(Uri.parse("mduisdk://a?x=1")).getName());
        // With isSignType=1 the activities come from sign_activities instead of activities.
        assertEquals("signin", loader.parseActivityInfo(Uri.parse(URI + "&isSignType=1")).getActivities());
        // a value that the second decode rejects stays as the URI gave it
        assertEquals("50%", loader.getParam(Uri.parse("mduisdk://a?rate=50%25"), "rate"));
    }

    @Test
    public void showsEachWindowAndClosesIt() {
        // Dismissing when no window is open must not throw.
        loader.dismissActivityWindow();
        // The sign-in window shows the sign duration, 30, and leaves out the 体验时长 line.
        loader.showActivityWindow(Uri.parse(URI + "&isSignType=1"));
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        String text = text(window.getWindow().getDecorView());
        assertTrue(text, text.contains("Demo Game") && text.contains("signin") && text.contains("签到时长：30"));
        assertFalse(text.contains("体验时长"));
        loader.dismissActivityWindow();
        assertFalse(window.isShowing());

        loader.showDownloadWindow(Uri.parse(URI));
        text = text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The download window shows the activities, the plain duration, and the price joined to
        // the exchange unit, 1.5 followed by 元.
        assertTrue(text, text.contains("Demo Game") && text.contains("play") && text.contains("体验时长：60")
                && text.contains("1.5元") && text.contains("下载"));
        // Closing this dialog first means the next getLatestDialog returns the new window.
        ShadowDialog.getLatestDialog().dismiss();
        loader.showDownloadWindow(Uri.parse(URI + "&isSignType=1"));
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("signin"));
    }

    @Test
    public void typeTwoShowsNoWindowAndMalformedNumberThrowsFirst() {
        // With type 2, neither method builds a dialog.
        loader.showActivityWindow(Uri.parse(URI.replace("type=1", "type=2")));
        loader.showDownloadWindow(Uri.parse(URI.replace("type=1", "type=2")));
        assertNull(ShadowDialog.getLatestDialog());
        // A malformed number throws during parsing, before any dialog is built, as the final
        // assertNull confirms.
        assertThrows(NumberFormatException.class,
                () -> loader.showActivityWindow(Uri.parse(URI.replace("duration=60", "duration=abc"))));
        assertThrows(NumberFormatException.class,
                () -> loader.showDownloadWindow(Uri.parse(URI.replace("uprice=2.5", "uprice=x"))));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** All the texts of a view tree, one a line. */
    public static String text(View view) {
        // A TextView ends the recursion with its own text. A group concatenates its children
        // depth-first, and any other view adds an empty string.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
