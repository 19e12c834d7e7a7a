/*
 * Builds and drives a centred, cancelable loading dialog: createDialog puts the layout into a
 * themed instance and stores it in a static field, and the other methods act on that stored
 * instance rather than on this. Each createDialog call replaces the stored instance, so only the
 * latest one is updated.
 */
package com.privetia.junior.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.junior.R;

public class CustomProgressDialog extends Dialog
{
	private Context context = null;
	private static CustomProgressDialog customProgressDialog = null;

	public CustomProgressDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int themeResId)
	{
		super(context, themeResId);
	}

	public static CustomProgressDialog createDialog(Context context)
	{
		customProgressDialog = new CustomProgressDialog(context,
				R.style.commondialog);
		customProgressDialog.setContentView(R.layout.dialog_progress);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.setCancelable(true);
		return customProgressDialog;
	}

	/**
	 * The frame animation starts here, once the window has focus, because an AnimationDrawable
	 * started before its window is attached may not run; the image's background must be an
	 * AnimationDrawable or the cast throws.
	 */
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (customProgressDialog == null)
		{
			return;
		}

		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	public CustomProgressDialog setTitile(String strTitle)
	{
		return customProgressDialog;
	}

	public CustomProgressDialog setMessage(String strMessage)
	{
		TextView tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.id_tv_loadingmsg);

		// The layout may lack the message view, in which case the text is ignored.
		if (tvMsg != null)
		{
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}
}
