/*
 * Shows the department tree as a flat, indented list and lets the user add, rename, delete and
 * re-parent departments through server calls. onCreateView sets up the views, then initDatas
 * builds the adapter over the shared mDatas list and starts loadDepartments, whose response
 * splitDatas flattens depth-first into mDatas. Tapping an item opens the member screen and the
 * adapter's button opens the hierarchy screen, both with request code 1001, and a result asking
 * for refresh reloads the list. A long press stores the row in mCurrDept, which the bottom menu's
 * edit and delete actions then act on. isEdit and isDel choose which success toast the next reload
 * shows and are cleared when that reload ends.
 */
package com.welnovo.cw.fragmnet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.CommonWebViewActivity;
import com.welnovo.cw.activity.DeptMemberActivity;
import com.welnovo.cw.activity.SetHierarchyActivity;
import com.welnovo.cw.adapter.OrganizationAdapter;
import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AdminRequestHelper;
import com.welnovo.cw.net.BaseRequestHelper;
import com.welnovo.cw.response.DepartmentMemberResponse;
import com.welnovo.cw.response.DepartmentResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// 组织架构页
public class OrganizationFragment extends BaseFragment implements
		View.OnClickListener {

	private Context mContext;
	private Activity mActivity;
	private AdminRequestHelper mHelper;
	private Sharedpreferences mSharedpreferences;

	private ListView mListView;
	/**
	 * Flattened department list in display order; the adapter is built over this same instance and
	 * splitDatas refills it in place, so it is cleared rather than replaced.
	 */
	private List<DepartmentBean> mDatas;
	private OrganizationAdapter mOrganizationAdapter;
	private TextView mTvPreview;
	private TextView mTvAdd;
	/**
	 * Set before a save so that the reload after it shows the save-success toast; loadDepartments
	 * clears it on both success and failure.
	 */
	private boolean isEdit;
	/**
	 * Set by deleteDepartment so that the following reload shows the delete-success toast; cleared
	 * when that reload ends or when no reload follows.
	 */
	private boolean isDel;
	/**
	 * Department picked by long press; null makes the edit dialog start empty and makes
	 * saveOrUpdateDepartment send an empty id, which creates a new department.
	 */
	private DepartmentBean mCurrDept;
	/**
	 * Dimming layer in the host activity's layout, shown while the bottom menu is open.
	 */
	private RelativeLayout mRlLayer;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_organization, container,
				false);
		// Both fields hold the same host activity; the null checks below keep existing helpers
		// when the view is created again.
		mContext = mActivity = getActivity();
		if (mHelper == null) {
			mHelper = AdminRequestHelper.getInstance();
		}
		if (mSharedpreferences == null) {
			mSharedpreferences = new Sharedpreferences();
		}
		// 初始化控件
		initViews(view);
		// Must follow initViews, because it sets the adapter on mListView and starts the first
		// load.
		initDatas();
		initEvents();
		return view;
	}

	private void initViews(View view) {
		// Looked up on the activity rather than the inflated view, because the layer belongs to
		// the activity layout.
		mRlLayer=(RelativeLayout) mActivity.findViewById(R.id.main_layer);
		mListView = (ListView) view.findViewById(R.id.organization_lv);
		mTvPreview = (TextView) view.findViewById(R.id.organization_btn_preview);
		mTvAdd = (TextView) view.findViewById(R.id.organization_btn_add);
	}

	private void initDatas() {
		mDatas = new ArrayList<DepartmentBean>();
		// The adapter's per-row button hands its row index to setHierarchy.
		mOrganizationAdapter = new OrganizationAdapter(mActivity, mDatas,
				new OrganizationAdapter.ClickCallBack() {

					@Override
					public void onButtonClick(int position) {
						setHierarchy(position);
					}
				});
		mListView.setAdapter(mOrganizationAdapter);

		// This dialog is closed by loadDepartments' callbacks on both success and failure.
		showProgressDialog(mContext.getResources().getString(R.string.loading));
		loadDepartments();
	}

	private void initEvents() {
		mTvPreview.setOnClickListener(this);
		mTvAdd.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, DeptMemberActivity.class);
				intent.putExtra("currDept", mDatas.get(position));
				// Request code 1001 is what onActivityResult checks before deciding to reload.
				startActivityForResult(intent, 1001);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCurrDept = mDatas.get(position);
				showBottomMenu();
				// Returning true consumes the long press so that no item click fires as well.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.organization_btn_preview:
			Intent intent = new Intent(mContext, CommonWebViewActivity.class);
			// The preview page gets the user token as a query parameter.
			intent.putExtra("url", BaseRequestHelper.ORG_PREVIEW_URL + "?token="+mSharedpreferences.getUserToken(mContext));
			startActivity(intent);
			break;
		case R.id.organization_btn_add:
			// Clearing mCurrDept makes the dialog and the save call create a new department
			// instead of renaming one.
			isEdit = true;
			mCurrDept = null;
			showEditDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when request and result codes are both 1001; a missing "mIsRefresh" extra
		// defaults to true, so a reload still happens.
		if (requestCode == 1001) {
			if (resultCode == 1001) {
				if (data != null) {
					boolean isRefresh = data.getBooleanExtra("mIsRefresh", true);
					if (isRefresh) {
						showProgressDialog(mContext.getResources().getString(
								R.string.loading));
						loadDepartments();
					}
				}
			}
		}
	}

	/**
	 * Reuses the photo menu layout: its first entry becomes edit, its second delete and its third
	 * cancel.
	 */
	private void showBottomMenu() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater.inflate(
				R.layout.av_bottom_photo_menu, null, false);

		final PopupWindow pw = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final TextView tvEdit = (TextView) contentView
				.findViewById(R.id.av_bottom_photo_menu_camera);
		final TextView tvDel = (TextView) contentView
				.findViewById(R.id.av_bottom_photo_menu_gallery);
		final TextView tvCancel = (TextView) contentView
				.findViewById(R.id.av_bottom_photo_menu_cancel);

		tvEdit.setText(mContext.getResources().getString(R.string.edit));
		tvDel.setText(mContext.getResources().getString(R.string.delete));
		tvCancel.setText(mContext.getResources().getString(R.string.cancel));

		tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mCurrDept still holds the long-pressed row, so the dialog opens pre-filled for
				// renaming.
				isEdit = true;
				showEditDialog();
				pw.dismiss();
			}
		});

		tvDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDepartment();
				pw.dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});

		pw.setFocusable(true);
		pw.setTouchable(true);
		// -1 as an ARGB int is opaque white.
		ColorDrawable dw = new ColorDrawable(-1);
		pw.setBackgroundDrawable(dw);
		pw.setOutsideTouchable(true);
		pw.setAnimationStyle(R.style.pop_bottom_menu_anim);
		// On release, a touch above the top of the menu panel closes the popup; for example, with
		// the panel top at 300 px, a release at y = 120 dismisses it. All touches are consumed.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = contentView.findViewById(
						R.id.accountvoucher_bottom_photo_menu_pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pw.dismiss();
					}
				}
				return true;
			}
		});
		// The layer is hidden again in the dismiss listener, so every way of closing the popup
		// also removes the dimming.
		mRlLayer.setVisibility(View.VISIBLE);
		pw.showAtLocation((View) mActivity.findViewById(R.id.organization_ll_parent),
				Gravity.BOTTOM, 0, 0);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mRlLayer.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Reuses the email dialog layout as a single text field; when a department is selected, its
	 * name is filled in with the cursor placed at the end.
	 */
	private void showEditDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
		dialog.setContentView(R.layout.dialog_statement_email);

		final Window window = dialog.getWindow();
		final EditText etContent = (EditText) window
				.findViewById(R.id.edit_email);
		final ImageView ivClear = (ImageView) window
				.findViewById(R.id.clear_text);
		final TextView tvTitle = (TextView) window
				.findViewById(R.id.dialog_title);
		tvTitle.setText(mContext.getResources().getString(
				R.string.please_enter_deptname));
		final TextView tvCancel = (TextView) window.findViewById(R.id.cancel);
		final TextView tvConfirm = (TextView) window.findViewById(R.id.confirm);

		if (mCurrDept != null) {
			etContent.setText(mCurrDept.getName());
			etContent.setSelection(mCurrDept.getName().length());
		}

		ivClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etContent.setText("");
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString();
				// getText().toString() does not return null, so the check that matters is the
				// empty one; a name of only spaces still passes.
				if (content == null || "".equals(content)) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.please_enter_deptname),
							Toast.LENGTH_SHORT).show();
				} else {
					saveOrUpdateDepartment(content);
					// The dialog closes only once a non-empty name has been sent.
					dialog.cancel();
				}
			}
		});
		// Only the cancel and confirm buttons close the dialog; touching outside it does nothing.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Sends the whole flattened list and the chosen index; the cast works because mDatas is an
	 * ArrayList.
	 */
	public void setHierarchy(int position) {
		Intent intent = new Intent(mContext, SetHierarchyActivity.class);
		intent.putExtra("allDept", (Serializable) mDatas);
		intent.putExtra("currDeptIndex", position);
		startActivityForResult(intent, 1001);
	}

	/**
	 * Fetches the department tree for the stored token and rebuilds mDatas from it; the edit,
	 * delete and activity-result paths call it again after changes.
	 */
	private void loadDepartments() {
		String token = mSharedpreferences.getUserToken(mContext);
		mHelper.getDepartmentList(token, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				DepartmentResponse response = JsonUtils
						.fromJson(responseString, DepartmentResponse.class);
				if (response.isSuccess()) {
					// Cleared first because splitDatas only appends.
					mDatas.clear();
					// Top-level departments get level 1 and no parent.
					splitDatas(response.getDatas(), null, 1);
					mOrganizationAdapter.setDatas(mDatas);
					if (isEdit) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.save_success),
								Toast.LENGTH_SHORT).show();
					}
					if (isDel) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.delete_success),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					String message = response.getMessage();
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
							.show();
				}
				dismissProgressDialog();
				// Flags are reset after each reload, so a later plain reload shows no success
				// toast.
				isEdit = false;
				isDel = false;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.load_error),
						Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
				isEdit = false;
				isDel = false;
			}

		});
	}

	/**
	 * Walks the tree in pre-order, setting each node's level and parent and appending it to
	 * mDatas. Example: A with children B and C, and B with child D, gives A(1), B(2, parent A),
	 * D(3, parent B), C(2, parent A).
	 */
	private void splitDatas(List<DepartmentBean> list, DepartmentBean bean,
			int level) {
		if (list == null || list.size() <= 0) {
			return;
		}
		int l = level;
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setLevel(l);
			list.get(i).setParentDept(bean);
			mDatas.add(list.get(i));
			if (list.get(i).getDepartments() != null
					&& list.get(i).getDepartments().size() > 0) {
				splitDatas(list.get(i).getDepartments(), list.get(i), l + 1);
			}
		}
	}

	private void saveOrUpdateDepartment(String deptName) {
		showProgressDialog(mContext.getResources().getString(R.string.saving));
		// The id is empty when creating and the selected id when renaming; the third argument is
		// always an empty string.
		mHelper.saveOrUpdateDepartment(mSharedpreferences.getUserToken(mContext),
				mCurrDept != null ? mCurrDept.getId() : "", "", deptName,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						DepartmentMemberResponse response = JsonUtils
								.fromJson(responseString,
										DepartmentMemberResponse.class);
						if (response.isSuccess()) {
							// The follow-up reload shows the save toast through isEdit; the saving
							// dialog is closed right after the reload starts, and the reload shows
							// no dialog of its own.
							loadDepartments();
						} else {
							Toast.makeText(mContext, response.getMessage() + "",
									Toast.LENGTH_SHORT).show();
						}
						dismissProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dismissProgressDialog();
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.save_error),
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Does nothing when no department is selected, and refuses with a toast when the selection has
	 * child departments.
	 */
	private void deleteDepartment() {
		if (mCurrDept != null) {
			if (mCurrDept.getDepartments() != null
					&& mCurrDept.getDepartments().size() > 0) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.has_child_dept), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Clearing isEdit makes the reload show only the delete toast.
			isEdit = false;
			isDel = true;
			showProgressDialog(mContext.getResources().getString(
					R.string.deleting));
			mHelper.deleteDepartment(mSharedpreferences.getUserToken(mContext),
					mCurrDept.getId(), new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							// Reads the raw JSON rather than a response class; a missing "success"
							// or "message" key throws JSONException, which is logged, and the
							// dialog still closes below.
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								boolean success = jsonObject
										.getBoolean("success");
								if (success) {
									loadDepartments();
								} else {
									String message = jsonObject
											.getString("message");
									Toast.makeText(mContext, message,
											Toast.LENGTH_SHORT).show();
									// No reload follows a refused delete, so the flag is cleared
									// here.
									isDel = false;
								}
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							dismissProgressDialog();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							dismissProgressDialog();
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.delete_error),
									Toast.LENGTH_SHORT).show();
							isDel = false;
						}
					});
		}
	}

	/**
	 * Only "-1" produces a message (the save error string); every other code, listed or not, shows
	 * a toast with empty text.
	 */
	private void showSaveErrMsg(String resultCode) {
		String text = "";
		if ("-1".equals(resultCode)) {
			text = mContext.getResources().getString(R.string.save_error);
		} else if ("1".equals(resultCode)) {
		} else if ("101".equals(resultCode)) {
		} else if ("102".equals(resultCode)) {
		} else if ("103".equals(resultCode)) {
		} else if ("104".equals(resultCode)) {
		}
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

}
