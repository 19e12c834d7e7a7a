/*
 * Wraps one SharedPreferences object behind static getters and savers keyed by string constants,
 * for settings, flags, counters, account fields and per-list positions. Each accessor calls
 * getInstance first, directly or through an overload, so callers never need to set the class up
 * beforehand. Getters return a fixed default when a key is absent, and the default differs by key:
 * true, false, 0, -1 or null each mean "never saved" for their own keys. Some keys are built at
 * call time by appending an index or string to a prefix, which gives one stored entry per list,
 * grid or unit.
 */
package com.privetia.junior.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value lives in the one preferences file "pref", opened in private mode. Each save
 * uses commit(), which writes to disk on the calling thread before it returns. Its success flag is
 * ignored.
 */
public class PrefUtil {
	/**
	 * These strings are the stored identifiers. Changing one makes existing installs read the
	 * default, because their data stays under the old name.
	 */
	private static String PREF = "pref";
	private static String UDID = "udid";
	private static String USERNAME = "username";
	private static String PASSWORD = "password";
	private static String POINTS = "points";
	/**
	 * The public keys are reachable from any class together with the public preferences field.
	 * IS_PRE_START_APP and IS_SHOW_NEW_KETANGBANG have a getter here but no saver.
	 */
	public static String POINT_SPEND_FAILED = "pointsSpendFailed";
	public static String PAY_FAILED_CHANNEL = "failedChannel";
	public static String PAY_FAILED_ORDERNUMBER = "failedOrderNumber";
	public static String PAY_FAILED_MONEY = "failedMoney";
	public static String UNIQUE_STR = "unique_str";
	public static String IS_FIRST_START_APP = "start_app20";
	public static String CREATE_INTO_TIME = "createintime";
	public static String IS_PRE_START_APP = "start_app16";
	public static String DOWNLOAD_COUNT_BOOK_RJB = "downloadcount_word_book";
	public static String CLICK_GRIDINDEX_EXAM = "clickindexexam";
	public static String CLICK_GRIDINDEX_LANG = "clickindexlang";
	public static String IS_CLICK_NEW = "clicknew17_01";
	public static String URL_IP_USE = "url_ip_use09";
	public static String IS_NIGHT = "night_day";
	public static String IS_PUSH_ALIAN_SETED = "pushAlian";
	public static String IS_FIRST_OPEN_PLAY_BOOK = "firstopenplay_book";
	public static String IS_SHOW_LANG_MAIN_TIP = "lang_main_tip";
	public static String IS_SHOW_NEW_KETANGBANG = "ketangbang_new";
	public static String IS_SHOW_NEW_KETANGBANG02 = "ketangbang_new02";
	public static String IS_USE_DEMO = "usedemo";
	public static String IS_SHOW_YINSI_SHENGMING = "yinsi_shengming";
	public static String IDIOM_HISTORY = "idiom_history";
	public static String PLAY_TEXT_SIZE = "textsize";
	public static String PLAY_STYLE = "playStyle";
	public static String ROOT_PATH = "root_path";
	public static String TEST_TEMP = "testtempwx";
	/**
	 * Null until the first accessor runs. After that it holds the file opened through whichever
	 * Context came first, and later contexts are not used. Being public and non-final, it can be
	 * reassigned from outside, and getInstance only reopens the file if it finds null.
	 */
	public static SharedPreferences preferences;
	public static String IS_SHOW_CHANGE_VERSION = "versionChange";
	public static String IS_SHOW_NEW_VERSION_TIP_IV = "showVersionNewIv";
	public static String PLAY_STOP_TIME = "play_stop_time";
	public static String IS_CLICK_FEEDBACK_DIALOG = "feedback_dialog";
	public static String CLICK_EXIT_DIALOG_MONTH = "exit_month";
	public static String BOOK_VERSION = "book_version";
	public static String MORE_APP_NEW = "more_app";
	public static String MORE_MOVE_NEW = "move_new";
	public static String PRACTICE_OPERATE = "practice_operate";
	public static String IS_SHOW_EXPLAIN = "showExplain";
	
	/**
	 * Despite its name it returns nothing and only fills the static field. The null check takes no
	 * lock, so two threads on first use may both call getSharedPreferences. For the same name in
	 * one process that call yields the same object, so the field ends up equivalent.
	 */
	public static void getInstance(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		}
	}
	
	public static String get_ROOT_PATH(Context context) {
		getInstance(context);
		// No default is supplied, so null means no path has been saved and the caller must choose
		// its own fallback.
		return preferences.getString(ROOT_PATH, null);
	}

	public static void save_ROOT_PATH(Context context, String path) {
		getInstance(context);
		preferences.edit().putString(ROOT_PATH, path).commit();
	}
	
	public static int get_BOOK_VERSION(Context context) {
		getInstance(context);
		return preferences.getInt(BOOK_VERSION, 0);
	}

	public static void save_BOOK_VERSION(Context context, int mBookVerson) {
		getInstance(context);
		preferences.edit().putInt(BOOK_VERSION, mBookVerson).commit();
	}
	
	public static int get_CREATE_INTO_TIMES(Context context) {
		getInstance(context);
		return preferences.getInt(CREATE_INTO_TIME, 0);
	}
	
	/**
	 * Reads, adds one and writes back. A stored 3 becomes 4, and a missing key counts from 0, so
	 * the first call stores 1. Two threads calling this together can read the same value and store
	 * the same count.
	 */
	public static void save_CREATE_INTO_TIMES(Context context) {
		getInstance(context);
		int times = preferences.getInt(CREATE_INTO_TIME, 0) + 1;
		preferences.edit().putInt(CREATE_INTO_TIME, times).commit();
	}

	/**
	 * Overwrites the counter outright. For example, storing 0 makes the next increment store 1.
	 */
	public static void save_CREATE_INTO_TIMES(Context context, int times) {
		getInstance(context);
		preferences.edit().putInt(CREATE_INTO_TIME, times).commit();
	}
	
	public static int get_DOWNLOAD_COUNT_BOOK_RJB(Context context) {
		getInstance(context);
		return preferences.getInt(DOWNLOAD_COUNT_BOOK_RJB, 0);
	}

	public static void save_DOWNLOAD_COUNT_BOOK_RJB(Context context,
			int downCount) {
		getInstance(context);
		preferences.edit().putInt(DOWNLOAD_COUNT_BOOK_RJB, downCount).commit();
	}
	
	/**
	 * The grid id is appended to the key, so grid 5 uses "clickindexexam5". A result of -1 tells
	 * the caller no index was saved for that grid.
	 */
	public static int get_CLICK_GRIDINDEX_EXAM(Context context, int gridId) {
		getInstance(context);
		return preferences.getInt(CLICK_GRIDINDEX_EXAM + gridId, -1);
	}
	
	public static void save_CLICK_GRIDINDEX_EXAM(Context context, int gridId, int index) {
		getInstance(context);
		preferences.edit().putInt(CLICK_GRIDINDEX_EXAM + gridId, index).commit();
	}
	
	/**
	 * Unlike the exam variant, this is one shared entry rather than one per grid.
	 */
	public static int get_CLICK_GRIDINDEX_LANG(Context context) {
		getInstance(context);
		return preferences.getInt(CLICK_GRIDINDEX_LANG, -1);
	}
	
	public static void save_CLICK_GRIDINDEX_LANG(Context context, int index) {
		getInstance(context);
		preferences.edit().putInt(CLICK_GRIDINDEX_LANG, index).commit();
	}
	
	public static String get_URL_IP_USE(Context context) {
		getInstance(context);
		// A fixed URL is returned until save_URL_IP_USE stores another. The fallback itself is
		// never written to the file.
		return preferences.getString(URL_IP_USE, "http://203.0.113.10:8080");
	}
	
	public static void save_URL_IP_USE(Context context, String url) {
		getInstance(context);
		preferences.edit().putString(URL_IP_USE, url).commit();
	}
	
	public static boolean get_IS_NIGHT(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_NIGHT, false);
	}
	
	public static void save_IS_NIGHT(Context context, boolean state) {
		getInstance(context);
		preferences.edit().putBoolean(IS_NIGHT, state).commit();
	}
	
	public static String get_IDIOM_HISTORY(Context context) {
		getInstance(context);
		return preferences.getString(IDIOM_HISTORY, null);
	}
	
	public static void save_IDIOM_HISTORY(Context context, String value) {
		getInstance(context);
		preferences.edit().putString(IDIOM_HISTORY, value).commit();
	}
	
	public static boolean get_IS_SHOW_YINSI_SHENGMING(Context context) {
		getInstance(context);
		// Defaults to true, so a fresh install gets true here until false is saved.
		return preferences.getBoolean(IS_SHOW_YINSI_SHENGMING, true);
	}
	
	public static void save_IS_SHOW_YINSI_SHENGMING(Context context, boolean state) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_YINSI_SHENGMING, state).commit();
	}
	
	public static String get_TEST_TEMP(Context context) {
		getInstance(context);
		// A fixed string is returned while nothing is saved under this key.
		return preferences.getString(TEST_TEMP, "testuser2015");
	}
	
	public static void save_TEST_TEMP(Context context, String value) {
		getInstance(context);
		preferences.edit().putString(TEST_TEMP, value).commit();
	}
	
	/**
	 * The file holds an index rather than a size: 0 small, 1 middle, 2 large and 3 too big, each
	 * mapped to a Constant value. A missing key reads as 1 and so gives middle, and any other
	 * stored number, say 7, also gives middle.
	 */
	public static int get_PLAY_TEXT_SIZE(Context context) {
		getInstance(context);
		int textSize = preferences.getInt(PLAY_TEXT_SIZE, 1);
		if(textSize == 0){
			return Constant.FONT_SIZE_SMALL;
		} else if(textSize == 1){
			return Constant.FONT_SIZE_MIDDLE;
		} else if(textSize == 2){
			return Constant.FONT_SIZE_LARGE;
		} else if(textSize == 3){
			return Constant.FONT_SIZE_TOO_BIG;
		} else {
			return Constant.FONT_SIZE_MIDDLE;
		}
	}
	
	/**
	 * Takes the raw index 0 to 3. Passing back a value returned by get_PLAY_TEXT_SIZE would store
	 * a Constant size, which the getter then maps to middle unless that size is itself 0 to 3.
	 */
	public static void save_PLAY_TEXT_SIZE(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(PLAY_TEXT_SIZE, value).commit();
	}
	
	public static int get_PLAY_STYLE(Context context) {
		getInstance(context);
		return preferences.getInt(PLAY_STYLE, 0);
	}
	
	public static void save_PLAY_STYLE(Context context, int value) {
		getInstance(context);
		preferences.edit().putInt(PLAY_STYLE, value).commit();
	}
	
	public static boolean get_IS_PRE_START_APP(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_PRE_START_APP, true);
	}
	
	public static boolean get_IS_CLICK_NEW(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_CLICK_NEW, true);
	}
	
	public static void save_IS_CLICK_NEW(Context context, boolean state) {
		getInstance(context);
		preferences.edit().putBoolean(IS_CLICK_NEW, state).commit();
	}
	
	/**
	 * Stays true until save_IS_FIRST_START_APP writes false, so both a fresh install and wiped app
	 * data read as a first start.
	 */
	public static boolean get_IS_FIRST_START_APP(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_FIRST_START_APP, true);
	}
	
	public static void save_IS_FIRST_START_APP(Context context,
			boolean isFirstStartApp) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_START_APP, isFirstStartApp)
				.commit();
	}
	
	public static boolean get_IS_FIRST_OPEN_PLAY_BOOK(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_FIRST_OPEN_PLAY_BOOK, true);
	}
	
	public static void save_IS_FIRST_OPEN_PLAY_BOOK(Context context, boolean state) {
		getInstance(context);
		preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_BOOK, state).commit();
	}

	public static String getUUID(Context context) {
		getInstance(context);
		return preferences.getString(UDID, null);
	}

	public static void saveUUID(Context context, String udid) {
		getInstance(context);
		preferences.edit().putString(UDID, udid).commit();
	}

	public static String getUsername(Context context) {
		getInstance(context);
		return preferences.getString(USERNAME, null);
	}

	public static void saveUsername(Context context, String username) {
		getInstance(context);
		preferences.edit().putString(USERNAME, username).commit();
	}

	/** The MD5 form (CommonUtil.getMD5Pwd) that savePassword keeps; the plain password is never stored. */
	public static String getPassword(Context context) {
		getInstance(context);
		return preferences.getString(PASSWORD, null);
	}

	/**
	 * A null password is put as null, which SharedPreferences treats as removing the key, so
	 * getPassword returns null afterwards. Any other value is hashed before it is stored.
	 */
	public static void savePassword(Context context, String password) {
		getInstance(context);
		preferences.edit().putString(PASSWORD, password == null ? null : CommonUtil.getMD5Pwd(password)).commit();
	}

	/**
	 * Zero stands both for a missing key and for a saved zero, and the two cannot be told apart.
	 */
	public static int getPoints(Context context) {
		getInstance(context);
		return preferences.getInt(POINTS, 0);
	}

	public static void savePoints(Context context, int points) {
		getInstance(context);
		preferences.edit().putInt(POINTS, points).commit();
	}

	/**
	 * The int and String overloads share the prefix, so key 3 and key "3" read and write the same
	 * entry, "listScollIndex3". 0 is returned when nothing is saved.
	 */
	public static int getListViewScrollIndex(Context context, int keyIdex) {
		getInstance(context);
		return preferences.getInt("listScollIndex" + keyIdex, 0);
	}

	public static int getListViewScrollIndex(Context context, String key) {
		getInstance(context);
		return preferences.getInt("listScollIndex" + key, 0);
	}

	public static void saveListViewScrollIndex(Context context, int keyIdex,
			int scrollIndex) {
		getInstance(context);
		preferences.edit()
				.putInt("listScollIndex" + keyIdex, scrollIndex).commit();
	}

	public static void saveListViewScrollIndex(Context context, String key,
			int scrollIndex) {
		getInstance(context);
		preferences.edit().putInt("listScollIndex" + key, scrollIndex).commit();
	}
	
	/**
	 * Turns the index into text and reuses the String form, so both overloads share the entries
	 * named "lastUnitIndex" plus the key.
	 */
	public static int getUnitLastClickIndex(Context context, int keyIndex) {
		return getUnitLastClickIndex(context, "" + keyIndex);
	}

	/**
	 * -1 means no unit index is stored for this key, which keeps 0 free to be a real first index.
	 */
	public static int getUnitLastClickIndex(Context context, String key) {
		getInstance(context);
		return preferences.getInt("lastUnitIndex" + key, -1);
	}

	public static void saveUnitLastClickIndex(Context context, int keyIndex,
			int lastIndex) {
		saveUnitLastClickIndex(context, "" + keyIndex, lastIndex);
	}
	
	public static void saveUnitLastClickIndex(Context context, String key,
			int lastIndex) {
		getInstance(context);
		preferences.edit().putInt("lastUnitIndex" + key, lastIndex).commit();
	}
	
	public static boolean get_MORE_MOVE_NEW(Context context) {
		getInstance(context);
		return preferences.getBoolean(MORE_MOVE_NEW, true);
	}
	
	public static void save_MORE_MOVE_NEW(Context context, boolean state) {
		getInstance(context);
		preferences.edit().putBoolean(MORE_MOVE_NEW, state).commit();
	}

	public static boolean get_MORE_APP_NEW(Context context) {
		getInstance(context);
		return preferences.getBoolean(MORE_APP_NEW, true);
	}

	public static void save_MORE_APP_NEW(Context context, boolean hasNew) {
		getInstance(context);
		preferences.edit().putBoolean(MORE_APP_NEW, hasNew).commit();
	}
	
	public static boolean get_PRACTICE_OPERATE(Context context) {
		getInstance(context);
		return preferences.getBoolean(PRACTICE_OPERATE, true);
	}
	
	public static void save_PRACTICE_OPERATE(Context context, boolean state) {
		getInstance(context);
		preferences.edit().putBoolean(PRACTICE_OPERATE, state).commit();
	}
	
	public static boolean get_IS_SHOW_EXPLAIN(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_EXPLAIN, true);
	}
	
	public static void save_IS_SHOW_EXPLAIN(Context context, boolean state) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_EXPLAIN, state).commit();
	}

	public static int getPOINT_SPEND_FAILED(Context context) {
		getInstance(context);
		return preferences.getInt(POINT_SPEND_FAILED, 0);
	}

	public static void savePOINT_SPEND_FAILED(Context context,
			int failedPoints) {
		getInstance(context);
		preferences.edit()
				.putInt(POINT_SPEND_FAILED, failedPoints).commit();
	}

	public static String get_UNIQUE_STR(Context context) {
		getInstance(context);
		return preferences.getString(UNIQUE_STR, null);
	}

	public static void save_UNIQUE_STR(Context context,
			String unique_str) {
		getInstance(context);
		preferences.edit()
				.putString(UNIQUE_STR, unique_str).commit();
	}
	
	/**
	 * Defaults to true, so the flag reads as on until save_IS_USE_DEMO stores false.
	 */
	public static boolean get_IS_USE_DEMO(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_USE_DEMO, true);
	}

	public static void save_IS_USE_DEMO(Context context,
			boolean isUseDemo) {
		getInstance(context);
		preferences.edit()
				.putBoolean(IS_USE_DEMO, isUseDemo).commit();
	}

	/**
	 * Channel, order number and money are separate keys, each saved by its own commit. A caller
	 * saving all three makes three writes, and a reader in between may see some values updated and
	 * others not.
	 */
	public static String get_PAY_FAILED_CHANNEL(Context context) {
		getInstance(context);
		return preferences.getString(PAY_FAILED_CHANNEL, null);
	}

	public static void save_PAY_FAILED_CHANNEL(Context context,
			String channel) {
		getInstance(context);
		preferences.edit()
				.putString(PAY_FAILED_CHANNEL, channel).commit();
	}

	public static String get_PAY_FAILED_ORDERNUMBER(Context context) {
		getInstance(context);
		return preferences.getString(PAY_FAILED_ORDERNUMBER, null);
	}

	public static void save_PAY_FAILED_ORDERNUMBER(Context context,
			String orderNumber) {
		getInstance(context);
		preferences.edit()
				.putString(PAY_FAILED_ORDERNUMBER, orderNumber).commit();
	}

	/**
	 * The amount is held as an int, and 0 is returned both when nothing is set and when zero was
	 * saved.
	 */
	public static int get_PAY_FAILED_MONEY(Context context) {
		getInstance(context);
		return preferences.getInt(PAY_FAILED_MONEY, 0);
	}

	public static void save_PAY_FAILED_MONEY(Context context,
			int money) {
		getInstance(context);
		preferences.edit()
				.putInt(PAY_FAILED_MONEY, money).commit();
	}
	
	public static boolean get_IS_SHOW_CHANGE_VERSION(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_CHANGE_VERSION, true);
	}
	
	public static void save_IS_SHOW_CHANGE_VERSION(Context context, boolean state) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_CHANGE_VERSION, state).commit();
	}
	
	public static boolean get_IS_PUSH_ALIAN_SETED(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_PUSH_ALIAN_SETED, false);
	}
	
	public static void save_IS_PUSH_ALIAN_SETED(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_PUSH_ALIAN_SETED, value).commit();
	}
	
	public static boolean get_IS_SHOW_NEW_VERSION_TIP_IV(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_NEW_VERSION_TIP_IV, true);
	}
	
	public static void save_IS_SHOW_NEW_VERSION_TIP_IV(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NEW_VERSION_TIP_IV, value).commit();
	}
	
	/**
	 * Reads the IS_SHOW_NEW_KETANGBANG key, which no method in this class writes, so it gives true
	 * unless other code stored a value through the preferences field.
	 */
	public static boolean get_IS_SHOW_NEW_KETANGBANG_OLD(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_NEW_KETANGBANG, true);
	}
	
	public static boolean get_IS_SHOW_NEW_KETANGBANG02(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_NEW_KETANGBANG02, true);
	}
	
	public static void save_IS_SHOW_NEW_KETANGBANG02(Context context, boolean state) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_NEW_KETANGBANG02, state).commit();
	}
	
	public static boolean get_IS_SHOW_LANG_MAIN_TIP(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_SHOW_LANG_MAIN_TIP, true);
	}
	
	public static void save_IS_SHOW_LANG_MAIN_TIP(Context context, boolean state) {
		getInstance(context);
		preferences.edit().putBoolean(IS_SHOW_LANG_MAIN_TIP, state).commit();
	}
	
	/**
	 * -1 marks that no stop time is saved, so 0 stays a storable time.
	 */
	public static int get_PLAY_STOP_TIME(Context context) {
		getInstance(context);
		return preferences.getInt(PLAY_STOP_TIME, -1);
	}
	
	public static void save_PLAY_STOP_TIME(Context context, int time) {
		getInstance(context);
		preferences.edit().putInt(PLAY_STOP_TIME, time).commit();
	}
	
	public static boolean get_IS_CLICK_FEEDBACK_DIALOG(Context context) {
		getInstance(context);
		return preferences.getBoolean(IS_CLICK_FEEDBACK_DIALOG, true);
	}
	
	public static void save_IS_CLICK_FEEDBACK_DIALOG(Context context, boolean value) {
		getInstance(context);
		preferences.edit().putBoolean(IS_CLICK_FEEDBACK_DIALOG, value).commit();
	}
	
	/**
	 * 0 is returned until a month value is saved.
	 */
	public static int get_CLICK_EXIT_DIALOG_MONTH(Context context) {
		getInstance(context);
		return preferences.getInt(CLICK_EXIT_DIALOG_MONTH, 0);
	}
	
	public static void save_CLICK_EXIT_DIALOG_MONTH(Context context, int month) {
		getInstance(context);
		preferences.edit().putInt(CLICK_EXIT_DIALOG_MONTH, month).commit();
	}
}
