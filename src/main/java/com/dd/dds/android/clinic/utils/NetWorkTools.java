/*
 * Runs HTTP GET and multipart POST requests through ThreadPool.execute and reports each outcome
 * through a Handler owned by the instance. The context given to the constructor doubles as the
 * result listener. On HTTP 200, the body string and the caller's postId travel as one message, and
 * handleMessage hands them to onNetThreadDone. Non-200 statuses and I/O failures are sent instead
 * as the negative codes -1, -2 or -3, which the handler shows as toasts. Every instance shares one
 * HttpClient, taken from HttpClientManager when the class loads.
 */
package com.dd.dds.android.clinic.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class NetWorkTools {

	/** 统一标签 */
	private static final String TAG = "HttpUtils";
	/** 网络错误代码 */
	private static final int CONN_ERROR_CODE = -1;
	/** 连接超时错误代码 */
	private static final int TIME_OUT_CODE = -2;
	/** 其它错误代码 */
	private static final int OTHER_ERROR_CODE = -3;
	/** 网络错误提示信息 */
	private static final String CONN_ERROR_MSG = "获取数据失败...";
	/** 连接超时提示信息 */
	private static final String TIME_OUT_MSG = "连接超时...";
	/** 其它错误提示信息 */
	private static final String OTHER_ERROR_MSG = "程序好像出了点问\ufffd?..";

	
	private Context mContext;
	private static HttpClient httpClient = HttpClientManager.getHttpClient();
	private OnNetThreadDoneListener mOnNetThreadDoneListener;
	
	/**
	 * 网络处理完毕后，处理UI的回调接口
	 *
	 */
	public interface OnNetThreadDoneListener {
		void onNetThreadDone(String json, int postId) throws JSONException;
	}
	
	public NetWorkTools(Context mContext){
		this.mContext = mContext;
		try {
			// The cast expects the context to implement OnNetThreadDoneListener. If it does not,
			// the ClassCastException is printed and the listener stays null.
			mOnNetThreadDoneListener = (OnNetThreadDoneListener) mContext;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){ 
		@Override
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
				case CONN_ERROR_CODE:
					Toast.makeText(mContext, CONN_ERROR_MSG,Toast.LENGTH_SHORT).show();
					break;
				case TIME_OUT_CODE:
					Toast.makeText(mContext, TIME_OUT_MSG,Toast.LENGTH_SHORT).show();
					break;
				case OTHER_ERROR_CODE:
					Toast.makeText(mContext, OTHER_ERROR_MSG,Toast.LENGTH_SHORT).show();
					break;
				// Any what other than -1, -2 or -3 is taken as a postId. Callers must pick postIds
				// outside those three values, or their results show as error toasts.
				default:
					try {
						// Each request sends its own message, carrying its own body in obj.
						mOnNetThreadDoneListener.onNetThreadDone((String) msg.obj,msg.what);						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		} 
	}; 
	
	/**
	 * 提交POST请求
	 * @param url
	 * @param postId 
	 */
	public void post(final String url,int postId){
		post(url, null, postId);
	}
	
	/**
	 * 提交POST请求
	 * @param url
	 * @param params
	 * @param postId 
	 */
	public void post(final String url,List<NameValuePair> params,int postId){
		post(url, params, null, postId);
	}
	
	/**
	 * 提交POST请求
	 * @param url
	 * @param params
	 * @param files
	 * @param postId 
	 */
	public void post(final String url,final List<NameValuePair> params,final List<NameValuePair> files,final int postId){
		
		// Every request goes out as multipart/form-data, even with no files. Plain params become
		// UTF-8 string parts, and each files pair names a part whose value is a local file path.
		ThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {	
				Log.i(TAG + "-->POST URL:", url);
				// The message is taken before the try, so each outcome below fills in what (and
				// obj on success) and sends it once.
				Message msg = handler.obtainMessage();
				HttpPost httpPost = new HttpPost(url);
				try {
					MultipartEntity reqEntity = new MultipartEntity();
					//普通参数
					if(params!=null && params.size()>0){
						for(int i=0;i<params.size();i++){
							reqEntity.addPart(params.get(i).getName(), new StringBody(params.get(i).getValue(), Charset.forName("UTF-8")));
						}
					}
					//文件参数
					if(files!=null && files.size()>0){
						for(int i=0;i<files.size();i++){
							reqEntity.addPart(files.get(i).getName(), new FileBody(new File(files.get(i).getValue())));
						}
					}
					httpPost.setEntity(reqEntity);
					
					HttpResponse response = httpClient.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						// The entity's own charset is used when the response declares one; utf-8
						// is only the fallback.
						String json = EntityUtils.toString(entity,"utf-8");
						Log.i(TAG + "-->RETURN JSON:", json);
						msg.obj = json;
						msg.what = postId;
						handler.sendMessage(msg);
					}else {
						Log.e(TAG+"-->Status Code:", response.getStatusLine().getStatusCode()+"");
						if (response.getEntity() != null) {
							// 释放连接，供后面的请求使用
							response.getEntity().consumeContent();
						}
						// Any status other than 200, including other 2xx codes, is reported as a
						// connection error.
						msg.what = CONN_ERROR_CODE;
						handler.sendMessage(msg);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					msg.what = OTHER_ERROR_CODE;
					handler.sendMessage(msg);
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					msg.what = TIME_OUT_CODE;
					handler.sendMessage(msg);
				} catch (SocketTimeoutException e){
					e.printStackTrace();
					msg.what = TIME_OUT_CODE;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = OTHER_ERROR_CODE;
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * 提交GET请求
	 * @param url
	 * @param postId 
	 */
	public void get(String url,int postId){
		get(url, null, postId);
	}
	
	/**
	 * 提交GET请求
	 * @param url
	 * @param params
	 * @param postId 
	 */
	public void get(final String url, final List<NameValuePair> params, final int postId){
		ThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				String url_name = url;
				// The query is built in a local copy because url is final for the Runnable. url
				// itself must not already hold a query, since ? is appended unconditionally.
				if(params!=null && params.size()>0){
					// Values are URL-encoded as UTF-8, names are appended as they are. For example,
					// a=1 and b=x y give url?a=1&b=x%20y.
					url_name += "?";
					for(int i=0;i<params.size();i++){
						url_name += params.get(i).getName()+"="+Uri.encode(params.get(i).getValue())+"&"; 
					}
					if(params.size()>1){
						url_name = url_name.substring(0, url_name.length()-1);
					}
				}
				Log.i(TAG + "-->GET URL:", url_name);
				Message msg = handler.obtainMessage();
				HttpGet httpGet = new HttpGet(url_name);
				try {
					HttpResponse response = httpClient.execute(httpGet);
					// Status and exception handling match post: only a 200 delivers the body under
					// postId.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						String json = EntityUtils.toString(entity,"utf-8");
						Log.i(TAG + "-->RETURN JSON:", json);
						msg.obj = json;
						msg.what = postId;
						handler.sendMessage(msg);
					}else {
						Log.e(TAG+"-->Status Code:", response.getStatusLine().getStatusCode()+"");
						if (response.getEntity() != null) {
							// 释放连接，供后面的请求使用
							response.getEntity().consumeContent();
						}
						msg.what = CONN_ERROR_CODE;
						handler.sendMessage(msg);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					msg.what = OTHER_ERROR_CODE;
					handler.sendMessage(msg);
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					msg.what = TIME_OUT_CODE;
					handler.sendMessage(msg);
				} catch (SocketTimeoutException e){
					e.printStackTrace();
					msg.what = TIME_OUT_CODE;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					msg.what = OTHER_ERROR_CODE;
					handler.sendMessage(msg);
				}				
			}
		});
	}
}
