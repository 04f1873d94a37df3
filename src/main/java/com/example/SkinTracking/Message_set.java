/*
 * Schedules or cancels a daily reminder that opens AlarmActivity, driven by the first slide
 * switch; the screen also has a second switch and a back button. Each change of the first switch
 * flips a local flag, then either sets a repeating wake-up alarm at the next 08:00 in GMT+8 or
 * cancels the matching pending intent.
 */
package com.example.SkinTracking;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.calendar.AlarmActivity;

import java.util.Calendar;
import java.util.TimeZone;

public class Message_set extends Activity implements SlideSwitch.OnChangedListener,android.view.View.OnClickListener
{
	private SlideSwitch switch1;  
	private SlideSwitch switch2;  
	private Button back_button;		
	/**
	 * Mirrors whether the reminder is on; starts true to match switch1's initial status and is
	 * flipped on every change event, regardless of the mSwitchStatus value passed in.
	 */
	private boolean switch1_flag;	

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_set);
		
		switch1_flag = true;
		
		switch1 = (SlideSwitch) findViewById(R.id.slideswitch_1);  
		switch2 = (SlideSwitch) findViewById(R.id.slideswitch_2);  
		back_button = (Button) this.findViewById(R.id.back_button);
		
		// Both switches start on, so the first change of switch1 turns the flag off and cancels
		// the alarm.
		switch1.setStatus(true);
		switch2.setStatus(true);
		switch1.setOnChangedListener(this);  
		switch2.setOnChangedListener(this); 
		back_button.setOnClickListener(this);
	}	
	public void onClick(View v)
	   {
			switch(v.getId())
			{
				case R.id.back_button:	 super.onBackPressed(); break;
			}
	   }
	public void OnChanged(SlideSwitch slideSwitch, int mSwitchStatus)
	{
		switch (slideSwitch.getId())
		{
			case R.id.slideswitch_1:
			{
				if (switch1_flag)
				{
					switch1_flag = false;
				}
				else
				{
					switch1_flag = true;
				}

				Intent intent = new Intent(Message_set.this, AlarmActivity.class);
				// Request code 0 and an identical intent give an equivalent PendingIntent on every
				// call, which lets am.cancel below remove the alarm set on an earlier call.
				PendingIntent sender = PendingIntent.getActivity(
						Message_set.this, 0, intent, 0);
				long systemTime = System.currentTimeMillis();

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				// Fields set after this are read in GMT+8, so the alarm lands at 08:00 there
				// whatever the device's own zone is.
				calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				// 设置在几点提醒（设置的是北京时间，如果是其它时区，还需要换算）
				calendar.set(Calendar.MINUTE, 00);
				calendar.set(Calendar.HOUR_OF_DAY, 8);
				calendar.set(Calendar.SECOND, 00);
				calendar.set(Calendar.MILLISECOND, 00);

				long selectTime = calendar.getTimeInMillis();

				// 如果当前时间大于设置的时间，那么就从第二天的设定时间开始
				if (systemTime > selectTime)
				{
					// Example: at 09:30 GMT+8 today's 08:00 has passed, so the first trigger moves
					// to 08:00 tomorrow; at 07:00 it stays today.
					calendar.add(Calendar.DAY_OF_MONTH, 1);
					selectTime = calendar.getTimeInMillis();
				}

				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

				Log.v("switch1", "switch1 = " + switch1.getStatus());
				if (switch1_flag)
				{
					// RTC_WAKEUP wakes the device at the wall-clock time, and INTERVAL_DAY repeats
					// it every 24 hours after selectTime.
					am.setRepeating(AlarmManager.RTC_WAKEUP, selectTime,
							AlarmManager.INTERVAL_DAY, sender);
					Toast.makeText(Message_set.this, "闹钟设置成功", Toast.LENGTH_SHORT).show();
					Log.v("闹钟设置成功","闹钟设置成功");
				}
				else
				{
					am.cancel(sender);
				}
				break;
			}
			case R.id.slideswitch_2:
			{
				slideSwitch.isClickable();
				break;
			}
		}
	}
	
}
