package com.privetia.junior.more;

import com.privetia.junior.BaseActivity;

// SKELETON: replace with the real class
public class YinsishengmingActivity extends BaseActivity {
}
