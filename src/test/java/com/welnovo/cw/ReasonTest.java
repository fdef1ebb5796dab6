package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Reasons;

/** Reasons: browse and search, add, delete. */
public class ReasonTest extends AppTest {

	private HomePageActivity home;

	/** The accountant of 测试公司, whose organization keeps the given reasons, opens the reason list. */
	private ListView reasonList(String... names) throws Exception {
		for (String name : names) {
			Reasons.add("1", name);
		}
		home = accountant();
		click(home, R.id.tvReasonManager);
		ListView list = (ListView) home.findViewById(R.id.select_reason);
		await(() -> list.getAdapter() != null);
		return list;
	}

	/** The texts the list's rows show: letter headers and reasons. */
	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_reason_name)).getText().toString());
		}
		return rows;
	}

	private static List<String> names(String orgId) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> reason : Reasons.byOrg.get(orgId)) {
			names.add((String) reason.get("name"));
		}
		return names;
	}

	/** The organization's reasons under their pinyin initials; touching a letter selects its header; the search keeps those matching by name or pinyin. */
	@Test
	public void browseAndSearchReasons() throws Exception {
		ListView list = reasonList("差旅", "办公", "餐饮");
		assertEquals(Arrays.asList("B", "办公", "C", "差旅", "餐饮"), rows(list));
		View bar = home.findViewById(R.id.select_reason_sidebar);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 2.5f / 27, 0));
		idle();
		assertEquals("C", ((TextView) home.findViewById(R.id.choosecity_dialog)).getText().toString());
		assertEquals(2, list.getSelectedItemPosition());
		type(home, R.id.choosecity_searcheditor, "ch");
		assertEquals(Arrays.asList("C", "差旅"), rows(list));
		type(home, R.id.choosecity_searcheditor, "餐");
		assertEquals(Arrays.asList("餐饮"), rows(list));
	}

	/** The title's add button; an empty text is refused; a saved reason is kept and listed. */
	@Test
	public void addReason() throws Exception {
		reasonList("差旅");
		click(home, R.id.right_menu);
		Activity add = follow(home);
		click(add, R.id.btn_save_reason);
		assertEquals(add.getString(R.string.content_null), toast());
		type(add, R.id.et_add_reason, "交通");
		click(add, R.id.btn_save_reason);
		await(() -> add.isFinishing());
		assertEquals(add.getString(R.string.save_reason) + add.getString(R.string.success), toast());
		assertEquals(Arrays.asList("差旅", "交通"), names("1"));
		click(home, R.id.tvReasonManager);
		ListView list = (ListView) home.findViewById(R.id.select_reason);
		await(() -> list.getAdapter() != null && rows(list).contains("交通"));
	}

	/** Long-press a reason found by a search, delete: the stand-in forgets it and the list reloads without it. */
	@Test
	public void deleteReason() throws Exception {
		ListView list = reasonList("住宿费", "办公");
		type(home, R.id.choosecity_searcheditor, "zhu");
		assertEquals(Arrays.asList("Z", "住宿费"), rows(list));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_delete).performClick();
		await(() -> ShadowToast.showedToast(home.getString(R.string.delete) + home.getString(R.string.success)));
		assertEquals(Arrays.asList("办公"), names("1"));
		await(() -> rows(list).equals(Arrays.asList("B", "办公")));
		assertTrue(!popup.isShowing());
		// 办公 deleted, and the screen left before the answer arrives
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		beforeAnswers(() -> {
			shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
			switchTo(home, new Fragment());
		});
		assertTrue(names("1").isEmpty());
	}
}
