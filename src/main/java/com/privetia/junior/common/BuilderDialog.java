/*
 * Every dialog comes from one layout built in build(), which sets the title, message and two
 * buttons and switches to the night colors while PrefUtil.get_IS_NIGHT holds. The public show
 * methods only choose the texts and flags before calling it. A subclass supplies positiveDo, which
 * the ok button runs once it sees the dialog still showing. The closeOnPositive field, read at
 * click time, decides whether the dialog is dismissed before positiveDo. The ketang dialog
 * replaces both handlers after build, so there positiveDo sits on the negative button.
 */
package com.privetia.junior.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privetia.junior.R;
import com.privetia.junior.more.KetangbangDetailActivity;
import com.privetia.junior.more.YinsishengmingActivity;

/**
 * The app's common dialog, in the day or night look. The positive button calls positiveDo(dialog);
 * the negative one closes the dialog, and on the privacy dialog it also calls the CancelListener.
 */
public abstract class BuilderDialog {
    /**
     * Used to inflate the layout, create the Dialog and start the detail and text screens, so it
     * has to be a context that can show a window, normally an Activity.
     */
    private Context mContext;
    /**
     * Stays null until setiCancelListener is called; the cancel handler checks for null, so a
     * dialog with no listener simply closes.
     */
    private CancelListener iCancelListener;
    // The privacy and exit dialogs close themselves before positiveDo, whose callers don't.
    private boolean closeOnPositive = false;

    /**
     * Runs only after the negative button of a dialog built by build(); closing by back key or
     * outside touch does not reach it.
     */
    public interface CancelListener {
        void doCancel();
    }

    public BuilderDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Gets the dialog so an implementation can dismiss it itself, which it must do whenever
     * closeOnPositive is false.
     */
    public abstract void positiveDo(Dialog dialog);

    public void setiCancelListener(CancelListener listener) {
        this.iCancelListener = listener;
    }

    /**
     * Title, message and two buttons; the flag lets a touch outside close the dialog.
     */
    public Dialog show(String title, CharSequence msg, String okText, String cancelText, boolean cancelOutside) {
        final Dialog dialog = build(title, msg, okText, cancelText);
        // Passing true also makes the dialog cancelable by the back key; neither way calls the
        // CancelListener.
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.show();
        return dialog;
    }

    /**
     * A message and one button, which calls positiveDo.
     */
    public Dialog showTipDialog(String msg, String buttonText) {
        // With no cancel text, build hides the negative button and its divider. The field
        // closeOnPositive is not set here, so closing is up to positiveDo.
        return show("提示", msg, buttonText, null, true);
    }

    public Dialog showForgetDialog(String tip1, String tip2) {
        // The two tips are joined with a blank line between them, and the single button calls
        // positiveDo.
        return show("帮助与反馈", tip1 + "\n\n" + tip2, "我知道了", null, true);
    }

    public Dialog showExitDialog() {
        // The ok handler reads this flag when tapped, so 退出 dismisses the dialog before positiveDo
        // runs.
        closeOnPositive = true;
        final Dialog dialog = build("提示", "确定要退出应用吗？", "退出", "取消");
        dialog.show();
        return dialog;
    }

    /**
     * The privacy notice of the first start; 隐私政策 and 用户协议 open their full texts. Agreeing
     * closes it and calls positiveDo, declining calls the CancelListener.
     */
    public Dialog showXieyiDialog() {
        closeOnPositive = true;
        String text = "欢迎使用本应用！在使用前，请仔细阅读《隐私政策》和《用户协议》。"
                + "我们只在提供课文下载、学币和账号服务时使用必要的信息，不会向第三方出售你的个人信息。"
                + "点击“同意”即表示你已阅读并同意上述内容。";
        // linkRaw places each span where indexOf finds the bracketed word. The word therefore has
        // to be in text, or the start of -1 makes setSpan throw.
        SpannableString span = new SpannableString(text);
        // 《隐私政策》 starts at index 18, so its span covers 18 to 24, and 《用户协议》 after 和 covers 25 to
        // 31.
        linkRaw(span, text, "《隐私政策》", "隐私政策", R.raw.yinsi_shengming);
        linkRaw(span, text, "《用户协议》", "用户协议", R.raw.yonghu_xieyi);
        final Dialog dialog = build("隐私政策与用户协议", span, "同意", "不同意");
        ((TextView) dialog.findViewById(R.id.commondialog_message)).setMovementMethod(LinkMovementMethod.getInstance());
        // Back and outside touches are both blocked, so the only ways out are 同意 and 不同意.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Presents the maker's other app; 查看详情 opens its detail page, closeText calls positiveDo.
     */
    public Dialog showKetangBangDialog(String closeText) {
        final Dialog dialog = build("课堂帮", "课堂帮是我们的另一款学习应用，汇集小学到高中各科的课堂同步讲解与练习，"
                + "和本应用的账号、学币互通。", "查看详情", closeText);
        Button ok = (Button) dialog.findViewById(R.id.commondialog_ok);
        Button cancel = (Button) dialog.findViewById(R.id.commondialog_cancel);
        // Replaces build's ok handler. It skips both the isShowing check and positiveDo, and only
        // dismisses and opens the detail screen with the extras below.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("titleName", "课堂帮");
                bundle.putString("singleWord", "各科课堂同步讲解与练习");
                bundle.putInt("iconId", R.drawable.company_logo_top_right);
                bundle.putString("introduce", "课堂帮按教材的章节编排，每一课都有知识点讲解、例题和练习，"
                        + "做错的题目自动收入错题本，方便复习。");
                bundle.putString("size", "8.6M");
                bundle.putString("storeFileName", "ketangbang.apk");
                // The download address is the server root plus the app directory plus the APK's
                // own path.
                bundle.putString("url", Constant.URL_IP + Constant.URL_DIR_ROOT + "/apk/ketangbang.apk");
                bundle.putString("packageName", "com.privetia.ketangbang");
                Intent intent = new Intent(mContext, KetangbangDetailActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        // Replaces build's cancel handler, so the dialog is not cancelled here and the
        // CancelListener is not called; positiveDo decides how it closes.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveDo(dialog);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Marks the first occurrence of word as a link that opens YinsishengmingActivity, passing
     * title as the unit name and rawId as the text resource to show.
     */
    private void linkRaw(SpannableString span, String text, String word, final String title, final int rawId) {
        int start = text.indexOf(word);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, YinsishengmingActivity.class);
                intent.putExtra(Constant.EXTRA_UNIT_NAME, title);
                intent.putExtra(Constant.EXTRA_EXPLAIN_RAW_ID, rawId);
                mContext.startActivity(intent);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Builds the dialog; a null cancelText leaves only the positive button.
     */
    private Dialog build(String title, CharSequence msg, String okText, String cancelText) {
        final Dialog dialog = new Dialog(mContext, R.style.commondialog);
        // The view is inflated with no parent and becomes the content view, so dialog.findViewById
        // in the callers finds these same views.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common, null);
        dialog.setContentView(view);
        TextView titleTv = (TextView) view.findViewById(R.id.commondialog_title);
        TextView msgTv = (TextView) view.findViewById(R.id.commondialog_message);
        Button ok = (Button) view.findViewById(R.id.commondialog_ok);
        Button cancel = (Button) view.findViewById(R.id.commondialog_cancel);
        titleTv.setText(title);
        msgTv.setText(msg);
        ok.setText(okText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that arrives after the dialog was dismissed or cancelled does not call
                // positiveDo again.
                if (!dialog.isShowing()) {
                    return;
                }
                if (closeOnPositive) {
                    dialog.dismiss();
                }
                positiveDo(dialog);
            }
        });
        // The divider between the buttons is hidden too, so the single button spans the row.
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
            view.findViewById(R.id.commondialog_row_line).setVisibility(View.GONE);
        } else {
            cancel.setText(cancelText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() rather than dismiss(), so any OnCancelListener on the dialog also
                    // runs; the own listener is called after the dialog is already closed.
                    dialog.cancel();
                    if (iCancelListener != null) {
                        iCancelListener.doCancel();
                    }
                }
            });
        }
        // Night colors go over the texts already set; the day branch only sets the button
        // backgrounds and keeps the layout's colors.
        if (PrefUtil.get_IS_NIGHT(mContext)) {
            view.setBackgroundResource(R.drawable.board_red_darkgrey_shape);
            view.findViewById(R.id.commondialog_bottom_layout).setBackgroundColor(mContext.getResources().getColor(R.color.dark_bottom_color));
            titleTv.setTextColor(mContext.getResources().getColor(R.color.dark_normal_text_color));
            msgTv.setTextColor(mContext.getResources().getColor(R.color.dark_normal_text_color));
            cancel.setTextColor(mContext.getResources().getColor(R.color.dark_normal_text_color));
            cancel.setBackgroundResource(R.drawable.btn_grey_black_selector);
            ok.setBackgroundResource(R.drawable.btn_grey_black_selector);
            view.findViewById(R.id.commondialog_row_line).setBackgroundColor(mContext.getResources().getColor(R.color.black));
        } else {
            cancel.setBackgroundResource(R.drawable.btn_word_more_selector);
            ok.setBackgroundResource(R.drawable.btn_word_more_selector);
        }
        return dialog;
    }
}
