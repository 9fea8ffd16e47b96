/*
 * Limits the ring refresh container to pull-to-refresh. The listener adapter forwards onRefresh to
 * a one-method RefreshListener and ignores onLoadMore, and finishRefresh passes the success flag
 * on to stopRefresh.
 */
package com.evdevan.utils.util;

import android.content.Context;
import android.util.AttributeSet;

import com.evdevan.ui.refreshview.OnRefreshListener;
import com.evdevan.ui.refreshview.RingRefreshView;

/**
 * 只有下拉刷新的容器（福利页）
 */
public class QQRefreshView extends RingRefreshView {

	public QQRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshEnabled(boolean enabled) {
		setCanRefresh(enabled);
	}

	public void setRefreshListener(final RefreshListener listener) {
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}

			// Load-more events are dropped.
			@Override
			public void onLoadMore() {
			}
		});
	}

	/** 刷新结束，success为false时显示刷新失败 */
	public void finishRefresh(boolean success) {
		stopRefresh(success);
	}

	public interface RefreshListener {
		void onRefresh();
	}
}
