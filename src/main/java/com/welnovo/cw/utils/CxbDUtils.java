/*
 * Shared static helpers. One image-loader display setup shows the same default avatar while
 * loading, for empty URIs and on failure. Other helpers read an asset file as text and use regex
 * checks for numbers and phone numbers. The rest query the package manager, the activity manager
 * and Build.
 */
package com.welnovo.cw.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welnovo.uguan.cw.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 公用工具类
 */
public class CxbDUtils {

	/**
	 * 审批人头像的显示配置
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.side_header_default_photo)
			.showImageForEmptyUri(R.drawable.side_header_default_photo)
			.showImageOnFail(R.drawable.side_header_default_photo)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	/**
	 * 读取assets下的文件内容
	 * 
	 * @param fileName 文件名,如 collection.txt
	 * @param context
	 * @return
	 */
	public static String getJson(String fileName, Context context) {
		StringBuilder builder = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line breaks and none are added back, so a multi-line file comes
				// back as one line; on an IOException whatever was read so far is returned.
				builder.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

	/**
	 * 是否为数字(整数或小数,可带负号)
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// Needs at least one digit on each side of a dot: "-12.5" and "7" match, while ".5", "12."
		// and "+3" do not; null gives false.
		return str != null && Pattern.matches("-?[0-9]+(\\.[0-9]+)?", str);
	}

	/**
	 * 是否为手机号码或固定电话号码
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isPhoneOrMob(String str) {
		// 手机号: 1开头的11位数字
		String mobile = "^1[3-9][0-9]{9}$";
		// 固话: 区号(0开头3~4位)可带"-",号码7~8位
		String phone = "^0[0-9]{2,3}-?[1-9][0-9]{6,7}$";
		// Both patterns are anchored, so the whole string must be one number with no spaces. A
		// landline may have a single hyphen after the area code, or none.
		return Pattern.matches(mobile, str) || Pattern.matches(phone, str);
	}

	/**
	 * 手机型号
	 * 
	 * @return
	 */
	public static String getMobileVersion() {
		return Build.MODEL;
	}

	/**
	 * 是否安装了某应用
	 * 
	 * @param context
	 * @param packageName 如微信 com.tencent.mm
	 * @return
	 */
	public static boolean isInstallWx(Context context, String packageName) {
		try {
			// Any installed package gives true. NameNotFoundException is the only path that
			// returns false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 本应用是否在前台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (RunningAppProcessInfo info : processes) {
			// Only the process named exactly like the package is checked, so an extra process of
			// the app named with a ":suffix" never counts.
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

}
