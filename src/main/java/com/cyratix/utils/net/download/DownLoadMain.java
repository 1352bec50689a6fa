/*
 * Queues a file download by inserting one row into the content provider at Downloads.CONTENT_URI,
 * through a lazily created shared instance that exposes that single insert.
 */
package com.cyratix.utils.net.download;

import android.content.ContentValues;
import android.content.Context;

/**
 * 下载处理主类,此类用来进行下载的添加
 */
public class DownLoadMain {

    private static DownLoadMain instance;
    
    private DownLoadMain() {
        
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static DownLoadMain instance() {
        if (instance == null) 
            instance = new DownLoadMain();
        return instance;
    }

    /**
     * 将一个要下载的链接添加到下载列表中,此时可开启下载
     * 
     * @param url 下载文件的url地址
     */
    public void down(Context context, String url, String title, String cookie) {
        ContentValues values = new ContentValues();
        values.put("uri", url);
        values.put("cookiedata", cookie);
        values.put("visibility", 2);
        values.put("notificationpackage", context.getPackageName());
        // The row carries this app's package name and the receiver's class name, alongside the
        // URL, cookie and title passed in.
        values.put("notificationclass", DownloadCompleteReceiver.class.getName());
        values.put("destination", 0);
        values.put("title", title);
        context.getContentResolver().insert(Downloads.CONTENT_URI, values);
    }
}
