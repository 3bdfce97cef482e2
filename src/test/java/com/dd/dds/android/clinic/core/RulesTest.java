/*
 * Checks the rules that startup and every request depend on. The splash screen's update check must
 * offer a newer release and, when declined, continue to the login choice. AppException must turn
 * HTTP codes and I/O failures into readable toast texts. JsonUtils must keep a timestamp across a
 * round trip and return null for a JSON value of the wrong shape. Each test gets a fresh Phone
 * that is stopped afterwards.
 */
package com.dd.dds.android.clinic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.LoginOrRegisActiy;
import com.dd.dds.android.clinic.activity.SplashActivity;
import com.dd.dds.android.clinic.dto.VoMessage;
import com.dd.dds.android.clinic.utils.JsonUtils;

import org.codehaus.jackson.type.TypeReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.sql.Timestamp;
import java.util.List;

/**
 * The rules the start and every job rest on: the update check, the error messages, the JSON reading.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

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
	public void newerVersionIsOfferedAndLaterGoesOnToLogin() {
		// Writes to the stub server's store are made under its lock so the server never reads a
		// half-written release.
		synchronized (phone.server.store()) {
			phone.server.store().release.versionCode = "7";
			phone.server.store().release.versionName = "1.0.0.7";
		}
		// Marks the app as used before, so the splash screen continues to the update check instead
		// of its first-use path.
		RuntimeEnvironment.getApplication().getSharedPreferences("use_first", 0).edit()
				.putBoolean("isfirstuse", false).commit();
		phone.launch(SplashActivity.class).waitUntil("发现新版本", 20);
		assertTrue(phone.screen(), phone.screen().contains("发现新版本 1.0.0.7"));
		// Declining the update must continue startup; the test waits until the register button's
		// id appears on screen.
		phone.tap("以后再说").waitUntil("(btn_register)", 20);
		assertEquals(LoginOrRegisActiy.class, phone.current().getClass());
	}

	@Test
	public void errorsAreToldInWords() {
		// A 500 gives the generic network text with the code appended, whereas a 403 is read as an
		// expired session.
		AppException.http(500).makeToast(RuntimeEnvironment.getApplication());
		assertEquals("网络异常，错误码：500", ShadowToast.getTextOfLatestToast());
		AppException.http(403).makeToast(RuntimeEnvironment.getApplication());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// Any IOException, here one without a message, maps to the connection-failure text.
		AppException.network(new java.io.IOException()).makeToast(RuntimeEnvironment.getApplication());
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void jsonKeepsTimestampsAndAnswersNullForAnotherShape() {
		VoMessage m = new VoMessage();
		m.setMessagedate(new Timestamp(1425513600000L));
		// Serialising and reading back must keep the exact millisecond value, not a value rounded
		// to the second or shifted by a time zone.
		assertEquals(1425513600000L, JsonUtils.fromJson(JsonUtils.toStr(m), VoMessage.class).getMessagedate().getTime());
		// a text where a list is expected (the health records' no-permission answer) reads as null
		assertNull(JsonUtils.fromJson("\"您没有权限查看该患者的健康档案!\"", new TypeReference<List<VoMessage>>() {
		}));
	}
}
