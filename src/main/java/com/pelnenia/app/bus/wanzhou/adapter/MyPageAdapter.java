/*
 * Gives the pager the views of a list it keeps by reference, so a change to that list must be
 * followed by notifying the adapter. Each page object is the view itself, which is why
 * isViewFromObject compares identity.
 */
package com.pelnenia.app.bus.wanzhou.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page for each view of the list, in list order.
 */
public class MyPageAdapter extends PagerAdapter {
	List<View> views;

	public MyPageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
