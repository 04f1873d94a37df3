/*
 * Posts a reminder notification as soon as it is created; tapping the notification opens Welcome
 * through a PendingIntent. The activity sets no layout. Posting with id 0 means a repeated launch
 * replaces the earlier notification instead of adding another one.
 */
package com.example.calendar;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.example.SkinTracking.R;
import com.example.SkinTracking.Welcome;

public class AlarmActivity extends Activity {
	private NotificationManager notificationManager;
	private Notification notification;
	 @Override
	    public void onCreate(Bundle savedInstanceState)
	    {
		 super.onCreate(savedInstanceState);
		 //创建notificationManager
		 notificationManager = (NotificationManager)getSystemService(this.NOTIFICATION_SERVICE);
		 //创建Notification
		 notification = new Notification(R.drawable.logo, "信息", System.currentTimeMillis());
		 Intent intent=new Intent(AlarmActivity.this,Welcome.class);
		PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,0);
		 //设置Notification的详细信息和Intent
		 notification.setLatestEventInfo(this, "皮肤检测提醒", "检测皮肤的时间到了", pendingIntent);
		 //发出通知
		 notificationManager.notify(0, notification);
	    }
}
