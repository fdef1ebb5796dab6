/*
 * Subject picker for account books, working either as a tap-to-pick list or as a checklist
 * depending on getType and books. Top-level subjects are fetched per category and cached in
 * mTypeDatas, so switching the radio group reuses earlier lists and keeps their check marks.
 * Tapping a subject with children opens another instance of this screen for that parent with
 * startActivityForResult. Whatever the child returns is passed on unchanged, so a chain of nested
 * pickers collapses back to the first caller in one step. Confirming gathers the checked subjects
 * from every cached category.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.SelectSubjectAdapter;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SubjectRequestHelper;
import com.welnovo.cw.response.SelectSubjectResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 账簿的科目选择
 * getType: 0 总账, 1 明细账(单选); 5 科目汇总表, 6 余额表(多选)
 * accId: 上级科目ID, 为空时显示一级科目; books: "" 单选, "single" 勾选后确定, "multiselect" 勾选并可进入下级;
 * className: "searchResult" 来自账簿查询; select_type: "voucher" 记账凭证
 * 选中的科目以结果码10返回: code、oldCode、name、accId、hasDetail、detailSubjects;
 * 进入下级科目时, 下级的结果原样转给调用方
 */
public class SelectSubjectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request and result codes share the value 10. onActivityResult checks only the request code,
	 * so a child's result is forwarded whatever its result code.
	 */
	private static final int REQUEST_CODE = 10;
	private static final int RESULT_CODE = 10;

	private Button go_back;
	private TextView title;
	private RadioGroup mRGSubjectType;
	private ListView mListView;
	private TextView mTvNoData;
	private RelativeLayout rl_bottom;
	private CheckBox mCbxSelectAll;
	private Button mBtnSave;

	private Context mContext;
	private SubjectRequestHelper mHelper;
	private SelectSubjectAdapter mAdapter;
	private String token;

	private int getType;
	private String accId;
	private String books;
	private String className;
	private String selectType;

	/** 科目类别: 1 资产, 2 负债, 4 所有者权益, 5 成本, 6 损益 */
	private int mType = 1;
	/** 当前显示的科目 */
	private ArrayList<SelectSubjectResponse.Datas> datas = new ArrayList<SelectSubjectResponse.Datas>();
	/** 已获取的各类科目, 勾选状态跨类别保留 */
	private HashMap<Integer, ArrayList<SelectSubjectResponse.Datas>> mTypeDatas = new HashMap<Integer, ArrayList<SelectSubjectResponse.Datas>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_subject);
		mContext = this;
		mHelper = SubjectRequestHelper.getInstance();
		token = new Sharedpreferences().getUserToken(mContext);
		Intent intent = getIntent();
		// If the extra is absent the value is 0, so the screen behaves as a tap-to-pick list.
		getType = intent.getIntExtra("getType", 0);
		accId = intent.getStringExtra("accId");
		books = intent.getStringExtra("books");
		className = intent.getStringExtra("className");
		selectType = intent.getStringExtra("select_type");
		initView();
		getSubjectInfo();
	}

	private void initView() {
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.select_suject));

		mRGSubjectType = (RadioGroup) findViewById(R.id.rg_type);
		// 类别只用于一级科目, 下级科目按上级科目ID获取
		mRGSubjectType.setVisibility(TextUtils.isEmpty(accId) ? View.VISIBLE : View.GONE);
		mRGSubjectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_property: // 资产
					mType = 1;
					break;
				case R.id.rb_liabilities: // 负债
					mType = 2;
					break;
				case R.id.rb_owners_equity: // 所有者权益
					mType = 4;
					break;
				case R.id.rb_cost: // 成本
					mType = 5;
					break;
				case R.id.rb_profit_loss: // 损益
					mType = 6;
					break;
				default:
					break;
				}
				// A category already fetched is shown from the cache with its check marks; only
				// the first visit to a category hits the server.
				if (mTypeDatas.get(mType) != null) {
					setAdapterView(mTypeDatas.get(mType));
				} else {
					getSubjectInfo();
				}
			}
		});

		mListView = (ListView) findViewById(R.id.list_detail);
		mTvNoData = (TextView) findViewById(R.id.tv_no_data);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		mCbxSelectAll = (CheckBox) findViewById(R.id.cbx_select_all);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);

		// 总账、明细账点选一个科目; 其他(汇总表、余额表、凭证)勾选后确定
		rl_bottom.setVisibility(isMultiSelect() ? View.VISIBLE : View.GONE);
		mCbxSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 只响应用户点击, 切换类别时代码设置的状态不改变勾选
				if (mCbxSelectAll.isPressed()) {
					// Changes only the visible category's list; other cached categories keep their
					// own check marks.
					for (int i = 0; i < datas.size(); i++) {
						datas.get(i).setChecked(isChecked);
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		// books picks the click behaviour. multiselect only opens children. single attaches no
		// item listener, so only checkboxes count. Any other value, including null, either returns
		// the tapped subject or drills into it.
		if ("multiselect".equals(books)) {
			// 勾选末级科目; 点击有下级的科目进入下级继续勾选
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SelectSubjectResponse.Datas subject = datas.get(position);
					if (hasDetail(subject)) {
						// getType 0 makes the child's isMultiSelect false and hides its confirm
						// bar, while 6 shows the bar.
						openChild(subject, "multiselect", "voucher".equals(selectType) ? 0 : 6);
					}
				}
			});
		} else if (!"single".equals(books)) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SelectSubjectResponse.Datas subject = datas.get(position);
					// 一级科目直接选定(明细账除外); 明细账和下级科目要选到末级科目
					boolean pickTopLevel = TextUtils.isEmpty(accId)
							&& !("searchResult".equals(className) && getType == 1);
					// Worked case: at top level with className searchResult and getType 1,
					// pickTopLevel is false, so a subject with children opens its sub-list and a
					// leaf is returned. With any other className, a top-level tap returns at once.
					if (pickTopLevel || !hasDetail(subject)) {
						returnSubject(subject);
					} else {
						// Children opened here get empty books and getType 0, so they use this
						// same tap-to-return branch.
						openChild(subject, "", 0);
					}
				}
			});
		}
	}

	private boolean isMultiSelect() {
		// Types 0 and 1 pick by tapping; any other value, such as 5 or 6, shows the checkbox bar.
		return getType != 0 && getType != 1;
	}

	private boolean hasDetail(SelectSubjectResponse.Datas subject) {
		// A null or empty accountItems list marks a leaf subject.
		return subject.getAccountItems() != null && subject.getAccountItems().size() > 0;
	}

	/**
	 * 从服务器获取科目列表
	 */
	private void getSubjectInfo() {
		showProgressDialog(getString(R.string.loading));
		// The category is captured now because mType may change before the reply arrives.
		final int type = mType;
		// accId is null or empty at top level. The category is sent as text, so 4 becomes "4".
		mHelper.getSelectSubject(token, accId, type + "", new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dismissProgressDialog();
				SelectSubjectResponse response = JsonUtils.fromJson(responseString, SelectSubjectResponse.class);
				if (response.isSuccess()) {
					ArrayList<SelectSubjectResponse.Datas> list = response.getDatas();
					if (list == null) {
						list = new ArrayList<SelectSubjectResponse.Datas>();
					}
					// A null list is cached as empty, so revisiting that category shows no data
					// without another request.
					mTypeDatas.put(type, list);
					// 返回前已切换类别时只缓存, 不显示
					if (type == mType) {
						setAdapterView(list);
					}
				} else {
					Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgressDialog();
				// A failure caches nothing, so choosing the category again retries the request.
				Toast.makeText(mContext, getString(R.string.error_connect_timeout), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setAdapterView(ArrayList<SelectSubjectResponse.Datas> list) {
		// datas points at the cached list itself, so check marks set through it are also kept in
		// mTypeDatas.
		datas = list;
		mAdapter = new SelectSubjectAdapter(mContext, datas, isMultiSelect(), getType, selectType, books, token,
				mType, accId, className);
		mListView.setAdapter(mAdapter);
		mTvNoData.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
		mListView.setVisibility(datas.size() == 0 ? View.GONE : View.VISIBLE);

		// An empty list leaves the box unchecked; otherwise it is checked only if every item
		// already is.
		boolean allChecked = datas.size() > 0;
		for (int i = 0; i < datas.size(); i++) {
			if (!datas.get(i).isChecked()) {
				allChecked = false;
				break;
			}
		}
		// This is set from code, so the select-all listener ignores it because the box is not
		// pressed.
		mCbxSelectAll.setChecked(allChecked);
	}

	/**
	 * 进入下级科目
	 */
	private void openChild(SelectSubjectResponse.Datas subject, String childBooks, int childGetType) {
		Intent intent = new Intent(mContext, SelectSubjectActivity.class);
		intent.putExtra("accId", subject.getId());
		intent.putExtra("select_type", selectType);
		intent.putExtra("books", childBooks);
		intent.putExtra("getType", childGetType);
		intent.putExtra("className", className);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 返回点选的科目
	 */
	private void returnSubject(SelectSubjectResponse.Datas subject) {
		Intent intent = new Intent();
		// Both code and oldCode carry getOldCode. detailSubjects is an empty list so that callers
		// can read it the same way as the checklist result.
		intent.putExtra("code", subject.getOldCode());// 科目编码
		intent.putExtra("oldCode", subject.getOldCode());
		intent.putExtra("name", subject.getName());// 科目名称
		intent.putExtra("accId", subject.getId());// 科目id
		intent.putExtra("hasDetail", hasDetail(subject));
		intent.putExtra("detailSubjects", new ArrayList<SelectSubjectResponse.Datas>());
		setResult(RESULT_CODE, intent);
		finish();
	}

	/**
	 * 返回勾选的科目(所有类别): code 为编码列表, 如 [1001, 1002]
	 */
	private void returnCheckedSubjects() {
		ArrayList<String> codeList = new ArrayList<String>();
		ArrayList<SelectSubjectResponse.Datas> chooseSubject = new ArrayList<SelectSubjectResponse.Datas>();
		// Collects from every cached category, not only the visible one. HashMap gives no order
		// guarantee, so the order of codes across categories is not fixed.
		for (ArrayList<SelectSubjectResponse.Datas> list : mTypeDatas.values()) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isChecked()) {
					codeList.add(list.get(i).getOldCode());
					chooseSubject.add(list.get(i));
				}
			}
		}
		if (chooseSubject.size() == 0) {
			Toast.makeText(mContext, "未选择科目", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		// The code extra is the list's toString text rather than a string array, and the
		// single-subject fields are blanked.
		intent.putExtra("code", codeList.toString());
		intent.putExtra("oldCode", "");
		intent.putExtra("name", "");
		intent.putExtra("accId", "");
		intent.putExtra("hasDetail", false);
		intent.putExtra("detailSubjects", chooseSubject);
		setResult(RESULT_CODE, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.btn_save:
			returnCheckedSubjects();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 下级选定后一并返回; 下级直接返回(无数据)时留在本级
		if (requestCode == REQUEST_CODE && data != null) {
			// The child's intent is passed back unchanged, so the caller receives the deepest
			// picker's selection.
			setResult(RESULT_CODE, data);
			finish();
		}
	}
}
