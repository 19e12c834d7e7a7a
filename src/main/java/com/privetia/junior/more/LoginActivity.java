package com.privetia.junior.more;

import com.privetia.junior.BaseActivity;

// SKELETON: replace with the real class
public class LoginActivity extends BaseActivity {
}
