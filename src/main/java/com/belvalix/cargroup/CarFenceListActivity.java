/*
 * Lists a car's fences by area name and opens screens to view or create one. The flow matches the
 * alarm list: getListData queues a worker task that loads the car once and the fences for the
 * stored user and that car into fields, then posts what=1. The UI-thread handler then rebuilds the
 * list. Tapping a row opens CarFenceActivity with that Fence, and the create button opens
 * CarFenceCreateActivity with the car id.
 */
package com.belvalix.cargroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalix.cargroup.bean.CarDetail;
import com.belvalix.cargroup.bean.Fence;
import com.belvalix.cargroup.net.HttpRequestLogin;
import com.belvalix.cargroup.net.HttpThreadManager;
import com.belvalix.cargroup.tree.Node;
import com.belvalix.cargroup.util.UserPreference;
import com.belvalix.cargroup.view.ControlActionBarView;
import com.belvalix.cargroup.view.SimpleListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarFenceListActivity extends Activity {
	CarDetail car;
	List<Fence> fenceList;
	TextView tvCarInfo;
	Button btnCreateFence;
	ListView lvFenceList;
	SimpleListAdapter mAdapter;
	/**
	 * username is the first stored user's name, sent with every fence query; alarmids is never set
	 * in this class.
	 */
	String alarmids, username;
	HttpRequestLogin request = new HttpRequestLogin(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_fence_list);

		ControlActionBarView ab = (ControlActionBarView) findViewById(R.id.controlActionBarView1);
		ab.setRefreshListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getListData();
			}
		});

		init();
	}

	private void init() {
		UserPreference userPreference = new UserPreference(this);
		// Reads the user before getListData, whose task passes username to getFenceList.
		username = userPreference.getUserInfo().getUsers().get(0)
				.getUsername();

		tvCarInfo = (TextView) findViewById(R.id.tvCarInfo);

		lvFenceList = (ListView) findViewById(R.id.lvFenceList);
		btnCreateFence = (Button) findViewById(R.id.btnCreateFence);

		// The load is only queued here; results reach the list later through handler.
		getListData();

		lvFenceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are built from fenceList in order, so the row position is also the index
				// into fenceList.
				seeFence(fenceList.get(position));
			}
		});

		btnCreateFence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createFence();
			}
		});
	}

	private void getListData() {
		HttpThreadManager.GetInstance().addTask(new Runnable() {

			@Override
			public void run() {
				try {
					// A missing "CarId" extra gives 0. If no car comes back, the
					// NullPointerException on the next line is caught and shown as a toast.
					if (car == null) {
						int carID = getIntent().getIntExtra("CarId", 0);
						car = request.getCarById(carID);
					}
					fenceList = request.getFenceList(username, car.getCarID());

					handler.obtainMessage(1).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(0, e.getMessage()).sendToTarget();
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Sends the whole Fence as a parcelable under "fence", the key CarFenceActivity reads.
	 */
	private void seeFence(Fence fence) {
		Intent intent = new Intent(this, CarFenceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("fence", fence);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	private void createFence() {
		Intent intent = new Intent(this, CarFenceCreateActivity.class);
		// Passes the id under "CarId", the key CarFenceCreateActivity reads. Until the car is
		// loaded the button does nothing.
		if (car == null)
			return;
		intent.putExtra("CarId", car.getCarID());
		this.startActivity(intent);
	}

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

			// When fenceList is null, mAdapter is left as it was, so the rows from an earlier load
			// stay visible.
			if (fenceList != null) {
				List<Node> nodeList = new ArrayList<Node>();
				for (Fence fence : fenceList) {
					// A fence row shows only its area name.
					Node node = new Node(fence.getAREANAME());
					nodeList.add(node);
				}

				mAdapter = new SimpleListAdapter(this, nodeList);
			}

		} catch (IllegalArgumentException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		lvFenceList.setAdapter(mAdapter);
	}

	/**
	 * Bound to the main thread when the activity is created. what=1 rebuilds the views; any other
	 * value is an error toast.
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
				Toast.makeText(CarFenceListActivity.this, msg.obj != null ? msg.obj.toString()
						: getString(R.string.error), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
