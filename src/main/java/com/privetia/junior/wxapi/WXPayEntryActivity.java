package com.privetia.junior.wxapi;

import com.privetia.junior.BaseActivity;

// SKELETON: replace with the real class
public class WXPayEntryActivity extends BaseActivity {
}
