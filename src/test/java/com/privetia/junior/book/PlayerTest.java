/*
 * Exercises PlayerBookActivity under Robolectric, where ShadowMediaPlayer reports each clip's
 * length from the provider set by setAudioLength, and playback time moves only while idle advances
 * the main looper. Each test opens a unit in one of two ways: openDemo prepares the demo unit and
 * follows the intent CommonUtil.gotoDemo starts, while open takes an intent shaped like the one
 * unitIntent builds. open then polls until the line list has an adapter. Assertions read the play
 * button's tag ("play" or "pause"), the highlighted row's text colour and the seek bar's progress,
 * which they compare with elapsed milliseconds.
 */
package com.privetia.junior.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privetia.junior.R;
import com.privetia.junior.TestEnv;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.DataBaseFactory;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.explain.ExplainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

/** The player screen, with Robolectric's MediaPlayer as the device: the demo audio lasts 24 s. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class PlayerTest {
    private static final int PLAY = R.id.play_playorpause;

    @Before
    public void setUp() {
        TestEnv.reset();
        // The 24 s default is what the openDemo timings rely on;
        // timedStopCountsEachPassOnceAndEndsAtTenMinutes sets its own length.
        setAudioLength(24000);
    }

    public static void setAudioLength(int ms) {
        // The provider ignores the data source, so every clip prepared after this call lasts ms
        // milliseconds with a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** Opens the gotoDemo unit (出师表) as the 教材点读 tab does, its bundled audio put in place. */
    public static PlayerBookActivity openDemo() throws Exception {
        // A bare Activity acts as the launcher, so its shadow can hand back the intent that
        // gotoDemo starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The demo data must be in place before gotoDemo builds its intent.
        DataBaseFactory.initDemo(from);
        CommonUtil.gotoDemo(from);
        return open(shadowOf(from).getNextStartedActivity());
    }

    public static PlayerBookActivity open(Intent intent) throws Exception {
        PlayerBookActivity act = Robolectric.buildActivity(PlayerBookActivity.class, intent).setup().get();
        // The lines load on a real thread, so idling the looper alone is not enough. Each round
        // gives 20 ms of looper time plus 10 ms of real sleep, for up to 300 rounds.
        for (int i = 0; i < 300 && list(act).getAdapter() == null; i++) {
            idle(20);
            Thread.sleep(10);
        }
        assertTrue("lines loaded", list(act).getAdapter() != null);
        return act;
    }

    /**
     * The line list is the flipper's first child.
     */
    public static ListView list(PlayerBookActivity act) {
        return (ListView) ((ViewFlipper) act.findViewById(R.id.play_flipper)).getChildAt(0);
    }

    static View row(PlayerBookActivity act, int i) {
        // getView with a null convertView builds a fresh row from the adapter's current state, so
        // colour and visibility read from it are up to date. Clicking it works only through the
        // listeners the adapter attaches.
        return list(act).getAdapter().getView(i, null, list(act));
    }

    public static TextView rowText(PlayerBookActivity act, int i) {
        return row(act, i).findViewById(R.id.item_textview_english);
    }

    public static void idle(long ms) {
        // Runs the main looper's messages scheduled within the next ms of virtual time, which is
        // what moves playback, highlight and countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String tag(PlayerBookActivity act) {
        // The tests read "play" as stopped or paused and "pause" as playing.
        return act.findViewById(PLAY).getTag().toString();
    }

    /**
     * Opens the settings dialog, clicks each given option in order, then confirms; the 10 ms idle
     * lets the confirmed settings take effect before the caller asserts.
     */
    private static Dialog settings(PlayerBookActivity act, int... checkIds) {
        act.findViewById(R.id.play_set).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : checkIds) {
            dialog.findViewById(id).performClick();
        }
        dialog.findViewById(R.id.playdialog_ok).performClick();
        idle(10);
        return dialog;
    }

    @Test
    public void playMovesHighlightAndStopsAtEnd() throws Exception {
        PlayerBookActivity act = openDemo();
        // Only the first open of the player shows this tip; it is dismissed so it cannot cover
        // later clicks.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue("first open shows the tip", tip != null && tip.isShowing());
        tip.dismiss();
        assertEquals(4, list(act).getAdapter().getCount());
        assertEquals(View.VISIBLE, act.findViewById(R.id.play_words_seekbar).getVisibility());

        // Timeline: at 1 s row 0 is highlighted; at 7 s row 1 has taken over and the seek bar is
        // past 6000.
        act.findViewById(PLAY).performClick();
        idle(1000);
        assertEquals(act.selectTextColor, rowText(act, 0).getCurrentTextColor());
        idle(6000);
        assertEquals(act.selectTextColor, rowText(act, 1).getCurrentTextColor());
        assertNotEquals(act.selectTextColor, rowText(act, 0).getCurrentTextColor());
        assertTrue(((SeekBar) act.findViewById(R.id.play_words_seekbar)).getProgress() > 6000);

        // tapping a sentence plays from it
        row(act, 3).performClick();
        idle(600);
        assertEquals(act.selectTextColor, rowText(act, 3).getCurrentTextColor());
        assertEquals("pause", tag(act));

        // play once (the default): the end shows the play button again
        idle(7000);
        assertEquals("play", tag(act));
    }

    @Test
    public void settingsChangeSizeAndLoop() throws Exception {
        PlayerBookActivity act = openDemo();
        // The test expects the fourth size option to mean 20 sp and the second play style to mean
        // looping.
        settings(act, R.id.playdialog_size04, R.id.playdialog_playstyle02);
        // The expected size is converted with the activity's own display metrics, and compared
        // within half a pixel.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                act.getResources().getDisplayMetrics());
        assertEquals(px, rowText(act, 0).getTextSize(), 0.5f);

        act.findViewById(PLAY).performClick();
        // 26 s runs past the 24 s clip, so looping has restarted it: about 2 s into the new pass,
        // under 3000, with row 0 highlighted again.
        idle(26000);
        assertEquals("loop plays again", "pause", tag(act));
        assertTrue(((SeekBar) act.findViewById(R.id.play_words_seekbar)).getProgress() < 3000);
        assertEquals(act.selectTextColor, rowText(act, 0).getCurrentTextColor());
    }

    /** The bundle UnitBookActivity builds for unit 0_1 of 人教版 (观沧海): its text, its audio file. */
    private static Intent unitIntent(int wordRawId, String wordPath) {
        // wordRawId picks the raw text of the lines and wordPath the audio file. Whether that file
        // exists decides if the player controls are shown, as the last two unit tests show.
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, 0);
        bundle.putInt(Constant.EXTRA_UNIT_INDEX, 1);
        bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, 0);
        bundle.putString(Constant.EXTRA_UNIT_NAME, "观沧海");
        bundle.putInt("termAddValue", 0);
        bundle.putInt("wordRawId", wordRawId);
        bundle.putString("wordPath", wordPath);
        bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);
        return new Intent(RuntimeEnvironment.getApplication(), PlayerBookActivity.class).putExtras(bundle);
    }

    @Test
    public void timedStopCountsEachPassOnceAndEndsAtTenMinutes() throws Exception {
        // 观沧海: three lines, the last at 12.4 s; the audio lasts that plus the 10 s the player
        // counts for a pass. The passes are played one by one, as Robolectric's looping
        // MediaPlayer schedules each loop twice over.
        setAudioLength(22100);
        // The file only has to exist. Its length comes from the MediaPlayer shadow, so it stays
        // empty.
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "0_1");
        audio.createNewFile();
        PlayerBookActivity act = open(unitIntent(R.raw.book_rjb0_01, audio.getPath()));
        assertEquals(3, list(act).getAdapter().getCount());
        // The second timer option starts a ten-minute countdown, shown as 10:00.
        settings(act, R.id.playdialog_time02);
        TextView counter = act.findViewById(R.id.play_time_counter_tv);
        assertEquals("10:00", counter.getText().toString());

        // 27 passes of 22.1 s count 596.7 s: still under ten minutes
        for (int pass = 0; pass < 27; pass++) {
            act.findViewById(PLAY).performClick();
            idle(22150);
            assertEquals("pass " + pass + " played to its end", "play", tag(act));
        }
        // While the countdown runs, the saved stop time stays at 10 and the counter stays visible.
        assertEquals(10, PrefUtil.get_PLAY_STOP_TIME(act));
        assertEquals(View.VISIBLE, counter.getVisibility());
        // the countdown ends the timed stop at ten minutes, during the 28th pass
        act.findViewById(PLAY).performClick();
        // 596.7 s plus 3.3 s reaches 600 s inside this 5 s idle. Playback stops, the counter hides
        // and the saved stop time becomes -1.
        idle(5000);
        assertEquals("play", tag(act));
        assertEquals(View.GONE, counter.getVisibility());
        assertEquals(-1, PrefUtil.get_PLAY_STOP_TIME(act));
    }

    @Test
    public void notesToggleAndExplainButton() throws Exception {
        PlayerBookActivity act = openDemo();
        // Each row's note holds the [注解] text, then a newline and the [翻译] text.
        TextView note = row(act, 0).findViewById(R.id.item_textview_explain);
        assertEquals(View.VISIBLE, note.getVisibility());
        assertTrue(note.getText().toString().startsWith("[注解]："));
        assertTrue(note.getText().toString().contains("\n[翻译]："));

        TextView toggle = act.findViewById(R.id.topbar_right_tv_shouorhidder);
        // The first toggle relabels the button 显示注解 and freshly built rows hide their notes; the
        // second toggle shows them again.
        toggle.performClick();
        assertEquals("显示注解", toggle.getText().toString());
        assertEquals(View.GONE, row(act, 0).findViewById(R.id.item_textview_explain).getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, row(act, 0).findViewById(R.id.item_textview_explain).getVisibility());

        // The explain button starts ExplainTabActivity for the same unit; its title and text are
        // checked against the demo unit.
        act.findViewById(R.id.play_explain).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        ExplainTabActivity explain = Robolectric.buildActivity(ExplainTabActivity.class, intent).setup().get();
        assertEquals("出师表课文详解", ((TextView) explain.findViewById(R.id.topbar_text)).getText().toString());
        TextView text = explain.findViewById(R.id.explain_text_tv);
        assertTrue(text.getText().toString().startsWith("《出师表》"));
        assertEquals(explain.explainTextColor, text.getCurrentTextColor());
    }

    @Test
    public void textOnlyUnitShowsAllLinesWithoutPlayer() throws Exception {
        // a unit whose file is absent
        PlayerBookActivity act = open(unitIntent(R.raw.unit_explain11_33,
                RuntimeEnvironment.getApplication().getCacheDir() + "/0_0"));

        assertEquals(5, list(act).getAdapter().getCount());
        assertTrue(rowText(act, 0).getText().toString().startsWith("《出师表》"));
        assertEquals(View.GONE, act.findViewById(R.id.play_words_seekbar).getVisibility());
        assertEquals(View.GONE, act.findViewById(PLAY).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.play_practice).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.play_explain).getVisibility());
    }

    @Test
    public void ringingCallPauses() throws Exception {
        PlayerBookActivity act = openDemo();
        act.findViewById(PLAY).performClick();
        idle(2000);
        TelephonyManager tm = (TelephonyManager) act.getSystemService(Activity.TELEPHONY_SERVICE);
        // The shadow TelephonyManager reports a ringing call, and 10 ms of idle lets the app
        // react. The progress then stays the same across 3 s, so playback is paused rather than
        // running on with the button reset.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        idle(10);
        assertEquals("play", tag(act));
        int progress = ((SeekBar) act.findViewById(R.id.play_words_seekbar)).getProgress();
        idle(3000);
        assertEquals(progress, ((SeekBar) act.findViewById(R.id.play_words_seekbar)).getProgress());
    }
}
