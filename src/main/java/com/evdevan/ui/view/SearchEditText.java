package com.evdevan.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 搜索框：按键盘的搜索（回车）键时回调onSearchClick，清空文字时回调onSearchClicks
 */
public class SearchEditText extends EditText {
	private OnSearchClickListener mOnSearchClickListener;
	private OnSearchClickListeners mOnSearchClickListeners;

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0 && mOnSearchClickListeners != null) {
					mOnSearchClickListeners.onSearchClicks();
				}
			}
		});
	}

	@Override
	public void onEditorAction(int actionCode) {
		if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
			search();
		} else {
			super.onEditorAction(actionCode);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			search();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void search() {
		// 收起键盘
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		if (mOnSearchClickListener != null) {
			mOnSearchClickListener.onSearchClick(this);
		}
	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		mOnSearchClickListener = listener;
	}

	public void setOnSearchClickListeners(OnSearchClickListeners listener) {
		mOnSearchClickListeners = listener;
	}

	/** 搜索 */
	public interface OnSearchClickListener {
		void onSearchClick(View view);
	}

	/** 清空搜索，恢复全部 */
	public interface OnSearchClickListeners {
		void onSearchClicks();
	}
}
