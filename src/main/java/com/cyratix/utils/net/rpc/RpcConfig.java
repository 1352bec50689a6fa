/*
 * Process-wide static settings read by the RPC classes: worker timing, endpoint, the credentials
 * and protocol version put on each request, and device details. The non-final fields are plain
 * statics that code such as Test overwrites at run time.
 */
package com.cyratix.utils.net.rpc;

import android.os.Build;

import com.cyratix.utils.crypt.Crypt;

public class RpcConfig {

	public static final long WAIT_FOR_TASK_TIMEOUT_SECONDS = 2;
	public static final long MAX_IDLE_SECONDS = 20;

	public static final long TIMEOUT_CHECK_INTERVAL = 100;

	public static final String DOMAIN_NAME = "http://www.vendor.example/";
	public static final String RELEASE_URL = DOMAIN_NAME;
	public static final String DEBUG_URL = "http://www1.devhost.example:5285/BBC/";
	public static String URL = RELEASE_URL + "mobile/GPB";
	public static final String SERVICE = "babycare";
	public static final int MAX_CONNECTIONS_PER_ROUTE = 3;

	public static String userId = "anonymity";
	public static String loginName = "anonymity";
	public static String passwordHashed = Crypt.Hash("123456");

	public static int protocolVersion = 1;

	public static String key = null;
	public static String vector = null;

	/**
	 * Copied into each controller by RpcController.reset(), so a change affects only controllers
	 * created or reset afterwards.
	 */
	public volatile static long TIMEOUT_INTERVAL = 30;
	public static String channel = "default";
	public static String osVersion = Build.VERSION.RELEASE;
	public static String model = Build.MODEL;
	public static String productVersion = "1.0";
	public static String resolution = "480X854";
}
