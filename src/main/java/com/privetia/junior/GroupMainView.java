package com.privetia.junior;

import android.app.Activity;
import android.view.View;

// SKELETON: replace with the real class
public class GroupMainView {
    private View rootView;

    public GroupMainView(Activity activity) {
        rootView = new View(activity);
    }

    public View getView() {
        return rootView;
    }
}
