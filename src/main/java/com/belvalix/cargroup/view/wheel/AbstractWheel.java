package com.belvalix.cargroup.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: it shows the current item between its neighbours, and a drag moves the
 * current item one step for every row's length dragged. Subclasses say along which axis.
 */
public abstract class AbstractWheel extends LinearLayout {
	/** Rows shown on each side of the current one. */
	private static final int VISIBLE_AROUND = 2;

	private ArrayWheelAdapter<?> viewAdapter;
	private int currentItem;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	/** Position of the drag where the current item last changed. */
	private float dragFrom;
	protected final int itemLength;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemLength = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	/** Position of the event along the wheel's axis. */
	protected abstract float getMotionPosition(MotionEvent event);

	/** Layout params for a row of the wheel. */
	protected abstract LayoutParams getItemLayoutParams();

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		showItems();
	}

	public ArrayWheelAdapter<?> getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item and tells the changing listeners; an index outside the adapter
	 * or equal to the current one changes nothing.
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0
				|| index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	/**
	 * A new view of the item at index.
	 */
	public View getItemView(int index) {
		return viewAdapter.getItem(index, this);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void showItems() {
		removeAllViews();
		for (int i = currentItem - VISIBLE_AROUND; i <= currentItem + VISIBLE_AROUND; i++) {
			View v = (i >= 0 && i < viewAdapter.getItemsCount()) ? getItemView(i)
					: new View(getContext());
			if (i == currentItem) {
				v.setBackgroundColor(Color.LTGRAY);
			}
			addView(v, getItemLayoutParams());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragFrom = getMotionPosition(event);
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// dragging towards the start brings the following items in
			int steps = (int) ((dragFrom - getMotionPosition(event)) / itemLength);
			if (steps != 0) {
				dragFrom -= steps * itemLength;
				int index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1,
						currentItem + steps));
				setCurrentItem(index);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
