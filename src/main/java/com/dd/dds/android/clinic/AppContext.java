/*
 * Application subclass that Android creates once per process. onCreate records the instance, fills
 * the static screen-size and storage-path fields, starts the shared image loader and loads the
 * emoticon table. The instance is set first because initParams reads it to apply a server
 * override. The three base addresses start from Constant values and can be replaced by the
 * clinic.server system property. A main-thread handler turns message 3 into a single jump to the
 * login screen. Each network method passes this context to the matching ApiClient static call and
 * lets its AppException reach the caller.
 */
package com.dd.dds.android.clinic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.api.ApiClient;
import com.dd.dds.android.clinic.constant.Constant;
import com.dd.dds.android.clinic.dto.DtoDictionary;
import com.dd.dds.android.clinic.dto.DtoHospital;
import com.dd.dds.android.clinic.dto.DtoPracticepoint;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.DtoVisittime;
import com.dd.dds.android.clinic.dto.VoChat;
import com.dd.dds.android.clinic.dto.VoChatList;
import com.dd.dds.android.clinic.dto.VoDepartment;
import com.dd.dds.android.clinic.dto.VoDictionary;
import com.dd.dds.android.clinic.dto.VoDoctorDetail;
import com.dd.dds.android.clinic.dto.VoDossier;
import com.dd.dds.android.clinic.dto.VoExtraregister;
import com.dd.dds.android.clinic.dto.VoHRPhoto;
import com.dd.dds.android.clinic.dto.VoHRSearchItem;
import com.dd.dds.android.clinic.dto.VoHealthrecordDetail;
import com.dd.dds.android.clinic.dto.VoMessage;
import com.dd.dds.android.clinic.dto.VoPatientattention;
import com.dd.dds.android.clinic.dto.VoProfile;
import com.dd.dds.android.clinic.dto.VoShelf;
import com.dd.dds.android.clinic.dto.VoThirdparty;
import com.dd.dds.android.clinic.entity.PathAndTypeEntity;
import com.dd.dds.android.clinic.entity.QualiPic;
import com.dd.dds.android.clinic.entity.Update;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局应用程序类：保存服务器地址、屏幕尺寸、文件目录等全局信息，并封装所有网络接口
 */
public class AppContext extends Application {

	/**
	 * 服务器地址的设置：系统属性 clinic.server，值为服务器根地址，例如 http://127.0.0.1:8080/ddsmms/ 。
	 * 接口地址为 根地址+page/clinic/，公共接口为 根地址+page/common/，文件地址为根地址。未设置时使用外网服务器。
	 */
	public static final String SERVER_SETTING = "clinic.server";

	/**
	 * Set in onCreate, so getInstance returns null for any code that runs before the Application
	 * has been created.
	 */
	private static AppContext instance;

	/**
	 * Raw pixel sizes from the display metrics. They are filled by initParams and stay 0 until it
	 * runs.
	 */
	public static int mScreenWidth;
	public static int mScreenHeight;
	/** 图片、录音、图片缓存目录（结尾不带分隔符） */
	public static String IMAGE_PATH;
	/**
	 * All three folders sit under one "clinic" folder in external storage, and each is rebuilt by
	 * every call to initParams.
	 */
	public static String RECORD_PATH;
	public static String IMAGE_CACHE_PATH;

	/**
	 * Default addresses come from Constant. initParams replaces all three together when the server
	 * property is set, so they stay consistent with one another.
	 */
	private String domain = Constant.DOMAIN_CLOUD;
	private String uploadfilepic = Constant.UPLOADFILEPIC_CLOUD;
	private String domain_common = Constant.DOMAIN_COMMON_CLOUD;

	/** 登录失效后只跳转一次登录页：0 可跳转，1 已跳转或已主动退出 */
	private int logoutCount;
	/** 本次启动是否还需检查更新 */
	private boolean checkUp = true;
	/** 病历图片类型缓存 */
	private List<VoDictionary> dictionList = new ArrayList<VoDictionary>();
	/** 表情：表情符(emoticon_key) -> 表情图片资源id(emoticon_value) */
	public Map<String, Integer> mEmoticonsMap = new HashMap<String, Integer>();

	/**
	 * Bound to the main looper, so messages sent from worker threads run on the UI thread. That is
	 * also the only thread where logoutCount is checked and set here.
	 */
	private final Handler unLoginHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Only what 3 is acted on. Setting logoutCount to 1 makes repeated expiry messages
			// open the login page once, until setLogoutCount(0) re-arms it.
			if (msg.what == 3 && logoutCount == 0) {
				logoutCount = 1;
				android.content.Intent intent = new android.content.Intent(AppContext.this,
						com.dd.dds.android.clinic.activity.LoginActivity.class);
				intent.putExtra("FromSettingActivity", 3);
				// The intent is started from the Application context rather than an Activity,
				// which Android only allows with FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// The login page is started before the tracked activities are finished, so the
				// task always has a screen to show.
				AppManager.getAppManager().finishAllActivity();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before initParams, which only applies the server override when instance is
		// non-null.
		instance = this;
		initParams(this);
		// The shared ImageLoader is set up with the library defaults here, before any screen calls
		// displayImage, as ExclusiveEWMActiy does.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		initEmoticons();
	}

	private void initEmoticons() {
		// Keys and resource ids are paired by index. An entry in the value array that is not a
		// resource reference is stored as id 0.
		String[] keys = getResources().getStringArray(R.array.emoticon_key);
		TypedArray values = getResources().obtainTypedArray(R.array.emoticon_value);
		for (int i = 0; i < keys.length; i++) {
			mEmoticonsMap.put(keys[i], values.getResourceId(i, 0));
		}
		// A TypedArray must be recycled after use to give its storage back to the resources
		// system.
		values.recycle();
	}

	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * 初始化屏幕尺寸、文件目录和服务器地址
	 */
	public static void initParams(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "clinic";
		IMAGE_PATH = root + File.separator + "image";
		RECORD_PATH = root + File.separator + "record";
		IMAGE_CACHE_PATH = root + File.separator + "cache";
		// mkdirs also creates the shared clinic parent. It just returns false when a folder
		// already exists, so repeat calls do no harm.
		new File(IMAGE_PATH).mkdirs();
		new File(RECORD_PATH).mkdirs();
		new File(IMAGE_CACHE_PATH).mkdirs();
		String server = System.getProperty(SERVER_SETTING);
		if (server != null && instance != null) {
			// Makes the suffixes join correctly. For example, a value ending in "app" becomes
			// "app/", then "app/page/clinic/" for the interface address and "app/page/common/" for
			// the common one.
			if (!server.endsWith("/")) {
				server += "/";
			}
			// The file address is the bare root, and ExclusiveEWMActiy appends a relative image
			// path to it.
			instance.setUploadfilepic(server);
			instance.setDomain(server + "page/clinic/");
			instance.setDomain_common(server + "page/common/");
		}
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUploadfilepic() {
		return uploadfilepic;
	}

	public void setUploadfilepic(String uploadfilepic) {
		this.uploadfilepic = uploadfilepic;
	}

	public String getDomain_common() {
		return domain_common;
	}

	public void setDomain_common(String domain_common) {
		this.domain_common = domain_common;
	}

	/**
	 * The only way shown to set logoutCount back to 0 and let the expiry handler redirect again.
	 */
	public void setLogoutCount(int logoutCount) {
		this.logoutCount = logoutCount;
	}

	public boolean isCheckUp() {
		return checkUp;
	}

	/**
	 * This is a one-way switch: nothing here sets checkUp back to true, so it lasts until the
	 * process restarts.
	 */
	public void setConfigCheckUp() {
		checkUp = false;
	}

	public List<VoDictionary> getDictionList() {
		return dictionList;
	}

	public void setDictionList(List<VoDictionary> dictionList) {
		// A null argument is replaced by an empty list, so getDictionList never returns null.
		this.dictionList = dictionList == null ? new ArrayList<VoDictionary>() : dictionList;
	}

	/** 上午、下午、晚上的就诊时间段，格式 HH:mm~HH:mm */
	public List<String> getMorningList() {
		// Arrays.asList gives a fixed-size list over a new array, so callers can read or set
		// elements but add and remove throw UnsupportedOperationException.
		return Arrays.asList(getResources().getStringArray(R.array.morning_value));
	}

	public List<String> getAfternoonList() {
		return Arrays.asList(getResources().getStringArray(R.array.afternoon_value));
	}

	public List<String> getNightList() {
		return Arrays.asList(getResources().getStringArray(R.array.night_value));
	}

	/**
	 * Private preferences file "app_config" that backs getProperty and setProperty, including the
	 * "appid" and "cookie" keys used here.
	 */
	private SharedPreferences config() {
		return getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	public String getProperty(String key) {
		// A missing key reads as an empty string, never null.
		return config().getString(key, "");
	}

	public void setProperty(String key, String value) {
		// commit writes synchronously on the calling thread and waits for the write to finish.
		config().edit().putString(key, value).commit();
	}

	/**
	 * 客户端唯一标识
	 */
	public String getAppId() {
		String appId = getProperty("appid");
		// A missing key comes back as an empty string, so a random UUID is made and stored on the
		// first call. Later calls return that same stored id.
		if (appId.length() == 0) {
			appId = java.util.UUID.randomUUID().toString();
			setProperty("appid", appId);
		}
		return appId;
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, a blank PackageInfo is returned with only versionName
			// filled in, from Constant.VERSIONCODE. Its other fields keep their defaults.
			PackageInfo info = new PackageInfo();
			info.versionName = Constant.VERSIONCODE;
			return info;
		}
	}

	/**
	 * 登录失效：清除会话和本地登录状态
	 */
	public void clearLogin() {
		// The ApiClient session cookie is dropped first, then the stored copy is cleared, then the
		// saved user id is reset to 0. logoutCount is left unchanged.
		ApiClient.cleanCookie();
		setProperty("cookie", "");
		getSharedPreferences(Constant.USER_INFO, 0).edit().putLong(Constant.USERID, 0).commit();
	}

	/**
	 * 登录失效时接收消息 3 的 Handler（主线程）
	 */
	public Handler getUnLoginHandler() {
		return unLoginHandler;
	}

	/*************** 网络接口 ***************/

	public DtoResult login(String username, String pwd, String imei, String loginType) throws AppException {
		// Like every method below, this passes the Application as the context and rethrows
		// ApiClient's AppException unchanged. The shown activities call these from worker threads
		// and post the results to a Handler.
		return ApiClient.login(this, username, pwd, imei, loginType);
	}

	public Update checkVersion(String version) throws AppException {
		return ApiClient.checkVersion(this, version);
	}

	public DtoResult postPs(String oldPs, String ps) throws AppException {
		return ApiClient.postPs(this, oldPs, ps);
	}

	public DtoResult getYzm(String phone, String type, String thirdtype) throws AppException {
		// FindPsActivity passes type "1" when recovering a password and "2" when changing the
		// bound phone, with an empty thirdtype.
		return ApiClient.getYzm(this, phone, type, thirdtype);
	}

	public DtoResult yzYzm(String phone, String yzm) throws AppException {
		// FindPsActivity treats result code "010013" as a correct code and then moves on to
		// ReEditPsActivity.
		return ApiClient.yzYzm(this, phone, yzm);
	}

	public DtoResult postBasicMsg(String userName, String name, long zhiCheng, long keShi, String sexType, boolean flag, String url, File file) throws AppException {
		return ApiClient.postBasicMsg(this, userName, name, zhiCheng, keShi, sexType, flag, url, file);
	}

	public DtoResult saveIntro(String introduce, String goodAt, String type) throws AppException {
		return ApiClient.saveIntro(this, introduce, goodAt, type);
	}

	public List<DtoHospital> getHospList(Integer pageNow, Integer pageSize, String name) throws AppException {
		return ApiClient.getHospList(this, pageNow, pageSize, name);
	}

	public List<VoDepartment> getKsList(String hospId, Integer pageNow, Integer pageSize, String keShiName) throws AppException {
		return ApiClient.getKsList(this, hospId, pageNow, pageSize, keShiName);
	}

	public List<DtoDictionary> getZcList(int dictionaryid) throws AppException {
		return ApiClient.getZcList(this, dictionaryid);
	}

	public DtoResult updateDocdorInformation(String userName, String name, short gender, String zhiCheng, String qualification, String keShi) throws AppException {
		return ApiClient.updateDocdorInformation(this, userName, name, gender, zhiCheng, qualification, keShi);
	}

	public DtoResult savePractice(long departmentId, long doctorId, List<DtoVisittime> visittime, long practicepointid, int type) throws AppException {
		return ApiClient.savePractice(this, departmentId, doctorId, visittime, practicepointid, type);
	}

	public DtoResult getUnReadMsg(long patientionId) throws AppException {
		return ApiClient.getUnReadMsg(this, patientionId);
	}

	public List<VoChat> getUserListMsg(Integer pageNow, Integer pageSize, long total) throws AppException {
		return ApiClient.getUserListMsg(this, pageNow, pageSize, total);
	}

	public DtoResult sendMsg(Short type, String content, long senderuserid, long receveruserid) throws AppException {
		return ApiClient.sendMsg(this, type, content, senderuserid, receveruserid);
	}

	public DtoResult sendMediaMsg(Short type, File file, long senderuserid, long receveruserid, Double voiceLength) throws AppException {
		return ApiClient.sendMediaMsg(this, type, file, senderuserid, receveruserid, voiceLength);
	}

	public List<VoChatList> getMsg(long touserid, Integer pageNow, Integer pageSize, long total) throws AppException {
		return ApiClient.getMsg(this, touserid, pageNow, pageSize, total);
	}

	public List<VoProfile> getCheckState(long dictionaryid) throws AppException {
		return ApiClient.getCheckState(this, dictionaryid);
	}

	public DtoResult changeState(long dictionaryid, Short value, long profileid) throws AppException {
		return ApiClient.changeState(this, dictionaryid, value, profileid);
	}

	public DtoResult logout() throws AppException {
		return ApiClient.logout(this);
	}

	public VoDoctorDetail getIntro() throws AppException {
		return ApiClient.getIntro(this);
	}

	public List<DtoPracticepoint> getPractice(Integer pageNow, Integer pageSize) throws AppException {
		return ApiClient.getPractice(this, pageNow, pageSize);
	}

	public DtoResult applyCard() throws AppException {
		return ApiClient.applyCard(this);
	}

	public List<VoPatientattention> getLxr(Integer pageNow, Integer pageSize) throws AppException {
		return ApiClient.getLxr(this, pageNow, pageSize);
	}

	public List<VoExtraregister> getApply(short status, Integer pageNow, Integer pageSize) throws AppException {
		return ApiClient.getApply(this, status, pageNow, pageSize);
	}

	public DtoResult postApply(long id, String times, String msg, String cards, short status, String applyDate) throws AppException {
		return ApiClient.postApply(this, id, times, msg, cards, status, applyDate);
	}

	public DtoResult getApplyCount() throws AppException {
		return ApiClient.getApplyCount(this);
	}

	public VoHRSearchItem getFileType(long userid) throws AppException {
		return ApiClient.getFileType(this, userid);
	}

	public List<VoHealthrecordDetail> queryData(long userid, String diseasename, long hospitalid, long departmentid, long doctorid, String startTime, String endTime, Integer pageNow, Integer pageSize) throws AppException {
		return ApiClient.queryData(this, userid, diseasename, hospitalid, departmentid, doctorid, startTime, endTime, pageNow, pageSize);
	}

	public List<VoHRPhoto> queryPic(long healthrecordid, Integer pageNow, Integer pageSize) throws AppException {
		return ApiClient.queryPic(this, healthrecordid, pageNow, pageSize);
	}

	public DtoResult getNewFriCount() throws AppException {
		return ApiClient.getNewFriCount(this);
	}

	public DtoResult payAttention(long patientattentionid) throws AppException {
		return ApiClient.payAttention(this, patientattentionid);
	}

	public List<VoPatientattention> getNewFriendList(Integer pageNow, Integer pageSize) throws AppException {
		return ApiClient.getNewFriendList(this, pageNow, pageSize);
	}

	public List<VoMessage> getMsgList(Integer pageNow, Integer pageSize) throws AppException {
		return ApiClient.getMsgList(this, pageNow, pageSize);
	}

	public DtoResult getMsgDetail(long messageId) throws AppException {
		return ApiClient.getMsgDetail(this, messageId);
	}

	public DtoResult deleteMsg(long msgId, int type) throws AppException {
		return ApiClient.deleteMsg(this, msgId, type);
	}

	public DtoResult getSysMsgCount() throws AppException {
		return ApiClient.getSysMsgCount(this);
	}

	public List<VoChatList> getChatHistory(long toId, Integer hisPageNow, Integer hisPageSize, short hisTotal) throws AppException {
		return ApiClient.getChatHistory(this, toId, hisPageNow, hisPageSize, hisTotal);
	}

	public DtoResult resetPs(String qcode, String phone, String ps, String imei) throws AppException {
		// Takes the verification code along with the phone and the new password.
		return ApiClient.resetPs(this, qcode, phone, ps, imei);
	}

	public DtoResult changeBindPhone(String phone, String yzm) throws AppException {
		// FindPsActivity treats result code "000000" as success and then saves the new phone in
		// its preferences.
		return ApiClient.changeBindPhone(this, phone, yzm);
	}

	public DtoResult postRemark(long patientattentionid, String comment) throws AppException {
		return ApiClient.postRemark(this, patientattentionid, comment);
	}

	public DtoResult postHealFile(long patientionId, long dossierId, Timestamp selectData, String num, String zd, String bls, List<PathAndTypeEntity> url, int type) throws AppException {
		return ApiClient.postHealFile(this, patientionId, dossierId, selectData, num, zd, bls, url, type);
	}

	public VoDossier retrieveDossier(long hrid) throws AppException {
		return ApiClient.retrieveDossier(this, hrid);
	}

	public List<VoDictionary> getDossierPicType() throws AppException {
		return ApiClient.getDossierPicType(this);
	}

	public DtoResult postPic(File file) throws AppException {
		return ApiClient.postPic(this, file);
	}

	public List<VoDossier> getDossier(Long patientionId, Integer pageNow, Integer pageSize) throws AppException {
		return ApiClient.getDossier(this, patientionId, pageNow, pageSize);
	}

	public DtoResult deleteDossier(long dossierid) throws AppException {
		return ApiClient.deleteDossier(this, dossierid);
	}

	public DtoResult cancelCare(long doctorattentionid) throws AppException {
		return ApiClient.cancelCare(this, doctorattentionid);
	}

	public VoPatientattention getInfo(long userid) throws AppException {
		return ApiClient.getInfo(this, userid);
	}

	public DtoResult getCard() throws AppException {
		return ApiClient.getCard(this);
	}

	public List<VoShelf> getZxzz() throws AppException {
		return ApiClient.getZxzz(this);
	}

	public DtoResult createOrder(long patientid, File file, String imgtxt, String sendMsg, double voiceLength) throws AppException {
		return ApiClient.createOrder(this, patientid, file, imgtxt, sendMsg, voiceLength);
	}

	public DtoResult stopChat(long patientid) throws AppException {
		return ApiClient.stopChat(this, patientid);
	}

	public DtoResult retrieveChatStatus(long patientid) throws AppException {
		return ApiClient.retrieveChatStatus(this, patientid);
	}

	public DtoResult yzYqm(String yqm) throws AppException {
		return ApiClient.yzYqm(this, yqm);
	}

	public DtoResult register(String phone, String ps, String yqm, String imei) throws AppException {
		return ApiClient.register(this, phone, ps, yqm, imei);
	}

	public DtoResult thirdPartyLogin(String type, String openId, String imei) throws AppException {
		return ApiClient.thirdPartyLogin(this, type, openId, imei);
	}

	public DtoResult bindingThirdParty(String type, String openId, String phone, String imei) throws AppException {
		return ApiClient.bindingThirdParty(this, type, openId, phone, imei);
	}

	public DtoResult uploadFile(File file, String type) throws AppException {
		return ApiClient.uploadFile(this, file, type);
	}

	public DtoResult unBindingThirdParty(short type) throws AppException {
		return ApiClient.unBindingThirdParty(this, type);
	}

	public DtoResult reBindingThirdParty(short type, String openId) throws AppException {
		return ApiClient.reBindingThirdParty(this, type, openId);
	}

	public DtoResult updateDocdorPortrait(File file) throws AppException {
		return ApiClient.updateDocdorPortrait(this, file);
	}

	public List<VoThirdparty> retrieveThirdparty() throws AppException {
		return ApiClient.retrieveThirdparty(this);
	}

	public DtoResult createOrUpdateMyPhoto(List<QualiPic> url) throws AppException {
		return ApiClient.createOrUpdateMyPhoto(this, url);
	}
}
