/*
 * Runs one download at a time. downloadOrReload starts a thread whose download() talks to the
 * server and sends messages to a main-looper Handler. That Handler shows, advances and closes the
 * progress dialog, then installs the file or shows a failure toast. The isDownloading flag is set
 * at start and cleared in closeDialog on either result. setValue has to come first, since download
 * and the handler read url, path and title from the fields.
 */
package com.privetia.junior.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (an APK) with a progress dialog and then opens it for install. A partial file
 * left at the path is continued with a Range request; a server answering 200 instead starts it
 * over, and 416 means the file there is already whole. The context must be an Activity
 * (MyProgressDialog).
 */
public class DownloadSingleFileManager {
	// Authority of the FileProvider in the manifest, which hands the APK to the installer.
	private static final String FILE_PROVIDER = "com.privetia.junior.fileprovider";
	private Context mContext;
	private String url, path, title;
	private MyProgressDialog progressDialog;
	private boolean isDownloading = false;

	/**
	 * Bound to the main looper, so the dialog and the toasts are touched on the UI thread even
	 * though the messages come from the download thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.MSG_SHOW_DIALOG:
				// A new dialog is made per download, with its maximum set from arg1, the expected
				// total in bytes.
				progressDialog = new MyProgressDialog(mContext, PrefUtil.get_IS_NIGHT(mContext));
				progressDialog.setMax(msg.arg1);
				progressDialog.setTip(title + " 下载中，请稍候...");
				progressDialog.show();
				break;
			case Constant.MSG_CHANGE_PROGRESS:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.setProgress(msg.arg1);
				}
				break;
			case Constant.MSG_DOWNLOAD_FAILED:
				closeDialog();
				CommonUtil.showToast(mContext, title + " 下载失败，请稍后再试");
				break;
			case Constant.MSG_DOWNLOAD_SUCCEED:
				closeDialog();
				install();
				break;
			}
		}
	};

	public DownloadSingleFileManager(Context context) {
		this.mContext = context;
	}

	public void setValue(String url, String path, String title) {
		this.url = url;
		this.path = path;
		this.title = title;
	}

	public void downloadOrReload() {
		if (isDownloading) {
			return;
		}
		isDownloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The boolean result picks the last message; the handler then closes the dialog
				// and either installs or reports failure.
				handler.sendEmptyMessage(download() ? Constant.MSG_DOWNLOAD_SUCCEED : Constant.MSG_DOWNLOAD_FAILED);
			}
		}).start();
	}

	private boolean download() {
		HttpURLConnection conn = null;
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			// Bytes already on disk. For example, a 400000-byte partial file sends Range:
			// bytes=400000-.
			long done = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Constant.CONN_TIME_OUT);
			conn.setReadTimeout(Constant.READ_TIME_OUT);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416) {
				return true;
			}
			if (code == HttpURLConnection.HTTP_OK) {
				// A 200 answer carries the whole file, so writing restarts at byte 0.
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				return false;
			}
			// A 206 answer's length counts only the rest, so the total adds what is on disk:
			// 400000 + 850000 gives 1250000.
			long total = done + conn.getContentLength();
			handler.obtainMessage(Constant.MSG_SHOW_DIALOG, (int) total, 0).sendToTarget();
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			// setLength cuts off anything past done, which truncates the old file after a 200 has
			// reset done to 0.
			out.setLength(done);
			out.seek(done);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				handler.obtainMessage(Constant.MSG_CHANGE_PROGRESS, (int) done, 0).sendToTarget();
			}
			out.close();
			in.close();
			// Success only when the bytes received reach the expected total. A short stream counts
			// as failure, and the partial file stays for the next Range request.
			return done == total;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void closeDialog() {
		isDownloading = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		progressDialog = null;
	}

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = FileProvider.getUriForFile(mContext, FILE_PROVIDER, new File(path));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an activity start the installer, and the grant lets
		// the installer read the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			// If no app takes the install intent, the user is told where the APK was saved.
			CommonUtil.showToast(mContext, "安装包已下载到：" + path);
		}
	}
}
