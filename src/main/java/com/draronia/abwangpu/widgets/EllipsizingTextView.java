/*
 * A TextView, built from layout attributes, that always cuts overflow at the end. Its nested
 * listener toggles between a collapsed view and a full view.
 */
package com.draronia.abwangpu.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that ends with an ellipsis when the text is longer than its maximum lines.
 */
public class EllipsizingTextView extends TextView {

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * Collapses the text to maxLines when built, and each tap switches between the full text and
	 * maxLines.
	 */
	public static class TextCollapseClickListener implements View.OnClickListener {
		private EllipsizingTextView mTextView;
		private int mMaxLines;

		public TextCollapseClickListener(EllipsizingTextView textView, int maxLines) {
			mTextView = textView;
			mMaxLines = maxLines;
			mTextView.setMaxLines(maxLines);
		}

		@Override
		public void onClick(View v) {
			// The first tap after construction expands to Integer.MAX_VALUE lines, and the next
			// returns to mMaxLines. Any other count, including one set elsewhere, makes a tap
			// collapse.
			mTextView.setMaxLines(mTextView.getMaxLines() == mMaxLines ? Integer.MAX_VALUE : mMaxLines);
		}
	}
}
