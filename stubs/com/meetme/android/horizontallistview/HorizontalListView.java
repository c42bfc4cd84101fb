// A small working replacement for the meetme HorizontalListView, written from its callers:
// a horizontally scrolling row holding one view per adapter item; a tap on an item reaches the OnItemClickListener.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalListView extends HorizontalScrollView {
	private LinearLayout mRow;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mListener;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		addView(mRow);
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		fill();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListener = listener;
	}

	private void fill() {
		mRow.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			View child = mAdapter.getView(i, null, mRow);
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No AdapterView here, so the parent argument is null.
					if (mListener != null) {
						mListener.onItemClick(null, v, position, mAdapter.getItemId(position));
					}
				}
			});
			mRow.addView(child);
		}
	}
}
