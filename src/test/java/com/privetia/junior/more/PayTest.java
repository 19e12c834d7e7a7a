/*
 * Tests the recharge screen, WXPayEntryActivity, as it opens when a unit costs 5 points and the
 * signed-in user has only 3. The 3 points are on both the server and the preferences. The tests
 * check the tip text, a payment attempt that ends in the "支付未完成" dialog with points unchanged in
 * both places, and the onResp callback. A failure code shows a toast, and success re-reads the
 * points from the server into the view and the preferences.
 */
package com.privetia.junior.more;

import static com.privetia.junior.more.MoreKit.click;
import static com.privetia.junior.more.MoreKit.text;
import static com.privetia.junior.more.MoreKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.privetia.junior.R;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The recharge screen; WeChat is absent here, so the SDK refuses every payment. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MoreKit kit;

    @Before
    public void setUp() throws Exception {
        kit = new MoreKit(tmp);
        // 3 points, fewer than the 5 named in the tip, so the screen opens in its too-few-points
        // state.
        kit.login("xiaohong", "pw", 3);
    }

    @After
    public void tearDown() {
        kit.server.stop();
    }

    /** As UnitBookActivity opens it when a unit costs more points than the user has. */
    private WXPayEntryActivity openFromTooFewPoints() {
        Intent intent = new Intent(kit.ctx, WXPayEntryActivity.class);
        intent.putExtra(Constant.EXTRA_POINTS_TIP, kit.ctx.getString(R.string.points_top_tip01));
        // The value goes in as text; the screen shows it as "5 学币" after the tip string, as
        // tooFewPointsShowsTipAndPoints checks.
        intent.putExtra(Constant.EXTRA_POINTS_TIP_VALUE, "5");
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void tooFewPointsShowsTipAndPoints() {
        WXPayEntryActivity pay = openFromTooFewPoints();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.recharge_tip_tv).getVisibility());
        String tip = text(pay, R.id.recharge_tip_tv);
        assertTrue(tip, tip.startsWith(kit.ctx.getString(R.string.points_top_tip01)) && tip.contains("5 学币"));
        assertEquals("当前学币：3", text(pay, R.id.recharge_points_tv));
    }

    @Test
    public void payingWithoutWeChatLeavesPoints() {
        WXPayEntryActivity pay = openFromTooFewPoints();
        click(pay.findViewById(R.id.recharge_amount02));
        assertTrue(MoreKit.dialogMessage().startsWith("支付未完成"));
        assertEquals(3, PrefUtil.getPoints(pay));
        // points gives -1 for an unknown user, so 3 also shows the account still exists on the
        // server.
        assertEquals(3, kit.server.points("xiaohong"));
        assertEquals("当前学币：3", text(pay, R.id.recharge_points_tv));
    }

    @Test
    public void payResultRefreshesPointsFromServer() throws Exception {
        final WXPayEntryActivity pay = openFromTooFewPoints();
        PayResp failed = new PayResp();
        // A non-zero errCode takes the failure branch: only a toast, and no points query.
        failed.errCode = -1;
        pay.onResp(failed);
        assertEquals("支付失败，学币没有变化", ShadowToast.getTextOfLatestToast());

        // The points change only on the server. 63 can reach the view and the preferences only
        // through a fresh query after the success callback.
        kit.server.setPoints("xiaohong", 63);
        PayResp ok = new PayResp();
        ok.errCode = 0;
        pay.onResp(ok);
        // Polled, because the refresh reaches the view only after a server round trip.
        waitFor(() -> "当前学币：63".equals(text(pay, R.id.recharge_points_tv)));
        assertEquals(63, PrefUtil.getPoints(pay));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
    }
}
