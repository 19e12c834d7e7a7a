/*
 * Sets up each 我的-tab test and offers the steps they share. The constructor resets TestEnv, starts
 * a StubServer on a fresh "served" folder and writes its URL to both the preferences and
 * Constant.URL_IP. It also points the root path at a fresh "store" folder. All of this happens
 * before any activity is built, so the app reads the test values from its first start. The static
 * helpers click a view and then run the main looper, read the latest dialog, and poll a condition,
 * because the app's network work finishes on real threads. Tests must stop the server themselves
 * once they are done.
 */
package com.privetia.junior.more;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.privetia.junior.HomeGroupActivity;
import com.privetia.junior.R;
import com.privetia.junior.TestEnv;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.PrefUtil;
import com.privetia.stub.StubServer;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the 我的-tab tests: a stubs/ server on a temp folder, the app pointed at it. */
class MoreKit {
    /**
     * The Robolectric application context, used for every preference write the kit makes.
     */
    final Context ctx = RuntimeEnvironment.getApplication();
    final StubServer server;
    final File served;

    MoreKit(TemporaryFolder tmp) throws Exception {
        TestEnv.reset();
        served = tmp.newFolder("served");
        server = StubServer.start(served);
        // The URL goes to both the preference and the static Constant, so code that reads either
        // one reaches this server.
        PrefUtil.save_URL_IP_USE(ctx, server.url());
        Constant.URL_IP = server.url();
        File store = tmp.newFolder("store");
        PrefUtil.save_ROOT_PATH(ctx, store.getAbsolutePath());
        Constant.WORDS_DIR_PATH = store.getAbsolutePath();
        // setAllPath runs only after both ROOT_PATH and WORDS_DIR_PATH name the store folder.
        CommonUtil.setAllPath(ctx);
    }

    /**
     * Writes the same user and points to the server and to the preferences, so the two copies
     * agree from the start: login("xiaohong", "pw", 3) leaves 3 in both. The server keeps the
     * getMD5Pwd form of the password, not the plain one.
     */
    void login(String user, String pwd, int points) {
        server.addUser(user, CommonUtil.getMD5Pwd(pwd), points);
        PrefUtil.saveUsername(ctx, user);
        PrefUtil.savePoints(ctx, points);
    }

    /** HomeGroupActivity as a first start: privacy agreed, splash waited out, 我的 tab open. */
    ActivityController<HomeGroupActivity> homeOnMyTab() throws Exception {
        ActivityController<HomeGroupActivity> controller = Robolectric.buildActivity(HomeGroupActivity.class).setup();
        final HomeGroupActivity home = controller.get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok));
        // Polls rather than idling once, since the splash is hidden only after work that can
        // finish off the main thread.
        waitFor(() -> home.findViewById(R.id.base_start_layout).getVisibility() == View.GONE);
        click(home.findViewById(R.id.main_group_bottombar_layout05));
        return controller;
    }

    /**
     * The assert fails when the view has no click listener, because performClick then returns
     * false. Idling afterwards runs whatever the click posted, such as a dialog or an activity
     * start, before the caller checks the result.
     */
    static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickDialogOk() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok));
    }

    static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_message);
        // Gives "" when the latest dialog has no message view, so a waitFor that compares text
        // stays false instead of throwing.
        return message == null ? "" : message.getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Idles the main looper until cond holds; the app's network work runs on real threads. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Allows at most 400 rounds. Each round moves the looper clock 50 ms and sleeps 10 ms of
        // real time, which gives about 20 s of looper time and at least 4 s of wall time before
        // the final assert fails.
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }

    /** The next activity started by the app, checked for its class, then created. */
    static <T extends Activity> ActivityController<T> next(Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // start. The same intent is passed to buildActivity so its extras reach the new activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Waits for the install intent DownloadSingleFileManager starts when an APK is complete. */
    static Intent waitForInstall() throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains started intents until one has ACTION_VIEW. Any other intent is dropped, and
            // the loop stops as soon as found[0] is set or the queue is empty.
            for (Intent i; found[0] == null
                    && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
            }
            return found[0] != null;
        });
        // The MIME type of an Android package, which shows the intent opens the installer and not
        // some other viewer.
        org.junit.Assert.assertEquals("application/vnd.android.package-archive", found[0].getType());
        return found[0];
    }
}
