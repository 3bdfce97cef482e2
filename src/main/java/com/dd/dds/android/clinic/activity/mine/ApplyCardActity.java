/*
 * Shows the user's card image and lets them apply for a card. Server calls run on plain background
 * threads, and their results come back as Messages to one Handler that updates the UI. what=2
 * carries the fetched card, what=0 carries the apply result, and what=1 closes the result dialog.
 * On AppException, sendErrorMsg reports through the same handler instead.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dialog.Effectstype;
import com.dd.dds.android.clinic.dialog.NiftyDialogBuilder;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ApplyCardActity extends BaseActivity {
	private ImageView imageCard;
	private Button btn_apply;
	NiftyDialogBuilder dialogBuilder;
	private Effectstype effect;
	private ApplyThread applyThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_card);
		setPageName("ApplyCardActity");
		setHeaderTitle("我的名片");
		initDialog();
		AppManager.getAppManager().addActivity(this);
		hideRightBtn();
		imageCard=(ImageView) findViewById(R.id.iv_card);
		btn_apply=(Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				applyCard();
			      
			}
		});
		// Runs after findViewById so imageCard exists when the what=2 result is drawn.
		getCard();
	}
    private void getCard(){
    	showDialog();
    	new Thread() {
    		public void run() {
    			AppContext ac = getAppContext();
    			try {
    				DtoResult dto = ac.getCard();
    				// obtainMessage binds the message to handler, which was made on the main
    				// thread, so sendToTarget moves the result off this worker thread.
    				Message msg = handler.obtainMessage(2);
    				msg.obj = dto;
    				msg.sendToTarget();
    			} catch (AppException e) {
    				sendErrorMsg(handler, e);
    			}
    		};
    	}.start();
    }
	/**
	 * No loading dialog is shown for this call, unlike getCard; dismissDialog still runs when the
	 * reply arrives.
	 */
	private void applyCard() {

		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult dto = ac.applyCard();
					Message msg = handler.obtainMessage(0);
					msg.obj = dto;
					msg.sendToTarget();
				} catch (AppException e) {
					sendErrorMsg(handler, e);
				}
			};
		}.start();
		
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				DtoResult dto = (DtoResult) msg.obj;
				dialogShow(dto.getResult().toString());
				// 提示框显示后由ApplyThread延时关闭
				applyThread = new ApplyThread();
				applyThread.start();
			}
				break;
			case 1: {
				dialogBuilder.dismiss();
			}
				break;
			case 2: {
				DtoResult dto = (DtoResult) msg.obj;
				// Any code other than "000000" is treated as failure, and its result text is
				// toasted.
				if (dto.getCode().equals("000000")) {
					// The image URL is the upload path from AppContext with the returned result
					// appended, e.g. prefix "P/" and result "c.jpg" give "P/c.jpg".
					String urlString = new StringBuilder(String.valueOf(AppContext
							.getInstance().getUploadfilepic())).append(
							dto.getResult().toString()).toString();
					ImageLoader.getInstance().displayImage(urlString,
							imageCard, ImageLoadOptions.getOptions());
				} else {
					UIHelper.ToastMessage(ApplyCardActity.this, dto.getResult()
							.toString());
				}

			}
				break;
			}
			// Runs after every case, including what=1 and error messages, so the dialog from
			// showDialog is closed whichever message comes first.
			dismissDialog();
			handleErrorMsg(msg);
		}
	};
	/**
	 * Sends what=1 after 3000 ms. If it is interrupted, it logs and sends at once.
	 */
	private class ApplyThread extends Thread {
		public void run() {

			try {
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(1);
		}

	}
	/**
	 * Builds a new dialog on each call and stores it in dialogBuilder. The delayed what=1
	 * dismisses whichever builder the field holds by then. Both buttons and an outside touch
	 * simply close it.
	 */
	public void dialogShow(String title) {
		effect = Effectstype.Newspager;
		dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
		dialogBuilder.withTitle(title)
				.withDividerColor("#11000000").withMessageColor("#FFFFFF")
				.withIcon(getResources().getDrawable(R.drawable.icon))
				.isCancelableOnTouchOutside(true).withDuration(700)
				.withEffect(effect).withButton1Text("确定")
				.withButton2Text("取消")

				.setButton1Click(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogBuilder.dismiss();

					}
				}).show();
	}
}
