/*
 * Shows reasons fetched from the server, sorted by the uppercase first letter of each name's
 * pinyin. A letter side bar jumps to a letter, a search box filters the list, and a menu entry
 * opens a screen to add a reason. LoadData requests the list with the stored user token. On
 * success it gives each item an initial in convertData, sorts with PinyinComparator and builds a
 * new SelectReasonAdapter. Both the side bar and filterData work through that adapter and the
 * shared allListItems. Tapping a row returns its id and name to the caller under
 * AccountVoucherActivity.MATTER_CODE and closes the screen.
 */
package com.welnovo.cw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.adapter.SelectReasonAdapter;
import com.welnovo.cw.bean.SelectReasonBean;
import com.welnovo.cw.bean.SelectReasonBean.Datas;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.ReasonRequestHelper;
import com.welnovo.cw.utils.CharacterParser;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.LetterSideBar;
import com.welnovo.cw.view.LetterSideBar.OnTouchingLetterChangedListener;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;

public class SelectReasonActivity extends Activity implements View.OnClickListener {

	private static final String TAG = SelectReasonActivity.class.getSimpleName();

	private TextView mDialog;

	private LetterSideBar mLetterSideBar;

	private EditText mSearchEditor;

	private ListView select_reason;

	/**
	 * Full list from the last successful load; filterData always filters from this list, and an
	 * empty query hands this same list object to the adapter.
	 */
	private ArrayList<Datas> allListItems;

	private CharacterParser mParser;

	private SelectReasonAdapter adapter;

	private SelectReasonBean bean;

	private TextView title;

	private Button go_back;

	private LinearLayout ll_menu;

	private TextView menu_text;
	int delID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_reason);
		// initViews must run before initEvents, which attaches listeners to the views it finds;
		// LoadData only starts an asynchronous request, and its callback later uses those views.
		initTitle();
		initViews();
		LoadData();
		initEvents();
	}

	/**
	 * 初始化Title
	 */
	private void initTitle() {
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.select_reason));

		ll_menu = (LinearLayout) findViewById(R.id.ll_menu_with_icon);
		menu_text = (TextView) findViewById(R.id.menu_text);
		ll_menu.setVisibility(View.VISIBLE);
		menu_text.setVisibility(View.VISIBLE);
		menu_text.setText(getString(R.string.add));
		ll_menu.setOnClickListener(this);
	}

	private void initViews() {
		mSearchEditor = (EditText) findViewById(R.id.choosecity_searcheditor);
		select_reason = (ListView) findViewById(R.id.select_reason);
		mLetterSideBar = (LetterSideBar) findViewById(R.id.select_reason_sidebar);
		mDialog = (TextView) findViewById(R.id.choosecity_dialog);
	}

	@Override
	public void onResume() {
		// Reloads on every resume, so a reason added in AddReasonActivity shows up on return;
		// together with onCreate this means the first start sends two requests.
		LoadData();
		super.onResume();
	}
	/**
	 * 加载网络数据
	 */
	private void LoadData() {

		ReasonRequestHelper helper = ReasonRequestHelper.getInstance();
		helper.SelectReason(new Sharedpreferences().getUserToken(this),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {

						bean = new SelectReasonBean();
						// The response text is parsed into SelectReasonBean, and its success flag
						// decides between rebuilding the list and toasting the server's message.
						bean = JsonUtils.fromJson(arg2, SelectReasonBean.class);
						if (bean.isSuccess()) {
							mParser = CharacterParser.getInstance();
							mLetterSideBar.setTextView(mDialog);
							// When getDatas() is null, allListItems keeps its previous value. On
							// the very first load it starts as an empty list.
							if (bean.getDatas() != null)
								allListItems = bean.getDatas();
							else if (allListItems == null)
								allListItems = new ArrayList<Datas>();
							// Initials must be set before sorting, because PinyinComparator
							// compares nothing but getInitial values.
							convertData(allListItems);
							Collections.sort(allListItems,
									new PinyinComparator());
							// A new adapter replaces the old one on each successful load, so
							// search text already typed is not applied to the fresh list until the
							// text changes again.
							adapter = new SelectReasonAdapter(
									SelectReasonActivity.this, allListItems);
							select_reason.setAdapter(adapter);
						} else {

							Toast.makeText(SelectReasonActivity.this,
									bean.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {

						Toast.makeText(SelectReasonActivity.this,
								getString(R.string.failed), Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 各种事件处理
	 */
	private void initEvents() {
		mLetterSideBar
				.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {

						// 该字母首次出现的位置
						int position = -10;
						if (adapter != null) {
							position = adapter.getPositionForSection((s
									.charAt(0)));
						}
						// getPositionForSection returns -1 when no item has that initial, and then
						// the list is left where it is.
						if (position != -1) {
							select_reason.setSelection(position);
						}
					}
				});

		select_reason.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// The item comes from the adapter, so after a search the tapped row maps to the
				// filtered entry, not to an index in allListItems.
				Datas item = (Datas) arg0.getItemAtPosition(arg2);
				intent.putExtra("id", item.getId());
				intent.putExtra("name", item.getName());
				setResult(AccountVoucherActivity.MATTER_CODE, intent);
				finish();

			}
		});
		mSearchEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				// Runs on each keystroke and filters the full list every time, not the previous
				// result.
				filterData(arg0.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * 为列表数据设置拼音首字母
	 *
	 * @param datas
	 */
	private void convertData(ArrayList<Datas> datas) {

		for (int i = 0; i < datas.size(); i++) {
			Datas data = bean.new Datas();
			data.setName(datas.get(i).getName());
			// 取出名称拼音的首字母
			String pinyin = mParser.parse(datas.get(i).getName(), true);
			// The initial is the first character of the parsed pinyin, uppercased: a parse
			// starting with "z" gives "Z", while one starting with a digit such as "3" fails the
			// [A-Z] match and becomes "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				allListItems.get(i).setInitial(sortString.toUpperCase());
			} else {
				allListItems.get(i).setInitial("#");
			}
		}
	}

	/**
	 * 根据输入框输入值的改变来过滤搜索
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {

		if (adapter == null) {
			return;
		}
		ArrayList<Datas> filterDateList = new ArrayList<Datas>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty query shows everything again; because this is the same list object, the
			// sort below reorders allListItems itself.
			filterDateList = allListItems;
		} else {
			filterDateList.clear();
			for (Datas sortModel : allListItems) {
				String countryName = sortModel.getName();
				// An item matches when the query appears anywhere in the name, ignoring case, or
				// when the name's pinyin starts with the query; query "ab" keeps a name containing
				// "AB" or one whose pinyin begins "ab".
				if (countryName.toUpperCase().indexOf(
						filterStr.toString().toUpperCase()) != -1
						|| mParser.parse(countryName, true).toUpperCase()
								.startsWith(filterStr.toString().toUpperCase())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, new PinyinComparator());
		// Typing before a load has succeeded returns early above, so the adapter exists here.
		adapter.setData(filterDateList);
	}

	/**
	 * Orders items by initial: "#" items go after all letters, and letters compare alphabetically,
	 * so "B" comes before "K" and both come before "#".
	 */
	class PinyinComparator implements Comparator<Datas> {

		@Override
		public int compare(Datas o1, Datas o2) {

			// Equal initials, such as two "#" items, compare as equal.
			if (o1.getInitial().equals(o2.getInitial())) {
				return 0;
			} else if (o1.getInitial().equals("@") || o2.getInitial().equals("#")) {
				return -1;
			} else if (o1.getInitial().equals("#")
					|| o2.getInitial().equals("@")) {
				return 1;
			} else {
				return o1.getInitial().compareTo(o2.getInitial());
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.ll_menu_with_icon:
			// Started without asking for a result; the new reason appears through the reload in
			// onResume.
			Intent intent = new Intent(SelectReasonActivity.this,
					AddReasonActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
