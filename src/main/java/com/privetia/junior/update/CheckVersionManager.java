package com.privetia.junior.update;

import android.app.Activity;
import android.app.Dialog;

import com.privetia.junior.HomeGroupActivity;
import com.privetia.junior.bean.VersionBean;
import com.privetia.junior.common.BuilderDialog;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.DownloadSingleFileManager;
import com.privetia.junior.net.LoadDataManager;

/**
 * Asks the server for the newest version (LoadDataManager.getVersionBean). The automatic check only
 * marks a newer version (HomeGroupActivity.isHaveNewVersion); the manual one offers the download
 * of the APK (a file per version, so a partial one resumes and a later one starts afresh) or says
 * the app is up to date. One manager serves the app; onDestroy drops the
 * answers still on their way (they come back on the main thread).
 */
public class CheckVersionManager {
    public interface ICheckManager {
        void onPre();

        void onPost();
    }

    private static CheckVersionManager manager;
    // Raised by onDestroy, so an answer asked for before it is not delivered.
    private int generation = 0;

    public static synchronized CheckVersionManager getManager() {
        if (manager == null) {
            manager = new CheckVersionManager();
        }
        return manager;
    }

    public void autoCheckVersion(final Activity activity) {
        final LoadDataManager loadManager = LoadDataManager.getInstance(activity);
        final int currentCode = CommonUtil.getVersionCode(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                VersionBean bean = loadManager.getVersionBean();
                if (bean != null && bean.getCode() == 1) {
                    HomeGroupActivity.isHaveNewVersion = bean.getVersionCode() > currentCode;
                }
            }
        }).start();
    }

    public void checkVersion(final Activity activity, final ICheckManager iCheckManager) {
        iCheckManager.onPre();
        final LoadDataManager loadManager = LoadDataManager.getInstance(activity);
        final int askedIn = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final VersionBean bean = loadManager.getVersionBean();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (askedIn != generation || activity.isFinishing()) {
                            return;
                        }
                        iCheckManager.onPost();
                        showResult(activity, bean);
                    }
                });
            }
        }).start();
    }

    private void showResult(final Activity activity, final VersionBean bean) {
        if (bean == null) {
            CommonUtil.showToast(activity, "检查更新失败，请检查网络后再试");
            return;
        }
        HomeGroupActivity.isHaveNewVersion = bean.getCode() == 1
                && bean.getVersionCode() > CommonUtil.getVersionCode(activity);
        if (!HomeGroupActivity.isHaveNewVersion) {
            new BuilderDialog(activity) {
                @Override
                public void positiveDo(Dialog dialog) {
                    dialog.cancel();
                }
            }.showTipDialog("已是最新版本", "我知道了");
            return;
        }
        new BuilderDialog(activity) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
                DownloadSingleFileManager downloadManager = new DownloadSingleFileManager(activity);
                downloadManager.setValue(Constant.URL_IP + Constant.URL_DIR_ROOT + bean.getUrl(),
                        CommonUtil.getPackageStorePath(activity) + "/junior" + bean.getVersionCode() + ".apk", "新版本");
                downloadManager.downloadOrReload();
            }
        }.show("发现新版本 " + bean.getVersionName(), bean.getDesc(), "立即更新", "以后再说", true);
    }

    public void onDestroy() {
        generation++;
    }
}
