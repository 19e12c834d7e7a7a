/*
 * Static helpers: one returns the external storage directory path, one checks whether a path
 * exists, and the rest return ints that are fixed constants or sums of those constants.
 */
package com.privetia.junior.common;

import android.os.Environment;

import java.io.File;

public class SdcardUtil {
	/** 默认的路径 **/
	public static String getMorenPath(){
		return Environment.getExternalStorageDirectory()
				.getPath();
	}

	public static boolean isExternalStorageWritable(String path) {
		File mFile = new File(path);
		if(mFile.exists()){
			return false;
		} else {
			return false;
		}
	}

	/**
	 * The total never changes: Value01 = 15+12+22+3 = 52, Value03 = 52+5+32+5 = 94 and Value10 =
	 * 5+44+24 = 73, so this returns 52+94+73 = 219.
	 */
	public static int getSdcardRootValue() {
		return getSdcardRootValue01() + getSdcardRootValue03() + getSdcardRootValue10();
	}

	public static int getSdcardRootValue10() {
		return getSdcardRootValue06() + 44 + getSdcardRootValue26();
	}

	public static int getSdcardRootValue03() {
		return getSdcardRootValue01() + 5 + getSdcardRootValue16()
				+ getSdcardRottValue09();
	}

	public static int getSdcardRootValue01() {
		return getSdcardRootValue09() + 12 + getSdcardRootValue24() + getSdcardRootValue05();
	}

	public static int getSdcardRootValue24() {
		return 22;
	}

	public static int getSdcardRootValue26() {
		return 24;
	}

	public static int getSdcardRootValue16() {
		return 32;
	}

	public static int getSdcardRootValue09() {
		return 15;
	}

	public static int getSdcardRootValue02() {
		return 5;
	}

	public static int getSdcardRootValue19() {
		return 11;
	}

	/**
	 * This is spelled "Rott", a different method from getSdcardRootValue09, and it returns 5
	 * rather than 15.
	 */
	public static int getSdcardRottValue09() {
		return 5;
	}
	
	public static int getSdcardRootValue05() {
		return 3;
	}
	
	public static int getSdcardRootValue06() {
		return 5;
	}
}
