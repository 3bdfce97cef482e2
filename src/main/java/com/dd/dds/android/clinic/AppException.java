/*
 * Checked exception that sorts a failure into network, HTTP status, protocol or parse kinds, using
 * one factory method per kind. It keeps the HTTP status code so it can give a user-facing message,
 * which makeToast shows through UIHelper.
 */
package com.dd.dds.android.clinic;

import android.content.Context;

import com.dd.dds.android.clinic.commons.UIHelper;

/**
 * 应用程序异常类：用于捕获网络、协议和数据解析异常，并给出提示
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 5265016418418716236L;

	/** 网络连接异常 */
	public final static byte TYPE_NETWORK = 0x01;
	/** 服务器返回非200状态码 */
	public final static byte TYPE_HTTP_CODE = 0x02;
	/** 协议异常 */
	public final static byte TYPE_HTTP_ERROR = 0x03;
	/** 数据解析异常 */
	public final static byte TYPE_XML = 0x04;

	/**
	 * One of the TYPE_ constants, fixed by the factory method that built the exception.
	 */
	private byte type;
	/**
	 * Only http(int) sets a real status. The other factories store 0.
	 */
	private int code;

	/**
	 * Private, so instances come only from the static factories, which keeps type and code
	 * consistent.
	 */
	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	/**
	 * 给用户看的提示文字
	 */
	public String getHumanMsg() {
		switch (type) {
		case TYPE_HTTP_CODE:
			// A 403 status is reported as an expired login. Any other status is shown with its
			// number, so http(500) gives the general network message ending in 500.
			if (code == 403) {
				return "登录已失效，请重新登录";
			}
			return "网络异常，错误码：" + code;
		case TYPE_HTTP_ERROR:
			return "网络异常，请求超时";
		case TYPE_NETWORK:
			return "网络连接失败，请检查网络设置";
		case TYPE_XML:
			return "数据解析异常";
		default:
			return "未知错误";
		}
	}

	/**
	 * 提示友好的错误信息
	 */
	public void makeToast(Context ctx) {
		UIHelper.ToastMessage(ctx, getHumanMsg());
	}

	public static AppException http(int code) {
		// No cause is attached here, because this case has only a status code and no underlying
		// exception.
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	public static AppException xml(Exception e) {
		return new AppException(TYPE_XML, 0, e);
	}
}
