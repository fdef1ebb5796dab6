/*
 * Tests of the accountant's feedback screen, driven through the side menu of a logged-in
 * HomePageActivity after entries are seeded into the Feedback backend. Each test sets the home
 * field before calling feedback(), because feedback() clicks the menu item on it and then waits
 * for the first page. rows() reads the list back through the wrapped adapter, rendering each row
 * fresh, so the assertions see what the adapter would show at that moment. Pulls to refresh load
 * older pages, and the tests then wait on row counts or on the toast the screen raises.
 */
package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.uguan.cw.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import backend.Accounts;
import backend.Feedback;

/** Feedback: read my earlier feedback, send feedback. */
public class FeedbackTest extends AppTest {

	/**
	 * Set by each test before feedback() runs; feedback() clicks and looks up views through it.
	 */
	private HomePageActivity home;

	/** The accountant opens the feedback screen from the side menu; its list once the first page came. */
	private PullToRefreshListView feedback() throws Exception {
		click(home, R.id.tvOpinion);
		PullToRefreshListView view = (PullToRefreshListView) home.findViewById(R.id.opinion_view);
		// The adapter only appears once the first page has arrived, so waiting on it keeps rows()
		// from reading an empty list.
		await(() -> view.getRefreshableView().getAdapter() != null);
		return view;
	}

	/** What each row says: the user's own text (right) or the reply (left), with "<" before a reply. */
	private static List<String> rows(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// The pull-to-refresh list wraps the adapter with its own header and footer views;
		// unwrapping keeps those out of the count and the positions.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a new row, so nothing from an earlier
			// bind carries over.
			View row = adapter.getView(i, null, list);
			// A row counts as the user's own only when its right-hand block is visible; every
			// other row is read from the left text as a reply.
			boolean mine = row.findViewById(R.id.rl_view_right).getVisibility() == View.VISIBLE;
			rows.add(mine ? text(row, R.id.right_text) : "<" + text(row, R.id.left_text));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The newest page first, oldest at the top; a pull down brings the older page in front, then says all is loaded. */
	@Test
	public void readEarlierFeedback() throws Exception {
		Calendar time = Calendar.getInstance();
		time.set(2026, Calendar.DECEMBER, 1, 9, 0);
		Accounts.User user = Accounts.addUser(MOBILE, "secret", role("accounting"));
		user.organization = organization();
		// The second user's entry is the earliest of all, yet after both pages the list holds
		// exactly this user's twelve entries, so it must never appear.
		Accounts.User other = Accounts.addUser("13800000002", "secret", role("accounting"));
		other.organization = organization();
		Feedback.add(other, 1, "别人的意见", time.getTimeInMillis());
		// Each entry is one minute after the previous one, so entry i is stamped 09:0i; for
		// example, entry 3 gets 09:03, which is the time the first row shows.
		for (int i = 1; i <= 11; i++) {
			time.add(Calendar.MINUTE, 1);
			Feedback.add(user, 1, "意见" + i, time.getTimeInMillis());
		}
		time.add(Calendar.MINUTE, 1);
		// Type 2 is expected as a reply (left, "<") and is the newest entry, so it ends the first
		// page.
		Feedback.add(user, 2, "谢谢反馈", time.getTimeInMillis());
		home = logIn(MOBILE, "secret");
		PullToRefreshListView view = feedback();
		List<String> page1 = rows(view);
		// Twelve entries and a page of ten: the newest ten are entries 3 to 11 plus the reply,
		// listed oldest first.
		assertEquals(Arrays.asList("意见3", "意见4", "意见5", "意见6", "意见7", "意见8", "意见9", "意见10", "意见11", "<谢谢反馈"), page1);
		View first = ((HeaderViewListAdapter) view.getRefreshableView().getAdapter()).getWrappedAdapter()
				.getView(0, null, view.getRefreshableView());
		assertEquals("2026年12月01日", text(first, R.id.tv_time2));
		assertEquals("09:03", text(first, R.id.right_time));

		// A pull down prepends the older page, which holds entries 1 and 2, bringing the list to
		// 12 rows.
		view.setRefreshing();
		await(() -> rows(view).size() == 12);
		assertEquals(Arrays.asList("意见1", "意见2"), rows(view).subList(0, 2));
		// The second pull finds nothing older; idle() lets the request finish before the toast and
		// the unchanged count are checked.
		view.setRefreshing();
		idle();
		assertEquals("已经全部加载完成", toast());
		assertEquals(12, rows(view).size());
	}

	/** After a pull for older feedback, the text is sent and kept as the user's; the box empties and the list, the newest page again, shows it last. */
	@Test
	public void sendFeedback() throws Exception {
		home = accountant();
		for (int i = 1; i <= 11; i++) {
			// All eleven entries share the time 0, so the test depends on the page size, not on
			// the times.
			Feedback.add(Accounts.users.get(MOBILE), 1, "意见" + i, 0);
		}
		PullToRefreshListView view = feedback();
		// The eleventh entry is pulled in first, so that the reload after sending can be seen
		// dropping it.
		view.setRefreshing();
		await(() -> rows(view).size() == 11);
		// The surrounding spaces must be trimmed before sending, because the stored content and
		// the row are compared without them.
		type(home, R.id.add_opinion, "  希望增加导出功能 ");
		click(home, R.id.btn_add);
		// After sending, the newest page is reloaded: twelve entries leave ten rows, with entry 3
		// first and the new text last.
		await(() -> rows(view).size() == 10 && rows(view).get(9).equals("希望增加导出功能"));
		assertEquals("意见3", rows(view).get(0));
		// The sent entry is the twelfth stored for organization id "1", after the eleven seeded
		// ones.
		Map<String, Object> sent = Feedback.byOrg.get("1").get(11);
		assertEquals("希望增加导出功能", sent.get("content"));
		assertEquals(MOBILE, sent.get("mobile"));
		assertEquals("", ((TextView) home.findViewById(R.id.add_opinion)).getText().toString());
	}

	/** The screen's checks: a blank text is not sent; with no feedback yet a pull says there is no more. */
	@Test
	public void feedbackChecks() throws Exception {
		home = accountant();
		PullToRefreshListView view = feedback();
		// Only spaces counts as blank, so the empty-content toast is raised and nothing is stored.
		type(home, R.id.add_opinion, "   ");
		click(home, R.id.btn_add);
		assertEquals(home.getString(R.string.content_null), toast());
		assertTrue(Feedback.byOrg.isEmpty());
		// With no entries at all, the pull raises a different toast from the one shown when
		// everything has been loaded.
		view.setRefreshing();
		idle();
		assertEquals("没有更多数据", toast());
	}
}
