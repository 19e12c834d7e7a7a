/*
 * Holds one multiple-choice question; getRightIndex turns the 1-based answer string into an option
 * index, and getOptionRight looks up that option's text.
 */
package com.privetia.junior.practice;

import android.content.Context;

/**
 * 一道练习题（表 practice 的一行）。answer 存正确选项的序号 "1".."4"。
 */
public class Practice {
	String question;
	String[] options = new String[4];
	String answer;
	String explain;
	String error;

	/** 正确选项的序号 0..3，answer 不合法时为 -1 **/
	public int getRightIndex() {
		try {
			// "2" gives 1, " 3 " gives 2, "5" gives 4, which is out of range, so -1; a null or
			// non-numeric answer throws and also ends at -1.
			int index = Integer.parseInt(answer.trim()) - 1;
			if (index >= 0 && index < options.length) {
				return index;
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/** 正确选项的文字，空题或答案不合法时为 "" **/
	public String getOptionRight(Context context) {
		int index = getRightIndex();
		if (index == -1 || options[index] == null) {
			return "";
		}
		return options[index];
	}
}
