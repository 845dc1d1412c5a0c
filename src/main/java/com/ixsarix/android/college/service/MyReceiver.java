/*
 * Handles JPush SDK broadcasts by action. A received custom message is shown as a system
 * notification, and an opened notification starts an activity chosen from its JSON extra.
 * showNotification makes a tap broadcast the NOTIFICATION_OPENED action with the same extra back
 * to this app, so that branch handles it. An extra with a non-empty url opens BannerWebActivity,
 * optionally with a parsed ImageShareVo, and otherwise MessageListActivity opens. The other
 * actions read one value and do nothing further.
 */
package com.ixsarix.android.college.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.newykt.business.home.activity.BannerWebActivity;
import com.ixsarix.android.college.newykt.business.home.activity.MessageListActivity;
import com.ixsarix.android.college.newykt.business.home.entity.ImageShareVo;
import com.ixsarix.android.college.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	

	/**
	 * Scans up to 100 running tasks and returns true as soon as one has both its top and base
	 * activity in packageName. On newer Android versions getRunningTasks reports only a limited
	 * set of tasks, such as the caller's own.
	 */
	public static boolean isAppOnTop(Context context,String packageName) {
		Boolean isAppRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// 100表示取的最大的任务数，info.topActivity表示当前正在运行的Activity，info.baseActivity表系统后台有此进程在运行
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(packageName) && info.baseActivity.getPackageName().equals(packageName)) {
				isAppRunning = true;
			    break;
			}
		}
		return isAppRunning;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Each branch compares the action with a JPush action string; the extras bundle is read
		// without a null check.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			showNotification(context,bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			// The extra is parsed with fastjson. A missing or empty url leads to the message list;
			// otherwise the url, plus the image-share object when present, goes to the web page
			// activity.
			Intent i = new Intent();
			com.alibaba.fastjson.JSONObject jsonObject=new com.alibaba.fastjson.JSONObject();
			try {
				jsonObject = JSON.parseObject(bundle.getString("cn.jpush.android.EXTRA"));
				String url = jsonObject.getString("url");
				// imageShare is a JSON string nested inside the extra, so it is parsed a second
				// time into ImageShareVo.
				String imageShareStr = jsonObject.getString("imageShare");
				ImageShareVo imageShare = null;
				if(!StringUtils.isEmpty(imageShareStr)){
					imageShare = JSON.parseObject(imageShareStr, ImageShareVo.class);
				}
				if(StringUtils.isEmpty(url)){
					i.setClass(context, MessageListActivity.class);
				}else{
					if(imageShare != null){
						i.putExtra("imageShareVo", imageShare);
					}
					i.putExtra("url", url);
					i.setClass(context, BannerWebActivity.class);
				}
				// 从广播中启动Activity需要新任务栈
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}catch (Exception e){
				// Any failure while parsing the extra or starting the activity is only printed,
				// and nothing opens.
				e.printStackTrace();
			}

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			String extra = bundle.getString("cn.jpush.android.EXTRA");

		}else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE",false);
		}
	}
	
	/** 显示通知 */
	private void showNotification(Context context,Bundle bundle){
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// On Android O and later a notification needs a channel to be shown, so one is created and
		// set below.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		//构建一个通知对象
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			// The channel id differs from the package name, the id TimerNewService uses for its
			// low-importance channel.
			NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName() + ".message","消息通知",NotificationManager.IMPORTANCE_HIGH);
			manager.createNotificationChannel(notificationChannel);
			manager.createNotificationChannel(notificationChannel);
			mBuilder.setChannelId(context.getPackageName() + ".message");
		}
		mBuilder.setTicker(bundle.getString("cn.jpush.android.TITLE"));          //设置显示在状态栏的标题
		mBuilder.setContentTitle(bundle.getString("cn.jpush.android.TITLE"));  //通知栏显示消息标题
		mBuilder.setContentText(bundle.getString("cn.jpush.android.MESSAGE"));   //通知栏显示消息内容
		try {
			JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
			String state = jsonObject.getString("sound");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mBuilder.setAutoCancel(true);  				// 点击后让通知将消失
		mBuilder.setSmallIcon(R.drawable.ediangongschool_icon);//设置通知小ICON
		Notification notification = mBuilder.build();
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		mBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		//点击后消息进行传递//设置一个点击后取消的异步消息
		Intent intent = new Intent();
		// The current time in whole seconds serves as both the PendingIntent request code and the
		// notification id. Two messages arriving in the same second share it, so the later
		// notification replaces the earlier one, and FLAG_UPDATE_CURRENT refreshes the stored
		// extra.
		int id  = (int) (System.currentTimeMillis()/1000L);
		intent.addCategory("com.ixsarix.android.college");
		// The tap sends this broadcast, limited to this app's package, which re-enters onReceive
		// on the NOTIFICATION_OPENED branch with the original extra.
		intent.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
		intent.putExtra("cn.jpush.android.EXTRA",bundle.getString("cn.jpush.android.EXTRA"));
		intent.setPackage(context.getPackageName());
		// FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,id,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = pendingIntent;
		manager.notify(id, notification);             // 显示样式（第一个参数：创建id；第二个参数，创建通知）
	}

}
