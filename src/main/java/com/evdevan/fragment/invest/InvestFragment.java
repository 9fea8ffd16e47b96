package com.evdevan.fragment.invest;

import android.support.v4.app.Fragment;

/**
 * 投资页（MainActivity 只声明和隐藏，从不创建）
 */
public class InvestFragment extends Fragment {
}
