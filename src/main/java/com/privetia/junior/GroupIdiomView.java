/*
 * Provides an idiom search screen with live suggestions, a detail lookup and a tap-to-repeat
 * history. Each text change calls queryList, which runs at most one background list query at a
 * time. Its result returns through myHandler message 11, which fills wordList, shows the list and
 * starts a new query if the text changed in the meantime. The search key, the search button, a
 * suggestion tap and a history tap all call queryDetail. queryDetail looks the idiom up on a
 * worker thread and prepends it to the history stored in preferences. Message 12 then clears the
 * input and opens IdiomResultActivity or shows a toast. The owner calls onResume to refresh the
 * history and onDestroy to close the helper that initView opens.
 */
package com.privetia.junior;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.junior.common.BuilderDialog;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.idiom.IdiomBean;
import com.privetia.junior.idiom.IdiomDataHelper;
import com.privetia.junior.idiom.IdiomResultActivity;

import java.util.ArrayList;

public class GroupIdiomView {
	
	private Activity mActivity;
	private View rootView;

	private EditText wordEdit;
	private ListView listView;
	private TextView clearHistoryTv;
	private QuestListAdapter listAdapter;
	private GridView historyGridView;
	private GridViewAdapter historyAdapter;
	/**
	 * Opened in initView and closed in onDestroy. Worker threads from both queryList and
	 * queryDetail use it.
	 */
	private IdiomDataHelper mDictWordDataHelper;

	/**
	 * Written only in the handler on message 11 and read by QuestListAdapter and the list click
	 * listener. A null value shows no rows.
	 */
	private ArrayList<IdiomBean> wordList;
	/**
	 * Set by the detail worker thread and read by the handler after message 12 arrives.
	 */
	private IdiomBean detailDictWord;

	/**
	 * The most recent text requested by queryList or queryDetail. queriedStr is the text the
	 * running list worker actually read.
	 */
	private String searchStr;
	private String queriedStr;
	/**
	 * True from the start of a list query until the handler handles message 11. While it is true,
	 * queryList only updates searchStr.
	 */
	private boolean querying;
	long startTime = 0;
	
	public GroupIdiomView(Activity activity) {
		mActivity = activity;
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.activity_idiom, null);
		initView();
	}
	public View getView(){
		return rootView;
	}

	/** Closes the idiom database when the tab's view is dropped. */
	protected void onDestroy() {
		mDictWordDataHelper.close();
	}

	/**
	 * Reloads the history so that words added by queryDetail while another screen was open appear.
	 */
	protected void onResume() {
		historyAdapter.setData(getHistoryList());
		historyAdapter.notifyDataSetChanged();
	}

	public void initView() {
		clearHistoryTv = (TextView) rootView.findViewById(R.id.query_clear_history);
		clearHistoryTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BuilderDialog(mActivity) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						// Saving null makes getHistoryList return null, which empties the grid and
						// hides this button.
						PrefUtil.save_IDIOM_HISTORY(mActivity,null);
						historyAdapter.setData(getHistoryList());
						historyAdapter.notifyDataSetChanged();
					}
				}.show("提示", "确定要清空历史记录吗？", "确定", "取消", true);
			}
		});

		// Opened before any listener that queries it can fire.
		mDictWordDataHelper = new IdiomDataHelper();
		mDictWordDataHelper.open(mActivity);
		
		wordEdit = (EditText) rootView.findViewById(R.id.query_edit);
		wordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) mActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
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
				// Fires on every edit, including the setText("") in message 12, which clears the
				// suggestions through the empty-input branch.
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

		historyGridView = (GridView) rootView.findViewById(R.id.query_history_gridview);
		historyAdapter = new GridViewAdapter();
		historyGridView.setAdapter(historyAdapter);
		// getHistoryList changes clearHistoryTv, so that view must be found first, as it is at the
		// top of initView.
		historyAdapter.setData(getHistoryList());
		historyGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		historyGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		listView = (ListView) rootView.findViewById(R.id.query_listview);
		listAdapter = new QuestListAdapter();
		listView.setAdapter(listAdapter);
		// Hidden until the first suggestions arrive in message 11.
		listView.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the current wordList, so the position matches the rows last shown.
				String keyWord = wordList.get(position).getIdiom();
				InputMethodManager imm = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(wordEdit.getWindowToken(), 0);
				queryDetail(keyWord);
			}
		});

		ImageView searchBtn = (ImageView) rootView.findViewById(R.id.query_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(wordEdit.getWindowToken(), 0);
				queryDetail(wordEdit.getText().toString().trim());
			}
		});
	}

	/**
	 * Stored history is one string with words joined by "_", for example "A_B" becomes ["A", "B"].
	 * With no stored value it returns null and the clear button is hidden.
	 */
	private String[] getHistoryList() {
		String historyStr = PrefUtil.get_IDIOM_HISTORY(mActivity);
		if (historyStr == null) {
			clearHistoryTv.setVisibility(View.GONE);
			return null;
		} else {
			String[] historyList = historyStr.split("_");
			if (historyList.length == 0) {
				clearHistoryTv.setVisibility(View.GONE);
			} else {
				clearHistoryTv.setVisibility(View.VISIBLE);
			}
			return historyList;
		}
	}

	/**
	 * Prepends the newest word, so saved "B_C" plus "A" becomes "A_B_C". A word searched again is
	 * added again rather than moved.
	 */
	private void addHistoryItem(String searchWord) {
		String historyStr = PrefUtil.get_IDIOM_HISTORY(mActivity);
		if (historyStr == null) {
			PrefUtil.save_IDIOM_HISTORY(mActivity, searchWord);
		} else {
			PrefUtil.save_IDIOM_HISTORY(mActivity, searchWord + "_"
					+ historyStr);
		}
	}

	public void queryList(String searchStr) {
		// Empty input clears the list and returns without starting a query or changing the
		// querying flag.
		if (searchStr == null || searchStr.length() == 0) {
			wordList = null;
			listAdapter.notifyDataSetChanged();
			return;
		}
		this.searchStr = searchStr;
		startTime = System.currentTimeMillis();
		// Coalesces typing. For example, typing "A" starts a worker for "A", and typing "AB"
		// during that query only updates searchStr. When message 11 arrives, the text differs from
		// queriedStr, so the handler calls queryList("AB").
		if (!querying) {
			querying = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<IdiomBean> tempList = null;
					try {
						// The worker reads the latest searchStr when it starts and records it as
						// queriedStr for the handler's comparison.
						queriedStr = GroupIdiomView.this.searchStr;
						tempList = mDictWordDataHelper.queryIdiomList(queriedStr);
					} catch (Exception e) {
					}

					// Posted even after an exception, with a null list, so querying is always
					// reset.
					myHandler.obtainMessage(11, tempList).sendToTarget();
				}
			}).start();
		}

	}

	public void queryDetail(final String searchStr) {
		this.searchStr = searchStr;
		// Input shorter than 4 characters, for example 2 characters, only shows a toast and never
		// reaches the database.
		if (searchStr.length() == 0) {
			CommonUtil.showToast(mActivity, "请输入要查询的成语");
		} else if (searchStr.length() < 4) {
			CommonUtil.showToast(mActivity, "请输入正确的成语");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						detailDictWord = mDictWordDataHelper.queryIdiomDetail(searchStr);
						// History is added whenever the lookup returns without throwing, even if
						// it returned null.
						addHistoryItem(searchStr);
					} catch (Exception e) {
						detailDictWord = null;
					}
					// The message carries no object; the handler reads detailDictWord.
					myHandler.obtainMessage(12).sendToTarget();
				}
			}).start();
		}
	}

	// 11: suggestion list loaded, 12: detail lookup finished
	Handler myHandler = new Handler() {
		// msg.obj for message 11 is always the ArrayList posted by the queryList worker, or null.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				// The input was cleared while this ran: its suggestions are stale.
				if (wordEdit.length() == 0) {
					querying = false;
					break;
				}
				if (msg.obj != null) {
					wordList = (ArrayList<IdiomBean>) msg.obj;
				} else {
					wordList = null;
				}
				// The list becomes visible even for a null result, showing zero rows.
				listView.setVisibility(View.VISIBLE);
				listAdapter.notifyDataSetChanged();
				listView.smoothScrollToPosition(0);
				querying = false;
				// Text typed after the query read searchStr gets a query of its own.
				if (!wordEdit.getText().toString().equals(queriedStr)) {
					queryList(wordEdit.getText().toString());
				}

				break;
			case 12:
				// Clearing the text triggers queryList(""), which nulls wordList; the list is then
				// hidden.
				wordEdit.setText("");
				listView.setVisibility(View.GONE);

				if (detailDictWord == null) {
					CommonUtil.showToast(mActivity, "暂无该成语的相关信息");
				} else {
					Bundle bundle = new Bundle();
					// The result screen receives the bean under the key "bean".
					bundle.putSerializable("bean", detailDictWord);
					CommonUtil.gotoActivity(mActivity, bundle,IdiomResultActivity.class);
				}
				break;
			}
		}
	};
	/**
	 * Shows the history words; strList comes from getHistoryList and may be null.
	 */
	class GridViewAdapter extends BaseAdapter {
		
		private String[] strList;

		public void setData(String[] list) {
			strList = list;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			if (strList == null) {
				return 0;
			} else {
				return strList.length;
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolderHistory viewHolder = null;
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.item_idom_history, parent, false);
				viewHolder = new ViewHolderHistory();
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_idiom_history_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderHistory) convertView.getTag();
			}
			
			viewHolder.titleTv.setText(strList[position]);
			// The listener is set again on each bind because a recycled view's position changes. A
			// tap reruns queryDetail for that word.
			viewHolder.titleTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					queryDetail(strList[position]);
				}
			});
			return convertView;
		}
	}
	static class ViewHolderHistory {
		TextView titleTv;
	}
	/**
	 * Reads the outer wordList directly, so every change to wordList needs notifyDataSetChanged
	 * before the list redraws.
	 */
	class QuestListAdapter extends BaseAdapter {
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public int getCount() {
			if (wordList == null) {
				return 0;
			} else {
				return wordList.size();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.item_query,parent, false);
				viewHolder = new ViewHolder();
				viewHolder.pinyinTv = (TextView) convertView.findViewById(R.id.item_query_tv_chinese);
				viewHolder.idiomTv = (TextView) convertView.findViewById(R.id.item_query_tv_english);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Bound from the same wordList entry that the item click listener uses.
			IdiomBean bean = wordList.get(position);
			viewHolder.idiomTv.setText(bean.getIdiom());
			viewHolder.pinyinTv.setText(bean.getPinyin());
		
			return convertView;
		}
	}

	static class ViewHolder {
		TextView pinyinTv;
		TextView idiomTv;
	}
}
