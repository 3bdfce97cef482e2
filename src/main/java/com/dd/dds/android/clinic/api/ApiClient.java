/*
 * Static client for the clinic app's backend. Each public method builds a parameter map, sends it
 * through one of four transport helpers (_get, _post, _getPager, _postPager), and either returns
 * the raw DtoResult or turns its payload into typed DTOs through getResultObjectStr and JsonUtils.
 * The helpers share a static cookie and user-agent cache. Cookies from a 200 response are written
 * to appCookie and to the AppContext "cookie" property, and later requests send them as a raw
 * Cookie header. Transport failures get up to three attempts with one-second pauses. Code "020004"
 * clears the login and throws, and an unparseable body becomes a result with code "000001".
 */
package com.dd.dds.android.clinic.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.commons.StringUtils;
import com.dd.dds.android.clinic.dto.DtoDictionary;
import com.dd.dds.android.clinic.dto.DtoHospital;
import com.dd.dds.android.clinic.dto.DtoPracticepoint;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.DtoVisittime;
import com.dd.dds.android.clinic.dto.Pager;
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
import com.dd.dds.android.clinic.utils.JsonUtils;
import com.dd.dds.android.clinic.utils.NetWorkTools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.NameValuePair;
import org.codehaus.jackson.type.TypeReference;

/**
 * All members are static, so every thread that calls these methods shares the appCookie and
 * appUserAgent caches.
 */
public class ApiClient {

	/**
	 * Used as the HttpClient content charset and as the charset of every multipart StringPart, so
	 * text parameters go out UTF-8 encoded.
	 */
	public final static String UTF_8 = "UTF-8";
	
	public final static String ASC = "ascend";
	public final static String DESC = "descend";
	
	/**
	 * Tag for the debug logs written when parsing fails or when a request ends in AppException.
	 */
	private static final String LOG_TAG = ApiClient.class.getSimpleName();
	/**
	 * Total attempts, counting the first one. A failed attempt increments time, and the value 3 is
	 * reached on the third failure, so a request gets at most three tries with two one-second
	 * pauses between them.
	 */
	private static final int RETRY_TIME = 3;
	/**
	 * In milliseconds (20 seconds). It is applied to the connection manager and again to each
	 * GetMethod and PostMethod.
	 */
	private static final int TIMEOUT_SOCKET = 20000;
	private static final int TIMEOUT_CONNECTION = 20000;

	/**
	 * Raw Cookie header value reused by every helper. Null or "" means it is loaded again from the
	 * AppContext "cookie" property on the next call.
	 */
	private static String appCookie;
	/**
	 * Built once on first use and reused afterwards, because the device and package values it
	 * contains do not change while the process runs.
	 */
	private static String appUserAgent;
	private static NetWorkTools netTools;
	private static List<NameValuePair> params;

	/**
	 * Uses the "" literal that getCookie compares against, so the next request reads the "cookie"
	 * property again. The stored property itself is not touched here.
	 */
	public static void cleanCookie() {
		appCookie = "";
	}

	/**
	 * Lazy load. The header comes from memory when it is set, otherwise from the persisted
	 * property, so a cookie saved in an earlier run is sent on the first request after restart.
	 */
	private static String getCookie(AppContext appContext) {
		if (appCookie == null || appCookie == "") {
			appCookie = appContext.getProperty("cookie");
		}
		return appCookie;
	}

	/**
	 * Slash-separated agent string. With versionName 1.2, versionCode 12, release 4.4 and model X,
	 * it reads clientapp.example/1.2_12/Android/4.4/X/ followed by the app id.
	 */
	private static String getUserAgent(AppContext appContext) {
		if (appUserAgent == null || appUserAgent == "") {
			StringBuilder ua = new StringBuilder();
			ua.append("clientapp.example");
			// The leading '/' is a char, but adding it to the versionName String turns the whole
			// expression into string concatenation, giving /1.2_12 rather than a numeric sum.
			ua.append('/' + appContext.getPackageInfo().versionName + '_' + appContext.getPackageInfo().versionCode);// app版本信息
			ua.append("/Android");// 手机系统平台
			ua.append("/" + Build.VERSION.RELEASE);// 手机系统版本
			ua.append("/" + Build.MODEL); // 手机型号
			ua.append("/" + appContext.getAppId());// 客户端唯一标识
			appUserAgent = ua.toString();
		}
		return appUserAgent;
	}

	/**
	 * A fresh client is created for every attempt. Its cookie state therefore holds only cookies
	 * set by that one response, because outgoing cookies are sent as a plain header and never
	 * loaded into the state.
	 */
	private static HttpClient getHttpClient() {

		// DefaultHttpMethodRetryHandler lets the library retry inside executeMethod before this
		// class's own retry loop ever sees an exception.
		HttpClient httpClient = new HttpClient();
		// 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// 设置 默认的超时重试处理策略
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		// 设置 连接超时时间
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(TIMEOUT_CONNECTION);
		// 设置 读数据超时时间 
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_SOCKET);
		// 设置 字符集
		httpClient.getParams().setContentCharset(UTF_8);
		return httpClient;
	}

	/**
	 * Sets the per-method read timeout, keep-alive, cookie and agent headers. getNetBitmap passes
	 * null for both cookie and agent.
	 */
	private static GetMethod getHttpGet(String url, String cookie, String userAgent) {
		GetMethod httpGet = new GetMethod(url);
		// 设置 请求超时时间
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpGet.setRequestHeader("Connection", "Keep-Alive");
		httpGet.setRequestHeader("Cookie", cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);

		return httpGet;
	}

	/**
	 * Same headers as getHttpGet. The multipart body is attached later by the caller on each
	 * attempt.
	 */
	private static PostMethod getHttpPost(String url, String cookie, String userAgent) {
		PostMethod httppost = new PostMethod(url);
		// 设置 请求超时时间
		httppost.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httppost.setRequestHeader("Connection", "Keep-Alive");
		httppost.setRequestHeader("Cookie", cookie);
		httppost.setRequestHeader("User-Agent", userAgent);
		return httppost;
	}

	/**
	 * Appends the parameters as a query string. Example: "h/a.do" with {pageNow=1, name=null,
	 * pageSize=10} becomes "h/a.do?pageNow=1&pageSize=10". Pair order follows HashMap iteration,
	 * and values are appended through String.valueOf with no encoding step.
	 */
	private static String _MakeURL(String p_url, Map<String, Object> params) {
		// Null or empty maps return the URL unchanged, so parameterless GETs such as getApplyCount
		// send no "?".
		if (params == null || params.isEmpty()) {
			return p_url;
		}
		StringBuilder url = new StringBuilder(p_url);
		// A URL that already has a query keeps it, and the new pairs follow with '&'. For example,
		// "a.do?x=1" plus p=2 gives "a.do?x=1&p=2".
		if (url.indexOf("?") < 0)
			url.append('?');

		for (String name : params.keySet()) {
			Object value = params.get(name);
			// Null values are skipped here. If every value is null, the result ends with a bare
			// "?".
			if (value != null) {
				url.append('&');
				url.append(name);
				url.append('=');
				url.append(String.valueOf(params.get(name)));
			}
		}
		// Every pair is written with a leading '&', and this replace removes the one left directly
		// after '?'.
		return url.toString().replace("?&", "?");
	}

	/**
	 * Sends a GET, saves any new cookies, parses the body as DtoResult, and handles the
	 * session-expiry code. Public methods call it either for a raw DtoResult or to unwrap its
	 * payload.
	 */
	private static DtoResult _get(AppContext appContext, String url, Map<String, Object> params)
			throws AppException {
		// The full URL is built once outside the loop, so every retry requests the same address
		// and the logs below can show it.
		String requestUrl = _MakeURL(url, params);
		
		// Cookie and agent are read once per call. A cookie saved by this response is sent by the
		// next call, not by a retry of this one.
		String cookie = getCookie(appContext);
		String userAgent = getUserAgent(appContext);
		
		try {
			
			String responseBody = "";
			// Counts failed attempts only. A successful attempt leaves through break.
			int time = 0;
			do {
				GetMethod httpGet = null;
				try {
					HttpClient httpClient = getHttpClient();
					httpGet = getHttpGet(requestUrl, cookie, userAgent);
					// The status is checked before the body is read. A non-200 is reported as
					// AppException.http with that status and is not parsed.
					int statusCode = httpClient.executeMethod(httpGet);
					if (statusCode != HttpStatus.SC_OK) {
						throw AppException.http(statusCode);
					} else if (statusCode == HttpStatus.SC_OK) {
						// Joined as name=value pairs ending in ';', for example "a=1;b=2;". This
						// string becomes the whole Cookie header of later requests.
						Cookie[] cookies = httpClient.getState().getCookies();
						String tmpcookies = "";
						for (Cookie ck : cookies) {
							tmpcookies += ck.toString() + ";";
						}
						// 保存cookie
						if (appContext != null && tmpcookies != "") {
							// The cookie is stored only when this response set at least one
							// cookie. Otherwise the earlier cookie stays in use.
							appContext.setProperty("cookie", tmpcookies);
							appCookie = tmpcookies;
						}
					}
					// The body is read inside the try, before the finally releases the connection.
					// Reading it after release would no longer reach the response stream.
					responseBody = httpGet.getResponseBodyAsString();
					break;
				} catch (HttpException e) {
					// Protocol-level failure. With RETRY_TIME 3, failures one and two sleep one
					// second and try again, and the third failure throws AppException.http.
					time++;
					
					if (time < RETRY_TIME) {
						try {
							// Fixed one-second pause. An interrupt ends the pause early and the
							// retry goes ahead.
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						continue;
					}
					// 发生致命的异常，可能是协议不对或者返回的内容有问题
					throw AppException.http(e);
				} catch (IOException e) {
					// Network I/O failures follow the same count as HttpException but end in
					// AppException.network, so callers can tell the two apart.
					time++;
					if (time < RETRY_TIME) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						continue;
					}
					// 发生网络异常
					e.printStackTrace();
					throw AppException.network(e);
				} finally {
					// 释放连接
					httpGet.releaseConnection();
				}

			} while (time < RETRY_TIME);
			// The loop has either broken with a body or thrown, so responseBody here is always a
			// complete 200 response.
			try {
				DtoResult rst = JsonUtils.fromJson(new ByteArrayInputStream(responseBody
						.getBytes()), DtoResult.class);
				
				// 登录失效，退出登录
				if(rst!=null&&rst.getCode().equals("020004")){
					// Before throwing, the stored login is cleared and message 3 is sent to the
					// unlogin handler, so the UI reacts even when the caller only catches the
					// exception.
					appContext.clearLogin();
					appContext.getUnLoginHandler().sendEmptyMessage(3);
					throw AppException.http(403);
				}
				return rst;
			} catch (AppException e) {
				// Rethrown before the generic catch below. Otherwise the 403 raised for code
				// 020004 would be swallowed into the 000001 fallback.
				throw e;
			} catch (Exception e) {
				// Any other failure while parsing or checking, including a body that is not JSON
				// or a result whose code is null, ends up here.
				Log.d(LOG_TAG, "Exception in Parse Result", e);
				// A result with code "000001" stands in for the unreadable body, so callers get a
				// value rather than an exception.
				DtoResult rst = new DtoResult();
				rst.setCode("000001");
				return rst;
			}
		} catch (AppException e) {
			// Every AppException from this call is logged with the request URL and its
			// human-readable message, then passed on unchanged.
			Log.d(LOG_TAG, "Exception In get from [" + requestUrl + "] with error ["
					+ e.getHumanMsg() + "]", e);
			throw e;
		}
	}

	/**
	 * POST sent as multipart/form-data, even when there are no files. Retry, cookie and result
	 * handling match _get, except that a request already sent is not sent again.
	 */
	private static DtoResult _post(AppContext appContext, String url, Map<String, Object> params,
			Map<String, File> files) throws AppException {
		// Read before the parts are built. Like _get, all attempts of this call send the same
		// cookie.
		String cookie = getCookie(appContext);
		String userAgent = getUserAgent(appContext);

		// A null map counts as zero entries. The array is sized exactly for text parts plus file
		// parts, so two params and one file give three parts.
		int paramSize = params == null ? 0 : params.size();
		int fileSize = files == null ? 0 : files.size();
		Part[] parts = new Part[paramSize + fileSize];
		int i = 0;
		if (params != null) {
			for (String name : params.keySet()) {
				// Unlike _MakeURL, a null value is not skipped. String.valueOf sends it as the
				// text "null".
				parts[i++] = new StringPart(name, String.valueOf(params.get(name)), UTF_8);
			}
		}
		if (files != null) {
			for (String file : files.keySet()) {
				try {
					// FilePart opens the file now, so a missing file is found before any network
					// activity.
					parts[i++] = new FilePart(file, files.get(file));
				} catch (FileNotFoundException e) {
					// The throw below is outside the outer try, so this failure skips the URL log
					// at the end of the method.
					Log.d("", "", e);
					// 文件已不存在：不发送请求
					throw AppException.network(e);
				}
			}
		}

		// The outer try exists so that every AppException raised during sending or parsing is
		// logged once, with the URL, before being rethrown.
		try {
			
			String responseBody = "";
			int time = 0;
			do {
				PostMethod httpPost = null;
				try {
					HttpClient httpClient = getHttpClient();
					// The post method and entity are rebuilt on each attempt, but they reuse the
					// same Part array built once above.
					httpPost = getHttpPost(url, cookie, userAgent);
					httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost
							.getParams()));
					// A logout or parameterless call reaches here with an empty Part array, so the
					// multipart body has no parts.
					int statusCode = httpClient.executeMethod(httpPost);
					if (statusCode != HttpStatus.SC_OK) {
						throw AppException.http(statusCode);
					} else if (statusCode == HttpStatus.SC_OK) {
						// Cookie handling is the same as in _get: only cookies set by this
						// response, joined as name=value;.
						Cookie[] cookies = httpClient.getState().getCookies();
						String tmpcookies = "";
						for (Cookie ck : cookies) {
							tmpcookies += ck.toString() + ";";
						}
						// 保存cookie
						if (appContext != null && tmpcookies != "") {
							appContext.setProperty("cookie", tmpcookies);
							appCookie = tmpcookies;
						}
					}
					// Read before the finally releases the connection, the same as in _get.
					responseBody = httpPost.getResponseBodyAsString();
					break;
				} catch (HttpException e) {
					// The failure is counted even when no retry follows, so the throw below sees
					// the final count.
					time++;
					// 请求已发出(如读超时)则不再重发，以免服务器重复处理
					if (time < RETRY_TIME && !httpPost.isRequestSent()) {
						// Reached only when the failure happened before the request went out, such
						// as a refused connection.
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						continue;
					}
					// 发生致命的异常，可能是协议不对或者返回的内容有问题
					throw AppException.http(e);
				} catch (IOException e) {
					// Same rule as the HttpException branch: after the request is sent, the first
					// IOException ends in AppException.network.
					time++;
					
					// Example: a read timeout on the first attempt has already sent the request,
					// so this test fails and the call throws at once, after a single attempt.
					if (time < RETRY_TIME && !httpPost.isRequestSent()) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						continue;
					}
					// 发生网络异常
					throw AppException.network(e);
				} finally {
					// 释放连接
					if (httpPost != null)
						httpPost.releaseConnection();
				}
			} while (time < RETRY_TIME);
			// Declared outside the try so the fallback branch can assign the same variable.
			DtoResult rst;
			try {
				// The whole body string is parsed into DtoResult. The payload stays untyped until
				// getResultObjectStr and a TypeReference turn it into DTOs.
				rst = JsonUtils.fromJson(new ByteArrayInputStream(responseBody
						.getBytes()), DtoResult.class);
				
				// 登录失效，退出登录
				if(rst!=null&&rst.getCode().equals("020004")){
					// The session-expiry handling is the same as in _get, including message 3 to
					// the unlogin handler.
					appContext.clearLogin();
					appContext.getUnLoginHandler().sendEmptyMessage(3);
					throw AppException.http(403);
				}
				return rst;
			} catch (AppException e) {
				throw e;
			}catch(Exception e){
				Log.d(LOG_TAG, "Exception in Parse Result", e);
				
				// The fallback has the same shape as in _get, so callers check for code 000001
				// from either helper the same way.
				rst = new DtoResult();
				rst.setCode("000001");
				return rst;
			}
		} catch (AppException e) {
			Log.d(LOG_TAG, "Exception In get from [" + url + "] with error ["
					+ e.getHumanMsg() + "]", e);
			throw e;
		}
	}
	
	/**
	 * get方式调用接口，返回值为pager类
	 * @param appContext
	 * @param url
	 * @param params
	 * @return
	 * @throws AppException
	 */
	private static Pager _getPager(AppContext appContext, String url, Map<String, Object> params)
			throws AppException {
		// Same flow as _get, but the body is parsed as a Pager. List endpoints that page their
		// results use this helper.
		String requestUrl = _MakeURL(url, params);
		
		String cookie = getCookie(appContext);
		String userAgent = getUserAgent(appContext);
		
		try {
			
			// Attempt counting and the sleep-and-retry rules match _get.
			String responseBody = "";
			int time = 0;
			do {
				GetMethod httpGet = null;
				try {
					HttpClient httpClient = getHttpClient();
					httpGet = getHttpGet(requestUrl, cookie, userAgent);
					int statusCode = httpClient.executeMethod(httpGet);
					if (statusCode != HttpStatus.SC_OK) {
						throw AppException.http(statusCode);
					} else if (statusCode == HttpStatus.SC_OK) {
						Cookie[] cookies = httpClient.getState().getCookies();
						String tmpcookies = "";
						for (Cookie ck : cookies) {
							tmpcookies += ck.toString() + ";";
						}
						// 保存cookie
						if (appContext != null && tmpcookies != "") {
							appContext.setProperty("cookie", tmpcookies);
							appCookie = tmpcookies;
						}
					}
					responseBody = httpGet.getResponseBodyAsString();
					break;
				} catch (HttpException e) {
					time++;
					
					if (time < RETRY_TIME) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						continue;
					}
					// 发生致命的异常，可能是协议不对或者返回的内容有问题
					throw AppException.http(e);
				} catch (IOException e) {
					time++;
					if (time < RETRY_TIME) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						continue;
					}
					// 发生网络异常
					e.printStackTrace();
					throw AppException.network(e);
				} finally {
					// 释放连接
					httpGet.releaseConnection();
				}

			} while (time < RETRY_TIME);
			// The body has been fully read at this point. Only parsing and the expiry check
			// remain.
			try {
				// Pager, like DtoResult, exposes getCode and getResult, and the overloaded
				// getResultObjectStr relies on that.
				Pager rst = JsonUtils.fromJson(new ByteArrayInputStream(responseBody
						.getBytes()), Pager.class);
				
				// 登录失效，退出登录
				if(rst!=null&&rst.getCode().equals("020004")){
					appContext.clearLogin();
					appContext.getUnLoginHandler().sendEmptyMessage(3);
					throw AppException.http(403);
				}
				return rst;
			} catch (AppException e) {
				throw e;
			} catch (Exception e) {
				Log.d(LOG_TAG, "Exception in Parse Result", e);
				// A fallback Pager also carries code 000001, so paged callers see the same failure
				// marker as non-paged ones.
				Pager rst = new Pager();
				rst.setCode("000001");
				return rst;
			}
		} catch (AppException e) {
			Log.d(LOG_TAG, "Exception In get from [" + requestUrl + "] with error ["
					+ e.getHumanMsg() + "]", e);
			throw e;
		}
	}

	/**
	 * post方式调用接口，返回值为pager类
	 * @param appContext
	 * @param url
	 * @param params
	 * @param files
	 * @return
	 * @throws AppException
	 */
	private static Pager _postPager(AppContext appContext, String url, Map<String, Object> params,
			Map<String, File> files) throws AppException {
		// Multipart POST parsed as a Pager. The parts are built the same way as in _post.
		String cookie = getCookie(appContext);
		String userAgent = getUserAgent(appContext);

		int paramSize = params == null ? 0 : params.size();
		int fileSize = files == null ? 0 : files.size();
		// Sized for params plus files. A null map counts as zero entries.
		Part[] parts = new Part[paramSize + fileSize];
		int i = 0;
		if (params != null) {
			for (String name : params.keySet()) {
				parts[i++] = new StringPart(name, String.valueOf(params.get(name)), UTF_8);
			}
		}
		if (files != null) {
			// Each file is attached under its map key as the form field name.
			for (String file : files.keySet()) {
				try {
					parts[i++] = new FilePart(file, files.get(file));
				} catch (FileNotFoundException e) {
					// Unlike _post, the FileNotFoundException is only logged here and the request
					// continues.
					Log.d("", "", e);
				}
			}
		}

		// Unlike _post, the retry here does not check isRequestSent, so a POST that already went
		// out can be sent again, up to three attempts in total.
		try {
			
			String responseBody = "";
			int time = 0;
			do {
				PostMethod httpPost = null;
				try {
					HttpClient httpClient = getHttpClient();
					httpPost = getHttpPost(url, cookie, userAgent);
					// The entity is rebuilt on each attempt from the shared parts.
					httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost
							.getParams()));
					// Non-200 responses are reported as AppException.http with that status, the
					// same as in the other helpers.
					int statusCode = httpClient.executeMethod(httpPost);
					if (statusCode != HttpStatus.SC_OK) {
						throw AppException.http(statusCode);
					} else if (statusCode == HttpStatus.SC_OK) {
						Cookie[] cookies = httpClient.getState().getCookies();
						String tmpcookies = "";
						for (Cookie ck : cookies) {
							tmpcookies += ck.toString() + ";";
						}
						// 保存cookie
						if (appContext != null && tmpcookies != "") {
							appContext.setProperty("cookie", tmpcookies);
							appCookie = tmpcookies;
						}
					}
					responseBody = httpPost.getResponseBodyAsString();
					break;
				} catch (HttpException e) {
					time++;
					
					// Any HttpException gets a retry while fewer than three failures have been
					// counted.
					if (time < RETRY_TIME) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						continue;
					}
					// 发生致命的异常，可能是协议不对或者返回的内容有问题
					throw AppException.http(e);
				} catch (IOException e) {
					time++;
					
					// The same three-attempt rule applies to IOException.
					if (time < RETRY_TIME) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						continue;
					}
					// 发生网络异常
					throw AppException.network(e);
				} finally {
					// 释放连接
					if (httpPost != null)
						httpPost.releaseConnection();
				}
			} while (time < RETRY_TIME);
			// Assigned either by parsing or by the fallback below.
			Pager rst;
			try {
				// The body is parsed as Pager. Code 020004 then triggers the shared logout
				// handling.
				rst = JsonUtils.fromJson(new ByteArrayInputStream(responseBody
						.getBytes()), Pager.class);
				
				// 登录失效，退出登录
				if(rst!=null&&rst.getCode().equals("020004")){
					appContext.clearLogin();
					appContext.getUnLoginHandler().sendEmptyMessage(3);
					throw AppException.http(403);
				}
				return rst;
			} catch (AppException e) {
				throw e;
			}catch(Exception e){
				Log.d(LOG_TAG, "Exception in Parse Result", e);
				
				// Fallback Pager carrying code 000001.
				rst = new Pager();
				rst.setCode("000001");
				return rst;
			}
		} catch (AppException e) {
			// This log line also prints the parameter map, which the other helpers do not do.
			Log.d(LOG_TAG, "Exception In get from [" + url + "] with param "+params+" with error ["
					+ e.getHumanMsg() + "]", e);
			throw e;
		}
	}

	/**
	 * Downloads and decodes an image with no cookie or agent header. It retries like _get and does
	 * no session or JSON handling.
	 */
	public static Bitmap getNetBitmap(String url) throws AppException {
		// Null is returned when the stream cannot be decoded as an image.
		// BitmapFactory.decodeStream returns null in that case rather than throwing.
		Bitmap bitmap = null;
		
		int time = 0;
		do {
			GetMethod httpGet = null;
			try {
				HttpClient httpClient = getHttpClient();
				// Null cookie and agent are passed, so this request does not carry the app
				// session.
				httpGet = getHttpGet(url, null, null);
				int statusCode = httpClient.executeMethod(httpGet);
				if (statusCode != HttpStatus.SC_OK) {
					throw AppException.http(statusCode);
				}
				// Decoding reads straight from the response stream. It must finish before the
				// finally releases the connection.
				InputStream inStream = httpGet.getResponseBodyAsStream();
				bitmap = BitmapFactory.decodeStream(inStream);
				// The stream is closed after decoding and before break, so a decoded image ends
				// the loop.
				inStream.close();
				break;
			} catch (HttpException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生致命的异常，可能是协议不对或者返回的内容有问题
				e.printStackTrace();
				throw AppException.http(e);
			} catch (IOException e) {
				time++;
				if (time < RETRY_TIME) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
					continue;
				}
				// 发生网络异常
				e.printStackTrace();
				throw AppException.network(e);
			} finally {
				// 释放连接
				httpGet.releaseConnection();
			}
		} while (time < RETRY_TIME);
		// Reached only through break, with the decoded bitmap or null.
		return bitmap;
	}
	
	/**
	 * 从result中提取object
	 * @param result
	 * @return
	 * @throws AppException
	 */
	private static String getResultObjectStr(DtoResult result) throws AppException
	{
		// A null result becomes AppException.xml(null) instead of a NullPointerException in every
		// typed caller.
		if (result == null) {
			throw AppException.xml(null);
		}
		
		// Serialises the untyped payload back to JSON text. Callers then parse that text into a
		// concrete type with a TypeReference.
		return JsonUtils.toStr(result.getResult());
	}
	
	/**
	 * 从pager中提取object
	 * @param result
	 * @return
	 * @throws AppException
	 */
	private static String getResultObjectStr(Pager result) throws AppException
	{
		// Pager version of the null check, used by the paged list methods.
		if (result == null) {
			throw AppException.xml(null);
		}
		// Serialises the Pager payload back to JSON text for typed parsing by the caller.
		return JsonUtils.toStr(result.getResult());
	}
	
	
	
	/**
	 * 登陆
	 * @param appContext
	 * @param username
	 * @param pwd
	 * @param imei
	 * @param loginType
	 * @return
	 * @throws AppException
	 */
	public static DtoResult login(AppContext appContext, String username, String pwd,String imei,String loginType) 
				throws AppException
	{
		// Sends credentials, device id and login type as multipart fields. A successful response
		// also saves the session cookie through _post.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountname", username);
		params.put("password", pwd);
		params.put("imei", imei);
		params.put("type", loginType);
		// The URL is the configured domain plus the endpoint name, so the domain value must end
		// where the endpoint name can follow directly.
		DtoResult js = _post(appContext, AppContext.getInstance().getDomain()+"login.do" , 
				params, null);
		return js;
	}

	/**
	 * 检查更新
	 * @param appContext
	 * @param version
	 * @return
	 * @throws AppException
	 */
	public static Update checkVersion(AppContext appContext,String version) throws AppException {
		// This runs before the request, so it happens even when the version check then fails.
		appContext.setConfigCheckUp();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("version", version);
		
		// POSTs the current version and expects an Update description in the result payload.
		DtoResult rst = _post(appContext,
				AppContext.getInstance().getDomain()+"checkRelease.do", params, null);
		
		// A null result throws AppException.xml before parsing.
		String updateJsonStr = getResultObjectStr(rst);
		// Parses the re-serialised payload into a single Update object.
		return JsonUtils.fromJson(updateJsonStr, Update.class);
	}

	/**
	 * 修改密码
	 * @param appContext
	 * @param oldPs
	 * @param ps
	 * @return
	 * @throws AppException
	 */
	public static DtoResult postPs(AppContext appContext, String oldPs, String ps) throws AppException {
		// The raw DtoResult is returned, so the caller reads its code to learn whether the change
		// was accepted.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oldpassword", oldPs);
		params.put("password", ps);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"updateUserPassword.do", params,  null);
		return json;
	}
	/**
	 * 验证码获取
	 * @param appContext
	 * @param phone
	 * @param type
	 * @param thirdtype 第三方登陆类型
	 * @return
	 * @throws AppException
	 */
	public static DtoResult getYzm(AppContext appContext, String phone, String type,String thirdtype) throws AppException {
		// Sent as a GET, so the phone number and type appear in the query string.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);
		params.put("type", type);
		// thirdType is added only for a non-null, non-empty value. _MakeURL would skip null
		// anyway, but it would send an empty string as "thirdType=".
		if(thirdtype!=null &&(!thirdtype.equals("")))
		params.put("thirdType", thirdtype);
		DtoResult json = _get(appContext, AppContext.getInstance().getDomain()+"genveritycode.do", params);
		return json;
	}

	/**
	 * 验证码验证
	 * @param appContext
	 * @param phone
	 * @param yzm
	 * @return
	 * @throws AppException
	 */
	public static DtoResult yzYzm(AppContext appContext, String phone, String yzm) throws AppException {
		// POSTs the phone and the code the user entered. The caller reads the result code.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);
		params.put("code", yzm);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"veritycode.do", params, null);
		return json;
	}

	/**
	 * 提交基本信息
	 * @param appContext
	 * @param userName
	 * @param name
	 * @param zhiCheng
	 * @param keShi
	 * @param sexType
	 * @param flag
	 * @param url
	 * @param file
	 * @return
	 * @throws AppException
	 */
	public static DtoResult postBasicMsg(AppContext appContext, String userName,String name,long zhiCheng,
			long keShi, String sexType, boolean flag,String url,File file) throws AppException {
		// Fields are sent as multipart text to the doctor update endpoint. A file is attached only
		// when flag is true.
		Map<String, Object> params = new HashMap<String, Object>();
		// Each of these three string branches ends up sending the argument itself, with "" sent as
		// "". A null argument reaches _post and goes out as the text "null".
		if (!"".equals(userName)) {
			params.put("accountname", userName);
		}else {
			params.put("accountname", "");
		}
		if (!"".equals(name)) {
			params.put("name", name);
		}else {
			params.put("name", "");
		}
		if (!"".equals(url)) {
			params.put("qualification", url);
		}else {
			params.put("qualification", "");
		}
		// Zero means no choice was made and is sent as -1. For example, zhiCheng 0 sends title=-1
		// and zhiCheng 7 sends title=7.
		if (0L!=zhiCheng) {
			params.put("title", zhiCheng);
		}else {
			params.put("title", -1);
		}
		// The same zero-to-minus-one rule applies to departmentid.
		if (0L==keShi) {
			params.put("departmentid", -1);
		}else {
			params.put("departmentid", keShi);
		}
		// The text must parse as a short. "-1" leaves gender out, and a non-numeric value throws
		// NumberFormatException before any request.
		if(Short.valueOf(sexType)!=-1){
			params.put("gender", Short.valueOf(sexType));
		}
		DtoResult json = null;
		// With flag true, the file goes as a part named "file" alongside the text fields.
		if (flag) {
			Map<String, File> files = new HashMap<String, File>();
			files.put("file", file);
			json = _post(appContext, AppContext.getInstance().getDomain()+ "/updateDocdor.do", params, files);
		}else {
			json = _post(appContext, AppContext.getInstance().getDomain()+ "/updateDocdor.do", params, null);
		}
		return json;
	}

	/**
	 * 保存介绍
	 * @param appContext
	 * @param introduce
	 * @param goodAt
	 * @param type
	 * @return
	 * @throws AppException
	 */
	public static DtoResult saveIntro(AppContext appContext, String introduce, String goodAt,
			String type) throws AppException{
		// POSTs the introduction, the speciality and a type value. The raw result is returned.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("brief", introduce);
		params.put("speciality", goodAt);
		params.put("type", type);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"createorupdateintroduce.do", params, null);
		return json;
	}

	/**
	 * 获取医院列表
	 * @param appContext
	 * @param pageNow
	 * @param pageSize
	 * @param name
	 * @return
	 * @throws AppException
	 */
	public static List<DtoHospital> getHospList(AppContext appContext,Integer pageNow,Integer pageSize,
			String name) throws AppException{
		// POSTs paging values and a name filter through _postPager. The payload is read as a
		// hospital list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		params.put("name", name);
		
		// A null name goes out as the text "null", because _postPager sends every map entry.
		Pager json = _postPager(appContext, AppContext.getInstance().getDomain()+"retrieveHostitalByName.do",	
				params, null);
		String scJsonStr = getResultObjectStr(json);
		// An anonymous TypeReference subclass keeps the generic element type, so items become
		// DtoHospital rather than maps.
		return JsonUtils.fromJson(scJsonStr, new TypeReference<List<DtoHospital>>() {});
	}

	/**
	 * 获取科室列表
	 * @param appContext
	 * @param hospId
	 * @param pageNow
	 * @param pageSize
	 * @param keShiName
	 * @return
	 * @throws AppException
	 */
	public static List<VoDepartment> getKsList(AppContext appContext,String hospId, Integer pageNow,
			Integer pageSize,String keShiName) throws AppException{
		Map<String, Object> params = new HashMap<String, Object>();
		// Long.valueOf throws NumberFormatException for a null or non-numeric id, before any
		// request is made.
		params.put("hospitalid", Long.valueOf(hospId));
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		params.put("name", keShiName);
		Pager result = _postPager(appContext, AppContext.getInstance().getDomain()+"retrieveDepartmentListByhospitalidAndName.do",
				params, null);
		String kmJsonStr = getResultObjectStr(result);
		return JsonUtils.fromJson(kmJsonStr, new TypeReference<List<VoDepartment>>() {});
	}
	
	
	/**
	 * 获取职称列表
	 * @param appContext
	 * @param dictionaryid
	 * @return
	 * @throws AppException
	 */
	public static List<DtoDictionary> getZcList(AppContext appContext,int dictionaryid) throws AppException{
		// GETs the dictionary entries under one parent id and parses them as a DtoDictionary list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dictionaryid", dictionaryid);
		
		// Sent through _get, so dictionaryid goes in the query string.
		DtoResult result = _get(appContext, 
				AppContext.getInstance().getDomain()+"retrieveDictionaryByParentid.do", params);
		String zcListStr = getResultObjectStr(result);
		
		return JsonUtils.fromJson(zcListStr, new TypeReference<List<DtoDictionary>>() {});
	}

	/**
	 * 完善基本信息
	 * @param appContext
	 * @param userName
	 * @param name
	 * @param gender
	 * @param zhiCheng
	 * @param qualification
	 * @param keShi
	 * @return
	 * @throws AppException
	 */
	public static DtoResult updateDocdorInformation(AppContext appContext, String userName, String name,
			short gender, String zhiCheng, String qualification,String keShi) 
			throws AppException {
		// Unlike postBasicMsg, empty fields are left out entirely here rather than sent as "" or
		// -1.
		Map<String, Object> params = new HashMap<String, Object>();
		if (!StringUtils.isEmpty(userName)) {
			params.put("accountname", userName);
		}
		if (!StringUtils.isEmpty(name)) {
			params.put("name", name);
		}
		// Title and department ids arrive as text and are parsed with Long.valueOf. A non-numeric
		// value throws before the request.
		if (!StringUtils.isEmpty(zhiCheng)) {
			params.put("title", Long.valueOf(zhiCheng));
		}
		if (!StringUtils.isEmpty(qualification)) {
			params.put("qualification", qualification);
		}
		if (!StringUtils.isEmpty(keShi)) {
			params.put("departmentid", Long.valueOf(keShi));
		}
		// -1 means gender was not chosen and leaves the key out. Any other short is sent.
		if (-1!=gender) {
			params.put("gender", gender);
		}
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"updateDocdorInformation.do", 
				params, null);
		return json;
	}

	/**
	 * 保存执业点
	 * @param appContext
	 * @param departmentId 科室id
	 * @param doctorId 医生id
	 * @param visittime 时间
	 * @param practicepointid 执业点id
	 * @param type 1为修改，其他为新增
	 * @return
	 * @throws AppException
	 */
	public static DtoResult savePractice(AppContext appContext, long departmentId, long doctorId,
			List<DtoVisittime> visittime, long practicepointid, int type) throws AppException{
		// Keys use dotted and indexed names, for example department.departmentid and
		// visittime[0].week.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("department.departmentid", departmentId);
		params.put("doctor.userid", doctorId);
		// Each visit time adds three keys. Two entries give visittime[0].week,
		// visittime[0].period, visittime[0].upperlimit, and the same three for [1]. An empty list
		// adds none.
		for(int i=0;i<visittime.size();i++){
		params.put("visittime["+i+"].week", visittime.get(i).getWeek());
		params.put("visittime["+i+"].period", visittime.get(i).getPeriod());
		params.put("visittime["+i+"].upperlimit", visittime.get(i).getUpperlimit());
		}
		DtoResult json = null;
		// Only type 1 sends practicepointid and uses the update endpoint. Any other type creates a
		// new practice point and sends no id.
		if (type==1) {
			//修改执业点
			params.put("practicepointid", practicepointid);
			json = _post(appContext, AppContext.getInstance().getDomain()+"updatePracticepoint.do", 
				params, null);
		}else {
			json = _post(appContext, AppContext.getInstance().getDomain()+"createPracticepoint.do", 
					params, null);
		}
		return json;
	}
	/**
	 * 获取未读消息条数
	 * @param appContext
	 * @param patientionId 患者id
	 * @return
	 * @throws AppException
	 */
	public static DtoResult getUnReadMsg(AppContext appContext, long patientionId) throws AppException{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", patientionId);
		DtoResult json = null;
		// Id 0 sends no parameters, so the endpoint gets a bare URL. Any other id is sent as
		// userid.
		if (patientionId==0) {
			json = _get(appContext, AppContext.getInstance().getDomain()+"retrieveUnreadCount.do", 
					null);
		}else {
			json = _get(appContext, AppContext.getInstance().getDomain()+"retrieveUnreadCount.do", 
					params);
		}
		return json;
	}
	/**
	 * 查询用户最新的聊天消息
	 * @param appContext
	 * @param pageNow
	 * @param pageSize
	 * @param total
	 * @return
	 * @throws AppException
	 */
	public static List<VoChat> getUserListMsg(AppContext appContext, Integer pageNow, Integer pageSize, 
			long total)	throws AppException {
		// GETs the latest chats with paging and a total value, and reads them as a VoChat list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		params.put("total", total);
		Pager result = _getPager(appContext, AppContext.getInstance().getDomain()+"retrieveChatList.do", params);
		
		String chatJsonStr = getResultObjectStr(result);
		
		return JsonUtils.fromJson(chatJsonStr, new TypeReference<List<VoChat>>() {});
	}
	/**
	 * 发送消息
	 * @param appContext
	 * @param type
	 * @param content
	 * @param senderuserid
	 * @param receveruserid
	 * @return
	 * @throws AppException
	 */
	public static DtoResult sendMsg(AppContext appContext, Short type, String content,long senderuserid,
			long receveruserid)	throws AppException {
		// Stamped with the device clock. String.valueOf on a Timestamp gives its toString form,
		// which includes fractional seconds.
		Timestamp dateTime = new Timestamp(System.currentTimeMillis());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("chatdate", dateTime);
		params.put("type", type);
		params.put("content", content);
		params.put("sender.userid", senderuserid);
		params.put("receiver.userid", receveruserid);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"createChat.do", params, null);
		return json;
	}
	/**
	 * 发送图片、语音消息
	 * @param appContext
	 * @param type
	 * @param file
	 * @param senderuserid
	 * @param receveruserid
	 * @return
	 * @throws AppException
	 */
	public static DtoResult sendMediaMsg(AppContext appContext, Short type, File file,long senderuserid,
			long receveruserid,Double voiceLength) throws AppException {
		// Same fields as sendMsg, with a duration in place of text content and the media sent as a
		// file part.
		Timestamp dateTime = new Timestamp(System.currentTimeMillis());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("chatdate", dateTime);
		params.put("type", type);
		// A null voiceLength goes out as the text "null", for example for an image with no
		// duration.
		params.put("duration", voiceLength);
		params.put("sender.userid", senderuserid);
		params.put("receiver.userid", receveruserid);
		// The media is attached under the form field "file". A missing file makes _post throw
		// before sending.
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", file);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"createChatAndFile.do", params, files);
		return json;
	}
	/**
	 * 获取聊天详细消息
	 * @param appContext
	 * @param touserid
	 * @param pageNow
	 * @param pageSize
	 * @param total
	 * @return
	 * @throws AppException
	 */
	public static List<VoChatList> getMsg(AppContext appContext, long touserid, Integer pageNow, Integer pageSize, 
			long total)	throws AppException {
		// POSTs the chat partner id with paging and reads the payload as a VoChatList list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", touserid);
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		params.put("total", total);
		Pager json = _postPager(appContext, AppContext.getInstance().getDomain()+"retrieveUnreadChatMessage.do", 
				params, null);
		String chatJsonStr = getResultObjectStr(json);
		return JsonUtils.fromJson(chatJsonStr, new TypeReference<List<VoChatList>>() {});
	}
	
	/**
	 * 获取审核状态
	 * @param appContext
	 * @param dictionaryid
	 * @return
	 * @throws AppException
	 */
	public static List<VoProfile> getCheckState(AppContext appContext, long dictionaryid) throws AppException{
		// GETs profile entries for one dictionary id and parses them as a VoProfile list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dictionaryid", dictionaryid);
		DtoResult json = _get(appContext, AppContext.getInstance().getDomain()+"retrieveProfileList.do", params);
		String csJsonStr = getResultObjectStr(json);
		return JsonUtils.fromJson(csJsonStr, new TypeReference<List<VoProfile>>() {});
	}
	
	/**
	 * 修改审核状态
	 * @param appContext
	 * @param dictionaryid
	 * @param value
	 * @param profileid
	 * @return
	 * @throws AppException
	 */
	public static DtoResult changeState(AppContext appContext, long dictionaryid, Short value,
			long profileid) throws AppException {
		// POSTs the new value for one profile entry. The raw result is returned.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dictionaryid", dictionaryid);
		params.put("value", value);
		params.put("profileid", profileid);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+ "updateProfileList.do",
				params, null);
		return json;
	}
	
	/**
	 * 退出登录
	 * @param appContext
	 * @return
	 * @throws AppException
	 */
	public static DtoResult logout(AppContext appContext) throws AppException{
		// POST with no fields and no files. This does not reset appCookie or the stored cookie.
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"logout.do", null, null);
		return json;
	}
	
	/**
	 * 获取个人概述
	 * @param appContext
	 * @return
	 * @throws AppException
	 */
	public static VoDoctorDetail getIntro(AppContext appContext) throws AppException{
		// TypeReference with a non-list type, so the payload is parsed as one VoDoctorDetail.
		DtoResult json = _get(appContext, AppContext.getInstance().getDomain()+"retrieveDoctorDetail.do", null);
		String doctorJsonStr = getResultObjectStr(json);
		return JsonUtils.fromJson(doctorJsonStr, new TypeReference<VoDoctorDetail>() {});
	}
	
	/**
	 * 获取出诊信息列表
	 * @param appContext
	 * @param pageNow
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static List<DtoPracticepoint> getPractice(AppContext appContext, Integer pageNow,Integer pageSize) throws AppException {
		// Paged GET whose payload is read as a DtoPracticepoint list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		
		Pager result = _getPager(appContext, AppContext.getInstance().getDomain()+"retrievePracticepoint.do",
				params);
		String osJsonStr = getResultObjectStr(result);
		return JsonUtils.fromJson(osJsonStr, new TypeReference<List<DtoPracticepoint>>() {});
	}
	
	/**
	 * 申请名片
	 * @param appContext
	 * @return
	 * @throws AppException
	 */
	public static DtoResult applyCard(AppContext appContext) throws AppException {
		// POST with no parameters. The raw result carries the server's answer.
		DtoResult result = _post(appContext, AppContext.getInstance().getDomain()+"createapplycard.do",
				null, null);
		return result;
	}
	
	/**
	 * 获取联系人列表
	 * @param appContext
	 * @param pageNow
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static List<VoPatientattention> getLxr(AppContext appContext, Integer pageNow,Integer pageSize) throws AppException {
		// Paged GET whose payload is parsed as a VoPatientattention list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		
		Pager result = _getPager(appContext, AppContext.getInstance().getDomain()+"retrieveOldPatientattentionList.do",
				params);
		String osJsonStr = getResultObjectStr(result);
		return JsonUtils.fromJson(osJsonStr, new TypeReference<List<VoPatientattention>>() {});
	}
	
	/**
	 * 申请处理列表
	 * @param appContext
	 * @param status
	 * @param pageNow
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static List<VoExtraregister> getApply(AppContext appContext, short status, Integer pageNow,
			Integer pageSize) throws AppException {
		// Filters by status with paging. The short status is sent as its decimal text in the
		// query.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("status", status);
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		
		Pager result = _getPager(appContext, AppContext.getInstance().getDomain()+"retrieveExtraregisterByDoctorAndStutas.do",
				params);
		String osJsonStr = getResultObjectStr(result);
		return JsonUtils.fromJson(osJsonStr, new TypeReference<List<VoExtraregister>>() {});
	}
	/**
	 * 三方加号处理
	 * @param appContext
	 * @param id
	 * @param times
	 * @param msg
	 * @param cards
	 * @param status
	 * @return
	 * @throws AppException
	 */
	public static DtoResult postApply(AppContext appContext, long id, String times, String msg,String cards,short status,
			String applyDate) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Status 2 sends only an empty medicalcard and skips the time and date fields. Every other
		// status needs times in "start~end" form.
		if (status==2) {
			params.put("medicalcard", "");
		}else {
			// Example: "08:00~09:30" gives approvedtime "08:00:00" and endapprovedtime "09:30:00".
			// Text with no "~" throws ArrayIndexOutOfBoundsException before the request.
			params.put("approvedtime", times.split("~")[0]+":00");
			params.put("endapprovedtime", times.split("~")[1]+":00");
			params.put("medicalcard", cards);
			params.put("date", applyDate);
		}
		// Message, id and status are sent for every status.
		params.put("approvedmessage", msg);
		params.put("extraregisterid", id);
		params.put("status", status);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"updateExtraregister.do",
				params, null);
		return json;
	}
	
	/**
	 * 获取加号申请未读消息条数
	 * @param appContext
	 * @return
	 * @throws AppException
	 */
	public static DtoResult getApplyCount(AppContext appContext) throws AppException {
		// GET with no parameters. The count is left inside the raw result.
		DtoResult result = _get(appContext, AppContext.getInstance().getDomain()+"retrieveExtraregisterCount.do",
				null);
		return result;
	}
	/**
	 * 获取已读的分类条件
	 * 
	 * @param appContext
	 * @param userid
	 *            患者id
	 * @return
	 * @throws AppException
	 */
	public static VoHRSearchItem getFileType(AppContext appContext, long userid) throws AppException {
		// GETs the search options for one patient and parses a single VoHRSearchItem.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		DtoResult result = _get(appContext, AppContext.getInstance().getDomain() + "retrieveSearchItem.do",
				params);
		
		String itemJsonStr = getResultObjectStr(result);
		
		return JsonUtils.fromJson(itemJsonStr, new TypeReference<VoHRSearchItem>() {});
	}
	
	/**
	 * 查询结果
	 * 
	 * @param appContext
	 * @param userid
	 *            患者id
	 * @param diseasename
	 *            搜索名称
	 * @param hospitalid
	 *            医院
	 * @param departmentid
	 *            科室
	 * @param doctorid
	 *            医生
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param pageNow
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static List<VoHealthrecordDetail> queryData(AppContext appContext, long userid,
			String diseasename, long hospitalid, long departmentid, long doctorid,
			String startTime, String endTime, Integer pageNow, Integer pageSize)
			throws AppException {
		// Every filter is always sent. Null strings go out as the text "null" because _postPager
		// sends every entry.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		params.put("diseasename", diseasename);
		params.put("hospitalid", hospitalid);
		params.put("departmentid", departmentid);
		params.put("doctorid", doctorid);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		Pager result = _postPager(appContext, AppContext.getInstance().getDomain()
				+ "retrieveHealthrecordListAndHrphotoListByParamid.do", params, null);
		String recordJsonStr = getResultObjectStr(result);
		List<VoHealthrecordDetail> cp = null;
		// The payload is first read as a plain string to catch the server's permission-denied
		// message.
		String results = JsonUtils.fromJson(recordJsonStr, new TypeReference<String>() {});
		// On that message, a one-item list is returned whose diagnosis holds the text, so the list
		// screen can show it.
		if(results!= null&&results.equals("您没有权限查看该患者的健康档案!")){
			cp = new ArrayList<VoHealthrecordDetail>();
			VoHealthrecordDetail h = new VoHealthrecordDetail();
			h.setDiagnosis(results);
			cp.add(h);
		}else {
		 // Otherwise the same JSON text is parsed as the record list.
		 cp = JsonUtils.fromJson(recordJsonStr, new TypeReference<List<VoHealthrecordDetail>>() {});
		}
		return cp;
	}
	
	/**
	 * 获取查询结果的图片
	 * 
	 * @param appContext
	 * @param healthrecordid
	 * @param pageNow
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static List<VoHRPhoto> queryPic(AppContext appContext, long healthrecordid,
			Integer pageNow, Integer pageSize) throws AppException {
		// Sends the record id as hrid with paging through _getPager, and reads the payload as a
		// VoHRPhoto list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hrid", healthrecordid);
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		
		Pager result = _getPager(appContext, AppContext.getInstance().getDomain()+"retrieveExtraregisterByDoctorAndStutas.do",
				params);
		String osJsonStr = getResultObjectStr(result);
		return JsonUtils.fromJson(osJsonStr, new TypeReference<List<VoHRPhoto>>() {});
	}
	/**
	 * 查询新好友的个数
	 * @param appContext
	 * @return
	 * @throws AppException
	 */
	public static DtoResult getNewFriCount(AppContext appContext) throws AppException {
		// GET with no parameters. The caller reads the count from the raw result.
		DtoResult result = _get(appContext, AppContext.getInstance().getDomain()+"retrieveNewPatientattentionCount.do",
				null);
		return result;
	}
	/**
	 * 加患者为好友
	 * @param appContext
	 * @param patientattentionid
	 * @return
	 * @throws AppException
	 */
	public static DtoResult payAttention(AppContext appContext, long patientattentionid) throws AppException {
		// POSTs one patientattentionid and returns the raw result.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("patientattentionid", patientattentionid);
		DtoResult result = _post(appContext, AppContext.getInstance().getDomain()+"createDoctorattention.do",
				params, null);
		return result;
	}
	/**
	 * 获取新好友列表
	 * @param appContext
	 * @param pageNow
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static List<VoPatientattention> getNewFriendList(AppContext appContext, Integer pageNow, 
			Integer pageSize) throws AppException {
		// Paged GET whose payload is parsed as a VoPatientattention list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		Pager result = _getPager(appContext, AppContext.getInstance().getDomain()+"retrievePatientattentionList.do",
				params);
		String osJsonStr = getResultObjectStr(result);
		return JsonUtils.fromJson(osJsonStr, new TypeReference<List<VoPatientattention>>() {});
	}
	/**
	 * 获取消息列表
	 * @param appContext
	 * @param pageNow
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static List<VoMessage> getMsgList(AppContext appContext, Integer pageNow, Integer pageSize) throws AppException {
		// Paged GET whose payload is parsed as a VoMessage list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		Pager result = _getPager(appContext, AppContext.getInstance().getDomain()+"retrieveMessageByUserid.do",
				params);
		String osJsonStr = getResultObjectStr(result);
		return JsonUtils.fromJson(osJsonStr, new TypeReference<List<VoMessage>>() {});
	}
	/**
	 * 获取消息详情
	 * @param appContext
	 * @param messageId
	 * @return
	 * @throws AppException
	 */
	public static DtoResult getMsgDetail(AppContext appContext, long messageId) throws AppException {
		// GETs one message by id. The detail stays inside the raw result.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("messageid", messageId);
		DtoResult result = _get(appContext, AppContext.getInstance().getDomain()+"retrieveMessageById.do",
				params);
		return result;
	}
	/**
	 * 删除消息
	 * @param appContext
	 * @param msgId
	 * @param type 1为删除执业点，默认为系统消息
	 * @return
	 * @throws AppException
	 */
	public static DtoResult deleteMsg(AppContext appContext, long msgId, int type) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		DtoResult result = null;
		// Type 1 sends practicepointid to the practice-point delete endpoint. Any other type sends
		// id to the message delete endpoint. Both go as GET.
		if (type == 1) {
			params.put("practicepointid", msgId);
			result = _get(appContext, AppContext.getInstance().getDomain()+"deletePracticepoint.do", params);
		}else {
			params.put("id", msgId);
			result = _get(appContext, AppContext.getInstance().getDomain()+"deleteMessage.do", params);
		}
		return result;
	}
	
	/**
	 * 获取系统消息数
	 * @param appContext
	 * @return
	 * @throws AppException
	 */
	public static DtoResult getSysMsgCount(AppContext appContext) throws AppException {
		// GET with no parameters, returning the raw result.
		DtoResult result = _get(appContext, AppContext.getInstance().getDomain()+"retrieveMessageCount.do",
				null);
		return result;
	}
	/**
	 * 获取USER历史数据
	 * @param appContext
	 * @param toId
	 * @param pageNow
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static List<VoHealthrecordDetail> getHistory(AppContext appContext,long toId, Integer pageNow,Integer pageSize) throws AppException{
		// Sends the partner id as patientid with paging, and reads a VoHealthrecordDetail list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("patientid", toId);
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		Pager result = _getPager(appContext, AppContext.getInstance().getDomain()+"retrieveHealthrecordAndHRPhotoList.do",
				params);
		String osJsonStr = getResultObjectStr(result);
		return JsonUtils.fromJson(osJsonStr, new TypeReference<List<VoHealthrecordDetail>>() {});
	}
	/**
	 * 获取聊天记录
	 * @param appContext
	 * @param toId
	 * @param hisPageNow
	 * @param hisPageSize
	 * @param hisTotal
	 * @return
	 * @throws AppException
	 */
	public static List<VoChatList> getChatHistory(AppContext appContext, long toId, Integer hisPageNow, Integer hisPageSize, 
			short hisTotal)	throws AppException {
		// POST paged fetch of chat history. The short total is sent as decimal text.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", toId);
		params.put("pageNow", hisPageNow);
		params.put("pageSize", hisPageSize);
		params.put("total", hisTotal);
		
		Pager json = _postPager(appContext, AppContext.getInstance().getDomain()+"retrieveChatMessage.do", 
				params, null);
		String chatJsonStr = getResultObjectStr(json);
		return JsonUtils.fromJson(chatJsonStr, new TypeReference<List<VoChatList>>() {});
	}
	/**
	 * 重置密码
	 * @param appContext
	 * @param qcode
	 * @param phone
	 * @param ps
	 * @param imei
	 * @return
	 * @throws AppException
	 */
	public static DtoResult resetPs(AppContext appContext, String qcode, String phone, String ps, String imei) 
			throws AppException {
		// POSTs the verification code, phone, new password and device id. The raw result is
		// returned.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", qcode);
		params.put("mobile", phone);
		params.put("password", ps);
		params.put("imei", imei);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+ "resetUserPassword.do",
				params, null);
		return json;
	}
	
	/**
	 * 更换绑定手机
	 * @param appContext
	 * @param phone
	 * @param yzm
	 * @return
	 * @throws AppException
	 */
	public static DtoResult changeBindPhone(AppContext appContext, String phone, String yzm) 
				throws AppException {
		// The verification code goes with the new number as newMobile.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", yzm);
		params.put("newMobile", phone);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"updateMobile.do", 
				params, null);
		return json;
	}
	
	/**
	 * 修改备注
	 * @param appContext
	 * @param patientattentionid
	 * @param comment
	 * @return
	 * @throws AppException
	 */
	public static DtoResult postRemark(AppContext appContext, long patientattentionid,String comment) throws AppException
	{
		// POSTs one patientattentionid and its comment text.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("patientattentionid", patientattentionid);
		params.put("comment", comment);
		DtoResult js = _post(appContext, AppContext.getInstance().getDomain()+"updatePatientattentionComment.do" , 
				params, null);
		return js;
	}
	
	/**
	 * 档案添加
	 * @param appContext
	 * @param patientionId
	 * @param dossierId
	 * @param selectData
	 * @param num
	 * @param zd
	 * @param bls
	 * @return
	 * @throws AppException
	 */
	public static DtoResult postHealFile(AppContext appContext, Long patientionId,
			Long dossierId, Timestamp selectData, String num, String zd,
			String bls,List<PathAndTypeEntity> url,int type) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Each photo adds dossierphotos[i].path and dossierphotos[i].dictionary.dictionaryid. Two
		// photos give four keys, and an empty list adds none.
		if (url.size()>0) {
			for (int i = 0; i < url.size(); i++) {
				params.put("dossierphotos["+i+"].path", url.get(i).getPath());
				params.put("dossierphotos["+i+"].dictionary.dictionaryid", url.get(i).getPictypeid());
			}
		}
		// dossierId must be non-null, since it is unboxed for this test. -1 leaves dossierid out.
		if(dossierId!=-1)
		params.put("dossierid", dossierId);
		// A null patientionId goes out as the text "null".
		params.put("patient.userid", patientionId);
		params.put("diagnosisdate", selectData);
		params.put("patientidno", num);
		params.put("diagnose", zd);
		params.put("comment", bls);
		DtoResult json = null;
		// Type 1 posts to the update endpoint. Any other value creates a new dossier.
		if (type==1) {
			//修改
			json = _post(appContext, AppContext.getInstance().getDomain()+"updateDossier.do", params, null);
		}else {
			json = _post(appContext, AppContext.getInstance().getDomain()+"createDossier.do", params, null);
		}
		return json;
	}
	
	/**
	 * 按记录id获取档案
	 * @param appContext
	 * @param hrid
	 * @return
	 * @throws AppException
	 */
	public static VoDossier retrieveDossier(AppContext appContext, long hrid) throws AppException{
		// POSTs one record id and parses the payload as a single VoDossier.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("hrid", hrid);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"retrieveDossier.do", 
				params, null);
		String psJsonStr = getResultObjectStr(json);
		return JsonUtils.fromJson(psJsonStr, new TypeReference<VoDossier>() {});
	}
	
	/**
	 * 图片分类获取
	 * @param appContext
	 * @return
	 * @throws AppException
	 */
	public static List<VoDictionary> getDossierPicType(AppContext appContext) throws AppException{
		// GET with no parameters. The payload is parsed as a VoDictionary list.
		DtoResult result = _get(appContext, 
				AppContext.getInstance().getDomain()+"retrievedossierphotoDictionaryList.do", null);
		String picTypeJsonStr = getResultObjectStr(result);
		
		return JsonUtils.fromJson(picTypeJsonStr, new TypeReference<List<VoDictionary>>() {});
	}
	
	/**
	 * 图片文件上传
	 * @param appContext
	 * @param file
	 * @return
	 * @throws AppException
	 */
	public static DtoResult postPic(AppContext appContext, File file) throws AppException{
		// Only the file part is sent. _post treats the null params map as zero text parts.
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", file);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"uploadDdossierphoto.do", null, files);
		return json;
	}
	
	/**
	 * 获取健康档案列表
	 * @param appContext
	 * @param patientionId
	 * @param pageNow
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static List<VoDossier> getDossier(AppContext appContext,Long patientionId, Integer pageNow, Integer pageSize) throws AppException {
		// Paged GET filtered by userid. A null patientionId is left out of the query by _MakeURL.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNow", pageNow);
		params.put("pageSize", pageSize);
		params.put("userid", patientionId);
		
		Pager result = _getPager(appContext, AppContext.getInstance().getDomain()+"retrieveDossierList.do",
				params);
		String osJsonStr = getResultObjectStr(result);
		return JsonUtils.fromJson(osJsonStr, new TypeReference<List<VoDossier>>() {});
	}
	
	/**
	 * 删除档案
	 * @param appContext
	 * @param dossierid
	 * @return
	 * @throws AppException
	 */
	public static DtoResult deleteDossier(AppContext appContext, long dossierid) throws AppException {
		// The delete goes as a GET with dossierid in the query.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dossierid", dossierid);
		
		DtoResult json = _get(appContext, AppContext.getInstance().getDomain()+"deleteDossier.do",
				params);
		return json;
	}
	
	/**
	 * 取消关注
	 * @param appContext
	 * @param doctorattentionid
	 * @return
	 * @throws AppException
	 */
	public static DtoResult cancelCare(AppContext appContext, long doctorattentionid) throws AppException {
		// POSTs one doctorattentionid and returns the raw result.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("doctorattentionid", doctorattentionid);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"deleteDoctorattention.do", 
				params, null);
		return json;
	}
	
	/**
	 * 获取患者信息
	 * @param appContext
	 * @param userid
	 * @return
	 * @throws AppException
	 */
	public static VoPatientattention getInfo(AppContext appContext, long userid) throws AppException {
		// GETs one patient by userid and parses a single VoPatientattention.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		DtoResult json = _get(appContext, AppContext.getInstance().getDomain()+"retrievePatient.do", 
				params);
		String psJsonStr = getResultObjectStr(json);
		return JsonUtils.fromJson(psJsonStr, new TypeReference<VoPatientattention>() {});
	}
	/**
	 * 名片链接获取
	 * @param appContext
	 * @return
	 * @throws AppException
	 */
	public static DtoResult getCard(AppContext appContext) throws AppException {
		// GET with no parameters. The link stays inside the raw result.
		DtoResult json = _get(appContext, AppContext.getInstance().getDomain()+"retrieveApplycardPath.do", 
				null);
		return json;
	}
	/**
	 * 登陆、重新获取帐号状态
	 * @param appContext
	 * @param imei
	 * @param userid
	 * @param type
	 * @return
	 * @throws AppException
	 */
	public static DtoResult getAccountState(AppContext appContext,String imei,long userid,String type)
			throws AppException {
		// POSTs device id, user id and type. The raw result holds the state.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		params.put("userid", userid);
		params.put("type",type);
		DtoResult json =_post(appContext, AppContext.getInstance().getDomain()+"validateLogin.do", 
				params, null);
		return json;
		
	}
	/**
	 * 获取坐诊证书
	 * @param appContext
	 * @return
	 * @throws AppException
	 */
	public static List<VoShelf> getZxzz(AppContext appContext)
			throws AppException {
		// GET with no parameters. The payload is parsed as a VoShelf list.
		DtoResult json =_get(appContext, AppContext.getInstance().getDomain()+"retrieveShelfByUserid.do", 
				null);
		String shelfJsonStr = getResultObjectStr(json);
		return JsonUtils.fromJson(shelfJsonStr, new TypeReference<List<VoShelf>>(){});
	}
	
	/**
	 * 点击发送-创建订单
	 * @param appContext
	 * @param patientid
	 * @param file
	 * @param voiceLength 语音字段
	 * @return
	 * @throws AppException
	 */
	public static DtoResult createOrder(AppContext appContext, long patientid, 
			File file,String imgtxt,String sendMsg, double voiceLength) throws AppException {
		// patientid is always sent. The other fields depend on whether a file is given.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("patientid", patientid);
		DtoResult json = null;
		// With a file, the request is multipart with that file. Without one, it sends only the
		// text in content.
		if (file!=null) {
			// The test matches ".mp3" anywhere in the name. "rec.mp3" sends type 2 and a duration,
			// while "photo.jpg" sends type 1 and no duration.
			if (file.getName().contains(".mp3")) {
			params.put("type", 2);
			params.put("duration", voiceLength);
			}else {
				params.put("type", 1);
			}
			Map<String, File> files = new HashMap<String, File>();
			files.put("file", file);
			json = _post(appContext, AppContext.getInstance().getDomain()+ "createOrder.do", 
					params, files);
		}else {
			// The text branch sends no type key. It sends only patientid and content.
			params.put("content", sendMsg);
			json = _post(appContext, AppContext.getInstance().getDomain()+ "createOrder.do", 
					params, null);
		}
		return json;
	}
	/**
	 * 点击结束聊天
	 * @param appContext
	 * @param patientid
	 * @return
	 * @throws AppException
	 */
	public static DtoResult stopChat(AppContext appContext, long patientid) throws AppException {
		// POSTs patientid to the end endpoint and returns the raw result.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("patientid", patientid);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"endOrder.do", 
				params, null);
		return json;
	}
	
	/**
	 * 回显操作
	 * @param appContext
	 * @param patientid
	 * @return
	 * @throws AppException
	 */
	public static DtoResult retrieveChatStatus(AppContext appContext, long patientid) throws AppException{
		// GETs the chat state for one patient. The raw result is returned.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("patientid", patientid);
		DtoResult json = _get(appContext, AppContext.getInstance().getDomain()+ "retrieveChatStatus.do", 
				params);
		return json;
	}
	
	/**
	 * 验证邀请码
	 * @param appContext
	 * @param yqm 邀请码
	 * @return
	 * @throws AppException
	 */
	public static DtoResult yzYqm(AppContext appContext, String yqm) 
				throws AppException{
		// POSTs the invite code and returns the raw result.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("invitecode", yqm);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"validateDPCode.do", 
				params, null);
		return json;
	}
	/**
	 * 注册
	 * @param appContext
	 * @param phone
	 * @param ps
	 * @param yqm 邀请码
	 * @param imei
	 * @return
	 */
	public static DtoResult register(AppContext appContext, String phone, String ps, 
				String yqm, String imei) throws AppException{
		// POSTs phone, password, invite code and device id as multipart fields.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);
		params.put("password", ps);
		params.put("invitecode", yqm);
		params.put("imei", imei);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"register.do", 
				params, null);
		return json;
	}
	
	/**
	 * 第三方登录
	 * 
	 * @param appContext
	 * @param type
	 *            第三方登录类型
	 * @param openId
	 *            第三方登录userId
	 * @param imei
	 * @return
	 * @throws AppException
	 */
	public static DtoResult thirdPartyLogin(AppContext appContext, String type, String openId,String imei)
			throws AppException {
		// The third-party user id is sent as uid, together with the type and device id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("uid", openId);
		params.put("imei", imei);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"thirdPartyLogin.do", 
				params, null);
		return json;
	}
	/**
	 * 登陆成功 后三方绑定
	 * @param appContext
	 * @param type
	 * @param openId
	 * @param phone
	 * @param imei
	 * @return
	 * @throws AppException
	 */
	public static DtoResult bindingThirdParty(AppContext appContext, String type, String openId,String phone,String imei)
			throws AppException {
		// Sends type, mobile, uid and device id. The raw result is returned.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("mobile", phone);
		params.put("uid", openId);
		params.put("imei", imei);
		DtoResult json = _post(appContext, AppContext.getInstance().getDomain()+"bindingThirdParty.do", 
				params, null);
		return json;
	}
	
	/**
	 * 文件上传
	 * @param appContext
	 * @param file
	 * @param type
	 * @return
	 * @throws AppException
	 */
	public static DtoResult uploadFile(AppContext appContext,File file,String type) throws AppException{
		// The type goes as a text part and the file as the part named "file".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", file);
		// This method alone uses getDomain_common() instead of getDomain().
		return _post(appContext, AppContext.getInstance().getDomain_common()+ "uploadFile.do", params, files);
	}
	
	/**
	 * 解绑第三方
	 * @param appContext
	 * @param type
	 * @return
	 * @throws AppException
	 */
	public static DtoResult unBindingThirdParty(AppContext appContext,short type)
			throws AppException {
		// GET with the short type in the query string.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		DtoResult json = _get(appContext, AppContext.getInstance().getDomain()+"unBindingThirdParty.do", 
				params);
		return json;
	}
	
	/**
	 * 重新绑定第三方
	 * @param appContext
	 * @param type
	 * @param openId
	 * @return
	 * @throws AppException
	 */
	public static DtoResult reBindingThirdParty(AppContext appContext,short type,String openId)
			throws AppException {
		// GET with type and uid in the query string. A null openId is left out by _MakeURL.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("uid", openId);
		DtoResult json = _get(appContext, AppContext.getInstance().getDomain()+"reBindingThirdParty.do", 
				params);
		return json;
	}
	/**
	 * 上传医生头像
	 * @param appContext
	 * @param file
	 * @return
	 * @throws AppException
	 */
	public static DtoResult updateDocdorPortrait(AppContext appContext,File file)
			throws AppException {
		// File-only multipart POST. The null params map adds no text parts.
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", file);
		return _post(appContext, AppContext.getInstance().getDomain()+ "updateDocdorPortrait.do", null, files);
	}
	
	/**
	 * 获取第三方列表
	 * @param appContext
	 * @return
	 * @throws AppException
	 */
	public static List<VoThirdparty> retrieveThirdparty(AppContext appContext) throws AppException{
		// GET with no parameters. The payload is parsed as a VoThirdparty list.
		DtoResult json = _get(appContext, AppContext.getInstance().getDomain()+"retrieveThirdparty.do", 
				null);
		String thirdpartyJsonStr = getResultObjectStr(json);
		return JsonUtils.fromJson(thirdpartyJsonStr, new TypeReference<List<VoThirdparty>>(){});
	}
	
	/**
	 * 创建或修改证件
	 * @param appContext
	 * @param url
	 * @return
	 * @throws AppException
	 */
	public static DtoResult createOrUpdateMyPhoto(AppContext appContext,List<QualiPic> url) throws AppException {
		// Each picture adds dmyphotos[i].path and dmyphotos[i].dictionary.dictionaryid. An empty
		// list still POSTs, but with no fields.
		Map<String, Object> params = new HashMap<String, Object>();
		if (url.size()>0) {
			for (int i = 0; i < url.size(); i++) {
				// The type is converted with Long.valueOf, so it goes out as a whole number such
				// as 3.
				params.put("dmyphotos["+i+"].path", url.get(i).getPath());
				params.put("dmyphotos["+i+"].dictionary.dictionaryid", Long.valueOf(url.get(i).getType()));
			}
		}
		DtoResult result = _post(appContext, AppContext.getInstance().getDomain()+"createOrUpdateMyPhoto.do",
				params, null);
		return result;
	}


}
