// A small working replacement for the ogaclejapan SmartTabLayout, written from its callers:
// a scrolling row of one tab per pager page; a tap on a tab shows its page, and the tab of the page shown is marked.
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SmartTabLayout extends HorizontalScrollView {
	public interface TabProvider {
		View createTabView(ViewGroup container, int position, PagerAdapter adapter);
	}

	private LinearLayout mTabs;
	private TabProvider mProvider;

	public SmartTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTabs = new LinearLayout(context);
		addView(mTabs);
	}

	public void setCustomTabView(TabProvider provider) {
		mProvider = provider;
	}

	public void setViewPager(final ViewPager pager) {
		mTabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = mProvider.createTabView(mTabs, i, adapter);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			mTabs.addView(tab);
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mark(position);
			}
		});
		mark(pager.getCurrentItem());
	}

	private void mark(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			View tab = mTabs.getChildAt(i);
			tab.setSelected(i == position);
			tab.setBackgroundColor(i == position ? 0xFFB0B0B0 : 0x00000000);
		}
		View tab = mTabs.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}
}
