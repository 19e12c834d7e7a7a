/*
 * Each test opens the 成语字典 tab through TabDriver and keeps its query field. search types a word,
 * presses the query button and waits until the field is emptied. For a found idiom it also waits
 * until an activity start is queued, and resultIdiom then removes that intent and reads the
 * IdiomBean it carries. The tests cover the suggestion list, text typed while suggestions load,
 * the three toast messages, and the history grid with its clearing.
 */
package com.privetia.junior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.privetia.junior.idiom.IdiomBean;
import com.privetia.junior.idiom.IdiomResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 成语字典 tab: suggestions, the result rows, the three messages, the history. */
@RunWith(RobolectricTestRunner.class)
public class IdiomTest {
    private final TabDriver driver = new TabDriver();
    private HomeGroupActivity home;
    private EditText edit;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        home = driver.startHome(R.id.main_group_bottombar_layout04);
        edit = (EditText) home.findViewById(R.id.query_edit);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Types the word and taps the search button; waits for the lookup thread's answer. */
    private void search(String word, boolean found) throws Exception {
        edit.setText(word);
        home.findViewById(R.id.query_btn).performClick();
        // The emptied field marks that the button press was accepted and the lookup has answered.
        TabDriver.waitFor(() -> edit.length() == 0);
        if (found) {
            // A found idiom starts the result screen, so the wait ends only once an intent is
            // queued.
            TabDriver.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        }
    }

    private String resultIdiom() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // getNextStartedActivity removes the intent; calling this without a queued start fails
        // with NullPointerException.
        return ((IdiomBean) intent.getExtras().getSerializable("bean")).getIdiom();
    }

    @Test
    public void suggestionOpensResultRows() throws Exception {
        ListView suggestions = (ListView) home.findViewById(R.id.query_listview);
        edit.setText("一");
        // Three suggestions for "一", shown only once the list is VISIBLE.
        TabDriver.waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 3);
        View first = TabDriver.item(suggestions, 0);
        assertEquals("一心一意", TabDriver.text(first, R.id.item_query_tv_english).getText().toString());
        assertEquals("yī xīn yī yì", TabDriver.text(first, R.id.item_query_tv_chinese).getText().toString());

        // Simulates a tap on row 0 with id 0.
        suggestions.performItemClick(first, 0, 0);
        TabDriver.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        IdiomResultActivity result = TabDriver.next(home, IdiomResultActivity.class);
        ListView rows = (ListView) result.findViewById(R.id.idiom_result_listview);
        // twelve filled fields of 一心一意 (no 正音, 辨形, 故事), pinyin first and in blue
        assertEquals(12, rows.getAdapter().getCount());
        View row0 = TabDriver.item(rows, 0);
        assertEquals("[成语拼音]", TabDriver.text(row0, R.id.item_query_tv_title).getText().toString());
        assertEquals(home.getResources().getColor(R.color.common_blue_color),
                TabDriver.text(row0, R.id.item_query_tv_value).getCurrentTextColor());
        View row1 = TabDriver.item(rows, 1);
        assertEquals("心思只放在一件事上，不三心二意。", TabDriver.text(row1, R.id.item_query_tv_value).getText().toString());
        assertNotEquals(home.getResources().getColor(R.color.common_blue_color),
                TabDriver.text(row1, R.id.item_query_tv_value).getCurrentTextColor());
    }

    @Test
    public void textTypedWhileSuggestionsLoadIsLookedUpToo() throws Exception {
        ListView suggestions = (ListView) home.findViewById(R.id.query_listview);
        // Idle first so no earlier work is still pending when the text changes.
        shadowOf(Looper.getMainLooper()).idle();
        edit.setText("一");
        // The lookup of "一" has answered; its answer waits on the main thread.
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        edit.setText("一鸣");
        // One suggestion, 一鸣惊人, shows that the text typed second was looked up, not dropped.
        TabDriver.waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 1);
        assertEquals("一鸣惊人", TabDriver.text(TabDriver.item(suggestions, 0), R.id.item_query_tv_english).getText().toString());
    }

    @Test
    public void emptyShortAndUnknownInputAreTold() throws Exception {
        home.findViewById(R.id.query_btn).performClick();
        // This toast and the next are read right after the click with no waiting, so both checks
        // happen on the click itself, before any lookup.
        assertEquals("请输入要查询的成语", ShadowToast.getTextOfLatestToast());
        edit.setText("一心");
        home.findViewById(R.id.query_btn).performClick();
        assertEquals("请输入正确的成语", ShadowToast.getTextOfLatestToast());
        // 一心二用吧 gets past those checks and reaches the lookup. With found false, search waits only
        // for the emptied field.
        search("一心二用吧", false);
        assertEquals("暂无该成语的相关信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyNewestFirstSearchedAgainAndCleared() throws Exception {
        // Each search is followed by resultIdiom, which empties the start queue before the next
        // search.
        search("守株待兔", true);
        assertEquals("守株待兔", resultIdiom());
        search("画蛇添足", true);
        assertEquals("画蛇添足", resultIdiom());
        // The history grid is read only after this resume.
        driver.home.pause().resume(); // back from the result screen

        GridView history = (GridView) home.findViewById(R.id.query_history_gridview);
        assertEquals(2, history.getAdapter().getCount());
        // Newest first: 画蛇添足, searched second, sits at position 0.
        assertEquals("画蛇添足", TabDriver.text(TabDriver.item(history, 0), R.id.item_idiom_history_tv).getText().toString());
        // Tapping the older entry searches it again and starts the result screen.
        TabDriver.text(TabDriver.item(history, 1), R.id.item_idiom_history_tv).performClick();
        TabDriver.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("守株待兔", resultIdiom());

        home.findViewById(R.id.query_clear_history).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming empties the adapter and hides the clear button without any idling.
        confirm.findViewById(R.id.commondialog_ok).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.query_clear_history).getVisibility());
    }
}
