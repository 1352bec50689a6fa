/*
 * Shows each UpdateInfo as a list row with icon, name, version, what's-new text, size and an
 * action button, sized to the current screen. The constructor runs scaleScreen, which derives
 * three column widths and two text sizes from the portrait screen size and values in
 * R.raw.updateadpter; getView applies them to every row it inflates. Each row stores its ImageView
 * in UpdateInfo.iconView, and its button either launches the installed app or opens the download
 * URL through CheckUpdate.download.
 */
package com.cyratix.common.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyratix.common.R;
import com.cyratix.utils.tools.LoadImage;
import com.cyratix.utils.tools.LoadProperties;
import com.cyratix.utils.tools.SystemTools;

import java.io.File;
import java.util.ArrayList;

public class UpdateAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<UpdateInfo> updateInfos;
	private LayoutInflater mInflater;
	
	private float scale_height;
	private float scale_width;
	/**
	 * Column widths in pixels, scaled from property values against a 480-pixel-wide reference
	 * screen.
	 */
	private int left_width;
	private int center_width;
	private int right_width;
	/**
	 * Text sizes used by getView; scaleScreen starts them at 40 and 20 and shrinks them until the
	 * sample strings fit their columns.
	 */
	private int big_text_size;
	private int small_text_size;
	private Paint p;
	/**
	 * Swaps the sides so screen_height is always the larger one, so landscape gets the same widths
	 * as portrait. On a 720x1280 screen scale_width is 720/480 = 1.5, and a left_width_800 of 60
	 * gives left_width 90.
	 */
	public void scaleScreen(){
		LoadProperties lp = new LoadProperties(context.getResources(),R.raw.updateadpter);
		int screen_height = SystemTools.getActivityHeight(context);		
		int screen_width = SystemTools.getActivityWidth(context);
		if(screen_width>screen_height){
			int temp = screen_height;
			screen_height = screen_width;
				screen_width = temp;
		}
		
		scale_height = (screen_height)/(float)854;
		scale_width = (screen_width)/(float)480;
		this.left_width = (int)(lp.getIntProperty("left_width_800")*scale_width); 
		this.center_width = (int)(lp.getIntProperty("center_width_800")*scale_width); 
		this.right_width = (int)(lp.getIntProperty("right_width_800")*scale_width); 
		this.big_text_size = 40; 
		this.small_text_size = 20;
		
		p = new Paint();
		
		p.setTextSize(big_text_size);
		// Lowers big_text_size by 2 per step from 40 until a nine-character sample no longer
		// exceeds right_width.
		while(p.measureText("中文一共九个字体长")>right_width){
			big_text_size = big_text_size-2;
			p.setTextSize(big_text_size);
		}
		
		p.setTextSize(small_text_size);
		// Same shrinking for small_text_size against center_width, using a longer
		// fourteen-character sample.
		while(p.measureText("中文字数一共十四个字体的长度\ufffd")>center_width){
			small_text_size = small_text_size-2;
			p.setTextSize(small_text_size);
		}

	}

	public UpdateAdapter(Context context, ArrayList<UpdateInfo> updateInfos) {
		this.context = context;
		this.updateInfos = updateInfos;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scaleScreen();
	}

	@Override
	public int getCount() {
		return updateInfos != null ? updateInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list, like ArrayList.get.
		return updateInfos != null ? updateInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are built only when convertView is null. A recycled convertView is not reused: a new row
	 * is built for the entry at position, so each entry's iconView stays in its own row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewRow = null;

		// getCount returns 0 for a null list, so a ListView never calls getView in that case and
		// the list can be read directly here.
		final UpdateInfo updateInfo = updateInfos.get(position);

		if (convertView == null) {
			RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.updateitem, null);
			RelativeLayout centercontent = (RelativeLayout)layout.findViewById(R.id.centercontent);
			RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) centercontent.getLayoutParams();
			centerParams.width = center_width;			
			ImageView iv = (ImageView) layout.findViewById(R.id.packageIcon);
			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
			iconParams.width = left_width;
			iconParams.height = left_width;
			// Storing the row's ImageView on the entry lets code that holds the UpdateInfo reach
			// this row's icon later.
			updateInfo.iconView = iv;
			

			boolean hasSetIcon = false;

			// show the icon of the productName
			try {
				// An installed package shows its own launcher icon; otherwise
				// NameNotFoundException leads to the downloaded icon file.
				Drawable dr = context.getPackageManager().getPackageInfo(updateInfo.packageName,
						0).applicationInfo.loadIcon(context
						.getPackageManager());
				iv.setImageDrawable(dr);
				hasSetIcon = true;
			} catch (PackageManager.NameNotFoundException e1) {
				String iconPath;
				// Matches the storage choice used when the icon was downloaded, so this reads the
				// file that download wrote.
				if (SystemTools.isExternalStorageAvailable()) {
					iconPath = updateInfo.sdCardIconPath;
				} else {
					iconPath = updateInfo.privateIconPath;
				}

				if (!SystemTools.emptyOrNullString(iconPath)) {
					File file = new File(iconPath);
					hasSetIcon = file.exists();
					
					if (hasSetIcon == true) {
						// show the icon of the productName
							Bitmap bitmap = LoadImage.loadImage(iconPath);
							iv.setImageBitmap(bitmap);
					}
				}
			}

			// Falls back to the app's own icon when neither an installed nor a downloaded icon was
			// found.
			if (hasSetIcon == false) {
				iv.setImageResource(R.drawable.icon);
			}

			// show the name of the productName
			TextView nameTV = (TextView) layout.findViewById(R.id.productName);
			nameTV.setText(updateInfo.productName);
			
			// The name starts at 1.5 times the small size and shrinks by 2 until it fits
			// center_width; with small_text_size 20 it tries 30, then 28, 26 and so on.
			float temp = (float) (small_text_size*1.5);
			nameTV.setTextSize(temp);
			while(nameTV.getPaint().measureText(updateInfo.productName)>center_width)
			{
				temp = temp-2;
				nameTV.setTextSize(temp);
		
			}
			// show the verion of the productName
			TextView versionTV = (TextView) layout.findViewById(R.id.productVersion);
			versionTV.setText(context.getString(R.string.version) + updateInfo.productVersionName);
			versionTV.setTextSize(small_text_size);
			// show the upgradeOr
			TextView whatsNewTV = (TextView) layout.findViewById(R.id.upgradeOr);
			whatsNewTV.setText(updateInfo.whatsNew);
			whatsNewTV.setTextSize(small_text_size);

			// show the update size of the productName
			RelativeLayout changeLayout = (RelativeLayout) layout.findViewById(R.id.updateLinearBegin);
			RelativeLayout.LayoutParams sizeParams = (RelativeLayout.LayoutParams) changeLayout.getLayoutParams();
			sizeParams.width = right_width;
			TextView apksizeTV = (TextView) changeLayout.findViewById(R.id.apkSize);
			// apkSize is the two-decimal value computed in checkUpgradeCB, for example 1536.0.
			apksizeTV.setText(context.getString(R.string.size) + String.valueOf(updateInfo.apkSize) + "MB");
			apksizeTV.setTextSize(big_text_size);
			

			// set button name by the install and update state
			final Button upgradeBtn = (Button) layout.findViewById(R.id.updateButton);
			upgradeBtn.setTextSize(big_text_size);
			// Label rules: differing version names give upgrade; otherwise an installed package
			// gives launch and an uninstalled one gives download.
			if (!updateInfo.isNeedToUpdate()) {
				if (updateInfo.isInstalled) {
					upgradeBtn.setText(context.getString(R.string.lunch));
				} else {
					upgradeBtn.setText(context.getString(R.string.download));
				}
			} else {
				upgradeBtn.setText(context.getString(R.string.upgrade));
			}

			upgradeBtn.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the same test as the label, so a launch-labelled button starts the app
					// and every other button opens the download URL.
					if ((!updateInfo.isNeedToUpdate()) && updateInfo.isInstalled) {// 启动应用
						SystemTools.startApp(context,updateInfo.packageName);
					} else {// 更新应用
						CheckUpdate.download(context,updateInfo.downloadUrl);
						// Disabled after opening the download so the same row cannot open the
						// browser again.
						upgradeBtn.setEnabled(false);
					}
				}
			});

			viewRow = layout;
		} else {
			viewRow = getView(position, null, parent);
		}

		return viewRow;
	}
}
