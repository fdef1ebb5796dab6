/*
 * Starts the HTTP server from backend, finds the launcher activity the way Android's launcher
 * would, and brings it up through Robolectric's full lifecycle. It then prints the window's view
 * tree, indented per depth, so the first screen can be read on the console.
 */
package com.welnovo.cw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

/**
 * The app's start (README): brings up the stand-in server, launches the launcher activity as
 * Android would, and prints what its screen shows. It asserts nothing and is left out of the
 * default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		android.content.Context app = RuntimeEnvironment.getApplication();
		// setPackage limits the query to this app's own activities; the first match is taken as
		// the launcher.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(app, launcher.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		// setup runs create, start, resume and visible, so the layout exists before printing.
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		System.out.println("== " + launcher.activityInfo.name);
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// An invisible view hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		try {
			id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		} catch (RuntimeException e) {
			// a view id made at run time names no resource
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Containers with no id and no text are not printed, but their children still are, one
		// indent deeper; leaf views are always printed.
		if (!id.isEmpty() || !text.isEmpty() || !(view instanceof ViewGroup)) {
			System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
