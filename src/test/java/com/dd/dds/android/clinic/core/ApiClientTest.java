/*
 * Exercises the app's API client through the AppContext singleton, against the stub server that a
 * fresh Phone brings up for each test and that tearDown stops. The tests cover how a login's
 * session cookie is kept and reused, how an expired session clears the stored user and returns to
 * the login screen, how an unparseable answer becomes an error code, how lists are paged, and how
 * a failed upload is reported. Most tests log in first because the later calls depend on the
 * session cookie that login stores.
 */
package com.dd.dds.android.clinic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.Phone;
import com.dd.dds.android.clinic.activity.LoginActivity;
import com.dd.dds.android.clinic.api.ApiClient;
import com.dd.dds.android.clinic.dto.DtoHospital;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ApiClient as the app calls it: the session cookie, an expired session, an unreadable answer, pages,
 * an upload whose file is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	/**
	 * Replaced in each setUp, so no test sees another's screens or server data.
	 */
	private Phone phone;
	private AppContext ac;

	@Before
	public void setUp() {
		phone = new Phone();
		// The singleton is app-wide, so properties and the domain set by a test are changed on
		// that shared instance.
		ac = AppContext.getInstance();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void loginKeepsTheSessionCookie() throws AppException {
		// "000000" is the code the client reports for an accepted login.
		assertEquals("000000", ac.login("doctor01", "123456", "imei", "0").getCode());
		assertTrue(ac.getProperty("cookie").startsWith("JSESSIONID="));
		// Dropping the client's cached cookie means getIntro only succeeds if the client rereads
		// the cookie from the stored property.
		ApiClient.cleanCookie();
		assertEquals("张明华", ac.getIntro().getName());
	}

	@Test
	public void expiredSessionLogsTheAppOut() {
		// A stale cookie and a non-zero userid are planted so the test can see that both are
		// cleared when the session expires.
		ac.setProperty("cookie", "JSESSIONID=stale;");
		ApiClient.cleanCookie();
		ac.getSharedPreferences("user_info", 0).edit().putLong("userid", 5).commit();
		try {
			ac.getIntro();
			fail("an expired session must throw");
		} catch (AppException e) {
			assertEquals("登录已失效，请重新登录", e.getHumanMsg());
		}
		// Expiry resets userid to 0 and the cookie to an empty string, rather than removing the
		// keys.
		assertEquals(0, ac.getSharedPreferences("user_info", 0).getLong("userid", -1));
		assertEquals("", ac.getProperty("cookie"));
		// The move to the login screen is queued, so it must run before the current screen is
		// checked.
		phone.settle();
		assertEquals(LoginActivity.class, phone.current().getClass());
	}

	@Test
	public void unreadableAnswerBecomesCode000001() throws Exception {
		// Port 0 lets the OS pick a free port, which getAddress().getPort() reads back to build
		// the domain.
		HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		garbage.createContext("/", x -> {
			byte[] body = "<html>维护中</html>".getBytes("UTF-8");
			// Status 200 with an HTML body makes the failure come from parsing, not from the HTTP
			// status.
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		garbage.start();
		try {
			ac.setDomain("http://127.0.0.1:" + garbage.getAddress().getPort() + "/");
			assertEquals("000001", ac.login("doctor01", "123456", "imei", "0").getCode());
		} finally {
			// Runs even when the assertion fails; stop(0) does not wait for exchanges to finish.
			garbage.stop(0);
		}
	}

	@Test
	public void listsComeInPages() throws AppException {
		ac.login("doctor01", "123456", "imei", "0");
		List<DtoHospital> first = ac.getHospList(0, 10, "");
		List<DtoHospital> second = ac.getHospList(1, 10, "");
		assertEquals(10, first.size());
		Set<Long> ids = new HashSet<Long>();
		for (DtoHospital h : first) {
			ids.add(h.getHospitalid());
		}
		for (DtoHospital h : second) {
			// add returns false for an id already seen, so any overlap between page 0 and page 1
			// fails the test.
			assertTrue(ids.add(h.getHospitalid()));
		}
		// A page far past the data yields an empty list, not an error.
		assertTrue(ac.getHospList(99, 10, "").isEmpty());
	}

	@Test
	public void uploadOfAMissingFileFails() throws AppException {
		ac.login("doctor01", "123456", "imei", "0");
		try {
			ac.postPic(new File("/no/such/picture.jpg"));
			fail("a missing file must not be sent");
		} catch (AppException e) {
			// A file that cannot be read is reported with the same text as a network failure.
			assertEquals("网络连接失败，请检查网络设置", e.getHumanMsg());
		}
	}
}
