/*
 * Keeps one lazily created, app-wide list of activities that screens register through addActivity,
 * so a single exit() call can finish every registered activity and then empty the list.
 */
package com.welnovo.cw;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**保存所有打开的Activity, exit()时全部关闭
 */
public class ActivityManager {
	private static ActivityManager instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
