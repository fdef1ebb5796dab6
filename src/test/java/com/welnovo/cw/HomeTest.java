package com.welnovo.cw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.HomePicPreviewActivity;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshBase;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import backend.HomeFeed;
import backend.StandInServer;

/** J12: the accountant's home feed, newest first; pull up for the next page, pull down to refresh; a photo opens the preview. */
public class HomeTest extends AppTest {

	private static ListAdapter adapter(PullToRefreshListView feed) {
		return ((HeaderViewListAdapter) feed.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The feed's rows after the blank row 0: their messages. */
	private static List<String> messages(PullToRefreshListView feed) {
		List<String> messages = new ArrayList<String>();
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

	@Test
	public void readHomeFeed() throws Exception {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_MONTH, -3);
		String photo1 = StandInServer.keep("1.jpg", new byte[] {1});
		String photo2 = StandInServer.keep("2.jpg", new byte[] {2});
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
		await(() -> adapter(feed).getCount() == 11);
		assertEquals(Arrays.asList("今日公告", "公告11", "公告10", "公告9", "公告8", "公告7", "公告6", "公告5", "公告4", "公告3"), messages(feed));
		View today = row(feed, 1);
		assertEquals("今天 " + new SimpleDateFormat("HH:mm").format(new Date(now)), text(today, R.id.home_list_item_1_date));
		assertEquals(new SimpleDateFormat("MM").format(new Date(now)) + home.getString(R.string.month), text(today, R.id.home_list_item_1_month));

		feed.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		await(() -> adapter(feed).getCount() == 13);
		assertEquals(Arrays.asList("公告2", "公告1"), messages(feed).subList(10, 12));

		HomeFeed.post("1", "新公告", System.currentTimeMillis());
		feed.setRefreshing();
		await(() -> messages(feed).get(0).equals("新公告"));
		assertEquals(10, messages(feed).size());

		GridView photos = (GridView) row(feed, 3).findViewById(R.id.home_list_item_1_photos);
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(null, 1, 1);
		Intent preview = next(home);
		assertEquals(HomePicPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(Arrays.asList(photo1, photo2), Arrays.asList(preview.getStringArrayExtra("urls")));
		HomePicPreviewActivity pictures = Robolectric.buildActivity(HomePicPreviewActivity.class, preview).setup().get();
		assertEquals("2/2", ((TextView) pictures.findViewById(R.id.homepicpreview_pic_count_label)).getText().toString());
	}
}
