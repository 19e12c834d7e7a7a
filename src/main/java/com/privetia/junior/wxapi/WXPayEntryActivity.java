/*
 * Recharge screen that also receives WeChat's pay result. Each button calls pay with its tier. pay
 * builds a PayReq and hands it to the WeChat SDK. The result comes back as an intent that
 * api.handleIntent routes to onResp, from onCreate or onNewIntent. A successful result fetches the
 * point count from the server on a worker thread, saves it to PrefUtil and shows it. onResume
 * redraws the count on every return to the screen.
 */
package com.privetia.junior.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.bean.QueryPointBean;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.more.LoginActivity;
import com.privetia.junior.net.LoadDataManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 学币充值，同时是微信支付的回调页（WeChat opens wxapi.WXPayEntryActivity with the pay result).
 * Optional extras EXTRA_POINTS_TIP and EXTRA_POINTS_TIP_VALUE tell why the user came (too few
 * points) and what one unit costs. The points themselves are credited by the server; a successful
 * pay result only fetches them again.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /** The same app id as the WeChat share in MoreInfoView. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * MONEY, POINTS and BUTTON_IDS are parallel by index; index 1 is 12 yuan for 130 points.
     */
    private static final int[] MONEY = {6, 12, 30};
    private static final int[] POINTS = {60, 130, 350};
    private static final int[] BUTTON_IDS = {R.id.recharge_amount01, R.id.recharge_amount02, R.id.recharge_amount03};

    private IWXAPI api;
    private TextView pointsTv;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setTopbarTitle("学币充值");

        String tip = getIntent().getStringExtra(Constant.EXTRA_POINTS_TIP);
        String tipValue = getIntent().getStringExtra(Constant.EXTRA_POINTS_TIP_VALUE);
        // The tip shows only when EXTRA_POINTS_TIP is present; with a tip value it adds the cost
        // sentence after the tip.
        if (tip != null) {
            TextView tipTv = (TextView) findViewById(R.id.recharge_tip_tv);
            tipTv.setText(tipValue == null ? tip : tip + "每个单元需要 " + tipValue + " 学币，你的学币不足，请先充值。");
            tipTv.setVisibility(View.VISIBLE);
        }
        pointsTv = (TextView) findViewById(R.id.recharge_points_tv);
        pointsTv.setTextColor(normalTextColor);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            // Final copy of the loop index for the listener, so each button keeps its own tier.
            final int index = i;
            Button button = (Button) findViewById(BUTTON_IDS[i]);
            button.setText(MONEY[i] + "元  " + POINTS[i] + "学币");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay(index);
                }
            });
        }

        // Runs after pointsTv is set, because a launch by WeChat with a pay result reaches onResp
        // right here and may call showPoints.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shown count whenever the screen comes back, including after returning from
        // WeChat.
        showPoints();
    }

    private void showPoints() {
        pointsTv.setText("当前学币：" + getPoints());
    }

    /**
     * The order (prepayId, sign) is made by the pay server; the request goes to WeChat, which
     * answers through onResp. Where WeChat is absent the SDK refuses and nothing is paid.
     */
    private void pay(int index) {
        String username = PrefUtil.getUsername(mContext);
        // Without a logged-in name no request is sent; the user is sent to the login screen
        // instead.
        if (username == null) {
            showToast("请先登录，再充值学币");
            gotoActivity(null, LoginActivity.class, false);
            return;
        }
        PayReq req = new PayReq();
        req.appId = WX_APP_ID;
        req.partnerId = "";
        req.prepayId = "";
        req.packageValue = "Sign=WXPay";
        // Nonce from the nanosecond clock in hex; the timestamp is in seconds, so 1700000000123 ms
        // becomes "1700000000".
        req.nonceStr = Long.toHexString(System.nanoTime());
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.sign = "";
        // Carries who paid and how much, e.g. "tom_12" for index 1.
        req.extData = username + "_" + MONEY[index];
        // sendReq runs only when registerApp succeeded, because && short-circuits.
        boolean sent = api.registerApp(WX_APP_ID) && api.sendReq(req);
        if (!sent) {
            showTipDialog("支付未完成：没有打开微信支付，学币没有变化。", "我知道了");
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any result other than ERR_OK, cancelling included, ends here without asking the server.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            showToast("支付失败，学币没有变化");
            return;
        }
        showProgressDialog("正在刷新学币...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final QueryPointBean bean = LoadDataManager.getInstance(mContext).getQueryPointBean();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A closing screen drops the answer, leaving the saved points untouched.
                        if (isFinishing()) {
                            return;
                        }
                        stopProgressDialog();
                        // Only a code of 1 saves the new count; otherwise the pay went through but
                        // the count is left for a later refresh.
                        if (bean != null && bean.getCode() == 1) {
                            PrefUtil.savePoints(mContext, bean.getCountPoints());
                            showPoints();
                            showToast("充值成功");
                        } else {
                            showToast("支付成功，学币稍后到账");
                        }
                    }
                });
            }
        }).start();
    }
}
