// Stand-in for ConvenientBanner 2.0 (com.bigkoo.convenientbanner): a ViewPager whose pages are made
// by the Holders of the creator given to setPages, with indicator dots under it; once startTurning
// is called it moves to the next page at that interval. A click on a page goes to the
// OnItemClickListener with the page's index.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * setPages and setPageIndicator work in either order, because each one rebuilds one dot per data
 * item once the indicator images are set, and every page change recolours the dots through
 * onPageSelected.
 */
public class ConvenientBanner<T> extends FrameLayout {
	private final ViewPager pager;
	private final LinearLayout indicators;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ImageView> dots = new ArrayList<ImageView>();
	private List<T> datas = new ArrayList<T>();
	private int[] indicatorIds;
	private OnItemClickListener itemClickListener;
	private long turningTime;

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicators = new LinearLayout(context);
		addView(indicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	public ConvenientBanner setPages(final CBViewHolderCreator holderCreator, List<T> datas) {
		this.datas = datas;
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The adapter has one page per item with no wrap-around, so a swipe stops at the
				// last page, unlike the library's default endless loop; only the timed turn goes
				// from the last page back to index 0.
				return ConvenientBanner.this.datas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@SuppressWarnings("unchecked")
			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				Holder<T> holder = (Holder<T>) holderCreator.createHolder();
				View view = holder.createView(getContext());
				holder.UpdateUI(getContext(), position, ConvenientBanner.this.datas.get(position));
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(position);
						}
					}
				});
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (indicatorIds != null) {
			setPageIndicator(indicatorIds);
		}
		return this;
	}

	// page_indicatorId: {dot of the other pages, dot of the page shown}
	public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
		indicatorIds = page_indicatorId;
		indicators.removeAllViews();
		dots.clear();
		for (int i = 0; i < datas.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(5, 0, 5, 0);
			dots.add(dot);
			indicators.addView(dot);
		}
		showIndicator(pager.getCurrentItem());
		return this;
	}

	private void showIndicator(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(indicatorIds[i == position ? 1 : 0]);
		}
	}

	public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
		itemClickListener = onItemClickListener;
		return this;
	}

	public ConvenientBanner startTurning(long autoTurningTime) {
		handler.removeCallbacks(turn);
		turningTime = autoTurningTime;
		handler.postDelayed(turn, turningTime);
		return this;
	}

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			int count = datas.size();
			if (count > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
			}
			handler.postDelayed(this, turningTime);
		}
	};
}
