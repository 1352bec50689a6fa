/*
 * Holds one product from the upgrade reply plus local state filled by CheckUpdate and
 * UpdateAdapter. isNeedToUpdate is true only when both version names are set and differ as
 * strings, so uninstalled packages, whose local name is null, return false.
 */
package com.cyratix.common.update;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

// update contents;
public class UpdateInfo {
	public static final String TAG = "UpdateInfo";
	
	public String productName;
	public String productVersionName;
	public String downloadUrl;
	public String packageName;
	public float apkSize;
	public String whatsNew;

	public Drawable icon = null;
	public String iconDownloadUrl;
	public String privateIconPath;
	public String sdCardIconPath;
	public ImageView iconView = null;

	public boolean isInstalled;
	public String localProductVersionName;

	public boolean isNeedToUpdate() {
		return (productVersionName != null && localProductVersionName != null && !productVersionName.equals(localProductVersionName));
	}
}
