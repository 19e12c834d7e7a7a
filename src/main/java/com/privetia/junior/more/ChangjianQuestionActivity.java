/*
 * Shows the FAQ screen, with a customer-service WeChat ID read from PrefUtil.get_TEST_TEMP.
 * Tapping the contact text opens a BuilderDialog with two tip strings. Its positiveDo override is
 * empty, so confirming adds no action of its own here.
 */
package com.privetia.junior.more;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.BuilderDialog;
import com.privetia.junior.common.PrefUtil;

/**
 * Description:常见问题
 */
public class ChangjianQuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        setTopbarTitle("常见问题");

        // The ID is shown exactly as stored; if the getter returns null, string concatenation
        // shows the word null.
        String wechat = PrefUtil.get_TEST_TEMP(mContext);
        TextView wechatTv = (TextView) findViewById(R.id.about_us_lianxi_qq_number);
        wechatTv.setText("客服微信：" + wechat);

        TextView wechatLayoutTv = (TextView) findViewById(R.id.about_us_lianxi_qq);
        wechatLayoutTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BuilderDialog builderDialog = new BuilderDialog(mContext) {

                    @Override
                    public void positiveDo(Dialog dialog) {

                    }
                };
                builderDialog.showForgetDialog(getResources().getString(R.string.advice_dialog_tip01), getResources().getString(R.string.advice_dialog_tip02));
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
