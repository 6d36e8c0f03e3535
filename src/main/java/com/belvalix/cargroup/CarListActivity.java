/*
 * Shows the user's cars as a tree list fetched on a worker thread. getListData stores the result
 * in carList and posts what=1. The UI-thread handler then builds a SimpleTreeAdapter from that
 * list and attaches a click listener. Tapping a node that doesn't use the group icon opens
 * SelectActionActivity with the node's id as "CarId".
 */
package com.belvalix.cargroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.belvalix.cargroup.bean.Car;
import com.belvalix.cargroup.net.HttpRequestLogin;
import com.belvalix.cargroup.net.HttpThreadManager;
import com.belvalix.cargroup.tree.Node;
import com.belvalix.cargroup.tree.TreeListViewAdapter;
import com.belvalix.cargroup.view.ControlActionBarView;
import com.belvalix.cargroup.view.SimpleTreeAdapter;

import java.util.List;

public class CarListActivity extends Activity {
	List<Car> carList;
	private ListView mTree;
	private TreeListViewAdapter<Car> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_list);
		
		ControlActionBarView ab = (ControlActionBarView) findViewById(R.id.controlActionBarView1);
		ab.setRefreshListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getListData();
			}
		});

		mTree = (ListView) findViewById(R.id.id_tree);
		getListData();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// The tree adapter builds its nodes from carList. Its IllegalArgumentException
					// and IllegalAccessException are reported as toasts.
					mAdapter = new SimpleTreeAdapter<Car>(mTree, CarListActivity.this, carList, 0);
				} catch (IllegalArgumentException e) {
					Toast.makeText(CarListActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					Toast.makeText(CarListActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				
				mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
					
					@Override
					public void onClick(Node node, int position) {
						// Nodes drawn with the group icon do nothing when tapped.
						if(node.getIconLeft()!=R.drawable.group){
							Intent intent = new Intent(CarListActivity.this, SelectActionActivity.class);
							intent.putExtra("CarId", node.getId());
							CarListActivity.this.startActivity(intent);
						}
					}
				});

				mTree.setAdapter(mAdapter);
				break;
			default:
				// An exception without a message leaves obj null; the generic error shows then.
				Toast.makeText(CarListActivity.this, msg.obj != null ? msg.obj.toString()
						: getString(R.string.error), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private void getListData() {
		HttpThreadManager.GetInstance().addTask(new Runnable() {

			@Override
			public void run() {
				try {
					// A fresh request object is built for each load.
					HttpRequestLogin request = new HttpRequestLogin(CarListActivity.this);
					carList = request.getCarList();
					// A null list posts nothing, so the screen keeps its current tree and shows no
					// message.
					if (carList != null) {
						handler.obtainMessage(1).sendToTarget();
					}
				} catch (Exception e) {
					handler.obtainMessage(0, e.getMessage()).sendToTarget();
					e.printStackTrace();
				}

			}
		});
	}
}
