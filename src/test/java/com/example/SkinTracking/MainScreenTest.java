/*
 * Robolectric tests of the main tab screen and the screens reached from it. They cover tab
 * switching and label colours, the search web view and its fixed searches, the back key, the side
 * menu, the settings list and version dialog, the reminder switches and their daily alarm, the
 * reminder notification, the handbook list, the information screens, and feedback. Web loads,
 * alarms, notifications and started intents are read back through Robolectric shadows.
 */
package com.example.SkinTracking;

import static com.example.SkinTracking.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.calendar.AlarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Text colours of the selected tab label and of the unselected ones.
	 */
	private static final int GREEN = Color.rgb(10, 180, 62), GREY = Color.rgb(194, 194, 194);

	private static void tab(Main_TabHost main, int index) {
		main.getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
	}

	private static int labelColour(Main_TabHost main, int index) {
		TextView label = (TextView) main.getTabHost().getTabWidget().getChildTabViewAt(index).findViewById(R.id.tv);
		return label.getCurrentTextColor();
	}

	/**
	 * The WebView's shadow records the last loaded URL and how often goBack was called.
	 */
	private static ShadowWebView web(Main_TabHost main) {
		return shadowOf((WebView) main.findViewById(R.id.webview));
	}

	@Test
	public void tabsSwitchWithTheirHeaderAndLabelColours() {
		Main_TabHost main = open(Main_TabHost.class);
		String[] headers = { "皮肤健康检测", "搜索", "皮肤健康手册" };
		for (int i : new int[] { 2, 1, 0 }) {
			tab(main, i);
			assertEquals(i, main.getTabHost().getCurrentTab());
			assertEquals(headers[i], text(main, R.id.text));
			// Only the selected tab's label is green, and the other two are grey.
			for (int j = 0; j < 3; j++) assertEquals(j == i ? GREEN : GREY, labelColour(main, j));
		}
	}

	@Test
	public void searchLoadsTheTypedWordsAndTheFixedSearches() {
		Main_TabHost main = open(Main_TabHost.class);
		tab(main, 1);
		type(main, R.id.findedit, "雀斑");
		// The typed word is sent percent-encoded as the query, and the search box hides once a
		// page loads. Leaving the tab and coming back shows the box again.
		click(main, R.id.findbutton);
		assertEquals("http://www.baidu.com/s?wd=%E9%9B%80%E6%96%91", web(main).getLastLoadedUrl());
		assertFalse(main.findViewById(R.id.findedit).isShown());
		tab(main, 2);
		tab(main, 1);
		assertTrue(main.findViewById(R.id.findedit).isShown());

		tab(main, 2);
		// The fixed searches on tab 2 switch to the search tab, update its header and colour, and
		// load their words unencoded.
		click(main, R.id.knowledge);
		assertEquals("http://www.baidu.com/s?wd=皮肤", web(main).getLastLoadedUrl());
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertEquals("搜索", text(main, R.id.text));
		assertEquals(GREEN, labelColour(main, 1));
		tab(main, 2);
		click(main, R.id.drug);
		assertEquals("http://www.baidu.com/s?wd=药品查询", web(main).getLastLoadedUrl());
		assertEquals(1, main.getTabHost().getCurrentTab());
	}

	@Test
	public void backStepsThroughSearchPagesThenWarnsAndExits() {
		Main_TabHost main = open(Main_TabHost.class);
		tab(main, 1);
		// With a page to return to, back on the search tab steps the web view back once and shows
		// no toast.
		web(main).setCanGoBack(true);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web(main).getGoBackInvocations());
		assertNull(toast());
		tab(main, 0);
		// On tab 0 the web view is left alone, and the first back only warns.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web(main).getGoBackInvocations());
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// A checkExit that throws turns System.exit into an exception, so the second back press
		// can be observed without stopping the test JVM. The empty checkPermission allows
		// everything else, including restoring the old manager.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onBackPressed();
			fail("the second back press exits");
		} catch (SecurityException exit) {
			// The message carries the exit status, so this shows exit(0) was called.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// finish() must already have run before the exit call.
		assertTrue(main.isFinishing());
	}

	@Test
	public void sideMenuOpensAndItsRowsLeadOn() {
		Main_TabHost main = open(Main_TabHost.class);
		// The menu starts hidden and opens from the set button or the menu key. Other keys return
		// false, so the screen does not consume them.
		assertFalse(main.findViewById(R.id.left1).isShown());
		click(main, R.id.set);
		assertTrue(main.findViewById(R.id.left1).isShown());
		Main_TabHost other = open(Main_TabHost.class);
		other.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(other.findViewById(R.id.left1).isShown());
		assertFalse(other.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		int[] rows = { R.id.left1, R.id.left2, R.id.left3 };
		Class<?>[] screens = { User_Loign.class, Menu_set.class, User_suggestion.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
		}
		// Once logged in, the avatar row opens Account_Safe directly instead of the login prompt.
		login(register("alice1", "123456"), "alice1", "123456");
		click(main, R.id.left_menu1);
		Intent account = next(main);
		assertEquals(Account_Safe.class.getName(), account.getComponent().getClassName());
		assertEquals("menu_image", account.getStringExtra("interface"));
	}

	@Test
	public void settingsRowsOpenTheirScreensAndTheVersion() {
		login(register("alice1", "123456"), "alice1", "123456");
		// Clears activities started during sign-in, so the intents checked below come from the
		// settings rows.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Menu_set settings = open(Menu_set.class);
		ListView rows = (ListView) settings.findViewById(R.id.listView);
		// Row 3 starts no screen. It shows the version dialog checked after the loop.
		Class<?>[] screens = { Message_set.class, Account_Safe.class, Soft_Instruction.class, null, About_our.class };
		for (int i = 0; i < 5; i++) {
			rows.performItemClick(rows.getChildAt(i), i, i);
			if (screens[i] != null) assertEquals(screens[i].getName(), next(settings).getComponent().getClassName());
		}
		assertNull(next(settings));
		AlertDialog version = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("当前版本号是1.0,已经是最新版本，不需要更新", shadowOf(version).getMessage().toString());
		version.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs pending main-thread work so the dismissal from the OK button has taken effect.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(version.isShowing());
		click(settings, R.id.back_button);
		assertEquals(Main_TabHost.class.getName(), next(settings).getComponent().getClassName());
	}

	@Test
	public void messageSwitchOneCancelsAndSetsTheDailyReminderAndSwitchTwoOnlyToggles() {
		Message_set screen = open(Message_set.class);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
		SlideSwitch one = (SlideSwitch) screen.findViewById(R.id.slideswitch_1);
		SlideSwitch two = (SlideSwitch) screen.findViewById(R.id.slideswitch_2);
		// Switch one starts on. Turning it off leaves no alarm, and turning it on sets one and
		// toasts.
		assertTrue(one.getStatus());
		one.performClick();
		assertFalse(one.getStatus());
		assertNull(alarms.getNextScheduledAlarm());
		one.performClick();
		assertTrue(one.getStatus());
		assertEquals("闹钟设置成功", toast());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		Instant now = Instant.ofEpochMilli(System.currentTimeMillis());
		// The expected trigger is 08:00 today at UTC+8, or tomorrow if that moment has passed, so
		// at 09:30 UTC+8 it is 08:00 the next day. One second of tolerance covers the gap between
		// the click and reading the clock.
		ZonedDateTime eight = now.atZone(ZoneOffset.ofHours(8)).toLocalDate().atTime(8, 0).atZone(ZoneOffset.ofHours(8));
		if (!eight.toInstant().isAfter(now)) eight = eight.plusDays(1);
		assertEquals(eight.toInstant().toEpochMilli(), alarm.triggerAtTime, 1000);
		// The alarm repeats daily, and its PendingIntent opens AlarmActivity.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		one.performClick();
		assertNull(alarms.getNextScheduledAlarm());

		// Switch two toggles its state but schedules nothing.
		two.performClick();
		assertFalse(two.getStatus());
		assertNull(alarms.getNextScheduledAlarm());
		click(screen, R.id.back_button);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void reminderPostsTheNotificationThatOpensWelcome() {
		// Opening AlarmActivity posts notification 0, whose content intent opens Welcome.
		AlarmActivity reminder = open(AlarmActivity.class);
		NotificationManager manager = (NotificationManager) reminder.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("皮肤检测提醒", shadowOf(notification).getContentTitle());
		assertEquals("检测皮肤的时间到了", shadowOf(notification).getContentText());
		assertEquals(Welcome.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void handbookRowsOpenTheirEntries() {
		Skin_knowledgeList list = open(Skin_knowledgeList.class);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		assertEquals(16, rows.getAdapter().getCount());
		for (int i : new int[] { 0, 15 }) {
			// Scrolls so the row has a child view. A ListView's children are only its visible
			// rows, so row i is child i - first: row 15 is child 6 when row 9 is first visible.
			rows.setSelection(i);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			int first = rows.getFirstVisiblePosition();
			rows.performItemClick(rows.getChildAt(i - first), i, i);
			Skin_knowledge entry = follow(list, Skin_knowledge.class);
			assertEquals(i, entry.getIntent().getIntExtra("item_number", -1));
			assertEquals(i == 0 ? "痣细胞痣" : "恶性黑素瘤", text(entry, R.id.text));
			assertTrue(text(entry, R.id.skinknowledge).contains(i == 0 ? "痣细胞" : "黑素细胞"));
			click(entry, R.id.back_button);
			assertTrue(entry.isFinishing());
		}
	}

	@Test
	public void instructionsAndAboutUsShowTheirTexts() {
		// Both information screens share the header id text, the body id textView1, and a back
		// button that finishes them.
		Activity[] screens = { open(Soft_Instruction.class), open(About_our.class) };
		String[] titles = { "软件使用说明", "关于我们" };
		for (int i = 0; i < 2; i++) {
			assertEquals(titles[i], text(screens[i], R.id.text));
			assertFalse(text(screens[i], R.id.textView1).isEmpty());
			click(screens[i], R.id.back_button);
			assertTrue(screens[i].isFinishing());
		}
	}

	@Test
	public void suggestionNeedsContentThenGoesToTheMailOrShareApp() {
		User_suggestion screen = open(User_suggestion.class);
		click(screen, R.id.submit_button);
		assertEquals("反馈内容不能为空", toast());
		assertFalse(screen.isFinishing());
		type(screen, R.id.editContent, "希望增加导出功能");
		type(screen, R.id.phoneContent, "13800000000");
		click(screen, R.id.submit_button);
		// The started intent is the chooser, and the ACTION_SEND intent it wraps sits in its
		// EXTRA_INTENT.
		Intent send = next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("希望增加导出功能") && text.contains("13800000000"));
		// The screen finishes as soon as the chooser starts.
		assertTrue(screen.isFinishing());
	}
}
