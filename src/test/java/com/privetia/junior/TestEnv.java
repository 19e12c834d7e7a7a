/*
 * Clears the app's static state between Robolectric tests, because statics outlive each test while
 * each test gets a new application and temp folders. Call reset first in every @Before, before any
 * activity or path helper runs.
 */
package com.privetia.junior;

import com.privetia.junior.book.UnitBookActivity;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.PrefUtil;

import java.util.ArrayList;

/**
 * Robolectric keeps one class loader for many tests, so the app's statics carry over: reset them.
 */
public class TestEnv {
    public static void reset() {
        try {
            // FileProvider caches its roots, which hold the previous test's temp folder.
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Drops the preferences instance the previous test's application created.
        PrefUtil.preferences = null;
        // A test may have pointed the address at its own stub server, or a failed download may
        // have switched it to a fixed remote one.
        Constant.URL_IP = Constant.URL_IP_FIRST;
        // Each storage path goes back to null as before the app first computes it;
        // UnitBookTest.setUp recomputes them through CommonUtil.setAllPath.
        Constant.WORDS_DIR_PATH = null;
        Constant.DB_DIR_PATH = null;
        Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS = null;
        Constant.STORAGE_PATH_ROOT_PREFIX_SJB = null;
        Constant.STORAGE_PATH_ROOT_PREFIX_YWB = null;
        Constant.STORAGE_PATH_ROOT_PREFIX_LANG = null;
        Constant.STORAGE_PATH_ROOT_PREFIX_BSD = null;
        Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_BEISONG = null;
        Constant.STORAGE_PATH_USERINFO = null;
        Constant.STORAGE_PATH_DESTORY = null;
        Constant.STORAGE_PATH_DOWNLOADCOUNT = null;
        HomeGroupActivity.preFocusIndex = 0;
        HomeGroupActivity.destoryList = new ArrayList<String>();
        HomeGroupActivity.countFromFile = 0;
        HomeGroupActivity.isHaveNewVersion = false;
        UnitBookActivity.storePathDir = null;
    }
}
