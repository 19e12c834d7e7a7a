/*
 * Drives the account screens against the stub server that MoreKit starts: registering, logging out
 * and back in, wrong or missing input, destroying an account, and changing a password. Each test
 * acts through views and then checks the toast text, the username saved in PrefUtil, the user info
 * file and the points the server holds. Answers that come back from the server are awaited with
 * waitFor, and the My tab is refreshed by pausing and resuming the home activity.
 */
package com.privetia.junior.more;

import static com.privetia.junior.more.MoreKit.click;
import static com.privetia.junior.more.MoreKit.text;
import static com.privetia.junior.more.MoreKit.type;
import static com.privetia.junior.more.MoreKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.privetia.junior.HomeGroupActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.net.LoadDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, log out, destroyed account, change password (stubs/ server). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MoreKit kit;

    @Before
    public void setUp() throws Exception {
        // A fresh kit per test gives each test its own server under the temporary folder; tearDown
        // stops it.
        kit = new MoreKit(tmp);
    }

    @After
    public void tearDown() {
        kit.server.stop();
    }

    @Test
    public void registerShowsAccountThenLogoutAndLoginAgain() throws Exception {
        ActivityController<HomeGroupActivity> homeController = kit.homeOnMyTab();
        HomeGroupActivity home = homeController.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.more_not_login_layout).getVisibility());

        click(home.findViewById(R.id.more_tv_register));
        final RegisterActivity register = MoreKit.next(RegisterActivity.class).get();
        type(register, R.id.register_username_et, "xiaoming");
        type(register, R.id.register_password_et, "abc123");
        type(register, R.id.register_password2_et, "abc123");
        click(register.findViewById(R.id.register_btn));
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A new account starts with 30 points on the server, and the user info file holds the name
        // and the plain password.
        assertEquals(30, kit.server.points("xiaoming"));
        assertArrayEquals(new String[] {"xiaoming", "abc123"}, CommonUtil.loadUserInfoFromFile());

        // The My tab shows the account only after a pause and resume.
        homeController.pause().resume();
        assertEquals("xiaoming", text(home, R.id.more_tv_username));
        assertEquals("30", text(home, R.id.more_point_value_tv));

        click(home.findViewById(R.id.more_btn_zhuxiao));
        MoreKit.clickDialogOk();
        assertNull(PrefUtil.getUsername(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.more_not_login_layout).getVisibility());

        // The server's count is changed while logged out. Seeing 45 after logging in shows the
        // points are taken from the server's reply.
        kit.server.setPoints("xiaoming", 45);
        click(home.findViewById(R.id.more_tv_login));
        final LoginActivity login = MoreKit.next(LoginActivity.class).get();
        type(login, R.id.login_username_et, "xiaoming");
        type(login, R.id.login_password_et, "abc123");
        click(login.findViewById(R.id.login_btn));
        waitFor(login::isFinishing);
        homeController.pause().resume();
        assertEquals("xiaoming", text(home, R.id.more_tv_username));
        assertEquals("45", text(home, R.id.more_point_value_tv));
    }

    @Test
    public void emptyFieldAndWrongPasswordAreTold() throws Exception {
        kit.server.addUser("lihua", CommonUtil.getMD5Pwd("right"), 10);
        final LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username_et, "lihua");
        click(login.findViewById(R.id.login_btn));
        // The missing password is refused at once, without waiting; the wrong one needs waitFor,
        // since its reply comes from the server.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_password_et, "wrong");
        click(login.findViewById(R.id.login_btn));
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(PrefUtil.getUsername(login));
    }

    @Test
    public void destroyedAccountCannotLogInAgain() throws Exception {
        kit.login("zhangsan", "pw", 8);
        HomeGroupActivity home = kit.homeOnMyTab().get();
        // Destroying the account takes two dialog confirmations, and it also logs the user out.
        click(home.findViewById(R.id.more_destory_zhanghao_tv));
        MoreKit.clickDialogOk();
        MoreKit.clickDialogOk();
        assertNull(PrefUtil.getUsername(home));

        click(home.findViewById(R.id.more_tv_login));
        LoginActivity login = MoreKit.next(LoginActivity.class).get();
        type(login, R.id.login_username_et, "zhangsan");
        type(login, R.id.login_password_et, "pw");
        click(login.findViewById(R.id.login_btn));
        // The refusal is checked right after the click, with no waiting, and nothing is saved.
        assertEquals("该账号已注销，无法登录", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(PrefUtil.getUsername(login));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        kit.login("wangwu", "old", 5);
        final ModifyPwdActivity modify = org.robolectric.Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(modify, R.id.modifypwd_old_et, "guess");
        type(modify, R.id.modifypwd_new_et, "new");
        type(modify, R.id.modifypwd_new2_et, "new");
        click(modify.findViewById(R.id.modifypwd_btn));
        // A wrong old password keeps the screen open. With the right one, the screen finishes, the
        // server accepts only the new password and the user info file holds it.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());

        type(modify, R.id.modifypwd_old_et, "old");
        click(modify.findViewById(R.id.modifypwd_btn));
        waitFor(modify::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        LoadDataManager manager = LoadDataManager.getInstance(modify);
        assertEquals(1, manager.getLoginBean("wangwu", "new").getCode());
        assertEquals("密码错误", manager.getLoginBean("wangwu", "old").getMsg());
        assertArrayEquals(new String[] {"wangwu", "new"}, CommonUtil.loadUserInfoFromFile());
    }
}
