/*
 * Shows a three-way radio choice for one profile setting, loads its current value from AppContext
 * on start and writes each new choice back. The mzjh intent extra picks the title and the starting
 * dictionaryid: 4 when it is 1, otherwise 3. getCheckState runs on a background thread and posts
 * message 0. The handler then copies dictionaryid and profileid from the first VoProfile and
 * checks the matching button. Any check change fires the group listener, which sets vaule and
 * calls changeState, and that posts the server's DtoResult as message 1.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoProfile;
import com.dd.dds.android.clinic.view.ViewFinder;

import java.util.List;

/**
 * 在线咨询
 * 
 * @ClassName: ConsultActivity
 */
public class ConsultActivity extends BaseActivity
{

	private RadioButton cb_allHz;
	private RadioButton cb_hzMine;
	private RadioButton cb_mineHz;
	private String allHz;
	private String mineHz;
	/**
	 * Key sent with both calls; it is set from mzjh, then replaced by the first loaded profile's
	 * dictionaryid.
	 */
	private long dictionaryid;
	private RadioGroup rGroup;
	/**
	 * Index of the checked button (0, 1 or 2), sent by changeState.
	 */
	private Short vaule;
	private String hzMine = "";
	/**
	 * Stays 0 until message 0 delivers a profile.
	 */
	private long profileid;// 记录profileid

	private int mzjh;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult);
		setPageName("ConsultActivity");
		AppManager.getAppManager().addActivity(this);
		final ViewFinder finder = new ViewFinder(this);
		hideRightBtn();
		mzjh = getIntent().getIntExtra("mzjh", -1);
		if (mzjh == 1)
		{
			setHeaderTitle("门诊加号");
			dictionaryid = 4;
		}
		else
		{
			setHeaderTitle("在线咨询");
			dictionaryid = 3;
		}

		rGroup = finder.find(R.id.radioGroup1);
		cb_allHz = finder.find(R.id.cb_allhz);
		cb_hzMine = finder.find(R.id.cb_hzmine);
		cb_mineHz = finder.find(R.id.cb_minehz);
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Any id other than the first two maps to 2, so the third button is the fallback.
				if (checkedId == R.id.cb_allhz)
				{
					vaule = 0;
				}
				else if (checkedId == R.id.cb_hzmine)
				{
					vaule = 1;
				}
				else
				{
					vaule = 2;
				}
				changeState();
			}
		});
		// Loading starts after the listener is attached, so the handler's setChecked on the loaded
		// value also reaches changeState.
		getCheckState();
	}

	private void changeState()
	{
		new Thread()
		{
			public void run()
			{
				AppContext ac = getAppContext();
				try
				{
					DtoResult dtoResult = ac.changeState(dictionaryid, vaule, profileid);
					Message m = handler.obtainMessage(1);
					m.obj = dtoResult;
					m.sendToTarget();
				}
				catch (AppException e)
				{
					sendErrorMsg(handler, e);
				}
			};
		}.start();
	}

	private void getCheckState()
	{
		showDialog();
		new Thread()
		{
			public void run()
			{
				AppContext ac = getAppContext();
				try
				{
					List<VoProfile> _Profiles = ac.getCheckState(dictionaryid);
					Message m = handler.obtainMessage(0);
					m.obj = _Profiles;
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
				case 0:// 记录接口调用
					List<VoProfile> _Profiles = (List<VoProfile>) msg.obj;
					// An empty list keeps the mzjh-based dictionaryid and checks no button.
					if (_Profiles.size() > 0)
					{
						dictionaryid = _Profiles.get(0).getDictionaryid();
						profileid = _Profiles.get(0).getProfileid();
						// Every stored value other than 0 and 1 selects the third button.
						if (_Profiles.get(0).getValue() == 0)
						{
							cb_allHz.setChecked(true);
						}
						else if (_Profiles.get(0).getValue() == 1)
						{
							cb_hzMine.setChecked(true);
						}
						else
						{
							cb_mineHz.setChecked(true);
						}
					}
					dismissDialog();
					break;
				case 1:
					DtoResult dtoResult = (DtoResult) msg.obj;
					if (dtoResult.getCode().equals("000000"))
					{
					}
					dismissDialog();
					break;
				default:
					break;
			}
			// Every message reaches dismissDialog and handleErrorMsg here, including those posted
			// by sendErrorMsg.
			dismissDialog();
			handleErrorMsg(msg);
		};
	};
}
