package com.privetia.junior.explain;

import android.os.Bundle;
import android.widget.TextView;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.PrefUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/***
 * 课文详解：显示 raw 中的讲解文本
 */
public class ExplainTabActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        Bundle bundle = getIntent().getExtras();
        setTopbarTitle(bundle.getString(Constant.EXTRA_UNIT_NAME));

        TextView textTv = (TextView) findViewById(R.id.explain_text_tv);
        textTv.setTextColor(explainTextColor);
        textTv.setTextSize(PrefUtil.get_PLAY_TEXT_SIZE(mContext));
        textTv.setText(readRawText(bundle.getInt(Constant.EXTRA_EXPLAIN_RAW_ID)));
    }

    /** 按 UTF-8 读出 raw 文本，读不到时为空 **/
    private String readRawText(int rawId) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(rawId), "utf-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString().trim();
    }
}
