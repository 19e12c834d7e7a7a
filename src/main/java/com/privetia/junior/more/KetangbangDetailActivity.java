/*
 * Shows another app's details, all passed in through intent extras: icon, name, tagline,
 * introduction and four screenshots. It also offers a download. onCreate fills packageName,
 * sizeStr, storeFileName, url and titleName, which are read later by the click listener,
 * downloadApk and onResume. onResume sets the button label from the install state, so returning
 * after an install shows the installed label.
 */
package com.privetia.junior.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.junior.BaseActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.DownloadSingleFileManager;

/**
 * 课堂帮app详情
 */
public class KetangbangDetailActivity extends BaseActivity {
    String titleName;
    TextView singleWordTv, titleNameTv, introduceTv;
    ImageView iconIv, jietu01, jietu02, jietu03, jietu04;
    TextView downloadTv;
    private String packageName, sizeStr, storeFileName, url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ketangbang_detail);
        setTopbarTitle("学习更多");

        iconIv = (ImageView) findViewById(R.id.ketangbang_detail_icon);
        titleNameTv = (TextView) findViewById(R.id.ketangbang_detail_name);
        singleWordTv = (TextView) findViewById(R.id.ketangbang_detail_singleword);
        introduceTv = (TextView) findViewById(R.id.ketangbang_detail_introduce);
        downloadTv = (TextView) findViewById(R.id.ketangbang_detail_download);

        jietu01 = (ImageView) findViewById(R.id.ketangbang_detail_iv01);
        jietu02 = (ImageView) findViewById(R.id.ketangbang_detail_iv02);
        jietu03 = (ImageView) findViewById(R.id.ketangbang_detail_iv03);
        jietu04 = (ImageView) findViewById(R.id.ketangbang_detail_iv04);

        // Keys must match those used by the caller; a missing string key yields null, and a
        // missing "iconId" yields 0.
        Bundle bundleData = getIntent().getExtras();
        titleName = bundleData.getString("titleName");
        String singleWord = bundleData.getString("singleWord");
        int icon = bundleData.getInt("iconId");
        int[] jietuList = bundleData.getIntArray("imageResId");
        String introduce = bundleData.getString("introduce");
        sizeStr = bundleData.getString("size");

        storeFileName = bundleData.getString("storeFileName");
        url = bundleData.getString("url");
        packageName = bundleData.getString("packageName");
        iconIv.setImageResource(icon);
        titleNameTv.setText(titleName);
        singleWordTv.setText(singleWord);
        introduceTv.setText(introduce);
        // Screenshots are set only when exactly four ids arrive; otherwise the images from the
        // layout stay as they are.
        if (jietuList != null && jietuList.length == 4) {
            jietu01.setImageResource(jietuList[0]);
            jietu02.setImageResource(jietuList[1]);
            jietu03.setImageResource(jietuList[2]);
            jietu04.setImageResource(jietuList[3]);
        }

        downloadTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Install state is checked again at tap time; if the app is installed, the tap
                // does nothing.
                boolean isInstall = CommonUtil.isPkgInstalled(mContext, packageName);
                if (!isInstall) {
                    // This label stays until the next onResume replaces it with the installed or
                    // size text.
                    downloadTv.setText("正在下载...");
                    downloadApk();
                }
            }
        });
    }

    /**
     * 下载APK
     */
    private void downloadApk() {
        DownloadSingleFileManager manager = new DownloadSingleFileManager(mContext);
        // The file path is the package store directory plus storeFileName; titleName is passed as
        // the third argument to setValue.
        String path = CommonUtil.getPackageStorePath(mContext) + "/" + storeFileName;
        manager.setValue(url, path, titleName);
        manager.downloadOrReload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the foreground. For example, a sizeStr of
        // "12M" gives the label 下载安装（12M).
        boolean isInstall = CommonUtil.isPkgInstalled(mContext, packageName);
        if (isInstall) {
            downloadTv.setText("已安装");
        } else {
            downloadTv.setText("下载安装（" + sizeStr + ")");
        }

    }
}
