/*
 * Lists Viedo records with name, description, total length and watched time, and opens
 * AliYunPlayerActivity when a row's picture or name is tapped. A tap goes to MyListener, which
 * checks connectivity and asks for confirmation first on a mobile connection. toPlayActivity then
 * fetches the video id with AppTeachingApi on a new thread, stores it in the Viedo and posts the
 * Viedo to handler. Handler builds the player Intent on its own thread. The context must be a
 * ViedoListActivity, because getView and handler both cast it to read fromType and certType and to
 * start the player for a result.
 */
package com.ixsarix.android.college.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.activity.AliYunPlayerActivity;
import com.ixsarix.android.college.activity.ViedoListActivity;
import com.ixsarix.android.college.domain.Viedo;
import com.ixsarix.android.college.netapi.AppTeachingApi;
import com.ixsarix.android.college.utils.ImageLoaderHelper;
import com.ixsarix.android.college.utils.MathUtil;
import com.ixsarix.android.college.utils.NoDoubleUtil;
import com.ixsarix.android.college.utils.StringUtil;

import java.util.List;

public class ViedoListAdapter extends BaseAdapter {

	List<Viedo> mData;

	Context mContext;

	int resource;
	/**
	 * Passed unchanged to the player as the "post" extra.
	 */
	int post;

	public ViedoListAdapter(List<Viedo> data, Context context, int resource,
			int post) {
		this.mData = data;
		this.mContext = context;
		this.resource = resource;
		this.post = post;

		getViedoId(data);
	}

	private void getViedoId(final List<Viedo> data) {
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			// Views are looked up only for freshly inflated rows; reused rows get them from the
			// tag.
			convertView = LayoutInflater.from(mContext).inflate(resource, null);

			hoder.tv_videoContent = (TextView) convertView
					.findViewById(R.id.tv_videoContent);
			hoder.tv_videoName = (TextView) convertView
					.findViewById(R.id.tv_videoName);
			hoder.tv_allTime = (TextView) convertView
					.findViewById(R.id.tv_allTime);
			hoder.tv_viewTime = (TextView) convertView
					.findViewById(R.id.tv_viewTime);
			hoder.iv_vedio = (ImageView) convertView
					.findViewById(R.id.iv_vedio);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		final Viedo data = mData.get(position);

		hoder.tv_videoName.setText(data.getViedoName());
		if (StringUtil.isEmpty(data.getViedoContent())) {
			hoder.tv_videoContent.setText("简介:未知");
		} else {
			hoder.tv_videoContent.setText("简介:" + data.getViedoContent());
		}

		if (StringUtil.isEmpty(data.getAllTime())) {
			hoder.tv_allTime.setText("时长:未知");
		} else {
			hoder.tv_allTime.setText("时长:" + data.getAllTime());
		}
		// The watched-time text is set in every case so a reused row shows current data; whether
		// it is visible is decided just below.
		if (StringUtil.isEmpty(data.getViewTime())) {
			hoder.tv_viewTime.setText("已观看:0分钟");
		} else {
			hoder.tv_viewTime.setText("已观看:"
					+ MathUtil.secToTimeMinuteAndSeconds(getViewTime(data)));
		}
		ViedoListActivity activity = (ViedoListActivity) mContext;

		// Only the fromType "exam" shows the watched time; getFromType must not return null here
		// or equals throws.
		if (activity.getFromType().equals("exam")) {
			hoder.tv_viewTime.setVisibility(View.VISIBLE);
		} else {
			hoder.tv_viewTime.setVisibility(View.GONE);
		}

		ImageLoaderHelper.displayVedioImage(data.getPicUrl(), hoder.iv_vedio);

		// A new listener on each bind, so a recycled row taps through to its current Viedo and
		// position.
		MyListener listener = new MyListener();
		listener.setData(data);
		listener.setPosition(position);

		hoder.iv_vedio.setOnClickListener(listener);
		hoder.tv_videoName.setOnClickListener(listener);

		return convertView;
	}

	// 观看时长超过视频总时长时按总时长取余
	private int getViewTime(Viedo data) {

		int time = 0;

		int time1;

		// viewTime is parsed as a number, multiplied by 60 and divided by 1.5: "3" gives 180 and
		// then 120.0. A non-numeric value throws NumberFormatException.
		double temp1 = Float.parseFloat(data.getViewTime()) * 60;

		double temp = temp1 / 1.5;

		if (StringUtil.isEmpty(data.getAllTime())) {
			time1 = (int) temp;
		} else {

			// An allTime of "H:M:S" or "M:S" becomes seconds, e.g. "1:30" gives 90. A temp of 120
			// then exceeds it and the result is 120 % 90 = 30.
			if (data.getAllTime().contains(":")) {
				String[] args = data.getAllTime().split(":");
				if (args.length == 3) {

					int hour = Integer.parseInt(args[0]);
					int mi = Integer.parseInt(args[1]);
					int se = Integer.parseInt(args[2]);

					time = (hour * 60 * 60) + (mi * 60) + se;

				} else if (args.length == 2) {
					int min = Integer.parseInt(args[0]);
					int se = Integer.parseInt(args[1]);
					
					time = (min * 60) + se;
				}

				// If time stayed 0 (e.g. "0:00", or a colon value with neither two nor three
				// parts), a positive temp reaches the remainder by zero, which gives NaN for a
				// double, and the int cast turns that into 0.
				if (temp <= time) {
					time1 = (int) temp;
				} else {
					time1 = (int) (temp % time);
				}
			} else {
				// Without a colon, allTime is not parsed and temp is returned truncated.
				time1 = (int) temp;
			}
		}

		return time1;
	}

	/**
	 * Built without a Looper argument, so messages run on the thread that created the adapter;
	 * msg.obj carries the Viedo and msg.what its list position.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			Intent intent = new Intent(mContext, AliYunPlayerActivity.class);
			ViedoListActivity activity = (ViedoListActivity) mContext;
			final Viedo data = (Viedo) msg.obj;

			String url = data.getViedoUrl();
			final int index = url.indexOf("id_");
			final int lastIndex = url.indexOf(".html");

			// Only a URL containing "id_" leads to the player; otherwise a toast is shown and
			// nothing starts.
			if (index == -1) {
				Toast.makeText(mContext, "视频路径不正确！", Toast.LENGTH_SHORT).show();
			} else {

				if (lastIndex == -1) {
					url.length();
				}

				String vid = data.getViedoId();

				intent.putExtra("vid", vid);

				intent.putExtra("videoId", data.getViedoId());
				intent.putExtra("videoName", data.getViedoName());
				intent.putExtra("certType", activity.getCertType());
				intent.putExtra("fromType", activity.getFromType());
				intent.putExtra("time", data.getViewTime());
				intent.putExtra("post", String.valueOf(post));
				intent.putExtra("position", String.valueOf(msg.what));

				// NoDoubleUtil blocks a second start from quick repeated taps; 807 is the request
				// code the activity gets back with the result.
				if (!NoDoubleUtil.isFastDoubleClick()) {
					activity.startActivityForResult(intent, 807);
				}

			}

		}

		;
	};

	/**
	 * Runs the id lookup on a plain background thread and leaves building the Intent and starting
	 * the activity to handler.
	 */
	private void toPlayActivity(final Viedo data, final int position) {

		new Thread() {
			public void run() {

				String url = data.getViedoUrl();
				String id = AppTeachingApi.getViedoId(url);

				// Sets the id on the same Viedo object held in mData, so the list entry keeps it
				// afterwards.
				data.setViedoId(id);

				Message msg = Message.obtain();
				msg.obj = data;
				msg.what = position;

				handler.sendMessage(msg);

			};
		}.start();

	}

	/**
	 * getView fills data and position through the setters before attaching the listener, and
	 * onClick reads both.
	 */
	class MyListener implements View.OnClickListener {
		Viedo data;
		int position;
		Intent intent;

		@Override
		public void onClick(View arg0) {
			if (!StringUtil.isEmpty(data.getViedoUrl())) {

				ConnectivityManager connectManager = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				boolean isWiFiConnect = connectManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
				boolean isGPRSConnect = connectManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE) != null
						&& connectManager.getNetworkInfo(
								ConnectivityManager.TYPE_MOBILE)
								.isConnectedOrConnecting();

				// No active network shows a toast and stops. A mobile connection then shows a
				// confirm dialog even when Wi-Fi is also up, and Wi-Fi plays straight away only
				// when mobile is not connected. An active network that is neither does nothing.
				if (connectManager.getActiveNetworkInfo() == null
						|| !connectManager.getActiveNetworkInfo().isAvailable()) {
					Toast.makeText(mContext, "您的网络不稳定，请稍候观看！",
							Toast.LENGTH_SHORT).show();
				} else if (isGPRSConnect) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setPositiveButton("继续播放",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the positive button continues to the id lookup and the
									// player; the negative button just closes the dialog.
									toPlayActivity(data, position);

								}
							});
					builder.setNegativeButton("退出播放",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage("您正在使用非wifi网络，播放视频将产生流量费用 ！");
					builder.show();

				} else if (isWiFiConnect) {
					toPlayActivity(data, position);
				}

			} else {
				Toast.makeText(mContext, "视频访问路径无法访问！", Toast.LENGTH_SHORT)
						.show();
			}

		}

		public void setPosition(int position) {
			this.position = position;

		}

		public void setData(Viedo data) {
			this.data = data;

		}

	}

	static class ViewHoder {
		TextView tv_videoName;
		TextView tv_videoContent;
		TextView tv_allTime;
		TextView tv_viewTime;
		ImageView iv_vedio;
	}
}
