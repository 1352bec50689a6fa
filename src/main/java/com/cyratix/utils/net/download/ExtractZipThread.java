/*
 * Runnable that unpacks a zip file into a folder and then reports through an optional Handler. run
 * does nothing when the zip file is missing. Otherwise it picks the target folder, unzips with
 * ZipFile.UnZipFolder and deletes the archive. It then posts a message whose what is the code
 * given to the constructor, carrying the Bundle if one was supplied.
 */
package com.cyratix.utils.net.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyratix.utils.tools.SystemTools;
import com.cyratix.utils.tools.ZipFile;

import java.io.File;

public class ExtractZipThread implements Runnable {

    String fileFullPath;
    String extractPath;
    
    Handler notiHandler;
    int nHandlerCode;
    
    Bundle dataBundle;
    
    public ExtractZipThread(String fileFullPath
            , String extractPath
            , Handler notiHandler
            , int handlerCode
            , Bundle data) {
        this.fileFullPath = fileFullPath;
        this.extractPath = extractPath;
        this.notiHandler = notiHandler;
        this.nHandlerCode = handlerCode;
        this.dataBundle = data;
    }
    public void run() {
        File zipFile = new File(fileFullPath);
        if (zipFile.exists()) {
            // An empty or null target falls back to the SD card path; only a named folder is
            // created when it is absent.
            if (SystemTools.emptyOrNullString(extractPath)) {
                extractPath = SystemTools.getSDCardPath();
            }
            else {
                File dirFile = new File(extractPath);
                if (!dirFile.exists()) 
                    dirFile.mkdirs();
            }
            
            try {
                ZipFile unzipFile = new ZipFile();
                unzipFile.UnZipFolder(zipFile, extractPath); 
                // The archive is removed only after unzipping returns normally; if UnZipFolder
                // throws, the file stays and no message is sent.
                zipFile.delete();               
                if (notiHandler != null) {
                    Message msg = notiHandler.obtainMessage();
                    if(dataBundle != null) {
                    	msg.setData(dataBundle);
                    }
                    msg.what = nHandlerCode;
                    notiHandler.sendMessage(msg);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }

}
