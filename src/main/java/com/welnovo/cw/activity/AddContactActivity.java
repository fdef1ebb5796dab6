/*
 * Shows the contact list fetched from the server, grouped and sorted by initial, and lets the user
 * view a contact, pick one, or tick several and submit them. Both onResume and pull-down call
 * getContact, whose success path feeds convertData, which rebuilds mPersonList and hands it to the
 * adapter; filterData and the select-all handler then work on that same list. Intent extras read
 * in initData set the mode: isSelect decides what a row tap does, and type decides where the
 * ticked ids go on OK (a department update, a result for the caller, or a permission request).
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.ContactAdapter;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AdminRequestHelper;
import com.welnovo.cw.net.ContactRequestHelper;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshBase;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.response.StringResponse;
import com.welnovo.cw.utils.CharacterParser;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.LetterSideBar;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;

public class AddContactActivity extends BaseActivity implements View.OnClickListener {
	private LetterSideBar mLetterSideBar;
	private EditText mSearchEditor;
	private PullToRefreshListView contactList;
	private TextView title;
	private TextView go_back;
	private Context mContext;
	// 字母选择popup
	private TextView contact_dialog;
	private ContactAdapter mAdapter;
	/**
	 * The grouped, sorted list built by convertData, holding an initial-only entry before each
	 * person; select-all and an empty search work on this list.
	 */
	private ArrayList<ContactListResponse.Datas> mPersonList = new ArrayList<ContactListResponse.Datas>();
	ArrayList<ContactListResponse.Datas> arrayList = new ArrayList<ContactListResponse.Datas>();
	private CharacterParser mParser;
	private ContactRequestHelper helper;
	private CheckBox mCbxSelectAll;
	private Button mBtnOK;
	private Sharedpreferences mSharedpreferences;
	private boolean mIsSelectAlll = false;
	private ArrayList<ContactListResponse.Datas> mSelectedData;
	ArrayList<ContactListResponse.Datas> datas = new ArrayList<ContactListResponse.Datas>();
	/**
	 * Kept from the last successful load because convertData needs an enclosing instance to create
	 * Datas entries.
	 */
	private ContactListResponse response;
	private int mType = 1;
	private LinearLayout mLLSelectAll;
	/**
	 * Tap mode: "single" returns the tapped contact, "multi" toggles its tick, anything else opens
	 * its details; initData overwrites it from the extra, so a missing extra leaves it null and
	 * taps open details.
	 */
	private String mIsSelect = "none";
	private String mUserToken;
	private RelativeLayout mLLBottom;
	private AdminRequestHelper mAdmineHelper;
	private String mDepartmentId ="";
	private String mProjectId ="";
	private String mDeptIds = "";
	private TextView mTvNoData;
	private View mViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		// Order matters: initData wires listeners onto views found by initView, and initEvents
		// uses the adapter created in initData.
		initView();
		initData();
		initEvents();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, so the list reflects changes made elsewhere
		// without a pull.
		getContact();
	}


	private void initData() {
		mContext = this;
		mSharedpreferences = new Sharedpreferences();
		helper = ContactRequestHelper.getInstance();
		mUserToken = mSharedpreferences.getUserToken(mContext);

		mParser = CharacterParser.getInstance();
		
		mType = getIntent().getIntExtra("type", 1);// type:1,权限接口添加人员,type:5,部门添加人员,type:6:任务添加执行人
		mIsSelect = getIntent().getStringExtra("isSelect");
		mDepartmentId = getIntent().getStringExtra("departmentId");
		mProjectId = getIntent().getStringExtra("projectId");
		mDeptIds = getIntent().getStringExtra("deptIds");

		mAdapter = new ContactAdapter(mContext, 4,mIsSelect);
		contactList.setAdapter(mAdapter);
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The click position is reduced by one to index the adapter data; entries without
				// a name, such as the initial-only rows from convertData, ignore taps.
				ContactListResponse.Datas item = (ContactListResponse.Datas) mAdapter.getData().get(position - 1);
				if (item.getName() != null && !"".equals(item.getName())) {
					if (mIsSelect != null && mIsSelect.equals("single")) {
						Intent intent = new Intent();
						intent.putExtra("id", ((ContactListResponse.Datas) mAdapter.getData().get(position - 1)).getId());
						intent.putExtra("name", ((ContactListResponse.Datas) mAdapter.getData().get(position - 1)).getName());
						// Single mode hands the tapped id and name back to the caller and closes.
						setResult(AccountVoucherActivity.PERSONNEL_CODE,intent);
						finish();
					} else if (mIsSelect != null && mIsSelect.equals("multi")) {
						// The tick goes on the shown entry, which is shared with the list
						// built in convertData.
						ArrayList<ContactListResponse.Datas> shown = mAdapter.getData();
						shown.get(position - 1).setChecked(!shown.get(position-1).isChecked());
						mAdapter.setData(shown);
					} else {
						// 查看联系人详情
						Intent intent = new Intent(mContext,ContactDetailActivity.class);
						intent.putExtra("id", item.getId());
						startActivity(intent);
					}
				}
			}
		});
		contactList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getContact();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		// Single and view-only modes have nothing to tick, so the select-all row and the bottom
		// bar with OK are hidden.
		if("single".equals(mIsSelect) || "none".equals(mIsSelect)) {
			mLLSelectAll.setVisibility(View.GONE);
			mLLBottom.setVisibility(View.GONE);
		}
	}

	private void getContact() {
		showProgressDialog(getString(R.string.loading));
		// The dept ids from the intent are sent with the token to limit the list.
		helper.getContactList(mUserToken, mDeptIds,
		new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] header, String result) {
				dismissProgressDialog();
				response = new ContactListResponse();
				response = JsonUtils.fromJson(result, ContactListResponse.class);
				// Both the success flag and a result code of 0 are needed; otherwise the server
				// message is shown and the current list stays as it was.
				if (response.isSuccess() && response.getResultCode() == 0) {
					if (datas != null) {
						datas.clear();
					}
					datas = response.getDatas();
					// An empty or missing list hides the list and bottom bar and shows the no-data
					// text; mPersonList keeps its earlier content.
					if (datas == null || datas.size()== 0) {
						mLLBottom.setVisibility(View.GONE);
						mTvNoData.setVisibility(View.VISIBLE);
						contactList.setVisibility(View.GONE);
					}else {
						mTvNoData.setVisibility(View.GONE);
						contactList.setVisibility(View.VISIBLE);
						convertData(datas);
					}
				} else {
					Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
				// Runs on both outcomes so the pull-to-refresh indicator never stays spinning.
				contactList.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] header, String result, Throwable error) {
				dismissProgressDialog();
				Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
				contactList.onRefreshComplete();
			}
		});

	}

	/**
	 * Each contact with a non-null name becomes two entries: one carrying only its initial, then a
	 * copy with name, id, mobile, icon, role and the rest plus that initial. The sort is stable
	 * and returns 0 for equal initials, so pairs keep server order: Bo, Ann, Ben gives [A], Ann,
	 * [B], Bo, [B], Ben.
	 */
	private void convertData(ArrayList<ContactListResponse.Datas> list) {
		ArrayList<ContactListResponse.Datas> persons = new ArrayList<ContactListResponse.Datas>();
		for (int i = 0; i < list.size(); i++) {
			ContactListResponse.Datas bean = response.new Datas();
			ContactListResponse.Datas beans = response.new Datas();
			if (list.get(i).getName() != null) {
				// The first letter of the parsed name decides the group; anything not A-Z goes
				// under "#", as does an empty name.
				String parsed = mParser.parse(list.get(i).getName(), true);
				String sortString = parsed.length() > 0 ? parsed.substring(0, 1).toUpperCase() : "#";
				// For example a parsed value starting with "w" becomes "W" and matches, while one
				// starting with "3" fails and goes under "#".
				if (sortString.matches("[A-Z]")) {
					beans.setInitial(sortString.toUpperCase());
					bean.setName(list.get(i).getName());
					persons.add(beans);
					bean.setAuthorities(list.get(i).getAuthorities());
					bean.setDepartmentEmployees(list.get(i).getDepartmentEmployees());
					bean.setIconUrl(list.get(i).getIconUrl());
					bean.setId(list.get(i).getId());
					bean.setMobile(list.get(i).getMobile());
					bean.setRole(list.get(i).getRole());
					bean.setInitial(sortString.toUpperCase());
					persons.add(bean);
				} else {
					beans.setInitial("#");
					bean.setName(list.get(i).getName());
					persons.add(beans);
					bean.setAuthorities(list.get(i).getAuthorities());
					bean.setDepartmentEmployees(list.get(i).getDepartmentEmployees());
					bean.setIconUrl(list.get(i).getIconUrl());
					bean.setId(list.get(i).getId());
					bean.setMobile(list.get(i).getMobile());
					bean.setRole(list.get(i).getRole());
					bean.setInitial("#");
					persons.add(bean);
				}
			}

		}
		mPersonList.clear();
		mPersonList.addAll(persons);
		Collections.sort(mPersonList, new PinyinComparator());
		// The adapter is given mPersonList itself, so ticks made through the adapter and later
		// in-place sorts change this same list.
		mAdapter.setData(mPersonList);
	}
	private void addDepartmentContact(String userIds) {
		mAdmineHelper = AdminRequestHelper.getInstance();
		showProgressDialog(getString(R.string.saving));
		// Adds the comma-joined ids to mDepartmentId; on success the caller receives
		// PERSONNEL_CODE with refresh=true before the screen closes.
		mAdmineHelper.updateDeptMember(mUserToken, true, mDepartmentId, userIds, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] header, String result) {
				StringResponse response = JsonUtils.fromJson(result, StringResponse.class);
				if (response.isSuccess()) {
					dismissProgressDialog();
					Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
					Intent data = new Intent();
					data.putExtra("refresh", true);
					setResult(AccountVoucherActivity.PERSONNEL_CODE,data);
					finish();
				}else {
					dismissProgressDialog();
					Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] header, String result, Throwable error) {
				dismissProgressDialog();
				Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initView() {
		mViewTitle = findViewById(R.id.in_title);
		mViewTitle.setVisibility(View.VISIBLE);
		go_back = (TextView) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.add_members));
		
		mTvNoData = (TextView) findViewById(R.id.tv_no_data);

		mSearchEditor = (EditText) findViewById(R.id.contact_search);

		contactList = (PullToRefreshListView) findViewById(R.id.contactList);
		mLetterSideBar = (LetterSideBar) findViewById(R.id.select_reason_sidebar);
		
		contact_dialog = (TextView) findViewById(R.id.contact_dialog);
		mLetterSideBar.setTextView(contact_dialog);
		
		mCbxSelectAll = (CheckBox) findViewById(R.id.cbx_select_all); 
		mBtnOK = (Button) findViewById(R.id.btn_ok);
		mLLSelectAll = (LinearLayout) findViewById(R.id.ll_select_all);
		mLLBottom = (RelativeLayout) findViewById(R.id.ll_bottom);
		mLLSelectAll.setOnClickListener(this);
		mBtnOK.setOnClickListener(this);
		
		mLLBottom.setVisibility(View.VISIBLE);
	}

	private void initEvents() {
		mLetterSideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// A result of -1 means no entry has that initial, so the list is not scrolled.
				int position = -10;
				if (mAdapter != null) {
					position = mAdapter.getPositionForSection(s.charAt(0));
				}
				if (position != -1) {
					contactList.setSelection(position);
				}
			}
		});
		mSearchEditor.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		// An empty filter reuses mPersonList, which is then sorted in place; otherwise a new list
		// keeps entries whose name contains the text ignoring case or whose parsed name starts
		// with it, so "an" matches both "Ann" and "Dan".
		ArrayList<ContactListResponse.Datas> filterDateList = new ArrayList<ContactListResponse.Datas>();
		
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = mPersonList;
		}else{
			filterDateList.clear();
			for(ContactListResponse.Datas beans : mPersonList){
				String name = beans.getName();
				if(name != null){
					if(name.toUpperCase().indexOf(filterStr.toString().toUpperCase())!=-1 || 
							mParser.parse(name, true).toUpperCase().startsWith(filterStr.toString().toUpperCase())){
						filterDateList.add(beans);
					}
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDateList, new PinyinComparator());
		mAdapter.setData(filterDateList);
	}

	/**
	 * Orders by initial with "@" first and "#" last. A null initial always yields -1 whichever
	 * way round.
	 */
	class PinyinComparator implements Comparator<ContactListResponse.Datas> {

		@Override
		public int compare(ContactListResponse.Datas o1, ContactListResponse.Datas o2) {
			if (o1.getInitial() == null || o2.getInitial() == null) {
				return -1;
			} else if (o1.getInitial().equals(o2.getInitial())) {
				return 0;
			} else if (o1.getInitial().equals("@") || o2.getInitial().equals("#")) {
				return -1;
			} else if (o1.getInitial().equals("#") || o2.getInitial().equals("@")) {
				return 1;
			} else {
				// Two plain letters compare as strings, so "A" against "C" gives -2.
				return o1.getInitial().compareTo(o2.getInitial());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_menu: {
			Intent intent = new Intent(mContext, InvitationOptionsActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.go_back:
			finish();
			break;
		case R.id.ll_select_all:
			// Only entries with a non-empty id are ticked or unticked, which leaves the
			// initial-only rows alone; the checkbox is flipped after the list is updated.
			if(mCbxSelectAll.isChecked()) {
				for(int i=0;i<mPersonList.size();i++){
					String id = mPersonList.get(i).getId();
					if(id != null && !"".equals(id)){
						mPersonList.get(i).setChecked(false);
					}
				}
				mAdapter.setData(mPersonList);
				mCbxSelectAll.setChecked(false);
			} else {
					for(int i=0;i<mPersonList.size();i++){
						String id = mPersonList.get(i).getId();
						if(id != null && !"".equals(id)){
							mPersonList.get(i).setChecked(true);
						}
					}
					mAdapter.setData(mPersonList);
					mCbxSelectAll.setChecked(true);
			}
			break;
		case R.id.btn_ok:
			mSelectedData = new ArrayList<ContactListResponse.Datas>();
			// Starts from what the adapter currently shows, so during a search only ticked
			// contacts that match the search are submitted.
			mSelectedData.addAll(mAdapter.getData());
			
			for(int i=0;i<mSelectedData.size();i++){
				if(!mSelectedData.get(i).isChecked()){
					mSelectedData.remove(i);
					// Steps back after a removal so the entry that slid into slot i is tested too:
					// with A ticked, B not, C ticked, B is removed at 1 and C is then tested at 1.
					i--;
				}
			}
			
			if(mSelectedData.size() == 0){
				Toast.makeText(mContext, "未选中任何联系人", Toast.LENGTH_SHORT).show();
			}else{
				String[] userIds = new String[mSelectedData.size()];
				String[] userNames = new String[mSelectedData.size()];
				for(int i=0;i<mSelectedData.size();i++){		
					String name = mSelectedData.get(i).getName();
					if(name != null && !"".equals(name)){
						userIds[i] = mSelectedData.get(i).getId();
						userNames[i] = mSelectedData.get(i).getName();
					}
				}
				String userId = "";
				String userName = "";
				// Ids are joined with commas and names with a full-width comma, so ids 7 and 9
				// give "7,9"; a single selection is used as it is.
				if(userIds.length > 1){
					for(int i=0;i<userIds.length;i++){
						if(i==userIds.length-1){
							userId += userIds[i];
							userName += userNames[i];
						}else{
							userId += userIds[i] + ",";
							userName += userNames[i] + "，";
						}
					}
				}else{
					userId = userIds[0];
					userName = userNames[0];
				}
				
				// Type 5 updates a department, type 6 returns the selection to the caller, and any
				// other type grants permission.
				switch (mType) {
				case 5:
					addDepartmentContact(userId);
					break;
				case 6:
					Intent intent = new Intent();
					intent.putExtra("ids", userId);
					intent.putExtra("names", userName);
					// Result code 40 carries the joined ids and names back, with no server call.
					setResult(40, intent);
					finish();
					break;
				default:
					addPermissionContact(userId);
					break;
				}
				
			}
		default:
			break;
		}
	}

	private void addPermissionContact(String userId) {
		showProgressDialog(getString(R.string.loading));
		// Sends the ids with mType and "0"; on success the screen only closes, without setting a
		// result.
		helper.setContactPermission(mUserToken, true, userId, mType, "0", new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] header, String result) {
				BaseStringResponse response = JsonUtils.fromJson(result, BaseStringResponse.class);
				if (response.isSuccess()) {
					dismissProgressDialog();
					Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					dismissProgressDialog();
					Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] header, String result, Throwable message) {
				dismissProgressDialog();
				Toast.makeText(mContext, message.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
