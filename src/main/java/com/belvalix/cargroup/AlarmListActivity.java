/*
 * Shows one car's details and its alarm list, and lets the user submit every listed alarm in a
 * single request. onCreate and init bind the views and start getListData. getListData queues a
 * task on HttpThreadManager that loads the car and its alarms into the car and alarmList fields,
 * then posts what=1 to handler. The handler runs on the UI thread and calls initControls to fill
 * the text view and the list. Any failure posts what=0 with a message, which the handler shows as
 * a toast, so these messages are the only hand-off between the worker tasks and the UI.
 */
package com.belvalix.cargroup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalix.cargroup.bean.Alarm;
import com.belvalix.cargroup.bean.CarDetail;
import com.belvalix.cargroup.net.HttpRequestLogin;
import com.belvalix.cargroup.net.HttpThreadManager;
import com.belvalix.cargroup.tree.Node;
import com.belvalix.cargroup.view.ControlActionBarView;
import com.belvalix.cargroup.view.SimpleListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlarmListActivity extends Activity {
	/**
	 * Loaded on the first successful fetch and kept afterwards, so a refresh reloads only the
	 * alarms; null until then.
	 */
	CarDetail car;
	/**
	 * Replaced on every load by the worker task, then read on the UI thread by initControls and
	 * handleAlarm.
	 */
	List<Alarm> alarmList;
	TextView tvCarInfo;
	Button btnQueryAlarm;
	ListView lvAlarmList;
	SimpleListAdapter mAdapter;
	/**
	 * Written by handleAlarm just before it queues the task that sends it.
	 */
	String alarmids = "";
	HttpRequestLogin request = new HttpRequestLogin(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_list);

		ControlActionBarView ab = (ControlActionBarView) findViewById(R.id.controlActionBarView1);
		// The refresh button repeats the same load path as the first load.
		ab.setRefreshListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getListData();
			}
		});

		init();
	}

	private void init() {
		tvCarInfo = (TextView) findViewById(R.id.tvCarInfo);
		lvAlarmList = (ListView) findViewById(R.id.lvAlarmList);
		btnQueryAlarm = (Button) findViewById(R.id.btnQueryAlarm);
		btnQueryAlarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAlarm();
			}
		});
		// Runs after the views are bound, because the success message leads to initControls, which
		// writes to tvCarInfo and lvAlarmList.
		getListData();
	}

	private void getListData() {
		HttpThreadManager.GetInstance().addTask(new Runnable() {

			@Override
			public void run() {
				try {
					// A missing "CarId" extra gives id 0, which is still passed to getCarById. If
					// car stays null, car.getCarID() throws and the catch below reports it.
					if (car == null) {
						int carID = getIntent().getIntExtra("CarId", 0);
						car = request.getCarById(carID);
					}
					alarmList = request.getAlarmList(car.getCarID());

					// what=1 means success and carries no payload, because the results are already
					// in the fields.
					handler.obtainMessage(1).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(0, e.getMessage()).sendToTarget();
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Does nothing when no alarms are listed. Otherwise it joins the ids and sends them in one
	 * request. For example, ids 5, 8 and 13 become "5,8,13".
	 */
	private void handleAlarm() {
		if (alarmList != null && alarmList.size() > 0) {
			// comma-separated ids of the alarms currently listed
			alarmids = "";
			for (int i = 0; i < alarmList.size(); i++) {
				Alarm alarm = alarmList.get(i);
				alarmids = alarmids.concat(String.valueOf(alarm.getAlarmID()));
				// The comma goes only between ids, so the string has no trailing separator.
				if (i < alarmList.size() - 1) {
					alarmids = alarmids.concat(",");
				}
			}

			HttpThreadManager.GetInstance().addTask(new Runnable() {

				@Override
				public void run() {
					try {
						if (request.handleAlarm(alarmids)) {
							// On success the list is reloaded through another queued task, so
							// handled alarms drop out once the server stops returning them.
							getListData();
							handler.obtainMessage(
									0,
									getBaseContext().getResources().getString(
											R.string.ok)).sendToTarget();
						} else {
							handler.obtainMessage(
									0,
									getBaseContext().getResources().getString(
											R.string.error)).sendToTarget();
						}

					} catch (Exception e) {
						handler.obtainMessage(0, e.getMessage()).sendToTarget();
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Runs on the UI thread after a successful load. The car text is three label-plus-value lines
	 * joined by "\r\n": car id, car number, then machine number. Each alarm becomes a row built
	 * from its alarm text, its GPS time and the alarm icon.
	 */
	private void initControls() {
		try {
			CharSequence cs;
			if (car != null) {
				cs = new StringBuilder(getResources()
						.getText(R.string.ci_carID).toString()).append(
						car.getCarID()).append("\r\n").append(
						getResources().getText(R.string.ci_carNO).toString())
						.append(car.getCarNO()).append("\r\n").append(
								getResources().getText(R.string.ci_machineNO)
										.toString()).append(car.getMachineNO())
						.toString();
				tvCarInfo.setText(cs);
			}

			if (alarmList != null) {
				List<Node> nodeList = new ArrayList<Node>();
				for (Alarm alarm : alarmList) {
					Node node = new Node(alarm.getAlarm(), alarm.getGpsTime(),
							R.drawable.alarm);
					nodeList.add(node);
				}

				mAdapter = new SimpleListAdapter(this, nodeList,
						R.layout.list_item_alarm);
			} else {
				// Setting a null adapter empties the list instead of keeping the rows from an
				// earlier load.
				mAdapter = null;
			}

		} catch (IllegalArgumentException e) {
			// The adapter is still applied below, even when building it failed.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		// alarmList is null when the car has no open alarms, and the list is then empty.
		lvAlarmList.setAdapter(mAdapter);
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage runs on the UI thread.
	 * what=1 refreshes the views; any other value shows a toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				initControls();
				break;
			default:
				// An exception without a message leaves obj null; the generic error shows then.
				Toast.makeText(AlarmListActivity.this, msg.obj != null ? msg.obj.toString()
						: getString(R.string.error), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
