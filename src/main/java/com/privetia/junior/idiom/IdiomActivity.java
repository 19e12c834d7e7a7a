/*
 * Screen for looking up idioms. Each text change starts a background prefix lookup whose matches
 * fill a list. A search action, a list tap or a history tap starts an exact lookup, which opens a
 * result screen when a match is found. Background threads pass results to myHandler on the main
 * thread, with what 11 for list results and 12 for the exact-match outcome. The querying flag
 * keeps list lookups from overlapping, and queriedStr lets the handler start another lookup when
 * the input has moved on. History is one preference string of underscore-joined entries, newest
 * first, and is reloaded into a grid on every resume.
 */
package com.privetia.junior.idiom;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.BuilderDialog;
import com.privetia.junior.common.PrefUtil;

import java.util.ArrayList;

public class IdiomActivity extends BaseActivity {

	private TextView clearHistoryTv;
	private ListView listView;
	private GridView historyGridView;
	private QuestListAdapter listAdapter;
	private GridViewAdapter historyAdapter;
	/**
	 * Current list results, read directly by QuestListAdapter; null means no rows.
	 */
	private ArrayList<IdiomBean> wordList;
	private EditText wordEdit;

	private IdiomDataHelper mDictWordDataHelper;
	/**
	 * Written by the exact-lookup thread and read by case 12 of the handler; null means no match
	 * or a failed lookup.
	 */
	private IdiomBean detailDictWord;
	private String searchStr;
	/**
	 * Text the running list lookup searched for, written on the worker thread and compared with
	 * the input when its result arrives.
	 */
	private String queriedStr;
	/**
	 * True from the start of a list lookup until the handler receives its result; while it is set,
	 * queryList starts no new thread.
	 */
	private boolean querying;

	long startTime = 0;
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may touch views.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				// The input was cleared while this ran: its results are stale.
				if (wordEdit.length() == 0) {
					querying = false;
					break;
				}
				if (msg.obj != null) {
					// A null obj comes from a failed query or from no match, and getCount then
					// reports zero rows either way.
					wordList = (ArrayList<IdiomBean>) msg.obj;
				} else {
					wordList = null;
				}
				listView.setVisibility(View.VISIBLE);
				listAdapter.notifyDataSetChanged();
				// New results start from the top, not from the previous scroll position.
				listView.smoothScrollToPosition(0);
				stopProgressDialog();
				querying = false;
				// Text typed after the lookup read searchStr gets a lookup of its own.
				if (!wordEdit.getText().toString().equals(queriedStr)) {
					queryList(wordEdit.getText().toString());
				}
				break;
			case 12:
				// Clearing the input fires the text watcher, and queryList with empty text empties
				// the result list without a lookup.
				wordEdit.setText("");
				listView.setVisibility(View.GONE);
				if (detailDictWord == null) {
					showToast("暂无该成语的相关信息");
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", detailDictWord);
					gotoActivityFromMain(bundle,
							IdiomResultActivity.class);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idiom);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up the entry that queryDetail added before the result screen
		// opened.
		historyAdapter.setData(getHistoryList());
		historyAdapter.notifyDataSetChanged();
		showOrHidderNightIv();
	}

	public void initView() {
		mDictWordDataHelper = new IdiomDataHelper();
		// The database stays open for the activity's lifetime and is closed in onDestroy.
		mDictWordDataHelper.open(this);
		wordEdit = (EditText) findViewById(R.id.query_edit);
		wordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(wordEdit.getWindowToken(), 0);
					queryDetail(wordEdit.getText().toString().trim());
				}
				// Returning false leaves the editor action unconsumed, so default handling still
				// runs.
				return false;
			}
		});
		wordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit, including setText from code, goes through queryList; empty text
				// clears the list instead of searching.
				queryList(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		historyGridView = (GridView) findViewById(R.id.query_history_gridview);
		historyAdapter = new GridViewAdapter();
		historyGridView.setAdapter(historyAdapter);
		historyGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// A transparent selector, so tapped history cells show no highlight.
		historyGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		listView = (ListView) findViewById(R.id.query_listview);
		listAdapter = new QuestListAdapter();
		listView.setAdapter(listAdapter);
		listView.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes wordList, the same list the adapter draws rows from.
				String item = wordList.get(position).getIdiom();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(wordEdit.getWindowToken(), 0);
				queryDetail(item);
			}
		});
		findViewById(R.id.query_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(wordEdit.getWindowToken(),
								0);
						queryDetail(wordEdit.getText().toString().trim());
					}
				});
		
		clearHistoryTv = (TextView) findViewById(R.id.query_clear_history);
		clearHistoryTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BuilderDialog(IdiomActivity.this) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						
						// Stores null as the history, then re-reads it so the grid and the clear
						// link reflect what was stored.
						PrefUtil.save_IDIOM_HISTORY(IdiomActivity.this.mContext, null);
						historyAdapter.setData(getHistoryList());
						historyAdapter.notifyDataSetChanged();
						
					}
				}.show("提示", "确定要清空历史记录吗？", "确定", "取消", true);
			}
		});
		
	}

	/**
	 * Splits the stored string on underscores, so "B_A" gives {"B", "A"}, newest first, and
	 * returns null when nothing is stored. It also sets whether the clear link shows, so it must
	 * run after clearHistoryTv is found.
	 */
	private String[] getHistoryList() {
		String history = PrefUtil.get_IDIOM_HISTORY(mContext);
		String[] hisList;
		if(history == null){
			clearHistoryTv.setVisibility(View.GONE);
			return null;
		}else{
			hisList = history.split("_");
			if(hisList.length == 0){
				clearHistoryTv.setVisibility(View.GONE);
			}else{
				clearHistoryTv.setVisibility(View.VISIBLE);
			}
		}
		return hisList;
	}
	
	/**
	 * Prepends with an underscore joiner: saving "A" and then "B" stores "B_A". Repeated lookups
	 * add repeated entries.
	 */
	private void addHistoryItem(String item){
		String history = PrefUtil.get_IDIOM_HISTORY(mContext);
		if(history == null){
			PrefUtil.save_IDIOM_HISTORY(mContext, item);
		}else{
			PrefUtil.save_IDIOM_HISTORY(mContext, item + "_" + history);
		}
	}
	
	/**
	 * 根据查询条件查询成语列表
	 */
	public void queryList(String searchStr) {
		if (searchStr == null || searchStr.length() == 0) {
			wordList = null;
			listAdapter.notifyDataSetChanged();
			return;
		} else {
			// Recorded even while a lookup is running, so the handler can see that the input
			// changed and search again.
			this.searchStr = searchStr;
		}

		startTime = System.currentTimeMillis();
		// While a lookup runs, this call only updates searchStr. For example, typing "x" and then
		// quickly "xy" runs "x"; its result handler then sees that "xy" differs from queriedStr
		// and runs "xy".
		if (!querying) {
			querying = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<IdiomBean> tmp = null;
					// Any exception leaves tmp null, so the message is still sent, querying is
					// cleared and the list shows empty.
					try {
						queriedStr = IdiomActivity.this.searchStr;
						tmp = mDictWordDataHelper.queryIdiomList(queriedStr);
					} catch (Exception e) {
						// do nothing
					}
					myHandler.obtainMessage(11, tmp).sendToTarget();
				}
			}).start();
		}
	}

	/**
	 * Rejects empty input and input shorter than four characters with a toast. It then looks up
	 * the exact idiom off the main thread. The text joins the history whenever the lookup does not
	 * throw, including when it finds no match and returns null.
	 */
	public void queryDetail(final String searchStr) {
		this.searchStr = searchStr;
		if (this.searchStr.length() == 0) {
			showToast("请输入要查询的成语");
			return;
		}
		if (this.searchStr.length() < 4) {
			showToast("请输入正确的成语");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					detailDictWord = mDictWordDataHelper
							.queryIdiomDetail(searchStr);
					addHistoryItem(searchStr);
				} catch (Exception e) {
					detailDictWord = null;
				}
				// Sent after success or failure alike; case 12 chooses between the toast and the
				// result screen.
				myHandler.obtainMessage(12).sendToTarget();
			}
		}).start();
	}

	/**
	 * 查询结果列表适配器
	 */
	class QuestListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the activity's wordList directly, so notifyDataSetChanged must follow every
			// reassignment of that field.
			if (wordList == null) {
				return 0;
			} else {
				return wordList.size();
			}
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			ViewHolder holder;
			// Only a new row is inflated and gets its text views cached in a holder; recycled rows
			// reuse the holder stored in their tag.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_query,
						parent, false);

				holder = new ViewHolder();
				holder.pinyinTv = (TextView) view
						.findViewById(R.id.item_query_tv_chinese);
				holder.idiomTv = (TextView) view
						.findViewById(R.id.item_query_tv_english);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			IdiomBean bean = wordList.get(i);
			holder.idiomTv.setText(bean.getIdiom());
			holder.pinyinTv.setText(bean.getPinyin());

			return view;
		}

	}

	static class ViewHolder {
		TextView pinyinTv;
		TextView idiomTv;
	}

	/**
	 * 历史记录适配器
	 */
	class GridViewAdapter extends BaseAdapter {

		/**
		 * Either null or the split history array, set through setData before notifyDataSetChanged.
		 */
		private String[] strList;

		public void setData(String[] strList) {
			this.strList = strList;
		}

		@Override
		public int getCount() {
			return strList == null ? 0 : strList.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			ViewHolderHistory holder;
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.item_idom_history, parent, false);

				holder = new ViewHolderHistory();
				holder.titleTv = (TextView) view
						.findViewById(R.id.item_idiom_history_tv);

				view.setTag(holder);
			} else {
				holder = (ViewHolderHistory) view.getTag();
			}

			holder.titleTv.setText(strList[position]);
			// The listener is set again on every bind, so a recycled cell searches the entry it
			// now shows rather than the one it first showed.
			holder.titleTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					queryDetail(strList[position]);
				}
			});

			return view;
		}

	}

	static class ViewHolderHistory {
		TextView titleTv;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in initView.
		mDictWordDataHelper.close();
	}

}
