/*
 * Lets the user pick a start and end time, defaulting to the last 24 hours, and opens
 * HistoryActivity for the car passed in the launching intent. Each field opens a DatePickerDialog
 * whose scroll listener writes the picker's value back into that field whenever a wheel stops. The
 * query button queues a task on HttpThreadManager that builds the HistoryActivity intent from the
 * two field texts. An exception in that task becomes a message to `handler`, which shows it as a
 * toast.
 */
package com.belvalix.cargroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvalix.cargroup.net.HttpRequestLogin;
import com.belvalix.cargroup.net.HttpThreadManager;
import com.belvalix.cargroup.view.DatePickerDialog;
import com.belvalix.cargroup.view.wheel.AbstractWheel;
import com.belvalix.cargroup.view.wheel.OnWheelScrollListener;

import java.util.Calendar;

public class DateRangeActivity extends Activity {

	EditText etHistoryFrom, etHistoryTo;
	Button btnQuery;
	/**
	 * Shared calendar: after init it holds the current time minus one day, and it seeds the From
	 * picker.
	 */
	Calendar c;
	/**
	 * The most recently created picker, which both scroll listeners read when a wheel stops, so
	 * opening a new dialog replaces what `d` refers to.
	 */
	Dialog d;
	HttpRequestLogin request = new HttpRequestLogin(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_date_range);
		init();
	}

	private void init() {
		etHistoryFrom = (EditText) findViewById(R.id.etHistoryFrom);
		etHistoryTo = (EditText) findViewById(R.id.etHistoryTo);
		btnQuery = (Button) findViewById(R.id.btnQuery);

		c = Calendar.getInstance();
		// The end field shows the current time to the minute.
		etHistoryTo.setText(DateFormat.format("yyyy-MM-dd HH:mm", c));
		// Default range starts one day before now
		c.add(Calendar.DAY_OF_MONTH, -1);
		// Because `c` was moved back one day first, the start field reads exactly 24 hours before
		// the end field.
		etHistoryFrom.setText(DateFormat.format("yyyy-MM-dd HH:mm", c));

		etHistoryFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The From picker starts from `c`, the default start time, not from what the field
				// currently shows.
				d = new DatePickerDialog(v.getContext(), c);

				((DatePickerDialog) d)
						.setScrolledListener(new OnWheelScrollListener() {
							@Override
							public void onScrollingStarted(AbstractWheel wheel) {
								// Do nothing
							}

							@Override
							public void onScrollingFinished(AbstractWheel wheel) {
								// Runs each time a wheel stops scrolling, so the field follows the
								// picker live and no confirm step is needed.
								etHistoryFrom
										.setText(((DatePickerDialog) d)
												.getValue());
							}
						});
				d.show();
			}
		});
		etHistoryTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The To picker gets null instead of the shared calendar, so it does not start
				// from `c`.
				d = new DatePickerDialog(v.getContext(), null);

				((DatePickerDialog) d)
						.setScrolledListener(new OnWheelScrollListener() {
							@Override
							public void onScrollingStarted(AbstractWheel wheel) {
								// Do nothing
							}

							@Override
							public void onScrollingFinished(AbstractWheel wheel) {
								etHistoryTo.setText(((DatePickerDialog) d)
										.getValue());
							}
						});
				d.show();
			}
		});
		btnQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent is built and started inside a task queued on HttpThreadManager, and
				// failures are reported through `handler`.
				HttpThreadManager.GetInstance().addTask(new Runnable() {
					@Override
					public void run() {
						try {
							// Forwards the car id this screen was started with, or 0 if the
							// launching intent had no "CarId" extra.
							int carID = getIntent().getIntExtra("CarId", 0);
							String startTime = etHistoryFrom.getText()
									.toString();
							// Both times go out as the raw field text, with no check that the
							// start precedes the end.
							String endTime = etHistoryTo.getText().toString();
								Intent intent = new Intent(
										DateRangeActivity.this,
										HistoryActivity.class);
								intent.putExtra("CarId", carID);
								intent.putExtra("startTime", startTime);
								intent.putExtra("endTime", endTime);
								startActivity(intent);
						} catch (Exception e) {
							// Any message code other than 1 makes the handler show `obj` as a
							// toast.
							handler.obtainMessage(0, e.getMessage())
									.sendToTarget();
							e.printStackTrace();
						}

					}
				});
			}

		});
	}

	/**
	 * Code 1 is ignored and every other code toasts the message object's text.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			default:
				Toast.makeText(DateRangeActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG)
						.show();
				break;
			}
		}

	};
}
