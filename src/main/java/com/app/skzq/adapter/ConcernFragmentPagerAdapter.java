package com.app.skzq.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over the caller's fragment list, read live. A fragment no longer in the list is dropped on
 * notifyDataSetChanged, so a list rebuilt with new fragments shows the new pages.
 */
public class ConcernFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private final List<Fragment> fragments;

	public ConcernFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		int i = fragments.indexOf(object);
		return i < 0 ? POSITION_NONE : i;
	}
}
