package com.privetia.junior;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privetia.junior.book.UnitBookActivity;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.DataBaseFactory;
import com.privetia.junior.common.MyGridView;
import com.privetia.junior.common.PrefUtil;

/**
 * Builds the grid of the six terms of the book version chosen in the top bar (0 人教版, 1 苏教版,
 * 2 语文版); tapping a term stores it as the last clicked one of that version and opens
 * UnitBookActivity for it. While PrefUtil.get_IS_USE_DEMO holds, a last cell opens the demo unit
 * (CommonUtil.gotoDemo) with its bundled audio.
 */
public class GroupMainView {
	private Activity mActivity;
	private View rootView;

	private MyGridView mGridView01;
	private int bookVersion;
	private boolean isUseDemo;

	String[] titles01 = { "七年级上册", "七年级下册", "八年级上册", "八年级下册", "九年级上册", "九年级下册" };

	// Per version: termAddValue, url of its files on the server and its statistics tag.
	private int[] termAddValues = { Constant.RJB_ZERO_TERM, Constant.SJB_ZERO_TERM, Constant.YWB_ZERO_TERM };
	private String[] urlTerms = { "/term_rjb", "/term_sjb", "/term_ywb" };
	private String[] tongjiStrs = { "ju_ch_rjb", "ju_ch_sjb", "ju_ch_ywb" };

	public GroupMainView(Activity activity) {
		this.mActivity = activity;
		bookVersion = PrefUtil.get_BOOK_VERSION(activity);
		isUseDemo = PrefUtil.get_IS_USE_DEMO(activity);
		// A stored value outside 0..2 falls back to 人教版.
		if (bookVersion < 0 || bookVersion > 2) {
			bookVersion = 0;
		}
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
		mGridView01.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	public void clickItem(int index, String termName) {
		Bundle bundle = getBundle_book(index, termName);
		CommonUtil.gotoActivity(mActivity, bundle, UnitBookActivity.class);
	}

	private Bundle getBundle_book(int index, String termName) {
		// Unit names per version and term: "第…单元_title" starts a section, the author follows
		// the only "z".
		String[][][] unitNames = new String[][][] {
			{
				new String[] { "第一单元_春z朱自清", "观沧海z曹操", "第六单元_论语十二章z孔子" },
				new String[] { "第一单元_邓稼先z杨振宁", "木兰诗z北朝民歌", "第四单元_陋室铭z刘禹锡" },
				new String[] { "第四单元_背影z朱自清", "使至塞上z王维", "第三单元_三峡z郦道元" },
				new String[] { "第一单元_社戏z鲁迅", "关雎z诗经", "第三单元_桃花源记z陶渊明" },
				new String[] { "第四单元_故乡z鲁迅", "行路难z李白", "第三单元_岳阳楼记z范仲淹" },
				new String[] { "第二单元_孔乙己z鲁迅", "渔家傲·秋思z范仲淹", "第三单元_鱼我所欲也z孟子" } },
			{
				new String[] { "第一单元_秋天的怀念z史铁生", "次北固山下z王湾", "第五单元_狼z蒲松龄" },
				new String[] { "第二单元_土地的誓言z端木蕻良", "春夜洛城闻笛z李白", "第四单元_爱莲说z周敦颐" },
				new String[] { "第二单元_藤野先生z鲁迅", "黄鹤楼z崔颢", "第五单元_记承天寺夜游z苏轼" },
				new String[] { "第一单元_白杨礼赞z茅盾", "送杜少府之任蜀州z王勃", "第五单元_小石潭记z柳宗元" },
				new String[] { "第四单元_我的叔叔于勒z莫泊桑", "酬乐天扬州初逢席上见赠z刘禹锡", "第三单元_醉翁亭记z欧阳修" },
				new String[] { "第二单元_变色龙z契诃夫", "破阵子z辛弃疾", "第六单元_曹刿论战z左丘明" } },
			{
				new String[] { "第一单元_散步z莫怀戚", "天净沙·秋思z马致远", "第二单元_咏雪z刘义庆" },
				new String[] { "第一单元_老山界z陆定一", "登幽州台歌z陈子昂", "第五单元_卖油翁z欧阳修" },
				new String[] { "第二单元_阿长与山海经z鲁迅", "钱塘湖春行z白居易", "第三单元_答谢中书书z陶弘景" },
				new String[] { "第一单元_春酒z琦君", "望岳z杜甫", "第五单元_马说z韩愈" },
				new String[] { "第五单元_范进中举z吴敬梓", "饮酒z陶渊明", "第六单元_愚公移山z列子" },
				new String[] { "第一单元_蒲柳人家z刘绍棠", "过零丁洋z文天祥", "第六单元_邹忌讽齐王纳谏z战国策" } } };

		// Sizes in bytes of each unit's file on the server, per version and term. Unit 0 is text
		// only (size 0); units 1 and 2 have audio.
		int[][][] fileSizeArray = new int[][][] {
			{ { 0, 1250000, 1707200 }, { 0, 1136400, 1564800 }, { 0, 1434800, 1849200 },
				{ 0, 1077600, 1780400 }, { 0, 1326400, 2114800 }, { 0, 1189200, 1934400 } },
			{ { 0, 1220800, 1678400 }, { 0, 1095200, 1506000 }, { 0, 1368400, 1755600 },
				{ 0, 1034800, 1812800 }, { 0, 1545600, 2006800 }, { 0, 1243600, 1889600 } },
			{ { 0, 990400, 1463200 }, { 0, 1198000, 1613200 }, { 0, 1299200, 1788800 },
				{ 0, 1104400, 1674000 }, { 0, 1234800, 1970400 }, { 0, 1416800, 2144400 } } };

		// The first raw file of each term; the units follow it consecutively in R.
		int[][] raw_unit_book_array = new int[][] {
			{ R.raw.book_rjb0_00, R.raw.book_rjb1_00, R.raw.book_rjb2_00,
				R.raw.book_rjb3_00, R.raw.book_rjb4_00, R.raw.book_rjb5_00 },
			{ R.raw.book_sjb0_00, R.raw.book_sjb1_00, R.raw.book_sjb2_00,
				R.raw.book_sjb3_00, R.raw.book_sjb4_00, R.raw.book_sjb5_00 },
			{ R.raw.book_ywb0_00, R.raw.book_ywb1_00, R.raw.book_ywb2_00,
				R.raw.book_ywb3_00, R.raw.book_ywb4_00, R.raw.book_ywb5_00 } };
		int[][] raw_unit_explain_array = new int[][] {
			{ R.raw.explain_rjb0_00, R.raw.explain_rjb1_00, R.raw.explain_rjb2_00,
				R.raw.explain_rjb3_00, R.raw.explain_rjb4_00, R.raw.explain_rjb5_00 },
			{ R.raw.explain_sjb0_00, R.raw.explain_sjb1_00, R.raw.explain_sjb2_00,
				R.raw.explain_sjb3_00, R.raw.explain_sjb4_00, R.raw.explain_sjb5_00 },
			{ R.raw.explain_ywb0_00, R.raw.explain_ywb1_00, R.raw.explain_ywb2_00,
				R.raw.explain_ywb3_00, R.raw.explain_ywb4_00, R.raw.explain_ywb5_00 } };

		// The store prefixes pair with the versions as BaseActivity.setClickResumePath pairs them.
		String[] storePaths = { Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS,
				Constant.STORAGE_PATH_ROOT_PREFIX_SJB, Constant.STORAGE_PATH_ROOT_PREFIX_YWB };

		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_TERM_NAME, termName);
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		bundle.putInt(Constant.EXTRA_TERM_ADD_VALUE, termAddValues[bookVersion]);
		bundle.putString(Constant.EXTRA_STORE_PATH, storePaths[bookVersion]);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, urlTerms[bookVersion]);
		// Every term has three units.
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, new int[] { 3, 3, 3, 3, 3, 3 });
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNames[bookVersion][index]);
		// Only the last unit of a term has practice questions.
		bundle.putIntArray(Constant.EXTRA_PRACTICE_HAVE_ARRAY, new int[] { 0, 0, 1 });
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[bookVersion][index]);
		bundle.putInt(Constant.EXTRA_BOOK_FIRST_RAW_ID, raw_unit_book_array[bookVersion][index]);
		bundle.putInt(Constant.EXTRA_EXPLAIN_FIRST_RAW_ID, raw_unit_explain_array[bookVersion][index]);
		bundle.putString(Constant.EXTRA_TONGJI_STR, tongjiStrs[bookVersion]);

		return bundle;
	}

	static class ViewHolder {
		TextView titleTv;
	}

	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titles01 == null ? 0 : titles01.length + (isUseDemo ? 1 : 0);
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.item_group_lang, parent, false);
				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.item_group_gridview_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleTv.setTextColor(mActivity.getResources().getColor(
					R.color.common_txt_color));
			if (position == titles01.length) {
				holder.titleTv.setText("示范：出师表");
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DataBaseFactory.initDemo(mActivity);
						CommonUtil.gotoDemo(mActivity);
					}
				});
				return convertView;
			}
			holder.titleTv.setText(titles01[position]);

			// The last clicked term is kept per version, under the key "main" + version.
			if (position == PrefUtil.getUnitLastClickIndex(mActivity, "main" + bookVersion)) {
				holder.titleTv.setTextColor(mActivity.getResources().getColor(
						R.color.common_blue_color));
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrefUtil.saveUnitLastClickIndex(mActivity, "main" + bookVersion, position);
					notifyDataSetChanged();
					clickItem(position, titles01[position]);
				}
			});
			return convertView;
		}
	}
}
