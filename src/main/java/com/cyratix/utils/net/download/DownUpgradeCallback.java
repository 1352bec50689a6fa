package com.cyratix.utils.net.download;

/**
 * APK下载版本信息返回接口
 */

public interface DownUpgradeCallback
{
	/**
	 * 获取服务器提供的最新Android APK更新信息
	 */
	public DownAPKInfo getDownAPKInfo(DownAPKInfo info);
    
}
