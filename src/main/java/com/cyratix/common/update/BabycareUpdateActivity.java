/*
 * Screen that lists available updates, which it gets from UpdateService over a bound connection.
 * onCreate shows a cancelable progress dialog, binds the service and cancels the service's
 * notification. When the binding completes, the activity registers itself with the service and
 * either reuses the update infos the service already holds or asks it to check.
 * onCheckUpdateFinished and onDownloadIconFinished take the results. isActive tracks whether the
 * screen is in the foreground, so that toasts appear only then.
 */
package com.cyratix.common.update;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import com.cyratix.common.R;
import com.cyratix.utils.tools.LoadImage;
import com.cyratix.utils.tools.SystemTools;

import java.io.File;
import java.util.ArrayList;

public class BabycareUpdateActivity extends Activity {	
	
	public static final String TAG = "BabycareUpdateActivity";
	private UpdateAdapter updateAdapter;
	private ListView updateList;
	private ProgressDialog loading;
	private UpdateService mMyService;
	/**
	 * True from onCreate/onResume until onPause/onDestroy; read only to decide whether to show
	 * toasts.
	 */
	public boolean isActive = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		
		SystemTools.initDeviceInfo(this);
		
		updateList = (ListView) findViewById(R.id.updateInfoList);
		
		// Indeterminate and cancelable; closed when a check result arrives or when the back key is
		// released.
		loading = ProgressDialog.show(this, null, getString(R.string.pleaseWait), true, true);
		
		isActive = true;
		
		Intent i = new Intent();
		i.setClass(this, UpdateService.class);
		// BIND_AUTO_CREATE starts the service if needed; the matching unbind happens in onDestroy.
		bindService(i, mServiceConnection, BIND_AUTO_CREATE);
		
		 // Cancel notification.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(UpdateService.NOTI_ID);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        isActive = true;
    }
   
    @Override
    public void onDestroy() {
        // Unbinds before the activity is torn down, so the service connection does not outlive
        // this activity.
        unbindService(mServiceConnection);
        super.onDestroy();
        isActive = false;
    }
   
    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }
	
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Releasing the back key also closes the progress dialog before the default key handling
    	// runs.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (loading != null)
    			loading.dismiss();
    	}
		return super.onKeyUp(keyCode, event);
    }
    
    private ServiceConnection mServiceConnection = new ServiceConnection(){
        public void onServiceConnected(ComponentName name, IBinder service) {
        	mMyService = ((UpdateService.MyBinder) service).getService();
        	mMyService.setActivity(BabycareUpdateActivity.this);
        	// Cached infos are shown at once as a successful result; a null list makes the service
        	// run a new check instead.
        	ArrayList<UpdateInfo>  updateInfos = mMyService.getUpdateInfos();
        	if (updateInfos != null) {
        		onCheckUpdateFinished(updateInfos, true);
        	} else {
        		mMyService.checkUpdate();
        	}
        }
        public void onServiceDisconnected(ComponentName name) {
        	// Clears the service's reference to this activity before dropping the service.
        	mMyService.setActivity(null);
        	mMyService = null;
        }
    };
	
    /**
     * Callback
     */
	public void onCheckUpdateFinished(ArrayList<UpdateInfo> updateInfos,
			boolean isOK) {
		// The dialog is closed for every result. Success with entries fills the list, success with
		// none shows "no update", and failure shows a connection error.
		loading.dismiss();

		if (isOK) {
			if (updateInfos != null && updateInfos.size() > 0) {
				updateAdapter = new UpdateAdapter(this, updateInfos);
				updateList.setAdapter(updateAdapter);
			} else {
				if (isActive)
					SystemTools.ShowToastText(this, getString(R.string.noUpdate), Toast.LENGTH_LONG);
			}
		} else {
			if (isActive)
				SystemTools.ShowToastText(this, getString(R.string.connectedError), Toast.LENGTH_LONG);
		}

	}

	public void onDownloadIconFinished(ArrayList<UpdateInfo> updateInfos,
			Bundle bundle, boolean isOK) {
		// The bundle names the package whose icon was downloaded, under CheckUpdate.ICON_DATA_KEY;
		// the loop finds that entry.
		if (updateInfos != null && updateInfos.size() > 0 && bundle != null) {
			String packageName = bundle.getString(CheckUpdate.ICON_DATA_KEY);
			if (packageName != null) {
				for (int i = 0; i < updateInfos.size(); i++) {
					UpdateInfo updateInfo = updateInfos.get(i);
					if (packageName.equals(updateInfo.packageName)) {
						String path = null;
						// Uses the external-storage icon path when storage is available, otherwise
						// the private one.
						if (SystemTools.isExternalStorageAvailable()) {
							path = updateInfo.sdCardIconPath;
						} else {
							path = updateInfo.privateIconPath;
						}
						
						// An empty path ends the method without trying any other entry.
						if (SystemTools.emptyOrNullString(path)) return;
						File file = new File(path);
						if (file.exists()) {
							if (updateInfo.iconView != null) {
								updateInfo.iconView.setImageBitmap(LoadImage.loadImage(path));
							}
						}
						// Stops at the first matching package whether or not an image was set;
						// isOK is not consulted.
						break;
					}
				}
			}
		}
	}

}
