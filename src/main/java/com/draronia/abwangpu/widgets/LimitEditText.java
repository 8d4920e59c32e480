package com.draronia.abwangpu.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.uiutils.UIUtils;

public class LimitEditText extends EditText {
	private final int      MAXSIZE = 2000;
	private boolean        isEdit = true;
	private int            mMaxSize = MAXSIZE;
	private TextWatcher    mWatcher = new TextWatcher() {

		// isEdit is reset only once the size drops below mMaxSize. While it stays false, every
		// change shows the toast and puts the cursor at the end.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (UIUtils.getStrSizeChinese2(s.toString()) < mMaxSize) {
				isEdit = true;
			}
			if (!isEdit) {
				Env.getUiToolkit().showToast("最多输入" + mMaxSize + "字");
				Editable etext = getText();
				int pos = etext.length();
				Selection.setSelection(etext, pos);
			}
		}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        	// drop the characters past the limit once it is exceeded
        	if (UIUtils.getStrSizeChinese2(s.toString()) > mMaxSize) {
				// Everything past the longest start that fits is deleted at once, so deleting and
				// calling setText re-enter this watcher with the size no longer above mMaxSize.
				isEdit = false;
				s.delete(UIUtils.getFitLength(s, mMaxSize), s.length());
				setText(s);
			}
        }

    };

	public LimitEditText(Context context) {
		super(context);
		addTextChangedListener(mWatcher);
	}

	public LimitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LimitEditText);
		mMaxSize = typedArray.getInteger(R.styleable.LimitEditText_maxSize, MAXSIZE);
		typedArray.recycle();
		addTextChangedListener(mWatcher);
	}
}
