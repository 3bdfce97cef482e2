/*
 * Edits one text value and hands it back to the caller through setResult; the nickName intent
 * extra picks which value it is. The modes are account name, remark, or personal name, and a
 * remark can instead be saved as qualification when frombasicactiy is 1. onCreate sets the title,
 * a length limit and, for nickName 1, a restricted key set; a TextWatcher keeps the trimmed text
 * in userName and shows a clear button. onRefresh validates the text for the mode and either
 * starts a background call or, for nickName 3, returns the name at once. updateDocdorInformation
 * replies as message 0 and postRemark as message 1; the handler builds the result Intent, updates
 * preferences and finishes.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.activity.chat.ParkAppBus;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.eventbusentity.EditNameToContactFrag;
import com.dd.dds.android.clinic.view.ViewFinder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改名字
 * 
 * @ClassName: EditNameAcity
 */
public class EditNameAcity extends BaseActivity
{

    private EditText et_name;
    /**
     * Trimmed text kept by the TextWatcher; onRefresh overwrites it untrimmed before postRemark,
     * and message 1 returns it as extra bz.
     */
    private String userName = "";
    /**
     * onRefresh sets only one of accountname, name and qualification per mode, and
     * updateDocdorInformation sends all three, so the others stay empty strings.
     */
    private String accountname = "";
    private String name = "";
    /**
     * 1 routes a remark edit (nickName 2) to updateDocdorInformation as qualification instead of
     * postRemark.
     */
    private int frombasicactiy;
    private String qualification = "";
    SharedPreferences preferences;
    /**
     * Mode from the intent. 1 is account name and 2 is remark. 3 is a name returned without a
     * server call. Any other value (-1 when absent) is a name saved through
     * updateDocdorInformation.
     */
    private int nickName;
    private String userId;
    private String nickNameValue;
    private ImageButton mClear;
    /**
     * -1 when the extra is absent; postRemark sends it with the remark.
     */
    private long patientattentionid;
    private String nameValue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_name);
        setPageName("EditNameAcity");
        // Allowed characters for the account name mode, used as the DigitsKeyListener key set.
        String numberChars = getResources().getString(R.string.nochinses);
        frombasicactiy = getIntent().getIntExtra("frombasicactiy", -1);
        nickName = getIntent().getIntExtra("nickName", -1);
        preferences = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        patientattentionid = getIntent().getLongExtra("patientattentionid", -1);
        if (nickName == 1)
        {
            setHeaderTitle("用户名");
        }
        else if (nickName == 2)
        {
            setHeaderTitle("备注");
        }
        else if (nickName == 3)
        {
            setHeaderTitle("姓名");
        }
        else
        {
            setHeaderTitle("姓名");
        }
        // Null when the extra is absent, in which case the field starts empty.
        nameValue = getIntent().getStringExtra("namevalue");
        final ViewFinder finder = new ViewFinder(this);
        et_name = finder.find(R.id.userName);
        if (nameValue != null)
        {
            et_name.setText(nameValue);
        }
        if (nickName == 1)
        {
            setHeaderTitle("用户名");
            // Account name: at most 20 characters typed, and only keys from numberChars are
            // accepted.
            et_name.setFilters(new InputFilter[] { new LengthFilter(20) });
            et_name.setKeyListener(DigitsKeyListener.getInstance(numberChars));
        }
        else if (nickName == 2)
        {
            setHeaderTitle("备注");
            // The remaining modes stop typing beyond 12 characters.
            et_name.setFilters(new InputFilter[] { new LengthFilter(12) });
        }
        else if (nickName == 3)
        {
            setHeaderTitle("姓名");
            et_name.setFilters(new InputFilter[] { new LengthFilter(12) });
        }
        else
        {
            setHeaderTitle("姓名");
            et_name.setFilters(new InputFilter[] { new LengthFilter(12) });
        }
        mClear = finder.find(R.id.clearName);
        et_name.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // userName keeps the trimmed text, and the cursor stays after the change.
                String str = et_name.getText().toString().trim();
                int length = str.length();
                if (length > 0)
                {
                    mClear.setVisibility(View.VISIBLE);
                    userName = et_name.getText().toString().trim();
                    // The cursor goes to start + count; e.g. pasting 3 characters at index 2 puts
                    // it at 5.
                    et_name.setSelection(start + count);
                    // Earlier hide tasks are not removed, so the button hides 5 seconds after the
                    // first of a run of edits and may reappear on the next edit.
                    mClear.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mClear.setVisibility(View.INVISIBLE);
                        }
                    }, 5000);

                }
                else
                {
                    mClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        mClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing fires onTextChanged with empty text, which hides the button.
                et_name.setText("");
            }
        });
    }

    /**
     * @Title: updateDocdorInformation
     */
    private void updateDocdorInformation()
    {
        new Thread()
        {
            public void run()
            {
                AppContext ac = getAppContext();
                try
                {
                    // Sends the stored strings with a fixed Short of -1 and empty strings in the
                    // other slots; the reply goes to the handler as message 0 in every mode.
                    DtoResult rs = ac.updateDocdorInformation(accountname, name, Short.valueOf("-1"), "", qualification,
                            "");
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

    /**
     * 添加备注
     */
    private void postRemark()
    {
        new Thread()
        {
            public void run()
            {
                AppContext ac = getAppContext();
                try
                {
                    // Sends userName for the contact patientattentionid; the reply arrives as
                    // message 1.
                    DtoResult dtoResult = ac.postRemark(patientattentionid, userName);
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

    /**
     * Validates the field for the current mode and starts the matching save; a failed check only
     * shows a toast and leaves the screen open.
     */
    @Override
    public void onRefresh(View view)
    {
        if (nickName == 2)
        {
            // Remark: up to 12 characters, any content.
            if (et_name.getText().toString().length() > 12)
            {
                UIHelper.ToastMessage(this, "长度应小于12");
            }
            else
            {
                if (frombasicactiy==1) {
                    qualification = et_name.getText().toString();
                    updateDocdorInformation();
                } else {
                    userName = et_name.getText().toString();
                    postRemark();
                }
            }
        }
        else if (nickName == 1)
        {
            // Account name must be 6 to 20 characters and match ^[a-zA-Z0-9]+$; e.g. abc123
            // passes, abc fails on length and ab_123 on the pattern.
            if (et_name.getText().toString().length() < 6 || et_name.getText().toString().length() > 20)
            {
                UIHelper.ToastMessage(this, "长度在6-20之间");
            }
            else
            {
                if (!(et_name.getText().toString().matches("^[a-zA-Z0-9]+$")))
                {
                    UIHelper.ToastMessage(this, "只能输入英文和数字");
                }
                else
                {
                    accountname = et_name.getText().toString();
                    updateDocdorInformation();
                }
            }
        }
        else
        {
            String target = et_name.getText().toString();
            String regex = "^[a-zA-Z\u4e00-\u9fa5]+$";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(target);
            // Length is checked before the pattern, so an empty field gets this toast rather than
            // the pattern one.
            if (et_name.getText().toString().length() > 12 || et_name.getText().toString().length() < 1)
            {
                UIHelper.ToastMessage(this, "姓名最少为1位");
            }
            else
            {
                if (!m.matches())
                {
                    UIHelper.ToastMessage(this, "只能输入中英文");
                }
                else
                {
                    name = et_name.getText().toString();
                    // nickName 3 returns the name with result 15 and saves it under preference key
                    // name with no server call; other modes send it through
                    // updateDocdorInformation.
                    if (nickName != 3)
                    {
                        updateDocdorInformation();
                    }
                    else
                    {
                        Intent intent = new Intent();
                        intent.putExtra("userName", et_name.getText().toString());
                        preferences.edit().putString("name", et_name.getText().toString()).commit();
                        setResult(15, intent);
                        this.finish();
                    }

                }
            }
        }
    }

    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    DtoResult _rs = (DtoResult) msg.obj;
                    // The code string is parsed as an int; below 20000 takes the result path,
                    // otherwise the server's result text is shown and the screen stays open.
                    if (Integer.valueOf(_rs.getCode().toString()) < 20000)
                    {
                        Intent intent = new Intent();

                        // Result code and extra tell the caller what changed: 16 with nickName, 17
                        // with remark, 15 with userName. Modes 1 and the name path also write to
                        // user_info.
                        if (nickName == 1)
                        {
                            intent.putExtra("nickName", et_name.getText().toString());
                            preferences.edit().putString("username", et_name.getText().toString()).commit();
                            setResult(16, intent);
                        }
                        else if (nickName == 2)
                        {
                            intent.putExtra("remark", et_name.getText().toString());
                            setResult(17, intent);
                        }
                        else
                        {
                            intent.putExtra("userName", et_name.getText().toString());
                            preferences.edit().putString("name", et_name.getText().toString()).commit();
                            setResult(15, intent);
                        }

                        EditNameAcity.this.finish();
                        // The toast uses the application context, so it can still show after
                        // finish.
                        UIHelper.ToastMessage(getApplicationContext(), "恭贺您,修改成功!!!");
                    }
                    else
                    {
                        UIHelper.ToastMessage(getApplicationContext(), _rs.getResult().toString());
                    }
                    break;
                case 1:
                    DtoResult _DtoResult = (DtoResult) msg.obj;
                    // Only an exact code match posts EditNameToContactFrag on ParkAppBus.main and
                    // returns bz with result 12; any other reply leaves the screen open with no
                    // message.
                    if (_DtoResult.getCode().equals("000000"))
                    {
                        EditNameToContactFrag backFlag = new EditNameToContactFrag();
                        backFlag.setCallBack(true);
                        ParkAppBus.main.post(backFlag);
                        Intent intent = new Intent();

                        intent.putExtra("bz", userName);
                        setResult(12, intent);
                        EditNameAcity.this.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
