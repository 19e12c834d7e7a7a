/*
 * Shows the details of one idiom as a list of labelled entries. onCreate applies the night or day
 * colours, reads the serialized IdiomBean from the intent extras under "bean", sets the title, and
 * turns the bean into an ordered list of ResultBean title/value pairs through getResultBeanList.
 * That list goes to ResultListAdapter, which reads beanList and selectTextColor straight from the
 * activity. setChangeNightStyle has to run before the adapter draws any rows, because it is what
 * sets selectTextColor.
 */
package com.privetia.junior.idiom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.PrefUtil;

import java.util.ArrayList;

public class IdiomResultActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Stays null when no bean was passed in; the adapter then reports zero rows.
     */
    private ArrayList<ResultBean>  beanList;
    private IdiomBean bean;
    private boolean night;
    private View contentLayoutView;
    /**
     * Colour for the value text of every row after the first, chosen by setChangeNightStyle.
     */
    private int selectTextColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiom_result);
        mListView = (ListView) findViewById(R.id.idiom_result_listview);

        // Must come before the adapter is attached, since getView reads selectTextColor; until it
        // is set the int stays 0, which as a colour is fully transparent.
        setChangeNightStyle();

        // Assumes the launching intent carries extras; a missing "bean" entry yields null, which
        // the following code tolerates.
        bean= (IdiomBean) getIntent().getExtras().getSerializable("bean");
        if(bean!=null) {
            setTopbarTitle(bean.getIdiom());
        }
        // Also called with a null bean; it then returns null, and getCount handles that case.
        beanList = getResultBeanList(bean);
        mListView.setAdapter(new ResultListAdapter());
    }

    /**
     * Stores the result of night() from BaseActivity, then picks the value-text colour and the
     * background of the unit_layout container to match.
     */
    private void setChangeNightStyle(){
        night = this.night();
        contentLayoutView = findViewById(R.id.unit_layout);
        if (night) {
            selectTextColor = getResources().getColor(R.color.dark_select_text_color);
            contentLayoutView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        } else {
            selectTextColor = getResources().getColor(R.color.dialog_title_txt_color);
            contentLayoutView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    class ResultListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list means no bean was supplied, so the list shows no rows.
            if(beanList==null){
                return 0;
            }
            return beanList.size();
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
        public View getView(int position, View converView, ViewGroup viewGroup) {

            ViewHolder viewHolder = null;
            // Views are recycled, so text views are looked up and cached in a ViewHolder only for
            // new rows. The text size is read from preferences only at inflation, which means
            // recycled rows keep the size they were created with.
            if (converView == null) {
                converView = getLayoutInflater().inflate(R.layout.item_idiom_result, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.titleTv = (TextView) converView.findViewById(R.id.item_query_tv_title);
                viewHolder.valueTv = (TextView) converView.findViewById(R.id.item_query_tv_value);
                int textSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);//读取字体大小
                viewHolder.titleTv.setTextSize(textSize);
                viewHolder.valueTv.setTextSize(textSize);
                converView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) converView.getTag();
            }

            // The first entry (the pinyin, when the bean has one) is shown in blue. The colour is
            // set on every bind because a recycled view may still carry the other colour.
            if(position==0){
                viewHolder.valueTv.setTextColor(getResources().getColor(R.color.common_blue_color));
            }else{
                viewHolder.valueTv.setTextColor(selectTextColor);
            }
            ResultBean resultBean=beanList.get(position);
            viewHolder.titleTv.setText(resultBean.getTitle());
            // Empty values were filtered out earlier, but a value made only of whitespace passes
            // that check and shows as blank after trim.
            viewHolder.valueTv.setText(resultBean.getValue().trim());
            return converView;
        }
    }

    /**
     * Holds a row's two text views and is stored as the row view's tag.
     */
    static class ViewHolder {
        TextView titleTv;
        TextView valueTv;
    }

    /**
     * Appends rows in a fixed order: pinyin, explanation, source, synonyms, antonyms, example,
     * frequency of use, sentiment, grammar, structure, era, pronunciation, form, English, story. A
     * field is added only when it is non-null and non-empty, so the order is kept but gaps close
     * up. For example, a bean with only pinyin and English yields two rows, with English at index
     * 1.
     */
    private ArrayList<ResultBean> getResultBeanList(IdiomBean bean){
        if(bean==null){
            // A null bean gives null, not an empty list.
            return null;
        }
        ArrayList<ResultBean>  list=new ArrayList<ResultBean> ();

        //拼音
        if(!TextUtils.isEmpty(bean.getPinyin())){
            ResultBean value=new ResultBean();
            value.setTitle("[成语拼音]");
            value.setValue(bean.getPinyin());
            list.add(value);
        }

        //成语解释
        if(!TextUtils.isEmpty(bean.getExplain())){
            ResultBean value=new ResultBean();
            value.setTitle("[成语解释]");
            value.setValue(bean.getExplain());
            list.add(value);
        }

        //出处
        if(!TextUtils.isEmpty(bean.getChuchu())){
            ResultBean value=new ResultBean();
            value.setTitle("[典故出处]");
            value.setValue(bean.getChuchu());
            list.add(value);
        }

        //近义词
        if(!TextUtils.isEmpty(bean.getJinyici())){
            ResultBean value=new ResultBean();
            // Spaces pad the shorter three-character label inside the brackets, and the antonym
            // label below uses the same padding.
            value.setTitle("[  近义词  ]");
            value.setValue(bean.getJinyici());
            list.add(value);
        }

        //反义词
        if(!TextUtils.isEmpty(bean.getFanyici())){
            ResultBean value=new ResultBean();
            value.setTitle("[  反义词  ]");
            value.setValue(bean.getFanyici());
            list.add(value);
        }

        //例句
        if(!TextUtils.isEmpty(bean.getExample())){
            ResultBean value=new ResultBean();
            value.setTitle("[成语举例]");
            value.setValue(bean.getExample());
            list.add(value);
        }

        //常用程度
        if(!TextUtils.isEmpty(bean.getChang_yong_cheng_du())){
            ResultBean value=new ResultBean();
            value.setTitle("[常用程度]");
            value.setValue(bean.getChang_yong_cheng_du());
            list.add(value);
        }

        //感情色彩
        if(!TextUtils.isEmpty(bean.getGan_qing_se_cai())){
            ResultBean value=new ResultBean();
            value.setTitle("[感情色彩]");
            value.setValue(bean.getGan_qing_se_cai());
            list.add(value);
        }

        //语法用法
        if(!TextUtils.isEmpty(bean.getYong_fa())){
            ResultBean value=new ResultBean();
            value.setTitle("[语法用法]");
            value.setValue(bean.getYong_fa());
            list.add(value);
        }

        //结构
        if(!TextUtils.isEmpty(bean.getJie_gou())){
            ResultBean value=new ResultBean();
            value.setTitle("[成语结构]");
            value.setValue(bean.getJie_gou());
            list.add(value);
        }
        //年代
        if(!TextUtils.isEmpty(bean.getNian_dai())){
            ResultBean value=new ResultBean();
            value.setTitle("[产生年代]");
            value.setValue(bean.getNian_dai());
            list.add(value);
        }

        //正音
        if(!TextUtils.isEmpty(bean.getZheng_yin())){
            ResultBean value=new ResultBean();
            value.setTitle("[成语正音]");
            value.setValue(bean.getZheng_yin());
            list.add(value);
        }

        //辨形
        if(!TextUtils.isEmpty(bean.getBian_xing())){
            ResultBean value=new ResultBean();
            value.setTitle("[成语辨形]");
            value.setValue(bean.getBian_xing());
            list.add(value);
        }

        //英文
        if(!TextUtils.isEmpty(bean.getEnglish_explain())){
            ResultBean value=new ResultBean();
            value.setTitle("[英文翻译]");
            value.setValue(bean.getEnglish_explain());
            list.add(value);
        }

        //story
        if(!TextUtils.isEmpty(bean.getStory())){
            ResultBean value=new ResultBean();
            value.setTitle("[成语故事]");
            value.setValue(bean.getStory());
            list.add(value);
        }
        // The list can be empty when every field is empty; the screen then shows no rows.
        return list;
    }
}
