/*
 * Each test saves a store root, as a returning user would have, and makes every media file report
 * 10000 ms. The test opens the 学朗诵 tab and taps a topic, checking that the topic is highlighted
 * and that its unit list has 20 entries. It then creates a file for unit 15 so that unit counts as
 * downloaded, and opens the unit in PlayerBookActivity. Finally it checks the player's lines and
 * which controls the player shows.
 */
package com.privetia.junior;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.privetia.junior.book.PlayerBookActivity;
import com.privetia.junior.book.UnitBookActivity;
import com.privetia.junior.common.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.RandomAccessFile;

/** 学朗诵 tab: topics, their unit lists, a downloaded unit in the player. */
@RunWith(RobolectricTestRunner.class)
public class LangTabTest {
    private final TabDriver driver = new TabDriver();

    @Before
    public void setUp() {
        TestEnv.reset();
        // a returning user: the store root was saved by an earlier start
        PrefUtil.save_ROOT_PATH(RuntimeEnvironment.getApplication(),
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "root").getPath());
        // the device's part: every audio file lasts 10 s
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void topicListsUnitsAndPresentUnitPlaysItsLines() throws Exception {
        HomeGroupActivity home = driver.startHome(R.id.main_group_bottombar_layout03);
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.group_exam_gridview01);
        // Topic at position 1; only it turns blue, position 0 keeps the normal text colour.
        TabDriver.item(grid, 1).performClick();
        // the tapped topic stays highlighted
        assertEquals(home.getResources().getColor(R.color.common_blue_color),
                TabDriver.text(TabDriver.item(grid, 1), R.id.item_group_gridview_tv).getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.common_txt_color),
                TabDriver.text(TabDriver.item(grid, 0), R.id.item_group_gridview_tv).getCurrentTextColor());

        UnitBookActivity units = TabDriver.next(home, UnitBookActivity.class);
        assertEquals("声母发音", TabDriver.text(units.getWindow().getDecorView(), R.id.topbar_text).getText().toString());
        ListView list = (ListView) units.findViewById(R.id.unit_listview);
        // Twenty units, so position 19 is the last.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("双唇音b p m", TabDriver.text(TabDriver.item(list, 0), R.id.item_unit_textview).getText().toString());
        assertEquals("声母综合三", TabDriver.text(TabDriver.item(list, 19), R.id.item_unit_textview).getText().toString());
        // Before the file exists, the item_right mark of unit 15 is INVISIBLE.
        assertEquals(View.INVISIBLE, TabDriver.item(list, 15).findViewById(R.id.item_right).getVisibility());

        // unit 15 downloaded: a file of its listed size (fileSizeArray row 1) under the store path
        File unitFile = new File(UnitBookActivity.storePathDir + "1_15");
        // The store folder may not exist yet under the saved root, so its parents are created
        // first.
        unitFile.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(unitFile, "rw")) {
            // setLength only sets the size; no content is written.
            raf.setLength(578379);
        }
        // The row is fetched again after the file exists and now shows item_right.
        View row = TabDriver.item(list, 15);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_right).getVisibility());
        row.findViewById(R.id.item_unit_line_layout).performClick();

        PlayerBookActivity player = TabDriver.next(units, PlayerBookActivity.class);
        ViewFlipper flipper = (ViewFlipper) player.findViewById(R.id.play_flipper);
        // The line list's adapter is set after the player opens, so the test waits for it.
        TabDriver.waitFor(() -> ((ListView) flipper.getChildAt(0)).getAdapter() != null);
        ListView lines = (ListView) flipper.getChildAt(0);
        // Three lines, the first an instruction and the second the tongue twister.
        assertEquals(3, lines.getAdapter().getCount());
        assertEquals("声母绕口令一：请跟着录音读一读。",
                TabDriver.text(TabDriver.item(lines, 0), R.id.item_textview_english).getText().toString());
        assertEquals("爸爸骑白马，伯伯抱宝宝。",
                TabDriver.text(TabDriver.item(lines, 1), R.id.item_textview_english).getText().toString());
        // audio unit: play button shown; 学朗诵 units have no notes toggle and no explanation
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_playorpause).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.topbar_right_tv_shouorhidder).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.play_explain).getVisibility());
    }
}
