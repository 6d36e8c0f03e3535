/*
 * Bottom-docked dialog with day, hour (1–12), minute (0–59) and AM/PM wheels for picking a date
 * and time. The constructor runs init, which fills each wheel from the given Calendar or the
 * current time. It also attaches one shared change listener that rebuilds value as the day's date
 * followed by a 24-hour HH:mm time. getValue returns that string, which stays null until the
 * change listener has run.
 */
package com.belvalix.cargroup.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.belvalix.cargroup.R;
import com.belvalix.cargroup.util.Util;
import com.belvalix.cargroup.view.wheel.AbstractWheel;
import com.belvalix.cargroup.view.wheel.ArrayWheelAdapter;
import com.belvalix.cargroup.view.wheel.DayArrayAdapter;
import com.belvalix.cargroup.view.wheel.NumericWheelAdapter;
import com.belvalix.cargroup.view.wheel.OnWheelChangedListener;
import com.belvalix.cargroup.view.wheel.OnWheelScrollListener;

import java.sql.Date;
import java.util.Calendar;

public class DatePickerDialog extends Dialog {
	AbstractWheel day, hours, amPm, mins;
	String[] amPmLabels;
	private String value;
	
	OnWheelScrollListener listenerScroll;
	
	public DatePickerDialog(Context context,  Calendar initCalendar) {
		super(context, R.style.my_dialog);
		init(initCalendar);
	}
	
	private void init(Calendar initCalendar) {
	    setContentView(R.layout.time_picker_custom);
	    Calendar c = initCalendar;
	    if(null == c) {
	    	c = Calendar.getInstance();
	    }
	    day = (AbstractWheel) findViewById(R.id.day);
	    DayArrayAdapter dayAdapter = new DayArrayAdapter(getContext(), c);
	    day.setViewAdapter(dayAdapter);
	    day.setCurrentItem(dayAdapter.getToday());
	    day.addChangingListener(listener);
	    // Re-centres the day wheel on the picked day: the selected item's tag must be in the
	    // yyyy-[m]m-[d]d form that Date.valueOf accepts, or it throws IllegalArgumentException.
	    // The parsed date then seeds a fresh DayArrayAdapter, and the wheel moves to that
	    // adapter's getToday() item.
	    day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

				String dateString = String.valueOf(wheel.getItemView(
						wheel.getCurrentItem()).getTag());
				if (dateString != null) {
					Calendar c = Calendar.getInstance();
					c.setTime(Date.valueOf(dateString));
					wheel.setViewAdapter(new DayArrayAdapter(wheel.getContext(), c));
					wheel.setCurrentItem(((DayArrayAdapter)wheel.getViewAdapter()).getToday());
				}
			}
		});
	    
	    // Items 0 and 1 must be AM and PM in that order, because the listener compares the index
	    // with Calendar.PM (1) and init selects by Calendar.AM_PM.
	    amPmLabels = getContext().getResources().getStringArray(R.array.hourtimes);
	    amPm = (AbstractWheel) findViewById(R.id.time);
	    ArrayWheelAdapter <String> amPmAdapter = new ArrayWheelAdapter <String>(getContext(), amPmLabels);
	    amPm.setViewAdapter(amPmAdapter);
	    amPm.addChangingListener(listener);
	    
	    // Built over 1 to 12, so item i shows hour i + 1, the offset that init and the listener
	    // both undo.
	    NumericWheelAdapter hourAdapter=new NumericWheelAdapter(getContext(), 1, 12);
	    hours = (AbstractWheel) findViewById(R.id.hour);
	    hours.setViewAdapter(hourAdapter);
	    hours.addChangingListener(listener);
	    
	    // Starts at 0, so the item index equals the minute and is used directly.
	    NumericWheelAdapter minuteAdapter=new NumericWheelAdapter(getContext(), 0, 59);
	    mins = (AbstractWheel) findViewById(R.id.min);
	    mins.setViewAdapter(minuteAdapter);
	    mins.addChangingListener(listener);
	    
	    // Calendar.HOUR is 0–11 and AM_PM is 0 or 1. At 3:45 PM the hour item is 2, the minute
	    // item is 45 and the AM/PM item is 1; hour 0 is 12 o'clock, item 11.
	    int curHours = c.get(Calendar.HOUR);
	    int curMinutes = c.get(Calendar.MINUTE);
	    hours.setCurrentItem((curHours + 11) % 12);
	    mins.setCurrentItem(curMinutes);
	    amPm.setCurrentItem(c.get(Calendar.AM_PM));
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to the width Util.getWindowWidth returns, docks it at the bottom
        // with an enter animation, and lets a tap outside cancel it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = Util.getWindowWidth(getContext());
        Window window = getWindow();
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.my_dialog_bottom_in);
        setCanceledOnTouchOutside(true);
    }
	
	/**
	 * Adds the one listener to all four wheels, so it hears scrolling on any of them.
	 */
	public void setScrolledListener(OnWheelScrollListener listener) {
		listenerScroll = listener;
		day.addScrollingListener(listenerScroll);
		amPm.addScrollingListener(listenerScroll);
		hours.addScrollingListener(listenerScroll);
		mins.addScrollingListener(listenerScroll);
	}
	
	// Rebuilds the "date HH:mm" value whenever any wheel changes
	private OnWheelChangedListener listener = new OnWheelChangedListener() {
		@Override
		public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			// Reads the day wheel's current tag whichever wheel changed, so value reflects all
			// four wheels, not just the one that moved.
			String dateString = String.valueOf(day.getItemView(
					day.getCurrentItem()).getTag());
			if (dateString != null) {
				value = dateString;
				String format = "%02d";
				if (amPm.getCurrentItem() == Calendar.PM) {
					// Converts to 24-hour: PM item 2 (3 PM) gives 3 + 12 = "15", and AM item 2
					// gives "03". Item 11 (12 o'clock) gives "12" with PM and "00" with AM.
					value += " " + String.format(format, (hours.getCurrentItem() + 1) % 12 + 12);
				}else {
					value += " " + String.format(format, (hours.getCurrentItem() + 1) % 12);
				}
				value += ":" + String.format(format, mins.getCurrentItem());
			}
		}
	};
	
	public String getValue() {
		return value;
	}
}
