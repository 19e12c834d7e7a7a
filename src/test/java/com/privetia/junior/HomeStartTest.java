/*
 * Each test starts a fresh stub server in a temporary folder and saves its URL before launching
 * HomeGroupActivity. The tests cover the privacy dialog, its agree and decline paths, the five
 * bottom tabs with the one-time 学朗诵 tip, and the back key exit dialog. They also cover a returning
 * user's login from the saved file and how unsent point spending is settled. The static helpers
 * startHome, waitFor, awaitAppThreads, ok and text are also used by other test classes. The usual
 * order is reset, server start, URL save, activity start, waitFor, and finally awaitAppThreads
 * before the server stops.
 */
package com.privetia.junior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.PrefUtil;
import com.privetia.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The start of the app (HomeGroupActivity) against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    /**
     * The application context, used to preset preferences before any activity exists.
     */
    private Application ctx;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        ctx = RuntimeEnvironment.getApplication();
        server = StubServer.start(tmp.newFolder("server"));
        PrefUtil.save_URL_IP_USE(ctx, server.url());
    }

    @After
    public void tearDown() throws Exception {
        awaitAppThreads();
        server.stop();
    }

    @Test
    public void firstStartAgreesThenShowsFiveTabs() throws Exception {
        HomeGroupActivity a = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
        // On a first start the privacy dialog is the newest dialog right after setup.
        assertEquals("隐私政策与用户协议", text(ShadowDialog.getLatestDialog(), R.id.commondialog_title));
        ok();
        // Agreeing stores false in the privacy flag, meaning no dialog on later starts.
        assertFalse(PrefUtil.get_IS_SHOW_YINSI_SHENGMING(a));
        // The splash layout turning GONE marks the end of the start sequence.
        waitFor(() -> a.findViewById(R.id.base_start_layout).getVisibility() == View.GONE);

        // No saved root path on a first start: only the idiom database is copied.
        assertNull(Constant.WORDS_DIR_PATH);
        // File.length returns 0 for a missing file, so this checks that the idiom database exists
        // and is not empty.
        assertTrue(new File(CommonUtil.getIdiomFilePath(a), Constant.DB_DB_IDIOM).length() > 0);

        TextView title = a.findViewById(R.id.topbar_text);
        assertEquals("教材点读", title.getText().toString());
        ViewGroup content = a.findViewById(R.id.lay_contant);
        int[] tabs = { R.id.main_group_bottombar_layout01, R.id.main_group_bottombar_layout02,
                R.id.main_group_bottombar_layout03, R.id.main_group_bottombar_layout04,
                R.id.main_group_bottombar_layout05 };
        String[] names = { "教材点读", "中考专题复习", "学朗诵", "成语字典", "我的" };
        // The content view of the first tab, compared against after each click.
        View shown = content.getChildAt(0);
        Dialog langTip = null;
        // Going from the last tab to the first makes every click pick a tab other than the one
        // shown, so each click must put a new view into the content area.
        for (int i = tabs.length - 1; i >= 0; i--) {
            a.findViewById(tabs[i]).performClick();
            assertEquals(names[i], title.getText().toString());
            assertNotSame(shown, content.getChildAt(0));
            shown = content.getChildAt(0);
            // Index 2 is 学朗诵; its first visit shows the language tip dialog.
            if (i == 2) {
                langTip = ShadowDialog.getLatestDialog();
                assertEquals(a.getString(R.string.lang_main_tip), text(langTip, R.id.commondialog_message));
            }
        }
        a.findViewById(R.id.main_group_bottombar_layout03).performClick();
        // A second visit to 学朗诵 shows no new dialog, so the newest dialog is still the tip.
        assertSame(langTip, ShadowDialog.getLatestDialog());

        // The choice is kept: the next start asks nothing.
        int count = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(HomeGroupActivity.class).setup();
        // An equal count after a second start means no privacy dialog and no tip were shown.
        assertEquals(count, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void declineResetsStartCountAndCloses() {
        // Start count 3 is set before the start so the decline path has a non-zero count to reset.
        PrefUtil.save_CREATE_INTO_TIMES(ctx, 3);
        HomeGroupActivity a = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_cancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals(0, PrefUtil.get_CREATE_INTO_TIMES(a));
        // The flag stays true, so the next start shows the privacy dialog again.
        assertTrue(PrefUtil.get_IS_SHOW_YINSI_SHENGMING(a));
    }

    @Test
    public void backAsksBeforeExit() {
        PrefUtil.save_IS_SHOW_YINSI_SHENGMING(ctx, false);
        HomeGroupActivity a = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
        // Only the ACTION_DOWN event is sent; the exit dialog opens on it alone.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertEquals("确定要退出应用吗？", text(ShadowDialog.getLatestDialog(), R.id.commondialog_message));
        ok();
        assertTrue(a.isFinishing());
    }

    @Test
    public void returningUserLogsInFromSavedFile() throws Exception {
        // A returning user: the root path and the user-info file saved by an earlier run.
        String root = ctx.getExternalFilesDir("mounted").getAbsolutePath();
        PrefUtil.save_ROOT_PATH(ctx, root);
        // WORDS_DIR_PATH is set only while the paths are built and the user file is written, then
        // cleared, so the start has only the saved root preference to go on.
        Constant.WORDS_DIR_PATH = root;
        CommonUtil.setAllPath(ctx);
        CommonUtil.saveUserInfoToFile("reader", "pw123");
        Constant.WORDS_DIR_PATH = null;
        // The server stores the MD5 form of the password from CommonUtil.getMD5Pwd and gives the
        // user 40 points.
        server.addUser("reader", CommonUtil.getMD5Pwd("pw123"), 40);
        PrefUtil.save_IS_SHOW_YINSI_SHENGMING(ctx, false);
        // ...of an earlier version, so the 中考 tab carries its "new" mark.
        PrefUtil.preferences.edit().putBoolean(PrefUtil.IS_PRE_START_APP, false).commit();

        HomeGroupActivity a = startHome();
        // Login ends when the saved username appears; the points then match the server's 40.
        waitFor(() -> "reader".equals(PrefUtil.getUsername(a)));
        assertEquals(40, PrefUtil.getPoints(a));
        // Both the download database and the practice database must be copied and non-empty after
        // login.
        assertTrue(new File(Constant.DB_DIR_PATH, Constant.DB_DB_NAME_DOWNLOAD).length() > 0);
        assertTrue(new File(root, Constant.DB_DB_PRACTICE).length() > 0);

        View mark = a.findViewById(R.id.main_group_bottombar_new_zhongkao);
        assertEquals(View.VISIBLE, mark.getVisibility());
        a.findViewById(R.id.main_group_bottombar_layout02).performClick();
        // Tapping the 中考 tab hides the mark and clears the click flag at once.
        assertEquals(View.GONE, mark.getVisibility());
        assertFalse(PrefUtil.get_IS_CLICK_NEW(a));
    }

    @Test
    public void loggedInStartSendsFailedSpendAndTakesServerPoints() throws Exception {
        // Worked case: the server has 100 points, the device 50 and an unsent spend of 20. The
        // start sends the 20, so the server drops to 80. The device then takes the server's 80,
        // not 50 − 20 = 30, and clears the unsent spend to 0.
        server.addUser("reader", CommonUtil.getMD5Pwd("pw123"), 100);
        PrefUtil.saveUsername(ctx, "reader");
        PrefUtil.savePoints(ctx, 50);
        PrefUtil.savePOINT_SPEND_FAILED(ctx, 20);
        PrefUtil.save_IS_SHOW_YINSI_SHENGMING(ctx, false);

        Robolectric.buildActivity(HomeGroupActivity.class).setup();
        waitFor(() -> PrefUtil.getPoints(ctx) == 80);
        assertEquals(80, server.points("reader"));
        assertEquals(0, PrefUtil.getPOINT_SPEND_FAILED(ctx));
    }

    /** Starts the app with the privacy choice made and waits out the splash. */
    public static HomeGroupActivity startHome() throws InterruptedException {
        HomeGroupActivity a = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
        // Only waits for the splash; if the privacy flag is still true, the dialog stays open and
        // this wait can fail.
        waitFor(() -> a.findViewById(R.id.base_start_layout).getVisibility() == View.GONE);
        return a;
    }

    /** Runs the main looper (100 ms of app time a round) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds, or 100 s of app time plus at least 10 s of real sleep. The condition
        // is checked after each idle, so a condition already true still costs one round. fail
        // throws an AssertionError.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    /** The app's worker threads must end before the next test resets Constant.URL_IP. */
    public static void awaitAppThreads() throws InterruptedException {
        // Each round scans the stack of every live thread. It is busy if any thread other than the
        // caller has a frame whose class is in com.privetia.junior. Up to 1000 rounds of 10 ms,
        // then it fails.
        for (int i = 0; i < 1000; i++) {
            boolean busy = false;
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement s : e.getValue()) {
                    busy |= e.getKey() != Thread.currentThread() && s.getClassName().startsWith("com.privetia.junior.");
                }
            }
            if (!busy) {
                return;
            }
            Thread.sleep(10);
        }
        fail("app threads still running");
    }

    /** Presses the positive button of the newest dialog. */
    public static void ok() {
        // Idling afterwards runs any work the click posted, so callers can check its effects right
        // away.
        ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same casting and null behaviour as the dialog's findViewById result.
     */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
