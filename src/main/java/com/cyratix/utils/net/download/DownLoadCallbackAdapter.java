package com.cyratix.utils.net.download;

/**
 * DownLoadCallback的空实现
 */

public class DownLoadCallbackAdapter implements DownLoadCallback
{
	/**
	 * 正在下载回调接口
	 * 
	 * @param downloadSize 下载进度
	 */
	public void downloadingEvent(int downloadSize) {
        // Every callback is a no-op, so subclasses override only the events they need.
    }
	
    /**
     * 下载成功回调接口
     * 
     */
    public void downloadEndEvent() {
    }
    
    /**
     * 下载失败回调接口
     * 
     */
    public void downloadFailEvent() {
    }
    
}
