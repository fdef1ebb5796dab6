/*
 * Shows the user's summary entries fetched from the server, grouped under initial letters and
 * searchable by name or pinyin. When opened with classify 9 it also offers an edit mode for
 * checking entries and deleting them. onCreate reads classify and wires the views, and onResume
 * reloads the list each time the screen shows. Each successful load rebuilds allListItems and
 * creates a new adapter; the side bar, search box, select-all box and edit/delete buttons all act
 * on that shared list and adapter. Deleting sends the checked ids and reloads on success.
 */
package com.welnovo.cw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.SelectSummaryAdapter;
import com.welnovo.cw.bean.AllListItem;
import com.welnovo.cw.bean.BaseBean;
import com.welnovo.cw.bean.SelectSummaryBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SummaryRequestHelper;
import com.welnovo.cw.utils.CharacterParser;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.SelectSummarySideBar;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;

/**
 * 摘要选择界面
 */
public class SelectSummaryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the most recently created instance; it is assigned in onCreate and not cleared here.
	 */
	public static SelectSummaryActivity getInstance = null;
	/**
	 * Replaced by a new list on each successful load: common entries first (initial "常用"), then
	 * the server's full list sorted by initial. Each item's checked and edit flags drive the
	 * select and edit UI.
	 */
	private ArrayList<AllListItem> allListItems;
	private SelectSummaryAdapter adapter;
	private ListView mCityListView;
	private TextView mDialog;
	private CharacterParser mParser;
	private SelectSummarySideBar mLetterSideBar;
	private EditText mSearchEditor;
	private Button go_back, btn_save;
	private TextView title, right_text;
	private SelectSummaryBean bean;
	/**
	 * type is sent to the server and passed on to the create screen: 1 when classify is 9,
	 * otherwise 0.
	 */
	private int type, classify;
	/**
	 * True in normal mode; false in edit mode, where btn_save deletes the checked items instead of
	 * opening the create screen.
	 */
	private boolean browsing = true;
	private RelativeLayout linearlayout2;
	private CheckBox cbx_select_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_summary);
		getInstance = this;
		// Without a "classify" extra this is -1, which leads initViews into the select-only
		// layout.
		classify = getIntent().getIntExtra("classify", -1);
		// Must run before initViews, which sets the text and visibility of title and right_text.
		initTitle();
		initViews();
		initEvents();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the list is fetched on first display and
		// again on returning from the create screen.
		LoadData();
		// Clearing the box fires the text watcher; filterData returns early until both a list and
		// an adapter exist.
		mSearchEditor.setText("");
		initEvents();
	}

	private void initTitle() {
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setText(getString(R.string.edit));
		right_text.setOnClickListener(this);
	}

	private void initViews() {
		mSearchEditor = (EditText) findViewById(R.id.choosecity_searcheditor);
		mCityListView = (ListView) findViewById(R.id.choosecity_citylist);
		mLetterSideBar = (SelectSummarySideBar) findViewById(R.id.choosecity_lettersidrbar);
		mDialog = (TextView) findViewById(R.id.choosecity_dialog);
		cbx_select_all = (CheckBox) findViewById(R.id.cbx_select_all);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		linearlayout2 = (RelativeLayout) findViewById(R.id.linearlayout2);
		// With classify 9 the screen titles itself with my_summary and shows the edit link and the
		// bottom bar; any other value hides both.
		if (classify == 9) {
			type = 1;
			title.setText(getString(R.string.my_summary));
			right_text.setVisibility(View.VISIBLE);
			linearlayout2.setVisibility(View.VISIBLE);
		} else {
			type = 0;
			title.setText(getString(R.string.select_summary));
			right_text.setVisibility(View.GONE);
			linearlayout2.setVisibility(View.GONE);
		}
		// Sets every item's checked flag, common entries included, and swaps the label between
		// select none and select all. It reads allListItems and adapter without a null check; the
		// box is made visible by the right_text handler, which first checks that both exist.
		cbx_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					for (int i = 0; i < allListItems.size(); i++) {
						allListItems.get(i).setChecked(true);
						cbx_select_all.setText(getString(R.string.select_none));
					}
					adapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < allListItems.size(); i++) {
						allListItems.get(i).setChecked(false);
						cbx_select_all.setText(getString(R.string.select_all));
					}
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Shows a progress dialog and requests summaries for classify and type with the stored user
	 * token. Success builds the list: server entries, initials, sort, then common entries
	 * prepended. Either outcome dismisses the dialog.
	 */
	private void LoadData() {
		showProgressDialog(getResources().getString(R.string.loading));
		SummaryRequestHelper helper = SummaryRequestHelper.getInstance();
		helper.selectSummary(new Sharedpreferences().getUserToken(this), classify, type,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						bean = new SelectSummaryBean();
						// allListItems is replaced before the response is parsed, so a failed
						// response still leaves the previous adapter bound to its own list.
						allListItems = new ArrayList<AllListItem>();
						bean = JsonUtils.fromJson(arg2, SelectSummaryBean.class);
						if (bean.isSuccess()) {
							// mParser must be set before convertData, which calls mParser.parse
							// for every item.
							mParser = CharacterParser.getInstance();
							mLetterSideBar.setTextView(mDialog);
							if (bean.getDatas().getAllList() != null) {
								allListItems.addAll(bean.getDatas().getAllList());
							}
							// Initials are filled in first because PinyinComparator sorts only by
							// initial. Collections.sort is stable, so items sharing an initial
							// keep their server order.
							convertData(allListItems);
							if (allListItems.size() > 0) {
								Collections.sort(allListItems,
										new PinyinComparator());
							}
							//如果有常用的数据集合
							if (bean.getDatas().getCommon() != null) {
								// Each common entry gets a leading space, the initial "常用" and
								// noEdit true. Example: "Rent" becomes " Rent".
								for (int i = 0; i < bean.getDatas().getCommon().size(); i++) {
									bean.getDatas().getCommon().get(i)
											.setName(" " + bean.getDatas().getCommon().get(i).getName());
								
									bean.getDatas().getCommon().get(i)
											.setInitial("常用");
									bean.getDatas().getCommon().get(i)
											.setNoEdit(true);
								}
							   //合成一个集合
								allListItems.addAll(0, bean.getDatas().getCommon());
							}
							// A new adapter is built on every load, which is how a reload after
							// delete shows the updated list.
							adapter = new SelectSummaryAdapter(SelectSummaryActivity.this, allListItems);
							mCityListView.setAdapter(adapter);
						} else {
							Toast.makeText(SelectSummaryActivity.this, getString(R.string.summary_faild), Toast.LENGTH_SHORT).show();
						}
						dismissProgressDialog();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						dismissProgressDialog();
						Toast.makeText(SelectSummaryActivity.this, getString(R.string.summary_faild), Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initEvents() {
		mLetterSideBar
				.setOnTouchingLetterChangedListener(new SelectSummarySideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						int position = -10;
						if (adapter != null) {
							// getPositionForSection gets the touched letter's first char; a result
							// of -1 leaves the list where it is.
							position = adapter.getPositionForSection(s
									.charAt(0));
						}
						if (position != -1) {
							mCityListView.setSelection(position);
						}

					}
				});
		mSearchEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on every text change, including the programmatic clear in
				// onResume.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * For each item, parses the name to pinyin and takes its first character in upper case: "Z"
	 * for a name whose pinyin starts with "z", "#" for one starting with a digit, "常用" if
	 * firstLetter is empty. When pinyin is empty, firstLetter keeps the previous item's value.
	 * Initials are written to allListItems by index, matching beans because the caller passes that
	 * list.
	 */
	private void convertData(ArrayList<AllListItem> beans) {
		String pinyin = "";
		String firstLetter = pinyin;
		for (int i = 0; i < beans.size(); i++) {
			AllListItem bean = new AllListItem();
			bean.setName(beans.get(i).getName()); 

			pinyin = mParser.parse(beans.get(i).getName(), true);
			if (pinyin.length() > 0) {
				firstLetter = pinyin.substring(0, 1).toUpperCase();
			}

			if (firstLetter.matches("")) {
				allListItems.get(i).setInitial("常用");
			} else if (firstLetter.matches("[A-Z]")) {
				allListItems.get(i).setInitial(firstLetter.toUpperCase());
			} else {
				allListItems.get(i).setInitial("#");
			}
		}
	}

	/**
	 * Keeps items whose name contains the query, ignoring case, or whose pinyin starts with it.
	 * Example: "ab" keeps "Cab fare" through the contains test. The result is sorted and handed to
	 * the adapter.
	 */
	private void filterData(String filterStr) {
		if (allListItems == null || adapter == null) {
			return;
		}
		ArrayList<AllListItem> filterDateList = new ArrayList<AllListItem>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty query uses allListItems itself, so the sort below reorders that shared list
			// in place.
			filterDateList = allListItems;
		} else {
			filterDateList.clear();
			for (AllListItem bean : allListItems) {
				String nameString = bean.getName();

				if (nameString.toUpperCase().indexOf(
						filterStr.toString().toUpperCase()) != -1
						|| mParser.parse(nameString, true).toUpperCase()
								.startsWith(filterStr.toString().toUpperCase())) {
					filterDateList.add(bean);
				}
			}
		}
		if (filterDateList != null) {
			Collections.sort(filterDateList, new PinyinComparator());
			adapter.setData(filterDateList);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Orders items by initial only: equal initials give 0, "@" sorts first, "#" sorts last, and
	 * the rest use String.compareTo. Example: "B" against "#" returns -1, so B comes first.
	 */
	class PinyinComparator implements Comparator<AllListItem> {
		@Override
		public int compare(AllListItem o1, AllListItem o2) {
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
		case R.id.btn_save:
			// While browsing (the list is not in edit mode), this button opens
			// AccountVoucherActivity to create a new summary. In edit mode the same button deletes
			// the checked items.
			if (browsing) {
				Intent intent = new Intent(this, AccountVoucherActivity.class);
				// The create screen receives classify, type and isNew true.
				intent.putExtra("classify", classify);
				intent.putExtra("type", type);
				intent.putExtra("type", type);
				intent.putExtra("isNew", true);
				startActivity(intent);
			} else {
				deleteSummary();
			}
			break;
		// Toggles edit mode: every item's edit flag, the link text, the button label (delete or
		// new summary), the select-all box and browsing. It does nothing before the first load has
		// produced a list and adapter.
		case R.id.right_text:
			if (allListItems == null || adapter == null) {
				break;
			}
			if (browsing) {
				for (int i = 0; i < allListItems.size(); i++) {
					allListItems.get(i).setEdit(true);
				}
				right_text.setText(getString(R.string.finish));
				adapter.notifyDataSetChanged();
				btn_save.setText(R.string.delete);
				cbx_select_all.setVisibility(View.VISIBLE);
				browsing = false;
			} else {
				for (int i = 0; i < allListItems.size(); i++) {
					allListItems.get(i).setEdit(false);
				}
				adapter.notifyDataSetChanged();
				right_text.setText(getString(R.string.edit));
				btn_save.setText(R.string.new_summary);
				cbx_select_all.setVisibility(View.GONE);
				browsing = true;
			}
			break;
		case R.id.go_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Collects the ids of checked items and sends them as one string; ArrayList.toString formats
	 * ids 12 and 15 as "[12, 15]". The request is sent even when nothing is checked. A rejected
	 * request shows the server's message.
	 */
	private void deleteSummary() {
		ArrayList<String> idList = new ArrayList<String>();
		for (int i = 0; i < allListItems.size(); i++) {
			if (allListItems.get(i).isChecked()) {
				idList.add(allListItems.get(i).getId());
			}
		}
		SummaryRequestHelper requestHelper = SummaryRequestHelper.getInstance();
		requestHelper.deleteSummary(new Sharedpreferences().getUserToken(this), "" + idList,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						BaseBean bean = JsonUtils.fromJson(arg2, BaseBean.class);
						if (bean.isSuccess()) {
							Toast.makeText(SelectSummaryActivity.this,getString(R.string.delete)+getString(R.string.success), Toast.LENGTH_SHORT)
									.show();
							// Reloading rebuilds the list and adapter; browsing keeps its current
							// value.
							LoadData();
						} else {
							Toast.makeText(SelectSummaryActivity.this,bean.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Toast.makeText(SelectSummaryActivity.this,getString(R.string.delete)+getString(R.string.failed), Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

}
