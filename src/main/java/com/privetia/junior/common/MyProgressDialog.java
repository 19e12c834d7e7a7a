/*
 * Wraps a non-cancelable Dialog that shows a download's progress bar, a size readout in megabytes,
 * a percent and a tip line. The constructor inflates the layout and picks a night or day
 * background. Callers then set the total with setMax before sending progress, because setProgress
 * compares against that total and divides by it. A progress exactly equal to the total closes the
 * dialog instead of drawing 100%.
 */
package com.privetia.junior.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privetia.junior.R;

import java.text.DecimalFormat;

public class MyProgressDialog {
	private Dialog downloadDialog;
	private ProgressBar progressBar;
	private TextView sizeTv;
	private TextView percentTv;
	private TextView tipTv;
	private Context mContext;
	private int max;

	public MyProgressDialog(Context mContext, boolean isNight) {
		super();
		this.mContext = mContext;
		initDownloadDialog(isNight);
	}

	/**
	 * The Context is cast to Activity to reach its layout inflater, so any other Context type
	 * throws ClassCastException here.
	 */
	private void initDownloadDialog(boolean isNight) {
		View mView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.dialog_download, null);
		downloadDialog = new Dialog(mContext, R.style.commondialog);
		sizeTv = (TextView) mView.findViewById(R.id.download_size_tv);
		percentTv = (TextView) mView.findViewById(R.id.download_percent_tv);
		tipTv = (TextView) mView.findViewById(R.id.download_tip);
		progressBar = (ProgressBar) mView.findViewById(R.id.download_progressbar);
		View dialogContentLayout = mView.findViewById(R.id.dialog_content_layout);
		if(isNight){
			dialogContentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
		} else {
			dialogContentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.commonbg_color));
		}
		downloadDialog.setContentView(mView);
		
		downloadDialog.setCancelable(false);// 不可以取消
	}

	public void setMax(int max) {
		this.max = max;
		progressBar.setMax(max);
	}

	public void setTip(String tip) {
		tipTv.setText(tip);
	}

	public boolean isShowing() {
		return downloadDialog.isShowing();
	}

	/**
	 * With max 10485760 and progress 5242880 the texts read "5.0/10.0M" and "50%". If setMax was
	 * never called, max is 0, so a progress of 0 closes the dialog at once.
	 */
	public void setProgress(int progress) {
		if (progress == max) {
			this.cancel();
		} else {
			progressBar.setProgress(progress);

			DecimalFormat fnum = new DecimalFormat("0.0");
			String curSize = fnum.format((float) progress / 1024 / 1024);
			String totalSize = fnum.format((float) max / 1024 / 1024)
					+ "M";
			sizeTv.setText(curSize + "/" + totalSize);

			int curPercent = (int) ((float) progress / max * 100);
			percentTv.setText(curPercent + "%");

		}
	}

	public void show() {
		downloadDialog.show();
	}

	public void cancel() {
		downloadDialog.cancel();
	}
}
