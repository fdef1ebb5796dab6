/*
 * Lets the user tick projects from a project tree that is flattened into one list, then hands the
 * ticked ones back to the caller. onCreate builds the views and adapter, then fetches the project
 * list through the staff request helper. getResponse copies every level of that list into allList,
 * which the adapter displays and every click handler edits through each bean's checked flag. The
 * select-all box and selectAll() keep each other in step. Save packs the checked beans under
 * "projects" with result code 30 and finishes.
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
import com.welnovo.cw.adapter.ContactSelectProjectAdapter;
import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.response.ProjectResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class ContactSelectProjectActivity extends BaseActivity implements
		View.OnClickListener {

	private Button goBack, btnSave;
	private TextView title;
	private ListView listItem;
	private RelativeLayout bottomView;
	/**
	 * Top-level projects from the response, kept as they arrived.
	 */
	private ArrayList<ProjectBean> arrayList = new ArrayList<ProjectBean>();
	/**
	 * Flattened projects from all depths; rows map to it by position, so the adapter must be given
	 * this same list.
	 */
	private ArrayList<ProjectBean> allList = new ArrayList<ProjectBean>();
	/**
	 * Built only on Save, from the checked entries of allList.
	 */
	private ArrayList<ProjectBean> selectList = new ArrayList<ProjectBean>();

	private ContactSelectProjectAdapter adapter;
	private StaffRequestHelper mHelper;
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
		initView();
		// Runs after initView, because the success callback needs the adapter that initView
		// creates.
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
		mHelper = StaffRequestHelper.getInstance();
		mSharedpreferences = new Sharedpreferences();
		mUserToken = mSharedpreferences.getUserToken(mContext);
		mHelper.getProjectList(mUserToken, null, false,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] header,
							String result) {
						dismissProgressDialog();

						ProjectResponse response = JsonUtils.fromJson(result,
								ProjectResponse.class);
						// If the response is not a success, nothing is listed and the body is only
						// printed.
						if (response.isSuccess()) {
							arrayList = response.getDatas();
							// Flattening happens before setDatas, so the adapter shows rows in
							// allList's order.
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
						// A failed request only shows a toast with the throwable's message.
						Toast.makeText(mContext, throwable.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Appends one level to allList, then descends into each project's non-empty sub-list, so a
	 * level's siblings are listed before their children. Example: [P, Q], with P holding [P1] and
	 * Q holding [Q1], gives P, Q, P1, Q1.
	 */
	protected void getResponse(ArrayList<ProjectBean> arrayList) {
		allList.addAll(arrayList);
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).getProjects() != null
					&& arrayList.get(i).getProjects().size() != 0) {
				getResponse(arrayList.get(i).getProjects());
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
		adapter = new ContactSelectProjectAdapter(mContext);
		listItem.setAdapter(adapter);
		listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position doubles as the index into allList, matching the adapter's
				// order.
				if (allList.get(position).isChecked()) {
					allList.get(position).setChecked(false);
					adapter.notifyDataSetChanged();
				} else {
					allList.get(position).setChecked(true);
					adapter.notifyDataSetChanged();
				}

				// Updates the select-all box after each toggle.
				selectAll();
			}
		});

		selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Only a user press counts here; when selectAll() sets the box from code it is not
				// pressed, so no rows change.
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
	 * Ticks the box when every bean is checked and clears it otherwise. Example: 4 rows with 4
	 * checked gives ticked; 4 rows with 3 checked gives cleared.
	 */
	protected void selectAll() {
		ArrayList<ProjectBean> list = new ArrayList<ProjectBean>();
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
			// Reads the flags at save time, whichever way they were set.
			for (int i = 0; i <allList.size(); i++) {
				if(allList.get(i).isChecked()){
					selectList.add(allList.get(i));
				}
			}
			Intent data = new Intent();
			// The list goes in as a Serializable extra, so ProjectBean must serialize.
			data.putExtra("projects", selectList);
			// Uses code 30, not RESULT_OK, so the caller must match on 30.
			setResult(30,data);
			finish();
			break;
		case R.id.go_back:
			// Back returns the default canceled result, because setResult is never called.
			finish();
			break;
		default:
			break;
		}
	}

}
