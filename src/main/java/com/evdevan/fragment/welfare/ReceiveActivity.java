/*
 * Reuses the web page screen but reads its address from the "link" extra.
 */
package com.evdevan.fragment.welfare;

import com.evdevan.activity.MyWebActivity;

/**
 * 理财产品"马上领"：打开产品链接（extra "title"、"link"）
 */
public class ReceiveActivity extends MyWebActivity {

	@Override
	protected String getUrlKey() {
		return "link";
	}
}
