/*
 * Runs the app's main screen: a top bar, a content container and a five-tab bottom bar whose tabs
 * each swap one page view into the container. Startup goes from onCreate, through an optional
 * consent dialog, into initOriginViewAndData, which sets paths, starts background threads for
 * database setup and points or login sync, and starts the update check. The database thread posts
 * a delayed message, and its handler binds the views, hides the start layout and selects tab 0.
 * Views must be bound by initView before onClick, changeBottomBc or changeNight run, and several
 * static fields keep state beyond one instance.
 */
package com.privetia.junior;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.junior.bean.ChangePointBean;
import com.privetia.junior.bean.QueryPointBean;
import com.privetia.junior.bean.UserBean;
import com.privetia.junior.common.BuilderDialog;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.DataBaseFactory;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.net.LoadDataManager;
import com.privetia.junior.update.CheckVersionManager;

import java.util.ArrayList;

/**
 * [首页] - 主界面
 */
public class HomeGroupActivity extends Activity implements View.OnClickListener {
	private ImageView topbar_right_iv;

	private TextView topBarTextView;

	private LinearLayout bar_layout01;
	private LinearLayout bar_layout02;
	private LinearLayout bar_layout03;
	private LinearLayout bar_layout04;
	private LinearLayout bar_layout05;

	/**
	 * Position 0–4 of the highlighted tab; changeBottomBc reads it to reset the old tab, and being
	 * static it keeps its value across activity instances.
	 */
	public static int preFocusIndex = 0;
	private ArrayList<LinearLayout> layoutList;
	private ArrayList<ImageView> imageViewList;
	private ArrayList<TextView> textViewList;
	/**
	 * normalIds and selectIds are indexed by tab position, parallel to layoutList, imageViewList
	 * and textViewList, so all five must keep the same order.
	 */
	private int[] normalIds = new int[]{R.drawable.ic_bottombar01_normal, R.drawable.ic_bottombar02_normal,
			R.drawable.ic_bottombar03_normal, R.drawable.ic_bottombar04_normal, R.drawable.ic_bottombar05_normal};
	private int[] selectIds = new int[]{R.drawable.ic_bottombar01_press, R.drawable.ic_bottombar02_press,
			R.drawable.ic_bottombar03_press, R.drawable.ic_bottombar04_press, R.drawable.ic_bottombar05_press};

	private GroupMainView mGroupMainView;
	private GroupExamPracticeView mGroupExamPracticeView;
	private GroupLangView mGroupLangView;
	private GroupIdiomView mGroupIdiomView;
	private MoreInfoView mMoreInfoView;

	private ImageView nightIv;

	private RelativeLayout middleTopLayout;
	private PopupWindow changeCollectPw;

	/**
	 * Null until the start handler assigns collectTopMiddle02 to it; the popup row handlers index
	 * it by book version 0–2.
	 */
	private String[] collectTopMiddle;
	/**
	 * Label positions match the book version values 0, 1 and 2 saved by the popup rows.
	 */
	private String[] collectTopMiddle02 = new String[]{"人教版", "苏教版", "语文版"};
	private TextView middleCollectTopTv;

	private LinearLayout container;
	private ImageView ketangbangNewTipIv;//课堂榜New标志
	private ImageView bottomBarNewIv ;

	/**
	 * destoryList and countFromFile are loaded from files by the init thread, and only when a
	 * words directory path is set.
	 */
	public static ArrayList<String> destoryList = new ArrayList<String>();
	public static int countFromFile ;

	public static boolean isHaveNewVersion = false;
	/**
	 * Set true in onCreate and back to false in onDestroy.
	 */
	public static boolean isAppStart;

	public static String JIEMI_EXCEPTION_STR = null;

	private RelativeLayout startLayout;

	private LoadDataManager loadManager;

	private Context mContext ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature request before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group);
		mContext = this;

		container = (LinearLayout) findViewById(R.id.lay_contant);

		isAppStart = true;
		PrefUtil.getInstance(this);//放在最前面
        CommonUtil.fullScreen(this);

		PrefUtil.save_CREATE_INTO_TIMES(this);
		// When the consent flag is set, all initialization waits for the dialog: the positive
		// button clears the flag, so later launches skip the dialog, and then initializes;
		// cancelling stores 0 for the create count and finishes without initializing.
		if(PrefUtil.get_IS_SHOW_YINSI_SHENGMING(mContext)){
			BuilderDialog yinsiDialog = new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
					PrefUtil.save_IS_SHOW_YINSI_SHENGMING(mContext,false);
					permissionDo();
				}
			};
			yinsiDialog.setiCancelListener(new BuilderDialog.CancelListener() {
				@Override
				public void doCancel() {
					PrefUtil.save_CREATE_INTO_TIMES(mContext,0);
					finish();
				}
			});
			yinsiDialog.showXieyiDialog();
		}
		else {
			permissionDo();
		}
	}

	private void permissionDo(){
			initOriginViewAndData();
	}

	public void initOriginViewAndData() {
		loadManager = LoadDataManager.getInstance(mContext);

		// These Constant fields are set before any thread starts, so the background work sees the
		// chosen server address and paths.
		Constant.URL_IP = PrefUtil.get_URL_IP_USE(this);

		// A stored root path wins; otherwise only below Android 6 is the default root used, so on
		// newer systems WORDS_DIR_PATH can stay null and the file-backed steps below are skipped.
		String root_path = PrefUtil.get_ROOT_PATH(mContext);
		if (root_path != null) {
			Constant.WORDS_DIR_PATH = root_path;
		}
		if (Constant.WORDS_DIR_PATH == null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//Android6以下无需SD读写权限
				Constant.WORDS_DIR_PATH = Constant.ROOT_PATH;
			}
		}
		//设置文件存放的目录
		CommonUtil.setAllPath(mContext);
		//init params
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The idiom database is always set up; the practice and downloaded databases and
				// the file counters need a words directory. Exceptions are dropped so the start
				// message below is still sent.
				try {
					DataBaseFactory.initIdiom(HomeGroupActivity.this);
					if (Constant.WORDS_DIR_PATH != null) {
						DataBaseFactory.initPractice(HomeGroupActivity.this);
						DataBaseFactory.initDownloaded(HomeGroupActivity.this);
						countFromFile = CommonUtil.loadDonwloadCountFromFile();
						destoryList = CommonUtil.loadDestoryFromFile();
					}
				} catch (Exception e) {
				}
				if(PrefUtil.get_IS_FIRST_START_APP(HomeGroupActivity.this)){
					PrefUtil.save_IS_FIRST_START_APP(HomeGroupActivity.this,false);
				}
				// This 1600 ms delayed message is what builds the UI. It is posted from the worker
				// thread, and handleMessage runs on the main looper because handler was created
				// with the activity on the main thread.
				handler.sendEmptyMessageDelayed(Constant.MSG_DISPLAY_START_IMAGE,1600);
			}
		}).start();


		try {
			// With a stored username, a thread first retries any earlier failed points spending
			// and clears the failed count only when the server answers code 1. It then fetches the
			// remote total; with code 1 the remote total always replaces the local one, and the
			// failed count is also cleared when remote ≤ local. Example: local 50, remote 40 gives
			// failed count 0 and local 40.
			String username = PrefUtil.getUsername(mContext);
			if (username != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						//试着发送一下本地有失败的积分
						int counts = PrefUtil.getPOINT_SPEND_FAILED(mContext);
						if(counts > 0){
							ChangePointBean changePointBean = loadManager.getSpendPointBean(counts);
							if(changePointBean != null){
								if(changePointBean.getCode() == 1){
									PrefUtil.savePOINT_SPEND_FAILED(mContext,0);
								}
							}
						}

						QueryPointBean queryPointBean = loadManager.getQueryPointBean();
						if (queryPointBean == null) {
							return;
						}
						if (queryPointBean.getCode() != 1) {
							return;
						}
						int remote_points = queryPointBean.getCountPoints();
						int local_points =  PrefUtil.getPoints(mContext);
						if(remote_points <= local_points){
							PrefUtil.savePOINT_SPEND_FAILED(mContext,0);
						}
						PrefUtil.savePoints(mContext, queryPointBean.getCountPoints());//更新积分
					}
				}).start();
			} else {
				// Without a username, a saved user info file with exactly two entries starts a
				// background login with them; only a code 1 reply stores the returned username and
				// points.
				if (Constant.WORDS_DIR_PATH != null) {
					final String[] infoArray = CommonUtil.loadUserInfoFromFile();
					if (infoArray != null && infoArray.length == 2) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								UserBean loginBean = loadManager.getLoginBean(infoArray[0], infoArray[1]);
								if (loginBean == null) {
									return;
								}
								if (loginBean.getCode() != 1) {
									return;
								}
								PrefUtil.saveUsername(mContext, loginBean.getUsername());
								PrefUtil.savePoints(mContext, loginBean.getPoints());
							}
						}).start();
					}
				}
			}
			// Starts the update check on the main thread once the threads are started; any
			// exception in this block is dropped.
			CheckVersionManager.getManager().autoCheckVersion(this);
		} catch (Exception e) {}
	}

	/**
	 * Binds the top bar and the five tab layouts, icons and labels into three lists in tab order
	 * 0–4, and routes their clicks to onClick. It ends with changeNight so the top bar matches the
	 * stored night mode.
	 */
	public void initView() {
		startLayout = (RelativeLayout) findViewById(R.id.base_start_layout);

		topBarTextView = (TextView)findViewById(R.id.topbar_text);


		topbar_right_iv = (ImageView) findViewById(R.id.topbar_right_iv);
		topbar_right_iv.setOnClickListener(this);

		bar_layout01 = (LinearLayout) findViewById(R.id.main_group_bottombar_layout01);
		bar_layout02 = (LinearLayout) findViewById(R.id.main_group_bottombar_layout02);
		bar_layout03 = (LinearLayout) findViewById(R.id.main_group_bottombar_layout03);
		bar_layout04 = (LinearLayout) findViewById(R.id.main_group_bottombar_layout04);
		bar_layout05 = (LinearLayout) findViewById(R.id.main_group_bottombar_layout05);
		bar_layout01.setOnClickListener(this);
		bar_layout02.setOnClickListener(this);
		bar_layout03.setOnClickListener(this);
		bar_layout04.setOnClickListener(this);
		bar_layout05.setOnClickListener(this);

		layoutList = new ArrayList<LinearLayout>();
		layoutList.add(bar_layout01);
		layoutList.add(bar_layout02);
		layoutList.add(bar_layout03);
		layoutList.add(bar_layout04);
		layoutList.add(bar_layout05);

		ImageView iv01 = (ImageView) findViewById(R.id.main_group_bottombar_iv01);
		ImageView iv02 = (ImageView) findViewById(R.id.main_group_bottombar_iv02);
		ImageView iv03 = (ImageView) findViewById(R.id.main_group_bottombar_iv03);
		ImageView iv04 = (ImageView) findViewById(R.id.main_group_bottombar_iv04);
		ImageView iv05 = (ImageView) findViewById(R.id.main_group_bottombar_iv05);

		imageViewList = new ArrayList<ImageView>();
		imageViewList.add(iv01);
		imageViewList.add(iv02);
		imageViewList.add(iv03);
		imageViewList.add(iv04);
		imageViewList.add(iv05);

		TextView tv01 = (TextView) findViewById(R.id.main_group_bottombar_tv01);
		TextView tv02 = (TextView) findViewById(R.id.main_group_bottombar_tv02);
		TextView tv03 = (TextView) findViewById(R.id.main_group_bottombar_tv03);
		TextView tv04 = (TextView) findViewById(R.id.main_group_bottombar_tv04);
		TextView tv05 = (TextView) findViewById(R.id.main_group_bottombar_tv05);
		textViewList = new ArrayList<TextView>();
		textViewList.add(tv01);
		textViewList.add(tv02);
		textViewList.add(tv03);
		textViewList.add(tv04);
		textViewList.add(tv05);

		nightIv = (ImageView) findViewById(R.id.base_iv_night);

		middleTopLayout = (RelativeLayout)findViewById(R.id.topbar_middle_layout);
		middleTopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangeBookVersionPop();
			}
		});
		middleCollectTopTv = (TextView)findViewById(R.id.topbar_collect_middle_tv);
		bottomBarNewIv = (ImageView)findViewById(R.id.main_group_bottombar_new_zhongkao);
		ketangbangNewTipIv = (ImageView)findViewById(R.id.topbar_ketangbang_new_iv);
		changeNight();
	}

	/**
	 * The top-right button shows only on tab 0 and only when CommonUtil.isShowKetangbang allows
	 * it; its new-tip icon also needs the stored flag, which a click on the button clears.
	 */
	private void ketangbang_show_or_hidden(){
		if(preFocusIndex == 0){
			boolean isShowKetangbang = CommonUtil.isShowKetangbang(this);
			if(!isShowKetangbang){
				topbar_right_iv.setVisibility(View.INVISIBLE);
			}
			else{
				topbar_right_iv.setVisibility(View.VISIBLE);
				boolean isShowNewTip = PrefUtil.get_IS_SHOW_NEW_KETANGBANG02(mContext);
				if(isShowNewTip){
					ketangbangNewTipIv.setVisibility(View.VISIBLE);
				}
				else{
					ketangbangNewTipIv.setVisibility(View.INVISIBLE);
				}
			}
		}
		else{
			topbar_right_iv.setVisibility(View.INVISIBLE);
			ketangbangNewTipIv.setVisibility(View.INVISIBLE);
		}
	}

	public static final String[] BASIC_PERMISSIONS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Finishes the activity when the running package name differs from the fixed name; a failed
	 * version lookup is only logged.
	 */
	public void initDataTemp() {
		int versionCode = 0;
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if(!getPackageName().equals("com.privetia.junior")){
			finish();
		}
	}



	public void showTipDialog(String strTip,String cancelTxt){
		// The positive action only cancels the dialog.
		final BuilderDialog builder = new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		};
		builder.showTipDialog(strTip,cancelTxt);
	}


	/**
	 * Each tab case clears the container, sets the title, moves the highlight and adds a page
	 * view. Because removeAllViewsContent nulls every page, tapping a tab, even the current one,
	 * always builds a new page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//教材点读
			case R.id.main_group_bottombar_layout01:
				removeAllViewsContent();
				topBarTextView.setText("教材点读");
				changeBottomBc(0);
				addMain();
				break;
			//中考专题复习
			case R.id.main_group_bottombar_layout02:
				removeAllViewsContent();
				topBarTextView.setText("中考专题复习");
				changeBottomBc(1);
				addExamPractice();
				// Hides the new badge and stores false so it stays hidden after later starts.
				bottomBarNewIv.setVisibility(View.GONE);
				PrefUtil.save_IS_CLICK_NEW(mContext, false);
				break;
			//学朗诵
			case R.id.main_group_bottombar_layout03:
				removeAllViewsContent();
				topBarTextView.setText("学朗诵");
				changeBottomBc(2);
				addLang();
				// The reading tip shows once: the flag is cleared right after the dialog opens.
				boolean isFirstShow = PrefUtil.get_IS_SHOW_LANG_MAIN_TIP(mContext);
				if(isFirstShow){
					showTipDialog(getResources().getString(R.string.lang_main_tip),"我知道了");
					PrefUtil.save_IS_SHOW_LANG_MAIN_TIP(mContext,false);
				}
				break;
			//成语字典
			case R.id.main_group_bottombar_layout04:
				removeAllViewsContent();
				topBarTextView.setText("成语字典");
				changeBottomBc(3);
				addIdiom();
				break;
			//我的
			case R.id.main_group_bottombar_layout05:
				removeAllViewsContent();
				topBarTextView.setText("我的");
				changeBottomBc(4);
				addMoreInfo();
				break;
			//课堂榜
			case R.id.topbar_right_iv:
				// The new-tip is cleared on screen and in prefs before the dialog opens.
				ketangbangNewTipIv.setVisibility(View.INVISIBLE);
				PrefUtil.save_IS_SHOW_NEW_KETANGBANG02(mContext,false);
				final BuilderDialog builder = new BuilderDialog(mContext) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
					}
				};
				builder.showKetangBangDialog("关闭");
				break;
		}
	}

	/**
	 * Only the idiom page gets onDestroy; the other pages are just dropped. With every field
	 * nulled, each add method called after this creates a new instance.
	 */
	private void removeAllViewsContent() {
		container.removeAllViews();
		mGroupMainView = null;
		mGroupExamPracticeView = null;
		mGroupLangView = null;
		if (mGroupIdiomView != null) mGroupIdiomView.onDestroy();
		mGroupIdiomView = null;
		mMoreInfoView = null;
	}


	public void addMain() {
		if(mGroupMainView == null)   mGroupMainView = new GroupMainView(this);
		container.addView(mGroupMainView.getView());
	}

	public void addExamPractice() {
		if(mGroupExamPracticeView == null)   mGroupExamPracticeView = new GroupExamPracticeView(this);
		container.addView(mGroupExamPracticeView.getView());
	}
	public void addLang() {
		if(mGroupLangView == null)  mGroupLangView = new GroupLangView(this);
		container.addView(mGroupLangView.getView());
	}
	public void addIdiom() {
		if(mGroupIdiomView == null)  mGroupIdiomView = new GroupIdiomView(this);
		container.addView(mGroupIdiomView.getView());
	}
	public void addMoreInfo() {
		if(mMoreInfoView == null) {
			mMoreInfoView = new MoreInfoView(this);
			// The night listener is attached once, when the page is created, and reapplies the top
			// bar style via changeNight.
			mMoreInfoView.setIChangeNightListener(new MoreInfoView.IChangeNightListener() {
				@Override
				public void clickNightEvent() {
					changeNight();
				}
			});
		}
		container.addView(mMoreInfoView.getView());
	}

	public void changeNight(){
		// Only the top bar layout is null-checked; the other views must already be bound by
		// initView. Full screen is reapplied at the end.
		View topbarLayout = findViewById(R.id.topbar_layout);
		ImageView topLineIv = (ImageView)findViewById(R.id.top_line_iv);
		//按当前的夜间模式设置切换顶栏样式
		if (PrefUtil.get_IS_NIGHT(mContext)) {
			nightIv.setVisibility(View.VISIBLE);
			if (topbarLayout != null) {
				topbarLayout.setBackgroundColor(getResources().getColor(R.color.dark_topbar_color));
			}
			topbar_right_iv.setImageResource(R.drawable.company_logo_top_right_dark);
			topbar_right_iv.setBackgroundResource(R.drawable.btn_grey_black_selector);
			topLineIv.setBackgroundColor(getResources().getColor(R.color.line_dark_color));

			middleCollectTopTv.setBackgroundResource(R.drawable.btn_item_click_selector_night);
		} else {
			nightIv.setVisibility(View.GONE);
			if (topbarLayout != null) {
				topbarLayout.setBackgroundColor(getResources().getColor(R.color.white));
			}
			topbar_right_iv.setImageResource(R.drawable.company_logo_top_right);
			topbar_right_iv.setBackgroundResource(R.drawable.btn_word_more_selector);
			topLineIv.setBackgroundColor(getResources().getColor(R.color.line_grey_color));

			middleCollectTopTv.setBackgroundResource(R.drawable.btn_light_blue_shape_selector);
		}
		CommonUtil.fullScreen(this);
	}

	/**
	 * Builds a new popup on each call, shown under middleTopLayout with a 15 px horizontal offset;
	 * the empty BitmapDrawable background together with outside-touchable lets a touch outside
	 * dismiss it. Each of the three rows either just dismisses when it is already selected, or
	 * saves its index, updates the label, dismisses and rebuilds tab 0.
	 */
	public void showChangeBookVersionPop(){
		PrefUtil.save_IS_SHOW_NEW_VERSION_TIP_IV(mContext,false);
		changeCollectPw = null;
		View view = getLayoutInflater().inflate(
				R.layout.popup_version_view, null);
		changeCollectPw = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		changeCollectPw.setBackgroundDrawable(new BitmapDrawable());
		changeCollectPw.setFocusable(true);
		changeCollectPw.setOutsideTouchable(true);
		changeCollectPw.showAsDropDown(middleTopLayout,15, 0);

		RelativeLayout versionLayout01 = (RelativeLayout) view.findViewById(R.id.popup_night_layout01);
		versionLayout01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int preCursor = PrefUtil.get_BOOK_VERSION(mContext);
				if (preCursor == 0) {
					changeCollectPw.dismiss();
					return;
				}
				PrefUtil.save_BOOK_VERSION(mContext, 0);
				middleCollectTopTv.setText(collectTopMiddle[0]);
				changeCollectPw.dismiss();
				showChangeVersionSuccessDialog();
			}
		});
		RelativeLayout versionLayout02 = (RelativeLayout) view.findViewById(R.id.popup_night_layout02);
		versionLayout02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int preCursor = PrefUtil.get_BOOK_VERSION(mContext);
				if (preCursor == 1) {
					changeCollectPw.dismiss();
					return;
				}
				PrefUtil.save_BOOK_VERSION(mContext, 1);
				middleCollectTopTv.setText(collectTopMiddle[1]);
				changeCollectPw.dismiss();
				showChangeVersionSuccessDialog();
			}
		});
		RelativeLayout versionLayout03 = (RelativeLayout) view.findViewById(R.id.popup_night_layout03);
		versionLayout03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int preCursor = PrefUtil.get_BOOK_VERSION(mContext);
				if (preCursor == 2) {
					changeCollectPw.dismiss();
					return;
				}

				PrefUtil.save_BOOK_VERSION(mContext, 2);
				middleCollectTopTv.setText(collectTopMiddle[2]);
				changeCollectPw.dismiss();
				showChangeVersionSuccessDialog();
			}
		});

		ImageView selectIv01 = (ImageView) view.findViewById(R.id.popup_night_select01);
		ImageView selectIv02 = (ImageView) view.findViewById(R.id.popup_night_select02);
		ImageView selectIv03 = (ImageView) view.findViewById(R.id.popup_night_select03);

		// Marks the stored version; a value outside 0–2 marks no row here.
		int preCursor = PrefUtil.get_BOOK_VERSION(mContext);
		if (preCursor == 0) {
			selectIv01.setVisibility(View.VISIBLE);
		}
		else  if (preCursor == 1) {
			selectIv02.setVisibility(View.VISIBLE);
		}
		else  if (preCursor == 2) {
			selectIv03.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the container and builds a new tab 0 page after a version change.
	 */
	public void showChangeVersionSuccessDialog(){
		removeAllViewsContent();
		addMain();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is consumed and opens the exit dialog; the activity
		// finishes only on its positive button, and all other events go to super.
		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK) &&
				(event.getAction() == KeyEvent.ACTION_DOWN)) {
			final BuilderDialog builder = new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
					finish();
				}
			};
			builder.showExitDialog();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the idiom and more-info pages get onResume forwarded; a field is null when its tab
		// isn't shown.
		if(mGroupIdiomView != null){
			mGroupIdiomView.onResume();
		}
		if(mMoreInfoView != null){
			mMoreInfoView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The middle top layout shows only on tab 0. The old tab's background, icon and text are
	 * reset, and the new tab's icon comes from CommonUtil.getPercentId applied to its select id.
	 * Example: from tab 0 to 3, tab 0 gets normalIds[0], tab 3 gets the converted selectIds[3],
	 * and preFocusIndex becomes 3. The new tab's background is not set here.
	 */
	public void changeBottomBc(int position) {
		if(position == 0){
			middleTopLayout.setVisibility(View.VISIBLE);
		}
		else{
			middleTopLayout.setVisibility(View.GONE);
		}
		layoutList.get(preFocusIndex).setBackgroundColor(getResources().getColor(R.color.transparent));
		imageViewList.get(preFocusIndex).setImageResource(normalIds[preFocusIndex]);
		textViewList.get(preFocusIndex).setTextColor(getResources().getColor(R.color.bottom_bar_text_color_normal));

		imageViewList.get(position).setImageResource(CommonUtil.getPercentId(selectIds[position]));
		textViewList.get(position).setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));

		preFocusIndex = position;

		ketangbang_show_or_hidden();
	}
	/**
	 * Handles only the start message. initView must run first, since every later step uses bound
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constant.MSG_DISPLAY_START_IMAGE) {
					initView();
					startLayout.setVisibility(View.GONE);
					PackageManager manager = getPackageManager();
					try {
						// Takes the hashCode of the first signing signature as a decimal string
						// and finishes the activity when it differs from the fixed string; lookup
						// exceptions are only logged.
						PackageInfo myInfo = manager.getPackageInfo(
								getPackageName(), PackageManager.GET_SIGNATURES);
						Signature s = myInfo.signatures[0];
						String cert = s.hashCode() + "";
						if (!cert.equals("-1162568133")) {
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The bottom new badge shows only when the pre-start flag is false and the
					// click-new flag is still true.
					if(!PrefUtil.get_IS_PRE_START_APP(mContext)){
						if(PrefUtil.get_IS_CLICK_NEW(mContext)){
							bottomBarNewIv.setVisibility(View.VISIBLE);
						}
					}

					int bookVersion = PrefUtil.get_BOOK_VERSION(mContext);
					collectTopMiddle = collectTopMiddle02;
					// A stored version equal to the label count falls back to 0; for example,
					// stored 3 becomes 0 and shows collectTopMiddle02[0].
					if(bookVersion == collectTopMiddle02.length){
						bookVersion = 0;
					}
					middleCollectTopTv.setText(collectTopMiddle[bookVersion]);

					// Selects tab 0 as if tapped, which also builds the main page; the package
					// name check follows.
					onClick(bar_layout01);
					initDataTemp();
			}
		}
	};

	@Override
	public void onDestroy() {
		// Stops the update manager, destroys the idiom page if it is shown, and clears isAppStart.
		super.onDestroy();
		CheckVersionManager.getManager().onDestroy();
		if (mGroupIdiomView != null) mGroupIdiomView.onDestroy();
		isAppStart = false;
	}
}
