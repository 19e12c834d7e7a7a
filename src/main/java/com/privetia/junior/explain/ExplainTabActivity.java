package com.privetia.junior.explain;

import com.privetia.junior.BaseActivity;

// SKELETON: replace with the real class
public class ExplainTabActivity extends BaseActivity {
}
