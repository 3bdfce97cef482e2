/*
 * Settings screen that opens sub-pages for message reminders, online consultation, clinic extra
 * slots, account and binding settings, keeps a doctor-assistant switch in step with the server,
 * and logs the user out. Every server call runs on a new background thread and posts its result to
 * the single handler under a what-code: 0 for logout, 1 for loading the switch state, 2 for saving
 * it. A load fills dictionaryid, vaule and profileid, and the next save sends them back. A
 * successful save triggers a reload, so the switch shows the stored value. Logout can only start
 * from the confirmation dialog.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.LoginActivity;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dialog.Effectstype;
import com.dd.dds.android.clinic.dialog.NiftyDialogBuilder;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoProfile;
import com.dd.dds.android.clinic.view.OptionItemView;
import com.dd.dds.android.clinic.view.OverScrollView;

import java.util.List;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements OptionItemView.OnOptionCheckedChangeListener,
        OptionItemView.OnOptionClickListener {

    private OverScrollView mOverScrollView;
    private OverScrollView mOverScrollViews;
    private OptionItemView mOptionMessage, mOptionAssistant, mOptionConsult,
            mOptionApply, mOptionLogout, systemSetting, bindingSetting;
    /**
     * Key sent with both load and save. It starts at 2, is overwritten by the first loaded
     * profile, and is reset to 2 after each successful save, before the reload.
     */
    private long dictionaryid = 2;
    /**
     * Switch value sent on save: 1 when checked, 0 when not. A load also copies it from the first
     * profile, reading a null server value as 1.
     */
    private Short vaule;
    /**
     * Profile id taken from the first loaded profile. It stays 0 until a load succeeds, so a save
     * made before that sends 0.
     */
    private long profileid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setPageName("SettingActivity");
        // Registering with AppManager lets a successful logout close this screen through
        // finishAllActivity.
        AppManager.getAppManager().addActivity(this);
        setHeaderTitle("设置");
        initDialog();
        hideRightBtn();
        initViews();
        initEvents();
        // The load is asynchronous, so the switch keeps the default state from initEvents until
        // message 1 arrives and sets it again with the loaded state.
        getCheckState();

    }

    private void initViews() {
        mOverScrollView = (OverScrollView) findViewById(R.id.overscrollview);
        mOverScrollViews = (OverScrollView) findViewById(R.id.overscrollviews);
        mOptionMessage = (OptionItemView) findViewById(R.id.option_message);
        mOptionAssistant = (OptionItemView) findViewById(R.id.option_assistant);
        mOptionConsult = (OptionItemView) findViewById(R.id.option_consult);
        mOptionApply = (OptionItemView) findViewById(R.id.option_apply);
        systemSetting = (OptionItemView) findViewById(R.id.system_setting);
        bindingSetting = (OptionItemView) findViewById(R.id.binding_setting);
        mOptionLogout = (OptionItemView) findViewById(R.id.option_logout);
    }

    private void initEvents() {
        // 设置最大上下移动距离
        mOverScrollView.setScrollMaxHeight(AppContext.mScreenHeight);
        // 不可滑动
        mOverScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mOverScrollViews.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mOptionMessage.initType(OptionItemView.OptionStyle.ARROW, "消息提醒");
        mOptionAssistant.initType(OptionItemView.OptionStyle.SWITCH, "医生助手");
        // The switch has its own check-click callback instead of the option click listener. Every
        // tap saves at once, mapping checked to 1 and unchecked to 0.
        mOptionAssistant.setmOnCheckClickListener(new OptionItemView.OnCheckClickListener() {

            @Override
            public void onCheckClick(View view, int id) {
                if (id == R.id.option_assistant) {
                    if (((CheckBox) view).isChecked()) {
                        vaule = 1;
                    } else {
                        vaule = 0;
                    }
                    changeState();
                }
            }
        });
        mOptionConsult.initType(OptionItemView.OptionStyle.ARROW, "在线咨询");
        mOptionApply.initType(OptionItemView.OptionStyle.ARROW, "门诊加号");
        systemSetting.initType(OptionItemView.OptionStyle.ARROW, "账号设置");
        bindingSetting.initType(OptionItemView.OptionStyle.ARROW, "绑定设置");
        mOptionLogout.initType(OptionItemView.OptionStyle.IMAGE, "退出登录");
        ((TextView) mOptionLogout.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.red));

        // onOptionClick handles these six rows. The switch row is not registered here.
        mOptionMessage.setOnOptionClickListener(this);
        mOptionConsult.setOnOptionClickListener(this);
        mOptionApply.setOnOptionClickListener(this);
        systemSetting.setOnOptionClickListener(this);
        mOptionLogout.setOnOptionClickListener(this);
        bindingSetting.setOnOptionClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        switch (item.getItemId()) {
            // The action bar home button just closes this screen.
            case android.R.id.home:
                finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    @Override
    public void onOptionCheckedChanged(int id, boolean isChecked) {
    }

    @Override
    public void onOptionClick(int id) {
        // 根据id进行跳转

        switch (id) {
            case R.id.option_message:
                Intent intentMsg = new Intent(SettingActivity.this, MsgRemindActivity.class);
                startActivity(intentMsg);
                break;
            case R.id.option_consult:
                Intent intentConsult = new Intent(SettingActivity.this, ConsultActivity.class);
                startActivity(intentConsult);
                break;
            // Clinic extra slots reuse ConsultActivity and are told apart by the extra mzjh set to
            // 1.
            case R.id.option_apply:
                Intent intentMzjh = new Intent(SettingActivity.this, ConsultActivity.class);
                intentMzjh.putExtra("mzjh", 1);
                startActivity(intentMzjh);
                break;
            case R.id.system_setting:
                Intent intent = new Intent(this, AccountSetActivity.class);
                startActivity(intent);

                break;
            case R.id.binding_setting:
                Intent intentBind = new Intent(SettingActivity.this, BindingSetActiy.class);
                startActivity(intentBind);
                break;
            // Logout first asks for confirmation, and dialogShow calls logout only when the first
            // button is pressed.
            case R.id.option_logout:
                dialogShow();

                break;
        }
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The network call runs off the main thread. Its result, or its exception through
        // sendErrorMsg, goes to handler, which does the UI work.
        new Thread() {

            public void run() {
                AppContext ac = getAppContext();
                try {
                    DtoResult dtoResult = ac.logout();
                    Message msg = handler.obtainMessage(0);
                    msg.obj = dtoResult;
                    msg.sendToTarget();

                } catch (AppException e) {
                    sendErrorMsg(handler, e);
                }
            }
        }.start();
    }

    /**
     * 修改状态
     */
    private void changeState() {
        // Shows the progress dialog. handleMessage dismisses it after the reply is handled.
        showDialog();
        new Thread() {

            public void run() {
                AppContext ac = getAppContext();
                try {
                    // Sends the last loaded dictionaryid and profileid together with the value the
                    // switch just set.
                    DtoResult dtoResult = ac.changeState(dictionaryid, vaule, profileid);
                    Message msg = handler.obtainMessage(2);
                    msg.obj = dtoResult;
                    msg.sendToTarget();

                } catch (AppException e) {
                    sendErrorMsg(handler, e);
                }
            }
        }.start();
    }

    /**
     * 获取状态
     */
    private void getCheckState() {
        showDialog();
        new Thread() {

            public void run() {
                AppContext ac = getAppContext();
                try {
                    // Queries profiles for dictionaryid. On the first call that is 2; after a load
                    // it is whatever the first profile carried.
                    List<VoProfile> profiles = ac.getCheckState(dictionaryid);
                    Message msg = handler.obtainMessage(1);
                    msg.obj = profiles;
                    msg.sendToTarget();

                } catch (AppException e) {
                    sendErrorMsg(handler, e);
                }
            }
        }.start();
    }

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    DtoResult dtoResult = (DtoResult) msg.obj;
                    // Only the code "000000" counts as success. Any other code shows a toast and
                    // leaves the user logged in.
                    if (dtoResult.getCode().equals("000000")) {
                        JPushInterface.stopPush(getApplicationContext());
                        // Resets the stored user id to 0 and records the logout count before
                        // opening LoginActivity with the FromSettingActivity extra.
                        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
                        sp.edit().putLong("userid", 0).commit();
                        AppContext.getInstance().setLogoutCount(1);
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        intent.putExtra("FromSettingActivity", 1);
                        startActivity(intent);
                        // Runs after startActivity, so the login screen is already launching when
                        // every activity registered with AppManager is finished, this one
                        // included.
                        AppManager.getAppManager().finishAllActivity();
                    } else {
                        UIHelper.ToastMessage(SettingActivity.this, "登出失败");
                    }
                    break;
                case 1:
                    List<VoProfile> profiles = (List<VoProfile>) (msg.obj);
                    // An empty list leaves the switch and the three fields unchanged.
                    if (profiles.size() > 0) {
                        for (int i = 0; i < profiles.size(); i++) {

                            // Only the first profile is applied; later entries are skipped.
                            if (i == 0) {
                                boolean checked;
                                // A null value counts as on. Null or 1 checks the switch, while 0
                                // or 2 leaves it unchecked. vaule then holds 1, 1, 0 or 2 for
                                // those four cases.
                                if (profiles.get(i).getValue() == null || profiles.get(i).getValue() == 1) {
                                    checked = true;
                                } else {
                                    checked = false;
                                }
                                dictionaryid = profiles.get(i).getDictionaryid();
                                vaule = profiles.get(i).getValue() == null ? (short) 1 : profiles.get(i).getValue().shortValue();
                                profileid = profiles.get(i).getProfileid();
                                // Sets up the switch again with its style, title and the loaded
                                // checked state.
                                mOptionAssistant.initType(OptionItemView.OptionStyle.SWITCH, "医生助手", checked);
                            }
                        }

                    }
                    break;
                case 2:
                    DtoResult dtoResult2 = (DtoResult) msg.obj;
                    if (dtoResult2.getCode().equals("000000")) {
                        // After a successful save the key goes back to 2 and the state reloads, so
                        // the switch and the three fields match the server. A failed save leaves
                        // the switch as the user set it.
                        dictionaryid = 2;
                        getCheckState();
                    }
                    break;
            }
            // Runs after every message, whichever case matched, so the progress dialog shown
            // before a request is dismissed when its reply arrives.
            dismissDialog();
            handleErrorMsg(msg);
        }
    };

    public void dialogShow() {

        // Confirmation dialog: the first button logs out and closes it, the second only closes it,
        // and a touch outside also cancels it.
        final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
        Effectstype effect = Effectstype.Fliph;
        dialogBuilder.withTitle("确定退出?")
                .withDividerColor("#11000000")
                .withMessageColor("#FFFFFF")
                .withIcon(getResources().getDrawable(R.drawable.icon))
                .isCancelableOnTouchOutside(true)
                .withDuration(700)
                .withEffect(effect)
                .withButton1Text("确定")
                .withButton2Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // logout only starts the background request, so the dialog closes right
                        // away while the result is still pending.
                        logout();
                        dialogBuilder.dismiss();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }
}
