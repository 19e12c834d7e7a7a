/*
 * Records which term and unit pairs are present in the download table of downloaded.db. Calls go
 * openDownload, then insertDownloadData or wordHaveInDownload, then close; if opening fails or
 * DB_DIR_PATH is null the connection stays null and the other methods return -1 or false instead
 * of throwing.
 */
package com.privetia.junior.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DataDownloadHelper
{
	private Context mContext = null;
	private SQLiteDatabase mSQLiteDatabase = null;

	public void openDownload(Context mContext) throws SQLException
	{
		try
		{
			if (Constant.DB_DIR_PATH == null)
			{
				return;
			}
			String path = Constant.DB_DIR_PATH + "/"
					+ Constant.DB_DB_NAME_DOWNLOAD;
			mSQLiteDatabase = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e)
		{
		}
	}

	public void close()
	{
		try
		{
			if (mSQLiteDatabase != null)
			{
				mSQLiteDatabase.close();
			}
		} catch (Exception e)
		{
			mSQLiteDatabase = null;
		}
	}

	public long insertDownloadData(int term, int unitNo)
	{
		try
		{
			if (mSQLiteDatabase == null)
			{
				return -1;
			}

			// Return codes: -1 when no database is open or an exception occurs, 200 when the pair
			// is already stored, otherwise the row id from insert, which is itself -1 on failure.
			if (wordHaveInDownload(term, unitNo))
			{
				return 200;
			}

			ContentValues initialValues = new ContentValues();
			initialValues.put(Constant.TABLE_DOWNLOAD_TERM, term);
			initialValues.put(Constant.TABLE_DOWNLOAD_UNIT, unitNo);
			return mSQLiteDatabase.insert(Constant.DB_TABLE_DOWNLOAD,
					Constant.TABLE_DOWNLOAD_KEY_ID, initialValues);
		} catch (Exception e)
		{
		}

		return -1;
	}

	public boolean wordHaveInDownload(int term, int unit)
	{
		try
		{
			if (mSQLiteDatabase == null)
			{
				return false;
			}
			String strQuery = "select * from " + Constant.DB_TABLE_DOWNLOAD
					+ " where term=" + term + " and unit=" + unit
					+ " limit 1";
			// With "limit 1" the count is only 0 or 1, telling whether at least one matching row
			// exists.
			Cursor c = mSQLiteDatabase.rawQuery(strQuery, null);
			if (c.getCount() == 0)
			{
				c.close();
				return false;
			}

			c.close();
			return true;
		} catch (Exception e)
		{
		}
		
		return false;
	}
}
