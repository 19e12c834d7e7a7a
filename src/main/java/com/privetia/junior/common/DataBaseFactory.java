/*
 * Copies bundled raw resources (the download-record database, the practice database, the idiom
 * database and a demo audio file) to files on storage, only when the target is missing or, for the
 * practice and idiom files, shorter than 100000 bytes. Each method streams its resource into the
 * file in fixed-size chunks. All four are static synchronized, so they share the class lock and
 * two threads never write a copy at the same time. initDownloaded must run before
 * DataDownloadHelper.openDownload, which opens the file read-write and fails if it is missing.
 */
package com.privetia.junior.common;

import android.content.Context;

import com.privetia.junior.R;
import com.privetia.junior.practice.Practice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseFactory {
	public static synchronized void initDownloaded(Context context) {
		String filePath = Constant.DB_DIR_PATH + "/" + Constant.DB_DB_NAME_DOWNLOAD;
		File dir = new File(Constant.DB_DIR_PATH);
		// mkdir creates only the last directory level, so the parent of DB_DIR_PATH must already
		// exist; otherwise FileOutputStream throws FileNotFoundException, which is only printed,
		// and nothing is copied.
		if (!dir.exists()) {
			dir.mkdir();
		} else {
			if (new File(filePath).exists()) {
				return;
			}
		}
		InputStream inputStream = null;
		OutputStream outStream = null;
		inputStream = context.getResources().openRawResource(R.raw.downloaded);
		try {
			outStream = new FileOutputStream(filePath);

			byte[] buffer = new byte[1024];
			int count = 0;
			// read returns -1 at the end of the stream, ending the loop; each chunk of up to 1024
			// bytes is written with its actual count.
			while ((count = inputStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, count);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file would be kept by the next call because it exists.
			new File(filePath).delete();
		} finally {
			try {
				if (outStream != null) {
					outStream.flush();
					outStream.close();
				}
			} catch (IOException e) {
			}
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}
	
	public static synchronized void initPractice(Context context) {
		String filePath = Constant.WORDS_DIR_PATH + "/" + Constant.DB_DB_PRACTICE;
		// Runs on every call, before the existence check, so it still runs when the copy already
		// exists.
		new Practice().getOptionRight(context);
		File dir = new File(Constant.WORDS_DIR_PATH);
		if (!dir.exists()) {
			dir.mkdir();
		} else {
			File tempFile = new File(filePath);
			if (tempFile.exists()) {
				// a copy that is too small is treated as incomplete and replaced
				if (tempFile.length() < 100000) {
					tempFile.delete();
				} else {
					return;
				}
				
			}
		}
		InputStream inputStream = null;
		OutputStream outStream = null;
		inputStream = context.getResources().openRawResource(
				R.raw.chinese_junior15_02);
		try {
			outStream = new FileOutputStream(filePath);

			byte[] buffer = new byte[2048];

			int count = 0;
			while ((count = inputStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, count);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null) {
					outStream.flush();
					outStream.close();
				}
			} catch (IOException e) {
			}
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}
	
	/** Puts the demo unit's bundled audio (出师表) where the player of CommonUtil.gotoDemo reads it. */
	public static synchronized void initDemo(Context mContext) {
		// The path comes from CommonUtil.getDemoFilePath; no directory is created here, so its
		// parent must already exist.
		File file = new File(CommonUtil.getDemoFilePath(mContext));
		if (file.exists()) {
			return;
		}
		InputStream inputStream = mContext.getResources().openRawResource(R.raw.unit_audio11_33);
		try {
			OutputStream outStream = new FileOutputStream(file);
			byte[] buffer = new byte[2048];
			int count = 0;
			while ((count = inputStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, count);
			}
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A part-written file would pass for the whole audio next time.
			file.delete();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}

	public static synchronized void initIdiom(Context context) {
		String filePath = CommonUtil.getIdiomFilePath(context) + "/" + Constant.DB_DB_IDIOM;
		// Likewise the directory from CommonUtil.getIdiomFilePath must already exist, as only the
		// file is created here.
		File dirFile = new File(filePath);
		if (dirFile.exists()) {
			if (dirFile.length() < 100000) {
				dirFile.delete();
			} else {
				return;
			}
		}
		InputStream inputStream = null;
		OutputStream outStream = null;
		inputStream = context.getResources().openRawResource(R.raw.idiom_db_part);
		try {
			outStream = new FileOutputStream(filePath);
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = inputStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, count);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null) {
					outStream.flush();
					outStream.close();
				}
			} catch (IOException e) {
			}
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}
	
	
}
