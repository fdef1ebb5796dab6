package com.welnovo.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.fragmnet.LeftFragment;
import com.welnovo.cw.fragmnet.OpeningBalanceFragment;
import com.welnovo.cw.fragmnet.SubjectFragment;
import com.welnovo.cw.response.OpiningBalanceResponse.LiabilitiesList;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Map;

import backend.Accounts;
import backend.Books;

/** Chart of accounts, opening balances and the trial balance. */
public class BooksTest extends AppTest {

	private static Fragment shown(HomePageActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static Map<String, Object> org() {
		return Accounts.users.get(MOBILE).organization;
	}

	/** The row of the shown subject list for a code, as the list draws it. */
	private static View row(HomePageActivity home, String code) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.list_detail);
		await(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (code.equals(((LiabilitiesList) adapter.getItem(i)).getOldCode())) {
				return adapter.getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + code);
	}

	/** Adds a child subject through a row's "+" dialog. */
	private static void addChild(HomePageActivity home, String parent, String name) throws Exception {
		row(home, parent).findViewById(R.id.iv_add).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit_email)).setText(name);
		dialog.findViewById(R.id.confirm).performClick();
		idle();
	}

	/** Subject settings as the side menu opens them once the stand-in said which screen (0 or 1). */
	private static void openSubjectSettings(HomePageActivity home, int status) throws Exception {
		await(() -> LeftFragment.getInstance.getmSubjectStatus() == status);
		click(home, R.id.tvSubjectSettings);
	}

	/** Ticks subjects, adds a detail subject under 1002 and saves: the stand-in keeps them; opening balances follow. */
	@Test
	public void chooseSubjects() throws Exception {
		HomePageActivity home = accountant();
		openSubjectSettings(home, 0);
		assertTrue(shown(home) instanceof SubjectFragment);
		row(home, "1001").findViewById(R.id.cbx_subject_count).performClick();
		addChild(home, "1002", "工商银行");
		assertEquals("科目添加成功!", toast());
		click(home, R.id.rb_owners_equity);
		row(home, "4001").findViewById(R.id.cbx_subject_count).performClick();
		click(home, R.id.btn_save);
		await(() -> shown(home) instanceof OpeningBalanceFragment);
		assertEquals(home.getString(R.string.save_subject_success), toast());

		Books.Book book = Books.book(org());
		assertEquals("工商银行", book.byCode("100201").name);
		for (String code : new String[] {"1001", "1002", "100201", "4001"}) {
			assertEquals(code, 0, book.byCode(code).status);
		}
		assertEquals(1, book.byCode("1122").status);
		assertEquals(1, org().get("pageStatus"));
		// the opening balances list the chosen asset subjects only
		ListView list = (ListView) home.findViewById(R.id.list_detail);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("100201", ((LiabilitiesList) list.getAdapter().getItem(2)).getCode());
	}

	/** Subject settings left while their save is out: the ticked subject is kept and the screen then shown stays. */
	@Test
	public void leaveWhileSavingSubjects() throws Exception {
		HomePageActivity home = accountant();
		openSubjectSettings(home, 0);
		row(home, "1001").findViewById(R.id.cbx_subject_count).performClick();
		Fragment other = new Fragment();
		beforeAnswers(() -> {
			home.findViewById(R.id.btn_save).performClick();
			switchTo(home, other);
		});
		assertEquals("科目保存成功", toast());
		assertEquals(0, Books.book(org()).byCode("1001").status);
		assertEquals(other, shown(home));
	}

	/** The side menu's status refused (the session ended) after the menu left passes quietly. */
	@Test
	public void menuStatusAfterMenuLeft() throws Exception {
		HomePageActivity home = accountant();
		await(AppTest::settled);
		LeftFragment menu = LeftFragment.getInstance;
		Accounts.tokens.clear();
		ShadowToast.reset();
		beforeAnswers(() -> {
			menu.getSubjectStatus();
			home.getSupportFragmentManager().beginTransaction().remove(menu).commit();
			home.getSupportFragmentManager().executePendingTransactions();
		});
		assertEquals(null, toast());
	}

	/** Checks: empty and duplicate names of a new subject; saving with nothing ticked. */
	@Test
	public void subjectChecks() throws Exception {
		HomePageActivity home = accountant();
		openSubjectSettings(home, 0);
		addChild(home, "1002", "");
		assertEquals("请输入科目名称!", toast());
		addChild(home, "1002", "工商银行");
		addChild(home, "1002", "工商银行");
		assertEquals("科目名称已存在!", toast());
		// the new subject ticked its parent; untick the parent (and so the child)
		row(home, "1002").findViewById(R.id.cbx_subject_count).performClick();
		for (int tab : new int[] {R.id.rb_liabilities, R.id.rb_owners_equity, R.id.rb_cost, R.id.rb_profit_loss}) {
			click(home, tab);
		}
		click(home, R.id.btn_save);
		assertEquals("未选择任何科目!", toast());
		assertEquals(null, Books.book(org()).byCode("100201"));
		// the subjects load again under the open tab (损益): its own subjects are shown
		await(() -> settled());
		ListView list = (ListView) home.findViewById(R.id.list_detail);
		assertEquals("6001", ((LiabilitiesList) list.getAdapter().getItem(0)).getCode());
	}

	/** An accountant whose books have cash, bank and paid-in capital chosen (subject settings done). */
	private static Books.Book chosen() {
		Accounts.addUser(MOBILE, "secret", role("accounting")).organization = organization();
		Books.Book book = Books.book(org());
		for (String code : new String[] {"1001", "1002", "4001"}) {
			book.byCode(code).status = 0;
		}
		org().put("pageStatus", 1);
		return book;
	}

	/** Opens the opening balances and the detail screen of the given row of the asset tab. */
	private static Activity openBalance(HomePageActivity home, int position) throws Exception {
		openSubjectSettings(home, 1);
		assertTrue(shown(home) instanceof OpeningBalanceFragment);
		ListView list = (ListView) home.findViewById(R.id.list_detail);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, position, position);
		return follow(home);
	}

	/** The balance of 库存现金 is saved at the stand-in and the screen moves on to 银行存款. */
	@Test
	public void enterOpeningBalance() throws Exception {
		Books.Book book = chosen();
		HomePageActivity home = logIn(MOBILE, "secret");
		Activity detail = openBalance(home, 0);
		TextView name = (TextView) detail.findViewById(R.id.subject_name);
		assertEquals("库存现金", name.getText().toString());
		assertEquals("借", ((TextView) detail.findViewById(R.id.lending_direction)).getText().toString());
		type(detail, R.id.beginning_balances, "5000");
		click(detail, R.id.right_text);
		await(() -> "银行存款".equals(name.getText().toString()));
		assertEquals(0, new BigDecimal("5000").compareTo(book.byCode("1001").beginningBalance));
		// cash 5000 against no capital: the books do not balance
		assertEquals(1, new Sharedpreferences().ReadIsBalance(detail));
	}

	/** Checks: no beginning balance typed; saving the last row. */
	@Test
	public void openingBalanceChecks() throws Exception {
		chosen();
		HomePageActivity home = logIn(MOBILE, "secret");
		Activity detail = openBalance(home, 1);
		click(detail, R.id.right_text);
		assertEquals(detail.getString(R.string.beginning_balances_not_null), toast());
		type(detail, R.id.beginning_balances, "300");
		click(detail, R.id.right_text);
		await(() -> "已经是最后一条了".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Balances that agree: the dialog says so, the app may book vouchers, subject settings are done. */
	@Test
	public void trialBalance() throws Exception {
		Books.Book book = chosen();
		book.byCode("1001").beginningBalance = new BigDecimal("5000");
		book.byCode("4001").beginningBalance = new BigDecimal("5000");
		HomePageActivity home = logIn(MOBILE, "secret");
		new Sharedpreferences().writeIsBalance(home, 1);
		openSubjectSettings(home, 1);
		click(home, R.id.trial_balance);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message) != null);
		String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).getText().toString();
		assertEquals("试算平衡。借方合计:5000.00,贷方合计:5000.00", message);
		assertEquals(0, new Sharedpreferences().ReadIsBalance(home));
		assertEquals(2, org().get("pageStatus"));
	}
}
