/*
 * Manual check of the download path. test queues one fixed URL through DownLoadMain and starts a
 * background thread. That thread polls DownloadStatusManager once a second and logs the row for
 * that URL. Polling stops when the network is unavailable, when no row matches the URL, or when
 * the total and current byte counts are equal.
 */
package com.cyratix.utils.net.download;

import android.content.Context;
import android.util.Log;

import com.cyratix.utils.tools.SystemTools;

import java.util.ArrayList;

/**
 * 下载的测试类,此类只做测试使用
 */
public class DownloadTest {
    
    private final static String TEST_URL = "http://bigota.d.miui.com/tools/hd2_tools.zip";
    
    /**
     * Holds the latest poller; each call to test replaces it and starts another thread.
     */
    private static DownloadStatusPrintThread downloadStatusPrintThread = null;
    
    private static String tag = "DownloadTest";
    
    public static void test(Context context) {
        Log.i(tag, "download test");
        // Passes empty strings for the title and the cookie.
        DownLoadMain.instance().down(context, TEST_URL, "", "");
        downloadStatusPrintThread = new DownloadStatusPrintThread(context);
        new Thread(downloadStatusPrintThread).start();
    }
    
    public static class DownloadStatusPrintThread implements Runnable {
        Context context = null;
        
        public DownloadStatusPrintThread(Context context) {
            this.context = context;
        }
        
        @Override
        public void run() {
            while (true) {
                try {
                    // The sleep comes before the first lookup, so the row inserted by test has a
                    // second to appear before it is searched for.
                    Thread.sleep(1000);

                    // 没有网络就不再往下下载
                    if (!SystemTools.isNetworkAvailable(this.context))
                    {
                        Log.e(tag, "network unavailable");
                        break;
                    }

                    // Each pass reloads the whole download table and then picks the row stored
                    // under TEST_URL.
                    ArrayList<String> status = DownloadStatusManager.instance().getDownloadStatusByUri(this.context,
                            TEST_URL);
                    if (status == null) {
                        Log.e(tag, "can not find the proper status");
                        Log.e(tag, "url:" + TEST_URL);
                        break;
                    } else {
                        String _id = status.get(0);
                        String _data = status.get(1);
                        String _uri = status.get(2);
                        String _total_bytes = status.get(3);
                        String _current_bytes = status.get(4);
                        Log.i(tag, "-----------------------------------------------------");
                        Log.i(tag, "_id:" + _id);
                        Log.i(tag, "_data:" + _data);
                        Log.i(tag, "_uri:" + _uri);
                        Log.i(tag, "_total_bytes:" + _total_bytes);
                        Log.i(tag, "_current_bytes:" + _current_bytes);

                        // Both counts must be present and equal to finish. For example, 1048576 of
                        // 1048576 ends the loop, while 524288 of 1048576 waits another second.
                        if (_total_bytes != null && _current_bytes != null && Long.parseLong(_total_bytes) == Long.parseLong(_current_bytes)) {
                            Log.i(tag, " Download finished......");
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
