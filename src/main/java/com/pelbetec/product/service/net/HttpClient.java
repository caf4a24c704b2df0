/*
 * Sends GET, POST, PUT and DELETE requests through one shared AsyncHttpClient and turns every
 * reply into an Android Message for the UI. All requests share a single response handler. It wraps
 * the reply in a JSONObject with "body", "bodyType" and "method" keys, or "message" and "method"
 * on failure. The handler reads the request's "method" and "activity" values from the params map
 * the library passes back. A reply goes to the handler of the named activity through dispatch, or
 * to the application's default handler when no activity is named. Callers get the single instance
 * from instances() and can cancel pending requests by tag.
 */
package com.pelbetec.product.service.net;

import android.os.Message;

import com.pelbetec.product.service.DirApplication;
import com.pelbetec.product.service.DirHandler;
import com.pelbetec.product.service.IDirContext;
import com.pelbetec.product.service.exception.ExceptionConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpClient {

	/**
	 * Created on the first call to instances() and reused after that.
	 */
	private static HttpClient client = null;

	/**
	 * Read once when the class loads, so the application object must already exist before
	 * HttpClient is first touched.
	 */
	private static final DirHandler defaultHandler = DirApplication.getApplication().getRoyaHandler();
	private static AsyncHttpClient httpClient = new AsyncHttpClient();

	/**
	 * The three callbacks hold this lock while they build and send a message, so they never
	 * interleave.
	 */
	private Object uiMsgLock = new Object();

	private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(JSONObject jsonObject, Map<String, Object> params) {
			try {
				synchronized (uiMsgLock) {
					Message msg = new Message();
					JSONObject dataJsonObject = new JSONObject();
					msg.obj = dataJsonObject;
					// The server's "code" becomes msg.what; for example, {"code":0,...} gives what
					// 0, and a reply without "code" gives -2. A non-numeric code throws, and the
					// catch below drops the message.
					msg.what = jsonObject.has("code") ? jsonObject.getInt("code") : -2;

					dataJsonObject.put("body", jsonObject);
					dataJsonObject.put("bodyType", "JSONObject");
					dataJsonObject.put("method", params.get("method"));

					// Without an activity name the message goes to the application-wide default
					// handler instead of a specific screen.
					String requestActName = (String) params.get("activity");
					if (requestActName != null) {
						dispatch(msg, requestActName);
					} else {
						defaultHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				// Any exception here loses the reply; only a stack trace remains.
				e.printStackTrace();
			}
		};

		@Override
		public void onSuccess(JSONArray jsonArray, Map<String, Object> params) {
			try {
				synchronized (uiMsgLock) {
					Message msg = new Message();
					JSONObject dataJsonObject = new JSONObject();
					msg.obj = dataJsonObject;
					// A JSON array has no code field, so an array reply is always reported as
					// SUCCESS.
					msg.what = ExceptionConstant.SUCCESS;
					
					dataJsonObject.put("body", jsonArray);
					dataJsonObject.put("bodyType", "JSONArray");
					dataJsonObject.put("method", params.get("method"));

					String requestActName = (String) params.get("activity");
					if (requestActName != null) {
						dispatch(msg, requestActName);
					} else {
						defaultHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		@Override
		public void onFailure(Throwable e, String responseBody, Map<String, Object> params) {
			try {
				synchronized (uiMsgLock) {
					Message msg = new Message();
					// Every failure is reported as SYSTEM_ERROR, and the raw response text is
					// stored under "message" with no "body" or "bodyType".
					msg.what = ExceptionConstant.SYSTEM_ERROR;
					
					JSONObject dataJsonObject = new JSONObject();
					msg.obj = dataJsonObject;
					dataJsonObject.put("message", responseBody);
					dataJsonObject.put("method", params.get("method"));
					
					String requestActName = (String) params.get("activity");
					if (requestActName != null) {
						dispatch(msg, requestActName);
					} else {
						defaultHandler.sendMessage(msg);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	};

	public static HttpClient instances() {
		if (client == null) {
			client = new HttpClient();
			// The timeout is applied only once, when the singleton is first built.
			httpClient.setTimeout(100000);
		}
		return client;
	}

	/**
	 * 提交数据请求
	 * @param metherTag 识别请求标记值
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param actName 调用 该方法Actiivity名称 
	 * @return void    返回类型
	 */
	public void postRequest(String metherTag,String url, RequestParams params,String actName) {
		// The tag lets the reply be told apart on arrival and lets cancel() find the request;
		// actName picks which activity receives the reply.
		httpClient.post(url, params, responseHandler,metherTag,actName);
	}

	/**
	 * 获取数据请求
	 * @param metherTag 识别请求标记值
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param actName 调用 该方法Actiivity名称 
	 * @return void    返回类型
	 */
	public void getRequest(String metherTag,String url, RequestParams params,String actName) {
		httpClient.get(url, params, responseHandler,metherTag,actName);
	}

	/**
	 * Put提交数据请求
	 * @param metherTag 识别请求标记值
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param actName 调用 该方法Actiivity名称 
	 * @return void    返回类型
	 */
	public void putRequest(String metherTag,String url, RequestParams params,String actName) {
		httpClient.put(url, params, responseHandler,metherTag,actName);
	}

	/**
	 * 删除请求
	 * @param metherTag 识别请求标记值
	 * @param url 请求地址
	 * @param actName 调用 该方法Actiivity名称 
	 * @return void    返回类型
	 */
	public void delRequest(String metherTag,String url,String actName) {
		httpClient.delete(url, responseHandler,metherTag,actName);
	}
	
	/**
	 * 取消请求接口
	 * @param methadTag	标记tag
	 * @param mayInterruptIfRunning 是否取消线程
	 * @return void    返回类型
	 */
	public void cancel(String methadTag,boolean mayInterruptIfRunning){
		// Cancels every pending request registered under this tag.
		httpClient.cancelRequests(methadTag, mayInterruptIfRunning);
	}

	// Forwards a copy of the message to the handler of the named activity, marking it when sent from the main thread
	private static void dispatch(Message msg, String className)
			throws InterruptedException {
		IDirContext context = null;
		DirHandler handler = null;

		// The activity is looked up by name at reply time; if it is gone or has no handler, the
		// message is dropped silently.
		context = DirApplication.getApplication().getBaseActivity(className);
		if (context != null && (handler = context.getRoyaHandler()) != null) {
			Message copyMsg = new Message();
			copyMsg.copyFrom(msg);

			// The "main" flag goes into the copy's data bundle, so receivers can tell that the
			// callback ran on the main thread.
			if (Thread.currentThread().getName().equals("main")) {
				copyMsg.getData().putBoolean("main", true);
			}
			handler.sendMessage(copyMsg);
		}
	}
}
