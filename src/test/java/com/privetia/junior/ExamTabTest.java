/*
 * Each test opens the 中考专题复习 tab through TabDriver and stops the driver afterwards. The tests tap
 * cells in the three grids of that tab and read the next activity TabDriver builds from the
 * started intent. One test checks the explanation text. The last builds ExamExplainUnitActivity
 * twice from one intent and switches tabs away and back, to check that the tapped unit and cell
 * stay blue.
 */
package com.privetia.junior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.junior.book.UnitBookActivity;
import com.privetia.junior.explain.ExamExplainUnitActivity;
import com.privetia.junior.explain.ExplainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 中考专题复习 tab: the explanation cells, the 必背 cells, the saved highlights. */
@RunWith(RobolectricTestRunner.class)
public class ExamTabTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own driver.
     */
    private final TabDriver driver = new TabDriver();
    private HomeGroupActivity home;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        home = driver.startHome(R.id.main_group_bottombar_layout02);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * findViewById runs on every call, so after the tab is rebuilt the helper returns the new
     * grid, not a stale one.
     */
    private AdapterView<?> grid(int id) {
        return (AdapterView<?>) home.findViewById(id);
    }

    private static String title(ListView list, int position, int id) {
        return TabDriver.text(TabDriver.item(list, position), id).getText().toString();
    }

    @Test
    public void cellListsUnitsAndUnitShowsItsExplanation() throws Exception {
        TabDriver.item(grid(R.id.group_exam_gridview01), 3).performClick(); // 修改病句
        ExamExplainUnitActivity units = TabDriver.next(home, ExamExplainUnitActivity.class);
        ListView list = (ListView) units.findViewById(R.id.unit_listview);
        // Three units, read from position 0 to 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("成分残缺", title(list, 0, R.id.item_unit_textview));
        assertEquals("语序不当", title(list, 2, R.id.item_unit_textview));

        // Position 1 is the middle unit. Its explanation view holds the title, a newline and then
        // the text.
        TabDriver.item(list, 1).performClick();
        ExplainTabActivity explain = TabDriver.next(units, ExplainTabActivity.class);
        assertEquals("搭配不当", ((TextView) explain.findViewById(R.id.topbar_text)).getText().toString());
        assertEquals("搭配不当\n主语和谓语、动词和宾语要能搭配，可以说“提高水平”，不能说“提高面貌”。",
                ((TextView) explain.findViewById(R.id.explain_text_tv)).getText().toString());
    }

    @Test
    public void bibeiCellOpensUnitBookWithItsUnits() throws Exception {
        TabDriver.item(grid(R.id.group_exam_gridview02), 0).performClick(); // 新课标必背-诗词
        UnitBookActivity units = TabDriver.next(home, UnitBookActivity.class);
        ListView list = (ListView) units.findViewById(R.id.unit_listview);
        // 41 units, so position 40 is the last.
        assertEquals(41, list.getAdapter().getCount());
        assertEquals("观沧海", title(list, 0, R.id.item_unit_textview));
        assertEquals("曹操", title(list, 0, R.id.item_unit_author));
        assertEquals("行路难", title(list, 40, R.id.item_unit_textview));
    }

    @Test
    public void lastCellAndUnitStayHighlighted() throws Exception {
        int blue = home.getResources().getColor(R.color.common_blue_color);
        int normal = home.getResources().getColor(R.color.common_txt_color);
        // grid 1 numbers its explanation cells from position 2: 古诗默写 (9) is gu term 7
        TabDriver.item(grid(R.id.group_exam_gridview02), 9).performClick();
        // peekNextStartedActivity leaves the intent queued, so the same intent can build the
        // activity a second time below.
        Intent intent = shadowOf(home).peekNextStartedActivity();
        ActivityController<ExamExplainUnitActivity> first =
                Robolectric.buildActivity(ExamExplainUnitActivity.class, intent).setup();
        ListView list = (ListView) first.get().findViewById(R.id.unit_listview);
        assertEquals("理解性默写", title(list, 1, R.id.item_unit_textview));
        TabDriver.item(list, 1).performClick();
        // The first instance is fully destroyed before the second is built, so the second can only
        // know the tapped row from saved state.
        first.pause().stop().destroy();

        ListView again = (ListView) Robolectric.buildActivity(ExamExplainUnitActivity.class, intent)
                .setup().get().findViewById(R.id.unit_listview);
        assertEquals(blue, TabDriver.text(TabDriver.item(again, 1), R.id.item_unit_textview).getCurrentTextColor());
        // Only the tapped row is blue; its neighbour at position 0 is not.
        assertNotEquals(blue, TabDriver.text(TabDriver.item(again, 0), R.id.item_unit_textview).getCurrentTextColor());

        // the tab built again keeps the tapped cell blue, in its own grid only
        home.findViewById(R.id.main_group_bottombar_layout01).performClick();
        // Tapping tab 1 and then tab 2 rebuilds this tab's views, so the colours below come from
        // stored state.
        home.findViewById(R.id.main_group_bottombar_layout02).performClick();
        assertEquals(blue, TabDriver.text(TabDriver.item(grid(R.id.group_exam_gridview02), 9), R.id.item_textview).getCurrentTextColor());
        // Position 8, next to the tapped cell, keeps the normal colour.
        assertEquals(normal, TabDriver.text(TabDriver.item(grid(R.id.group_exam_gridview02), 8), R.id.item_textview).getCurrentTextColor());
        // A cell in the third grid stays normal, so the highlight does not spread to other grids.
        assertEquals(normal, TabDriver.text(TabDriver.item(grid(R.id.group_exam_gridview03), 1), R.id.item_textview).getCurrentTextColor());
    }
}
