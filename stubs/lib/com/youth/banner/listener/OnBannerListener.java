// Stand-in for the youth Banner 1.4 library: told which page was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
	void OnBannerClick(int position);
}
