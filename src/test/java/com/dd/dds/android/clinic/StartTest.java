package com.dd.dds.android.clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dd.dds.android.clinic.activity.LoginOrRegisActiy;
import com.dd.dds.android.clinic.activity.SplashActivity;
import com.dd.dds.android.clinic.activity.guide.ViewPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the first run shows the guide, whose last page leads to log-in or register; the next
 * start goes straight there.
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
		phone.swipe("id_viewpager", true).swipe("id_viewpager", true).tap("tvInNew");
		assertEquals(LoginOrRegisActiy.class, phone.current().getClass());

		phone.back();
		assertTrue(phone.current() == null || phone.current() instanceof SplashActivity);
		phone.launch(SplashActivity.class).waitUntil("(btn_register)", 20);
		assertEquals(LoginOrRegisActiy.class, phone.current().getClass());
	}
}
