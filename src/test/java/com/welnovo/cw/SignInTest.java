package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.welnovo.cw.activity.GuideActivity;
import com.welnovo.cw.activity.LoginActivity;
import com.welnovo.uguan.cw.R;

import org.junit.Test;

/** Start and sign-in jobs. */
public class SignInTest extends AppTest {

	/** Paging through the guide shows Enter on the last page only; it opens the login screen in the guide's place. */
	@Test
	public void guideLeadsToLogin() {
		GuideActivity guide = open(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.photoshow_pager);
		assertEquals(4, pager.getAdapter().getCount());
		View enter = guide.findViewById(R.id.join_app);
		for (int page = 1; page < 4; page++) {
			assertEquals(View.GONE, enter.getVisibility());
			// a swipe of one page width to the left
			pager.beginFakeDrag();
			pager.fakeDragBy(-pager.getWidth());
			pager.endFakeDrag();
			idle();
		}
		assertEquals(View.VISIBLE, enter.getVisibility());
		click(guide, R.id.join_app);
		assertEquals(LoginActivity.class.getName(), next(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
