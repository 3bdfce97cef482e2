/*
 * Shows the signed-in user's invite page and lets them share it. onCreate reads the stored user id
 * from the "user_info" preferences, loads a web page whose address carries that id, and copies a
 * bundled share icon from assets to external storage. Tapping the header's right button reaches
 * onRefresh, which builds a one-key share whose links carry the same id. The share's image path
 * points at the file onCreate copies.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;

import cn.sharesdk.framework.ShareSDK;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 邀请朋友
 */

public class InvientFriActiy extends BaseActivity {
	
	private WebView webView;

	private String userId = "";

	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invient_fri);
		setRightBtn(R.drawable.my_icon_share);
		setHeaderTitle( "邀请朋友");
		AppManager.getAppManager().addActivity(this);

		preferences = getSharedPreferences("user_info", MODE_PRIVATE);
		// getLong falls back to 0 when no id is stored, and the string concatenation turns the
		// long into text, so id 42 becomes "42" and a missing id becomes "0".
		userId = preferences.getLong("userid", 0)+"";

		webView = (WebView) findViewById(R.id.iv_ewm);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page address is the app's upload base followed by
		// "download/sharedownload.html?userid=" and the id.
		String url = AppContext.getInstance().getUploadfilepic()+"download/sharedownload.html?userid="+userId;
		webView.loadUrl(url);

		String str = "邀请码:123456";
		SpannableString spannableString = new SpannableString(str);
		// "邀请码:" is four characters, so range 0–4 is coloured grey and everything from index 4 to
		// the end is coloured green.
		spannableString.setSpan(new ForegroundColorSpan(Color.rgb(77, 77, 77)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), 4, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		String filePath = Environment.getExternalStorageDirectory()+File.separator+"doctor_icon.png";
		try {
			// An IOException is only printed, so the screen still opens without the icon file.
			assetsDataToSD(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	// 将assets中的分享图标复制到外部存储（已存在则跳过）
	private void assetsDataToSD(String filePath) throws IOException{
		File file = new File(filePath);
		// The copy is skipped when the file already exists, so repeat visits do not rewrite it.
		if(!file.exists()){
			OutputStream myOutput = new FileOutputStream(filePath);
		     InputStream myInput = this.getAssets().open("doctor_icon.png");
		     byte[] buffer = new byte[1024];
		     // read returns -1 at end of stream, so the loop below ends once nothing more is read.
		     int length = myInput.read(buffer);
		     while(length > 0)
		     {
		         myOutput.write(buffer, 0, length); 
		         length = myInput.read(buffer);
		     }

		     //Close the streams
		     myOutput.flush();
		     myInput.close();
		     myOutput.close();
		}
	}
	
	
	//------------分享start
	@Override
	public void onRefresh(View view) {
		// Runs when BaseActivity's onRefresh hook fires, and starts a new share each time.
		shareSdk();
	}

	//----------分享
	private void shareSdk(){
		
		// The SDK is initialised before each OnekeyShare is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		
		// title标题
		oks.setTitle("我邀您使用医点，用医点为行医提供方便!");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://192.168.1.23:8080/ddsmms/download/sharedownload.html?userid="+userId);
		// text是分享文本
		oks.setText("医点医生来了，使用我的二维码注册，后续会有惊喜哦！http://192.168.1.23:8080/ddsmms/download/sharedownload.html?userid="+userId);
		// imagePath是图片的本地路径
		oks.setImagePath(Environment.getExternalStorageDirectory()+File.separator+"doctor_icon.png");
		// setUrl, setTitleUrl, setSiteUrl and the link in the text all use the same download
		// address with the user id.
		oks.setUrl("http://192.168.1.23:8080/ddsmms/download/sharedownload.html?userid="+userId);
		// comment是我对这条分享的评论
		oks.setComment("爱我就请下载我");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://192.168.1.23:8080/ddsmms/download/sharedownload.html?userid="+userId);
		
		
		// 启动分享GUI
		oks.show(this);
		
		
	}
	
}
