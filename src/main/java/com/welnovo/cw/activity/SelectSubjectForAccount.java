/*
 * Lets the user pick accounting subjects in one of two modes, set by the select_type extra. In
 * mode 0 a tapped subject is returned at once. In mode 1 the user checks several subjects, with a
 * select-all box and a save button, and they are returned as a list. getSubjectInfo loads subjects
 * for the subject_id and subject_classify extras into the shared adapter on every resume and after
 * a subject is added through the add dialog. The radio group, shown unless the mode is 1, changes
 * the classify value. returnData packs the choice into the result intent and closes the screen.
 */
package com.welnovo.cw.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.SelectSubjectAdapterAccount;
import com.welnovo.cw.bean.SubjectBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SubjectRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.SubjectResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 选择科目（一级科目或末级科目）
 */
public class SelectSubjectForAccount extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener {

	private TextView go_back;

	private TextView title;

	private RadioGroup mRGSubjectType;

	private ListView mListView;

	private TextView mTvNoData;

	private ImageButton mIbMenuAdd;

	private Button mBtnSave;

	/** 选择科目级别 0：一级科目 1：末级科目 */
	private int mSelectType;

	private RelativeLayout mLLBottom;

	// 一级科目的分类
	private String mSubjectClassify;

	// 上一级科目id
	private String mSubjectId;

	private CheckBox mCbxSelectAll;

	private SubjectRequestHelper mHelper;

	private Sharedpreferences mSharedpreferences;

	private String mUserToken;

	private Context mContext;

	private SelectSubjectAdapterAccount mAdapter;

	/** 存储科目属性筛选后的list */
	private ArrayList<SubjectBean> mLists = new ArrayList<SubjectBean>();

	/** 存储选择的末级科目对象 */
	private ArrayList<SubjectBean> mSelectedSubjects = new ArrayList<SubjectBean>();

	/** 存储筛选后的各类对象 */
	private ArrayList<SubjectBean> mListProperty = new ArrayList<SubjectBean>();
	private ArrayList<SubjectBean> mListLiabilities = new ArrayList<SubjectBean>();
	private ArrayList<SubjectBean> mListOwnersEquity = new ArrayList<SubjectBean>();
	private ArrayList<SubjectBean> mListCost = new ArrayList<SubjectBean>();
	private ArrayList<SubjectBean> mListProfitAndLoss = new ArrayList<SubjectBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_subject);
		// initView must come first, since initData attaches the adapter and click listener to
		// mListView and sets the visibility of views that initView looks up.
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data is loaded only here, so the first request is sent on the first resume, after
		// initData has set the token, ids and adapter.
		getSubjectInfo();
	}

	private void initData() {
		this.mContext = this;
		this.mSharedpreferences = new Sharedpreferences();
		this.mHelper = SubjectRequestHelper.getInstance();
		this.mUserToken = mSharedpreferences.getUserToken(mContext);
		this.mSelectType = this.getIntent().getIntExtra("select_type", 0);
		this.mSubjectId = this.getIntent().getStringExtra("subject_id");

		this.mSubjectClassify = this.getIntent().getStringExtra(
				"subject_classify");

		mAdapter = new SelectSubjectAdapterAccount(mContext, mSelectType,
				mSubjectId);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only mode 0 returns on a tap; in mode 1, rows are checked in the adapter and
				// sent back by the save button.
				if (mSelectType == 0)
					returnData(mAdapter.getData(), arg2);
			}
		});
		// In mode 0 the save bar and add button are hidden and the category radio group is shown;
		// in mode 1 it is the other way round.
		mLLBottom.setVisibility(mSelectType == 0 ? View.GONE : View.VISIBLE);
		mRGSubjectType.setVisibility(mSelectType == 1 ? View.GONE
				: View.VISIBLE);
		mIbMenuAdd.setVisibility(mSelectType == 0 ? View.GONE : View.VISIBLE);
	}

	private void initView() {
		go_back = (TextView) this.findViewById(R.id.go_back);
		go_back.setOnClickListener(this);

		title = (TextView) this.findViewById(R.id.title);
		title.setText(getString(R.string.select_suject));

		mIbMenuAdd = (ImageButton) this.findViewById(R.id.right_btn);
		mIbMenuAdd.setBackgroundResource(R.drawable.menu_add);
		mIbMenuAdd.setOnClickListener(this);

		mTvNoData = (TextView) this.findViewById(R.id.tv_no_data);
		mListView = (ListView) this.findViewById(R.id.list_detail);
		mLLBottom = (RelativeLayout) this.findViewById(R.id.rl_bottom);
		mBtnSave = (Button) this.findViewById(R.id.btn_save);
		mCbxSelectAll = (CheckBox) this.findViewById(R.id.cbx_select_all);
		mRGSubjectType = (RadioGroup) this.findViewById(R.id.rg_type);

		mCbxSelectAll.setOnCheckedChangeListener(this);
		mBtnSave.setOnClickListener(this);

		mRGSubjectType = (RadioGroup) this.findViewById(R.id.rg_type);
		mRGSubjectType.setOnCheckedChangeListener(this);
	}

	/**
	 * 根据mUserToken获取科目信息
	 */
	private void getSubjectInfo() {
		// The progress dialog opened here is dismissed in every callback branch below.
		showProgressDialog(getString(R.string.loading));
		mHelper.getSelectSubject(mUserToken, mSubjectId, mSubjectClassify,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						SubjectResponse response = JsonUtils.fromJson(arg2,
								SubjectResponse.class);
						if (response.isSuccess()) {
							// The response list replaces mLists, which the add dialog later scans
							// for duplicate names.
							mLists = response.getDatas();
							// An empty result swaps the list for the no-data text; the bottom bar
							// is set the same way in both branches, hidden only in mode 0.
							if (mLists.size() != 0) {
								mAdapter.setData(mLists);
								mTvNoData.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
								mLLBottom
										.setVisibility(mSelectType == 0 ? View.GONE
												: View.VISIBLE);
							} else {
								mTvNoData.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);

								mLLBottom
										.setVisibility(mSelectType == 0 ? View.GONE
												: View.VISIBLE);
							}
							dismissProgressDialog();
						} else {

							dismissProgressDialog();
							Toast.makeText(mContext, response.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						dismissProgressDialog();
						Toast.makeText(mContext, arg3.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		switch (arg0.getId()) {
		case R.id.cbx_select_all:
			mAdapter.isSelectAll(isChecked);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.btn_save:
			// This copies the adapter's list and removes unchecked entries from the copy, so the
			// shown list stays whole. The i-- keeps the index on the element that slid into the
			// removed slot.
			mSelectedSubjects = new ArrayList<SubjectBean>(mAdapter.getData());
			for (int i = 0; i < mSelectedSubjects.size(); i++) {
				if (!mSelectedSubjects.get(i).isChecked()) {
					mSelectedSubjects.remove(i);
					i--;
				}
			}
			// With nothing checked, the user gets a toast and stays on the screen; otherwise the
			// checked subjects go to returnData, which ignores the position argument in mode 1.
			if (mSelectedSubjects.size() == 0 || mSelectedSubjects == null) {
				Toast.makeText(mContext, "未选择科目", Toast.LENGTH_SHORT).show();

			} else {
				returnData(mSelectedSubjects, 0);
			}
			break;
		case R.id.right_btn:
			showAddDialog();
			break;
		default:
			break;
		}
	}

	private void showAddDialog() {
		// 添加科目的输入对话框
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		Window window = dialog.getWindow();
		dialog.setContentView(R.layout.dialog_statement_email);
		TextView dialogTitle = (TextView) window
				.findViewById(R.id.dialog_title);
		dialogTitle.setText(getString(R.string.subject_name));

		final EditText editName = (EditText) window
				.findViewById(R.id.edit_email);
		editName.setInputType(InputType.TYPE_CLASS_TEXT);

		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		TextView confirm = (TextView) window.findViewById(R.id.confirm);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String sujectName = editName.getText().toString();
				// A name of only spaces is not empty, so it passes this check and is sent.
				if (!sujectName.isEmpty()) {
					boolean isExist = false;
					// The duplicate check compares the exact text with each name in mLists,
					// case-sensitively, so "Cash" and "cash" count as different; the dialog closes
					// only when the name is new.
					for (int i = 0; i < mLists.size(); i++) {
						if (sujectName.equals((mLists.get(i)).getName())) {
							Toast.makeText(mContext, "科目已存在",
									Toast.LENGTH_SHORT).show();
							isExist = true;
							break;
						}
					}
					if (!isExist) {
						addSubject(sujectName);
						dialog.cancel();
					}
				} else {
					Toast.makeText(mContext,
							getString(R.string.subject_name_not_null),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Touching outside does not close the dialog; only cancel or a confirm with a new name
		// does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void addSubject(String name) {
		showProgressDialog(getString(R.string.saving));

		// The new subject is added under mSubjectId, the parent id taken from the launching
		// intent.
		mHelper.addSubject(mUserToken, mSubjectId, name,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						dismissProgressDialog();
						BaseStringResponse response = JsonUtils.fromJson(arg2,
								BaseStringResponse.class);

						if (response.isSuccess()) {
							// On success mLists is emptied and getSubjectInfo fetches it again,
							// opening its own progress dialog after this one has been dismissed.
							mLists.clear();
							getSubjectInfo();
							Toast.makeText(
									mContext,
									getString(R.string.add)
											+ getString(R.string.success),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, response.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						dismissProgressDialog();
						Toast.makeText(mContext,
								getString(R.string.response_field),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 把选择的科目信息返回给调用方（做结果回传）
	 */
	private void returnData(ArrayList<SubjectBean> returnList,
			int returnPosition) {
		Intent intent = new Intent();
		// The result code starts at 100 and both handled modes set it to 10, so 100 is sent only
		// for a select_type other than 0 or 1, along with an intent that carries no extras.
		int resultData = 100;
		switch (mSelectType) {
		case 0:
			// Mode 0 reads the one subject at the tapped position; the id is joined with "" so it
			// is sent as a String.
			SubjectBean bean = returnList.get(returnPosition);
			resultData = 10;
			intent.putExtra("accId", bean.getId() + "");
			intent.putExtra("name", bean.getName());
			intent.putExtra("code", bean.getCode());
			intent.putExtra("oldCode", bean.getOldCode());
			intent.putExtra("items", bean.getAccountItems());
			break;
		case 1:
			resultData = 10;
			intent.putExtra("detailSubjects", returnList);
			break;
		}
		setResult(resultData, intent);
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Each button sets the classify code (1, 2, 4, 5 or 6) that getSubjectInfo sends; a
		// non-empty cached list for that category is shown directly, and otherwise the server is
		// asked.
		switch (arg1) {
		case R.id.rb_property:
			mSubjectClassify = "1";
			if (mListProperty.size() != 0) {
				mAdapter.setData(mListProperty);
			} else {
				getSubjectInfo();
			}
			break;
		case R.id.rb_liabilities:
			mSubjectClassify = "2";
			if (mListLiabilities.size() != 0) {
				mAdapter.setData(mListLiabilities);
			} else {
				getSubjectInfo();
			}
			break;
		case R.id.rb_owners_equity:
			mSubjectClassify = "4";
			if (mListOwnersEquity.size() != 0) {
				mAdapter.setData(mListOwnersEquity);
			} else {
				getSubjectInfo();
			}
			break;
		case R.id.rb_cost:
			mSubjectClassify = "5";
			if (mListCost.size() != 0) {
				mAdapter.setData(mListCost);
			} else {
				getSubjectInfo();
			}
			break;
		case R.id.rb_profit_loss:
			mSubjectClassify = "6";
			if (mListProfitAndLoss.size() != 0) {
				mAdapter.setData(mListProfitAndLoss);
			} else {
				getSubjectInfo();
			}
			break;
		}

	}

}
