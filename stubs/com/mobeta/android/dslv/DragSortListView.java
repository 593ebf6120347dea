package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Stand-in for the DragSortListView library: a small working replacement written from this app's
 * callers. A SwipeListView whose rows can also be moved: a long press on a row lifts a picture of
 * it that follows the finger (the list scrolls near its top and bottom edges), and on release
 * DropListener.drop(from, to) gets the pressed row and the row under the finger, if they differ.
 * The callers move the data themselves. Rows without R.id.del_ll (row 0 of the group directory)
 * are not lifted. removeItem hands a row to the RemoveListener, which takes it out of the adapter.
 */
public class DragSortListView extends SwipeListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	/** Told of every long press on a row, draggable or not. */
	public interface ItemOnLongPressListener {
		void itemOnLongPress(int position);
	}

	/** Told when the finger leaves, with the row where the press began. */
	public interface ItemPressUpListener {
		void itemPressUp(int position);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private ItemOnLongPressListener mItemOnLongPressListener;
	private ItemPressUpListener mItemPressUpListener;

	/** Picture of the dragged row drawn over the list, and the finger's height inside that row. */
	private BitmapDrawable mFloat;
	private float mGrabY;

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			if (mMode != NONE || mDownRow == null) {
				return;
			}
			mMode = DONE;
			if (mItemOnLongPressListener != null) {
				mItemOnLongPressListener.itemOnLongPress(mDownPos);
			}
			if (hasBack(mDownRow)) {
				closeOpenedItems();
				mMode = DRAG;
				takeOver();
				Bitmap shot = Bitmap.createBitmap(mDownRow.getWidth(), mDownRow.getHeight(), Bitmap.Config.ARGB_8888);
				mDownRow.draw(new Canvas(shot));
				mFloat = new BitmapDrawable(getResources(), shot);
				mFloat.setAlpha(200);
				mGrabY = mDownY - mDownRow.getTop();
				moveFloat(mDownY);
				getOverlay().add(mFloat);
			}
		}
	};

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	public void setItemOnLongPressListener(ItemOnLongPressListener listener) {
		mItemOnLongPressListener = listener;
	}

	public void setItemPressUpListener(ItemPressUpListener listener) {
		mItemPressUpListener = listener;
	}

	/** Hands row position to the RemoveListener; the list itself does not touch the adapter. */
	public void removeItem(int position) {
		mRemoveListener.remove(position);
	}

	@Override
	void press(MotionEvent ev) {
		super.press(ev);
		removeCallbacks(mLongPress);
		postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
	}

	@Override
	boolean track(MotionEvent ev) {
		int action = ev.getActionMasked();
		boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		boolean owned = mMode == DRAG || super.track(ev);
		if (mMode == DRAG && action == MotionEvent.ACTION_MOVE) {
			int edge = getHeight() / 6;
			if (ev.getY() < edge) {
				scrollListBy(-mTouchSlop);
			} else if (ev.getY() > getHeight() - edge) {
				scrollListBy(mTouchSlop);
			}
			moveFloat(ev.getY());
		} else if (mMode == DRAG && end) {
			mMode = DONE;
			getOverlay().remove(mFloat);
			int to = rowAt(ev.getY());
			if (action == MotionEvent.ACTION_UP && to != mDownPos) {
				mDropListener.drop(mDownPos, to);
			}
		}
		if (end && mDownRow != null && mItemPressUpListener != null) {
			mItemPressUpListener.itemPressUp(mDownPos);
		}
		return owned;
	}

	private void moveFloat(float y) {
		int top = (int) (y - mGrabY);
		mFloat.setBounds(0, top, mFloat.getBitmap().getWidth(), top + mFloat.getBitmap().getHeight());
		invalidate();
	}

	/** Position of the row at height y, kept within the rows shown. */
	private int rowAt(float y) {
		int i = 0;
		while (i < getChildCount() - 1 && y >= getChildAt(i).getBottom()) {
			i++;
		}
		return getFirstVisiblePosition() + i;
	}
}
