package com.app.skzq.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** The circle screens' pager: the same list-backed adapter as ConcernFragmentPagerAdapter. */
public class GroupFragmentPagerAdapter extends ConcernFragmentPagerAdapter {
	public GroupFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
