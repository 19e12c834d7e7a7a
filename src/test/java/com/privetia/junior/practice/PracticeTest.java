/*
 * Tests PracticeActivity, reached from PlayerBookActivity's practice button or opened directly.
 * setUp resets TestEnv, sets the player's audio length through PlayerTest, makes the temporary
 * folder the store folder and then builds the practice database. One test steps through the demo's
 * three questions: a right answer, a wrong one that shows the right option with 易错 and 解析, the
 * toast past the last question, and a return to an earlier question that keeps its answer. The
 * others check that a textbook unit's questions quote its own text, and that a unit without
 * questions shows the empty text and hides the bottom bar.
 */
package com.privetia.junior.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privetia.junior.R;
import com.privetia.junior.TestEnv;
import com.privetia.junior.book.PlayerBookActivity;
import com.privetia.junior.book.PlayerTest;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.DataBaseFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs every test on a 480 by 1600 dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class PracticeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        PlayerTest.setAudioLength(24000);
        // the store folder and the practice database, as the app's start copies it
        Context ctx = RuntimeEnvironment.getApplication();
        // The store folder is set before initPractice runs, and the rule deletes it after each
        // test.
        Constant.WORDS_DIR_PATH = tmp.getRoot().getAbsolutePath();
        DataBaseFactory.initPractice(ctx);
    }

    private static String text(PracticeActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void fromPlayerAnswerRightThenWrong() throws Exception {
        PlayerBookActivity player = PlayerTest.openDemo();
        player.findViewById(R.id.play_practice).performClick();
        Intent intent = shadowOf(player).getNextStartedActivity();
        // The demo passes term index 11 on to the practice screen.
        assertEquals(11, intent.getIntExtra(Constant.EXTRA_TERM_INDEX, -1));
        PracticeActivity act = Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();

        assertEquals("第1/3题", text(act, R.id.practice_index_tv));
        assertEquals("《出师表》的作者是", text(act, R.id.practice_question_tv));
        act.findViewById(R.id.practice_option1).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.practice_result_tv).getVisibility());
        assertTrue(text(act, R.id.practice_result_tv).startsWith("回答正确！\n[解析]："));
        // Once any option is chosen, the other options are disabled.
        assertFalse("answered once", act.findViewById(R.id.practice_option2).isEnabled());

        act.findViewById(R.id.practice_next_btn).performClick();
        assertEquals("第2/3题", text(act, R.id.practice_index_tv));
        // Moving to a new question hides the previous result.
        assertEquals(View.GONE, act.findViewById(R.id.practice_result_tv).getVisibility());
        act.findViewById(R.id.practice_option1).performClick();
        String result = text(act, R.id.practice_result_tv);
        // A wrong choice names the right option by letter and text.
        assertTrue(result, result.startsWith("回答错误，正确答案：B. 时刻"));
        assertTrue(result.contains("[易错]：") && result.contains("[解析]："));

        act.findViewById(R.id.practice_next_btn).performClick();
        // The first press moves from question 2 to 3. The second press is past the last question,
        // so it only shows the toast and the index stays at 3/3.
        act.findViewById(R.id.practice_next_btn).performClick();
        assertEquals("已是最后一题", ShadowToast.getTextOfLatestToast());
        assertEquals("第3/3题", text(act, R.id.practice_index_tv));

        // back to the answered question: its answer and result are still shown
        act.findViewById(R.id.practice_prev_btn).performClick();
        // Going back restores both the option checked earlier and the exact result text that was
        // saved for that question.
        assertEquals(R.id.practice_option1,
                ((android.widget.RadioGroup) act.findViewById(R.id.practice_options_rg)).getCheckedRadioButtonId());
        assertEquals(result, text(act, R.id.practice_result_tv));
    }

    @Test
    public void textbookUnitAsksAboutItsOwnText() throws Exception {
        // 苏教版 九年级下册, unit 2 (曹刿论战), as UnitBookActivity hands it to the player
        Bundle bundle = new Bundle();
        // Term 5 with unit 2, and the 苏教版 offset, select the unit text. wordPath is an empty new
        // file in the temporary folder, and EXTRA_HAVE_PRACTICE is set so the practice button is
        // in play.
        bundle.putInt(Constant.EXTRA_TERM_INDEX, 5);
        bundle.putInt(Constant.EXTRA_UNIT_INDEX, 2);
        bundle.putString(Constant.EXTRA_UNIT_NAME, "曹刿论战");
        bundle.putInt("termAddValue", Constant.SJB_ZERO_TERM);
        bundle.putInt("wordRawId", R.raw.book_sjb5_02);
        bundle.putString("wordPath", tmp.newFile("5_2").getPath());
        bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, true);
        PlayerBookActivity player = PlayerTest.open(new Intent(RuntimeEnvironment.getApplication(),
                PlayerBookActivity.class).putExtras(bundle));
        player.findViewById(R.id.play_practice).performClick();
        PracticeActivity act = Robolectric.buildActivity(PracticeActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();

        assertEquals("第1/3题", text(act, R.id.practice_index_tv));
        // The first two questions quote 曹刿论战 ("一鼓作气", "彼竭我盈"), so they come from this unit and not
        // from the demo.
        assertTrue(text(act, R.id.practice_question_tv).contains("一鼓作气"));
        act.findViewById(R.id.practice_next_btn).performClick();
        assertEquals("第2/3题", text(act, R.id.practice_index_tv));
        assertTrue(text(act, R.id.practice_question_tv).contains("彼竭我盈"));
    }

    @Test
    public void unitWithoutQuestionsSaysSo() {
        // Opened directly with term 0 and unit 0, which has no questions, and without going
        // through the player.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class)
                .putExtra(Constant.EXTRA_TERM_INDEX, 0).putExtra(Constant.EXTRA_UNIT_INDEX, 0);
        PracticeActivity act = Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, act.findViewById(R.id.practice_empty_tv).getVisibility());
        assertEquals("本单元暂无练习", text(act, R.id.practice_empty_tv));
        // With no questions, the bottom layout that holds the navigation buttons is gone.
        assertEquals(View.GONE, act.findViewById(R.id.practice_bottom_layout).getVisibility());
    }
}
