/*
 * Offers a checklist of subject items for one main code, taken from the intent, and returns the
 * ticked ones. For three fixed codes the items are built in place with a name and old code, and
 * the list shows at once. Any other code fetches the items from the server through the subject
 * request helper. Either way getResponse flattens the items into allList, which the adapter shows
 * and the click, select-all and save handlers all share. Save returns the checked beans under
 * "subjects" with result code 10.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.ContactSelectSubjectAdapter;
import com.welnovo.cw.bean.SubjectBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SubjectRequestHelper;
import com.welnovo.cw.response.SubjectResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class ContactSelectSubjectActivity extends BaseActivity implements
		View.OnClickListener {

	private Button goBack, btnSave;
	private TextView title;
	private ListView listItem;
	private RelativeLayout bottomView;
	/**
	 * Top-level items, built locally or taken from the response, before flattening.
	 */
	private ArrayList<SubjectBean> arrayList = new ArrayList<SubjectBean>();
	/**
	 * All items from every depth; list positions index into it, so the adapter must receive this
	 * same list.
	 */
	private ArrayList<SubjectBean> allList = new ArrayList<SubjectBean>();
	/**
	 * Filled on Save with the checked entries of allList.
	 */
	private ArrayList<SubjectBean> selectList = new ArrayList<SubjectBean>();

	private ContactSelectSubjectAdapter adapter;
	private SubjectRequestHelper mHelper;
	private Context mContext;
	private String mUserToken;
	private Sharedpreferences mSharedpreferences;
	private CheckBox selectAll;
	
	/**
	 * Main code read from the intent; it picks either a built-in list or a server request.
	 */
	private String mMainCode="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_department_item);
		mContext = this;
		initTitle();
		initView();
		// initView must come first, because the built-in branches call adapter.setDatas at once.
		initDatas();
	}

	private void initTitle() {
		goBack = (Button) findViewById(R.id.go_back);
		title = (TextView) findViewById(R.id.title);
		// The title comes from the caller's "titleContent" extra, not from a fixed string.
		title.setText(getIntent().getStringExtra("titleContent"));
		goBack.setOnClickListener(this);
	}

	/**
	 * 加载所有递归数组
	 */
	private void initDatas() {
		// The caller must supply "mainCode": getStringExtra gives null when it is absent, and
		// equals would then throw.
		mMainCode = getIntent().getStringExtra("mainCode");
		if(mMainCode.equals("5000")){
			arrayList = new ArrayList<SubjectBean>();
			SubjectBean bean = new SubjectBean();
			bean.setName("管理费用");
			bean.setOldCode("5602");
			arrayList.add(bean);
			SubjectBean bean1 = new SubjectBean();
			bean1.setName("销售费用");
			bean1.setOldCode("5601");
			arrayList.add(bean1);
			SubjectBean bean2 = new SubjectBean();
			bean2.setName("财务费用");
			bean2.setOldCode("5603");
			arrayList.add(bean2);
			// These beans have no child lists set, so getResponse just copies them into allList.
			getResponse(arrayList);
			adapter.setDatas(allList);
			adapter.notifyDataSetChanged();
		}
		else if(mMainCode.equals("6000")){
			arrayList = new ArrayList<SubjectBean>();
			SubjectBean bean = new SubjectBean();
			bean.setName("短期借款");
			bean.setOldCode("2001");
			arrayList.add(bean);
			SubjectBean bean1 = new SubjectBean();
			bean1.setName("长期借款");
			bean1.setOldCode("2501");
			arrayList.add(bean1);
			getResponse(arrayList);
			adapter.setDatas(allList);
			adapter.notifyDataSetChanged();
		}
		
		else if(mMainCode.equals("7000")){
			arrayList = new ArrayList<SubjectBean>();
			SubjectBean bean = new SubjectBean();
			bean.setName("短期投资");
			bean.setOldCode("1101");
			arrayList.add(bean);
			SubjectBean bean1 = new SubjectBean();
			bean1.setName("长期股权投资");
			bean1.setOldCode("1511");
			arrayList.add(bean1);
			SubjectBean bean2 = new SubjectBean();
			bean2.setName("长期债券投资");
			bean2.setOldCode("1501");
			arrayList.add(bean2);
			getResponse(arrayList);
			adapter.setDatas(allList);
			adapter.notifyDataSetChanged();
		}
		else{
			// Every other code loads its items from the server, showing progress until a callback
			// ends it.
			showProgressDialog(getString(R.string.loading));
			mHelper = SubjectRequestHelper.getInstance();
			mSharedpreferences = new Sharedpreferences();
			mUserToken = mSharedpreferences.getUserToken(mContext);
			// The request passes the token and the main code; the response carries the items to
			// list.
			mHelper.getSubAccountItemsByCode(mUserToken, mMainCode,new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] header,
							String result) {
						dismissProgressDialog();

						SubjectResponse response = JsonUtils.fromJson(result,
								SubjectResponse.class);
						// A non-success response leaves the list empty and only prints the body.
						if (response.isSuccess()) {
							arrayList = response.getDatas();
							getResponse(arrayList);
							adapter.setDatas(allList);
							adapter.notifyDataSetChanged();
						} else {
							System.out.println(result);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] header,
							String response, Throwable throwable) {
						dismissProgressDialog();
						// On failure the user sees the throwable's message and the list stays
						// empty.
						Toast.makeText(mContext, throwable.getMessage(),Toast.LENGTH_SHORT).show();
					}
				});
		}
		
	}

	/**
	 * Adds a whole level to allList, then recurses into each item's non-empty account items, so
	 * siblings precede descendants. Example: [X, Y], with X holding [X1], gives X, Y, X1.
	 */
	protected void getResponse(ArrayList<SubjectBean> arrayList) {
		allList.addAll(arrayList);
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).getAccountItems() != null
					&& arrayList.get(i).getAccountItems().size() != 0) {
				getResponse(arrayList.get(i).getAccountItems());
			}
		}
	}

	private void initView() {
		listItem = (ListView) findViewById(R.id.list_item);
		bottomView = (RelativeLayout) findViewById(R.id.bottomView);
		bottomView.setVisibility(View.VISIBLE);
		btnSave = (Button)findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		selectAll = (CheckBox) findViewById(R.id.cbx_select_all);
		adapter = new ContactSelectSubjectAdapter(mContext);
		listItem.setAdapter(adapter);
		listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes allList directly, which relies on the adapter showing allList
				// in order.
				if (allList.get(position).isChecked()) {
					allList.get(position).setChecked(false);
					adapter.notifyDataSetChanged();
				} else {
					allList.get(position).setChecked(true);
					adapter.notifyDataSetChanged();
				}

				// Keeps the select-all box in step after each toggle.
				selectAll();
			}
		});

		selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Responds only to a real press; selectAll() sets the box from code without one,
				// so its sync never flips every row.
				if (selectAll.isPressed()) {
					if (arg1) {
						for (int i = 0; i < allList.size(); i++) {
							allList.get(i).setChecked(true);
							adapter.notifyDataSetChanged();
						}
					} else {
						for (int i = 0; i < allList.size(); i++) {
							allList.get(i).setChecked(false);
							adapter.notifyDataSetChanged();
						}

					}
				}

			}
		});

	}

	/**
	 * Counts the checked beans and ticks the box only when all are checked. Example: 3 built-in
	 * rows all checked gives ticked, and 1 unchecked gives cleared.
	 */
	protected void selectAll() {
		ArrayList<SubjectBean> list = new ArrayList<SubjectBean>();
		for (int i = 0; i < allList.size(); i++) {
			if (allList.get(i).isChecked()) {
				list.add(allList.get(i));
			} else {
				for (int j = 0; j < list.size(); j++) {
					if (allList.get(i) == list.get(j)) {
						list.remove(i);
					}
				}
			}
		}

		if (list.size() == allList.size()) {
			selectAll.setChecked(true);
		} else {
			selectAll.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// Flags are read at save time, so box and click changes both count.
			for (int i = 0; i <allList.size(); i++) {
				if(allList.get(i).isChecked()){
					selectList.add(allList.get(i));
				}
			}
			Intent data = new Intent();
			// Passed as a Serializable extra, so SubjectBean must serialize.
			data.putExtra("subjects", selectList);
			// Returns code 10 rather than RESULT_OK, so the caller must check for 10.
			setResult(10,data);
			finish();
			break;
		case R.id.go_back:
			// Back skips setResult, so the caller receives the default canceled result.
			finish();
			break;
		default:
			break;
		}
	}

}
