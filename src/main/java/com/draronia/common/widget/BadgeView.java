/*
 * Puts a small white, centred badge, GONE at first, over the top right of a target view inside one
 * FrameLayout, reusing the target's parent when it already is one. show and hide only switch
 * visibility; the count itself is set through the inherited setText.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count shown over the top right corner of a target view, hidden until show(). If the
 * target's parent is not a FrameLayout, the target is first wrapped in a new FrameLayout that
 * takes its place and layout params; the target keeps its id, tag and listeners.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);

		FrameLayout container;
		if (target.getParent() instanceof FrameLayout) {
			container = (FrameLayout) target.getParent();
		} else {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			// A view can have only one parent, so the target leaves its parent before joining the
			// new container, which takes over the saved index and layout params.
			parent.removeView(target);
			container = new FrameLayout(context);
			parent.addView(container, index, lp);
			container.addView(target);
		}
		container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
