package com.privetia.junior.net;

import android.content.Context;

import com.privetia.junior.bean.ChangePointBean;
import com.privetia.junior.bean.QueryPointBean;
import com.privetia.junior.bean.UserBean;

// SKELETON: replace with the real class
public class LoadDataManager {
    public static LoadDataManager getInstance(Context context) {
        return new LoadDataManager();
    }

    public UserBean getLoginBean(String username, String password) {
        return null;
    }

    public QueryPointBean getQueryPointBean() {
        return null;
    }

    public ChangePointBean getSpendPointBean(int points) {
        return null;
    }

    public Object getTongjiBean(String tongjiStr, int count) {
        return null;
    }
}
