/*
 * Display transformation for text fields that shows each lowercase ASCII letter in uppercase,
 * while the field's text keeps the letters as typed.
 */
package com.evdevan.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框中小写字母显示为大写(车牌号、车架号、发动机号、验证码)。
 */
public class EditTextStr extends ReplacementTransformationMethod {

	/**
	 * Paired index by index with UPPER, so both arrays must keep the same length and order.
	 */
	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		return UPPER;
	}
}
