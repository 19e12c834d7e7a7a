/*
 * Each test starts a fresh stub server in a temporary folder, saves its URL and marks the privacy
 * notice as already answered, so HomeStartTest.startHome reaches the home grid with no dialog in
 * the way. The tests tap term cells and read the UnitBookActivity built from the started intent.
 * They switch the book version through the top-bar popup and check the new term's intent extras.
 * They also open the demo cell, check its copied audio file and drive PlayerBookActivity through
 * PlayerTest. tearDown waits for the app's worker threads before stopping the server.
 */
package com.privetia.junior;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privetia.junior.book.PlayerBookActivity;
import com.privetia.junior.book.PlayerTest;
import com.privetia.junior.book.UnitBookActivity;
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

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The 教材点读 tab (GroupMainView) and the book version switch in the top bar. */
@RunWith(RobolectricTestRunner.class)
public class BookTabTest {
    /**
     * TemporaryFolder gives each test its own empty server folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        server = StubServer.start(tmp.newFolder("server"));
        PrefUtil.save_URL_IP_USE(RuntimeEnvironment.getApplication(), server.url());
        // False is the stored value after the user agrees (see HomeStartTest), so the start shows
        // no privacy dialog.
        PrefUtil.save_IS_SHOW_YINSI_SHENGMING(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() throws Exception {
        // Waiting first keeps any app thread from still using the server or shared settings when
        // the next test begins.
        HomeStartTest.awaitAppThreads();
        server.stop();
    }

    @Test
    public void tappingTermOpensItsUnitList() throws Exception {
        HomeGroupActivity home = HomeStartTest.startHome();
        GridView grid = home.findViewById(R.id.group_exam_gridview01);
        assertEquals("six terms and the demo unit", 7, grid.getCount());
        View cell = grid.getChildAt(2);
        // With the default 人教版 version, position 2 holds 八年级上册.
        assertEquals("八年级上册", label(cell, R.id.item_group_gridview_tv));
        cell.performClick();
        // The click's highlight is applied on the main looper, so it is idled before reading the
        // colour, and the cell is fetched again rather than reusing the clicked view.
        shadowOf(Looper.getMainLooper()).idle();
        TextView cellText = grid.getChildAt(2).findViewById(R.id.item_group_gridview_tv);
        assertEquals(home.getResources().getColor(R.color.common_blue_color), cellText.getCurrentTextColor());

        // getNextStartedActivity removes the intent from the queue; building UnitBookActivity from
        // it passes the term's extras on.
        Intent intent = shadowOf(home).getNextStartedActivity();
        UnitBookActivity units = Robolectric.buildActivity(UnitBookActivity.class, intent).setup().get();
        assertEquals("八年级上册", ((TextView) units.findViewById(R.id.topbar_text)).getText().toString());
        ListView list = units.findViewById(R.id.unit_listview);
        assertEquals(3, list.getCount());
        View first = list.getChildAt(0);
        assertEquals("第四单元", label(first, R.id.item_unit_textview_unitname));
        assertEquals("背影", label(first, R.id.item_unit_textview));
        assertEquals("朱自清", label(first, R.id.item_unit_author));
        View second = list.getChildAt(1);
        // Only the first row shows the unit heading 第四单元; the second row's heading view is GONE.
        assertEquals(View.GONE, second.findViewById(R.id.item_unit_textview_unitname).getVisibility());
        assertEquals("使至塞上", label(second, R.id.item_unit_textview));
        assertEquals("王维", label(second, R.id.item_unit_author));
    }

    @Test
    public void switchingVersionChangesTheTerms() throws Exception {
        HomeGroupActivity home = HomeStartTest.startHome();
        TextView version = home.findViewById(R.id.topbar_collect_middle_tv);
        assertEquals("人教版", version.getText().toString());
        home.findViewById(R.id.topbar_middle_layout).performClick();
        // The version popup is found through the application shadow, which records the latest
        // PopupWindow shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View pop = popup.getContentView();
        // popup_night_select01 is the selection mark, checked while the current version is still
        // 人教版.
        assertEquals(View.VISIBLE, pop.findViewById(R.id.popup_night_select01).getVisibility());
        // Tapping the third entry closes the popup at once, saves version 2 and relabels the top
        // bar as 语文版, all without idling.
        pop.findViewById(R.id.popup_night_layout03).performClick();
        assertFalse(popup.isShowing());
        assertEquals(2, PrefUtil.get_BOOK_VERSION(home));
        assertEquals("语文版", version.getText().toString());

        // Idling lets the grid rebuild for the new version before position 5 is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = home.findViewById(R.id.group_exam_gridview01);
        grid.getChildAt(5).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("九年级下册", intent.getStringExtra(Constant.EXTRA_TERM_NAME));
        // The -1 default makes a missing termAddValue extra fail the comparison instead of passing
        // by chance.
        assertEquals(Constant.YWB_ZERO_TERM, intent.getIntExtra("termAddValue", -1));
        assertEquals("/term_ywb", intent.getStringExtra("url_term"));
        assertEquals(R.raw.book_ywb5_00, intent.getIntExtra(Constant.EXTRA_BOOK_FIRST_RAW_ID, 0));
        assertEquals("过零丁洋z文天祥", intent.getStringArrayExtra(Constant.EXTRA_UNIT_NAME_ARRAY)[1]);
    }

    @Test
    public void demoCellOpensDemoUnitWithItsAudio() throws Exception {
        HomeGroupActivity home = HomeStartTest.startHome();
        // Position 6, the seventh cell, is the demo after the six terms.
        View cell = ((GridView) home.findViewById(R.id.group_exam_gridview01)).getChildAt(6);
        assertEquals("示范：出师表", label(cell, R.id.item_group_gridview_tv));
        cell.performClick();
        // The click copies the raw resource unit_audio11_33 to the demo file path; the byte arrays
        // are compared in full, so a truncated copy fails.
        try (InputStream raw = home.getResources().openRawResource(R.raw.unit_audio11_33)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(new File(CommonUtil.getDemoFilePath(home)).toPath()));
        }

        // The audio length is set before the player opens, so the player sees a 24000 ms track.
        PlayerTest.setAudioLength(24000);
        PlayerBookActivity player = PlayerTest.open(shadowOf(home).getNextStartedActivity());
        assertEquals(4, PlayerTest.list(player).getAdapter().getCount());
        assertEquals("先帝创业未半而中道崩殂，今天下三分，益州疲弊，此诚危急存亡之秋也。",
                PlayerTest.rowText(player, 0).getText().toString());
        for (int id : new int[] { R.id.play_explain, R.id.play_practice, R.id.play_playorpause, R.id.play_words_seekbar }) {
            assertEquals(View.VISIBLE, player.findViewById(id).getVisibility());
        }
        player.findViewById(R.id.play_playorpause).performClick();
        // After 7000 ms of app time during playback, the highlight has moved from row 0 to row 1.
        PlayerTest.idle(7000);
        assertEquals(player.selectTextColor, PlayerTest.rowText(player, 1).getCurrentTextColor());
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * has no view with that id.
     */
    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
