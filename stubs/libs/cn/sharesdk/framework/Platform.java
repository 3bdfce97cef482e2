// Stand-in for the ShareSDK share and sign-in service (not served by any reachable registry).
// Plain: no platform is contacted. Signing in answers with the user id that the start or a test
// hands over in the system property "sharesdk.uid", and reports a cancel when none was given.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isClientValid() {
		return true;
	}

	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount(boolean removeCookie) {
		db.setUserId(null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		String uid = System.getProperty("sharesdk.uid");
		if (listener == null) {
			return;
		}
		if (uid == null || uid.length() == 0) {
			listener.onCancel(this, ACTION_USER_INFOR);
			return;
		}
		db.setUserId(uid);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", uid);
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}
}
