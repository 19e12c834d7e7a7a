package com.privetia.junior.more;

import com.privetia.junior.BaseActivity;

// SKELETON: replace with the real class
public class ModifyPwdActivity extends BaseActivity {
}
