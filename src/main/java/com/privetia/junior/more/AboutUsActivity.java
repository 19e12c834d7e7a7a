package com.privetia.junior.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.Constant;

import java.util.Calendar;

/**
 * Description:关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        setTopbarTitle("关于我们");

        TextView copyrightTv = (TextView) findViewById(R.id.aboutus_copyright_tv);
        // The year comes from the device clock, and only 2023 to 2025 have matching resource
        // strings; any other year, such as 2026, clears the text.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        if (year == 2023) {
            copyrightTv.setText(getResources().getString(R.string.copyright2023));
        } else if (year == 2024) {
            copyrightTv.setText(getResources().getString(R.string.copyright2024));
        } else if (year == 2025) {
            copyrightTv.setText(getResources().getString(R.string.copyright2025));
        } else {
            copyrightTv.setText("");
        }

        TextView yinsiTv = (TextView) findViewById(R.id.yinsi_tv);
        // Html.fromHtml with a <u> tag renders the label underlined, so it reads as a link.
        yinsiTv.setText(Html.fromHtml("<u>隐私政策</u>"));
        yinsiTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both document links open the same activity, which tells them apart only by the
                // title and raw resource id placed in this bundle.
                Bundle bundle = new Bundle();
                bundle.putString(Constant.EXTRA_UNIT_NAME, "隐私政策");
                bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yinsi_shengming);
                Intent intent = new Intent();
                intent.setClass(mContext, YinsishengmingActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        TextView yonghuXieyiTv = (TextView) findViewById(R.id.yonghu_xieyi_tv);
        yonghuXieyiTv.setText(Html.fromHtml("<u>用户协议</u>"));
        yonghuXieyiTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.EXTRA_UNIT_NAME, "用户协议");
                bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yonghu_xieyi);
                Intent intent = new Intent();
                intent.setClass(mContext, YinsishengmingActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        TextView lianxiQQTv = (TextView) findViewById(R.id.about_us_lianxi_qq);
        lianxiQQTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the FAQ screen with no extras.
                gotoActivity(null, ChangjianQuestionActivity.class, false);
            }
        });

        TextView yinsiFeedbackTv = (TextView) findViewById(R.id.yinsi_tv_feedback);
        yinsiFeedbackTv.setText(Html.fromHtml("<u>隐私安全投诉举报</u>"));
        yinsiFeedbackTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Shows the complaint text from a string resource in a dialog with one button; it
                // does not navigate anywhere.
                showTipDialog(getResources().getString(R.string.yinsi_feedback), "我知道了");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
