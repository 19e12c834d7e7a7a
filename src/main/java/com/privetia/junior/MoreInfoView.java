/*
 * Builds the "more" settings panel from an inflated layout and handles every click on it: login
 * and register, account logout and account destruction, points recharge, password change, day or
 * night style, update check, help, and sharing through the WeChat SDK. The constructor inflates
 * the layout and runs initView, which binds the views and sets the first login and style state.
 * Login state is read from PrefUtil each time changeLoginStat runs. The host must call onResume
 * after returning from the login or register screens so the panel shows the new state. The style
 * toggle reports to an optional IChangeNightListener.
 */
package com.privetia.junior;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.junior.common.BuilderDialog;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.common.Util;
import com.privetia.junior.more.AboutUsActivity;
import com.privetia.junior.more.ChangjianQuestionActivity;
import com.privetia.junior.more.LoginActivity;
import com.privetia.junior.more.ModifyPwdActivity;
import com.privetia.junior.more.RegisterActivity;
import com.privetia.junior.update.CheckVersionManager;
import com.privetia.junior.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Serves as the shared click handler for most views in the panel, dispatching on view id in
 * onClick; the about entry and the destroy-account entry use their own anonymous listeners
 * instead.
 */
public class MoreInfoView implements View.OnClickListener {

    /**
     * 跟布局
     */
    private View rootView;

    /**
     * Host activity, used for inflation, preferences, dialogs and starting other screens; the view
     * keeps it for its whole life.
     */
    private Activity mActivity;


    /**
     * 主要信息没有登录时显示的布局
     */
    private LinearLayout notLoginLayout;

    /**
     * 登录和注册
     */
    private TextView loginTv, registerTv;

    /**
     * 主要信息已经登录时显示的布局
     */
    private RelativeLayout loginEdLayout;
    /**
     * 积分布局：点击后直接跳转到充值界面
     */
    private RelativeLayout myPointsLayout;
    /**
     * 修改密码布局
     */
    private RelativeLayout modifyPwdLayout;

    /**
     * 我的积分的数值
     */
    private TextView myPointsValueTv;

    /**
     * 账号显示
     */
    private TextView usernameTv;

    /**
     * 布局风格：包括白天模式和夜间模式
     */
    private RelativeLayout styleLayout;

    /**
     * 风格的文字显示
     */
    private TextView styleTv;

    /**
     * 风格的Icon显示
     */
    private ImageView styleIcon;

    /**
     * 注销按钮
     */
    private TextView exitBtn;

    /**
     * 销毁账号
     */
    private TextView destoryZhanghaoTv;

    /**
     * 检查更新
     */
    private RelativeLayout checkUpdateLayout;
    /**
     * 检查更新是否有新版本的提示
     */
    private TextView haveNewVersionTv;

    /**
     * 反馈意见
     */
    private RelativeLayout feedbackLayout;

    /**
     * 分享到朋友圈
     */
    private RelativeLayout shareFriendLayout;

    /**
     * 分享给微信好友
     */
    private RelativeLayout shareWeixinLayout;

    /**
     * 分享到课堂帮
     */
    private RelativeLayout shareWordLayout;

    /**
     * Returns the layout inflated in the constructor, which the host adds into its own view
     * hierarchy.
     */
    public View getView() {
        return rootView;
    }

    /**
     * Callback the host implements to react after the day or night preference has been flipped and
     * the row redrawn.
     */
    interface IChangeNightListener {
        void clickNightEvent();
    }

    /**
     * Optional listener; onClick checks it for null, so leaving it unset is allowed.
     */
    private IChangeNightListener changeNightListener;

    public void setIChangeNightListener(IChangeNightListener changeNightListener) {
        this.changeNightListener = changeNightListener;
    }

    public MoreInfoView(Activity activity) {
        this.mActivity = activity;
        // Inflating with a null parent means the root's layout parameters from XML are not applied
        // until the host attaches the view.
        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_more, null);
        initView();
    }

    /**
     * Every findViewById here must succeed before any listener fires, because the handlers and
     * changeLoginStat use these fields without null checks.
     */
    protected void initView() {
        /*******************************未登录的布局************************/
        notLoginLayout = (LinearLayout) rootView.findViewById(R.id.more_not_login_layout);
        loginTv = (TextView) rootView.findViewById(R.id.more_tv_login);
        registerTv = (TextView) rootView.findViewById(R.id.more_tv_register);
        loginTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);


        /*********************************已登陆的布局**********************************/
        loginEdLayout = (RelativeLayout) rootView.findViewById(R.id.more_logined_layout);
        myPointsLayout = (RelativeLayout) rootView.findViewById(R.id.more_my_points_layout);
        modifyPwdLayout = (RelativeLayout) rootView.findViewById(R.id.more_modifypwd_layout);
        usernameTv = (TextView) rootView.findViewById(R.id.more_tv_username);
        myPointsValueTv = (TextView) rootView.findViewById(R.id.more_point_value_tv);
        modifyPwdLayout.setOnClickListener(this);
        myPointsLayout.setOnClickListener(this);


        styleLayout = (RelativeLayout) rootView.findViewById(R.id.more_style_layout);
        styleTv = (TextView) rootView.findViewById(R.id.more_style_tv);
        styleIcon = (ImageView) rootView.findViewById(R.id.more_style_icon);
        styleLayout.setOnClickListener(this);
        // The style row is filled in from the stored night flag before any click, so it shows the
        // mode the user would switch to.
        showStyle();

        exitBtn = (TextView) rootView.findViewById(R.id.more_btn_zhuxiao);
        exitBtn.setOnClickListener(this);

        /****检查新版本的更新****/
        checkUpdateLayout = (RelativeLayout) rootView.findViewById(R.id.more_checkupdate);
        checkUpdateLayout.setOnClickListener(this);
        haveNewVersionTv = (TextView) rootView.findViewById(R.id.more_checkupdate_newtip);
        // The new-version hint reads a static flag once at construction, so a later change to the
        // flag is not shown until a new MoreInfoView is built; INVISIBLE keeps the hint's space in
        // the row.
        if (HomeGroupActivity.isHaveNewVersion) {
            haveNewVersionTv.setVisibility(View.VISIBLE);
        } else {
            haveNewVersionTv.setVisibility(View.INVISIBLE);
        }

        //帮助和反馈
        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.more_feedback);
        feedbackLayout.setOnClickListener(this);
        //分享给朋友
        shareWeixinLayout = (RelativeLayout) rootView.findViewById(R.id.more_share_weixin);
        shareWeixinLayout.setOnClickListener(this);
        shareFriendLayout = (RelativeLayout) rootView.findViewById(R.id.more_share_friend);
        shareFriendLayout.setOnClickListener(this);
        shareWordLayout = (RelativeLayout) rootView.findViewById(R.id.more_share_words);
        shareWordLayout.setOnClickListener(this);
        ImageView ketangLineImageView = (ImageView) rootView.findViewById(R.id.more_ketangbang_line);
        // When CommonUtil decides the share-to-words entry is not shown, both the row and its
        // divider line are removed with GONE so no gap or stray line remains.
        if (!CommonUtil.isShowKetangbang(mActivity)) {
            shareWordLayout.setVisibility(View.GONE);
            ketangLineImageView.setVisibility(View.GONE);
        } else {
            shareWordLayout.setVisibility(View.VISIBLE);
            ketangLineImageView.setVisibility(View.VISIBLE);
        }

        //关于我们
        rootView.findViewById(R.id.more_aboutus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.gotoActivity(mActivity, null, AboutUsActivity.class);

            }
        });

        //销毁账号
        destoryZhanghaoTv = (TextView) rootView.findViewById(R.id.more_destory_zhanghao_tv);
        destoryZhanghaoTv.setOnClickListener(this);
        //销毁账号
        destoryZhanghaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroying the account takes two confirmations: the first dialog's positive
                // button cancels it and opens the second, and only the second positive button does
                // the work.
                new BuilderDialog(mActivity) {
                    @Override
                    public void positiveDo(Dialog dialog) {
                        dialog.cancel();
                        new BuilderDialog(mActivity) {
                            @Override
                            public void positiveDo(Dialog dialog) {
                                dialog.cancel();
                                // The username is read before the preferences are cleared below;
                                // reading it afterwards would yield the cleared value.
                                String userName = PrefUtil.getUsername(mActivity);
                                //保存要销毁的账号到文件
                                CommonUtil.saveDestoryToFile(userName);
                                //保存到销毁列表中
                                if (HomeGroupActivity.destoryList != null) {
                                    // The in-memory destroy list is static and may be null, in
                                    // which case only the file copy records the name.
                                    HomeGroupActivity.destoryList.add(userName);
                                }
                                //清除本地的账号信息
                                PrefUtil.saveUsername(mActivity, null);
                                PrefUtil.savePassword(mActivity, null);
                                // Username, password and points are reset in the preferences, the
                                // stored user file is blanked, and then changeLoginStat redraws
                                // the panel as logged out because the username is now null.
                                PrefUtil.savePoints(mActivity, 0);
                                //清除本地文件的账号
                                CommonUtil.saveUserInfoToFile("", "");
                                //清除页面上显示的用户
                                changeLoginStat();

                            }
                        }.show("警告", "注销后账号无法恢复，确定要继续操作吗？", "继续注销", "取消", false);
                    }
                }.show("警告", "注销后，该账号的所有信息都将被全部销毁，无法再次登录。确定要注销该账号吗？", "确定", "取消", false);
            }
        });
        //改变登录和退出
        changeLoginStat();
    }

    /**
     * Host must call this when its screen resumes so a login finished in another activity is
     * reflected here.
     */
    protected void onResume() {
        //显示是否登录了
        changeLoginStat();
    }

    /**
     * 改变登录状态
     */
    private void changeLoginStat() {
        // A null stored username is the only test for "not logged in"; any non-null value, even an
        // empty one, shows the logged-in layout.
        if (null == PrefUtil.getUsername(mActivity)) {
            notLoginLayout.setVisibility(View.VISIBLE);
            loginEdLayout.setVisibility(View.GONE);
            exitBtn.setVisibility(View.GONE);
            destoryZhanghaoTv.setVisibility(View.GONE);
        } else {
            notLoginLayout.setVisibility(View.GONE);
            loginEdLayout.setVisibility(View.VISIBLE);
            exitBtn.setVisibility(View.VISIBLE);
            //销毁账号
            destoryZhanghaoTv.setVisibility(View.VISIBLE);
            //显示账号
            usernameTv.setText(PrefUtil.getUsername(mActivity));
            // Appending the points to a string makes setText display the value as text.
            myPointsValueTv.setText(PrefUtil.getPoints(mActivity) + "");
        }

    }

    @Override
    public void onClick(View v) {
        // Each case below matches an id registered in initView; unmatched ids fall through with no
        // action.
        switch (v.getId()) {
            case R.id.more_btn_zhuxiao:
                // Logout asks for confirmation first; on confirm it clears the username and points
                // and blanks the user file, and clearing the username is what makes
                // changeLoginStat switch to the logged-out layout.
                new BuilderDialog(mActivity) {
                    @Override
                    public void positiveDo(Dialog dialog) {
                        dialog.cancel();
                        // 清除本地保存的用户名和积分
                        PrefUtil.saveUsername(mActivity, null);
                        PrefUtil.savePoints(mActivity, 0);
                        //清除本地文件的账号
                        CommonUtil.saveUserInfoToFile("", "");
                        //改变布局
                        changeLoginStat();
                    }
                }.show("提示", "确定要退出登录吗？", "确定", "取消", true);


                break;
            case R.id.more_checkupdate:
                // CheckVersionManager runs the check; onPre shows a waiting toast, and onPost does
                // nothing here, leaving any result to the manager.
                CheckVersionManager.getManager().checkVersion(mActivity, new CheckVersionManager.ICheckManager() {

                    @Override
                    public void onPre() {
                        CommonUtil.showToast(mActivity, "检查中，请稍候...");
                    }

                    @Override
                    public void onPost() {
                    }
                });
                break;
            case R.id.more_feedback:
                CommonUtil.gotoActivity(mActivity, null,
                        ChangjianQuestionActivity.class, false);
                break;
            case R.id.more_my_points_layout://充值积分
                CommonUtil.gotoActivity(mActivity, null, WXPayEntryActivity.class);
                break;
            case R.id.more_tv_login://点击登录
                CommonUtil.gotoActivity(mActivity, null, LoginActivity.class);
                break;
            case R.id.more_tv_register://注册按钮
                CommonUtil.gotoActivity(mActivity, null, RegisterActivity.class);
                break;
            case R.id.more_modifypwd_layout://修改密码
                CommonUtil.gotoActivity(mActivity, null, ModifyPwdActivity.class);
                break;
            case R.id.more_style_layout:
                //切换白天/夜间模式，并通知监听者
                boolean isnight = PrefUtil.get_IS_NIGHT(mActivity);
                // Inverts the stored flag, so repeated clicks alternate between the two modes;
                // showStyle then rereads it, and the listener is told last so it sees the new
                // value.
                PrefUtil.save_IS_NIGHT(mActivity, !isnight);

                showStyle();
                if (changeNightListener != null) {
                    changeNightListener.clickNightEvent();
                }
                break;
            //分享到朋友圈
            case R.id.more_share_friend:
                // The friend-circle row passes 0 and the WeChat-friend row passes 1; shareToWeixin
                // treats 0 as timeline and anything else as a chat session.
                shareToWeixin(0);
                break;
            case R.id.more_share_weixin:
                shareToWeixin(1);
                break;
            case R.id.more_share_words:
                // Clearing this flag before opening the dialog records that the user has seen the
                // words entry; the dialog's button only closes it.
                PrefUtil.save_IS_SHOW_NEW_KETANGBANG02(mActivity, false);
                new BuilderDialog(mActivity) {
                    @Override
                    public void positiveDo(Dialog dialog) {
                        dialog.cancel();
                    }
                }.showKetangBangDialog("关闭");
                break;
        }
    }

    /**
     * The label and icon name the mode a click switches to: in night mode it shows the day label
     * with the sun icon, otherwise the night label with the moon icon.
     */
    private void showStyle() {
        if (PrefUtil.get_IS_NIGHT(mActivity)) {
            styleTv.setText("白天模式");
            styleIcon.setImageResource(R.drawable.ic_sun);
        } else {
            styleTv.setText("夜间模式");
            styleIcon.setImageResource(R.drawable.ic_night);

        }
    }

    /**
     * 通过微信分享
     *
     * @param i 0：朋友圈 其他：好友
     */
    private void shareToWeixin(int i) {
        // A new API object is created and registered with the app id on each share, then a
        // web-page message is built and sent with sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.privetia.junior";
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "初中语文同步辅导讲解练习";
        msg.description = "软件集成了教材的课文原文，并精心制作了与之相对应的课文朗读、课文讲解、课文练习等内容";
        // The app icon is decoded and converted to bytes for the message thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.about_icon);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // For example, i = 0 selects WXSceneTimeline, while i = 1 or any other value selects
        // WXSceneSession.
        req.scene = i == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    private String buildTransaction(final String type) {
        // Makes a transaction tag that is unique per millisecond: with type "webpage" and a clock
        // of 12345 it returns "webpage12345", and with a null type it returns only "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
