package com.privetia.junior.practice;

import com.privetia.junior.BaseActivity;

// SKELETON: replace with the real class
public class PracticeActivity extends BaseActivity {
}
