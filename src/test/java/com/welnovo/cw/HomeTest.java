/*
 * Tests of the accountant's home screen. The feed list is seeded with HomeFeed posts per
 * organization id, and the tests drive it with pulls from both ends, a photo tap into
 * HomePicPreviewActivity, and a pause and resume of the home activity. The title opens a
 * ZTPopupWindow of account sets, where the tests switch and delete sets stored in Organizations
 * and check that the title, the feed, the user and the UserSession all follow. The helpers unwrap
 * the list's adapter and skip its blank first row, so every count they check is one more than the
 * number of messages.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.HomePicPreviewActivity;
import com.welnovo.cw.fragmnet.SubjectFragment;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshBase;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.cw.view.ZTPopupWindow;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.Accounts;
import backend.HomeFeed;
import backend.Organizations;
import backend.StandInServer;

/** The accountant's home: its feed and the account sets its title opens. */
public class HomeTest extends AppTest {

	/**
	 * The pull-to-refresh list wraps the adapter in a HeaderViewListAdapter; positions below are
	 * the inner adapter's.
	 */
	private static ListAdapter adapter(PullToRefreshListView feed) {
		return ((HeaderViewListAdapter) feed.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The feed's rows after the blank row 0: their messages. */
	private static List<String> messages(PullToRefreshListView feed) {
		List<String> messages = new ArrayList<String>();
		// The loop starts at 1 because position 0 is a blank row, so an adapter count of 11 means
		// ten messages.
		for (int i = 1; i < adapter(feed).getCount(); i++) {
			messages.add(text(row(feed, i), R.id.home_list_item_1_msg));
		}
		return messages;
	}

	private static View row(PullToRefreshListView feed, int position) {
		return adapter(feed).getView(position, null, feed.getRefreshableView());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Newest first; pull up for the next page, a photo opens the preview, coming back and pull down start again from page 1. */
	@Test
	public void readHomeFeed() throws Exception {
		Calendar time = Calendar.getInstance();
		// Starting three days back keeps the eleven posts out of today, so only the post made at
		// now gets the today format.
		time.add(Calendar.DAY_OF_MONTH, -3);
		String photo1 = StandInServer.keep("1.jpg", new byte[] {1});
		String photo2 = StandInServer.keep("2.jpg", new byte[] {2});
		// Posts are one minute apart for organization "1", and only the eleventh carries the two
		// photos.
		for (int i = 1; i <= 11; i++) {
			time.add(Calendar.MINUTE, 1);
			if (i == 11) {
				HomeFeed.post("1", "公告" + i, time.getTimeInMillis(), photo1, photo2);
			} else {
				HomeFeed.post("1", "公告" + i, time.getTimeInMillis());
			}
		}
		long now = System.currentTimeMillis();
		HomeFeed.post("1", "今日公告", now);

		HomePageActivity home = accountant();
		PullToRefreshListView feed = (PullToRefreshListView) home.findViewById(R.id.home_list);
		// First page: ten messages plus the blank row, newest first, so today's post leads and
		// posts 2 and 1 are left for the next page.
		await(() -> adapter(feed).getCount() == 11);
		assertEquals(Arrays.asList("今日公告", "公告11", "公告10", "公告9", "公告8", "公告7", "公告6", "公告5", "公告4", "公告3"), messages(feed));
		View today = row(feed, 1);
		// A post from today shows the today text followed by HH:mm, and its month label is the
		// two-digit month followed by the month string.
		assertEquals("今天 " + new SimpleDateFormat("HH:mm").format(new Date(now)), text(today, R.id.home_list_item_1_date));
		assertEquals(new SimpleDateFormat("MM").format(new Date(now)) + home.getString(R.string.month), text(today, R.id.home_list_item_1_month));

		// A pull from the end appends the next page (posts 2 and 1), giving 12 messages and a
		// count of 13.
		feed.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		await(() -> adapter(feed).getCount() == 13);
		assertEquals(Arrays.asList("公告2", "公告1"), messages(feed).subList(10, 12));

		// Row 2 is post 11, the only one with photos.
		GridView photos = (GridView) row(feed, 2).findViewById(R.id.home_list_item_1_photos);
		assertEquals(2, photos.getAdapter().getCount());
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(home);
		// Position 1 is the second photo; the preview then receives both urls in posting order and
		// labels itself 2/2.
		photos.performItemClick(null, 1, 1);
		Intent preview = next(home);
		assertEquals(HomePicPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(Arrays.asList(photo1, photo2), Arrays.asList(preview.getStringArrayExtra("urls")));
		HomePicPreviewActivity pictures = Robolectric.buildActivity(HomePicPreviewActivity.class, preview).setup().get();
		assertEquals("2/2", ((TextView) pictures.findViewById(R.id.homepicpreview_pic_count_label)).getText().toString());
		pictures.finish();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(home);
		idle();
		// After the resume the feed reloads from page 1, so the appended second page is gone and
		// ten messages remain.
		await(() -> settled());
		assertEquals(10, messages(feed).size());

		HomeFeed.post("1", "新公告", System.currentTimeMillis());
		// A pull down also restarts from page 1: the new post leads and the count stays at ten.
		feed.setRefreshing();
		await(() -> messages(feed).get(0).equals("新公告"));
		assertEquals(10, messages(feed).size());

		// With every post removed, the refresh ends with only the blank row.
		HomeFeed.byOrg.clear();
		feed.setRefreshing();
		await(() -> !feed.isRefreshing());
		assertEquals(1, adapter(feed).getCount());

		// Without tokens the request is refused; the test waits for the expired-login toast and
		// checks that the refresh indicator stopped.
		Accounts.tokens.clear();
		feed.setRefreshing();
		await(() -> "登录已失效".equals(toast()));
		assertFalse(feed.isRefreshing());
	}

	/** The account-set popup the home screen's title opens (a first tap closes it when it is open). */
	private static ZTPopupWindow accountSets(HomePageActivity home) throws Exception {
		// The latest popup is recorded so the wait below can tell when a new one is shown; if it
		// is still open, the first tap on the title closes it.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (before != null && before.isShowing()) {
			click(home, R.id.title);
		}
		click(home, R.id.title);
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
		return (ZTPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The accountant, after pulling up a second page of the feed, switches to 分公司 (title and feed follow), then cannot delete it (in use) but deletes 测试公司. */
	@Test
	public void switchAndDeleteAccountSet() throws Exception {
		// Eleven posts for organization "1", the i-th made i minutes ago, fill one page plus one;
		// organization "2" gets a single post.
		for (int i = 1; i <= 11; i++) {
			HomeFeed.post("1", "公告" + i, System.currentTimeMillis() - i * 60000);
		}
		HomeFeed.post("2", "分公司公告", System.currentTimeMillis());
		HomePageActivity home = accountant();
		PullToRefreshListView feed = (PullToRefreshListView) home.findViewById(R.id.home_list);
		await(() -> adapter(feed).getCount() == 11);
		// The second page is loaded first, so the switch must be seen replacing all of it with the
		// branch's one post.
		feed.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		await(() -> adapter(feed).getCount() == 12);
		Accounts.User user = Accounts.users.get(MOBILE);
		Map<String, Object> branch = organization();
		branch.put("id", "2");
		branch.put("orgName", "分公司");
		branch.put("isCurrentUse", "0");
		// The branch is added to the user's sets after login; waiting until settled() lets the
		// popup list both sets.
		Organizations.of(user).add(branch);
		await(() -> settled());
		ZTPopupWindow menu = accountSets(home);
		assertEquals(2, menu.mAdapter.getCount());
		// Position 1 is the branch, the set added second.
		menu.mListView.performItemClick(null, 1, 1);
		TextView title = (TextView) home.findViewById(R.id.title);
		await(() -> settled() && "分公司".equals(title.getText().toString()) && messages(feed).equals(List.of("分公司公告")));
		// The user's organization must be the very map that was added, not a copy with equal
		// contents.
		assertTrue(user.organization == branch);
		assertEquals("2", new UserSession().getDatas(home).getOrganization().getId());
		menu = accountSets(home);
		// The branch is now the set in use, so deleting it is refused with a toast.
		menu.mAdapter.getView(1, null, menu.mListView).findViewById(R.id.delete_action).performClick();
		await(() -> "当前正在使用的账套不可删除,请先切换账套!".equals(toast()));
		menu = accountSets(home);
		// Position 0, the original set, can be deleted, which leaves only the branch for this
		// user.
		menu.mAdapter.getView(0, null, menu.mListView).findViewById(R.id.delete_action).performClick();
		await(() -> "账套删除成功！".equals(toast()));
		assertEquals(List.of(branch), Organizations.byUser.get(user.id));

		// Once the subject settings are shown, tapping the title must open no new popup, so the
		// latest popup stays the same object.
		home.switchConent(new SubjectFragment(), home.getString(R.string.subject_settings), 2);
		idle();
		PopupWindow last = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(home, R.id.title);
		assertSame(last, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
