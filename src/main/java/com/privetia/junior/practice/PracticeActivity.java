/*
 * Shows one term and unit's questions one at a time. onCreate reads the whole list through
 * DataPracticeHelper and closes it at once. An empty list shows only the empty message and returns
 * before the views are wired. The chosen array holds each question's answer, -1 while unanswered.
 * showPractice redraws the current question entirely from curIndex and chosen, so moving back
 * shows earlier answers with their results.
 */
package com.privetia.junior.practice;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.PrefUtil;

import java.util.ArrayList;

/***
 * 课后练习：一次一道选择题，选后显示对错和解析
 */
public class PracticeActivity extends BaseActivity implements OnClickListener {
	private static final String[] OPTION_TAGS = { "A", "B", "C", "D" };
	private static final int[] OPTION_IDS = { R.id.practice_option1,
			R.id.practice_option2, R.id.practice_option3, R.id.practice_option4 };

	private ArrayList<Practice> practiceList;
	// 每道题选中的选项，-1 为未作答
	private int[] chosen;
	/**
	 * Starts at 0, the first question; onClick keeps it within the list.
	 */
	private int curIndex;
	private TextView indexTv, questionTv, resultTv;
	private RadioGroup optionsRg;
	private RadioButton[] optionBtns = new RadioButton[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice);
		setTopbarTitle("课后练习");

		Bundle bundle = getIntent().getExtras();
		// Assumes the intent carries extras; a missing key reads as 0.
		int term = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		int unit = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		DataPracticeHelper helper = new DataPracticeHelper();
		helper.open(mContext);
		practiceList = helper.queryPractice(term, unit);
		// Closed right after the query, since every row is already held in practiceList.
		helper.close();

		// Returning here means initView never runs and chosen stays null, so nothing else on this
		// screen is used when there are no questions.
		if (practiceList.size() == 0) {
			findViewById(R.id.practice_scroll).setVisibility(View.GONE);
			findViewById(R.id.practice_bottom_layout).setVisibility(View.GONE);
			TextView emptyTv = (TextView) findViewById(R.id.practice_empty_tv);
			emptyTv.setTextColor(normalTextColor);
			emptyTv.setVisibility(View.VISIBLE);
			return;
		}
		// Each question starts unanswered.
		chosen = new int[practiceList.size()];
		for (int i = 0; i < chosen.length; i++) {
			chosen[i] = -1;
		}
		initView();
		showPractice();
	}

	private void initView() {
		int textSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
		indexTv = (TextView) findViewById(R.id.practice_index_tv);
		questionTv = (TextView) findViewById(R.id.practice_question_tv);
		// Question text is one size larger and the result one size smaller than the options; with
		// size 16 that gives 17, 15 and 16.
		questionTv.setTextSize(textSize + 1);
		questionTv.setTextColor(normalTextColor);
		resultTv = (TextView) findViewById(R.id.practice_result_tv);
		resultTv.setTextSize(textSize - 1);
		optionsRg = (RadioGroup) findViewById(R.id.practice_options_rg);
		for (int i = 0; i < 4; i++) {
			optionBtns[i] = (RadioButton) findViewById(OPTION_IDS[i]);
			optionBtns[i].setTextSize(textSize);
			optionBtns[i].setTextColor(normalTextColor);
			optionBtns[i].setOnClickListener(this);
		}
		findViewById(R.id.practice_prev_btn).setOnClickListener(this);
		findViewById(R.id.practice_next_btn).setOnClickListener(this);
	}

	/** 显示当前题目，已作答的题同时显示结果 **/
	private void showPractice() {
		Practice practice = practiceList.get(curIndex);
		indexTv.setText("第" + (curIndex + 1) + "/" + practiceList.size() + "题");
		questionTv.setText(practice.question);
		// Clears the previous question's check before the current state is applied.
		optionsRg.clearCheck();
		for (int i = 0; i < 4; i++) {
			optionBtns[i].setText(OPTION_TAGS[i] + ". " + practice.options[i]);
			// Options stay clickable only until the question is answered, which makes each answer
			// final.
			optionBtns[i].setEnabled(chosen[curIndex] == -1);
		}
		if (chosen[curIndex] == -1) {
			resultTv.setVisibility(View.GONE);
		} else {
			// Restores the earlier choice when returning to an answered question.
			optionBtns[chosen[curIndex]].setChecked(true);
			showResult(practice, chosen[curIndex]);
		}
	}

	private void showResult(Practice practice, int choice) {
		int right = practice.getRightIndex();
		String text;
		// With an unreadable answer, right is -1 and no choice 0..3 can match, so the result is
		// always wrong and no option letter is shown.
		if (choice == right) {
			text = "回答正确！";
			resultTv.setTextColor(selectTextColor);
		} else {
			// For right = 1 this reads "...B. " followed by option B's text.
			text = "回答错误，正确答案：" + (right == -1 ? "" : OPTION_TAGS[right] + ". ")
					+ practice.getOptionRight(mContext);
			if (practice.error != null && practice.error.length() > 0) {
				text += "\n[易错]：" + practice.error;
			}
			resultTv.setTextColor(getResources().getColor(R.color.red));
		}
		if (practice.explain != null && practice.explain.length() > 0) {
			text += "\n[解析]：" + practice.explain;
		}
		resultTv.setText(text);
		resultTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.practice_prev_btn:
			if (curIndex == 0) {
				showToast("已是第一题");
			} else {
				curIndex--;
				showPractice();
			}
			break;
		case R.id.practice_next_btn:
			if (curIndex == practiceList.size() - 1) {
				showToast("已是最后一题");
			} else {
				curIndex++;
				showPractice();
			}
			break;
		default:
			// 点击选项：每题只能作答一次
			for (int i = 0; i < 4; i++) {
				// The unanswered check ignores clicks on an answered question even if a button
				// still receives one.
				if (v.getId() == OPTION_IDS[i] && chosen[curIndex] == -1) {
					chosen[curIndex] = i;
					showPractice();
				}
			}
			break;
		}
	}
}
