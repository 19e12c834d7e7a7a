/*
 * Reads idioms from a SQLite file at the directory CommonUtil returns, joined with the database
 * name from Constant. The file is opened by open and closed by close. queryIdiomDetail fills a
 * whole bean for an exact idiom match, and queryIdiomList returns beans holding only idiom and
 * pinyin for rows whose idiom starts with the given text. Both read columns by position from index
 * 1, so they rely on the table's column order. When the database failed to open they show a toast
 * and return null, and they also return null when nothing matches.
 */
package com.privetia.junior.idiom;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.privetia.junior.R;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;

import java.util.ArrayList;

public class IdiomDataHelper {

    private static final String TAG = "MyDataBaseAdapter";

    /**
     * Kept from open for the toasts shown when the database is missing.
     */
    private Context mContext = null;

    private SQLiteDatabase mSQLiteDatabase = null;

    /**
     * Any exception while opening is swallowed and leaves mSQLiteDatabase null, which each query
     * method checks before use.
     */
    public void open(Context context) throws SQLException {
        mContext = context;
        try {
            mSQLiteDatabase = SQLiteDatabase.openDatabase(CommonUtil
                    .getIdiomFilePath(context)
                    + "/" + Constant.DB_DB_IDIOM, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing when open failed and left the database null.
     */
    public void close() {
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.close();
        }
    }

    public IdiomBean queryIdiomDetail(String searchStr) {
        if (mSQLiteDatabase == null) {
            Toast.makeText(
                    mContext,
                    mContext.getResources().getString(R.string.db_open_failed),
                    200).show();
            return null;
        }
        IdiomBean dictWord = new IdiomBean();

        // A distinct query over all columns, with the idiom bound as an argument for an exact
        // match.
        Cursor cursor = mSQLiteDatabase.query(true, Constant.IDIOM_TABLE_NAME, null,
                "idiom=?", new String[]{searchStr}, null, null, null, null);

        // If several rows match, each pass overwrites the same bean, so the last row's values are
        // returned.
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                dictWord.setIdiom(cursor.getString(1));
                dictWord.setPinyin(cursor.getString(2));
                dictWord.setExplain(cursor.getString(3));
                dictWord.setChuchu(cursor.getString(4));
                dictWord.setJinyici(cursor.getString(5));
                dictWord.setFanyici(cursor.getString(6));
                dictWord.setExample(cursor.getString(7));
                dictWord.setChang_yong_cheng_du(cursor.getString(8));
                dictWord.setGan_qing_se_cai(cursor.getString(9));
                dictWord.setYong_fa(cursor.getString(10));
                dictWord.setJie_gou(cursor.getString(11));
                dictWord.setNian_dai(cursor.getString(12));
                dictWord.setZheng_yin(cursor.getString(13));
                dictWord.setBian_xing(cursor.getString(14));
                dictWord.setEnglish_explain(cursor.getString(15));
                dictWord.setStory(cursor.getString(16));
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        return dictWord;
    }

    /**
     * 根据条件查询成语列表
     */
    public ArrayList<IdiomBean> queryIdiomList(String searchStr) {
        if (mSQLiteDatabase == null) {
            Toast.makeText(
                    mContext,
                    mContext.getResources().getString(R.string.db_open_failed),
                    200).show();
            return null;
        }
        ArrayList<IdiomBean> dictWordList = new ArrayList<IdiomBean>();
        // Appends % so LIKE matches idioms beginning with the input; for example, "xy" becomes
        // "xy%". A % or _ inside the input also acts as a wildcard.
        Cursor cursor = mSQLiteDatabase.query(true, Constant.IDIOM_TABLE_NAME, null, "idiom like ?", new String[]{searchStr + "%"}, null, null, null, null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                IdiomBean bean = new IdiomBean();
                bean.setIdiom(cursor.getString(1));
                bean.setPinyin(cursor.getString(2));
                dictWordList.add(bean);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // No match gives null rather than an empty list, and the activity's adapter treats
            // both as zero rows.
            return null;
        }

        return dictWordList;
    }
}
