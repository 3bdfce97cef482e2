/*
 * Lets a user attach photos of qualification certificates, upload each one, then submit the whole
 * set. Tapping the add tile picks a certificate type and then the camera or album popup. The
 * returned image is compressed to a JPEG under AppContext.IMAGE_PATH, its path is added to piclist
 * for the grid, and a background upload starts. Upload and submit replies come back as messages to
 * handler, which stores each returned URL with its typeId in feedBackUrl and keeps piclist the
 * same length. The image viewer can report a removed picture through result code 11.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.app.AlertDialog;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.AppManager;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.adapter.ZgzsAdapter;
import com.dd.dds.android.clinic.commons.ImageUtils;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.entity.QualiPic;
import com.dd.dds.android.clinic.photoview.ZgzsImagePagerActivity;
import com.dd.dds.android.clinic.utils.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

/**
 * Description:上传资格证书
 */
public class QualificationsActiy extends BaseActivity {
    /**
     * Built anew each time a certificate type is chosen; itemsOnClick dismisses it, so it is set
     * before any popup button fires.
     */
    private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
    /**
     * Directory that camera captures are written to, taken from AppContext.IMAGE_PATH in onCreate.
     */
    private String File_Cur;
    private GridView gridView;
    private Button btn_submit;
    /**
     * Path the camera is told to write to. The capture result (request 1) is read back from this
     * path, not from the returned intent, so it must survive until onActivityResult.
     */
    private String picfile = "";

    QualiPic qualiPic;
    ZgzsAdapter zgzsAdapter;

    /**
     * Its paths are appended to piclist on every setAllChoose call.
     */
    private ArrayList<QualiPic> qualiPics = new ArrayList<QualiPic>(); // 返回的照片

    /**
     * Local paths shown in the grid, in the order added. The adapter holds this same list, and
     * index i is meant to match feedBackUrl index i once every upload has replied.
     */
    private ArrayList<String> piclist = new ArrayList<String>();
    /**
     * Rebuilt from piclist each time the viewer opens.
     */
    private ArrayList<String> bigPiclist = new ArrayList<String>();
    /**
     * Set to true when a certificate type is chosen, and cleared again when the camera or album
     * pick returns nothing.
     */
    private boolean yszg = false; // 医生资格
    private boolean yszy = false;// 医师执业
    /**
     * Filled only from a viewer result with code 11.
     */
    private String mImageUrl = "";
    private String flag = "";
    /**
     * Type code sent with the upload, set by the chosen dialog item.
     */
    private String type = "";
    /**
     * One entry per successful upload: the server URL plus the typeId current when the reply
     * arrived. This list is what submit sends.
     */
    private List<QualiPic> feedBackUrl = new ArrayList<QualiPic>();
    /**
     * Grid position last opened in the viewer; on result code 11 the piclist entry at this
     * position is removed.
     */
    private int selectPosition;
    /**
     * Paired with the upload URL in handler, so it is the value current at reply time, not at
     * upload start.
     */
    private String typeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qualification);
        hideRightBtn();
        setHeaderTitle("资格证书上传");
        AppManager.getAppManager().addActivity(this);
        File_Cur = AppContext.IMAGE_PATH;
        gridView = (GridView) findViewById(R.id.gridview);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Submit does nothing until at least one upload has succeeded.
        btn_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (feedBackUrl != null && feedBackUrl.size() > 0) {
                    createOrUpdateMyPhoto();
                }
            }
        });
        // The adapter is given piclist itself, so later changes to piclist show after
        // notifyDataSetChanged.
        zgzsAdapter = new ZgzsAdapter(this);
        zgzsAdapter.setImagePaths(piclist);
        zgzsAdapter.createImgView(false);
        gridView.setAdapter(zgzsAdapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile (ZgzsAdapter.defaultImgID) opens the type chooser. Any other tile opens the
                // viewer on that picture.
                if (view.getId() == ZgzsAdapter.defaultImgID) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(QualificationsActiy.this);
                    // Each of the three items sets type, which is sent with the upload, and
                    // typeId, which is stored with the returned URL, then opens the photo popup.
                    // Item 0 gives 7/4052, item 1 gives 5/4053 and item 2 gives 6/4051. Item 2
                    // sets yszg; items 0 and 1 set yszy.
                    builder.setItems(R.array.quatype, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 2) {
                                typeId = "4051";
                                type = "6";
                                yszg = true;
                                menuWindow = new SelectPicPopupWindow(QualificationsActiy.this, itemsOnClick);
                                menuWindow.showAtLocation((View) findViewById(R.id.gridview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }

                            if (which == 0) {
                                typeId = "4052";
                                type = "7";
                                yszy = true;
                                menuWindow = new SelectPicPopupWindow(QualificationsActiy.this, itemsOnClick);
                                menuWindow.showAtLocation((View) findViewById(R.id.gridview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }

                            if (which == 1) {
                                type = "5";
                                typeId = "4053";
                                yszy = true;
                                menuWindow = new SelectPicPopupWindow(QualificationsActiy.this, itemsOnClick);
                                menuWindow.showAtLocation((View) findViewById(R.id.gridview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    // Touching outside closes the list without choosing, leaving type and typeId
                    // as before.
                    alert.setCanceledOnTouchOutside(true);
                    alert.show();
                } else {
                    // Kept for the removal done when the viewer returns result code 11.
                    selectPosition=position;
                    if (piclist != null && piclist.size() > 0) {
                        if (bigPiclist != null) {
                            bigPiclist.clear();
                            for (String localPath : piclist) {
                                bigPiclist.add("file://" + localPath);
                            }
                        }
                        // The flag comes from the feedBackUrl entry at the same grid position,
                        // which relies on the two lists being aligned.
                        imageBrower(position, bigPiclist, feedBackUrl.get(position).getType());
                    }
                }
            }
        });

    }

    /**
     * 图片GridView显示
     *
     * @param isallchoose 传给适配器的显示状态
     */
    private void setAllChoose(boolean isallchoose) {
        // Adds the qualiPics paths after whatever piclist already holds, then hands piclist to the
        // adapter again and redraws the grid.
        for (QualiPic pic : qualiPics) {
            piclist.add(pic.getPath());
        }
        zgzsAdapter.setImagePaths(piclist);
        zgzsAdapter.createImgView(isallchoose);
        zgzsAdapter.notifyDataSetChanged();
    }

    /**
     * 上传图片到服务器
     *
     * @param file
     * @param type
     */
    private void uploadFile(final File file, final String type) {
        // The progress dialog is dismissed in handler once the reply or error message is handled.
        showDialog();
        // The network call runs off the UI thread; its DtoResult is posted to handler as message
        // 0.
        new Thread() {
            public void run() {
                Message msg = null;
                try {
                    AppContext ac = getAppContext();
                    DtoResult dto = ac.uploadFile(file, type);
                    msg = handler.obtainMessage(0);
                    msg.obj = dto;
                    msg.sendToTarget();
                } catch (AppException e) {
                    // An AppException is passed to sendErrorMsg together with handler instead of
                    // being posted as message 0.
                    sendErrorMsg(handler, e);
                }
            }
        }.start();

    }

    /**
     * 提交图片信息至服务器
     */
    private void createOrUpdateMyPhoto() {
        showDialog();
        new Thread() {
            public void run() {
                Message msg = null;
                try {
                    AppContext ac = getAppContext();
                    // The whole feedBackUrl list goes in one request; the reply is posted as
                    // message 1.
                    DtoResult dto = ac.createOrUpdateMyPhoto(feedBackUrl);
                    msg = handler.obtainMessage(1);
                    msg.obj = dto;
                    msg.sendToTarget();
                } catch (AppException e) {
                    sendErrorMsg(handler, e);
                }
            }
        }.start();
    }

    /**
     * Created while the activity is constructed on the UI thread, so handleMessage runs there and
     * can change the lists and the grid.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    DtoResult dtoResult = (DtoResult) msg.obj;
                    // The code is parsed as an int, and anything below 20000 counts as success.
                    // For example, 10000 stores the returned URL, while 20001 shows the result
                    // text as a toast.
                    if (Integer.valueOf(dtoResult.getCode().toString()) < 20000) {
                        String url = dtoResult.getResult().toString();
                        feedBackUrl.add(new QualiPic(url,typeId));
                    } else {
                        UIHelper.ToastMessage(QualificationsActiy.this, dtoResult.getResult().toString());
                    }
                    break;
                case 1:
                    DtoResult _dr = (DtoResult) msg.obj;
                    if (Integer.valueOf(_dr.getCode().toString()) < 20000) {
                        // On success the screen closes; the result text is shown as a toast in
                        // both cases.
                        finish();
                    }
                    UIHelper.ToastMessage(QualificationsActiy.this, _dr.getResult().toString());
                    break;
            }
            // An upload refused or failed leaves its picture without a URL: it is taken off piclist,
            // so piclist and feedBackUrl keep the same entries in the same order.
            if (piclist.size() > feedBackUrl.size()) {
                piclist.remove(piclist.size() - 1);
                setAllChoose(false);
            }
            handleErrorMsg(msg);
            dismissDialog();
        }
    };

    // 为弹出窗口实现监听类
    private OnClickListener itemsOnClick = new OnClickListener() {

        public void onClick(View v) {
            Intent intent = new Intent();
            // The popup is closed first, whichever button was pressed.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_photo:
                    try {
                        // The same path is built twice: into picfile for reading the result, and
                        // as the File whose Uri is passed in EXTRA_OUTPUT for the camera to write
                        // to.
                        String filename = PhotoUtil.file_name() + ".jpg";
                        picfile = File_Cur + File.separator + filename;
                        Intent intents = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File f = new File(File_Cur, filename);
                        Uri u = Uri.fromFile(f);
                        intents.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                        intents.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        // Request code 1 is handled in onActivityResult, case 1.
                        startActivityForResult(intents, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while preparing the capture intent only shows a toast asking
                        // to check the SD card; nothing is added or uploaded.
                        Toast.makeText(QualificationsActiy.this, "请检查SD卡", Toast.LENGTH_LONG).show();
                    }

                    break;
                case R.id.btn_album:
                    PhotoUtil.selectPhoto(QualificationsActiy.this);
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 0 handles a returned image Uri and case 1 handles a camera capture into picfile.
        // The resultCode 11 check after the switch runs whatever the request code is.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            // The DATA column of the returned row gives the file path on disk.
                            Cursor cursor = getContentResolver().query(selectedImage, // 根据对应URL查询相关图片
                                    null, null, null, null);
                            String imgPath = "";
                            String cantFindPictures = getResources().getString(R.string.cant_find_pictures);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                // 获取图片的路径
                                imgPath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                                if (cursor.getColumnCount() > 2) {
                                    cursor.getString(2);
                                }
                                cursor.close();
                                // A null path and the literal text "null" are both treated as a
                                // missing picture.
                                if (imgPath == null || imgPath.equals("null")) {
                                    Toast toast = Toast.makeText(this, cantFindPictures, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    return;
                                }
                            } else {
                                // Without a cursor the Uri path is checked for existence and taken
                                // as imgPath.
                                File file = new File(selectedImage.getPath());
                                imgPath = file.getPath();
                                if (!file.exists()) {
                                    Toast toast = Toast.makeText(this, cantFindPictures, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    return;
                                }
                            }
                            String ssppic = "";
                            try {
                                // The compressed copy goes to a new file name, so the picked
                                // original is not overwritten.
                                ssppic = AppContext.IMAGE_PATH + File.separator + PhotoUtil.file_name() + ".jpg";
                                Bitmap bitmap = ImageUtils.getBitmapByPath(imgPath);
                                File picFiles = new File(AppContext.IMAGE_PATH);
                                if (!picFiles.exists()) {
                                    picFiles.mkdirs();
                                }
                                // Writes a quality-60 copy to a new file under IMAGE_PATH,
                                // creating the directory first. On a failure nothing is uploaded.
                                NativeUtil.compressBitmap(bitmap, 60, new File(ssppic).getAbsolutePath(), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(this, cantFindPictures, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The upload reply is handled on the UI thread only after this method
                            // returns, so piclist already holds ssppic when handler compares the
                            // two list sizes.
                            uploadFile(new File(ssppic), type);
                            piclist.add(ssppic);
                            setAllChoose(false);
                        }
                    } else {
                        // With RESULT_OK but no returned intent, the type flags are cleared and
                        // the user is asked to choose a photo.
                        if (yszg) {
                            yszg = false;
                        }
                        if (yszy) {
                            yszy = false;
                        }
                        Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    try {
                        // The capture is recompressed in place at quality 70. If that throws, the
                        // exception is only printed, and the file as written by the camera is
                        // still added and uploaded.
                        Bitmap bitmap = ImageUtils.getBitmapByPath(picfile);
                        File picFiles = new File(AppContext.IMAGE_PATH);
                        if (!picFiles.exists()) {
                            picFiles.mkdirs();
                        }
                        NativeUtil.compressBitmap(bitmap, 70, new File(picfile).getAbsolutePath(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    piclist.add(picfile);
                    uploadFile(new File(picfile), type);
                    setAllChoose(false);
                } else {
                    // A cancelled or failed capture only clears the flags; nothing is added.
                    if (yszg) {
                        yszg = false;
                    }
                    if (yszy) {
                        yszy = false;
                    }
                }
                break;
        }
        // Each path is compared by its last segment, from the final "/" on. For example,
        // "a/b/123.jpg" and "c/123.jpg" both give "/123.jpg" and match. Only the first match is
        // removed from feedBackUrl, and piclist loses the entry at selectPosition rather than at
        // i.
        if (resultCode == 11) {
            mImageUrl = data.getStringExtra("mImageUrl");
            flag = data.getStringExtra("flag");
            for (int i = 0; i < feedBackUrl.size(); i++) {
                String path = feedBackUrl.get(i).getPath().substring(feedBackUrl.get(i).getPath().lastIndexOf("/"), feedBackUrl.get(i).getPath().length());
                String mPath = mImageUrl.substring(mImageUrl.lastIndexOf("/"), mImageUrl.length());

                if (path.equals(mPath)) {
                    feedBackUrl.remove(i);
                    piclist.remove(selectPosition);
                    break;
                }
            }
            // Redraws the grid whether or not a match was removed.
            setAllChoose(false);
        }
    }

    /**
     * 打开图片浏览页
     *
     * @param position
     * @param urls
     */
    protected void imageBrower(int position, ArrayList<String> urls, String flag) {
        Intent intent = new Intent(this, ZgzsImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("flag", flag);
        startActivityForResult(intent, 3);
    }
}
