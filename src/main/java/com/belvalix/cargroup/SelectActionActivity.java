/*
 * Shows one car's details and a list of actions for it, sending car commands to the server through
 * HttpRequestLogin. Network calls run as tasks on the HttpThreadManager worker, and results come
 * back to the main thread as handler messages: what 1 redraws the car text and any other what
 * shows a toast. A tap either opens another screen with the car id or sets c_cmd and opens a
 * dialog whose confirm button calls sendCmd. The car and cp fields are written on the worker and
 * read on the main thread. Position polling starts only after a successful interval command;
 * onStop and finish stop it, and onResume restarts it.
 */
package com.belvalix.cargroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalix.cargroup.bean.CarDetail;
import com.belvalix.cargroup.bean.CarPos;
import com.belvalix.cargroup.bean.UserInfo;
import com.belvalix.cargroup.net.HttpRequestLogin;
import com.belvalix.cargroup.net.HttpThreadManager;
import com.belvalix.cargroup.tree.Node;
import com.belvalix.cargroup.util.UserPreference;
import com.belvalix.cargroup.view.SimpleListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectActionActivity extends Activity {

	TextView tvCarInfo;
	ListView lvSelectActions;

	/**
	 * Each Node pairs a string resource id, which the click handler switches on, with an icon; the
	 * list order is the display order.
	 */
	List<Node> cmds = new ArrayList<Node>();

	/**
	 * Both stay null until the first worker lookup returns, and later lookups replace cp.
	 */
	CarDetail car;
	CarPos cp;

	Intent intent;
	HttpRequestLogin request = new HttpRequestLogin(this);

	String username;
	/**
	 * Code of the last tapped command action, read by sendCmd when a dialog is confirmed.
	 */
	int c_cmd;
	/**
	 * Codes passed unchanged to orderSend as the command number.
	 */
	int CMD_OVERSPEEDALARM = 0;
	int CMD_TRACKONE = 1;
	int CMD_OIL_OFF = 2;
	int CMD_OIL_ON = 3;
	int CMD_SETBACKMOD = 4;
	int CMD_SENDMESSAGE = 59;
	/**
	 * Milliseconds between position polls; it is 0 until a successful interval command sets it,
	 * and 0 means no polling.
	 */
	int interval;
	/**
	 * speedLimit is the top of both seek bar dialogs; speed holds the value picked on the bar, from
	 * the value each dialog opens with.
	 */
	int speedLimit = 300, speed = -1;

	/**
	 * Polls the car position on the HTTP worker and re-posts itself every interval milliseconds;
	 * an interval of 0 stops the chain after this run.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			HttpThreadManager.GetInstance().addTask(new Runnable() {

				@Override
				public void run() {
					// A null result still replaces cp, but no redraw is posted, so the text keeps
					// the last shown position.
					cp = request.getCarPos(car.getCarID());
					if (cp != null) {
						handler.obtainMessage(1).sendToTarget();
					}
				}
			});

			// This runs on the main thread via the handler, so the chain follows any interval set
			// since it was posted.
			if (interval != 0)
				handler.postDelayed(this, interval);
		}
	};

	/**
	 * The last dialog shown; the seek bar listener casts it to AlertDialog to update its message.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_action);
		init();
	}

	@Override
	public void finish() {
		// Drops any pending poll so none runs after the screen has closed.
		handler.removeCallbacks(runnable);
		super.finish();
	}

	@Override
	public void onStop() {
		handler.removeCallbacks(runnable);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Polling resumes with a full delay; on first start interval is 0, so nothing is posted.
		if (interval != 0)
			handler.postDelayed(runnable, interval);
	}

	private void init() {
		tvCarInfo = (TextView) findViewById(R.id.tvCarInfo);
		lvSelectActions = (ListView) findViewById(R.id.lvSelectActions);

		initCmdsData();

		// Commands are sent under the first stored user's name.
		UserInfo ui = new UserPreference(this).getUserInfo().getUsers().get(0);
		username = ui.getUsername();

		HttpThreadManager.GetInstance().addTask(new Runnable() {

			@Override
			public void run() {
				// A missing extra gives car id 0.
				int carid = getIntent().getIntExtra("CarId", 0);
				car = request.getCarById(carid);
				cp = request.getCarPos(carid);
				// Posted even when the lookups return null; the handler draws nothing without a
				// car.
				handler.obtainMessage(1).sendToTarget();
			}
		});

		lvSelectActions.setAdapter(new SimpleListAdapter(this, cmds, 0, 60));
		lvSelectActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Every action needs the car, so taps wait until its lookup has given it.
				if (car == null)
					return;
				// The tapped Node's string id picks the action: the first group opens screens, and
				// the rest set c_cmd for the dialog.
				switch (cmds.get(position).getId()) {
				case R.string.track: {
					intent = new Intent(SelectActionActivity.this,
							TrackActivity.class);
					intent.putExtra("CarId", car.getCarID());
					startActivity(intent);
				}
					break;
				case R.string.history: {
					intent = new Intent(SelectActionActivity.this,
							DateRangeActivity.class);
					intent.putExtra("CarId", car.getCarID());
					startActivity(intent);
				}
					break;
				case R.string.fence: {
					intent = new Intent(SelectActionActivity.this,
							CarFenceListActivity.class);
					intent.putExtra("CarId", car.getCarID());
					startActivity(intent);
				}
					break;
				case R.string.queryalarm: {
					intent = new Intent(SelectActionActivity.this,
							AlarmListActivity.class);
					intent.putExtra("CarId", car.getCarID());
					startActivity(intent);
				}
					break;
				case R.string.locate: {
					c_cmd = CMD_TRACKONE;
					showOrderSendDialog();
				}
					break;
				case R.string.oil1: {
					c_cmd = CMD_OIL_ON;
					showOrderSendDialog();
				}
					break;
				case R.string.oil0: {
					c_cmd = CMD_OIL_OFF;
					showOrderSendDialog();
				}
					break;
				case R.string.interval: {
					c_cmd = CMD_SETBACKMOD;
					// The bar runs from 1 to 300 and opens at 30; the picked value is sent as the
					// command's number.
					showSpeedLimitDialog(R.string.intervalTitle, speedLimit, 1,
							30);
				}
					break;
				case R.string.limit: {
					c_cmd = CMD_OVERSPEEDALARM;
					// The bar starts at the car's last reported speed, or at 0 with no position.
					showSpeedLimitDialog(R.string.enterlimit, speedLimit, 0,
							cp != null ? cp.getSpeed() : 0);
				}
					break;
				case R.string.setmessage: {
					c_cmd = CMD_SENDMESSAGE;
					showSetMessageDialog();
				}
					break;
				}
			}
		});
	}

	private void initCmdsData() {
		cmds.add(new Node(R.string.track, R.drawable.favourite_manmankai_black));
		cmds.add(new Node(R.string.history, R.drawable.record));
		cmds.add(new Node(R.string.fence, R.drawable.icon_my_coupon));
		cmds.add(new Node(R.string.locate, R.drawable.icon_my_prefer_address));
		cmds.add(new Node(R.string.oil1, R.drawable.icon_my_invoice));
		cmds.add(new Node(R.string.oil0, R.drawable.icon_my_invoice));
		cmds.add(new Node(R.string.interval, R.drawable.choose_date));
		cmds.add(new Node(R.string.limit, R.drawable.icon_my_journey));
		cmds.add(new Node(R.string.setmessage, R.drawable.icon_pencil));
		cmds.add(new Node(R.string.queryalarm, R.drawable.lxrico));

	}

	/**
	 * Shows the car info (what == 1) or a toast with the command result.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The text is only replaced when both car and cp are set, so a missing position leaves
			// the view unchanged.
			case 1: {
				if (car != null) {
					String carInfo = getResources().getText(R.string.ci_carID)
							.toString()
							+ car.getCarID()
							+ "\r\n"
							+ getResources().getText(R.string.ci_carNO)
									.toString()
							+ car.getCarNO()
							+ "\r\n"
							+ getResources().getText(R.string.ci_machineNO)
									.toString() + car.getMachineNO();

					if (cp != null) {
						carInfo += "\r\n"
								+ getResources().getText(R.string.ci_speed)
										.toString() + cp.getSpeed();
						carInfo += " "
								+ getResources().getText(R.string.ci_la)
										.toString() + cp.getLa();
						carInfo += " "
								+ getResources().getText(R.string.ci_lo)
										.toString() + cp.getLo();

						tvCarInfo.setText(carInfo);
					}
				}
			}
				break;
			// sendCmd posts what 0 with a string, which is shown as is; any other object gives the
			// generic error text.
			default: {
				String errorString;
				if (msg.obj instanceof String) {
					errorString = msg.obj.toString();
				} else {
					errorString = getResources().getString(R.string.error);
				}
				Toast.makeText(SelectActionActivity.this, errorString,
						Toast.LENGTH_LONG).show();
			}
				break;
			}
		}
	};

	/**
	 * Bar progress is the value minus offset, for example max 300, offset 1, init 30 gives bar max
	 * 299 and progress 29, and progress 59 later shows and stores 60.
	 */
	private void showSpeedLimitDialog(int title, int max, final int offset,
			int init) {
		SeekBar sb = new SeekBar(this);
		sb.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		sb.setMax(max - offset);
		sb.setProgress(init - offset);
		// Confirming without moving the bar sends the opening value.
		speed = init;
		// The listener is attached after setProgress, so it fires only on later changes, once
		// dialog already holds the new AlertDialog.
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				((AlertDialog) dialog).setMessage(String
						.valueOf(offset + progress));
				speed = offset + progress;
			}
		});
		dialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(sb)
				.setMessage(String.valueOf(init))
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// This reads the field speed as last set by the bar.
								sendCmd(speed, null);
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	private void showSetMessageDialog() {
		final EditText et = new EditText(this);
		dialog = new AlertDialog.Builder(this)
				.setView(et)
				.setTitle(R.string.message)
				.setMessage(R.string.entermessage)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// -1 marks that no number goes with the text message.
								sendCmd(-1, et.getText().toString());
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	private void showOrderSendDialog() {
		dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.confirm)
				.setMessage(getResources().getText(R.string.confirmsend))
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sendCmd(-1, null);
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * speed is -1 when the command carries no number; setMessageStr is non-null only for the
	 * message command.
	 */
	private void sendCmd(final int speed, final String setMessageStr) {
		// The request runs on the HTTP worker with the command chosen now, as c_cmd may change
		// before the task runs.
		final int cmd = c_cmd;
		HttpThreadManager.GetInstance().addTask(new Runnable() {

			@Override
			public void run() {
				// car is non-null here because taps are ignored until it is loaded.
				if (request.orderSend(username, car.getCarID(), cmd, speed,
						setMessageStr)) {
					// for the interval command, speed holds the seconds between position polls
					if (cmd == CMD_SETBACKMOD && speed > 0) {
						// For example, 30 seconds gives 30000 ms; removing the old post first
						// keeps a single polling chain.
						interval = speed * 1000;
						handler.removeCallbacks(runnable);
						handler.postDelayed(runnable, interval);
					}

					// A string in obj makes the handler's default case toast it.
					handler.obtainMessage(0,
							getResources().getString(R.string.ok))
							.sendToTarget();
				} else
					handler.obtainMessage(0,
							getResources().getString(R.string.error))
							.sendToTarget();
			}
		});

	}
}
