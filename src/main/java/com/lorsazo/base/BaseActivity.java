package com.lorsazo.base;

import android.app.Activity;

/**
 * 页面的基类
 */
public class BaseActivity extends Activity {
}
