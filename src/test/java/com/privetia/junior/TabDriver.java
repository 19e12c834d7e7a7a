package com.privetia.junior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privetia.junior.common.PrefUtil;
import com.privetia.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts HomeGroupActivity as a first-time user (against the stubs/ server) and drives its tabs. */
class TabDriver {
    private StubServer server;
    ActivityController<HomeGroupActivity> home;

    HomeGroupActivity startHome(int tabLayoutId) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stub");
        folder.mkdirs();
        server = StubServer.start(folder);
        PrefUtil.save_URL_IP_USE(RuntimeEnvironment.getApplication(), server.url());
        home = Robolectric.buildActivity(HomeGroupActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
        waitFor(() -> home.get().findViewById(R.id.base_start_layout).getVisibility() == View.GONE);
        home.get().findViewById(tabLayoutId).performClick();
        return home.get();
    }

    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Idles the main looper until cond holds; the app's loaders are real threads. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }

    /** The activity the given one started last, checked for its class and started. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Row or cell of an adapter view as its adapter draws it (listeners included). */
    static View item(AdapterView<?> view, int position) {
        return view.getAdapter().getView(position, null, view);
    }

    static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }
}
