/*
 * Builds Welcome with a launcher intent, advances the main looper past its delay, and builds
 * Main_TabHost from the intent Welcome started. It then prints the header, each tab label and
 * every button in the window. printButtons walks the view tree depth first.
 */
package com.example.SkinTracking;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command: starts Welcome as the launcher would, lets its delay pass, follows
 * it to Main_TabHost and prints what that screen shows. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
		System.out.println("Welcome shows its logo for two seconds");
		// Welcome's handover is posted with a delay, so idling the looper for two seconds lets it
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		System.out.println("then starts " + next.getComponent().getShortClassName());
		Main_TabHost main = Robolectric.buildActivity(Main_TabHost.class, next).setup().get();
		System.out.println("header: " + ((TextView) main.findViewById(R.id.text)).getText());
		// RealTabShadows let the framework build real tab views, so each label is read from the
		// tab view's tv.
		TabWidget tabs = main.getTabHost().getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("tab " + i + ": " + ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tv)).getText());
		}
		printButtons(main.getWindow().getDecorView());
	}

	private static void printButtons(View view) {
		if (view instanceof Button) {
			// Buttons on tabs not shown are still in the tree; isShown is false for them, so they
			// print with a marker.
			System.out.println("button: " + ((Button) view).getText() + (view.isShown() ? "" : " (on another tab)"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
