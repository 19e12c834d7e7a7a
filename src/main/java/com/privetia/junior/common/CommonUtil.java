/*
 * Static helpers for the app. They cover resolving and creating its storage directories, small
 * text-file stores (a download count, a list of ids, a saved login), copying and deleting files,
 * unit and time formatting, window and navigation helpers, and string utilities. initDirAndPath
 * picks WORDS_DIR_PATH from preferences and then calls setAllPath, which derives the other storage
 * paths from it. The file readers and writers return early or give defaults while WORDS_DIR_PATH
 * is null, so they rely on that setup having run first. Paths and the active server address live
 * in mutable static fields of Constant, shared across the program, and some are mirrored into
 * PrefUtil. Many of the I/O methods catch their own exceptions and fall back to defaults.
 */
package com.privetia.junior.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.privetia.junior.R;
import com.privetia.junior.book.PlayerBookActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CommonUtil {
	
	// 已登录、非测试账号、有积分且进入次数大于1时才显示
	public static boolean isShowKetangbang(Context mContext) {
		// A null username means no one is logged in. Three fixed usernames are excluded as well,
		// and both the points and the entry count must be positive.
		String s = PrefUtil.getUsername(mContext);
		if(s != null 
			&& !s.equals("10000000001") 
			&& !s.equals("10000000002") 
			&& !s.equals("test01") 
			&& PrefUtil.getPoints(mContext) > 0 
			&& PrefUtil.get_CREATE_INTO_TIMES(mContext) > 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * dp 转 px，失败时按两倍估算
	 */
	public static int dipToPx(Context context, int i) {
		try {
			// applyDimension returns a float, and the cast truncates it. At density 3.0, 10 dp
			// gives 30 px, and 7 dp gives 21 px.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i,
					context.getResources().getDisplayMetrics());
		} catch (Exception e) {
			return i * 2;
		}
	}

	/**
	 * px 转 dp，失败时取一半
	 */
	public static int pxToDip(Context context, int i) {
		try {
			// Integer division by density, truncated toward zero. At density 2.0, 45 px gives 22
			// dp.
			return (int) (i / context.getResources().getDisplayMetrics().density);
		} catch (Exception e) {
			return i / 2;
		}
	}
	
	/**
	 * indexPage chooses how strictly the saved root is trusted, and both branches end with
	 * setAllPath deriving the dependent paths.
	 */
	public static void initDirAndPath(Context mContext,boolean indexPage){
		if(indexPage){
			
			String rootPathSp = PrefUtil.get_ROOT_PATH(mContext);
			// A saved root is reused only when it lies outside FILE_ROOT_DIR. Otherwise the
			// app-specific external directory is used, which can be null before KitKat or when
			// storage is unavailable, and that null is then saved as the root.
			if(rootPathSp!=null&&!rootPathSp.contains(Constant.FILE_ROOT_DIR)){
				Constant.WORDS_DIR_PATH = rootPathSp;
			}else{
				Constant.WORDS_DIR_PATH = getPackageStorePath(mContext);
			}
			PrefUtil.save_ROOT_PATH(mContext,Constant.WORDS_DIR_PATH);
			
		}else{
			
			// Outside the index page, any saved root is accepted as it is. Only when none exists
			// is the ROOT_PATH default chosen and persisted.
			String rootPathSp = PrefUtil.get_ROOT_PATH(mContext);
			if(rootPathSp!=null){
				Constant.WORDS_DIR_PATH = rootPathSp;
			}else{
				Constant.WORDS_DIR_PATH = Constant.ROOT_PATH;
				PrefUtil.save_ROOT_PATH(mContext,Constant.WORDS_DIR_PATH);
			}
			
		}
		
		
		setAllPath(mContext);
	}
	
	/**
	 * Everything here runs inside one catch-all, so an exception partway leaves some Constant
	 * paths updated and others holding their earlier values.
	 */
	public static void setAllPath(Context mContext) {
		try{
			if(Constant.WORDS_DIR_PATH==null){
				return;
			}
			File file = new File(Constant.WORDS_DIR_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			
			file = new File(Constant.WORDS_DIR_PATH +"/record/");
			if(!file.exists()){
				file.mkdirs();
			}
			
			String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			// A root outside FILE_ROOT_DIR keeps the database and the small temp files under that
			// root. A root inside it places them directly under the external storage root instead.
			if(!Constant.WORDS_DIR_PATH.contains(Constant.FILE_ROOT_DIR)){
				Constant.DB_DIR_PATH = Constant.WORDS_DIR_PATH+"/.db_liyu_junior";
				Constant.STORAGE_PATH_DOWNLOADCOUNT = Constant.WORDS_DIR_PATH+"/qqcy/temp.txt";
				Constant.STORAGE_PATH_DESTORY = Constant.WORDS_DIR_PATH+"/des_li/temp.txt";
				Constant.STORAGE_PATH_USERINFO = Constant.WORDS_DIR_PATH+"/qqloliyu/temp.txt";
			}else{
				Constant.DB_DIR_PATH = rootDir+"/.db_liyu_junior";
				Constant.STORAGE_PATH_DOWNLOADCOUNT = rootDir+"/qqcy/temp.txt";
				Constant.STORAGE_PATH_DESTORY = rootDir+"/des_li/temp.txt";
				Constant.STORAGE_PATH_USERINFO = rootDir+"/qqloliyu/temp.txt";
			}
			
			
			// The unique string comes back with a trailing underscore, so with a string "ab12" the
			// books prefix becomes WORDS_DIR_PATH + "/ab12__books", with two underscores.
			String uniqStr = setAndGetUniqStr(mContext);
			Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS = Constant.WORDS_DIR_PATH +"/"+uniqStr+"_books";
			Constant.STORAGE_PATH_ROOT_PREFIX_SJB = Constant.WORDS_DIR_PATH +"/"+uniqStr+"_books_sjb";
			Constant.STORAGE_PATH_ROOT_PREFIX_YWB = Constant.WORDS_DIR_PATH +"/"+uniqStr+"_books_ywb";
			Constant.STORAGE_PATH_ROOT_PREFIX_BSD = Constant.WORDS_DIR_PATH +"/"+uniqStr+"_books_bsd";
			Constant.STORAGE_PATH_ROOT_PREFIX_LANG = Constant.WORDS_DIR_PATH +"/"+uniqStr+"_books_lang";
			Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_BEISONG = Constant.WORDS_DIR_PATH +"/"+uniqStr+"_beisong";
		}catch(Exception e){
			
		}
		
	}
	
	/**
	 * Computed only once per install, then read from preferences. The value is the first four hex
	 * characters of the MD5 of the URL-encoded device model, with "0123" kept if hashing fails or
	 * yields four characters or fewer.
	 */
	public static String setAndGetUniqStr(Context mContext) {
		String uniqstr = PrefUtil.get_UNIQUE_STR(mContext);
		if(uniqstr==null){
			uniqstr = "0123";
			String osModel = getOSModel();
			try {
				String md5OsModel = getMD5Pwd(osModel);
				if(md5OsModel!=null&&md5OsModel.length()>4){
					uniqstr = md5OsModel.substring(0, 4);
				}
			} catch (Exception e) {
			}
			PrefUtil.save_UNIQUE_STR(mContext,uniqstr);
			// A copy of the string is also written to Constant.STORAGE_PATH_UNITQUE, overwriting
			// that file.
			saveUniqstrToFile(uniqstr);
		}
		return uniqstr+"_";
	}
	
	public static void saveUniqstrToFile(String uniqstr){
		try {
			String filePath = Constant.STORAGE_PATH_UNITQUE;
			createFile(filePath);
			// Opening without the append flag truncates the file, so it ends up holding just the
			// one string.
			FileOutputStream localFileOutputStream = new FileOutputStream(filePath);
			OutputStreamWriter localOutputStreamWriter = new OutputStreamWriter(
					localFileOutputStream, "utf-8");
			BufferedWriter localBufferedWriter = new BufferedWriter(
					localOutputStreamWriter);
			localBufferedWriter.write(uniqstr);
			localBufferedWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}   
		
	}

	public static String getPackageStorePath(Context mContext) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Passing "mounted" as the type makes the platform use a subdirectory of that name
			// inside the app's external files directory. It returns null when that directory is
			// unavailable.
			File file = mContext.getExternalFilesDir("mounted");
			if (file != null && file.exists()) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * Always plays the slide-left transition after starting the target. isFinished also closes the
	 * caller, so the back key does not return to it.
	 */
	public static void gotoActivity(Activity mContext, Bundle bundle,
			Class<?> targetClass, boolean isFinished) {
		Intent localIntent = new Intent();
		localIntent.setClass(mContext, targetClass);
		if (bundle != null){
			localIntent.putExtras(bundle);
		}
		mContext.startActivity(localIntent);
		mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		if (isFinished){
			mContext.finish();
		}
	}

	public static void gotoActivity(Activity mContext, Bundle bundle,
			Class<?> targetClass) {
		gotoActivity(mContext, bundle, targetClass, false);
	}

	public static void showToast(Context mContext, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Key bytes handed to ThreeDes.decryptMode by jiemi.
	 */
	public final static byte[] mainkey = "000000000000000000000000".getBytes();

	/**
	 * key is a hex-style string. Its byte form goes to CryptHelper.DSP_2_HEX with half its length
	 * as the count. The decrypted bytes become a String in the platform default charset.
	 */
	public static String jiemi(String key) {
		byte[] bb = ThreeDes.decryptMode(mainkey,
				CryptHelper.DSP_2_HEX(key.getBytes(), key.length() / 2));
		String value = new String(bb);
		return value;
	}
	
	/**
	 * A saved root outside FILE_ROOT_DIR is app-specific storage, so no runtime check is made for
	 * it. Before Android M the storage permission is granted at install time, so true is returned.
	 */
	public static boolean isHavePermissonSd(Context context) {
		String rootPathSp = PrefUtil.get_ROOT_PATH(context);
		if(rootPathSp!=null&&!rootPathSp.contains(Constant.FILE_ROOT_DIR)){
			return true;
		}
		
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return isHavePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		return true;
	}
	
	public static boolean isHavePermission(Context mContext,String permissionName){
		PackageManager pm = mContext.getPackageManager();
		if(pm.checkPermission(permissionName, mContext.getPackageName())==PackageManager.PERMISSION_GRANTED){
			return true;
		}
		return false;
	}

	/**
	 * The first field is whole minutes and the second is the remaining seconds, each padded to two
	 * digits. For example, 125000 ms gives 2 and 5, printed as "02:05". Minutes of 100 or more
	 * print with three digits.
	 */
	public static String msecToTime(long msec) {
		String result = "";
		long newhour = msec / 60000;
		long newminute = (msec - newhour * 60000) / 1000;
		String sec = newminute + "";
		if (newhour < 10)
			result += "0";
		result += newhour + ":";
		if (newminute < 10)
			sec = "0" + newminute;
		result += sec;
		return result;
	}
	
	public static boolean isWifi(Context context) {
		return true;
	}
	
	/**
	 * Opens the player on a fixed demo unit: term 11, unit 33, with its bundled raw explain and
	 * book resources. The word path comes from getDemoFilePath.
	 */
	public static void gotoDemo(Activity context) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, 11);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, 33);
		bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.unit_explain11_33);
		bundle.putString(Constant.EXTRA_UNIT_NAME, "出师表");
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, true);
		bundle.putInt(Constant.EXTRA_TERM_TAG, 0);

		String path = CommonUtil.getDemoFilePath(context);
		bundle.putString(Constant.EXTRA_WORD_PATH, path);
		bundle.putInt(Constant.EXTRA_WORD_RAW_ID, R.raw.unit_book11_33);

		Intent localIntent = new Intent();
		localIntent.setClass(context, PlayerBookActivity.class);
		localIntent.putExtras(bundle);
		context.startActivity(localIntent);
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static boolean isPkgInstalled(Context context ,String pkgName) {
		return false;
	}
	
	
	public static void startQQ(Activity context){

		try {
			// Opens a chat through a custom URL scheme. When no app handles it, startActivity
			// throws and a short toast is shown instead.
			String url="mqqwpa://im/chat?chat_type=wpa&uin=1000000001";
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			// 手机没有安装QQ
			Toast.makeText(context, "QQ启动失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	
	}

	/**
	 * From KitKat on, the base is the app-specific external directory. Below it, the base is the
	 * current WORDS_DIR_PATH.
	 */
	public static String getDemoFilePath(Context mContext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return getPackageStorePath(mContext) + "/11_33";
		}
		return Constant.WORDS_DIR_PATH + "/11_33";
	}

	public static String getIdiomFilePath(Context mContext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return getPackageStorePath(mContext);
		} 
		return Constant.WORDS_DIR_PATH;
	}

	/**
	 * Gives a short label "1 ", "2 " or "3 " (each with a trailing space) for the three known
	 * server addresses, and the raw address for any other.
	 */
	public static String getUrlTag() {
		if(Constant.URL_IP.equals(Constant.URL_IP_FIRST)){
			return "1 ";
		}else if(Constant.URL_IP.equals(Constant.URL_IP_BACKUP)){
			return "2 ";
		}else if(Constant.URL_IP.equals(Constant.URL_IP_THIRD)){
			return "3 ";
		}
		return Constant.URL_IP;
	}
	
	public static void fullScreen(Activity activity) {
		fullScreen(activity, -1);
	}

	/**
	 * A color of -1 means use white. -1 is also opaque white as an ARGB int, so passing white
	 * explicitly gives the same result. Night mode ignores color entirely.
	 */
	public static void fullScreen(Activity activity, int color) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Window window = activity.getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				if(PrefUtil.get_IS_NIGHT(activity)){
					window.setStatusBarColor(activity.getResources().getColor(R.color.dark_topbar_color));
					// setSystemUiVisibility replaces the whole flag set, so this also clears the
					// light-status-bar flag and the status icons are drawn light on the dark bar.
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
				}else{
					if(color!=-1){
						window.setStatusBarColor(color);
					}else{
						window.setStatusBarColor(activity.getResources().getColor(R.color.white));
					}
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Gives the total size of external storage in MB, since it uses the block count rather than
	 * the available blocks. For example, 262144 blocks of 4096 bytes gives 1024.
	 */
	public static long getSdStorge_full() {
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockSize = fs.getBlockSize(); // 获取块的大小(byte)
		long availBlocks = fs.getBlockCount(); // 获取块的个数
		return availBlocks * blockSize / 1024 / 1024;
	}

	/**
	 * Rotates FIRST → BACKUP → THIRD → FIRST, and any other address resets to FIRST. The new
	 * choice is saved so it survives a restart.
	 */
	public static void changeUriIp(Context mContext) {
		if(Constant.URL_IP.equals(Constant.URL_IP_FIRST)){
			Constant.URL_IP = Constant.URL_IP_BACKUP;
		}else if(Constant.URL_IP.equals(Constant.URL_IP_BACKUP)){
			Constant.URL_IP = Constant.URL_IP_THIRD;
		}else{
			Constant.URL_IP = Constant.URL_IP_FIRST;
		}
		
		PrefUtil.save_URL_IP_USE(mContext,Constant.URL_IP);
	}
	
	/**
	 * Overwrites the count file with num in decimal text. If a stream cannot be opened, the later
	 * null arguments throw into the outer catch, so nothing is written and the caller sees no
	 * error.
	 */
	public static void inputDownloadCountToFile(int num) {
		try {
			if(Constant.WORDS_DIR_PATH==null){
				return;
			}
			
			String filePath = Constant.STORAGE_PATH_DOWNLOADCOUNT;
			createFile(filePath);
			
			FileOutputStream localFileOutputStream = null;
			try {
				localFileOutputStream = new FileOutputStream(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			OutputStreamWriter localOutputStreamWriter = null;
			try {
				localOutputStreamWriter = new OutputStreamWriter(
						localFileOutputStream, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			BufferedWriter localBufferedWriter = new BufferedWriter(
					localOutputStreamWriter);
			try {
				localBufferedWriter.write(num + "");
				localBufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			
		}
		
	}
	
	/**
	 * Only the parent directories are created here. The file itself appears when a
	 * FileOutputStream later opens it. A path with no "/" makes substring throw.
	 */
	public static void createFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			return;
		}
	
		String dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
		File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
	
	}
	
	
	/**
	 * Reads only the first line, trimmed, as an int. It gives 0 when the root is unset, the file
	 * is missing, or the text is not a number such as "12a".
	 */
	public static int loadDonwloadCountFromFile() {
		int count = 0;
		try {
			if(Constant.WORDS_DIR_PATH==null){
				return 0;
			}
			
			String filePath = Constant.STORAGE_PATH_DOWNLOADCOUNT;
			File localFile = new File(filePath);
			FileInputStream localFileInputStream = null;
			try {
				localFileInputStream = new FileInputStream(localFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
	
			InputStreamReader localInputStreamReader = null;
			try {
				localInputStreamReader = new InputStreamReader(
						localFileInputStream, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			BufferedReader localBufferedReader = new BufferedReader(
					localInputStreamReader);
	
			String content = null;
			try {
				content = localBufferedReader.readLine();
				count = Integer.valueOf(content.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			try {
				localBufferedReader.close();
				localInputStreamReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			return 0;
		}
		
		return count;
	}
	
	/**
	 * Adds the fixed getFileSize value to SdcardUtil's root value.
	 */
	public static int getTempValue( ) {
		return getFileSize()+SdcardUtil.getSdcardRootValue();
	}
	
	public static int getFileSize() {
		return 100;
	}
	
	
	/**
	 * Opens in append mode, so each call adds one line and earlier entries are kept.
	 */
	public static void saveDestoryToFile(String destory) {
		try {
			if(Constant.WORDS_DIR_PATH==null){
				return;
			}
			
			String filePath = Constant.STORAGE_PATH_DESTORY;
			createFile(filePath);
			
			FileOutputStream localFileOutputStream = new FileOutputStream(
					filePath, true);
			OutputStreamWriter localOutputStreamWriter = new OutputStreamWriter(
					localFileOutputStream, "utf-8");
			BufferedWriter localBufferedWriter = new BufferedWriter(
					localOutputStreamWriter);
			localBufferedWriter.write(destory + "\n");
			localBufferedWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}   
	}
	
	public static ArrayList<String> loadDestoryFromFile() {
		ArrayList<String> result = new ArrayList<String>();

		try {
			if(Constant.WORDS_DIR_PATH==null){
				return result;
			}
			
			String filePath = Constant.STORAGE_PATH_DESTORY;
			File file = new File(filePath);
			if (!file.exists()) {
				return result;
			}

			File localFile = new File(filePath);

			FileInputStream localFileInputStream = new FileInputStream(localFile);

			InputStreamReader localInputStreamReader = new InputStreamReader(
					localFileInputStream, "utf-8");
			BufferedReader localBufferedReader = new BufferedReader(
					localInputStreamReader);

			String destory = null;
			// Lines of four characters or fewer are dropped, so blank lines and short ids never
			// enter the list.
			while ((destory = localBufferedReader.readLine()) != null) {
				if (destory.length() > 4) {
					result.add(destory);
				}

			}

			localBufferedReader.close();
			localInputStreamReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Exact, case-sensitive match by linear scan. A null list gives false, but a null id throws on
	 * equals.
	 */
	public static boolean isUserDesotry(ArrayList<String> destoryList,
			String id) {
		if (destoryList == null) {
			return false;
		}
		for (int i = 0; i < destoryList.size(); i++) {
			if (id.equals(destoryList.get(i))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Overwrites the file with exactly two lines: name, then password. loadUserInfoFromFile reads
	 * them back in that order.
	 */
	public static void saveUserInfoToFile(String name,String password) {
		try {
			if(Constant.WORDS_DIR_PATH==null){
				return;
			}
			String filePath = Constant.STORAGE_PATH_USERINFO;
			createFile(filePath);
			FileOutputStream localFileOutputStream = new FileOutputStream(filePath);
			OutputStreamWriter localOutputStreamWriter = new OutputStreamWriter(
					localFileOutputStream, "utf-8");
			BufferedWriter localBufferedWriter = new BufferedWriter(
					localOutputStreamWriter);
			localBufferedWriter.write(name+"\n"+password);
			localBufferedWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}   
	}
	
	/**
	 * Returns a two-element array. The second element is null when the file has only one line.
	 * null is returned when the root is unset or reading fails.
	 */
	public static String[] loadUserInfoFromFile() {
		String[] result = null;
		try {
			if(Constant.WORDS_DIR_PATH==null){
				return result;
			}
			
			String filePath = Constant.STORAGE_PATH_USERINFO;
			File localFile = new File(filePath);
			FileInputStream localFileInputStream = new FileInputStream(localFile);
			InputStreamReader localInputStreamReader = new InputStreamReader(
					localFileInputStream, "utf-8");
			BufferedReader localBufferedReader = new BufferedReader(
					localInputStreamReader);
			result = new String[2];
			result[0] = localBufferedReader.readLine();
			result[1] = localBufferedReader.readLine();
			localBufferedReader.close();
			localInputStreamReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}
	
	
	/**
	 * Children are removed first, depth-first, because File.delete cannot remove a non-empty
	 * directory. A path that does not exist is neither a file nor a directory, so nothing happens.
	 */
	public static void delete(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i].getAbsolutePath());
			}
			file.delete();
		}
	}
	
	/**
	 * Same as createFile, except mkdirs is called even when the parent already exists, which then
	 * has no effect.
	 */
	public static void creatFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			return;
		}
		String dirPath = path.substring(0, path.lastIndexOf("/"));
		File dirFile = new File(dirPath);
		dirFile.mkdirs();

	}
	
	/**
	 * URL-decodes first and then undoes addSecret's shift. If decoding throws, the undecoded
	 * string is shifted instead.
	 */
	public static String removeAndDecode(String string) {
		try {
			string = URLDecoder.decode(string, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return removeSecret(string);
	}

	public static String removeSecret(String string) {
		StringBuffer sb = new StringBuffer();
		char[] arr = string.toCharArray();
		for (int i = 0; i < arr.length; i++) {
			// Each UTF-16 unit is shifted down by one, reversing addSecret. For example, "bcd"
			// becomes "abc".
			sb.append("" + (char) (arr[i] - 1));
		}
		return sb.toString();
	}
	
	public static String addSecret(String string) {
		StringBuffer sb = new StringBuffer();
		char[] arr = string.toCharArray();
		for (int i = 0; i < arr.length; i++) {
			// Each UTF-16 unit is shifted up by one. For example, "abc" becomes "bcd".
			sb.append("" + (char) (arr[i] + 1));
		}
		return sb.toString();
	}
	
	/**
	 * Mirrors srcPath into desPath recursively and stops at the first failed file or subfolder.
	 * Anything copied before that failure stays in place.
	 */
	public static boolean copyFileFolder(String srcPath,String desPath){
		File srcFile = new File(srcPath);
        if (!srcFile.exists())
            return false;
        File[] list = srcFile.listFiles();
        File desFile = new File(desPath);
        if(!desFile.exists()){
            desFile.mkdirs();
        }
        for(int i = 0; i < list.length; i++){
            if(list[i].isDirectory()){
                if (!copyFileFolder(list[i].getPath() + File.separator, desPath + File.separator + list[i].getName() + File.separator)) {
                    return false;
                }
            }else{
            	boolean result = copyFile(list[i].getPath(),desPath + File.separator + list[i].getName());
                if (!result) {
                    return false;
                }
            }
        }
        return true;
	}
	
	 public static boolean copyFile(String oldPath, String newPath) {
		 	// The destination's parent directories must exist before FileOutputStream can create
		 	// the file.
		 	creatFile(newPath);
	        try {
	            int byteRead = 0;
	            InputStream inputStream = new FileInputStream(oldPath);
	            OutputStream outputStream = new FileOutputStream(newPath);
	            byte[] buffer = new byte[1024];
	            // Copies in 1 KB chunks until read reports end of stream. Any exception is
	            // reported only as false.
	            while ((byteRead = inputStream.read(buffer)) > 0) {
	                outputStream.write(buffer, 0, byteRead);
	            }
	            inputStream.close();
	            outputStream.close();
	        } catch (Exception e) {
	           return false;
	        }
	        return true;
	  }
	 
	 
	 /**
	  * Compares free external space in MB with limitedVal, inclusive. A limit of 200 passes when
	  * exactly 200 MB are free.
	  */
	 public static boolean checkSdStorge(int limitedVal) {
			long sdVal = getSdStorge();
			if (sdVal >= limitedVal) {
				return true;
			}
			return false;
	 }
	 public static long getSdStorge() {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long blockSize = fs.getBlockSize(); 
			long availBlocks = fs.getAvailableBlocks(); 
			return availBlocks * blockSize / 1024 / 1024;
	}
	 
	 /**
	  * Free space at path, formatted for display. Up to 1024 MB it is shown in M, for example "[
	  * 剩余512 M ]". Above that it is shown in G with one decimal, so 1536 MB gives "[ 剩余1.5 G ]".
	  * Any failure gives an empty string.
	  */
	 public static String getSdStorge(String path) {
		 try{
			 StatFs fs = new StatFs(path);
			 long blockSize = fs.getBlockSize(); // 获取块的大小(byte)
			 long availBlocks = fs.getAvailableBlocks(); // 获取可用的块的个数
			 
			 long result =  availBlocks * blockSize / 1024 / 1024;
			 if(result<=1024){
				 return "[ 剩余"+result+" M ]";
			 }else{
				 DecimalFormat df = new DecimalFormat("#.0");
				 String format = df.format( result / 1024f);
				 return "[ 剩余"+format+" G ]";
			 }
			}catch (Exception e){
				return "";
			}
		}
	
	public static String removeSpace(String result) {
		// The full-width space becomes two ASCII spaces, so trim can strip it from the ends.
		result = result.replace("　", "  ").trim();
		int startPos = 0;

		for (int f = 0; f < result.length(); f++) {
			char c = result.charAt(f);

			// Skips leading characters until the first letter, digit, character at or above '~',
			// or opening bracket. If none is found, startPos stays 0 and the trimmed string is
			// kept whole, so "..abc" gives "abc" and "..." stays "...".
			if (isEnglish(c) || isNumber(c) || isHanzi(c) || isFu(c)) {
				startPos = f;
				break;
			}
		}
		result = result.substring(startPos);
		return result;
	}
	
	public static boolean isEnglish(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return true;
		}
		return false;
	}

	public static boolean isNumber(char c) {
		if (c >= '0' && c <= '9') {
			return true;
		}
		return false;
	}
	
	public static boolean isHanzi(char c) {
		// Any char at or above '~' (0x7E) counts, which covers all non-ASCII text including
		// full-width punctuation.
		if (c >= '~') {
			return true;
		}
		return false;
	}
	
	public static boolean isFu(char c) {
		if (c == '[' || c == '【' || c == '（' || c == '(') {
			return true;
		}
		return false;
	}
	/**
	 * Counts only direct children, not nested ones. A missing path, a regular file or an
	 * unreadable listing gives 0.
	 */
	public static int getFolderExistFileCount(String path){
		try{
			File f  = new File(path);
			if(!f.exists()){
				return 0;
			}
			if(!f.isDirectory()){
				return 0;
			}
			return f.listFiles()!=null?f.listFiles().length:0;
		}catch(Exception e){
			return 0;
		}
	}
	
	public static String getPercentStr(long percent,long max){
		// Truncated percentage, with 100 shown as 99. For example, 50 of 200 gives "25%" and 200
		// of 200 gives "99%". Zero of zero is NaN, which casts to 0.
		int result = (int) (( (float)percent/max ) * 100);
		if(result==100){
			result = 99;
		}
		return result+"%";
	}

	public static int getPercentId(int id){
		return id;
		
	}
	//单独设立一个uuid标识符来区分不同用户
	public static String getLocalMacInfo(Context mContext) {
		String macAddress = "";
		
		if(TextUtils.isEmpty(macAddress)){
			macAddress = PrefUtil.getUUID(mContext);
		}
		
		if(TextUtils.isEmpty(macAddress)){
			macAddress = System.currentTimeMillis() + "";
			PrefUtil.saveUUID(mContext,macAddress);
		}
		return macAddress;
	}

	
	/**
	 * Returns "-1.0" when the package info cannot be read.
	 */
	public static String getVersionName(Context mContext) {
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "-1.0";
	}
	
	/**
	 * The model is URL-encoded, so spaces become "+", and it is safe for URLs and as
	 * setAndGetUniqStr's hash input. On failure the raw model is returned.
	 */
	public static String getOSModel() {
		String result = Build.MODEL;
		try {
			result = URLEncoder.encode(result, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static int getAndroidSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Returns -1 when the package info cannot be read.
	 */
	public static int getVersionCode(Context mContext) {
		int code = -1;
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
					0);
			code = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * Gives 32 lowercase hex characters. Each signed byte is mapped into 0..255 and zero-padded,
	 * so 0x0A prints "0a". The input is read with the platform default charset, and a null pwd
	 * throws.
	 */
	public static String getMD5Pwd(String pwd) {
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}

		messageDigest.update(pwd.getBytes());
		byte[] digest = messageDigest.digest();
		StringBuffer hexString = new StringBuffer("");
		for (int i = 0; i < digest.length; i++) {
			int it = digest[i];
			if (it < 0) {
				it += 256;
			}
			if (it < 16) {
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(it));
		}

		return hexString.toString();
	}
	
	/**
	 * The text of a raw resource, read as UTF-8; empty when it cannot be read.
	 */
	public static String readRawText(Context mContext, int rawId) {
		try {
			InputStream in = mContext.getResources().openRawResource(rawId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// Reads until read returns 0 or less. The text is trimmed before it is returned.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("utf-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Renders the drawable to a PNG named after its resource id inside WORDS_DIR_PATH, overwriting
	 * any earlier copy. A null bitmap or an unwritable path ends in the catch, which gives null.
	 */
	public static String getDrawableFilePath(Context mContext,int drawableId) {
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
		String path = Constant.WORDS_DIR_PATH + "/"+drawableId+".png";
		FileOutputStream out;
		try {
			out = new FileOutputStream(path);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);  
			out.close();
		    return path;
		} catch (Exception e) {
			e.printStackTrace();
		}  
		return null;
	}

}
