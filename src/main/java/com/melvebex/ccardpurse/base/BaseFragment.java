package com.melvebex.ccardpurse.base;

import android.support.v4.app.Fragment;

//基本Fragment
public class BaseFragment extends Fragment{
}
