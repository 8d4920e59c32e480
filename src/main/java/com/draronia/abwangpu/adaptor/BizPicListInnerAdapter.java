/*
 * Fills each row of the business picture list with an Img. The row's star control and its image
 * each get the click listener passed in at construction.
 */
package com.draronia.abwangpu.adaptor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abwangpu.types.Img;
import com.draronia.abwangpu.uiutils.ListUiUtils;

import java.util.List;

public class BizPicListInnerAdapter extends BaseListAdapter<Img> {
	private View.OnClickListener mImgListener;
	private View.OnClickListener mRedStarListener;
	/**
	 * The first listener goes to the star control and the second to the image. Both are passed, in
	 * that order, to every row.
	 */
	public BizPicListInnerAdapter(Activity context, List<Img> list, View.OnClickListener redStarListener, View.OnClickListener imgListener) {
		super(context, list);
		this.mRedStarListener = redStarListener;
		this.mImgListener = imgListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Img img = getItem(position);
		// Every row receives the same two listener instances, so the listeners must work out which
		// row was tapped from the view they are given.
		return ListUiUtils.createPicListItem(img, position, convertView, parent,mRedStarListener, mImgListener);
	}

}
