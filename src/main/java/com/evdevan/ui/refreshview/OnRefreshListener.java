package com.evdevan.ui.refreshview;

/**
 * RingRefreshView的回调
 */
public interface OnRefreshListener {
	/** 下拉刷新 */
	void onRefresh();

	/** 上拉加载更多 */
	void onLoadMore();
}
