/*
 * Edits a doctor's introduction and specialty, or collects feedback text only when the suggestion
 * extra is 1. In the introduction mode onCreate starts getIntro, and its background reply (message
 * 1) fills both fields. Saving sends introduce, goodAt and a type string through saveIntro, whose
 * reply is message 0. The activity is itself a TextWatcher on both fields and enables the save
 * button only while the fields it needs are non-empty. Each field also gets an EditTextListener
 * tied to its count TextView.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.StringUtils;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoDoctorDetail;
import com.dd.dds.android.clinic.utils.EditTextListener;
import com.dd.dds.android.clinic.view.ViewFinder;

public class IntroductionActivity extends BaseActivity implements TextWatcher
{
	private TextView tv_goodAt;
	private TextView tv_intro;
	private EditText et_goodAt;
	private EditText et_introduce;
	private String goodAt = "";
	private String introduce;
	/**
	 * "1" for feedback, "0" for introduction; sent as saveIntro's third argument.
	 */
	private String type = "";
	/**
	 * -1 when absent; only 1 selects feedback mode.
	 */
	private int suggestion;
	private TextView tv_goodNum;
	private TextView tv_introNum;
	private Button btn_save;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction);
		setPageName("IntroductionActivity");
		initDialog();
		AppManager.getAppManager().addActivity(this);
		hideRightBtn();
		suggestion = getIntent().getIntExtra("suggestion", -1);
		ViewFinder finder = new ViewFinder(this);
		et_introduce = finder.find(R.id.et_introduce);
		et_goodAt = finder.find(R.id.et_good);
		et_goodAt.addTextChangedListener(this);
		et_introduce.addTextChangedListener(this);
		tv_goodAt = finder.find(R.id.shanchang);
		tv_intro = finder.find(R.id.jianjie);
		tv_introNum = finder.find(R.id.tv_intronum);
		tv_goodNum = finder.find(R.id.tv_goodnum);
		btn_save = finder.find(R.id.btn_save);
		// Starts disabled; afterTextChanged enables it once the required text exists, including
		// after getIntro fills the fields.
		btn_save.setEnabled(false);
		if (1 == suggestion)
		{
			setHeaderTitle("意见反馈");
			et_goodAt.setVisibility(View.GONE);
			tv_goodNum.setVisibility(View.GONE);
			tv_goodAt.setVisibility(View.GONE);
			tv_intro.setText("意见反馈");
			btn_save.setText("提      交");
			type = "1";
		}
		else
		{
			setHeaderTitle("介绍");
			type = "0";
			// Only introduction mode loads existing text; the handler dismisses the dialog shown
			// by getIntro.
			getIntro();
			btn_save.setText("保      存");
		}
		et_introduce.addTextChangedListener(new EditTextListener(et_introduce, getApplicationContext(),
				tv_introNum));
		et_goodAt.addTextChangedListener(new EditTextListener(et_goodAt, getApplicationContext(), tv_goodNum));
		btn_save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				introduce = et_introduce.getText().toString();
				// In feedback mode goodAt keeps its initial empty string.
				if (suggestion != 1)
				{
					goodAt = et_goodAt.getText().toString();
				}
				saveIntro();
			}
		});
	}

	private void getIntro()
	{
		showDialog();
		new Thread()
		{
			public void run()
			{
				AppContext ac = getAppContext();
				try
				{
					VoDoctorDetail rs = ac.getIntro();

					Message m = handler.obtainMessage(1);
					m.obj = rs;
					m.sendToTarget();
				}
				catch (AppException e)
				{
					sendErrorMsg(handler, e);
				}
			};
		}.start();
	}

	private void saveIntro()
	{
		new Thread()
		{
			public void run()
			{
				AppContext ac = getAppContext();
				try
				{
					DtoResult rs = ac.saveIntro(introduce, goodAt, type);
					Message m = handler.obtainMessage(0);
					m.obj = rs;
					m.sendToTarget();
				}
				catch (AppException e)
				{
					sendErrorMsg(handler, e);
				}
			};
		}.start();
	}

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					DtoResult rs = (DtoResult) msg.obj;
					// Codes below 20000 show a mode-specific toast and close; higher codes show
					// the failure toast and keep the edits.
					if (Integer.valueOf(rs.getCode()) < 20000)
					{
						if (suggestion == 1)
						{
							UIHelper.ToastMessage(IntroductionActivity.this, "感谢您的宝贵建议");
						}
						else
						{
							UIHelper.ToastMessage(IntroductionActivity.this, "修改成功");
						}
						IntroductionActivity.this.finish();
					}
					else
					{
						UIHelper.ToastMessage(IntroductionActivity.this, "修改失败");
					}
					break;
				case 1:
					VoDoctorDetail _dr = (VoDoctorDetail) msg.obj;
					if (_dr != null)
					{
						// A null brief or speciality becomes an empty string; setText fires
						// afterTextChanged, so loaded text can enable saving.
						et_introduce.setText(_dr.getBrief() == null ? "" : _dr.getBrief());
						et_goodAt.setText(_dr.getSpeciality() == null ? "" : _dr.getSpeciality());
					}
					break;
				default:
					break;
			}
			// Runs after every message, including those from sendErrorMsg, so the loading dialog
			// closes on errors too.
			dismissDialog();
			handleErrorMsg(msg);
		};
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Feedback needs only the introduction field; introduction mode needs both fields
		// non-empty.
		if (1 == suggestion)
		{
			if (!StringUtils.isEmpty(et_introduce.getText().toString()))
			{
				btn_save.setEnabled(true);
			}
			else
			{
				btn_save.setEnabled(false);
			}
		}
		else if (!StringUtils.isEmpty(et_introduce.getText().toString())
				&& !StringUtils.isEmpty(et_goodAt.getText().toString()))
		{
			btn_save.setEnabled(true);
		}
		else
		{
			btn_save.setEnabled(false);
		}
	}
}
