/*
 * Login checks the two fields and the local list of deleted accounts on the UI thread, then sends
 * the login request on a new thread. The answer is posted back through a main-looper Handler to
 * onUserAnswer, which saves the account or tells why not.
 */
package com.privetia.junior.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.HomeGroupActivity;
import com.privetia.junior.R;
import com.privetia.junior.bean.UserBean;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.net.LoadDataManager;

/**
 * 登录：用户名和密码交给服务器核对；成功后保存账号与学币，并写入账号文件，下次启动可自动登录。
 * 本机注销过的账号（HomeGroupActivity.destoryList）不再登录。
 */
public class LoginActivity extends BaseActivity {
    private EditText usernameEt, passwordEt;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTopbarTitle("登录");
        usernameEt = (EditText) findViewById(R.id.login_username_et);
        passwordEt = (EditText) findViewById(R.id.login_password_et);
        usernameEt.setTextColor(normalTextColor);
        passwordEt.setTextColor(normalTextColor);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The username is trimmed but the password is taken as typed, so leading or trailing
        // spaces count in it.
        final String username = usernameEt.getText().toString().trim();
        final String password = passwordEt.getText().toString();
        if (username.length() == 0) {
            showToast("请输入用户名");
            return;
        }
        if (password.length() == 0) {
            showToast("请输入密码");
            return;
        }
        // The deleted-account check is local and runs before any network request.
        if (CommonUtil.isUserDesotry(HomeGroupActivity.destoryList, username)) {
            showToast("该账号已注销，无法登录");
            return;
        }
        // The dialog stays up until the posted answer arrives and is stopped there.
        showProgressDialog("登录中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; a null bean means the request failed, and onUserAnswer
                // reports it as a network error.
                final UserBean bean = LoadDataManager.getInstance(mContext).getLoginBean(username, password);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once the screen is finishing, the answer is dropped, so no toast, save
                        // or finish runs.
                        if (!isFinishing()) {
                            stopProgressDialog();
                            onUserAnswer(LoginActivity.this, bean, username, password, "登录成功");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Login and register end alike: on success the account is saved (preferences and the user-info
     * file BaseActivity and HomeGroupActivity log in again from) and the screen closes; otherwise
     * the reason is told.
     */
    static void onUserAnswer(Activity activity, UserBean bean, String username, String password, String okText) {
        // A null bean stands for a failed connection, unlike a server answer whose code is not 1.
        if (bean == null) {
            CommonUtil.showToast(activity, "网络连接失败，请稍后再试");
        } else if (bean.getCode() != 1) {
            CommonUtil.showToast(activity, bean.getMsg());
        } else {
            PrefUtil.saveUsername(activity, bean.getUsername());
            PrefUtil.savePoints(activity, bean.getPoints());
            // The password typed on this screen, not anything from the server, goes into the file.
            CommonUtil.saveUserInfoToFile(username, password);
            CommonUtil.showToast(activity, okText);
            // The screen closes only on success, so after a failure the fields stay filled for
            // another try.
            activity.finish();
        }
    }
}
