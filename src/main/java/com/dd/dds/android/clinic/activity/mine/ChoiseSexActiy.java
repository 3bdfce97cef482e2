/*
 * Lets the user pick a sex, marking the chosen row with its image and keeping the choice in
 * sexType as "0" or "1". onRefresh, inherited from BaseActivity, finishes the choice. Opened with
 * frombasicactiy 1, it first saves the sex to the server and returns only after a success reply.
 * Otherwise it returns sexType to the caller at once with result code 18.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.view.ViewFinder;

public class ChoiseSexActiy extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_sex);
		setHeaderTitle("选择性别");
		setPageName("ChoiseSexActiy");
		AppManager.getAppManager().addActivity(this);
		// The caller's value preselects a row: "0" marks the first, "1" the second, and any other
		// value hides both. Null leaves both images as the layout draws them.
		sexType = getIntent().getStringExtra("sexType");
		frombasicactiy = getIntent().getIntExtra("frombasicactiy", -1);
		ViewFinder finder = new ViewFinder(this);
		rl_man = finder.find(R.id.rl_man);
		rl_woman = finder.find(R.id.rl_woman);
		iv_man = finder.find(R.id.iv_man);
		iv_woman = finder.find(R.id.iv_woman);
		if (sexType != null) {			
			if (sexType.equals("0")) {
				iv_man.setVisibility(View.VISIBLE);
				iv_woman.setVisibility(View.INVISIBLE);
			} else if (sexType.equals("1")) {
				iv_man.setVisibility(View.INVISIBLE);
				iv_woman.setVisibility(View.VISIBLE);
			}else{
				iv_man.setVisibility(View.INVISIBLE);
				iv_woman.setVisibility(View.INVISIBLE);
			}
		}
		rl_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_man.setVisibility(View.VISIBLE);
				iv_woman.setVisibility(View.INVISIBLE);
				sexType = "0";
			}
		});
		rl_woman.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_man.setVisibility(View.INVISIBLE);
				iv_woman.setVisibility(View.VISIBLE);
				sexType = "1";
			}
		});
	}
	private ImageView iv_man, iv_woman;
	private RelativeLayout rl_man, rl_woman;
	/**
	 * Replaced in onCreate by the "sexType" extra, which may be null when the caller sends none.
	 */
	private String sexType = "";
	private int frombasicactiy;
	@Override
	public void onRefresh(View view) {
		// Both paths return result code 18 with sexType. The server path does so only from the
		// handler, after the reply is checked.
		if(frombasicactiy == 1){
			updateDocdorInformation();
		}else{
		Intent intent = new Intent();
		intent.putExtra("sexType", sexType);
		setResult(18, intent);
		finish();
		}
	}
	// 修改医生信息的方法Handler
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {				
				case 0:
					DtoResult _rs = (DtoResult) msg.obj;
					// Codes below 20000 count as success; other codes show the server's text.
					if (Integer.valueOf(_rs.getCode().toString()) < 20000) {
						Intent intent = new Intent();
						intent.putExtra("sexType", sexType);
						setResult(18, intent);
						finish();
						UIHelper.ToastMessage(getApplicationContext(),
								"恭贺您,修改成功!!!");
					} else {
						UIHelper.ToastMessage(ChoiseSexActiy.this, _rs.getResult().toString());
					}
					break;
				}
				handleErrorMsg(msg);
			}
		};	
		/**
		 * 修改医生信息
		 */
		private void updateDocdorInformation() {

			new Thread() {
				@Override
				public void run() {
					AppContext ac = getAppContext();
					try {
						DtoResult rs = ac.updateDocdorInformation(
								"", "", Short.valueOf(sexType), "",
								"", "");
						Message msg = handler.obtainMessage(0);
						msg.obj = rs;
						msg.sendToTarget();
					} catch (AppException e) {
						sendErrorMsg(handler, e);
					}
				}
			}.start();
		}
}
