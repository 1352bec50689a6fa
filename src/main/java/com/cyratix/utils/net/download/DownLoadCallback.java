package com.cyratix.utils.net.download;

/**
 * 服务器提供下载数据接口类
 */

public interface DownLoadCallback
{
	/**
	 * 正在下载回调接口
	 * 
	 * @param downloadSize 下载进度
	 */
	public void downloadingEvent(int downloadSize);
	
    /**
     * 下载成功回调接口
     * 
     */
    public void downloadEndEvent();
    
    /**
     * 下载失败回调接口
     * 
     */
    public void downloadFailEvent();

}
