/*
 * Registers a new account: register checks the fields on the main thread, sends the request from a
 * worker thread, and posts the answer back through the main-thread handler. The bean, which may be
 * null, goes with the typed credentials and a success text to LoginActivity.onUserAnswer, so
 * registering and logging in share one answer path.
 */
package com.privetia.junior.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.bean.UserBean;
import com.privetia.junior.net.LoadDataManager;

/**
 * 注册：新账号由服务器建立并赠送学币，成功后即为登录状态。
 */
public class RegisterActivity extends BaseActivity {
    private EditText usernameEt, passwordEt, password2Et;
    /**
     * Main-looper handler that carries the worker thread's answer back to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTopbarTitle("注册");
        usernameEt = (EditText) findViewById(R.id.register_username_et);
        passwordEt = (EditText) findViewById(R.id.register_password_et);
        password2Et = (EditText) findViewById(R.id.register_password2_et);
        usernameEt.setTextColor(normalTextColor);
        passwordEt.setTextColor(normalTextColor);
        password2Et.setTextColor(normalTextColor);
        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // Only the username is trimmed, so a name of spaces alone counts as empty; the password is
        // kept exactly as typed.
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
        // A mismatch stops here, before the progress dialog is shown.
        if (!password.equals(password2Et.getText().toString())) {
            showToast("两次输入的密码不一致");
            return;
        }
        showProgressDialog("注册中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The server receives the MD5 of the password and the device id, not the typed
                // password.
                final UserBean bean = LoadDataManager.getInstance(mContext).getRegisterBean(username, password);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the screen is closing, the answer is dropped entirely, including
                        // the call to onUserAnswer.
                        if (!isFinishing()) {
                            stopProgressDialog();
                            LoginActivity.onUserAnswer(RegisterActivity.this, bean, username, password, "注册成功");
                        }
                    }
                });
            }
        }).start();
    }
}
