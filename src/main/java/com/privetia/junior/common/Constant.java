/*
 * Holds app-wide settings as static fields: storage paths, database file, table and column names,
 * server bases, timeouts, message codes and the keys used to pass values between components.
 * DataBaseFactory and DataDownloadHelper build their file paths from DB_DIR_PATH and
 * WORDS_DIR_PATH joined with the DB_DB_* names, and query tables by the DB_TABLE_* and TABLE_*
 * names. Fields not marked final are shared mutable state: those given no value here stay null
 * until assigned at run time, and any later change is seen by every reader.
 */
package com.privetia.junior.common;

import android.os.Environment;
import android.provider.BaseColumns;

public class Constant
{
	public static final String APP_ID = "1";

	public static final String WX_VALUE = "examplecorp2015";
	
	public static final boolean IS_MY_SELF = false;

	/**
	 * Read only when ROOT_PATH is built, so reassigning it afterwards does not change ROOT_PATH.
	 */
	public static String FILE_ROOT_DIR = "examplecorp_czyw";

	/**
	 * Computed once, when the class is first loaded, as the external storage root plus "/" plus
	 * FILE_ROOT_DIR, and never recomputed.
	 */
	public static final String ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ FILE_ROOT_DIR;

	/**
	 * No initial value, so it is null until set elsewhere; DataDownloadHelper.openDownload returns
	 * without opening anything while it is null, and DataBaseFactory.initDownloaded joins it with
	 * DB_DB_NAME_DOWNLOAD.
	 */
	public static String DB_DIR_PATH;

	/**
	 * Also null until assigned; DataBaseFactory.initPractice creates this directory with a single
	 * mkdir and copies DB_DB_PRACTICE into it.
	 */
	public static String WORDS_DIR_PATH;

	/**
	 * File names of the SQLite databases that DataBaseFactory copies from raw resources; the
	 * practice and idiom copies are replaced when shorter than 100000 bytes.
	 */
	public static final String DB_DB_NAME_DOWNLOAD = "downloaded.db";
	public static final String DB_DB_IDIOM = "idiom_db_part.db";
	public static final String DB_DB_PRACTICE = "chinese_junior15_02.db";

	public static final String DB_TABLE_DOWNLOAD = "download";
	public static final String DB_TABLE_PRACTICE = "practice";
	public static final String IDIOM_TABLE_NAME = "idiomtable";

	public static final int DB_VERSION = 1;
	public static final int DB_VERSION_PRACTICE = 1;

	public static final String URL_IP_FIRST = "http://203.0.113.1:8080";
	public static final String URL_IP_BACKUP = "http://203.0.113.2:8080";
	public static final String URL_IP_THIRD = "http://203.0.113.3:8080";

	/**
	 * Current server base, starting at URL_IP_FIRST; not final, so it can be reassigned to
	 * URL_IP_BACKUP or URL_IP_THIRD at run time and every later reader sees the change.
	 */
	public static String URL_IP = URL_IP_FIRST;
	public static String URL_DIR_ROOT = "/examplecorp_junior";

	/**
	 * Codes 0x01 to 0x0b and 0x0d; together with the MSG_MEDIA_* and MSG_REGISTER_SHOW codes
	 * further down, no two MSG_ values in this class are equal, so one switch on the code can tell
	 * them apart.
	 */
	public static final int MSG_SHOW_DIALOG = 0x01;
	public static final int MSG_CHANGE_PROGRESS = 0x02;
	public static final int MSG_DOWNLOAD_FAILED = 0x03;
	public static final int MSG_DOWNLOAD_SUCCEED = 0x04;
	public static final int MSG_NO_POINTS = 0x05;
	public static final int MSG_CURRENT_MEDIAPLAY_LINE_INDEX = 0x06;
	public static final int MSG_CURRENT_PLAY_PROGRESS = 0x07;
	public static final int MSG_REFRESH_PLAY_LISTVIEW = 0x08;
	public static final int MSG_CANCEL_DIALOG = 0x09;
	public static final int MSG_DISPLAY_START_IMAGE = 0x0a;
	public static final int MSG_CHECK_DOWNLOAD_ALL_BTN_STATE = 0x0b;
	public static final int MSG_DOWNLOAD_RESULT = 0x0d;

	public static final int TERM_TAG_RJB = 0x00;
	public static final int TERM_TAG_YJB = 0x01;
	public static final int TERM_TAG_SJB = 0x02;
	public static final int TERM_TAG_RECITE = 0x03;
	public static final int TERM_TAG_EXAM = 0x04;
	public static final int TERM_TAG_BSD = 0x05;
	public static final int TERM_TAG_LANG = 0x06;
	public static final int TERM_TAG_EXAM_BEISONG = 0x07;

	public static final int RJB_ZERO_TERM = 0;
	public static final int SJB_ZERO_TERM = 100;
	public static final int YWB_ZERO_TERM = 200;
	public static final int LANG_ZERO_TERM = 1000;
	public static final int EXAM_BEISONG_ZERO_TERM = 1300;
	public static final int BSD_ZERO_TERM = 300;

	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_BEISONG;
	public static String STORAGE_PATH_ROOT_PREFIX_SJB;
	public static String STORAGE_PATH_ROOT_PREFIX_YWB;
	public static String STORAGE_PATH_ROOT_PREFIX_LANG;
	public static String STORAGE_PATH_ROOT_PREFIX_BOOKS;
	public static String STORAGE_PATH_ROOT_PREFIX_BSD;

	public static final int SECRET_INT = 0x01;

	public static String FILE_LRC = ".txt";
	public static String FILE_MP3 = ".mp3";
	public static String FILE_HOUZUI = "";

	public static final int PLAY_TIME_01 = -1;
	public static final int PLAY_TIME_02 = 10;
	public static final int PLAY_TIME_03 = 20;
	public static final int PLAY_TIME_04 = 30;

	public static final int PLAY_STYLE_LEARN = 0x00;
	public static final int PLAY_STYLE_LOOP = 0x01;

	/**
	 * In decimal these are 201, 202, 301, 302 and 225, well apart from the 1 to 13 range above;
	 * MSG_MEDIA_START and MSG_MEDIA_STOP are not final and can be changed at run time.
	 */
	public static final int MSG_MEDIA_CUR = 0xc9;
	public static final int MSG_MEDIA_COMPLETE = 0xca;
	public static int MSG_MEDIA_START = 0x12d;
	public static int MSG_MEDIA_STOP = 0x12e;
	public static final int MSG_REGISTER_SHOW = 0xe1;

	/**
	 * Not final, so a component reading one of these after it was reassigned gets the new value.
	 */
	public static String ACTION_CLICK_ITEM_PLAYER = "click.item.player";
	public static String ACTION_PAUSE = "click.pause";
	public static String ACTION_PLAYER = "click.player";
	public static String ACTION_MEDIA_CUR = "media.cur";
	public static String ACTION_CHANGE_PLAYSOURCE = "btn.change.source";
	public static String ACTION_COMPLETE_START_SERVICE = "complete.start.service";
	public static String ACTION_COMPLETE_MEDIAPLAY = "complete.mediaplay";
	public static String ACTION_SHARED_REFRESH_POINTS = "click.share.points";

	/**
	 * Keys under which values are stored and read back; the writer and the reader must use the
	 * same key string.
	 */
	public static String EXTRA_DATA_SOURCE = "dataSource";
	public static String EXTRA_MEIDA_CUR = "mediaCurPosition";
	public static String EXTRA_CLICK_PLAYER_TIME = "clickPlayTime";
	public static String EXTRA_TERM_INDEX = "termIndex";
	public static String EXTRA_GRID_INDEX = "gridIndex";
	public static String EXTRA_TERM_NAME = "termName";
	public static String EXTRA_UNIT_INDEX = "unitIndex";
	public static String EXTRA_UNIT_NAME = "unitName";
	public static String EXTRA_EXPLAIN_RAW_ID = "explain_raw_id";
	public static String EXTRA_HAVE_PRACTICE = "havePractice";
	public static String EXTRA_IS_LOAD_NORMAL = "isLoadNormal";
	public static String EXTRA_UNITLIST_POSITION = "unitlistpos";
	public static String EXTRA_POINTS_TIP = "points_tip";
	public static String EXTRA_POINTS_TIP_VALUE = "points_tip_value";
	public static String EXTRA_TERM_COUNT_ARRAY = "termCountArray";
	public static String EXTRA_UNIT_NAME_ARRAY = "unitNameArray";
	public static String EXTRA_FILE_SIZE_ARRAY = "fileSizeArray";
	public static String EXTRA_PRACTICE_HAVE_ARRAY = "practicehaveArray";

	public static String EXTRA_BOOK_FIRST_RAW_ID = "bookFirstId";
	public static String EXTRA_EXPLAIN_FIRST_RAW_ID = "explainFirstId";

	public static final String EXTRA_WORD_RAW_ID = "wordRawId";
	public static final String EXTRA_STORE_PATH = "wordRawId";
	public static final String EXTRA_WORD_PATH = "wordPath";
	public static final String EXTRA_TERM_TAG = "termTag";
	public static final String EXTRA_TERM_ADD_VALUE = "termAddValue";
	public static final String EXTRA_TONGJI_STR = "tongjiStr";
	public static final String EXTRA_URL_PATH_TERM = "url_term";

	/**
	 * Timeouts in milliseconds: 1000 * 15 is 15000 ms to connect and 1000 * 20 is 20000 ms to
	 * read.
	 */
	public static final int CONN_TIME_OUT = 1000 * 15;
	public static final int READ_TIME_OUT = 1000 * 20;

	/**
	 * BaseColumns._ID is "_id"; DataDownloadHelper.insertDownloadData passes it as the null-column
	 * argument of SQLiteDatabase.insert, and wordHaveInDownload filters on the term and unit
	 * columns.
	 */
	public static final String TABLE_DOWNLOAD_KEY_ID = BaseColumns._ID;
	public static final String TABLE_DOWNLOAD_TERM = "term";
	public static final String TABLE_DOWNLOAD_UNIT = "unit";

	public static final String TABLE_PRACTICE_ID = BaseColumns._ID;
	public static final String TABLE_PRACTICE_TERM = "term";
	public static final String TABLE_PRACTICE_UNIT = "unit";
	public static final String TABLE_PRACTICE_QUESTION = "question";
	public static final String TABLE_PRACTICE_OPTION1 = "option1";
	public static final String TABLE_PRACTICE_OPTION2 = "option2";
	public static final String TABLE_PRACTICE_OPTION3 = "option3";
	public static final String TABLE_PRACTICE_OPTION4 = "option4";
	public static final String TABLE_PRACTICE_ANSWER = "answer";
	public static final String TABLE_PRACTICE_EXPLAIN = "explain";
	public static final String TABLE_PRACTICE_ERROR = "error";

	public static final String IDIOM_IDIOM = "idiom";
	public static final String IDIOM_PINYIN = "pinyin";
	public static final String IDIOM_CHUCHU = "chuchu";
	public static final String IDIOM_JIE_GOU = "jie_gou";
	public static final String IDIOM_NIAN_DAI = "nian_dai";
	public static final String IDIOM_EXPLAIN = "explain";
	public static final String IDIOM_EXAMPLE = "example";
	public static final String IDIOM_JINYICI = "jinyici";
	public static final String IDIOM_FANYICI = "fanyici";
	public static final String IDIOM_CHANG_YONG_CHENG_DU = "chang_yong_cheng_du";
	public static final String IDIOM_GAN_QING_SE_CAI = "gan_qing_se_cai";
	public static final String IDIOM_YONG_FA = "yong_fa";
	public static final String IDIOM_ENGLISH_EXPLAIN = "english_explain";
	public static final String IDIOM_ZHENG_YIN = "zheng_yin";
	public static final String IDIOM_STORY = "story";

	public static final int FONT_SIZE_TOO_BIG = 20;
	public static final int FONT_SIZE_LARGE = 17;
	public static final int FONT_SIZE_MIDDLE = 15;
	public static final int FONT_SIZE_SMALL = 13;

	/**
	 * Not final: these limits can be changed at run time and every reader sees the new value.
	 */
	public static int LARGEST_FREE_COUNT_WORD_BOOK = 6;
	public static int SPEND_SINGLE_POINTS_WORD_BOOK = 10;
	public static int LARGEST_COUNT_SHOW_REGISTER = 4;
	public static int LARGEST_COUNT_SHOW_PAY = 5;

	public static String PREF_FIRST_OPEN_START_IMAGEVIEW01 = "firstopenstart01";

	public static String STORAGE_PATH_USERINFO;
	public static String STORAGE_PATH_UNITQUE;
	public static String STORAGE_PATH_DESTORY;
	public static String STORAGE_PATH_DOWNLOADCOUNT;

	public static final int POINTS_VALUE_ZERO = 10;
}
