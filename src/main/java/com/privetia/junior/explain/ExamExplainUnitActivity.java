/*
 * Reads term and grid indices from the launching intent, loads that term's unit names from a
 * string array chosen by grid, and lists them. Tapping a row opens ExplainTabActivity with the
 * unit's index, name and raw resource ID. The last tapped row is highlighted, and both it and the
 * scroll position are saved to preferences on destroy and restored on creation, keyed per grid and
 * term.
 */
package com.privetia.junior.explain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.PrefUtil;

public class ExamExplainUnitActivity extends BaseActivity {
    private ListView mListView;
    private UnitListAdapterExplainUnit listAdapter;
    private String[] unitNameArray;
    private boolean isCreate;

    private int termIndex;
    private int gridIndex;
    private int clickPosition;

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    /**
     * Raw resource IDs of each term's first explain file, indexed by termIndex; getRawId adds the
     * unit position to these, so each term's unit files need consecutive IDs. array_zici serves
     * gridIndex 0, array_gu 1 and array_wen 2.
     */
    private int[] array_zici=new int[]{
            R.raw.exam_zici_unit00_00,
            R.raw.exam_zici_unit01_00,
            R.raw.exam_zici_unit02_00,
            R.raw.exam_zici_unit03_00,
    };

    private int[] array_wen=new int[]{
            R.raw.exam_wen_unit00_00,
            R.raw.exam_wen_unit01_00,
            R.raw.exam_wen_unit02_00,
            R.raw.exam_wen_unit03_00,
            R.raw.exam_wen_unit04_00,
            R.raw.exam_wen_unit05_00,
    };

    private int[] array_gu=new int[]{
            R.raw.exam_gu_unit00_00,
            R.raw.exam_gu_unit01_00,
            R.raw.exam_gu_unit02_00,
            R.raw.exam_gu_unit03_00,
            R.raw.exam_gu_unit04_00,
            R.raw.exam_gu_unit05_00,
            R.raw.exam_gu_unit06_00,
            R.raw.exam_gu_unit07_00,

    };
    /********************************生命周期************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows when isCreate is false so the highlight follows the clickPosition set
        // by gotoExplainShow when the user returns from the explain screen.
        if (!isCreate) {
            listAdapter.notifyDataSetChanged();
        }
        isCreate = false;
    }
    /********************************事件************************************/

    /**
     * 初始化view
     */
    public void initView() {
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws.
        termIndex = getIntent().getExtras().getInt(Constant.EXTRA_TERM_INDEX);
        // gridIndex must be set before loadArrayData, which picks the string array by gridIndex.
        gridIndex = getIntent().getExtras().getInt(Constant.EXTRA_GRID_INDEX);
        String termName = getIntent().getExtras().getString(Constant.EXTRA_TERM_NAME);
        unitNameArray = loadArrayData(termIndex);
        setTopbarTitle(termName);
        mListView = (ListView) findViewById(R.id.unit_listview);
        listAdapter = new UnitListAdapterExplainUnit();
        mListView.setAdapter(listAdapter);

        // Keys combine grid and term, e.g. gridIndex 1 and termIndex 2 give "1_2", so each list
        // restores its own last click and scroll position.
        clickPosition = PrefUtil.getUnitLastClickIndex(mContext, gridIndex + "_" + termIndex);
        mListView.setSelection(PrefUtil.getListViewScrollIndex(mContext, gridIndex + "_" + termIndex));
    }

    /**
     * 跳转解释界面
     */
    public void gotoExplainShow(int termIndex, int pos) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle.putInt(Constant.EXTRA_UNIT_INDEX, pos);
        bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[pos]);
        bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, getRawId(pos));
        // Recorded before leaving so onDestroy saves it and the row is highlighted on return.
        clickPosition = pos;
        gotoActivity(bundle, ExplainTabActivity.class, false);
    }

    /**
     * The array ID is the grid's first array ID plus position, relying on consecutive IDs across a
     * grid's terms; a gridIndex other than 0, 1 or 2 yields null, which getCount treats as an
     * empty list.
     */
    public String[] loadArrayData(int position) {
        if (gridIndex == 0) {
            return mContext.getResources().getStringArray(R.array.exam_zici_dir00_text + position);
        } else if (gridIndex == 1) {
            return mContext.getResources().getStringArray(R.array.exam_gu_dir00_text + position);
        } else if (gridIndex == 2) {
            return mContext.getResources().getStringArray(R.array.exam_wen_dir00_text + position);
        }
        return null;
    }

    /**
     * Returns -1 for a gridIndex outside 0 to 2; termIndex must be below the chosen table's length
     * (4, 8 or 6 entries), or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private int getRawId(int position) {
        if (gridIndex == 0) {
           return array_zici[termIndex]+position;
        } else if (gridIndex == 1) {
            return array_gu[termIndex]+position;
        } else if (gridIndex == 2) {
           return array_wen[termIndex]+position;
        }
        return -1;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        int listviewpos = mListView.getFirstVisiblePosition();
        // When the last tapped row sits more than three rows below the first visible one, the
        // saved position moves down by two. Example: first visible 10 and clicked 15 give 5 > 3,
        // so 12 is saved; clicked 12 gives 2, so 10 is saved. A clickPosition of 0 saves the first
        // visible row unchanged.
        if(clickPosition !=0&&(clickPosition-listviewpos)>3){
            PrefUtil.saveListViewScrollIndex(mContext, gridIndex + "_" + termIndex, listviewpos+2);
        }else {
            PrefUtil.saveListViewScrollIndex(mContext, gridIndex + "_" + termIndex, listviewpos);
        }
        PrefUtil.saveUnitLastClickIndex(mContext, gridIndex + "_" + termIndex, clickPosition);
    }

    static class ViewHolder {
        TextView wordTextView;
        ImageView lineIv;
    }

    class UnitListAdapterExplainUnit extends BaseAdapter {

        @Override
        public int getCount() {
            return unitNameArray == null ? 0 : unitNameArray.length;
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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Background and line colour are set only when a row is inflated; recycled rows
                // keep them and get their holder back through the tag.
                convertView = getLayoutInflater().inflate(R.layout.item_unit_text, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.wordTextView = (TextView) convertView.findViewById(R.id.item_unit_textview);
                viewHolder.lineIv = (ImageView) convertView.findViewById(R.id.item_unit_line);
                viewHolder.lineIv.setBackgroundColor(lineResColor);
                convertView.setTag(viewHolder);
                if (isNight) {
                    convertView.setBackgroundResource(R.drawable.btn_item_click_selector_night);
                } else {
                    convertView.setBackgroundResource(R.drawable.btn_word_more_selector);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The colour is reset on every bind because rows are recycled; without it a reused row
            // could stay blue after clickPosition moves.
            viewHolder.wordTextView.setTextColor(normalTextColor);
            if (clickPosition == position) {
                viewHolder.wordTextView.setTextColor(getResources().getColor(R.color.common_blue_color));
            }
            viewHolder.wordTextView.setText(unitNameArray[position]);
            // The listener is replaced on each bind so it captures the row's current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoExplainShow(termIndex, position);
                }
            });
            return convertView;
        }
    }
}
