// Stand-in for the ShareSDK share and sign-in service (not served by any reachable registry).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	@Override
	public String getName() {
		return NAME;
	}
}
