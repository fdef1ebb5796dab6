/*
 * Lets the user pick accounting subjects grouped into five categories (ids 1, 2, 4, 5, 6), fetched
 * from the server one category at a time and cached per category. onCreate reads the caller's
 * extras, then initMenu, initView and initData run in that order, and the first fetch loads
 * category 1. Switching the radio group shows the cached list or fetches it. A choice goes back to
 * the caller with result code 10: a tapped leaf subject, a child screen's result passed on, or the
 * checked subjects gathered when the save button is pressed.
 */
package com.welnovo.cw.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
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
import com.welnovo.cw.adapter.SelectSubjectAdapter;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SubjectRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.SelectSubjectResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class NewSelectSubjectActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for child SelectSubjectActivity screens, checked in onActivityResult; the 10
	 * passed to every setResult call is a result code, a separate value.
	 */
	private static final int REQUEST_CODE = 10 ;
	private ListView mListView;
	private Button mBtnSave;
	private RadioGroup mRGSubjectType;
	private CheckBox mRbSelectAll;
	/**
	 * Holds the current category id (1, 2, 4, 5 or 6, set by RadioGroupCheckListener); it picks
	 * which cached list the select-all box acts on and which category addSubject reloads.
	 */
	private int mType = 1; // FIXME 默认选择资产类
	private Context mContext;
	private SelectSubjectAdapter mAdapter;
	/**
	 * Mode from the "getType" extra, -1 when absent: 0 and 1 hide the bottom bar and make
	 * setResultData return one single-checked item, while 5 and 6 return every checked item across
	 * all categories.
	 */
	private int getType;
	private int initType = -1;
	private String token;
	/**
	 * Last parsed server response, overwritten by every fetch whatever its category, so
	 * setResultData's single-pick scan covers only the most recently loaded category.
	 */
	private SelectSubjectResponse baseBean;
	private ImageButton mIbMenuAdd;
	private String className;
	/**
	 * Replaced in onCreate by the "accId" extra; getStringExtra returns null when the extra is
	 * missing, so the "".equals(accId) tests then take their non-empty branch.
	 */
	private String accId = "";
	private String books = "";
	private boolean mIsMutiSelect = false;
	/**
	 * List from the latest fetch; the add-subject dialog checks for duplicate names against it.
	 */
	private ArrayList<SelectSubjectResponse.Datas> datas;
	/**
	 * The list the adapter currently shows; the item click handlers index it by position, so it
	 * must stay the same list the adapter was built with.
	 */
	private ArrayList<SelectSubjectResponse.Datas> shownDatas = new ArrayList<SelectSubjectResponse.Datas>();
	/**
	 * Per-category caches for ids 1, 2, 4, 5, 6; an empty list means the category has not been
	 * loaded yet.
	 */
	private ArrayList<SelectSubjectResponse.Datas> addData1 = new ArrayList<SelectSubjectResponse.Datas>();
	private ArrayList<SelectSubjectResponse.Datas> addData2 = new ArrayList<SelectSubjectResponse.Datas>();
	private ArrayList<SelectSubjectResponse.Datas> addData4 = new ArrayList<SelectSubjectResponse.Datas>();
	private ArrayList<SelectSubjectResponse.Datas> addData5 = new ArrayList<SelectSubjectResponse.Datas>();
	private ArrayList<SelectSubjectResponse.Datas> addData6 = new ArrayList<SelectSubjectResponse.Datas>();
	/**
	 * Concatenation of all category caches, built when the save button is pressed.
	 */
	private ArrayList<SelectSubjectResponse.Datas> AllDatas = new ArrayList<SelectSubjectResponse.Datas>();
	private SubjectRequestHelper helper;
	private TextView title;
	private TextView go_back;
	private RelativeLayout rl_bottom;
	/**
	 * Codes the caller wants pre-checked; checkCode applies them only to category 1.
	 */
	private ArrayList<String>  codes=new ArrayList<>();
	private String selectType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_subject);
		mContext = this;
		token = new Sharedpreferences().getUserToken(mContext);
		getType = getIntent().getIntExtra("getType", -1);
		accId = getIntent().getStringExtra("accId");
		codes= (ArrayList<String>) getIntent().getSerializableExtra("codes");
		className=getIntent().getStringExtra("className");
		books=getIntent().getStringExtra("books");
		selectType = getIntent().getStringExtra("select_type");
		// initMenu must run before initView, which sets mIbMenuAdd's visibility and would fail on
		// a null button otherwise.
		initMenu();
		initView();
		// The fetch started here fills mListView in its callback, so the views must already be
		// initialised.
		initData();
	}
	private void initView() {
		go_back = (TextView)findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.select_suject));
		mListView = (ListView) findViewById(R.id.list_detail);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE); // FIXME
																	// 先给一个默认值
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mRGSubjectType = (RadioGroup) findViewById(R.id.rg_type);
		mRGSubjectType.setOnCheckedChangeListener(new RadioGroupCheckListener());
		rl_bottom = (RelativeLayout)findViewById(R.id.rl_bottom);
		mBtnSave.setOnClickListener(this);
		mBtnSave.setText(getString(R.string.confirm));
		mRbSelectAll = (CheckBox) findViewById(R.id.cbx_select_all);

		// The bottom bar and select-all box appear only when getType is neither 0 nor 1 and
		// select_type is not the literal string "selectType".
		if (getType != 0 && getType!=1&&!"selectType".equals(selectType)) {
			rl_bottom.setVisibility(View.VISIBLE);
			mRbSelectAll.setVisibility(View.VISIBLE);
		} else {
			rl_bottom.setVisibility(View.GONE);
			mRbSelectAll.setVisibility(View.GONE);
		}
		// For books "single" or "multiselect" no plain tap handler is set here; "multiselect" gets
		// its own handler below.
		if("single".equals(books)||"multiselect".equals(books)){

		}else{
			// A tap either returns the tapped subject at once or, when it has account items, opens
			// a child SelectSubjectActivity for it.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					ArrayList<String> codeList = new ArrayList<String>();
					ArrayList<SelectSubjectResponse.Datas> chooseSubject = new ArrayList<SelectSubjectResponse.Datas>();
					String code ="";
					String name ="";
					String accIds ="";
					String oldCode ="";
					boolean hasDetail = false;
					// The "searchResult" branch differs from the other only in also requiring
					// getType != 1 for an immediate return, and in putting "books" in fewer
					// results.
					if("searchResult".equals(className)){
						if("".equals(accId)&& getType != 1){
							// The returned "code" is the subject's old code, the same value sent
							// as "oldCode".
							code = shownDatas.get(arg2).getOldCode();
							name = shownDatas.get(arg2).getName();
							accIds = shownDatas.get(arg2).getId();
							oldCode = shownDatas.get(arg2).getOldCode();
							// If getAccountItems() returns null, size() throws a
							// NullPointerException, which is caught and leaves hasDetail false.
							try {
								int size = 0;
								size = shownDatas.get(arg2).getAccountItems().size();
								if(size==0){
									hasDetail = false;
								}else{
									hasDetail = true;
								}
							} catch (Exception e) {

							}
							Intent intent = new Intent();

							intent.putExtra("code", code);// 科目编码
							intent.putExtra("oldCode", oldCode);// 科目编码
							intent.putExtra("name", name);// 科目名称
							intent.putExtra("accId", accIds);// 科目id
							intent.putExtra("hasDetail", hasDetail);
							intent.putExtra("books", "");
							intent.putExtra("detailSubjects", chooseSubject);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							setResult(10, intent);
							finish();
						}else{
							// A subject with no account items is a leaf and is returned directly;
							// otherwise its children are opened for a further choice.
							if(shownDatas.get(arg2)
									.getAccountItems()==null||
									shownDatas.get(arg2)
									.getAccountItems().size() == 0){
								code = shownDatas.get(arg2).getOldCode();
								name = shownDatas.get(arg2).getName();
								accIds = shownDatas.get(arg2).getId();
								oldCode = shownDatas.get(arg2).getOldCode();
								try {
									int size = 0;
									size = shownDatas.get(arg2).getAccountItems().size();
									if(size==0){
										hasDetail = false;
									}else{
										hasDetail = true;
									}
								} catch (Exception e) {

								}
								Intent intent = new Intent();

								intent.putExtra("code", code);// 科目编码
								intent.putExtra("oldCode", oldCode);// 科目编码
								intent.putExtra("name", name);// 科目名称
								intent.putExtra("accId", accIds);// 科目id
								intent.putExtra("hasDetail", hasDetail);
								intent.putExtra("detailSubjects", chooseSubject);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								setResult(10, intent);
								finish();
							}else{
								// Both branches of the voucher test below pass getType 0, so the
								// child always works in single-pick mode.
								Intent intent = new Intent(mContext,SelectSubjectActivity.class);
								intent.putExtra("accId", shownDatas.get(arg2).getId());
								intent.putExtra("select_type", selectType);
								intent.putExtra("books", "");
								if("voucher".equals(selectType)){
									intent.putExtra("getType", 0);
								}else{
									intent.putExtra("getType", 0);
								}
								// The child's choice comes back through onActivityResult, which
								// passes it on to this screen's caller.
								startActivityForResult(intent, REQUEST_CODE);
							}
						}
					}else{

						// Unlike the search branch, an empty accId here returns the tapped subject
						// whatever getType is.
						if("".equals(accId)){
							code = shownDatas.get(arg2).getOldCode();
							name = shownDatas.get(arg2).getName();
							accIds = shownDatas.get(arg2).getId();
							oldCode = shownDatas.get(arg2).getOldCode();
							try {
								int size = 0;
								size = shownDatas.get(arg2).getAccountItems().size();
								if(size==0){
									hasDetail = false;
								}else{
									hasDetail = true;
								}
							} catch (Exception e) {

							}
							Intent intent = new Intent();

							intent.putExtra("code", code);// 科目编码
							intent.putExtra("oldCode", oldCode);// 科目编码
							intent.putExtra("name", name);// 科目名称
							intent.putExtra("accId", accIds);// 科目id
							intent.putExtra("hasDetail", hasDetail);
							intent.putExtra("books", "");
							intent.putExtra("detailSubjects", chooseSubject);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							setResult(10, intent);
							finish();
						}else{
							if(shownDatas.get(arg2)
									.getAccountItems()==null||
									shownDatas.get(arg2)
									.getAccountItems().size() == 0){
								code = shownDatas.get(arg2).getOldCode();
								name = shownDatas.get(arg2).getName();
								accIds = shownDatas.get(arg2).getId();
								oldCode = shownDatas.get(arg2).getOldCode();
								try {
									int size = 0;
									size = shownDatas.get(arg2).getAccountItems().size();
									if(size==0){
										hasDetail = false;
									}else{
										hasDetail = true;
									}
								} catch (Exception e) {

								}
								Intent intent = new Intent();

								intent.putExtra("code", code);// 科目编码
								intent.putExtra("oldCode", oldCode);// 科目编码
								intent.putExtra("name", name);// 科目名称
								intent.putExtra("accId", accIds);// 科目id
								intent.putExtra("hasDetail", hasDetail);
								intent.putExtra("detailSubjects", chooseSubject);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								setResult(10, intent);
								finish();
							}else{
								Intent intent = new Intent(mContext,SelectSubjectActivity.class);
								intent.putExtra("accId", shownDatas.get(arg2).getId());
								intent.putExtra("select_type", selectType);
								intent.putExtra("books", "");
								if("voucher".equals(selectType)){
									intent.putExtra("getType", 0);
								}else{
									intent.putExtra("getType", 0);
								}
								startActivityForResult(intent, REQUEST_CODE);
							}
						}
					}
				
				}});
			mIbMenuAdd.setVisibility(View.GONE);
		}
		if("multiselect".equals(books)){
			// In multiselect mode a tap on a leaf does nothing here, and a subject with account
			// items opens a child in "multiselect" mode with getType 6, or 0 for vouchers.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					ArrayList<String> codeList = new ArrayList<String>();
					ArrayList<SelectSubjectResponse.Datas> chooseSubject = new ArrayList<SelectSubjectResponse.Datas>();
					if(shownDatas.get(arg2)
							.getAccountItems()==null||
							shownDatas.get(arg2)
							.getAccountItems().size() == 0){
					}else{
						Intent intent = new Intent(mContext,SelectSubjectActivity.class);
						intent.putExtra("accId", shownDatas.get(arg2).getId());
						intent.putExtra("select_type", selectType);
						intent.putExtra("books", "multiselect");
						if("voucher".equals(selectType)){
							intent.putExtra("getType", 0);
						}else{
							intent.putExtra("getType", 6);
						}
						startActivityForResult(intent, REQUEST_CODE);
					}
				}});
			mIbMenuAdd.setVisibility(View.GONE);
		}else{
			mIbMenuAdd.setVisibility(View.GONE);
		}
		mRbSelectAll
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean checked) {
						// isPressed is true only for a user touch, so the setChecked calls made by
						// getSelected do not check or uncheck a whole category.
						if (mRbSelectAll.isPressed()) {
							boolean isChecked = false;
							if (checked) {
								isChecked = true;
							} else {
								isChecked = false;
							}
							// Acts on the cached list of the current category, the same list
							// setAdapterView made shownDatas.
							switch (mType) {
							case 1: // 资产
								if (isChecked) {
									setChecked(addData1);
								} else {
									setUnChecked(addData1);
								}
								break;
							case 2: // 负债
								if (isChecked) {
									setChecked(addData2);
								} else {
									setUnChecked(addData2);
								}
								break;
							case 4: // 共有权益
								if (isChecked) {
									setChecked(addData4);
								} else {
									setUnChecked(addData4);
								}
								break;
							case 5: // 成本类
								if (isChecked) {
									setChecked(addData5);
								} else {
									setUnChecked(addData5);
								}
								break;
							case 6: // 损益类
								if (isChecked) {
									setChecked(addData6);
								} else {
									setUnChecked(addData6);
								}
								break;
							default:
								break;
							}
						}
					}

					// Clears the checked flag on every item of the list and redraws the list if an
					// adapter exists.
					private void setUnChecked(
							ArrayList<SelectSubjectResponse.Datas> addData) {
						for (int i = 0; i < addData.size(); i++) {
							addData.get(i).setChecked(false);
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}

					private void setChecked(
							ArrayList<SelectSubjectResponse.Datas> addData) {
						for (int i = 0; i < addData.size(); i++) {
							addData.get(i).setChecked(true);
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}
	/**
	 * On a tab change it shows the cached list or starts a fetch, then sets the select-all box
	 * from that list.
	 */
	class RadioGroupCheckListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			switch (arg1) {
			case R.id.rb_property: // 资产
				mType = 1;
				if (addData1.size() != 0) {
					setAdapterView(addData1);
				} else {
					// When a fetch starts, getSelected below reads the still-empty cache and
					// unchecks the box; the later reply does not update the box.
					getSubjectInfo(mType);
				}
				getSelected(addData1);
				break;
			case R.id.rb_liabilities: // 负债
				mType = 2;
				if (addData2.size() != 0) {
					setAdapterView(addData2);
				} else {
					getSubjectInfo(mType);
				}
				getSelected(addData2);
				break;
			case R.id.rb_owners_equity: // 共有权益
				mType = 4;
				if (addData4.size() != 0) {
					setAdapterView(addData4);
				} else {
					getSubjectInfo(mType);
				}
				getSelected(addData4);
				break;
			case R.id.rb_cost: // 成本类
				mType = 5;
				if (addData5.size() != 0) {
					setAdapterView(addData5);
				} else {
					getSubjectInfo(mType);
				}
				getSelected(addData5);
				break;
			case R.id.rb_profit_loss: // 损益类
				mType = 6;
				if (addData6.size() != 0) {
					setAdapterView(addData6);
				} else {
					getSubjectInfo(mType);
				}
				getSelected(addData6);
				break;
			default:
				break;
			}

		}
	}
	private void initMenu() {
		mIbMenuAdd = (ImageButton) findViewById(R.id.right_btn);
		mIbMenuAdd.setBackgroundResource(R.drawable.menu_add);
		mIbMenuAdd.setVisibility(View.GONE);
		mIbMenuAdd.setOnClickListener(this);
	}
	private void initData() {
		getSubjectInfo(mType);
	}
	/**
	 * Each item overwrites the box state, so the result matches the last item: [checked,
	 * unchecked] leaves it unchecked, [unchecked, checked] leaves it checked, and an empty list
	 * unchecks it.
	 */
	private void getSelected(ArrayList<SelectSubjectResponse.Datas> listData){

		if(listData.size()==0){
			mRbSelectAll.setChecked(false);
		}else{
			for (int i = 0; i < listData.size(); i++) {
				if (listData.get(i).isChecked()) {
					mRbSelectAll.setChecked(true);
				} else {
					mRbSelectAll.setChecked(false);
				}
			}
		}
	}
	/**
	 * Removes empty strings from codes in place (i-- so that adjacent empties are not skipped:
	 * ["", "", "1001"] becomes ["1001"]), then checks every item whose getCode() equals a
	 * remaining code.
	 */
	private void checkCode(ArrayList<SelectSubjectResponse.Datas> addData){
		if(codes!=null){
			for (int i = 0; i < codes.size(); i++) {
				if ("".equals(codes.get(i))) {
					codes.remove(i);
					i--;
				}
			}
			for (int i = 0; i < addData.size(); i++) {
				for (int j = 0; j < codes.size(); j++) {
					if (addData.get(i).getCode()
							.equals(codes.get(j))) {
						addData.get(i).setChecked(true);
					}
				}
			}
		}
	}

	/**
	 * 服务器获取科目列表数据
	 *
	 * @param type
	 */
	private void getSubjectInfo(int type) {
		// Cleared before the request, so while loading the duplicate-name check in the add dialog
		// sees an empty list.
		datas = new ArrayList<SelectSubjectResponse.Datas>();
		showProgressDialog(getString(R.string.loading));
		// Sets the shared helper that addSubject also uses; initData always fetches first, so it
		// is set before the add dialog can run.
		helper = SubjectRequestHelper.getInstance();
		// The request and the callback use the class passed in, so a reply that arrives after a
		// tab change is stored under the class it was fetched for.
		final int reqType = type;
		helper.getSelectSubject(token, accId,reqType + "",
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// If the body fails to parse into a response, the next line fails on
						// baseBean.
						baseBean = JsonUtils.fromJson(responseString,
								SelectSubjectResponse.class);
						datas = baseBean.getDatas();
						
						switch (reqType) {
						case 1: // 资产
							// The cache is replaced by the new list, so check marks set on the old
							// objects are lost on a reload such as the one after addSubject.
							addData1 = datas;
							setAdapterView(addData1);
							// Only category 1 gets the caller's pre-checked codes applied.
							checkCode(addData1);
							break;
						case 2: // 负债
							addData2 = datas;
							setAdapterView(addData2);
							break;
						case 4: // 共有权益
							addData4 = datas;
							setAdapterView(addData4);
							break;
						case 5: // 成本类
							addData5 = datas;
							setAdapterView(addData5);
							break;
						case 6: // 损益类
							addData6 = datas;
							setAdapterView(addData6);
							break;
						}
						dismissProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// The cache stays empty after a failure, so selecting the same tab later
						// fetches again.
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.error_connect_timeout),
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
				});
	}

	/**
	 * A new adapter is built for each list shown, with the mType value current at the time of the
	 * call, which a reply for an earlier tab can differ from.
	 */
	private void setAdapterView(ArrayList<SelectSubjectResponse.Datas> addData) {
		shownDatas = addData;
		mAdapter = new SelectSubjectAdapter(mContext, addData,
				mIsMutiSelect, getType,selectType,books,token,mType,accId,className);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// ( 状态无需保存 )
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Hides the add button before the base class tears down the activity.
		mIbMenuAdd.setVisibility(View.GONE);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		// Opens a dialog asking for a new subject name; confirming a non-empty name that is not
		// already in datas calls addSubject and closes the dialog.
		case R.id.right_btn:
			// 添加完成后更新列表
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
					if (!sujectName.isEmpty()) {
						boolean isNew = true;
						for (int i = 0; i < datas.size(); i++) {
							// The duplicate test is an exact string match against the names in the
							// latest fetch only.
							if (sujectName.equals(datas.get(i).getName())) {
								Toast.makeText(mContext, "科目名称重复",
										Toast.LENGTH_SHORT).show();
								isNew = false;
								break;
							}
						}
						if (isNew) {
							addSubject(sujectName);
							dialog.cancel();
						}
					} else {
						Toast.makeText(mContext, getString(R.string.subject_name_not_null),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		case R.id.btn_save:
			// Each press appends all five caches again; finish() right after means a normal flow
			// appends them once.
			AllDatas.addAll(addData1);
			AllDatas.addAll(addData2);
			AllDatas.addAll(addData4);
			AllDatas.addAll(addData5);
			AllDatas.addAll(addData6);
			System.out.println("总列表数据:" + AllDatas.size());
			// The result must be set before finish() so that the caller receives it.
			setResultData();
			finish();
			break;
		case R.id.go_back:
			finish();
			break;
		}
	}

	/**
	 * Builds the result intent from the mode: for getType 0 or 1 the last single-checked item of
	 * the latest response, for 5 or 6 every checked item from AllDatas, and otherwise empty
	 * values.
	 */
	private void setResultData() {
		ArrayList<String> codeList = new ArrayList<String>();
		ArrayList<SelectSubjectResponse.Datas> chooseSubject = new ArrayList<SelectSubjectResponse.Datas>();
		Intent intent = new Intent();
		String code ="";
		String name ="";
		// This local accId hides the field, so the result carries the chosen item's id, not the
		// screen's.
		String accId ="";
		String oldCode ="";
		boolean hasDetail = false;
		if (getType == 0 || getType == 1) {
			for (int i = 0; i < baseBean.getDatas().size(); i++) {
				if (baseBean.getDatas().get(i).isSingleChecked() == true) {
					code = baseBean.getDatas().get(i).getOldCode();
					name = baseBean.getDatas().get(i).getName();
					accId = baseBean.getDatas().get(i).getId();
					oldCode = baseBean.getDatas().get(i).getOldCode();
					try {
						int size = 0;
						size = baseBean.getDatas().get(i).getAccountItems().size();
						if(size==0){
							hasDetail = false;
						}else{
							hasDetail = true;
						}
					} catch (Exception e) {

					}
				}
			}
		} else if (getType == 5||getType == 6) {
			for (int i = 0; i < AllDatas.size(); i++) {
				if (AllDatas.get(i).isChecked() == true) {
					codeList.add(AllDatas.get(i).getOldCode());
					chooseSubject.add(AllDatas.get(i));
				}
			}
			// List.toString gives the bracketed form: old codes "1001" and "1002" give the code
			// "[1001, 1002]"; with nothing checked the result is "[]".
			code = codeList.toString();
		}
		intent.putExtra("code", code);// 科目编码
		intent.putExtra("oldCode", oldCode);// 科目编码
		intent.putExtra("name", name);// 科目名称
		intent.putExtra("accId", accId);// 科目id
		intent.putExtra("hasDetail", hasDetail);
		intent.putExtra("detailSubjects", chooseSubject);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setResult(10, intent);
	}

	/**
	 * Sends the new name for the current accId; on success it reloads the current category so the
	 * new subject appears.
	 */
	public void addSubject(String subjectName) {
		
		showProgressDialog(getString(R.string.saving));

		helper.addSubject(token,accId, subjectName,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						dismissProgressDialog();
						// The progress dialog is dismissed before parsing, so a body that fails to
						// parse leaves no dialog open.
						BaseStringResponse response = JsonUtils.fromJson(arg2,
								BaseStringResponse.class);
						if (response.isSuccess()) {
							getSubjectInfo(mType);
							Toast.makeText(mContext, getString(R.string.add)+getString(R.string.success),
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
						Toast.makeText(mContext, getString(R.string.response_field),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets result code 10 with no data intent before the base class handles the key and closes
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(10, null);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes a child's result to this screen's caller under code 10, whatever result code the
		// child used; when the child returns no data, this screen stays open.
		if(requestCode == REQUEST_CODE){
			if(data != null){
				setResult(10, data);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
