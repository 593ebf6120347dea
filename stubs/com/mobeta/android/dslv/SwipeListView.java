package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.fenleno.onetouchmore.R;

/**
 * Stand-in for the SwipeListView library: a small working replacement written from this app's
 * callers. A ListView whose rows open with a swipe to the left: the row's front view
 * (R.id.drag_handle) slides left over the buttons behind it (R.id.del_ll), leaving mOffsetLeft px
 * of the front in place. Only rows that hold both views swipe. One row is open at a time; a press
 * on another row, or a tap on the open one, closes it. A tap on a row reports
 * ItemDownListener.itemDown(position). Buttons inside a row keep their own clicks, because the list
 * takes a gesture over only after a horizontal move past the touch slop (or, in DragSortListView,
 * after a long press).
 */
public class SwipeListView extends ListView {

	/** Gesture modes: undecided, moved but not ours (scroll), row swipe, row drag, ignored. */
	static final int NONE = 0, SCROLL = 1, SWIPE = 2, DRAG = 3, DONE = 4;

	int mMode = DONE;
	float mDownX, mDownY;
	/** Adapter position and view of the row the press began on (INVALID_POSITION and null if none). */
	int mDownPos = INVALID_POSITION;
	View mDownRow;
	final int mTouchSlop;

	private View mOpenedRow;
	/** Front translation when the current swipe began. */
	private float mStartX;
	private float mOffsetLeft;
	private ItemDownListener mItemDownListener;
	private SwipeListViewListener mSwipeListViewListener;

	public interface ItemDownListener {
		void itemDown(int position);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Until setOffsetLeft is called, an open row on a full-width list shows 160dp of buttons.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mOffsetLeft = dm.widthPixels - 160 * dm.density;
	}

	public void setOnItemDownListener(ItemDownListener listener) {
		mItemDownListener = listener;
	}

	/** The listener's onMove(direction, deltaX) runs on every swipe move before the row is placed. */
	public void setSwipeListViewListener(SwipeListViewListener listener) {
		mSwipeListViewListener = listener;
	}

	/** Width in px of the front view that stays visible at the left of an opened row. */
	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	/** Slides the open row, if any, shut. */
	public void closeOpenedItems() {
		if (mOpenedRow != null) {
			mOpenedRow.findViewById(R.id.drag_handle).animate().translationX(0);
			mOpenedRow = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			press(ev);
		} else if (track(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Gets every event no child took. An UP still undecided here is a tap on the row itself (a tap
	 * on a child button never gets here).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP && mMode == NONE && mDownRow != null) {
			if (mDownRow == mOpenedRow) {
				closeOpenedItems();
			} else if (mItemDownListener != null) {
				mItemDownListener.itemDown(mDownPos);
			}
		}
		if (action != MotionEvent.ACTION_DOWN && track(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** ACTION_DOWN, seen once through onInterceptTouchEvent. */
	void press(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDownPos = pointToPosition((int) mDownX, (int) mDownY);
		mDownRow = mDownPos == INVALID_POSITION ? null : getChildAt(mDownPos - getFirstVisiblePosition());
		mMode = NONE;
		// A press on another row while one is open only closes that one.
		if (mOpenedRow != null && mOpenedRow != mDownRow) {
			closeOpenedItems();
			mMode = DONE;
		}
	}

	/**
	 * Every later event, seen exactly once: from onInterceptTouchEvent while a child holds the
	 * gesture, else from onTouchEvent. Returns true while the list owns the gesture.
	 */
	boolean track(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mMode == NONE && Math.max(Math.abs(dx), Math.abs(dy)) > mTouchSlop) {
				if (Math.abs(dx) > Math.abs(dy) && hasBack(mDownRow)) {
					mMode = SWIPE;
					mStartX = mDownRow.findViewById(R.id.drag_handle).getTranslationX();
					takeOver();
				} else {
					mMode = SCROLL;
				}
			}
			if (mMode == SWIPE) {
				if (mSwipeListViewListener != null) {
					mSwipeListViewListener.onMove(dx < 0 ? -1 : 1, dx);
				}
				View front = mDownRow.findViewById(R.id.drag_handle);
				front.setTranslationX(Math.min(0, Math.max(-openWidth(front), mStartX + dx)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean swiped = mMode == SWIPE;
			mMode = DONE;
			if (swiped) {
				// Past half way the row snaps open, otherwise shut.
				View front = mDownRow.findViewById(R.id.drag_handle);
				boolean open = front.getTranslationX() < -openWidth(front) / 2;
				mOpenedRow = open ? mDownRow : null;
				front.animate().translationX(open ? -openWidth(front) : 0);
			}
			return swiped;
		}
		return mMode == SWIPE;
	}

	/** Rows with buttons behind their front (R.id.del_ll) can be swiped and dragged. */
	static boolean hasBack(View row) {
		return row != null && row.findViewById(R.id.del_ll) != null;
	}

	private float openWidth(View front) {
		return Math.max(0, front.getWidth() - mOffsetLeft);
	}

	/** Ends the list's own press handling and keeps the parents from taking the gesture. */
	void takeOver() {
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		getParent().requestDisallowInterceptTouchEvent(true);
	}
}
