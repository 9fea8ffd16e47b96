// Stand-in for AutoScrollTextView (com.paradoxie.autoscrolltextview): a TextSwitcher that shows the
// texts of its list one after another, sliding up, each for the still time; a click on the text
// shown goes to the OnItemClickListener with its index in the list.
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<String> textList = new ArrayList<String>();
	private float mTextSize = 16;
	private int mPadding = 5;
	private int textColor = Color.BLACK;
	private long stillTime = 3000;
	private int currentId = -1;
	private OnItemClickListener itemClickListener;

	public VerticalTextview(Context context) {
		this(context, null);
	}

	public VerticalTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// a null list is taken as an empty one
	public void setTextList(ArrayList<String> titles) {
		textList.clear();
		if (titles != null) {
			textList.addAll(titles);
		}
		currentId = -1;
	}

	public void setText(float textSize, int padding, int textColor) {
		mTextSize = textSize;
		mPadding = padding;
		this.textColor = textColor;
	}

	public void setTextStillTime(long time) {
		stillTime = time;
	}

	public void setAnimTime(long animDuration) {
		if (getChildCount() == 0) {
			setFactory(this);
		}
		Animation in = new TranslateAnimation(0, 0, animDuration, 0);
		in.setDuration(animDuration);
		Animation out = new TranslateAnimation(0, 0, 0, -animDuration);
		out.setDuration(animDuration);
		setInAnimation(in);
		setOutAnimation(out);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		t.setMaxLines(1);
		t.setPadding(mPadding, mPadding, mPadding, mPadding);
		t.setTextColor(textColor);
		t.setTextSize(mTextSize);
		t.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null && textList.size() > 0 && currentId != -1) {
					itemClickListener.onItemClick(currentId % textList.size());
				}
			}
		});
		return t;
	}

	public void startAutoScroll() {
		handler.removeCallbacks(next);
		handler.post(next);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(next);
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (textList.size() > 0 && getChildCount() > 0) {
				currentId++;
				// the child not shown takes the text, then slides in (TextSwitcher.setText, with the
				// next view found from the current one)
				TextView next = (TextView) getChildAt(getCurrentView() == getChildAt(0) ? 1 : 0);
				next.setText(textList.get(currentId % textList.size()));
				showNext();
			}
			handler.postDelayed(this, stillTime);
		}
	};
}
