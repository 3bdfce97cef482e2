/*
 * Collects the client's fixed strings in one place: a version string, short key strings, a float
 * scale factor, several sets of server base addresses, and, in the nested URLS class, endpoint
 * names that get appended to those bases. The class has no state or behavior, and every member is
 * a public static final field read directly without an instance. Each field is a compile-time
 * constant. The Java compiler therefore copies its value into every class that reads it, so after
 * editing a value, all dependent classes must be recompiled before the change takes effect.
 */
package com.dd.dds.android.clinic.constant;

/**
 * Only static constants live here; an instance would carry nothing, so members are always reached
 * through the class name.
 */
public class Constant {

	/**
	 * Kept as a dotted string rather than a number, so comparing two versions requires splitting
	 * and parsing each part.
	 */
	public static final String VERSIONCODE = "1.0.0.6";// 前台版本号

	/**
	 * These values are plain words. Renaming a field leaves its string unchanged, while editing a
	 * string changes the value every user of that field receives.
	 */
	public static final String USERID = "userid";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String NAME = "name";
	public static final String SHSTATUE = "shstatue";
	public static final String ACCOUNTNAME="accountname"; // 账号名称
	public static final String IMEI="imei"; // 设备IMEI
	public static final String USER_PHONE="userphone"; // 手机号
	/**
	 * The values isFirst, use_first and isfirstuse (below) are three distinct strings despite
	 * their similar field names, so they never stand for the same key.
	 */
	public static final String ISFIRST="isFirst";
	public static final String USE_FIRST="use_first"; // 第一次登陆
	public static final String USERAVATAR = "useravatar"; //用户图像
	public static final String USER_INFO = "user_info"; //用户信息

	/**
	 * The F suffix makes this a float literal, so it can be passed where a float is required
	 * without a cast.
	 */
	public static final float MATRIX_SCALE = 0.4F;

	public static final String DOMAIN = "";
	public static final String UPLOADFILEPIC = "";

	/**
	 * 下载最新的APK
	 */
	public static final String DOWNAPKURL = "http://203.0.113.10:80/ddsmms";

	/**
	 * 外网接口
	 */
	public static final String DOMAIN_CLOUD = "http://203.0.113.10:80/ddsmms/page/clinic/";
	public static final String DOWNAPKURL_CLOUD = "";
	/**
	 * Each environment set follows one pattern. The DOMAIN_ base is a server root plus
	 * page/clinic/, UPLOADFILEPIC_ is that root itself, and DOMAIN_COMMON_ is the root plus
	 * page/common/. Each ends with a trailing slash, so a relative name can be joined by plain
	 * concatenation.
	 */
	public static final String UPLOADFILEPIC_CLOUD = "http://203.0.113.10:80/ddsmms/";
	/**
	 * Shares its host and port with DOMAIN_CLOUD and differs only in the final page folder.
	 */
	public static final String DOMAIN_COMMON_CLOUD = "http://203.0.113.10:80/ddsmms/page/common/";

	/**
	 * private CI
	 */
	public static final String DOMAIN_CI = "http://192.168.1.116:6060/ddsmms/page/clinic/";
	public static final String DOWNAPKURL_CI = "";
	/**
	 * Each set has the same four fields, and only host and port vary between sets, so a new
	 * environment needs four fields with the same prefixes and a new suffix.
	 */
	public static final String UPLOADFILEPIC_CI = "http://192.168.1.116:6060/ddsmms/";
	/**
	 * Worked example: DOMAIN_COMMON_CI followed by URLS.CHECK_UPDATE ends in
	 * page/common/checkRelease.do, and DOMAIN_CI followed by URLS.LOGIN ends in
	 * page/clinic/login.do.
	 */
	public static final String DOMAIN_COMMON_CI = "http://192.168.1.116:6060/ddsmms/page/common/";
	
	/**
	 * 测试服务器
	 */
	public static final String DOMAIN_TEST = "http://192.168.1.249:8080/ddsmms/page/clinic/";
	public static final String DOWNAPKURL_TEST = "";
	/**
	 * The TEST set uses its own host, so it is independent of the CI sets above.
	 */
	public static final String UPLOADFILEPIC_TEST = "http://192.168.1.249:8080/ddsmms/";
	public static final String DOMAIN_COMMON_TEST = "http://192.168.1.249:8080/ddsmms/page/common/";
	/**
	 * private CITEST
	 */
	public static final String DOMAIN_CITEST = "http://192.168.1.116:7070/ddsmms/page/clinic/";
	public static final String DOWNAPKURL_CITEST = "";
	/**
	 * CITEST shares the CI host and differs only in port, so moving that host means editing both
	 * sets separately.
	 */
	public static final String UPLOADFILEPIC_CITEST = "http://192.168.1.116:7070/ddsmms/";
	public static final String DOMAIN_COMMON_CITEST = "http://192.168.1.116:7070/ddsmms/page/common/";
	
	/**
	 * 搭建测试《通信测试》
	 */
	public static final String DOMAIN_SSL = "http://192.168.1.23:8080/ddsmms/page/clinic/";
	public static final String DOWNAPKURL_SSL = "";
	/**
	 * Built exactly like the other sets, so switching to it only means swapping the suffix used
	 * when choosing a base.
	 */
	public static final String UPLOADFILEPIC_SSL = "http://192.168.1.23:8080/ddsmms/";
	public static final String DOMAIN_COMMON_SSL = "http://192.168.1.23:8080/ddsmms/page/common/";

	/**
	 * 内网接口
	 */
	public static final String DOMAIN_LOCAL = "http://192.168.1.98:8080/ddsmms/page/clinic/";
	public static final String DOWNAPKURL_LOCAL = "";
	/**
	 * Like the other UPLOADFILEPIC_ values, this is the server root without the page folder.
	 */
	public static final String UPLOADFILEPIC_LOCAL = "http://192.168.1.98:8080/ddsmms/";
	public static final String DOMAIN_COMMON_LOCAL = "http://192.168.1.98:8080/ddsmms/page/common/";

	public static final String ISFIRSTUSE="isfirstuse";//判断是否是第一次进入APP

	/**
	 * Holds endpoint names without any host. Every name works against any environment set, and a
	 * static nested class lets code reach them as Constant.URLS followed by the field name.
	 */
	public static class URLS {
	// 重置密码
	public static final String RESETPS = "resetUserPassword.do";
	// 获取验证码地址
	public static final String GETYZM = "genveritycode.do";
	// 验证验证码接口地址
	public static final String YZYZM = "veritycode.do";
	// 获取医生详情
	public static final String GETINTRO = "retrieveDoctorDetail.do";
	// 更新医生简介接口
	public static final String SAVEINTRO = "createorupdateintroduce.do";
	// 获取执业证书类型信息
	public static final String GETZCLIST = "retrieveDictionaryByParentid.do";
	// 获取科室信息
	public static final String GETKSLIST = "retrieveDepartmentListByhospitalid.do";
	/**
	 * Values are used character for character, so a value's spelling stays exactly as written even
	 * where it differs from the field name.
	 */
	public static final String GETHOSPLIST = "retrieveHostital.do";
	// 获取执业点信息
	public static final String GETPRACTICE = "retrievePracticepoint.do";
	// 更新和保存
	public static final String UPDATEPRACTICE = "updatePracticepoint.do";
	/**
	 * Forms a pair with UPDATEPRACTICE under the update-and-save comment above, with a separate
	 * endpoint name for each.
	 */
	public static final String SAVEPRACTICE = "createPracticepoint.do";
	// 删除执业点
	public static final String DELETEPRACTICEPOINT = "deletePracticepoint.do";
	// 修改密码
	public static final String POSTPS = "updateUserPassword.do";
	// 获取联系人列表
	public static final String GETLXR = "retrieveOldPatientattentionList.do";
	// 更新备注信息
	public static final String POSTREMARK = "updatePatientattentionComment.do";
	// 删除患者信息接口
	public static final String DELETEDOCTORATTENTION = "deleteDoctorattention.do";
	// 关注医生
	public static final String PAYATTENTION = "createDoctorattention.do";
	// 获取电子档案归档接口
	public static final String GETDOSSIERPICTYPE = "retrievedossierphotoDictionaryList.do";
	// 上传电子档案照片
	public static final String UPLOADDDOSSIERPHOTO = "uploadDdossierphoto.do";
	// 创建电子档案
	public static final String CREATEDOSSIER = "createDossier.do";
	// 获取电子档案
	public static final String RETRIEVEDOSSIER = "retrieveDossier.do";
	// 获取电子档案文件类别
	public static final String GETFILETYPE = "retrieveSearchItem.do";
	// 获取电子档案列表
	public static final String RETRIEVEDOSSIERLIST = "retrieveDossierList.do";
	public static final String UPDATEDOSSIER = "updateDossier.do";// 更新电子档案
	public static final String UPLOADFILE = "uploadFile.do";// 上传电子档案文件基本信息
	public static final String DELETEDOSSIER = "deleteDossier.do";// 删除电子档案
	// 获取申请认证信息
	public static final String RETRIEVEAPPLYCARDPATH = "retrieveApplycardPath.do";
	// 创建申请认证
	public static final String APPLYCARD = "createapplycard.do";
	// 获取患者接口
	public static final String RETRIEVEPATIENT = "retrievePatient.do";
	// 发送消息
	public static final String SENDMSG = "createChat.do";
	// 获取消息（根据用户id）
	public static final String GETMSGLIST = "retrieveMessageByUserid.do";
	// 删除消息
	public static final String DETELEMSG = "deleteMessage.do";
	// 获取消息列表（根据用户id）
	public static final String GETUSERLISTMSG = "retrieveChatList.do";
	// 获取历史消息
	public static final String CHATHISTORY = "retrieveChatMessage.do";
	// 获取新的朋友申请数量
	public static final String GETNEWFRICOUNT = "retrieveNewPatientattentionCount.do";
	// 获取新的朋友请求
	public static final String GETNEWFRIEND = "retrievePatientattentionList.do";
	// 获取健康档案及照片列表
	public static final String GETPATIENTRECORD = "retrieveHealthrecordListAndHrphotoListByParamid.do";
	// 获取申请数量
	public static final String GETAPPLYCOUNT = "retrieveExtraregisterCount.do";
	// 获取申请列表
	public static final String SERVICEAPPLY = "retrieveExtraregisterByDoctorAndStutas.do";
	// 申请
	public static final String POSTAPPLY = "updateExtraregister.do";
	// 获取未读取消息
	public static final String GETMSG = "retrieveUnreadChatMessage.do";
	// 系统信息
	public static final String GETSYSMSGCOUNT = "retrieveMessageCount.do";
	// 未读消息列表
	public static final String GETUNREADMSG = "retrieveUnreadCount.do";
	// 基本信息保存
	public static final String POSTBASICMSG = "/updateDocdor.do";
	// 显示消息详情
	public static final String MSGDETAIL = "retrieveMessageById.do";
	// 购买申请信息跳转到===支付
	public static final String ENDORDER = "endOrder.do";
	// 支付订单创建接口
	public static final String CREATEORDER = "createOrder.do";
	// 获取免审核进度
	public static final String GETCHECKSTATE = "retrieveProfileList.do";
	// 更新基本信息及个人头像
	public static final String UPDATEDOCDORPORTRAIT = "updateDocdorPortrait.do";
	/**
	 * Distinct from UPDATEDOCDORPORTRAIT just above, which has the same prefix and a different
	 * final word; mixing them up changes which endpoint is reached.
	 */
	public static final String UPDATEDOCDORINFORMATION = "updateDocdorInformation.do";
	// 获取申请执业点错误或通过状态
	public static final String CHECKSTATE = "updateProfileList.do";
	// 绑定手机号
	public static final String CHANGEBINDPHONE = "updateMobile.do";
	
	//======================CHAT==============================
	// 创建多媒体消息
	public static final String SENDMEDIAMSG = "createChatAndFile.do";
	// 创建或更新我的头像
	public static final String CREATEORUPDATEMYPHOTO = "createOrUpdateMyPhoto.do";
	// 版本检测接口
	public static final String CHECK_UPDATE = "checkRelease.do";
	
	//======================LOGIN=============================
	// 图片验证码
	public static final String CAPTCHA = "/m/login/captcha";
	// 登陆
	public static final String LOGIN = "login.do";
	// 登出
	public static final String LOGOUT = "logout.do";
	// 注册
	public static final String REGISTER = "register.do";
	/**
	 * Sits in the login group next to REGISTER and VALIDATELOGIN, each a separate relative
	 * endpoint name.
	 */
	public static final String VALIDATEDPCODE = "validateDPCode.do";
	// 判断用户登录（直接登录）
	public static final String VALIDATELOGIN = "validateLogin.do";
	// 第三方登陆
	public static final String THIRDPARTYLOGIN ="thirdPartyLogin.do";	
	// 重新绑定第三方用户
	public static final String REBINDINGTHIRDPARTY ="reBindingThirdParty.do";
	// 绑定第三方用户
	public static final String BINDINGTHIRDPARTY ="bindingThirdParty.do";
	// 解绑第三方用户
	public static final String UNBINDINGTHIRDPARTY ="unBindingThirdParty.do";
	// 获取第三方用户
	public static final String RETRIEVETHIRDPARTY ="retrieveThirdparty.do";
	
	//=====================紧急救援=================================
	// 根据用户id获取货架信息
	public static final String RETRIEVESHELFBYUSERID = "retrieveShelfByUserid.do";
	//====================咨询客服==================================
	//获取聊天会话状态
	public static final String RETRIEVECHATSTATUS ="retrieveChatStatus.do";
	
	//======================= CP 医院名搜索 =============================
	public static final String RETRIEVEHOSTITALBYNAME = "retrieveHostitalByName.do";
	/**
	 * Extends the GETKSLIST value with an AndName suffix, just as RETRIEVEHOSTITALBYNAME extends
	 * the GETHOSPLIST value with ByName, giving a name-search counterpart to each listing
	 * endpoint.
	 */
	public static final String RETRIEVEDEPARTMENTLISTBYHOSPITALIDANDNAME = "retrieveDepartmentListByhospitalidAndName.do";
	}


}
