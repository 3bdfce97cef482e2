package com.dd.dds.android.clinic;

import com.dd.dds.android.clinic.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * The start: launches SplashActivity on the phone (Robolectric) with the stand-in server running, then
 * reads the user's commands from standard input, one a line, and prints the screen after each.
 * Commands: tap ID|PARENT/ID|TEXT, type ID TEXT, item LIST N [ID [M]], hold-item LIST N, pull LIST,
 * swipe PAGER [back], hold ID SECONDS, back, wait SECONDS, picture FILE, signin UID, restart, show, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

	@Test
	public void run() throws Exception {
		Phone phone = new Phone();
		System.out.println("stand-in server: " + phone.server.getBase()
				+ " (seeded account doctor01 / 123456; SMS codes are printed as [SMS] lines)");
		phone.launch(SplashActivity.class);
		System.out.print(phone.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		System.out.print("> ");
		System.out.flush();
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.equals("quit") || line.equals("exit")) {
				break;
			}
			if (line.length() > 0 && !line.startsWith("#")) {
				try {
					run(phone, line);
					System.out.print(phone.screen());
				} catch (RuntimeException e) {
					System.out.println("! " + e.getMessage());
				}
			}
			System.out.print("> ");
			System.out.flush();
		}
		phone.stop();
	}

	private static void run(Phone phone, String line) {
		String[] w = line.split("\\s+", 3);
		String arg = w.length > 1 ? w[1] : null;
		String rest = w.length > 2 ? w[2] : null;
		switch (w[0]) {
		case "tap":
			phone.tap(line.substring(4).trim());
			break;
		case "type":
			phone.type(arg, rest == null ? "" : rest);
			break;
		case "item":
			String[] r = rest.split("\\s+");
			phone.item(arg, Integer.parseInt(r[0]), r.length > 1 ? r[1] : null, r.length > 2 ? Integer.parseInt(r[2]) : -1);
			break;
		case "hold-item":
			phone.longItem(arg, Integer.parseInt(rest));
			break;
		case "pull":
			phone.pull(arg);
			break;
		case "swipe":
			phone.swipe(arg, !"back".equals(rest));
			break;
		case "hold":
			phone.hold(arg, Double.parseDouble(rest));
			break;
		case "back":
			phone.back();
			break;
		case "wait":
			phone.waitSeconds(Double.parseDouble(arg));
			break;
		case "picture":
			phone.picture(new File(line.substring(8).trim()));
			break;
		case "signin":
			System.setProperty("sharesdk.uid", arg == null ? "" : arg);
			break;
		case "restart":
			phone.close();
			phone.launch(SplashActivity.class);
			break;
		case "show":
			phone.settle();
			break;
		default:
			throw new IllegalArgumentException("unknown command " + w[0]);
		}
	}
}
