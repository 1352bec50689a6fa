/*
 * Broadcast receiver for the two download actions defined in TransplantConstants. On the failure
 * action it only logs and returns. On the completion action it reads the row id and URL from the
 * intent extras, keeps them in fields, and asks the shared DownloadStatusManager for the status
 * row of that URL.
 */
package com.cyratix.utils.net.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 
 * 下载完成后的广播接收Receiver <br>
 * <p>
 * <br>
 * 只针对<b>leg3s.intent.action</b>前缀的下载失败和下载完成消息做处理<br>
 * </p>
 */
public class DownloadCompleteReceiver extends BroadcastReceiver
{

    public static final String BABYINFO_DIR = "babyinfo";
    public static final String COURSE_FLAG = "leg3s";
    
    private final String tag = "DownloadCompleteReceiver";

    private String path = null;
    
    private String key = null;
    
    private String uri = null;
    
    private String fileName = null;
    
    private Context context = null;
    
    private boolean isCourseZip = false;
    
    protected int nId = -1;
    
    /**
     * Message codes checked by mHandler's switch; DOWNLOAD_CARD_FAULT is the only one of these
     * without a case there.
     */
    public static final int DOWNLOAD_SCENC_FAULT = 0;
    public static final int DOWNLOAD_SCENC_SUCCESS = 1;
    public static final int DOWNLOAD_CARD_FAULT = -1;
    public static final int DOWNLOAD_NO_ZIP = 76;
    public static final int DOWNLOAD_BABYINFO_SUCCESS = 77;
    
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case DOWNLOAD_SCENC_FAULT:
                    break;
                case DOWNLOAD_SCENC_SUCCESS:
                    break;
                case DOWNLOAD_NO_ZIP:
                    break;
                case DOWNLOAD_BABYINFO_SUCCESS:
                    break;
            }
        }
    };
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Replaced on every broadcast, so the field always holds the context of the latest
        // onReceive call.
        this.context = context;
        if(intent.getAction().equals(TransplantConstants.DOWNLOAD_FAULT)) {
            Log.i("", "Here1");
            //下载失败
            return;
        } else if(intent.getAction().equals(TransplantConstants.ACTION_DOWNLOAD_COMPLETED)) {
            synchronized (this) {
                Bundle bundle = intent.getExtras();
                // The extras are expected to hold an int under "id" and a String under "uri". That
                // URL becomes the key for the lookup below.
                nId = bundle.getInt("id");
                uri = bundle.getString("uri");
                DownloadStatusManager.instance().getDownloadStatusByUri(context, uri);
           }
        }
    }

}
