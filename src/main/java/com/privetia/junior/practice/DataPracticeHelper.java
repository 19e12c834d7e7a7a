/*
 * Reads the practice questions of one term and unit from a local SQLite file. Callers call open,
 * then queryPractice, then close. If open could not open the file, the database field stays null
 * and queries return an empty list instead of failing. Each row becomes a Practice holding the
 * question, four options, the answer, the explanation and the error note.
 */
package com.privetia.junior.practice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privetia.junior.common.Constant;

import java.io.File;
import java.util.ArrayList;

/**
 * 只读打开练习题库 WORDS_DIR_PATH/chinese_junior15_02.db（启动时由 DataBaseFactory 复制）。
 * 打开失败时 mSQLiteDatabase 为空，查询返回空列表。
 */
public class DataPracticeHelper {
	private SQLiteDatabase mSQLiteDatabase = null;

	public void open(Context context) {
		try {
			// With no data directory known, the helper stays closed and later queries return empty
			// lists.
			if (Constant.WORDS_DIR_PATH == null) {
				return;
			}
			String path = Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_PRACTICE;
			if (!new File(path).exists()) {
				return;
			}
			// NO_LOCALIZED_COLLATORS lets the file open without Android's locale metadata table;
			// read-only means nothing is ever written to it.
			mSQLiteDatabase = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
			// Any open failure leaves the helper in the closed state instead of propagating.
			mSQLiteDatabase = null;
		}
	}

	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
			// Cleared so a second close does nothing.
			mSQLiteDatabase = null;
		}
	}

	/** 某册某单元的全部练习题，按 _id 排序 **/
	public ArrayList<Practice> queryPractice(int term, int unit) {
		ArrayList<Practice> list = new ArrayList<>();
		if (mSQLiteDatabase == null) {
			return list;
		}
		Cursor cursor = null;
		try {
			// Term and unit are bound as strings, and rows are ordered by the id column so
			// questions keep their stored order.
			cursor = mSQLiteDatabase.query(Constant.DB_TABLE_PRACTICE, null,
					Constant.TABLE_PRACTICE_TERM + "=? and " + Constant.TABLE_PRACTICE_UNIT + "=?",
					new String[] { String.valueOf(term), String.valueOf(unit) },
					null, null, Constant.TABLE_PRACTICE_ID);
			while (cursor.moveToNext()) {
				Practice practice = new Practice();
				practice.question = getString(cursor, Constant.TABLE_PRACTICE_QUESTION);
				practice.options[0] = getString(cursor, Constant.TABLE_PRACTICE_OPTION1);
				practice.options[1] = getString(cursor, Constant.TABLE_PRACTICE_OPTION2);
				practice.options[2] = getString(cursor, Constant.TABLE_PRACTICE_OPTION3);
				practice.options[3] = getString(cursor, Constant.TABLE_PRACTICE_OPTION4);
				practice.answer = getString(cursor, Constant.TABLE_PRACTICE_ANSWER);
				practice.explain = getString(cursor, Constant.TABLE_PRACTICE_EXPLAIN);
				practice.error = getString(cursor, Constant.TABLE_PRACTICE_ERROR);
				list.add(practice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private String getString(Cursor cursor, String column) {
		// Throws when the column is absent, which ends the query through the catch above.
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}
}
