// Stand-in for ShareSDK's one-key-share dialog, which the share service ships for apps to keep in
// their own package. Plain: show hands the content to the ShareSDK stand-in.
package com.dd.dds.android.clinic.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private String title;
	private String text;
	private String url;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		ShareSDK.share(title, text, url);
	}
}
