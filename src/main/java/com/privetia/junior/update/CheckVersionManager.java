package com.privetia.junior.update;

import android.app.Activity;

// SKELETON: replace with the real class
public class CheckVersionManager {
    public interface ICheckManager {
        void onPre();

        void onPost();
    }

    public static CheckVersionManager getManager() {
        return new CheckVersionManager();
    }

    public void autoCheckVersion(Activity activity) {
    }

    public void checkVersion(Activity activity, ICheckManager iCheckManager) {
    }

    public void onDestroy() {
    }
}
