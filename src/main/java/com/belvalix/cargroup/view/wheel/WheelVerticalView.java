package com.belvalix.cargroup.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A wheel whose items stand one above the other and that is dragged up and down.
 */
public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected float getMotionPosition(MotionEvent event) {
		return event.getY();
	}

	@Override
	protected LayoutParams getItemLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, itemLength);
	}
}
