/*
 * Dispatches reply messages to the IDirContext it was built for. Every message first cancels that
 * context's dialogs. SUCCESS passes the JSON to notifyDataChanged and then handleSuccessMessage,
 * NO_LOGIN logs out and opens the login screen before the error hook, and any other code goes to
 * the error hook.
 */
package com.pelbetec.product.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelbetec.product.service.exception.ExceptionConstant;
import com.pelbetec.product.service.mydir.LoginActivity;

import org.json.JSONObject;

public class DirHandler extends Handler{
	private IDirContext context;
	public DirHandler(IDirContext mContext){
		context=mContext;
	}

	@Override
	public void handleMessage(Message msg) {
		int what=msg.what;
		// Any exception, including a failed cast of msg.obj, is swallowed, and the remaining steps
		// for that message are skipped.
		try {
		JSONObject json = (JSONObject) msg.obj;
		context.cancelDialog();
		switch (what) {
		case ExceptionConstant.SUCCESS:
			callBack(json);
			context.handleSuccessMessage(msg);
			break;
		case ExceptionConstant.NO_LOGIN:
			// 登录失效，重新登录
			DirApplication.logout();
			((Activity)context.getActivity()).startActivityForResult(
					new Intent(context.getActivity(), LoginActivity.class), LoginActivity.LOGIN_ACTIVITY_REQUEST);
			context.handleErrorMessage(msg);
			break;
		default:
			context.handleErrorMessage(msg);
			break;
		}
		} catch (Exception e) {
			// 忽略处理过程中的异常
		}finally{
			try {
				msg.getData().getBoolean("main", false);
			} catch (Exception e1) {
			}
		}
	}
	public void callBack( JSONObject ob){
		context.notifyDataChanged(ob);
	}
	
}
