/*
 * Robolectric tests that drive custom views as a user would and check what their listeners report.
 * A pull-to-refresh container around a 30-row list gets synthetic drags at the list's top and
 * bottom, and only those should reach the header and footer listeners. A calendar is turned across
 * months and its cells tapped. A pager's fragment list is rebuilt in place, and the pager should
 * show the new fragments. In the first two tests the listeners append to one list, and its final
 * order is asserted.
 */
package com.app.skzq.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.os.Bundle;

import com.app.skzq.adapter.ConcernFragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * JUnit makes a new instance for each test method, so each test starts with this list empty.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void pullDownAtTopAndUpAtBottomReachTheListeners() {
		PullToRefreshView pull = new PullToRefreshView(RuntimeEnvironment.getApplication(), null);
		ListView list = new ListView(pull.getContext());
		// Thirty rows of 100 px (3000 px) against an 800 px height, so the list can scroll both
		// ways; getView is overridden, so the null items and resource id 0 are never read.
		list.setAdapter(new ArrayAdapter<String>(pull.getContext(), 0, new String[30]) {
			@Override
			public View getView(int p, View v, ViewGroup g) {
				View row = new View(getContext());
				row.setLayoutParams(new AbsListView.LayoutParams(-1, 100));
				return row;
			}
		});
		pull.addView(list);
		// The view is built in code rather than inflated, so its inflate-time setup is run by
		// hand.
		pull.onFinishInflate();
		pull.setOnHeaderRefreshListener(v -> calls.add("header"));
		pull.setOnFooterRefreshListener(v -> calls.add("footer"));
		layout(pull);

		drag(pull, 700, 400); // up while the list can still scroll down: the list's own scroll
		// The first drag may have moved the list, so it is put back at its top and laid out again
		// before the pull-down.
		list.setSelection(0);
		layout(pull);
		// A 300 px downward drag with the first row showing; only the header listener is expected.
		drag(pull, 100, 400);
		assertEquals(Arrays.asList("header"), calls);
		pull.onHeaderRefreshComplete();
		// Completing the refresh is expected to return the view's scroll to 0.
		assertEquals(0, pull.getScrollY());

		// Selecting the last of the 30 rows puts the list at its bottom.
		list.setSelection(29);
		layout(pull);
		drag(pull, 100, 300); // down while the list is not at its top
		// Upward drag at the bottom; the down drag before it must have added nothing, since only a
		// footer entry follows the header.
		drag(pull, 700, 400);
		assertEquals(Arrays.asList("header", "footer"), calls);
		pull.onFooterRefreshComplete();
		assertEquals(0, pull.getScrollY());
	}

	private static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	/**
	 * One down event, ten moves 10 ms apart at evenly spaced y values, and an up at 120 ms, all at
	 * x = 200; for 100 to 400 the moves land at 130, 160 … 400.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, toY, 0));
	}

	@Test
	public void calendarTurnsMonthsAndTapsGiveTheCellsDate() {
		KCalendar cal = new KCalendar(RuntimeEnvironment.getApplication(), null);
		cal.setOnCalendarDateChangedListener((y, m) -> calls.add(y + "/" + m));
		cal.setOnCalendarClickListener((m, d, date) -> calls.add(m + " " + d + " " + date));
		cal.showCalendar(2016, 1);
		// showCalendar is expected to report nothing, as the list starts at December 2015;
		// lastMonth then the two nextMonth calls give 2015/12, 2016/1, 2016/2.
		cal.lastMonth();
		cal.nextMonth();
		cal.nextMonth();
		assertEquals(2, cal.getCalendarMonth());
		// February 2016 starts on a Monday: the first cell is Sunday 31 January, greyed.
		LinearLayout firstWeek = (LinearLayout) cal.getChildAt(1);
		// Tapping a greyed cell is expected to report that cell's own month and date, here January
		// 31.
		firstWeek.getChildAt(0).performClick();
		firstWeek.getChildAt(1).performClick();
		((LinearLayout) cal.getChildAt(6)).getChildAt(6).performClick();
		// The last entry comes from the last cell of the sixth week row, cell 42 of the grid: 41
		// days after 31 January is 12 March, since February 2016 has 29 days.
		assertEquals(Arrays.asList("2015/12", "2016/1", "2016/2", "1 31 2016-01-31", "2 1 2016-02-01", "3 12 2016-03-12"), calls);
	}

	/**
	 * Public and static with a no-argument constructor, as the fragment manager needs to re-create
	 * a fragment.
	 */
	public static class Page extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			return new View(getContext());
		}
	}

	@Test
	public void pagerShowsTheRebuiltList() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		// Fragment pager adapters add their fragments into the container by its view id, so the
		// pager must have one.
		pager.setId(View.generateViewId());
		activity.setContentView(pager);
		List<Fragment> pages = new ArrayList<Fragment>(Arrays.asList(new Page(), new Page()));
		ConcernFragmentPagerAdapter adapter = new ConcernFragmentPagerAdapter(activity.getSupportFragmentManager(), pages);
		pager.setAdapter(adapter);
		// Runs the queued main-thread work so the first two pages are attached before the rebuild.
		ShadowLooper.idleMainLooper();
		// As MainTopActivity reloads its channels: new fragments in the same list.
		pager.removeAllViews();
		// The list object the adapter already holds is cleared and refilled, not replaced.
		pages.clear();
		pages.addAll(Arrays.asList(new Page(), new Page(), new Page()));
		pager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		ShadowLooper.idleMainLooper();
		assertEquals(3, adapter.getCount());
		assertTrue(pages.get(0).isAdded());
		assertSame(pages.get(0).getView(), pager.getChildAt(0));
		// Only pages 0 and 1 of the new list are expected: with ViewPager's default offscreen
		// limit of one, page 2 is not attached while page 0 is shown.
		assertEquals(pages.subList(0, 2), activity.getSupportFragmentManager().getFragments());
	}
}
