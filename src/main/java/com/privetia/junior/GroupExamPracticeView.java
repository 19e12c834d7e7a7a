/*
 * Builds a screen of three fixed grids of exam-practice topics and sends each tap to the matching
 * screen. Each grid gets its own GridViewAdapter over one title array and a grid index from 0 to
 * 2. A tap stores the tapped position for that grid through PrefUtil and redraws, so the stored
 * item shows in blue. It then calls clickItem. Grid 1, positions 0 and 1, opens UnitBookActivity
 * with the bundle from getBundle_gu_bibei; every other cell opens ExamExplainUnitActivity. The
 * constructor inflates and wires everything once, and callers take the result through getView.
 */
package com.privetia.junior;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.junior.book.UnitBookActivity;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.MyGridView;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.explain.ExamExplainUnitActivity;

public class GroupExamPracticeView {
	
	/**
	 * Used to inflate layouts, read resources and preferences, and launch the next screens.
	 */
	private Activity mActivity;
	private View rootView;

	/**
	 * Grids 01, 02 and 03 get grid indexes 0, 1 and 2, which key both the stored tap and the
	 * routing in clickItem.
	 */
	private MyGridView mGridView01, mGridView02, mGridView03;

	String[] titles01 = { "字音", "字形", "词语解释", "修改病句" };

	/**
	 * The first two titles are the same text; the adapter tells them apart with a small subtitle
	 * at positions 0 and 1.
	 */
	String[] titles02 = { "新课标必背", "新课标必背", "一词多义", "词语活用", "文言虚词", "文言实词",
			"通假字", "古今异义", "古诗赏析", "古诗默写" };

	/**
	 * Positions 4 and 5 share a title but still reach the explain screen with different term
	 * indexes, 4 and 5.
	 */
	String[] titles03 = { "现代文赏析", "文体知识", "课外集萃", "写作", "满分作文", "满分作文" };

	public GroupExamPracticeView(Activity activity) {
		mActivity = activity;
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.activity_group_exam_gridmutil, null);
		// Must run after rootView is set, because initView finds the grids inside it.
		initView();
	}
	public View getView(){
		return rootView;
	}
	public void initView() {
		mGridView01 = (MyGridView) rootView.findViewById(R.id.group_exam_gridview01);
		mGridView01.setAdapter(new GridViewAdapter(titles01, 0));
		mGridView01.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// A transparent selector hides the default press highlight; the chosen item is marked by
		// text color instead.
		mGridView01.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mGridView02 = (MyGridView) rootView.findViewById(R.id.group_exam_gridview02);
		mGridView02.setAdapter(new GridViewAdapter(titles02, 1));
		mGridView02.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView02.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mGridView03 = (MyGridView) rootView.findViewById(R.id.group_exam_gridview03);
		mGridView03.setAdapter(new GridViewAdapter(titles03, 2));
		mGridView03.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView03.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Grid 1 splits its cells: positions 0 and 1 go to the book screen, and later positions go to
	 * the explain screen shifted down by 2. Grids 0 and 2 pass the position unchanged, so grid 0
	 * position 3 reaches the explain screen with term index 3.
	 */
	public void clickItem(int gridIndex, int termIndex, String termName) {
		if (gridIndex == 1) {
			if (termIndex < 2) {
				Bundle bundle = getBundle_gu_bibei(termIndex, termName);
				CommonUtil.gotoActivity(mActivity, bundle, UnitBookActivity.class);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString(Constant.EXTRA_TERM_NAME, termName);
				bundle.putInt(Constant.EXTRA_GRID_INDEX, gridIndex);
				// For example, grid 1 position 3 is sent as term index 1, so the explain screen's
				// indexes for grid 1 start at 0.
				bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex - 2);
				CommonUtil.gotoActivity(mActivity, bundle, ExamExplainUnitActivity.class);
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString(Constant.EXTRA_TERM_NAME, termName);
			bundle.putInt(Constant.EXTRA_GRID_INDEX, gridIndex);
			bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
			CommonUtil.gotoActivity(mActivity, bundle, ExamExplainUnitActivity.class);
		}
	}

	/**
	 * clickItem only passes termIndex 0 or 1, but every table here has four rows indexed by
	 * termIndex, so any value outside 0..3 would throw ArrayIndexOutOfBoundsException.
	 */
	private Bundle getBundle_gu_bibei(int termIndex, String termName) {
		// Only row termIndex is sent on. The rows hold 41, 23, 6 and 7 values, and only rows 0 and
		// 1 are reachable from clickItem.
		int[][] fileSize = new int[][] {
				new int[] { 786181, 967575, 582217, 573857, 897776, 478981,
						507820, 810004, 515412, 646164, 1569854, 1276865,
						424506, 766537, 1263072, 559229, 590472, 419213,
						447216, 320574, 714292, 463098, 619833, 585468, 383268,
						711366, 1102994, 607152, 631954, 623177, 382432,
						527046, 350249, 1154673, 3482017, 370311, 636133,
						1291032, 714321, 895268, 1004136 },

				new int[] { 3920634, 2383203, 1155657, 2254889, 2729691,
						4394004, 2544953, 1215843, 1641312, 765283, 1568182,
						2837524, 3138037, 1120966, 867265, 3174204, 1102548,
						1033326, 727666, 1277271, 824409, 1239666, 1925955 },

				new int[] { 1420734, 515793, 534601, 545886, 891538, 896136 },
				new int[] { 2135385, 4355426, 3152698, 3681834, 2443421,
						2225246, 5137586 } };

		// Only the first raw resource ID of each term is passed, for both the book and the explain
		// files.
		int[] unitFirstRawId = new int[] { R.raw.exam_gu_unit_book00_00,
				R.raw.exam_gu_unit_book01_00, R.raw.exam_gu_unit_book02_00,
				R.raw.exam_gu_unit_book03_00 };

		int[] unitExplainFirstRawId = new int[] {
				R.raw.exam_gu_unit_explain00_00,
				R.raw.exam_gu_unit_explain01_00,
				R.raw.exam_gu_unit_explain02_00,
				R.raw.exam_gu_unit_explain03_00 };

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, termName);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, Constant.EXAM_BEISONG_ZERO_TERM);
		bundle.putString(Constant.EXTRA_STORE_PATH,
				Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_BEISONG);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/beisong_term");
		// The whole count array is sent regardless of termIndex.
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity
				.getResources().getIntArray(R.array.termCountArray_examgu));
		// unit name arrays are consecutive resources, one per term
		bundle.putStringArray(
				Constant.EXTRA_UNIT_NAME_ARRAY,
				mActivity.getResources().getStringArray(
						R.array.exam_gu_unit_name00 + termIndex));
		// The file-size row and the two raw IDs below are all chosen by the same termIndex, so
		// they stay consistent with the unit names above.
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSize[termIndex]);
		bundle.putInt(Constant.EXTRA_BOOK_FIRST_RAW_ID,
				unitFirstRawId[termIndex]);
		bundle.putInt(Constant.EXTRA_EXPLAIN_FIRST_RAW_ID,
				unitExplainFirstRawId[termIndex]);
		bundle.putString(Constant.EXTRA_TONGJI_STR, "ju_ch_bei");

		return bundle;
	}

	/**
	 * One instance per grid. mGridIndex selects both the stored position in PrefUtil and the
	 * branch taken in clickItem.
	 */
	class GridViewAdapter extends BaseAdapter {
		String[] titles;
		int mGridIndex;
		public GridViewAdapter(String[] titles, int gridIndex) {
			this.titles = titles;
			mGridIndex = gridIndex;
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
			// A null title array yields an empty grid instead of a NullPointerException.
			if (titles == null) {
				return 0;
			} else {
				return titles.length;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycles row views: the holder stores the looked-up children, so findViewById runs
			// only when a view is first inflated.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.item_group_exam_grid,parent, false);
				viewHolder = new ViewHolder();
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_textview);
				viewHolder.titleTv_small = (TextView) convertView.findViewById(R.id.item_textview_small);
				viewHolder.line_right = (ImageView) convertView.findViewById(R.id.line_right);
				viewHolder.mp3Iv = (ImageView) convertView.findViewById(R.id.item_mp3_tag);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Both extras are reset on every bind, because a recycled view may still show the icon
			// and subtitle from grid 1 position 0 or 1.
			viewHolder.mp3Iv.setVisibility(View.GONE);
			viewHolder.titleTv_small.setVisibility(View.GONE);
			if (mGridIndex == 1 && position < 2) {
				viewHolder.mp3Iv.setVisibility(View.VISIBLE);
				viewHolder.titleTv_small.setVisibility(View.VISIBLE);
				if(position == 0){
					viewHolder.titleTv_small.setText("-诗词");
				}else if(position == 1){
					viewHolder.titleTv_small.setText("-古文");
				}
			}
			
			viewHolder.titleTv.setText(titles[position]);
			viewHolder.line_right.setVisibility(View.VISIBLE);
			// Positions 0, 2, 4 keep the right divider; positions 1, 3, 5 hide it.
			if (position % 2 == 1) {
				viewHolder.line_right.setVisibility(View.INVISIBLE);
			}

			// The color is reset first so a recycled view does not stay blue. For example, if 2 is
			// stored for grid 0, only position 2 in that grid is blue.
			viewHolder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.common_txt_color));
			if (position == PrefUtil.get_CLICK_GRIDINDEX_EXAM(mActivity, mGridIndex)) {
				viewHolder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.common_blue_color));
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is saved before notifyDataSetChanged so that the redraw already
					// colors the new item. Navigation happens last.
					PrefUtil.save_CLICK_GRIDINDEX_EXAM(mActivity, mGridIndex, position);
					notifyDataSetChanged();
					clickItem(mGridIndex, position, titles[position]);
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		TextView titleTv,titleTv_small;
		ImageView line_right,mp3Iv;
	}

}
