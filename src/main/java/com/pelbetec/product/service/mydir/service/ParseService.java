/*
 * Turns a login response JSON string into a Users object by copying six string fields, where a
 * missing key becomes an empty string through optString.
 */
package com.pelbetec.product.service.mydir.service;

import android.text.TextUtils;

import com.pelbetec.product.service.model.Users;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseService {
	
	public static Users LoginParse(String jaString){
		Users users=null;
		if(!TextUtils.isEmpty(jaString))
		{
			// The Users object is created before parsing, so malformed JSON still returns a
			// non-null Users with unset fields; only null or empty input returns null.
			users=new Users();
			try {
				 JSONObject objItem = new JSONObject(jaString);
				 users.setUseremail(objItem.optString("useremail"));
				 users.setUserhead(objItem.optString("userhead"));
				 users.setUserid(objItem.optString("userid"));
				 users.setUsername(objItem.optString("username"));
				 users.setUserphone(objItem.optString("userphone"));
				 users.setUsertoken(objItem.optString("usertoken"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return users;
	}

}
