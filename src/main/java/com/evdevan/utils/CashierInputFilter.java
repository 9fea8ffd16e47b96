/*
 * Input filter that accepts an edit only if the whole resulting text is an integer without leading
 * zeros.
 */
package com.evdevan.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入：只能输入整数金额，不能以多余的 0 开头。
 */
public class CashierInputFilter implements InputFilter {

	private static final Pattern MONEY = Pattern.compile("^(0|[1-9]\\d*)$");

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (start == end) {
			// 删除不限制
			return null;
		}
		// Rebuilds the text the edit would produce: with "12", typing 0 at the end gives "120",
		// which is kept; with "0", typing 5 after it gives "05", which is rejected.
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		if (MONEY.matcher(result).matches()) {
			return null;
		}
		// An empty replacement drops the whole inserted piece, so pasting "12a" adds nothing.
		return "";
	}
}
