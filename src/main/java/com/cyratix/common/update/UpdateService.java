/*
 * Runs update checks inside a bindable service. onCreate builds a CheckUpdate that reports back
 * through checkUpgradeHandler, and each start request triggers a fresh check. A screen reaches the
 * instance through MyBinder.getService and registers itself with setActivity. The handler then
 * either forwards results to that screen or, for NEED_UPDATE with no visible screen, posts a
 * notification counting pending items. The fetched product info stays in
 * checkUpdate.mobileProductInfo, which the handler and getUpdateInfos both read.
 */
package com.cyratix.common.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cyratix.common.R;

import java.util.ArrayList;

public class UpdateService extends Service {

	/**
	 * Created in onCreate; checkUpdate() and getUpdateInfos() test it for null so they do nothing
	 * before then.
	 */
	private CheckUpdate checkUpdate;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	public static final String TAG = "UpdateService";
	/**
	 * Notifications posted under the same id replace one another, so repeated checks show one
	 * entry instead of stacking.
	 */
	public static int NOTI_ID = 76;
	private MyBinder mBinder = new MyBinder();
	/**
	 * Null means no screen is attached; NEED_UPDATE then falls back to a notification and every
	 * other result is dropped.
	 */
	private BabycareUpdateActivity babycareUpdateActivity = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	/**
	 * Returned from onBind so a client in the same process can call getService and use this
	 * instance directly.
	 */
	public class MyBinder extends Binder {
		
		public UpdateService getService() {
			
			return UpdateService.this;
		}
	}

	/**
	 * Passing null detaches the screen, switching NEED_UPDATE back to notifications.
	 */
	public void setActivity(BabycareUpdateActivity babycareUpdateActivity) {
		this.babycareUpdateActivity = babycareUpdateActivity;
	}
	
	@Override
	public void onCreate() {		
		super.onCreate();
		// The handler is an instance field initializer, so it already exists when CheckUpdate
		// receives it here.
		checkUpdate = new CheckUpdate(this, checkUpgradeHandler);
		Log.v(TAG, "****** Service Create ******");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.v(TAG, "****** Service Start ******");
		// Every start request runs a new check, so starting the service again repeats the check.
		checkUpdate();
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		Log.v(TAG, "****** Service Destroy ******");
	}
	
	
	/**
	 * NEED_UPDATE posts a notification unless a visible screen is attached, NO_UPDATE and
	 * DOWNLOAD_ICON_FINISHED forward results to an attached screen, CONNECT_ERR reports a failed
	 * check.
	 */
	protected Handler checkUpgradeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CheckUpdate.NEED_UPDATE:
				if(checkUpdate.mobileProductInfo != null) {
					if (babycareUpdateActivity != null && babycareUpdateActivity.isActive) {
						babycareUpdateActivity.onCheckUpdateFinished(checkUpdate.mobileProductInfo.updateInfos, true);
					} else {
						int needUpdateNum = 0;
						
						updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						updateNotification = new Notification();
						
						updateIntent = new Intent(UpdateService.this, BabycareUpdateActivity.class);
						// Tapping the notification opens BabycareUpdateActivity.
						updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, updateIntent, 0);
						
						updateNotification.icon = R.drawable.icon;
						updateNotification.tickerText = getString(R.string.NOTICE_UPDATE);
						
						// Counts items that are outdated or not installed; three items with one
						// outdated and one missing give 2.
						for (int i = 0; i < checkUpdate.mobileProductInfo.updateInfos.size(); i++) {
							UpdateInfo updateInfo = checkUpdate.mobileProductInfo.updateInfos.get(i);
							if (updateInfo.isNeedToUpdate() || !updateInfo.isInstalled) {
								needUpdateNum++;
							}
						}
						
						// With a count of zero no notification is posted, even though NEED_UPDATE
						// arrived.
						if (needUpdateNum > 0) {
							// The body text is the count followed directly by the NOTICE_CHECK
							// string, for example 2 followed by that text.
							updateNotification.setLatestEventInfo(UpdateService.this, getString(R.string.NOTICE_UPDATE), needUpdateNum + getString(R.string.NOTICE_CHECK),
									updatePendingIntent);
							updateNotificationManager.notify(NOTI_ID, updateNotification);
						}
					}
				}
				break;
			case CheckUpdate.NO_UPDATE:
				// Unlike NEED_UPDATE, this forwards even when the screen is not active.
				if (babycareUpdateActivity != null && checkUpdate.mobileProductInfo != null) {
					babycareUpdateActivity.onCheckUpdateFinished(checkUpdate.mobileProductInfo.updateInfos, true);
				}
				break;
			case CheckUpdate.CONNECT_ERR:
				if (babycareUpdateActivity != null) {
					// Failure is signalled with a null list and a false flag.
					babycareUpdateActivity.onCheckUpdateFinished(null, false);
				}
				break;
			case CheckUpdate.DOWNLOAD_ICON_FINISHED:
				if (babycareUpdateActivity != null && checkUpdate.mobileProductInfo != null) {
					// The message's Bundle is passed on unchanged along with the current list.
					babycareUpdateActivity.onDownloadIconFinished(checkUpdate.mobileProductInfo.updateInfos, msg.getData(), true);
				}
				break;
			default:
				break;
			}
		}
	};
	
	public void checkUpdate() {
		if (checkUpdate != null) {
			checkUpdate.checkUpdate();
		}
	}
	
	/**
	 * Returns the list held by checkUpdate itself rather than a copy, or null until a check has
	 * produced product info.
	 */
	public ArrayList<UpdateInfo> getUpdateInfos() {
		if (checkUpdate != null  && checkUpdate.mobileProductInfo != null) {
			return checkUpdate.mobileProductInfo.updateInfos;
		} else {
			return null;
		}
	}
}
