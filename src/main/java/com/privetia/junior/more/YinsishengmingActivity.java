package com.privetia.junior.more;

import android.os.Bundle;
import android.widget.TextView;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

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
        textTv.setText(readRaw(getIntent().getIntExtra(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yinsi_shengming)));
    }

    private String readRaw(int rawId) {
        try {
            InputStream in = getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("utf-8");
        } catch (Exception e) {
            return "";
        }
    }
}
