/*
 * Edits an existing medical record: it fills the form from the record passed in the launching
 * Intent and lets the user change the text fields, the visit date and the attached pictures, then
 * submits everything. Pictures live in two lists that are matched by file name. piclist holds the
 * local paths the grid shows. feedBackUrl holds the type id and server path pairs sent on submit.
 * Network work runs on plain threads, each of which posts a Message to handlers with a what code
 * from 0 to 3, and the handler does all UI updates. A new picture is taken or picked, compressed,
 * stored locally, shown at once and uploaded; its server path is only recorded when the upload
 * reply arrives.
 */
package com.dd.dds.android.clinic.activity.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.adapter.HealthFilePicAdapter;
import com.dd.dds.android.clinic.commons.ImageUtils;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.VoDictionary;
import com.dd.dds.android.clinic.dto.VoDossier;
import com.dd.dds.android.clinic.dto.VoDossierphoto;
import com.dd.dds.android.clinic.entity.PathAndTypeEntity;
import com.dd.dds.android.clinic.utils.DateUtil;
import com.dd.dds.android.clinic.utils.PhotoUtil;
import com.dd.dds.android.clinic.utils.tupianchuli;
import com.dd.dds.android.clinic.view.MySpinner1;
import com.dd.dds.android.clinic.view.ViewFinder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 修改档案页面
 */

public class UpdateDossierActity extends BaseActivity {

    private EditText et_num; // 病历号/体检号
    private EditText et_selectdata; // 就诊时间
    private EditText et_zd; // 诊断
    private EditText et_bls; // 病理书
    private int mYear; // 初始年
    /**
     * Zero-based like Calendar.MONTH (0 is January); initViewData subtracts 1 from the stored
     * month text to get it.
     */
    private int mMonth; // 月
    private int mDay; // 日
    /**
     * The three choice fields hold the picker's raw values, month also zero-based, and keep them
     * even when the date is rejected.
     */
    private int mYearChoice; //选择时间年
    private int mMonthChoice; // 月
    private int mDayChoice; // 日

    /**
     * Snapshots of the form taken in onRefresh just before postHealFile starts its thread, which
     * reads them off the main thread.
     */
    private String selectData = "";
    private String num = "";
    private String zd = "";
    private String bls = "";
    private GridView gridView;
    /**
     * Local file paths in grid order; a click position indexes this list directly when a picture
     * is deleted.
     */
    private ArrayList<String> piclist= new ArrayList<String>();
    private HealthFilePicAdapter  filePicAdapter;
    /**
     * Delete mode, flipped by a long press; while true, a tap on a picture removes it.
     */
    private boolean isallchoose = false;

    /**
     * 图片类别的spinner
     */
    MySpinner1<VoDictionary> mySpinner;
    private long patientionId;
    private long dossierId;
    /**
     * Dictionary id of the last picture type chosen; read when an upload reply arrives, so each
     * server path is paired with the type current at that moment, and with 0 if none was chosen
     * yet.
     */
    public long picTypeId;
    /**
     * Target path for the camera shot, set before the camera starts and read back under request
     * code 1.
     */
    private String picfile = "";
    /**
     * Pairs sent on submit: existing photos are seeded from the record, new ones are appended
     * after a successful upload, and deleted ones are removed by file name.
     */
    private List<PathAndTypeEntity> feedBackUrl = new ArrayList<PathAndTypeEntity>();
    /**
     * Backs the type spinner; the spinner's selected index is looked up in this list.
     */
    List<VoDictionary> dictionaries = new ArrayList<VoDictionary>();
    /**
     * The record's date as formatted by DateUtil; initViewData splits it on "-" and expects year,
     * month, day in that order.
     */
    private String dialogTime = "";
    private VoDossier  dossier;
    private String File_Cur;
    /**
     * Optional picture path from the caller, added to the grid and uploaded as soon as the screen
     * opens.
     */
    private String localpicurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_healfile);
        setPageName("UpdateDossierActity");
        initDialog();
        AppManager.getAppManager().addActivity(this);
        ViewFinder finder = new ViewFinder(this);
        mySpinner = new MySpinner1<VoDictionary>(this);
        File_Cur = AppContext.IMAGE_PATH;
        et_bls = (EditText) finder.find(R.id.et_bls);
        et_num = (EditText) finder.find(R.id.et_num);
        et_selectdata = (EditText) finder.find(R.id.et_selectdata);
        et_zd = (EditText) finder.find(R.id.et_zd);
        gridView = (GridView) finder.find(R.id.gridview);
        System.out.println(picTypeId);
        // -1 when the caller did not pass a patient id.
        patientionId = getIntent().getLongExtra("patientionId",-1L);
        filePicAdapter = new HealthFilePicAdapter(this);
        dossier = (VoDossier)getIntent().getSerializableExtra("dossier");
        // The record must be present: its id is read here, before the null check below.
        dossierId = dossier.getDossierid();
        if(dossier!=null){
            // Also stored in dialogTime so the date picker opens on the record's date.
            dialogTime = DateUtil.formatTimeOfDossier(dossier.getDiagnosisdate().getTime());
            et_selectdata.setText(DateUtil.formatTimeOfDossier(dossier.getDiagnosisdate().getTime()));
            et_num.setText(dossier.getPatientidno());
            et_zd.setText(dossier.getDiagnose());
            et_bls.setText(dossier.getComment());
            List<VoDossierphoto>  imgUrl = dossier.getImg();
            // For each existing photo the pair goes into feedBackUrl, so a submit keeps it even if
            // it is never shown. The name is cut from the last slash inclusive, so "x/y/c.jpg"
            // gives "/c.jpg", which is looked up under File_Cur. A cached file joins the grid at
            // once; a missing one is fetched from the upload base URL plus the stored path, and it
            // is added only when the download finishes, so grid order can differ from the record's
            // order.
            if(imgUrl!=null&&imgUrl.size()>0){
                for (VoDossierphoto url : imgUrl) {
                    PathAndTypeEntity andTypeEntity = new PathAndTypeEntity(url.getDictionaryid(),url.getPath());
                    feedBackUrl.add(andTypeEntity);
                    String path = url.getPath().substring(url.getPath().lastIndexOf("/"), url.getPath().length());
                    File file = new File(File_Cur+path);
                    if (!file.exists()) {
                        System.out.println(1111);
                        downLoadPic(AppContext.getInstance().getUploadfilepic()+url.getPath(),path);
                    } else {
                        piclist.add(file.toString());
                    }
                }
            }
        }

        localpicurl = getIntent().getStringExtra("localpicurl");
        if(localpicurl!=null && localpicurl.startsWith("file://")){
            localpicurl = localpicurl.substring(7+1,localpicurl.length());
            piclist.add(localpicurl);
        }else if(localpicurl!=null){
            piclist.add(localpicurl);
        }
        // The grid starts out of delete mode, matching isallchoose's initial false; setAllChoose
        // later passes the mode through the same createImgView call.
        filePicAdapter.setImagePaths(piclist);
        filePicAdapter.createImgView(false);
        gridView.setAdapter(filePicAdapter);
        // A long press on any picture except the add tile flips delete mode and redraws. Returning
        // true consumes the press so no click follows it; on the add tile false is returned and
        // the normal click runs.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // 65656 为添加图片项
                if (view.getId() != HealthFilePicAdapter.defaultImgID) {
                    if (isallchoose) {
                        setAllChoose(false);
                        isallchoose = false;
                    } else {
                        setAllChoose(true);
                        isallchoose = true;
                    }
                    return true;
                }

                return false;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View views, int position,
                    long id) {

                // The add tile opens the picture-type spinner first. It uses the list cached in
                // AppContext when that list is non-empty; otherwise it fetches the list, and
                // handler case 2 shows the spinner when it arrives.
                if (views.getId() == HealthFilePicAdapter.defaultImgID) {
                    if(AppContext.getInstance().getDictionList().size()>0){
                        dictionaries = AppContext.getInstance().getDictionList();
                        mySpinner.setData(dictionaries);
                        mySpinner.setTitle("图片类型");
                        mySpinner.show();
                    }else{
                        getDossierPicType();
                    }
                    // The listener is replaced on every tap of the add tile. The chosen type id is
                    // written both here and to AddHealthFileActity's static field before the
                    // camera or gallery choice is offered.
                    mySpinner.setOnItemSelected(new MySpinner1.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,  int index,
                                long itemId) {
                            long ids = dictionaries.get(index).getDictionaryid();
                            AddHealthFileActity.picTypeId = ids;
                            picTypeId = ids;
                            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDossierActity.this);
                            builder.setItems(R.array.user_info_img_selector, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    // Item 0 starts the camera with EXTRA_OUTPUT pointing at a
                                    // fresh name in File_Cur, so the shot lands at picfile.
                                    // Request code 1 routes the result to case 1 of
                                    // onActivityResult. A failure, such as an unusable storage
                                    // path, only shows a toast.
                                    if (item == 0) {
                                        try {
                                            String filename = PhotoUtil.file_name()+".jpg";
                                            picfile = File_Cur+File.separator+ filename;
                                            Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            File f = new File(File_Cur, filename);
                                            Uri u = Uri.fromFile(f);
                                            intents.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                                            intents.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                            startActivityForResult(intents, 1);
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                            Toast.makeText(UpdateDossierActity.this, "请检查SD卡", Toast.LENGTH_LONG).show();
                                        }
                                    } else if (item == 1) {
                                        PhotoUtil.selectPhoto(UpdateDossierActity.this);
                                    }
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.setCanceledOnTouchOutside(true);
                            alert.show();
                        }
                    });
                } else {
                // Leaving delete mode when the last picture goes means the next tap of the add
                // tile behaves normally.
                if (isallchoose) {
                    if(piclist.size()==1){
                        isallchoose = false;
                    }
                    String  delfile = piclist.get(position);
                    // Matching uses only the part after the last slash, so a local "/sd/img/c.jpg"
                    // removes a feedBackUrl entry whose path is "up/7/c.jpg".
                    for(int i = 0;i<feedBackUrl.size();i++){
                        String pathName = delfile.substring(delfile.lastIndexOf("/") + 1, delfile.length());
                        String path =  feedBackUrl.get(i).getPath().substring(feedBackUrl.get(i).getPath().lastIndexOf("/") + 1, feedBackUrl.get(i).getPath().length());
                        if(pathName.equals(path)){
                            feedBackUrl.remove(i);
                        }
                    }
                    // The local copy is deleted as well, so reopening the record downloads any
                    // remaining photos that are not cached again.
                    piclist.remove(position);
                    deleteFiles(delfile);
                    setAllChoose(isallchoose);
                    } else {
                        // Outside delete mode a tap on a picture does nothing.
                        return;
                    }
                }
            }
        });

        et_selectdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on mYear/mMonth/mDay, which initViewData sets at the end of onCreate,
                // before any tap can happen.
                Dialog dialog = new DatePickerDialog(UpdateDossierActity.this,mDateSetListener, mYear, mMonth,mDay);
                dialog.show();
            }
        });
        // Must run after dialogTime is set above, or the picker would open on today instead of the
        // record's date.
        initViewData();
        if(localpicurl!=null){
            // Uploaded straight away; the reply pairs it with picTypeId, which is still 0 unless a
            // type was chosen before the reply arrives.
            postPic(localpicurl);
        }
    }

    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Gallery result: the URI is resolved to a file path through the MediaStore DATA
                // column. Without a cursor, the URI's own path is used if that file exists. A null
                // path, or the text "null", shows the not-found toast and stops.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    // 照片的原始资源地址
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String imgPath = "";
                        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
                        // 显示没找到照片的提示
                        String notFoundMsg = getResources().getString(R.string.cant_find_pictures);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            // 文件路径
                            imgPath = (columnIndex >= 0 && cursor.moveToFirst()) ? cursor.getString(columnIndex) : null;
                            if (imgPath != null && cursor.getColumnCount() > 2) {
                                cursor.getString(2);
                            }
                            cursor.close();
                            if ((imgPath == null) || (imgPath.equals("null"))) {
                                Toast toast = Toast.makeText(this, notFoundMsg, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                        } else {
                            File file = new File(selectedImage.getPath());
                            if (!file.exists()) {
                                Toast toast = Toast.makeText(this, notFoundMsg, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }
                            imgPath = file.getPath();
                        }
                        String ssppic="";
                        try {
                            // The gallery file is never changed. It is decoded, shrunk by
                            // tupianchuli.comp and written as a JPEG at quality 100 to a new name
                            // in IMAGE_PATH, and the folder is created if it is missing. Any
                            // exception shows a toast and returns before the path is added.
                            ssppic = AppContext.IMAGE_PATH + File.separator
                                    + PhotoUtil.file_name() + ".jpg";
                            Bitmap bitmap = ImageUtils.getBitmapByPath(imgPath);
                            Bitmap bm = tupianchuli.comp(bitmap);
                            File picFile = new File(AppContext.IMAGE_PATH);
                            if (!picFile.exists()) {
                                picFile.mkdirs();
                            }
                            File myCaptureFile = new File(ssppic);
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                                    myCaptureFile));
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();
                            if (bm != null) {
                                bm.recycle();
                            }
                        } catch (Exception ex) {
                        	ex.printStackTrace();
                        	Toast.makeText(this, notFoundMsg, Toast.LENGTH_SHORT).show();
                        	return;
                        }
                        // Only a successfully written copy reaches the grid and the upload. The
                        // redraw uses non-delete mode, but the isallchoose field itself is left as
                        // it was.
                        piclist.add(ssppic);
                        setAllChoose(false);
                        postPic(ssppic);
                    }
                }

                break;
            case 1: {
                // Camera result: the captured file is replaced in place by its compressed version,
                // then shown and uploaded like a gallery pick.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Bitmap bitmap = ImageUtils.getBitmapByPath(picfile);
                        Bitmap bm = tupianchuli.comp(bitmap);
                        File myCaptureFile = new File(picfile);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                                myCaptureFile));
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                        if (bm != null) {
                            bm.recycle();
                        }
                    } catch (Exception ex) {
                    	ex.printStackTrace();
                    	Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT).show();
                    	return;
                    }
                    piclist.add(picfile);
                    setAllChoose(false);
                    postPic(picfile);
                }
            }
                break;
            default:
                break;
        }
    }

    /**
     * Directories and missing paths are left alone; the result of delete is not checked.
     */
    private void deleteFiles(String filepath) {
        File flFile = new File(filepath);
        if(flFile.isDirectory()){
            return;
        }
        if (flFile.exists()) {
            flFile.delete();
        }
    }

    /**
     * The parameter shadows the field. The list is passed in again and the grid redrawn, so a
     * change to piclist is only shown after a call here or in handler case 3.
     */
    private void setAllChoose(boolean isallchoose) {
        filePicAdapter.setImagePaths(piclist);
        filePicAdapter.createImgView(isallchoose);
        filePicAdapter.notifyDataSetChanged();
    }

    /**
     * A non-empty dialogTime such as "Y-3-5" yields month index 2 and day 5; an empty or null
     * value falls back to today.
     */
    public void initViewData() {
        final Calendar c = Calendar.getInstance();
        if (dialogTime == null
                || dialogTime.equals("")) {
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
        } else {
            mYear = Integer.valueOf(dialogTime.split("-")[0]);
            mMonth = Integer.valueOf(dialogTime.split("-")[1]) - 1;
            mDay = Integer.valueOf(dialogTime.split("-")[2]);
        }

    }

    /**
     * 时间
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYearChoice = year;
            mMonthChoice = monthOfYear;
            mDayChoice = dayOfMonth;
            // A chosen date is accepted only when it is on or before today. The fields mYear/mMonth/
            // mDay only seed the picker with the dossier's date, so they are shadowed here.
            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR), mMonth = c.get(Calendar.MONTH), mDay = c.get(Calendar.DAY_OF_MONTH);
            // The check is year, then month, then day; adding 1 to both months changes nothing.
            // For example, with today's month index 4, picking index 5 in the same year gives the
            // toast and leaves the field unchanged.
            if (mYear > mYearChoice) {
                updateDateDisplay();
            } else if (mYear == mYearChoice) {
                if (mMonth + 1 > mMonthChoice + 1) {
                    updateDateDisplay();
                } else if (mMonth + 1 == mMonthChoice + 1) {
                    if (mDay > mDayChoice || mDay == mDayChoice) {
                        updateDateDisplay();
                    } else {
                        Toast.makeText(UpdateDossierActity.this, "选择时间不能大于当前时间", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UpdateDossierActity.this, "选择时间不能大于当前时间", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(UpdateDossierActity.this, "选择时间不能大于当前时间", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Builds year-month-day with two-digit padding. A choice with month index 2 and day 7 gives
     * "-03-07" after the year. onRefresh reads this text back and DateUtil.stringToTimestamp
     * converts it for the server.
     */
    private void updateDateDisplay() {
        et_selectdata.setText(new StringBuilder()
                .append(mYearChoice)
                .append("-")
                .append((mMonthChoice + 1) < 10 ? "0" + (mMonthChoice + 1) : (mMonthChoice + 1)).append("-")
                .append((mDayChoice < 10) ? "0" + mDayChoice : mDayChoice));
    }

    /**
     * Same format as updateDateDisplay, but built from the picker's starting fields instead of the
     * user's choice.
     */
    private void updateDateDisplayInit() {
        et_selectdata.setText(new StringBuilder()
                .append(mYear)
                .append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
    }

    @Override
    public void onRefresh(View view) {
    	// The record number may be empty or letters and digits only; anything else is refused
    	// before the other fields are read.
    	num = et_num.getText().toString();
		Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");
		Matcher m = p.matcher(num);
		boolean bl = "".equals(num)||m.matches();
		if(!bl){
			Toast.makeText(this, "只能数字和字母", Toast.LENGTH_SHORT).show();
			return;
		}
		selectData = et_selectdata.getText().toString();
		zd = et_zd.getText().toString();
		bls = et_bls.getText().toString();
        // Date, diagnosis and report are required; the record number is not.
        if (selectData.equals("") || zd.equals("") || bls.equals("")) {
            UIHelper.ToastMessage(this, "请填写完整");
        } else {
            postHealFile();
        }
    }

    /**
     * 修改档案信息页面数据提交
     */
    private void postHealFile() {
        // Runs in the background and replies with what 0. feedBackUrl is sent as it stands at that
        // moment: kept existing photos plus finished uploads, but not uploads whose reply has not
        // yet arrived.
        showDialog();
        new Thread() {
            @Override
            public void run() {
                AppContext ac = getAppContext();
                try {
                    DtoResult dtoResult = ac.postHealFile(patientionId,dossierId,DateUtil.stringToTimestamp(selectData),num,zd,bls,feedBackUrl, 1);
                    Message msg = handlers.obtainMessage(0);
                    msg.obj = dtoResult;
                    msg.sendToTarget();
                } catch (AppException ex) {
                    sendErrorMsg(handlers, ex);
                }
            }
        }.start();
    }

    /**
     * 修改档案图片上传
     */
    private void postPic(final String filePath) {
        // Replies with what 1; the server path in the result is recorded in case 1.
        showDialog();
        new Thread() {
            @Override
            public void run() {
                AppContext ac = getAppContext();
                try {
                    DtoResult dtoResult = ac.postPic(new File(filePath));
                    Message msg = handlers.obtainMessage(1);
                    msg.obj = dtoResult;
                    msg.sendToTarget();
                } catch (AppException ex) {
                    sendErrorMsg(handlers, ex);
                }
            }
        }.start();
    }

    /**
     * 档案图片类型集合
     */
    private void getDossierPicType() {
        // Replies with what 2, where the list is cached and the spinner shown.
        showDialog();
        new Thread() {
            @Override
            public void run() {
                AppContext ac = getAppContext();
                try {
                    List<VoDictionary> list = ac.getDossierPicType();
                    Message message = handlers.obtainMessage(2);
                    message.obj = list;
                    message.sendToTarget();
                } catch (AppException ex) {

                        sendErrorMsg(handlers, ex);
                }
            }
        }.start();
    }

    /**
     * Handle
     */
    private final Handler handlers = new Handler() {
        // Created as an activity field, so it runs on the main thread. Every message, whatever its
        // code, ends with dismissDialog and handleErrorMsg, so the progress dialog closes after
        // each reply, error replies included.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    DtoResult _dr = (DtoResult)msg.obj;
                    // "000000" is the success code; on success the screen returns result code 13
                    // to its caller and closes, otherwise it shows a toast and stays open.
                    if(_dr.getCode().equals("000000")){
                        UIHelper.ToastMessage(UpdateDossierActity.this,"修改成功");
                        Intent intent = new Intent();
                        setResult(13, intent);
                        finish();
                    }
                    else {
                    	UIHelper.ToastMessage(UpdateDossierActity.this,"修改失败");
					}
                }
                    break;
                case 1: {
                    DtoResult _drt = (DtoResult)msg.obj;
                    // Only a success reply adds a pair; the picture already sits in piclist either
                    // way.
                    if(_drt.getCode().equals("000000")){
                    String url = _drt.getResult().toString();
                    PathAndTypeEntity andTypeEntity = new PathAndTypeEntity(picTypeId,url);
                    feedBackUrl.add(andTypeEntity);
                    }
                }
                    break;
                case 2: {
                    List<VoDictionary> _List = (List<VoDictionary>)msg.obj;
                    // An empty list shows nothing. A non-empty one is also cached in AppContext,
                    // so later taps of the add tile skip the fetch.
                    if (_List.size() > 0) {
                        dictionaries.clear();
                        dictionaries.addAll(_List);
                        AppContext.getInstance().setDictionList(_List);
                        mySpinner.setData(dictionaries);
                        mySpinner.setTitle("图片类型");
                        mySpinner.show();
                    }
                }
                    break;
                case 3:
                    final String _dr = (String)msg.obj;
                    // Sent by downLoadPic after a cached copy is added, so the grid picks it up.
                    if (_dr.equals("success")) {
                        filePicAdapter.setImagePaths(piclist);
                        filePicAdapter.createImgView(false);
                        filePicAdapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
            dismissDialog();
            handleErrorMsg(msg);
        }
    };

    @SuppressWarnings("deprecation")
    private void downLoadPic(String url,String filename){
        // Saves the file under File_Cur. On success the path is appended to piclist and a what-3
        // message triggers the redraw; progress updates are ignored and no failure handler is set.
        FinalHttp fh = new FinalHttp();
        fh.download(url, File_Cur+File.separator+filename, new AjaxCallBack<File>() {

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(File file) {
                System.out.println(222);
                piclist.add(file.toString());
                Message msg = handlers.obtainMessage(3);
                msg.obj = "success";
                msg.sendToTarget();
            }

        });

    }

}
