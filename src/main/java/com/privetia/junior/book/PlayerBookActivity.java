/*
 * Shows one unit's text as a scrolling list and plays its audio in step, highlighting the sentence
 * being heard. onCreate runs initView, which reads the intent extras and picks the audio file or a
 * text-only mode. It then runs changeFlipper, where a worker thread parses a raw text resource
 * into start times and sentences and posts messages 200 and then 100 to myHandler. Message 100
 * sizes the seekbar, binds WordsListAdapter and starts PlayerHandler. Progress messages then move
 * the highlight, scroll the list and count time toward a stop limit. The settings dialog saves its
 * choices to PrefUtil and triggers a refresh through the same handler.
 */
package com.privetia.junior.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.HomeGroupActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.MyCountDownTimer_play;
import com.privetia.junior.common.MyPlaySeekbar;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.explain.ExplainTabActivity;
import com.privetia.junior.practice.PracticeActivity;
import com.privetia.junior.second.PlayerHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/***
 * 播放语句句段界面
 */
public class PlayerBookActivity extends BaseActivity implements
		OnClickListener {

	private ImageView operateBtn, setBtn, explainBtn, practiceBtn;
	private TextView countTimeTv;
	private TextView operateShowExplainTv;
	private ViewFlipper flipper;
	/**
	 * Only ever 0 here; taken modulo 2 it picks which of the flipper's two children shows the
	 * list.
	 */
	private int flipperIndex;
	/**
	 * Index of the highlighted row. It is -1 while loading, so no row matches until the first
	 * progress message.
	 */
	private int curPlayIndex;
	private ListView mListView;
	/**
	 * With audio, wordsList and timeList are parallel: timeList[i] is the start in ms of
	 * wordsList[i]. In text-only mode timeList stays empty.
	 */
	private ArrayList<String> wordsList;
	private ArrayList<Integer> timeList;
	private int fontSize;
	private ImageView bottomLineIv;
	private WordsListAdapter listAdapter;
	private PlayerHandler mPlayerHandler;
	private int wordRawId, explainRawId;
	private boolean isHavePractice;
	private int term_addValue;
	private String filePath;
	private int termIndex, unitIndex;
	private String unitName;
	private MyPlaySeekbar seekbar;
	/**
	 * Stop-timer minutes that the current countdown was built from. The dialog rebuilds the timer
	 * only when the saved value differs from it.
	 */
	private int countTimeValue;
	// 定时停止播放的计时器
	private MyCountDownTimer_play myCountDownTimer;
	// 是否还需在播放到最后一句时累计定时
	private boolean isTimeRemark = true;
	/**
	 * Tag values on operateBtn. They record which action a tap will take, since the icon alone
	 * cannot be read back.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";
	private boolean showExplain = true;
	// 是否有古文
	private boolean isGuWen = false;
	// 是否只有文本，没有音频文件
	private boolean isOnlyText = false;
	// 时间的粗略累计
	private long timeClock;
	// 打开设置框前是否正在播放，关闭后据此恢复播放
	private boolean clickAutoPlay ;
	private PhoneListener phoneListener = new PhoneListener();

	/**
	 * Runs on the main thread, so the worker thread and PlayerHandler can hand results to the
	 * views through it.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载全部数据后，显示界面
			case 100:
				// Message 200 comes from loadWord on the same worker thread, before this message
				// is sent. So wordsList is already filled when the adapter is bound below.
				stopProgressDialog();
				if (flipperIndex == 0) {
					chargeTipDialog();
				}
				// Prefers the real audio length. Without it the bar spans the last sentence start
				// plus 10 s, e.g. a last start of 161930 gives a max of 171930.
				if (mPlayerHandler!=null&&mPlayerHandler.getMediaPlayerDuration()>0) {
					seekbar.setMax(mPlayerHandler.getMediaPlayerDuration());
				}else if (timeList.size()>0) {
					seekbar.setMax(timeList.get(timeList.size()-1)+10000);
				}
				seekbar.setProgress(0);
				mListView = (ListView) flipper.getChildAt(flipperIndex % 2);
				// 显示数据
				stuffFlipView(mListView);
				flipper.setDisplayedChild(flipperIndex % 2);
				// 控制开启Service
				startPlayerService();
				if (isOnlyText) {
					seekbar.setVisibility(View.GONE);
					operateBtn.setVisibility(View.GONE);
				}
				if (term_addValue == Constant.LANG_ZERO_TERM) {
					operateShowExplainTv.setVisibility(View.GONE);
				}
				break;
			// 数据加载失败
			case 109:
				stopProgressDialog();
				if (HomeGroupActivity.JIEMI_EXCEPTION_STR == null
						|| HomeGroupActivity.JIEMI_EXCEPTION_STR.length() <= 2) {
					showToast("加载失败");
				} else {
					showTipDialog("加载失败:\n"
							+ HomeGroupActivity.JIEMI_EXCEPTION_STR, "我知道了");
				}
				break;
			// 收到mediaPlayer的消息，更新playseekbar上的进度
			case Constant.MSG_MEDIA_CUR:
				// Marks the first row whose start lies 0 to 1000 ms before this position. With a
				// start of 161930, position 162500 gives a difference of 570 and selects that row.
				// A later row that also matches overwrites the index.
				int positionTime = (Integer) msg.obj;
				seekbar.setProgress(positionTime);
				for (int i = 0; i < timeList.size(); i++) {
					// 播放进度在该句起始时间之后1秒内时，认定播放到该句，该语句应该在listview中选中
					int difTime = positionTime - timeList.get(i);
					if (difTime >= 0 && difTime <= 1000) {
						curPlayIndex = i;
						listAdapter.notifyDataSetChanged();
						if (curPlayIndex == 0) {
							mListView.setSelection(0);
						}
						// Reaching the first two rows re-arms the stop-time count for the next
						// pass through the list.
						if (curPlayIndex < 2) {
							isTimeRemark = true;
						}

						// Scrolls only when the highlight reaches the last visible row. The
						// lookahead is one row, or three when a row holds note plus translation
						// but notes are hidden.
						if (mListView != null
								&& curPlayIndex >= mListView
										.getLastVisiblePosition()) {
							if (flipperIndex == 0 && mListView != null) {

								if (isGuWen) {
									if (showExplain) {
										mListView
												.smoothScrollToPosition(curPlayIndex + 1);
									} else {
										mListView
												.smoothScrollToPosition(curPlayIndex + 3);
									}
								} else {
									mListView
											.smoothScrollToPosition(curPlayIndex + 1);
								}
							}
							// 若播放到最后一句时，便判断定时停止播放的情况，若到达时间，则停止播放
							if (isTimeRemark
									&& curPlayIndex == listAdapter.getCount() - 1) {
								isTimeRemark = false;
								int stopTimeCount = PrefUtil
										.get_PLAY_STOP_TIME(mContext);
								if (stopTimeCount != -1 && timeList.size() > 0) {
									// Each full pass adds the last start plus 10 s as a rough
									// length. With a 10-minute limit (600000 ms) and a last start
									// of 161930, four passes reach 687720 and stop playback.
									timeClock += timeList.get(timeList.size() - 1) + 10 * 1000;
									if (timeClock >= stopTimeCount * 60 * 1000) {
										operateShowPlay();
										sendPauseMessage();
										PrefUtil.save_PLAY_STOP_TIME(mContext, -1);
										showToast("定时停止播放");
										timeClock = 0;
										// Returning here skips the rest of the loop. The limit is
										// reset to -1 and timeClock to 0, so the next pass starts
										// a fresh count.
										return;
									}
								}
							}
						}
					}
				}
				break;
			// 设置修改后刷新界面
			case Constant.MSG_REFRESH_PLAY_LISTVIEW:
				changeFontAndSize();
				listAdapter.notifyDataSetChanged();
				// clickAutoPlay was set when the dialog opened, so playback resumes only if it was
				// running before.
				if (clickAutoPlay) {
					sendPlayerMessage();
				}
				break;
			case 110:
				stopProgressDialog();
				changeFontAndSize();
				break;
			// 播放结束
			case Constant.MSG_MEDIA_COMPLETE:
				// Learn style just restores the play icon. Loop style jumps to the top and plays
				// again. Any other style leaves the screen as it is.
				int style = PrefUtil.get_PLAY_STYLE(mContext);
				if (style == Constant.PLAY_STYLE_LEARN) {
					operateShowPlay();
				} else if (style == Constant.PLAY_STYLE_LOOP) {
					mListView.setSelection(0);
					sendPlayerMessage();
					showToast("重新开始循环播放");
				}
				break;
			case 200:
				// obj holds the list built in loadWord, which replaces this list. If obj is null,
				// the list is left empty.
				if (wordsList.size() > 0) {
					wordsList.clear();
				}
				if (msg.obj != null) {
					wordsList = (ArrayList<String>) msg.obj;
				}
				listAdapter.notifyDataSetChanged();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_words);
		initView();
		changeView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	public void initView() {
		try {
			// Keeps the screen on while this screen is shown. A failure here is ignored so loading
			// still goes on.
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
		}
		operateBtn = (ImageView) findViewById(R.id.play_playorpause);
		setBtn = (ImageView) findViewById(R.id.play_set);
		explainBtn = (ImageView) findViewById(R.id.play_explain);
		practiceBtn = (ImageView) findViewById(R.id.play_practice);
		operateShowExplainTv = (TextView) findViewById(R.id.topbar_right_tv_shouorhidder);
		bottomLineIv = (ImageView) findViewById(R.id.play_bottom_line);
		explainBtn.setOnClickListener(this);
		practiceBtn.setOnClickListener(this);
		operateShowExplainTv.setOnClickListener(this);

		countTimeTv = (TextView) findViewById(R.id.play_time_counter_tv);
		timeList = new ArrayList<>();
		wordsList = new ArrayList<>();
		flipper = (ViewFlipper) findViewById(R.id.play_flipper);
		flipperIndex = 0;
		seekbar = (MyPlaySeekbar) findViewById(R.id.play_words_seekbar);

		// getExtras must be non-null. Every value below comes from the caller's intent.
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		String wordPath = getIntent().getExtras().getString(Constant.EXTRA_WORD_PATH);
		showExplain = PrefUtil.get_IS_SHOW_EXPLAIN(mContext);
		operateExplainControlTv();
		setTopbarTitle(unitName);
		setChangeNightStyle();
		// Audio with the FILE_HOUZUI suffix is preferred, with FILE_MP3 as the fallback. If
		// neither file exists, isOnlyText is set. loadWord reads that flag later, so it must be
		// decided before changeView runs.
		File m3File = new File(wordPath + Constant.FILE_HOUZUI);
		if (m3File.exists()) {
			filePath = wordPath + Constant.FILE_HOUZUI;
		} else {
			filePath = wordPath + Constant.FILE_MP3;
		}
		File file = new File(filePath);
		if (file.exists()) {
			isOnlyText = false;
		} else {
			isOnlyText = true;
		}
		wordRawId = bundle.getInt(Constant.EXTRA_WORD_RAW_ID);
		explainRawId = bundle.getInt(Constant.EXTRA_EXPLAIN_RAW_ID);
		term_addValue = bundle.getInt(Constant.EXTRA_TERM_ADD_VALUE);

		isHavePractice = bundle.getBoolean(Constant.EXTRA_HAVE_PRACTICE);
		listAdapter = new WordsListAdapter();

		if (isHavePractice) {
			practiceBtn.setVisibility(View.VISIBLE);
		} else {
			practiceBtn.setVisibility(View.GONE);
		}

		// The player receives myHandler, the same handler that processes MSG_MEDIA_CUR and
		// MSG_MEDIA_COMPLETE.
		mPlayerHandler = new PlayerHandler(this, myHandler);
		try {
			// 来电时暂停播放；没有电话权限时不监听
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
		}
		// Giving operateBtn its first tag here means onClick and showPopupWindow never read a null
		// tag.
		operateShowPlay();
		initButtonClickListener();
		// The explain button is hidden for ids 0 and -1, and for entries with term_addValue
		// LANG_ZERO_TERM.
		if (explainRawId == 0 || explainRawId == -1 || term_addValue==Constant.LANG_ZERO_TERM) {
			explainBtn.setVisibility(View.GONE);
		}
	}

	private void setChangeNightStyle() {
		View bottomBar = findViewById(R.id.play_bottombar_layout);
		if (isNight) {
			bottomBar
					.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));
			bottomLineIv.setBackgroundColor(getResources().getColor(
					R.color.tran));
			operateShowExplainTv
					.setBackgroundResource(R.drawable.btn_item_click_selector_night);
			operateBtn
					.setBackgroundResource(R.drawable.btn_item_click_selector_night);
			explainBtn
					.setBackgroundResource(R.drawable.btn_item_click_selector_night);
			practiceBtn
					.setBackgroundResource(R.drawable.btn_item_click_selector_night);
			setBtn
					.setBackgroundResource(R.drawable.btn_item_click_selector_night);
		} else {
			bottomLineIv.setBackgroundColor(getResources().getColor(
					R.color.line_grey_color));
		}
	}

	public void changeView() {
		changeFlipper();
	};

	/** 加载数据 **/
	public void changeFlipper() {
		// Resets the highlight and shows the progress dialog. Message 100 or 109 dismisses it.
		curPlayIndex = -1;
		showProgressDialog("文件读取中，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread. The parsed list reaches the adapter only through
				// message 200, never by direct assignment here.
				changeFontAndSize();
				loadData();
				myHandler.obtainMessage(100).sendToTarget();
			}
		}).start();

	}

	public void loadData() {
		loadWord();
	}

	/** 填充listview **/
	public void stuffFlipView(ListView listView) {
		listView.setAdapter(listAdapter);
	}

	private void itemClick(int position) {
		// Text-only rows have no times, and timeList is empty, so a tap does nothing.
		if (isOnlyText) {
			return;
		}
		sendClickPlayerMessage(timeList.get(position));
	}

	public void initButtonClickListener() {
		operateBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_playorpause:
			// The tag shows what the tap should do: "play" starts playback and anything else
			// pauses.
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				sendPlayerMessage();
			} else {
				sendPauseMessage();
			}
			break;
		case R.id.play_set:
			showPopupWindow();
			break;
		case R.id.play_explain:
			gotoExplainShow();
			break;
		case R.id.play_practice:
			gotoPractice();
			break;
		// 显示/隐藏注解
		case R.id.topbar_right_tv_shouorhidder:
			showExplain = !showExplain;
			operateExplainControlTv();
			// Keeps the first visible row in place, because showing or hiding notes changes row
			// heights.
			int pos = mListView.getFirstVisiblePosition();
			listAdapter.notifyDataSetChanged();
			mListView.setSelection(pos);
			break;
		}
	}

	public void gotoExplainShow() {
		sendPauseMessage();
		Bundle btmBundle = new Bundle();
		btmBundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		btmBundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		btmBundle.putString(Constant.EXTRA_UNIT_NAME, unitName + "课文详解");
		btmBundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, explainRawId);
		gotoActivity(btmBundle, ExplainTabActivity.class, false);
	}

	public void gotoPractice() {
		sendPauseMessage();
		Bundle btmBundle = new Bundle();
		// Practice expects the term index shifted by term_addValue, unlike the explain screen,
		// which gets the raw index.
		btmBundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex + term_addValue);
		btmBundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		gotoActivity(btmBundle, PracticeActivity.class, false);
	}

	/** 弹出框 **/
	private void showPopupWindow() {
		// The pause icon is showing while audio plays. That state is recorded here so that closing
		// the dialog, via OK (MSG_REFRESH_PLAY_LISTVIEW) or cancel, resumes only playback that was
		// running before.
		if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
			clickAutoPlay = true;
		}else {
			clickAutoPlay = false;
		}
		// Playback stays paused while the dialog is open, whatever the state was before.
		sendPauseMessage();
		LayoutInflater inflater = getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.dialog_playset_word,
				null);
		// Without audio, the stop-timer and play-style sections have no effect, so they are
		// hidden.
		if (isOnlyText) {
			dialogView.findViewById(R.id.playdialog_set_time_layout).setVisibility(View.GONE);
			dialogView.findViewById(R.id.playdialog_set_style_layout).setVisibility(View.GONE);
		}
		final Dialog dialog = new Dialog(mContext, R.style.commondialog);
		Button okBtn = (Button) dialogView.findViewById(R.id.playdialog_ok);
		Button cancelBtn = (Button) dialogView.findViewById(R.id.playdialog_cancel);
		// 改变夜间白天模式
		View contentLayout = dialogView.findViewById(R.id.dialog_content_layout);
		View bottomLayout = dialogView.findViewById(R.id.commondialog_bottom_layout);
		ImageView rowLineIv = (ImageView) dialogView.findViewById(R.id.commondialog_row_line);
		if (isNight) {
			if (contentLayout != null)
				contentLayout.setBackgroundResource(R.drawable.board_red_darkgrey_shape);
			if(bottomLayout != null)
				bottomLayout.setBackgroundColor(mContext.getResources().getColor(
						R.color.btn_press_night));
			if(okBtn != null)
				okBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			if(cancelBtn != null)
				cancelBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			if(rowLineIv != null)
				rowLineIv.setBackgroundColor(mContext.getResources().getColor(R.color.black));
		}else {
			if (contentLayout != null)
				contentLayout.setBackgroundResource(R.drawable.board_red_white_shape);
			if(bottomLayout != null)
				bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dialog_bar_bg_color));
			if(okBtn != null)
				okBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
			if(cancelBtn != null)
				cancelBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
			if(rowLineIv != null)
				rowLineIv.setBackgroundColor(mContext.getResources().getColor(R.color.line_grey_color));
		}
		// 字号控制
		int playTextSize = PrefUtil.get_PLAY_TEXT_SIZE(this);
		RadioButton btn = null;
		if (playTextSize == Constant.FONT_SIZE_SMALL) {
			btn = (RadioButton) dialogView.findViewById(R.id.playdialog_size01);
		} else if (playTextSize == Constant.FONT_SIZE_MIDDLE) {
			btn = (RadioButton) dialogView.findViewById(R.id.playdialog_size02);
		} else if (playTextSize == Constant.FONT_SIZE_LARGE) {
			btn = (RadioButton) dialogView.findViewById(R.id.playdialog_size03);
		} else {
			btn = (RadioButton) dialogView.findViewById(R.id.playdialog_size04);
		}
		btn.setChecked(true);
		// 播放方式
		btn = null;
		int playStyle = PrefUtil.get_PLAY_STYLE(mContext);
		if (playStyle == Constant.PLAY_STYLE_LEARN) {
			btn = (RadioButton) dialogView
					.findViewById(R.id.playdialog_playstyle01);
		} else if (playStyle == Constant.PLAY_STYLE_LOOP) {
			btn = (RadioButton) dialogView
					.findViewById(R.id.playdialog_playstyle02);
		}
		btn.setChecked(true);
		// 定时停止播放
		int stopTimeCounter = PrefUtil.get_PLAY_STOP_TIME(mContext);
		if (stopTimeCounter == Constant.PLAY_TIME_01) {
			btn = (RadioButton) dialogView.findViewById(R.id.playdialog_time01);
		} else if (stopTimeCounter == Constant.PLAY_TIME_02) {
			btn = (RadioButton) dialogView.findViewById(R.id.playdialog_time02);
		} else if (stopTimeCounter == Constant.PLAY_TIME_03) {
			btn = (RadioButton) dialogView.findViewById(R.id.playdialog_time03);
		} else {
			btn = (RadioButton) dialogView.findViewById(R.id.playdialog_time04);
		}
		btn.setChecked(true);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 字号控制
				RadioGroup group = (RadioGroup) dialogView
						.findViewById(R.id.playdialog_rg_size);
				// Sizes are saved as 0 to 3 in button order. A missing selection leaves the saved
				// size unchanged.
				int checkId = group.getCheckedRadioButtonId();
				switch (checkId) {
				case R.id.playdialog_size01:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 0);
					break;
				case R.id.playdialog_size02:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 1);
					break;
				case R.id.playdialog_size03:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 2);
					break;
				case R.id.playdialog_size04:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 3);
					break;
				default:
					break;
				}
				// 播放方式
				group = (RadioGroup) dialogView
						.findViewById(R.id.playdialog_rg_play_style);
				checkId = group.getCheckedRadioButtonId();
				switch (checkId) {
				case R.id.playdialog_playstyle01:
					PrefUtil.save_PLAY_STYLE(mContext, Constant.PLAY_STYLE_LEARN);
					// The style goes both to preferences, read at completion and at the next
					// startPlayerService, and straight to the running player.
					mPlayerHandler.setLoop(false);
					break;
				case R.id.playdialog_playstyle02:
					PrefUtil.save_PLAY_STYLE(mContext, Constant.PLAY_STYLE_LOOP);
					mPlayerHandler.setLoop(true);
					break;
				default:
					break;
				}
				// 定时停止播放的时间
				group = (RadioGroup) dialogView
						.findViewById(R.id.playdialog_rg_time);
				checkId = group.getCheckedRadioButtonId();
				switch (checkId) {
				case R.id.playdialog_time01:
					PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_01);
					break;
				case R.id.playdialog_time02:
					PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_02);
					break;
				case R.id.playdialog_time03:
					PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_03);
					break;
				case R.id.playdialog_time04:
					PrefUtil.save_PLAY_STOP_TIME(mContext, Constant.PLAY_TIME_04);
					break;
				default:
					break;
				}
				// 将定时的值取出来，做判断执行
				int newCountTime = PrefUtil.get_PLAY_STOP_TIME(mContext);
				if (countTimeValue != newCountTime) {
					if (myCountDownTimer != null) {
						myCountDownTimer.cancel();
					}
					countTimeValue = newCountTime;
					if (newCountTime == -1) {
						countTimeTv.setVisibility(View.GONE);
					} else {
						countTimeTv.setVisibility(View.VISIBLE);
						// The saved value is in minutes and the timer counts in ms with a 1 s
						// tick, so a value of 30 gives 1800000 ms.
						myCountDownTimer = new MyCountDownTimer_play(
								countTimeTv, newCountTime * 60 * 1000, 1000L);
						myCountDownTimer
								.setiCountStopListener(new MyCountDownTimer_play.CountStopListener() {
									@Override
									public void doStopTimeCount() {
										showToast("定时停止");
										countTimeTv.setVisibility(View.GONE);
										// Clearing the saved limit makes the next dialog preselect
										// the no-timer button and stops the pass-based count in
										// MSG_MEDIA_CUR.
										PrefUtil.save_PLAY_STOP_TIME(mContext,
												-1);
										sendPauseMessage();
									}
								});
						myCountDownTimer.start();
					}
				}
				// The dialog is closed before MSG_REFRESH_PLAY_LISTVIEW is sent, so the refresh and any
				// resume run afterwards on the main thread.
				dialog.cancel();
				myHandler.sendEmptyMessage(Constant.MSG_REFRESH_PLAY_LISTVIEW);
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel saves nothing. It only resumes playback if it was running when the dialog
				// opened.
				dialog.cancel();
				// 点击cancel按钮，恢复播放
				if (clickAutoPlay) {
					sendPlayerMessage();
				}
			}
		});
		dialog.setContentView(dialogView);
		dialog.show();
	}

	/** 点击条目后从该句开始播放 **/
	public void sendClickPlayerMessage(int click_startTime) {
		operateShowPause();
		// Starts 500 ms before the sentence, clamped at 0: a start of 161930 seeks to 161430, and
		// a start of 300 seeks to 0.
		if (click_startTime - 500 < 0) {
			click_startTime = 0;
		} else {
			click_startTime = click_startTime - 500;
		}
		mPlayerHandler.clickItemPlay(click_startTime);
	}

	/** 发送暂停消息 **/
	public void sendPauseMessage() {
		// Guarded because the phone listener and the stop timer can call this at any time.
		// sendPlayerMessage has no such guard.
		if (mPlayerHandler == null) {
			return;
		}
		operateShowPlay();
		mPlayerHandler.pause();
	}

	/** 发送开始播放消息 **/
	public void sendPlayerMessage() {
		operateShowPause();
		mPlayerHandler.play();
	}

	// 改变媒体播放源
	public void sendChangeSourceMessage() {
		mPlayerHandler.changePlaySource(filePath);
	}

	/** 开启播放服务 **/
	public void startPlayerService() {
		// The loop flag comes from the saved play style.
		boolean isLoop = PrefUtil.get_PLAY_STYLE(mContext) == Constant.PLAY_STYLE_LOOP;
		mPlayerHandler.initData(filePath, isLoop);
	}

	/** 显示播放按钮 **/
	public void operateShowPlay() {
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play_normal);
	}

	/** 显示暂停按钮 **/
	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause_normal);
	}

	private void operateExplainControlTv() {
		if (showExplain) {
			operateShowExplainTv.setText("隐藏注解");
		} else {
			operateShowExplainTv.setText("显示注解");
		}
	}

	public void chargeTipDialog() {
		// The tip shows once. The flag is cleared right after, so it never appears again.
		if (PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK(mContext)) {
			showTipDialog(getResources().getString(R.string.playtip_books), "我知道了");
			PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK(mContext, false);
		}
	}

	public void changeFontAndSize() {
		// Read on the worker thread and on refresh. getView applies it to each row as it binds.
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	/** 从资源文件夹中读取语句 **/
	public void loadWord() {
		// Local list that shadows the field. It is handed over whole through message 200, so the
		// adapter never sees a half-filled list.
		ArrayList<String> wordsList = new ArrayList<>();
		if (timeList != null) {
			timeList.clear();
		}
		InputStream inputStream = getResources().openRawResource(wordRawId);
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		String tempString = null;
		try {
			while ((tempString = reader.readLine()) != null) {
				if (!isOnlyText) {
					// Only lines longer than 6 characters are kept. A line "[02:42.23]Hello" gives
					// a time of 161930 and the text "Hello". Each kept line must hold a '[' before
					// a ']'.
					if (tempString.length() > 6) {
						int m1 = tempString.indexOf("[");
						int m2 = tempString.indexOf("]");
						String time = tempString.substring(m1 + 1, m2);
						timeList.add(timeToMsec(time));
						wordsList.add(tempString.substring(m2 + 1).trim());
					}
				} else {
					// Text-only mode keeps every line trimmed, including empty ones, and records
					// no times.
					wordsList.add(tempString.trim());
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			reader.close();
			inputStreamReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		myHandler.obtainMessage(200, wordsList).sendToTarget();
	}

	/** 转码 **/
	public int timeToMsec(String time) {
		// [02:42.23]
		int index1 = time.indexOf(":");
		int index2 = time.indexOf(".");
		// Minutes, seconds and hundredths are combined, less 300 ms: "02:42.23" gives 120000 +
		// 42000 + 230 - 300 = 161930.
		return Integer.parseInt(time.substring(0, index1)) * 60 * 1000
				+ Integer.parseInt(time.substring(index1 + 1, index2)) * 1000
				+ Integer.parseInt(time.substring(index2 + 1)) * 10 - 300;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** ListView Adapter **/
	class WordsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (wordsList == null)
				return 0;
			return wordsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.item_play_word,
						viewGroup, false);
				view.setTag(holder);
				holder.textview_word = (TextView) view
						.findViewById(R.id.item_textview_english);
				holder.textview_explain = (TextView) view
						.findViewById(R.id.item_textview_explain);
				holder.lineIv = (ImageView) view
						.findViewById(R.id.item_unit_line);
				holder.lineIv.setBackgroundColor(lineResColor);
				if (isNight) {
					view.setBackgroundResource(R.drawable.btn_item_click_selector_night);
				} else {
					view.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Notes are drawn 2 units smaller than the main text.
			holder.textview_word.setTextSize(fontSize);
			holder.textview_explain.setTextSize(fontSize - 2);

			holder.textview_word.setTextColor(normalTextColor);
			// The color is reset before highlighting because recycled views may still carry the
			// highlight from another row.
			if (position == curPlayIndex) {
				holder.textview_word.setTextColor(selectTextColor);
			}
			String text = wordsList.get(position);
			holder.textview_explain.setVisibility(View.GONE);
			int start = text.indexOf("[");
			if (start == -1) {
				holder.textview_word.setText(Html.fromHtml(text));
			} else {
				// Text before the first '[' is the sentence. It is parsed as HTML, so markup in
				// the resource is rendered.
				holder.textview_word.setText(Html.fromHtml(text.substring(0,
						start)));
				if (showExplain) {
					holder.textview_explain.setVisibility(View.VISIBLE);
					// The row format is main text, then '[' and a note. A second '[' splits off a
					// translation: the text between the first and last '[' is the note, and the
					// rest is the translation. Finding two marks also sets isGuWen, which the
					// scroll offset in MSG_MEDIA_CUR depends on.
					int fanyiStart = text.lastIndexOf("[");
					if (fanyiStart > start && showExplain) {
						isGuWen = true;
						String explainText = "[注解]：" + text.substring(start + 1, fanyiStart);
						String fanyiText = "[翻译]：" + text.substring(fanyiStart + 1);
						holder.textview_explain.setText(explainText + "\n"
								+ fanyiText);
					}else{
						String explainText = "[注解]：" + text.substring(start + 1);
						holder.textview_explain.setText(explainText);
					}
				}
			}

			// The listener is replaced on every bind so that a recycled view taps to its current
			// position.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					itemClick(position);
				}

			});
			return view;
		}
	}

	public String formatShowText(String text) {
		return text;
	}

	class AutoStopThread extends Thread {

		@Override
		public void run() {
			super.run();

		}
	}

	/** 电话监听 **/
	private class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Only a ringing call pauses. Nothing resumes playback when the call ends.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				sendPauseMessage();
			}
		}
	}

	/** 将列表每一行的内容ui聚合 **/
	static class ViewHolder {
		TextView textview_word;
		TextView textview_explain;
		ImageView lineIv;
	}

	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		if (mPlayerHandler != null) {
			mPlayerHandler.destory();
		}
		if (myCountDownTimer != null) {
			myCountDownTimer.cancel();
		}
		// The stop limit is cleared on leaving, so a timer choice never carries over to the next
		// time this screen opens.
		int stopTimeCount = PrefUtil.get_PLAY_STOP_TIME(mContext);
		if (stopTimeCount != -1) {
			PrefUtil.save_PLAY_STOP_TIME(mContext, -1);
		}
		super.onDestroy();
	}

	/** 解密 **/
	public String removeSecret(String body) {
		StringBuffer s = new StringBuffer();
		char[] temp = body.toCharArray();
		for (int i = 0; i < temp.length; i++) {
			/** 每个字符减1 **/
			s.append((char) (temp[i] - 1) + "");
		}
		return s.toString();
	}

	/** 当字符太长时，局部显示 **/
	public String clipString(String subClipString, int limit) {
		if (subClipString.length() < limit) {
			return subClipString;
		}
		subClipString = subClipString.substring(0, limit - 2) + "...";
		return subClipString;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
