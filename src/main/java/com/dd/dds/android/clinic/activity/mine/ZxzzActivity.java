/*
 * Online consultation screen that fetches the doctor's service offers once when it is created and
 * fills two rows of text, one normal and one VIP. getZxzz runs the request on a background thread
 * and posts the list, or an error, to the handler. The handler updates the views on the main
 * thread and then dismisses the progress dialog shown before the request.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.dto.VoShelf;

import java.util.List;

/***
 * 在线坐诊
 *
 *
 */
public class ZxzzActivity extends BaseActivity {

    private TextView tv_money, tv_moneys, tv_normalCount, tv_vipCount, tv_normal, tv_vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxzz);
        AppManager.getAppManager().addActivity(this);
        setHeaderTitle("在线坐诊");
        hideRightBtn();
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_moneys = (TextView) findViewById(R.id.tv_moneys);
        tv_normalCount = (TextView) findViewById(R.id.tv_noramlcount);
        tv_vipCount = (TextView) findViewById(R.id.tv_vipcount);
        tv_normal = (TextView) findViewById(R.id.tv_normal);
        tv_vip = (TextView) findViewById(R.id.tv_vip);
        // The view lookups above must finish before this call, because the handler writes into
        // these fields.
        getZxzz();
    }

    /**
     * 查询在线坐诊
     */
    private void getZxzz() {
        showDialog();
        new Thread() {

            public void run() {
                AppContext ac = getAppContext();
                try {
                    List<VoShelf> result = ac.getZxzz();
                    Message msg = handler.obtainMessage(0);
                    msg.obj = result;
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
                    List<VoShelf> result = (List<VoShelf>) msg.obj;
                    // Rows are chosen by goods id: 1000 fills the normal row, 1001 fills the VIP
                    // row, and any other id is ignored. If an id appears twice, the later entry
                    // wins. For example, price 30, remain 5 and total 10 give "30元/次" and
                    // "5次/10次".
                    for (VoShelf voShelf : result) {
                        if (voShelf.getGoodsid() == 1000) {
                            tv_normal.setText(voShelf.getGoodsname());
                            tv_money.setText(voShelf.getPrice() + "元/次");
                            tv_normalCount.setText(voShelf.getRemain() + "次/" + voShelf.getTotal() + "次");
                        } else if (voShelf.getGoodsid() == 1001) {
                            tv_vip.setText(voShelf.getGoodsname());
                            tv_moneys.setText(voShelf.getPrice() + "元/次");
                            tv_vipCount.setText(voShelf.getRemain() + "次/" + voShelf.getTotal() + "次");
                        }
                    }
                    break;

            }
            // Runs after every message, so the dialog closes once the reply arrives. An empty list
            // leaves the layout's own text in place.
            dismissDialog();
            handleErrorMsg(msg);
        }
    };
}
