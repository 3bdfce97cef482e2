/*
 * Drives the app's start-up through a Phone that is built new for each test and stopped after it,
 * and checks which screen follows the splash screen. The first test walks the guide pager to the
 * log-in-or-register screen, backs out, and relaunches the splash screen to see the guide skipped.
 * The second test logs in, agrees, closes the Phone and relaunches it to reach the main screen.
 * Both tests rely on state kept between launches of the same Phone.
 */
package com.dd.dds.android.clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dd.dds.android.clinic.activity.LoginOrRegisActiy;
import com.dd.dds.android.clinic.activity.SplashActivity;
import com.dd.dds.android.clinic.activity.guide.ViewPagerActivity;
import com.dd.dds.android.clinic.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the first run shows the guide, whose last page leads to log-in or register; the next
 * start goes straight there, or, with a saved session, to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Phone phone;

	@Before
	public void setUp() {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void firstRunShowsGuideThenLoginOrRegisterAndNextStartSkipsGuide() {
		phone.launch(SplashActivity.class);
		assertEquals(ViewPagerActivity.class, phone.current().getClass());
		// Two forward swipes bring the pager to the page that holds tvInNew.
		phone.swipe("id_viewpager", true).swipe("id_viewpager", true).tap("tvInNew");
		assertEquals(LoginOrRegisActiy.class, phone.current().getClass());

		phone.back();
		// Backing out may end the task or leave the splash screen on top, so the test accepts
		// either result.
		assertTrue(phone.current() == null || phone.current() instanceof SplashActivity);
		phone.launch(SplashActivity.class).waitUntil("(btn_register)", 20);
		assertEquals(LoginOrRegisActiy.class, phone.current().getClass());
	}

	@Test
	public void aStartAfterLoggingInGoesStraightToTheMainScreen() {
		phone.launch(SplashActivity.class);
		phone.swipe("id_viewpager", true).swipe("id_viewpager", true).tap("tvInNew").tap("btn_login");
		phone.type("et_userName", "doctor01").type("et_password", "123456").tap("btn_login").tap("btn_agree");
		// The Phone is closed here, not stopped, and the relaunch on the same Phone is expected to
		// find the saved session and open the main tabs.
		phone.close();
		phone.launch(SplashActivity.class).waitUntil("(tab_0)", 20);
		assertEquals(MainFragment.class, phone.current().getClass());
	}
}
