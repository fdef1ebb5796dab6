/*
 * Shows the user's department tree as one flat checklist and returns the ticked departments to the
 * caller. onCreate binds the views and adapter before it requests the department list. getResponse
 * flattens the nested levels of that list into allList, and the adapter, row clicks, the
 * select-all box and the save button all read and change that one list. Row clicks and the
 * select-all box flip each bean's checked flag, and selectAll() keeps the box in step with those
 * flags. Save gathers the checked beans into an Intent under "departments" with result code 20,
 * then finishes.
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
import com.welnovo.cw.adapter.ContactSelectDepartmentAdapter;
import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AdminRequestHelper;
import com.welnovo.cw.response.DepartmentResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class ContactSelectDepartmentActivity extends BaseActivity implements
		View.OnClickListener {

	private Button goBack, btnSave;
	private TextView title;
	private ListView listItem;
	private RelativeLayout bottomView;
	/**
	 * Top-level departments exactly as the response returned them, before flattening.
	 */
	private ArrayList<DepartmentBean> arrayList = new ArrayList<DepartmentBean>();
	/**
	 * Every department at every depth, in the order getResponse adds them; row positions index
	 * straight into it, so it must stay the list handed to the adapter.
	 */
	private ArrayList<DepartmentBean> allList = new ArrayList<DepartmentBean>();
	/**
	 * Filled only when Save is pressed, with the beans of allList that are checked.
	 */
	private ArrayList<DepartmentBean> selectList = new ArrayList<DepartmentBean>();

	private ContactSelectDepartmentAdapter adapter;
	private AdminRequestHelper mHelper;
	private Context mContext;
	private String mUserToken;
	private Sharedpreferences mSharedpreferences;
	private CheckBox selectAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_department_item);
		mContext = this;
		initTitle();
		// initView must run first, because the response callback calls adapter.setDatas and the
		// adapter is created in initView.
		initView();
		initDatas();
	}

	private void initTitle() {
		goBack = (Button) findViewById(R.id.go_back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.select_department));
		goBack.setOnClickListener(this);
	}

	/**
	 * 加载所有递归数组
	 */
	private void initDatas() {
		showProgressDialog(getString(R.string.loading));
		mHelper = AdminRequestHelper.getInstance();
		mSharedpreferences = new Sharedpreferences();
		mUserToken = mSharedpreferences.getUserToken(mContext);
		mHelper.getDepartmentList(mUserToken, null, false,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] header,
							String result) {
						dismissProgressDialog();

						DepartmentResponse response = JsonUtils.fromJson(
								result, DepartmentResponse.class);
						// On a non-success response the list stays empty and the raw body is only
						// printed.
						if (response.isSuccess()) {
							arrayList = response.getDatas();
							// Flattens the tree into allList before the adapter gets it, so list
							// rows and allList positions match.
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
						// On failure the throwable's message is shown as a toast, and the list
						// stays empty.
						Toast.makeText(mContext, throwable.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Adds the whole given level to allList, then recurses into each item's non-empty children, so
	 * siblings come before any of their descendants. Example: top [A, B], where A holds [A1], A1
	 * holds [A2] and B holds [B1], gives A, B, A1, A2, B1.
	 */
	protected void getResponse(ArrayList<DepartmentBean> arrayList) {
		allList.addAll(arrayList);
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).getDepartments() != null
					&& arrayList.get(i).getDepartments().size() != 0) {
				getResponse(arrayList.get(i).getDepartments());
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
		adapter = new ContactSelectDepartmentAdapter(mContext);
		listItem.setAdapter(adapter);
		listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as an index into allList; this works because the
				// adapter shows allList in the same order.
				if (allList.get(position).isChecked()) {
					allList.get(position).setChecked(false);
					adapter.notifyDataSetChanged();
				} else {
					allList.get(position).setChecked(true);
					adapter.notifyDataSetChanged();
				}

				// Re-syncs the select-all box after every single toggle.
				selectAll();
			}
		});

		selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Acts only while the user is pressing the box. selectAll() sets the box from code
				// without a press, so this guard stops that sync from ticking or clearing every
				// row.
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
	 * Collects the checked beans and ticks the box only when their count equals the size of
	 * allList. Example: 3 rows with 3 checked ticks it, and 3 rows with 2 checked clears it.
	 */
	protected void selectAll() {
		ArrayList<DepartmentBean> list = new ArrayList<DepartmentBean>();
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
			// Flags are read at save time, so rows set through the box and rows set by clicks both
			// count.
			for (int i = 0; i <allList.size(); i++) {
				if(allList.get(i).isChecked()){
					selectList.add(allList.get(i));
				}
			}
			Intent data = new Intent();
			// An ArrayList matches putExtra's Serializable overload, so the beans must serialize
			// for the extra to pass.
			data.putExtra("departments", selectList);
			// Returns code 20 rather than RESULT_OK, so the caller has to check for 20.
			setResult(20,data);
			finish();
			break;
		case R.id.go_back:
			// Back finishes without setResult, so the caller gets the default canceled result.
			finish();
			break;
		default:
			break;
		}
	}

}
