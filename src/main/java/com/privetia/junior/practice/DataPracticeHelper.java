package com.privetia.junior.practice;

import android.content.Context;

// SKELETON: replace with the real class
public class DataPracticeHelper {
    public void open(Context context) {
    }
}
