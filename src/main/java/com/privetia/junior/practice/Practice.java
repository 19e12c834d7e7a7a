package com.privetia.junior.practice;

import android.content.Context;

// SKELETON: replace with the real class
public class Practice {
    public String getOptionRight(Context context) {
        return null;
    }
}
