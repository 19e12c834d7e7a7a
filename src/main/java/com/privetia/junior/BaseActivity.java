/*
 * Sets up shared behaviour for an Activity: onCreate records the screen size, and the other
 * methods show and hide one reusable progress dialog, start activities with slide animations, and
 * colour top-bar and content views for day or night mode. After a permission result,
 * initOriginViewAndData sets up directories, writes static fields on HomeGroupActivity and
 * UnitBookActivity, loads databases on a worker thread, and may log in in the background from
 * saved credentials. setTopbarTitle looks views up by id, so it only has an effect once a layout
 * has been set. gotoActivityNoAnim and finish share the finishNoAnim flag.
 */
package com.privetia.junior;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privetia.junior.bean.UserBean;
import com.privetia.junior.book.UnitBookActivity;
import com.privetia.junior.common.BuilderDialog;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.CustomProgressDialog;
import com.privetia.junior.common.DataBaseFactory;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.net.LoadDataManager;
import com.privetia.junior.practice.DataPracticeHelper;

import java.io.File;
import java.text.DecimalFormat;

public class BaseActivity extends Activity {
	public Context mContext;
	private CustomProgressDialog progressDialog = null;
	public int screenWidth;
	public int screenHeight;
	/**
	 * Set only by gotoActivityNoAnim and reset by finish, so exactly one finish call skips the
	 * slide-out animation.
	 */
	private boolean finishNoAnim = false;

	public boolean isNight; //应用内皮肤选择
	private ImageView nightIv;
	/**
	 * This and the colour fields below are filled by setChangeNightStyle and stay 0 until
	 * setTopbarTitle has run.
	 */
	public int lineResColor = 0;
	public int normalTextColor;
	public int selectTextColor;
	public int explainTextColor;
	public int spaceViewColor;
	public View contentLayoutView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	/********************* 无声切换皮肤 start*******************************/
	public boolean night(){
		return PrefUtil.get_IS_NIGHT(this);
	}
	
	public void showOrHidderNightIv(){
		// The view is looked up on every call; a layout without base_iv_night gives null and
		// nothing changes.
		nightIv = (ImageView)findViewById(R.id.base_iv_night);
		Log.v("info", nightIv+"");
		if(nightIv != null){
			if(night()){
				nightIv.setVisibility(View.VISIBLE);
			}else{
				nightIv.setVisibility(View.GONE);
			}
		}
	}
	/********************* 无声切换皮肤 end*******************************/
	
	//具体的操作，需重写此方法
	public void resultOperate_granted(){
		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 10 with granted or null results reinitialises and calls resultOperate_granted. Code
		// 12 does the same without that call. A denial or an empty results array (length 0) leads
		// to the deny-dialog path without reinit.
		if(requestCode==10){
			if(grantResults==null){
				initOriginViewAndData(false, true);
			} else if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				initOriginViewAndData(false, true);
			}else{
				initOriginViewAndData(true, false);
			}
		}
		if(requestCode==12){
			if(grantResults==null){
				initOriginViewAndData(false, false);
			} else if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				initOriginViewAndData(false, false);
			}else{
				initOriginViewAndData(true, false);
			}
		}
	}

	//初始化资源文件目录、与数据
	public void initOriginViewAndData(final boolean isShowDenyDialog, final boolean isReInit){
		// Runs on the calling thread before the worker thread below starts. setClickResumePath
		// then reads the Constant path prefixes.
		CommonUtil.initDirAndPath(mContext, isShowDenyDialog);
		setClickResumePath();
		if(isReInit){
			resultOperate_granted();
		}
		
		// Exceptions are swallowed, so a failure partway leaves the HomeGroupActivity statics at
		// their earlier values.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					//初始化数据库
					DataBaseFactory.initIdiom(mContext);
					// The practice database and the count and list read from files are loaded only
					// when WORDS_DIR_PATH has been set.
					if(Constant.WORDS_DIR_PATH != null){
						DataBaseFactory.initPractice(mContext);
						new DataPracticeHelper().open(mContext);
						HomeGroupActivity.countFromFile = CommonUtil.loadDonwloadCountFromFile();
						HomeGroupActivity.destoryList = CommonUtil.loadDestoryFromFile();
					}
				}catch(Exception e){}
			}
		}).start();
		
		//登录
		try{
			// Auto-login only runs when no username is stored, and only when exactly two strings
			// were read; they are passed in order to getLoginBean. Only a result code of 1 saves
			// the username and points.
			if(PrefUtil.getUsername(mContext)==null){
				final String[] userInfoStr = CommonUtil.loadUserInfoFromFile();

				if(userInfoStr != null && userInfoStr.length ==2){
					new Thread(new Runnable(){
						@Override
						public void run() {
							LoadDataManager manager = LoadDataManager.getInstance(mContext);
							UserBean userBean = manager.getLoginBean(userInfoStr[0], userInfoStr[1]);
							
							if (userBean != null && userBean.getCode() == 1) {
								PrefUtil.saveUsername(mContext, userBean.getUsername());
								PrefUtil.savePoints(mContext, userBean.getPoints());
							} 
						}
					}).start();
				}
			}
		}catch(Exception ex){}
	}
	
	/**
	 * Book versions other than 0, 1 and 2, and tab indexes other than 0 to 2, leave storePathDir
	 * as it was.
	 */
	public void setClickResumePath(){
		// Maps the current tab index, and for tab 0 the book version, to the directory
		// UnitBookActivity reads from.
		if(HomeGroupActivity.preFocusIndex ==0){
			int bookVersion = PrefUtil.get_BOOK_VERSION(mContext);
			if(bookVersion==0){
				UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS;
			}else if(bookVersion==1){
				UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_SJB;
			}else if(bookVersion==2){
				UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_YWB;
			}
		}else if(HomeGroupActivity.preFocusIndex ==1){
			UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_BEISONG;
		}else if(HomeGroupActivity.preFocusIndex ==2){
			UnitBookActivity.storePathDir = Constant.STORAGE_PATH_ROOT_PREFIX_LANG;
		}
	}

	public int getPoints() {
		int points = PrefUtil.getPoints(this);
		// A negative stored value is reported as 0.
		if (points < 0) {
			points = 0;
		}
		return points;
	}

	/*
	 * 以最快速度弹出对话框
	 */
	public void showProgressDialog(String message) {
		// The dialog is created once and reused; stopProgressDialog drops it, so the next show
		// builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}

		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void showProgressDialog(String message,
			boolean isCanceledOnTouchOutside) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		// The flag goes to setCancelable and stays on the reused dialog for later calls to the
		// other overloads, until stopProgressDialog discards it.
		progressDialog.setCancelable(isCanceledOnTouchOutside);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/*
	 * 以最快速度弹出对话框
	 */
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}

		progressDialog.setMessage("数据加载中，请稍候...");
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public String createStringFromRes(int res) {
		return mContext.getResources().getString(res);
	}

	/**
	 * 检查存储卡是否有剩余空间 int size单位MB
	 */
	public boolean checkSdStorge(int size) {
		// 获取内存路径
		File path = Environment.getExternalStorageDirectory();
		// 获取StatFs对象
		StatFs statFs = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSizeL = statFs.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocksL = statFs.getAvailableBlocks();
		// The product is taken as long, and integer division rounds down: 500000 free blocks of
		// 4096 bytes give 2048000000 bytes, which is 1953 MB.
		long sdMb = freeBlocksL * blockSizeL / 1024 / 1024;// M
		return sdMb >= size;
	}

	public void showTipDialog(String title, String con) {
		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		}.showTipDialog(title, con);
	}

	public void gotoActivity(Bundle bundle, Class<?> mClass,
			boolean isfinishCurrent) {
		Intent intent = new Intent();
		intent.setClass(mContext, mClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		mContext.startActivity(intent);
		// If isfinishCurrent is true, finish then replaces this with the push_right animations,
		// because finishNoAnim is still false.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		if (isfinishCurrent) {
			finish();
		}
	}

	public void gotoActivityNoAnim(Bundle bundle, Class<?> mClass,
			boolean isfinishCurrent) {
		Intent intent = new Intent();
		intent.setClass(mContext, mClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		mContext.startActivity(intent);
		if (isfinishCurrent) {
			// Set before finish so the override in finish skips its slide-out animation.
			finishNoAnim = true;
			finish();
		}
	}

	public void gotoActivityFromMain(Bundle bundle, Class<?> mClass) {
		Intent intent = new Intent();
		intent.setClass(this, mClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// The animation is applied through the parent activity; without a parent, getParent
		// returns null and this line throws.
		this.getParent().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	public void setTopbarTitle(String titleStr) {
		// Call this after the content view is set. It ends by applying the day or night colours.
		CommonUtil.fullScreen(BaseActivity.this);
		TextView titleTv = (TextView) findViewById(R.id.topbar_text);
		if (titleTv != null) {
			titleTv.setText(titleStr);
		}

		ImageView iv = (ImageView) findViewById(R.id.topbar_left_iv);
		if (iv != null) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		setChangeNightStyle();
	}

	private void setChangeNightStyle() {
		// Tries the ids in turn; a view missing under every id is left uncoloured.
		contentLayoutView = findViewById(R.id.content_layout);
		if (contentLayoutView == null) {
			contentLayoutView = findViewById(R.id.play_layout);
		}

		View topBarLayout = findViewById(R.id.topbar_layout);
		if (topBarLayout == null) {
			topBarLayout = findViewById(R.id.base_layout);
		}

		if (topBarLayout == null) {
			topBarLayout = findViewById(R.id.base_topbar_layout);
		}
		ImageView topLineIv = (ImageView)findViewById(R.id.top_line_iv);
		// The assignment stores the current night setting in isNight while choosing the branch.
		if (isNight = night()) {
			lineResColor = getResources().getColor(R.color.line_dark_color);
			normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			explainTextColor = getResources().getColor(R.color.explain_color_night);
			spaceViewColor = getResources().getColor(R.color.tran);
			if (contentLayoutView != null) {
				contentLayoutView.setBackgroundColor(
						getResources().getColor(R.color.dark_bg_color));
			}
			if (topBarLayout != null) {
				topBarLayout.setBackgroundColor(
						getResources().getColor(R.color.dark_topbar_color));
			}
			if(topLineIv!=null){
				topLineIv.setBackgroundColor(
						getResources().getColor(R.color.line_dark_color));
			}
		} else {
			lineResColor = getResources().getColor(R.color.line_grey_color);
			normalTextColor = getResources().getColor(R.color.dialog_title_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			explainTextColor = getResources().getColor(R.color.explain_color_day);
			spaceViewColor = getResources().getColor(R.color.bg_color);
			if (contentLayoutView != null) {
				contentLayoutView.setBackgroundColor(
						getResources().getColor(R.color.white));
			}
			if (topBarLayout != null) {
				topBarLayout.setBackgroundColor(
						getResources().getColor(R.color.white));
			}
			if(topLineIv!=null){
				topLineIv.setBackgroundColor(
						getResources().getColor(R.color.line_grey_color));
			}
		}
	}
	
	/**
	 * 转换文件大小
	 * @param fileS 当前文件的大小
	 * @return
	 */
	public String formatFileSize(int fileS) {
		if(fileS == 0){
			return "0M";
		}
		
		String fileSizeString = "";
		// Keeps two decimals by cutting the string, not by rounding. For 1610612736 the value is
		// 1.5, giving "1.5000" with the dot at index 1, so substring(0, 4) is "1.50" and the
		// result is "1.50GB". The appended zeros make sure the string is long enough.
		if (fileS>=1073741824) {
			float fileS1 = (float)fileS/1024/1024/1024;
			String fileSStr = fileS1+"";
			int pTag = fileSStr.indexOf(".");
			fileSStr += "000";
			fileSizeString = fileSStr.substring(0, pTag+3) + "GB";
		} else {
			// Example: 5242880 bytes gives 5.0 and "5.0M". Values below 1 GB go here, negative
			// ones included.
			DecimalFormat df = new DecimalFormat("0.0");//格式化小数  
			float fileS1 = (float)fileS / 1024 / 1024;
			fileSizeString = df.format(fileS1) + "M";
		}
        return fileSizeString;
    }
	
	public boolean downloadFull(){
		try{
			File destJ = new File(Constant.WORDS_DIR_PATH);
			if (!destJ.exists()) {
				return false;
			}

			if(!destJ.isDirectory()){
				return false;
			}
			//如果出现超过10次跟读，忽略该问题
			if(HomeGroupActivity.countFromFile>10){
				return true;
			}
			// A null listing counts as zero files.
			int totalFileN = destJ.listFiles()==null?0:destJ.listFiles().length;
			//如果下载文件超过14个，也忽略 跟读下载数量
			if(totalFileN>=14){
				return true;
			}
		}catch(Exception ex){
		}
		
		return false;
	}
	
	public String getStringFromRes(int res) {
		return getResources().getString(res);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		// The flag is cleared here, so later finish calls animate again.
		if (finishNoAnim) {
			finishNoAnim = false;
		} else {
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
