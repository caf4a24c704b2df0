/*
 * Holds the server addresses. Every request constant points to the same HTTP_URL endpoint, so
 * requests are told apart by the "action" parameter sent with them.
 */
package com.pelbetec.product.service.net;

import android.text.TextUtils;

public class URL {
	/** The server's address; the JVM property "vpn.server.url" points it elsewhere. */
	public static final String HTTP_URL = System.getProperty("vpn.server.url", "http://www.service.example/vpninterface.php");
	public static final String GET_VPN_ACCOUNT=HTTP_URL;
	public static final String GET_ORDER_DETAIL=HTTP_URL;
	public static final String POST_BUY_VPN=HTTP_URL;
	public static final String GET_LOGIN=HTTP_URL;
	public static final String GET_SIGN=HTTP_URL;
	public static final String PUSH_REG=HTTP_URL;
	
	
	public static final String downLoadImg="http://";
	
	/**
	 * Returns null for null or empty input; otherwise it returns the argument unchanged.
	 */
	public static String getDownLoadURL(String jpg){
		if(TextUtils.isEmpty(jpg))
		{
			return null;
		}
		else {
			return jpg;
		}
	}
	
	
}
