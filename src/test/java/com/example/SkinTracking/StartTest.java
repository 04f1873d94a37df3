/*
 * Checks that Welcome starts nothing at first, then after a 2000 ms delay starts Main_TabHost and
 * finishes. It also checks that Main_TabHost built from that intent shows its header.
 */
package com.example.SkinTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void welcomeHandsOverToMainTabHostAfterItsDelay() {
		ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
		// Nothing is started before the delay passes, so a handover without a delay fails here.
		assertEquals(null, shadowOf(welcome.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(welcome.get()).getNextStartedActivity();
		assertEquals(Main_TabHost.class.getName(), next.getComponent().getClassName());
		// Welcome finishes itself once it hands over.
		assertTrue(welcome.get().isFinishing());
		Main_TabHost main = Robolectric.buildActivity(Main_TabHost.class, next).setup().get();
		assertEquals("皮肤健康检测", ((android.widget.TextView) main.findViewById(R.id.text)).getText().toString());
	}
}
