/*
 * Serializable holder for one APK update record: download URL, current and new version strings,
 * update type, size and release notes, all public and mutable.
 */
package com.cyratix.utils.net.download;

import java.io.Serializable;

/**
 * APK下载数据结构封装类（单一）
 */

public class DownAPKInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * APK下载地址
	 */
	public String APKURL = null;
	/**
	 * 当前APK版本
	 */
	public String CurrentAPKVersion = null;

	/**
	 * 最新APK版本
	 */
	public String NewAPKVersion = null;
	
	/**
	 * 更新方式
	 */
	public int UpdateType = 0;
	
	public int nAPKSize = 0;
	
	/**
	 * 新版本的一些动态
	 */
	public String whatsNew = null;

}
