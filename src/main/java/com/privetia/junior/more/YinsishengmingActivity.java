/*
 * Shows a titled page of plain text: the title comes from one intent extra, and the body is read
 * from the raw resource another extra names, defaulting to the privacy text.
 */
package com.privetia.junior.more;

import android.os.Bundle;
import android.widget.TextView;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;

/**
 * 隐私政策 / 用户协议：标题为 EXTRA_UNIT_NAME，正文为 EXTRA_EXPLAIN_RAW_ID 所指的 raw 文本（UTF-8）。
 */
public class YinsishengmingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setTopbarTitle(getIntent().getStringExtra(Constant.EXTRA_UNIT_NAME));
        TextView textTv = (TextView) findViewById(R.id.explain_text_tv);
        textTv.setTextColor(normalTextColor);
        // When no resource id is passed, getIntExtra falls back to R.raw.yinsi_shengming.
        textTv.setText(CommonUtil.readRawText(mContext, getIntent().getIntExtra(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yinsi_shengming)));
    }
}
