package com.belvalix.cargroup.view.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The items of a wheel, one text row each.
 */
public class ArrayWheelAdapter<T> {
	private Context context;
	protected T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * A new row showing the item at index.
	 */
	public View getItem(int index, ViewGroup parent) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(18);
		tv.setText(String.valueOf(items[index]));
		return tv;
	}
}
