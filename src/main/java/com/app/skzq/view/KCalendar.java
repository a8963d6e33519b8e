/*
 * Builds a 7x7 grid once, weekday names in the top row and 42 reusable day cells below, then
 * repaints the cells for whichever month is shown. Each cell's tag holds its full date, which
 * drives both click reports and the per-date backgrounds kept in bgs. lastMonth and nextMonth move
 * one month and notify the date-changed listener; showCalendar alone does not.
 */
package com.app.skzq.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A month grid, Sunday first: six weeks of day cells under a row of weekday names. Days of the
 * previous and next months fill the first and last weeks in grey and report their own month when
 * tapped. Dates are "yyyy-MM-dd"; months run 1-12.
 */
public class KCalendar extends LinearLayout {
	public interface OnCalendarClickListener {
		void onCalendarClick(int month, int day, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	/**
	 * 42 cells are enough for any month: one starting on a Saturday needs 6 leading days plus 31,
	 * which is 37.
	 */
	private final TextView[] cells = new TextView[42];
	/**
	 * Keyed by the "yyyy-MM-dd" date, so a background stays with its date across month changes.
	 */
	private final Map<String, Integer> bgs = new HashMap<String, Integer>();
	private int year, month;
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener changedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		String[] names = { "日", "一", "二", "三", "四", "五", "六" };
		// 8 dp of vertical padding, converted to pixels for the screen density.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		for (int r = 0; r < 7; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 7; c++) {
				TextView t = new TextView(context);
				t.setGravity(Gravity.CENTER);
				t.setPadding(0, pad, 0, pad);
				if (r == 0) {
					t.setText(names[c]);
				} else {
					// Row r of the grid maps to cells[(r - 1) * 7 + c], so cells run week by week
					// from the top left.
					cells[(r - 1) * 7 + c] = t;
					t.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String d = (String) v.getTag();
							if (clickListener != null) {
								// Month and day come from the tag, not the shown month, so a grey
								// cell from a neighbouring month reports that month; "2024-03-05"
								// gives month 3, day 5.
								clickListener.onCalendarClick(Integer.parseInt(d.substring(5, 7)), Integer.parseInt(d.substring(8)), d);
							}
						}
					});
				}
				// Width 0 with weight 1 gives the seven columns equal widths.
				row.addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(row);
		}
		Calendar now = Calendar.getInstance();
		// Calendar months are 0-11, so 1 is added to keep this view's 1-12 convention.
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	public void showCalendar(int year, int month) {
		this.year = year;
		this.month = month;
		Calendar day = Calendar.getInstance();
		// Clearing first zeroes the time fields, so only the date set next counts.
		day.clear();
		day.set(year, month - 1, 1);
		// Steps back to the Sunday on or before the first; if the first is a Wednesday,
		// DAY_OF_WEEK is 4 and the step is 1 - 4 = -3 days.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (TextView cell : cells) {
			// Locale.US keeps the digits ASCII, so the substring parsing in the click handler can
			// read them.
			cell.setTag(String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
			cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			// Days outside the shown month are drawn light grey.
			cell.setTextColor(day.get(Calendar.MONTH) + 1 == month ? Color.BLACK : Color.LTGRAY);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		paintBgs();
	}

	private void paintBgs() {
		for (TextView cell : cells) {
			Integer bg = bgs.get(cell.getTag());
			// Resource 0 clears the background, so cells without an entry lose any earlier colour.
			cell.setBackgroundResource(bg == null ? 0 : bg);
		}
	}

	public int getCalendarMonth() {
		return month;
	}

	public void lastMonth() {
		// January steps back to December of the previous year; nextMonth wraps December forward
		// the same way.
		changeMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
	}

	public void nextMonth() {
		changeMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
	}

	private void changeMonth(int y, int m) {
		showCalendar(y, m);
		if (changedListener != null) {
			changedListener.onCalendarDateChanged(y, m);
		}
	}

	/** Gives the cell of the date ("yyyy-MM-dd") a background drawable, kept while months change. */
	public void setCalendarDayBgColor(String date, int drawable) {
		// Setting the same date again replaces its drawable.
		bgs.put(date, drawable);
		paintBgs();
	}

	public void removeAllBgColor() {
		bgs.clear();
		paintBgs();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener l) {
		clickListener = l;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener l) {
		changedListener = l;
	}
}
