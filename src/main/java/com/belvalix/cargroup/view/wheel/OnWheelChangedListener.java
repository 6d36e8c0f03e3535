package com.belvalix.cargroup.view.wheel;

/**
 * Told of every change of a wheel's current item.
 */
public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
