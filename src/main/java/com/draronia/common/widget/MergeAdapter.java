/*
 * Concatenates the rows of the added adapters. findPiece maps each merged position to one piece
 * and a local position. It also works out the piece's first view type, so the types of different
 * pieces never collide. A change notification from any piece is passed on for the whole adapter.
 */
package com.draronia.common.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of several adapters one after the other, in the order they were added. Add all
 * adapters before handing this to a list, since the list reads the view type count once.
 */
public class MergeAdapter extends BaseAdapter {

	private List<ListAdapter> mPieces = new ArrayList<ListAdapter>();
	/**
	 * Both are set by findPiece and must be read right after it, before the next findPiece call
	 * overwrites them.
	 */
	private int mOffset;
	private int mTypeOffset;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addAdapter(ListAdapter adapter) {
		mPieces.add(adapter);
		adapter.registerDataSetObserver(mObserver);
	}

	/**
	 * The piece that holds the position, or null. mOffset is then the position inside it and
	 * mTypeOffset the first view type of the piece.
	 */
	private ListAdapter findPiece(int position) {
		mTypeOffset = 0;
		for (ListAdapter piece : mPieces) {
			int size = piece.getCount();
			// Example: take pieces of 3 and 4 rows with 1 and 2 view types. Position 5 skips the
			// first piece and leaves 2, so mOffset is 2 and mTypeOffset is 1, and a local type 1
			// becomes merged type 2.
			if (position < size) {
				mOffset = position;
				return piece;
			}
			position -= size;
			mTypeOffset += piece.getViewTypeCount();
		}
		return null;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListAdapter piece : mPieces) {
			count += piece.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		ListAdapter piece = findPiece(position);
		return piece != null ? piece.getItem(mOffset) : null;
	}

	@Override
	public long getItemId(int position) {
		ListAdapter piece = findPiece(position);
		return piece != null ? piece.getItemId(mOffset) : -1;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (ListAdapter piece : mPieces) {
			count += piece.getViewTypeCount();
		}
		// At least 1, since a list rejects an adapter reporting fewer than one view type, even
		// when no piece is added.
		return Math.max(count, 1);
	}

	@Override
	public int getItemViewType(int position) {
		ListAdapter piece = findPiece(position);
		if (piece == null) {
			return IGNORE_ITEM_VIEW_TYPE;
		}
		int type = piece.getItemViewType(mOffset);
		// The negative IGNORE_ITEM_VIEW_TYPE is passed on unshifted, so a piece's unrecycled rows
		// stay unrecycled.
		return type == IGNORE_ITEM_VIEW_TYPE ? type : mTypeOffset + type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		ListAdapter piece = findPiece(position);
		return piece != null && piece.isEnabled(mOffset);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListAdapter piece = findPiece(position);
		return piece.getView(mOffset, convertView, parent);
	}
}
