/*
 * Integer result codes for the service layer: success and failure, server-style codes for system
 * error, login timeout and missing login, and negative codes for network errors, no response and
 * requests made too fast. NO_RSP and NO_RSP_UNLOCK share the value -1, so they can't be told apart
 * by value.
 */
package com.pelbetec.product.service.exception;

public class ExceptionConstant {
	
	/** 成功 */
	public static final int SUCCESS = 0;
	
	/** 失败 */
	public static final int UNSUCCESS = 1;
	
	/** 系统错误 */
	public static final int SYSTEM_ERROR = 500;
	
	/** 登录超时 */
	public static final int LOGIN_TIMEOUT = 401;
	
	/** 无登录信息 */
	public static final int NO_LOGIN = 101;
	
	/** 网络问题（连接超时connect timed out） */
	public static final int NETWORK_ERROR = -2;
	
	/** 没有返回 */
	public static final int NO_RSP = -1;
	
	/** 没有返回 */
	public static final int NO_RSP_UNLOCK = -1;
	
	/** 操作过快 */
	public static final int TOO_FAST = -3;
}
