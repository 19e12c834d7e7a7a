/*
 * Lets a logged-in user change the password. modify checks the three fields, then runs the
 * blocking server call on a worker thread and posts the answer back through the main-thread
 * handler. Only a code of 1 rewrites the account file with the stored username and the new
 * password and closes the screen; any other answer leaves the screen open with a toast.
 */
package com.privetia.junior.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.bean.BaseBean;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.net.LoadDataManager;

/**
 * 修改密码：服务器核对原密码后换成新密码；账号文件随之更新，自动登录仍然有效。
 */
public class ModifyPwdActivity extends BaseActivity {
    private EditText oldEt, newEt, new2Et;
    /**
     * Bound to the main looper so the worker thread's answer is handled where views and dialogs
     * may be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypwd);
        setTopbarTitle("修改密码");
        oldEt = (EditText) findViewById(R.id.modifypwd_old_et);
        newEt = (EditText) findViewById(R.id.modifypwd_new_et);
        new2Et = (EditText) findViewById(R.id.modifypwd_new2_et);
        oldEt.setTextColor(normalTextColor);
        newEt.setTextColor(normalTextColor);
        new2Et.setTextColor(normalTextColor);
        findViewById(R.id.modifypwd_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify();
            }
        });
    }

    private void modify() {
        // The passwords are not trimmed, so spaces typed into them count as part of the password.
        final String oldPwd = oldEt.getText().toString();
        final String newPwd = newEt.getText().toString();
        if (oldPwd.length() == 0 || newPwd.length() == 0) {
            showToast("请输入原密码和新密码");
            return;
        }
        // The confirmation must match character for character; "abc" against "abc " is rejected
        // before any request is sent.
        if (!newPwd.equals(new2Et.getText().toString())) {
            showToast("两次输入的新密码不一致");
            return;
        }
        showProgressDialog("提交中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, kept off the main thread; a null bean means the server
                // could not be reached or its answer could not be read.
                final BaseBean bean = LoadDataManager.getInstance(mContext).getModifyPwdBean(oldPwd, newPwd);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen is closing by the time the answer arrives, nothing is
                        // done: the dialog is not stopped and the file is not rewritten.
                        if (isFinishing()) {
                            return;
                        }
                        stopProgressDialog();
                        if (bean == null) {
                            showToast("网络连接失败，请稍后再试");
                        } else if (bean.getCode() != 1) {
                            showToast(bean.getMsg());
                        } else {
                            // Runs only after the server accepted the change, so the account file
                            // never holds a password the server has not agreed to.
                            CommonUtil.saveUserInfoToFile(PrefUtil.getUsername(mContext), newPwd);
                            showToast("密码修改成功");
                            finish();
                        }
                    }
                });
            }
        }).start();
    }
}
