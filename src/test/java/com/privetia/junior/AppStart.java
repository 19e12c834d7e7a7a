/*
 * Starts a stub server on a local folder and saves its URL as the app's server address. It then
 * launches HomeGroupActivity, accepts the privacy dialog and runs the main looper for a few
 * seconds of app time. It prints the visible texts of the dialog and of the home screen, and
 * renders the home window into a PNG. The server is stopped in the finally block even if any step
 * throws. texts and collect walk a view tree depth first to build those printed lines.
 */
package com.privetia.junior;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privetia.junior.common.PrefUtil;
import com.privetia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): the stubs/ server on this machine, then HomeGroupActivity as a
 * first-time user meets it. Not a test: surefire leaves it out unless named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The stub.folder system property overrides the default folder. mkdirs creates it on a
        // fresh checkout, and its false result for an existing folder is ignored.
        File folder = new File(System.getProperty("stub.folder", "target/stub-files"));
        folder.mkdirs();
        StubServer server = StubServer.start(folder);
        System.out.println("stub server: " + server.url() + " serving " + folder.getAbsolutePath());
        try {
            PrefUtil.getInstance(RuntimeEnvironment.getApplication());
            PrefUtil.save_URL_IP_USE(RuntimeEnvironment.getApplication(), server.url());

            // setup() drives the activity through create, start and resume. The newest dialog
            // afterwards is the one shown during start, which is read as the privacy dialog.
            HomeGroupActivity home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
            Dialog privacy = ShadowDialog.getLatestDialog();
            System.out.println("privacy dialog: " + texts(privacy.getWindow().getDecorView()));
            privacy.findViewById(R.id.commondialog_ok).performClick();
            // 40 rounds of 100 ms give 4 s of app time. Each 20 ms real sleep lets the app's
            // background threads make progress between rounds.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            View root = home.getWindow().getDecorView();
            System.out.println("home screen: " + texts(root));

            // The view is measured and laid out at exactly 720 by 1280 pixels before drawing;
            // without this it has no size and draws nothing into the bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The absolute path makes the printed location usable from any working directory.
            File png = new File("target/home.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so Bitmap.compress ignores the quality argument of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("home screen PNG: " + png);
        } finally {
            server.stop();
        }
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /**
     * Pre-order walk: a view that is not VISIBLE is skipped with its whole subtree, so texts
     * inside hidden containers never appear. Each TextView with non-empty text, including
     * subclasses such as buttons, adds "[text] ". For example, a visible layout holding TextViews
     * "A" and "" yields "[A] ".
     */
    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("[").append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
