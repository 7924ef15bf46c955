package com.lorsazo.base;

import android.support.v4.app.Fragment;

/**
 * Fragment 的基类
 */
public class BaseFragment extends Fragment {
}
