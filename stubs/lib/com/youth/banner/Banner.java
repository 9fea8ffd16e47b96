// Stand-in for the youth Banner 1.4 library: a ViewPager of images shown through the ImageLoader,
// turning to the next page every 2 seconds once started; a click on a page goes to the
// OnBannerListener with the page's index.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
	private static final long DELAY_TIME = 2000;

	private final ViewPager pager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Object> images = new ArrayList<Object>();
	private ImageLoader imageLoader;
	private OnBannerListener listener;

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public Banner setImages(List<?> imageUrls) {
		images.clear();
		images.addAll(imageUrls);
		return this;
	}

	public Banner setImageLoader(ImageLoader loader) {
		imageLoader = loader;
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
		return this;
	}

	public Banner start() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView view = imageLoader.createImageView(getContext());
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(getContext(), images.get(position), view);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.OnBannerClick(position);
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
		handler.removeCallbacks(turn);
		if (images.size() > 1) {
			handler.postDelayed(turn, DELAY_TIME);
		}
		return this;
	}

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			int count = images.size();
			if (count > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
				handler.postDelayed(this, DELAY_TIME);
			}
		}
	};
}
