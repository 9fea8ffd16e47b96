package com.evdevan.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.paradoxie.autoscrolltextview.VerticalTextview;

/**
 * 首页公告：竖直滚动的文字
 */
public class GdTextview extends VerticalTextview {

	public GdTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
