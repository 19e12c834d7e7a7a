/*
 * Shows the seven pronunciation section titles in a grid and, when one is tapped, opens
 * UnitBookActivity for that section. The constructor inflates the layout and calls initView, which
 * attaches GridViewAdapter, and getView hands the inflated root to the host. A tap saves the
 * position to preferences, redraws the grid so that cell is highlighted, and passes clickItem a
 * Bundle built by getBundle_lang from per-section tables indexed by the same position.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.junior.book.UnitBookActivity;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.MyGridView;
import com.privetia.junior.common.PrefUtil;

public class GroupLangView {
	private Activity mActivity;
	private View rootView;

	private MyGridView mGridView01;

	/**
	 * The order of these titles sets the index used by getBundle_lang, so each title needs a
	 * matching row in fileSizeArray and a matching entry in raw_unit_book_array at the same
	 * position.
	 */
	String[] titles01 = { "发音基础", "声母发音", "调值", "调值练习", "调值的应用", "顺序练习", "附录" };

	public GroupLangView(Activity activity) {
		this.mActivity = activity;
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.activity_group_lang, null);
		initView();
	}

	public View getView() {
		return rootView;
	}

	public void initView() {
		mGridView01 = (MyGridView) rootView
				.findViewById(R.id.group_exam_gridview01);
		mGridView01.setAdapter(new GridViewAdapter());
		mGridView01.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
		// A transparent selector leaves the text colour set in the adapter as the only mark of the
		// chosen cell.
		mGridView01.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	/**
	 * The index is the grid position and termName is the title shown there; both go into the
	 * Bundle for the next screen.
	 */
	public void clickItem(int index, String termName) {
		Bundle bundle = getBundle_lang(index, termName);
		CommonUtil.gotoActivity(mActivity, bundle, UnitBookActivity.class);
	}

	private Bundle getBundle_lang(int index, String termName) {
		// There is one row per title, chosen by index, and only that row is passed on; an index
		// above 6 throws ArrayIndexOutOfBoundsException.
		int[][] fileSizeArray = new int[][] {
				new int[] { 622581, 2348127, 1879419, 444105, 2069988, 6022314,
						3615390, 5391393, 3980682, 4162911, 375717, 327345,
						294819, 316503, 821907, 584217, 731001, 490392, 406992 },
				new int[] { 940335, 498315, 1201794, 853182, 1101297, 997881,
						841923, 1082532, 823992, 1177608, 439518, 821907,
						800223, 490809, 472044, 578379, 1027905, 671370,
						1166766, 779790 },
				new int[] { 2465304, 1980333, 2092923, 990375, 291900, 1270599,
						1023735, 698892, 1264761, 1392363, 605484, 1134240,
						1400286, 1477431, 1091706 },
				new int[] { 2388576, 783960, 1371096, 1245996, 1336068,
						1142580, 995379, 827328, 1339821, 1834800, 2574558,
						2377317, 1630053, 1938216, 2439867, 2403171 },
				new int[] { 1910694, 1904439, 1827711, 1877751, 1555410,
						1628385, 1849395, 1377768, 1489941, 2556627, 3913962,
						1986171, 1593774, 2346876, 3245511, 2181327, 1345242,
						2813499 },
				new int[] { 2285160, 2454462, 1816035, 2058312, 1773084,
						1352331, 686799, 459951, 1407792, 2034960, 1766829,
						1038330, 1628802, 2651286, 1221810, 2173404, 2201343,
						1742643 },
				new int[] { 2052891, 3428157, 3376032, 3109986, 959517,
						2378568, 2330613, 2503668, 2194254, 1794768 } };

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, termName);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, Constant.LANG_ZERO_TERM);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_LANG);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/termlang");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity
				.getResources().getIntArray(R.array.termCountArray_lang));
		// The array id is computed as an offset from unit_lang_array00, so index 3 reads the id
		// three past it; this needs the unit arrays to have consecutive ids in title order.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity
				.getResources().getStringArray(R.array.unit_lang_array00 + index));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY,
				fileSizeArray[index]);
		
		
		// Holds the first raw book resource of each section, picked by the same index as the
		// titles.
		int[] raw_unit_book_array = new int[] { R.raw.lang_unit_book00_00,
				R.raw.lang_unit_book01_00, R.raw.lang_unit_book02_00,
				R.raw.lang_unit_book03_00, R.raw.lang_unit_book04_00,
				R.raw.lang_unit_book05_00, R.raw.lang_unit_book06_00 };
		bundle.putInt(Constant.EXTRA_BOOK_FIRST_RAW_ID,
				raw_unit_book_array[index]);

		bundle.putString(Constant.EXTRA_TONGJI_STR, "ju_ch_lang");
		
		return bundle;
	}

	static class ViewHolder {
		TextView titleTv;
		ImageView newTag;
	}

	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titles01 == null ? 0 : titles01.length;
		}

		@Override
		public Object getItem(int position) {
			// No item objects are kept; the title text comes straight from titles01 by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A new cell is inflated only when no recycled view is offered, and its ViewHolder is
			// cached in the tag so later binds skip findViewById.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.item_group_lang, parent, false);
				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.item_group_gridview_tv);
				holder.newTag = (ImageView) convertView
						.findViewById(R.id.item_group_gridview_iv_newtag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleTv.setText(titles01[position]);
			// The default colour is set on every bind because a recycled cell may still show the
			// highlight from another position.
			holder.titleTv.setTextColor(mActivity.getResources().getColor(
					R.color.common_txt_color));

			// Only the stored position turns blue; for example, after tapping 调值 the preference
			// holds 2 and just that cell is highlighted.
			if (position == PrefUtil.get_CLICK_GRIDINDEX_LANG(mActivity)) {
				holder.titleTv.setTextColor(mActivity.getResources().getColor(
						R.color.common_blue_color));
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is saved before notifyDataSetChanged so the rebind reads the
					// new value, and navigation comes last.
					PrefUtil.save_CLICK_GRIDINDEX_LANG(mActivity, position);
					notifyDataSetChanged();
					clickItem(position, titles01[position]);
				}
			});
			return convertView;
		}
	}
}
