/*
 * The layout scrolls itself rather than moving its children: the header sits above the top edge
 * and the footer below the bottom, so a negative scroll reveals the header and a positive one the
 * footer. pull tracks the direction of the current gesture and refreshing tracks which bar is held
 * open; while a bar is held open no new pull starts, until the matching on...RefreshComplete call
 * resets everything.
 */
package com.app.skzq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around one child (a ListView or a ScrollView) with a header above it and a
 * footer below it. Pulled down while the child is at its top, it shows the header and, once pulled
 * far enough and let go, calls onHeaderRefresh; pulled up at the bottom it does the same with the
 * footer and onFooterRefresh. The on...RefreshComplete methods hide them again.
 */
public class PullToRefreshView extends LinearLayout {
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * The same three values serve both pull and refreshing.
	 */
	private static final int IDLE = 0, DOWN = 1, UP = 2;
	private final TextView header, footer;
	/**
	 * barHeight is 60 dp in pixels and is also the halved drag distance needed to trigger a
	 * refresh; slop is the platform's minimum movement for a drag.
	 */
	private final int barHeight, slop;
	private View content;
	private int pull = IDLE, refreshing = IDLE;
	private float startY;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		barHeight = (int) (60 * getResources().getDisplayMetrics().density);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = bar();
		footer = bar();
	}

	private TextView bar() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER);
		return t;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Taken before the bars are added, so the content must be the only child when the layout
		// is inflated.
		content = getChildAt(0);
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// The content fills the whole height and the footer follows it, so the footer starts just
		// out of view below.
		lp.height = LayoutParams.MATCH_PARENT;
		lp.weight = 0;
		LayoutParams top = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
		// The negative margin places the header fully above the visible area.
		top.topMargin = -barHeight;
		addView(header, 0, top);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		end();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		footerListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// Each new touch resets pull and, returning false, still lets the child receive the
			// gesture.
			startY = e.getY();
			pull = IDLE;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && pull == IDLE && refreshing == IDLE) {
			float dy = e.getY() - startY;
			// A pull down counts only when a header listener is set and the content cannot scroll
			// further up, i.e. it is at its top.
			if (dy > slop && headerListener != null && !content.canScrollVertically(-1)) {
				pull = DOWN;
			} else if (dy < -slop && footerListener != null && !content.canScrollVertically(1)) {
				pull = UP;
			}
		}
		// Returning true takes the rest of the gesture away from the child.
		return pull != IDLE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getAction();
		if (action == MotionEvent.ACTION_MOVE && pull == IDLE) {
			// When no child consumes the touch, moves come here directly, so the same direction
			// check is run from this method too.
			onInterceptTouchEvent(e);
		}
		if (pull == IDLE) {
			// Claiming the down event keeps the rest of the gesture arriving here.
			return action == MotionEvent.ACTION_DOWN;
		}
		// The drag is halved and clamped to the pull's direction; with density 2, barHeight is
		// 120, so a 150 px pull gives 75, not yet far, and about 240 px is needed.
		int d = (int) (pull == DOWN ? Math.max(0, e.getY() - startY) : Math.min(0, e.getY() - startY)) / 2;
		boolean far = Math.abs(d) >= barHeight;
		if (action == MotionEvent.ACTION_MOVE) {
			// A down pull gives positive d, so scrolling to -d reveals the header; an up pull
			// gives negative d and reveals the footer.
			scrollTo(0, -d);
			header.setText(far ? "松开刷新" : "下拉刷新");
			footer.setText(far ? "松开加载" : "上拉加载更多");
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture never starts a refresh, however far it was pulled.
			if (far && action == MotionEvent.ACTION_UP) {
				refreshing = pull;
				// Holds the active bar fully in view, exactly barHeight, while the listener works.
				scrollTo(0, pull == DOWN ? -barHeight : barHeight);
				header.setText("正在刷新…");
				footer.setText("正在加载…");
				// Cleared before the callback, so a listener that finishes at once and calls the
				// complete method leaves a consistent state.
				pull = IDLE;
				if (refreshing == DOWN) {
					// DOWN is entered only when a header listener was set, and UP only with a
					// footer listener.
					headerListener.onHeaderRefresh(this);
				} else {
					footerListener.onFooterRefresh(this);
				}
			} else {
				pull = IDLE;
				end();
			}
		}
		return true;
	}

	/**
	 * Hides both bars, restores their idle texts and allows new pulls.
	 */
	private void end() {
		refreshing = IDLE;
		scrollTo(0, 0);
		header.setText("下拉刷新");
		footer.setText("上拉加载更多");
	}

	public void onHeaderRefreshComplete() {
		// Only closes a header refresh, so a stray footer completion cannot end it, and the
		// reverse.
		if (refreshing == DOWN) {
			end();
		}
	}

	public void onFooterRefreshComplete() {
		if (refreshing == UP) {
			end();
		}
	}
}
