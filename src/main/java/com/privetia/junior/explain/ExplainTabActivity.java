/*
 * Shows one explanation text. The unit name from the extras becomes the top bar title. The raw
 * resource named by EXTRA_EXPLAIN_RAW_ID is read through CommonUtil.readRawText, colored with
 * explainTextColor and sized by the saved play text size.
 */
package com.privetia.junior.explain;

import android.os.Bundle;
import android.widget.TextView;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.PrefUtil;

/***
 * 课文详解：显示 raw 中的讲解文本
 */
public class ExplainTabActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // Used without a null check, so every caller must pass extras.
        Bundle bundle = getIntent().getExtras();
        setTopbarTitle(bundle.getString(Constant.EXTRA_UNIT_NAME));

        TextView textTv = (TextView) findViewById(R.id.explain_text_tv);
        textTv.setTextColor(explainTextColor);
        textTv.setTextSize(PrefUtil.get_PLAY_TEXT_SIZE(mContext));
        textTv.setText(CommonUtil.readRawText(mContext, bundle.getInt(Constant.EXTRA_EXPLAIN_RAW_ID)));
    }
}
