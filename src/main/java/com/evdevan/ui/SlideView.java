package com.evdevan.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.evdevan.R;

/**
 * 可左滑露出删除区（R.id.holder）的列表行，由ListViewCompat转交触摸事件
 */
public class SlideView extends LinearLayout {
	private LinearLayout mViewContent;
	private Scroller mScroller;
	private int mHolderWidth;
	private int mTouchSlop;
	private int mDownX, mLastX, mLastY;
	private boolean mSliding;

	public SlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View.inflate(context, R.layout.ui_slide_view, this);
		mViewContent = (LinearLayout) findViewById(R.id.ui_slide_content);
		mHolderWidth = findViewById(R.id.holder).getLayoutParams().width;
	}

	/** 放入行的内容 */
	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	/** 收起删除区 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * 处理ListViewCompat转来的触摸事件，返回true表示正在横向滑动
	 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = x;
			mSliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			if (!mSliding && Math.abs(x - mDownX) > mTouchSlop && Math.abs(deltaX) >= Math.abs(deltaY)) {
				mSliding = true;
			}
			if (mSliding) {
				int newScrollX = getScrollX() - deltaX;
				if (newScrollX < 0) {
					newScrollX = 0;
				} else if (newScrollX > mHolderWidth) {
					newScrollX = mHolderWidth;
				}
				scrollTo(newScrollX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 滑过一半就展开，否则收起
			smoothScrollTo(getScrollX() > mHolderWidth / 2 ? mHolderWidth : 0);
			break;
		default:
			break;
		}
		mLastX = x;
		mLastY = y;
		return mSliding;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
