package com.privetia.junior.common;

import android.content.Context;

// SKELETON: replace with the real class
public class DownloadSingleFileManager {
    public DownloadSingleFileManager(Context context) {
    }

    public void setValue(String url, String path, String title) {
    }

    public void downloadOrReload() {
    }
}
