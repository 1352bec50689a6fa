/*
 * Reads every row from the content provider at Downloads.Impl.CONTENT_URI and indexes the rows by
 * download URL. A caller can then fetch one download's id, local path, URL, total size and bytes
 * received so far. Each lookup queries the whole table again, so the result reflects the provider
 * at the moment of the call. A lazily created shared instance holds the column projection used by
 * the query.
 */
package com.cyratix.utils.net.download;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadStatusManager {

    //单例
    private static DownloadStatusManager instance;
    //数据封装以供查询方便
    String[] columns = {"_id", "_data", "uri", "total_bytes", "current_bytes"};
    private DownloadStatusManager(){}
    
    
    public static DownloadStatusManager instance() {
        if (instance == null) 
            instance = new DownloadStatusManager();
        return instance;
    }
    
    /**
     * 查询所有的下载列表
     * 
     * @param context
     *            Context
     * @return 以下载链接地址为键,[_id,_data,_uri,_total_bytes,_current_bytes]列表为值的映射,没有记录时返回null
     */

    private HashMap<String, ArrayList<String>> getDownloadStatusMap(Context context) {
        // Stays null when the cursor is null or has no rows, so callers get null rather than an
        // empty map.
        HashMap<String, ArrayList<String>> uriToStatus = null;
        Cursor cur = context.getContentResolver().query(Downloads.Impl.CONTENT_URI, columns, null, null, null);
        if(cur != null && cur.moveToFirst()) {
            uriToStatus = new HashMap<String, ArrayList<String>>();
            do {
                // Each value is read as a string, including the numeric byte counts;
                // Cursor.getString returns null for a null column.
                String _id = cur.getString(cur.getColumnIndex(columns[0]));
                String _data = cur.getString(cur.getColumnIndex(columns[1]));
                String _uri = cur.getString(cur.getColumnIndex(columns[2]));
                String _total_bytes = cur.getString(cur.getColumnIndex(columns[3]));
                String _current_bytes = cur.getString(cur.getColumnIndex(columns[4]));
                // The list order follows columns: 0 id, 1 local path, 2 URL, 3 total bytes, 4
                // current bytes. DownloadTest reads the values by these indexes.
                ArrayList<String> rtnStrs = new ArrayList<String>();
                rtnStrs.add(_id);
                rtnStrs.add(_data);
                rtnStrs.add(_uri);
                rtnStrs.add(_total_bytes);
                rtnStrs.add(_current_bytes);
                
                // Keyed by URL, so when two rows share a URL the row read later from the cursor
                // replaces the earlier one.
                uriToStatus.put(_uri, rtnStrs);
            }while(cur.moveToNext());
        } 
        // The cursor is closed whether or not any rows were read.
        if (cur != null) {
            cur.close();
        }
        return uriToStatus;
    }
    
    /** 
     * 通过下载的链接地址获取下载的状态
     * 
     * @param context
     *            Context
     * @param strUri
     *            下载链接地址
     * @return 下载链接地址的下载状态<br>
     * 1.[_id,_data,_uri,_total_bytes,_current_bytes]字段列表<br>
     * (1) _id 表示下载信息数据库中的id<br>
     * (2) _data 表示下载后存储在本地存储中的完整路径（包括filename）<br>
     * (3) _uri 表示下载链接地址<br>
     * (4) _total_bytes 表示所要下载资源的总体大小<br>
     * (5) _current_bytes 表示资源当前下载完成的大小<br>
     * 2.返回null，代表没找到<br>
     */
    public ArrayList<String> getDownloadStatusByUri(Context context, String strUri) {
    	HashMap<String, ArrayList<String>> uriToStatus = getDownloadStatusMap(context);
    	ArrayList<String> rtnStrs = null;
    	// Both cases give null: a table with no rows, and a URL with no matching row.
    	if (uriToStatus != null) {
    		rtnStrs = uriToStatus.get(strUri);
    	}
    	return rtnStrs;
    }
}
