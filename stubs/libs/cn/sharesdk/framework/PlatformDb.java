// Stand-in for the ShareSDK share and sign-in service (not served by any reachable registry):
// the signed-in account of one platform.
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;

	public String getUserId() {
		return userId;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}
}
