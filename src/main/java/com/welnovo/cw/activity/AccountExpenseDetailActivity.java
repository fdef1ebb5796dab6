/*
 * Shows one expense or loan bill for approval, lets the approver edit its accounting line items,
 * and sends either an approval with the edited lines or a rejection with the remark. On creation
 * it reads the intent, builds the views and list adapter, and then loads the bill. The load
 * callback fills mBillBean and businessItems and calls setView. Row edits come back through the
 * adapter callbacks and the popup menus, or through onActivityResult, and all of them write into
 * the same businessItems list that the adapter shows. Amounts are kept in cents while editing and
 * divided back by 100 when the approval is built.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.AccountExpenseAdapter;
import com.welnovo.cw.adapter.AccountExpenseAdapter.CollectionDirectionCallBack;
import com.welnovo.cw.adapter.AccountExpenseAdapter.IconCallBack;
import com.welnovo.cw.adapter.BillDetailTopViewAdapter;
import com.welnovo.cw.adapter.PhotoGridViewAdapter;
import com.welnovo.cw.bean.AllListItem;
import com.welnovo.cw.bean.AllListItem.AccountingBusinessItems;
import com.welnovo.cw.bean.AllListItem.MainAccountItem;
import com.welnovo.cw.bean.BillBean;
import com.welnovo.cw.bean.BillProcessBean;
import com.welnovo.cw.bean.CollectionBean;
import com.welnovo.cw.bean.SubjectBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.request.ApplicationFormDataRequest;
import com.welnovo.cw.request.ApplicationFormDataRequest.AccountItemByAccountItem;
import com.welnovo.cw.request.ApplicationFormDataRequest.AccountingBusiness;
import com.welnovo.cw.request.ApplicationFormDataRequest.ApplicationFormItems;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.BillDetailResponse;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.BanRollGridView;
import com.welnovo.cw.view.BanRollListView;
import com.welnovo.cw.view.HorizontalListView;
import com.welnovo.cw.view.OperateCollectionDirectionPopupWindow;
import com.welnovo.cw.view.OperateJournalPopupWindow;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity is its own click listener for the title, summary, reject and agree buttons, so
 * onClick tells them apart by view id.
 */
public class AccountExpenseDetailActivity extends BaseActivity implements
		OnClickListener{

	/**
	 * Overlay made visible while either popup menu is open and hidden again by each popup's
	 * dismiss listener.
	 */
	private RelativeLayout mLayer;
	private Button go_back,btn_reject,btn_agree;
	private TextView title,tv_number, expensePeople, tv_date, summarySpc;
	private BanRollListView subjectList;
	private LinearLayout ll_photos,view_bottom,view_remark;
	private TextView tv_department, tv_project, tv_reason, remarks, tv_photo_count;
	private HorizontalListView hListView;
	private BillDetailTopViewAdapter topAdapter;
	private PhotoGridViewAdapter photoAdapter;
	private BillDetailResponse billResponse;
	private BanRollGridView gridview_photos;
	private AccountExpenseAdapter adapter;

	private ScrollView ll_view;
	private StaffRequestHelper mHelper;
	private OperateJournalPopupWindow mJournalMenuWindow;
	private OperateCollectionDirectionPopupWindow mCollectionDirectionMenuWindow;
	/**
	 * Id of the approval step from the intent extra "id". It is sent as is with an approval and
	 * parsed with Integer.parseInt for a rejection, so a non-numeric id throws there.
	 */
	private String id;
	private Context mContext;
	private String token;
	/**
	 * First holds the intent extra "bill_id" used to request the bill; after loading it can be
	 * overwritten with the matching approval process id.
	 */
	private String mBillID;
	/**
	 * Starts as an empty bean and is replaced by the response data; its status is passed to the
	 * adapter on every data refresh.
	 */
	private BillBean mBillBean = new BillBean();
	private Sharedpreferences mSharedpreferences;
	/**
	 * Intent extra "type", defaulting to -1; 0 and 1 choose the title and whether photos are
	 * shown, and the value is also sent with an approval.
	 */
	private int mType;
	private EditText edt_leader_remark;
	private TextView btn_common_remarks;
	/**
	 * Id of the accounting business (summary) that is sent with an approval; it is set from the
	 * loaded bill and replaced when a new summary is picked.
	 */
	private String summaryId;
	/**
	 * After loading, this is the same list object as mBillBean's application form items, so rows
	 * added or removed here are the rows that agree sends.
	 */
	private ArrayList<AccountingBusinessItems> businessItems = new ArrayList<AccountingBusinessItems>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_expense);
		// Both extras are read before initTitle, because the title text depends on mType.
		id = getIntent().getStringExtra("id");
		mType = getIntent().getIntExtra("type", -1);
		mContext = this;
		// 初始化界面
		initTitle();
		// Views and the adapter must exist before initData, since the load callback calls
		// adapter.setDatas and setView.
		initView();
		
		// 初始化数据
		initData();
	}

	/**
	 * Loads the bill with the stored user token and fills the screen in the response callback; the
	 * progress dialog shown first is dismissed in both the success and the failure callback.
	 */
	private void initData() {
		showProgressDialog(getString(R.string.loading));
		mSharedpreferences = new Sharedpreferences();
		mHelper = StaffRequestHelper.getInstance();
		token = mSharedpreferences.getUserToken(mContext);
		mBillID = getIntent().getStringExtra("bill_id");
		mHelper = StaffRequestHelper.getInstance();
		//获取原始单据信息
		mHelper.getBillDetailInfo(token, mBillID,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] header,
							String response) {
						dismissProgressDialog();
						billResponse = JsonUtils.fromJson(response,
								BillDetailResponse.class);
						// A response that is not a success only shows its message, and the screen
						// stays empty.
						if (billResponse.isSuccess()) {
							mBillBean=billResponse.getDatas();
							
							if (null != mBillBean) {
								// A bill with no accounting business leaves summaryId null, and
								// that null id is then sent with an approval.
								summaryId = mBillBean.getAccountingBusiness() == null ? null : mBillBean.getAccountingBusiness().getId();
								
								List<BillProcessBean> lists=mBillBean.getApprovalProcesses();
								
								businessItems=mBillBean.getApplicationFormItems();
								// Example: a stored money of "123.45" becomes "12345" and "1.5"
								// becomes "150"; a null or empty list is skipped.
								if (businessItems!=null&&!(businessItems.size()==0)) {	
									for (int i = 0; i < businessItems.size(); i++) {
										// Each line item's own money is converted to the editor's
										// cents, so after loading, each row shows its own amount.
										businessItems.get(i).setMoney(new BigDecimal(businessItems.get(i).getMoney()).movePointRight(2).toString());
									}
								}
								// The adapter receives the same list that is held in businessItems
								// and mBillBean, so later edits show after notifyDataSetChanged.
								adapter.setDatas(businessItems,mBillBean.getStatus());
								// Looks for the approval process whose id equals the intent id;
								// with no match, mBillID keeps the bill id. A null process list
								// throws here.
								for (int i = 0; i < lists.size(); i++) {
									if (lists.get(i).getId().equals(id)) {
										mBillID=lists.get(i).getId();
										break;
									}
								}
								// Runs only after the bill bean is non-null, because setView reads
								// billResponse.getDatas() throughout.
								setView();
							}
						} else {
							Toast.makeText(mContext,
									billResponse.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] header,
							String response, Throwable message) {
						dismissProgressDialog();
						Toast.makeText(mContext, message.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Copies the loaded bill into the views. Code, user name, date and summary name are set only
	 * when non-empty, while department, project and remark are set even when null. The create time
	 * is parsed with Long.parseLong, so a non-numeric value throws.
	 */
	protected void setView() {
		// 设置单据编号
		if (billResponse.getDatas().getCode() != null
				&& !"".equals(billResponse.getDatas().getCode()))
			tv_number.setText(billResponse.getDatas().getCode());
		// 设置报销人
		if (billResponse.getDatas().getUserName() != null
				&& !"".equals(billResponse.getDatas().getUserName()))
			expensePeople.setText(billResponse.getDatas().getUserName());
		// 设置日期
		if (billResponse.getDatas().getCreateTime() != null
				&& !"".equals(billResponse.getDatas().getCreateTime()))
			tv_date.setText(DateUtil.TimeToDate(Long.parseLong(billResponse
					.getDatas().getCreateTime())));
		// 设置摘要
		if (billResponse.getDatas().getAccountingBusiness() != null && billResponse.getDatas().getAccountingBusiness().getName()!=null
				&& !"".equals(billResponse.getDatas().getAccountingBusiness().getName()))
			summarySpc.setText(billResponse.getDatas().getAccountingBusiness()
					.getName());
		// 设置审批流程
		topAdapter = new BillDetailTopViewAdapter(mContext, mBillBean.getApprovalProcesses());
		// The horizontal list shows the bill's approval processes in the order they are returned.
		hListView.setAdapter(topAdapter);
		// 设置部门
		tv_department.setText(billResponse.getDatas().getDepartmentName());
		// 设置项目
		tv_project.setText(billResponse.getDatas().getProjectName());
		// 设置事由
		if (billResponse.getDatas().getParticularsMatter() != null)
			tv_reason.setText(billResponse.getDatas().getParticularsMatter().getName());
		// 设置备注
		remarks.setText(billResponse.getDatas().getRemark());
		// 设置照片
		if (billResponse.getDatas().getApplicationFormPhotos() != null
				&& !(billResponse.getDatas().getApplicationFormPhotos().size()==0)) {
		// The photo count is the number of photos, for example 3 photos show "3", and an empty or
		// null list shows "0" with no grid adapter set.
		tv_photo_count.setText(billResponse.getDatas().getApplicationFormPhotos()
				.size()+"");
		photoAdapter = new PhotoGridViewAdapter(mContext, billResponse
					.getDatas().getApplicationFormPhotos());
		gridview_photos.setAdapter(photoAdapter);
		}else {
			tv_photo_count.setText("0");
		}
		//判断流程状态
		if (billResponse.getDatas().getStatus()==1) {
			// The reject and agree bar is visible only for status 1; every other status hides it.
			view_bottom.setVisibility(View.VISIBLE);
		}else {
			view_bottom.setVisibility(View.GONE);
		}
	}

	/**
	 * The back button is always shown; the title is set only for types 0 and 1, and the layout's
	 * default title stays for any other type.
	 */
	private void initTitle() {
		go_back = (Button) findViewById(R.id.go_back);
		title = (TextView) findViewById(R.id.title);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(this);
		if (mType == 0) {
			title.setText(getString(R.string.reimbursement_page));
		} else if (mType == 1) {
			title.setText(getString(R.string.loan_page));
		}
	}

	/**
	 * Binds every view, registers this activity as click listener, and builds the line-item
	 * adapter with two callbacks: one for the add or delete row menu and one for the collection
	 * direction menu.
	 */
	private void initView() {
		tv_number = (TextView) findViewById(R.id.tv_number);
		expensePeople = (TextView) findViewById(R.id.expensePeople);
		tv_date = (TextView) findViewById(R.id.tv_date);
		summarySpc = (TextView) findViewById(R.id.summarySpc);
		subjectList = (BanRollListView) findViewById(R.id.subjectList);
		tv_department = (TextView) findViewById(R.id.tv_department);
		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		remarks = (TextView) findViewById(R.id.remarks);
		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		ll_view = (ScrollView) findViewById(R.id.ll_view);
		ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
		gridview_photos = (BanRollGridView) findViewById(R.id.gridview_photos);
		tv_photo_count = (TextView) findViewById(R.id.tv_photo_count);
		view_bottom=(LinearLayout)findViewById(R.id.view_bottom);
		view_remark=(LinearLayout)findViewById(R.id.view_remark);
		btn_reject=(Button)findViewById(R.id.btn_reject);
		btn_agree=(Button)findViewById(R.id.btn_agree);
		edt_leader_remark=(EditText)findViewById(R.id.edt_leader_remark);
		btn_common_remarks=(TextView)findViewById(R.id.btn_common_remarks);
		mLayer = (RelativeLayout) findViewById(R.id.accountvoucher_layer);
		btn_reject.setOnClickListener(this);
		btn_agree.setOnClickListener(this);
		// The leader remark area is always shown, although its buttons are inside view_bottom,
		// which setView shows only for status 1.
		view_remark.setVisibility(View.VISIBLE);
		summarySpc.setOnClickListener(this);
		btn_common_remarks.setOnClickListener(this);
		// The icon callback opens a menu for the tapped row; position is that row's index in
		// businessItems, and direction is passed both to the menu and to any new row.
		adapter = new AccountExpenseAdapter(mContext, new IconCallBack() {
			@Override	
			public void operationItem(View v,int position,int direction) {
				mJournalMenuWindow = new OperateJournalPopupWindow(
						AccountExpenseDetailActivity.this, direction,new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								mJournalMenuWindow.dismiss();
								switch (arg0.getId()) {
								case R.id.av_bottom_journal_menu_add:
									// A new row starts with empty ids for the row and both account
									// levels, no collection item, the increase flag "0" and money
									// "0", so it sends 0 when agreed unchanged.
									AllListItem item=new AllListItem();
									AccountingBusinessItems addBean=item.new AccountingBusinessItems();
									addBean.setId("");
									MainAccountItem accountItemByMainAccountItem=item.new MainAccountItem();
									accountItemByMainAccountItem.setId("");
									accountItemByMainAccountItem.setName("");
									accountItemByMainAccountItem.setCode("");
									MainAccountItem accountItemByDetailAccountItem=item.new MainAccountItem();
									accountItemByDetailAccountItem.setId("");
									accountItemByDetailAccountItem.setName("");
									accountItemByDetailAccountItem.setCode("");
									addBean.setAccountItemByMainAccountItem(accountItemByMainAccountItem);
									addBean.setAccountItemByDetailAccountItem(accountItemByDetailAccountItem);
									addBean.setDirection(direction+"");
									addBean.setCollectionItem("");
									addBean.setAugmentOrReduce("0");
									addBean.setMoney("0");
									// The blank row is inserted just below the tapped one; for
									// example, tapping row 2 of 4 puts the new row at index 3.
									businessItems.add((position+1), addBean);
									adapter.notifyDataSetChanged();
									break;
								case R.id.av_bottom_journal_menu_del:
									// Deleting is allowed only while two or more rows exist, so
									// the list never becomes empty through this menu.
									if (businessItems.size()>=2) {
										businessItems.remove(position);
										adapter.notifyDataSetChanged();
									}
									break;
								}
							}
						});
				// The overlay is shown before the popup and hidden by the dismiss listener set
				// just after; the popup is anchored to the tapped view's parent.
				mLayer.setVisibility(View.VISIBLE);
				mJournalMenuWindow.showAtLocation(((View) v.getParent()),
						Gravity.BOTTOM, 0, 0);
				mJournalMenuWindow.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
						mLayer.setVisibility(View.GONE);
					}
				});
			
				
			}
		}, new CollectionDirectionCallBack() {
			
			@Override
			public void operationCollectionDirection(View v, int position) {
				showCollectionDirectionPop(v, position);
			}
		},false);
		subjectList.setAdapter(adapter);
		// Photos are shown for reimbursements (type 0) and hidden for loans (type 1); other types
		// keep the layout's visibility.
		if (mType == 0) {
			ll_photos.setVisibility(View.VISIBLE);
		} else if (mType == 1) {
			ll_photos.setVisibility(View.GONE);
		}
		
		// 单击预览照片
		gridview_photos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (billResponse
						.getDatas().getApplicationFormPhotos() != null &&  !(billResponse
								.getDatas().getApplicationFormPhotos().size()==0)) {
					// Builds the URL array from all bill photos in list order, so the tapped grid
					// position indexes the same photo in the preview.
					String[] urls = new String[billResponse
							.getDatas().getApplicationFormPhotos()
							.size()];
					for (int i = 0; i < billResponse
							.getDatas().getApplicationFormPhotos()
							.size(); i++) {
						urls[i] = billResponse
								.getDatas().getApplicationFormPhotos()
								.get(i).getUrl();
					}
					Intent intent = new Intent(mContext,
							HomePicPreviewActivity.class);
					intent.putExtra("urls", urls);
					// The preview reads the URLs from "urls" and the starting photo from "p".
					intent.putExtra("p", position);
					startActivity(intent);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Handles the summary picker, reject, agree and back buttons.
		switch (v.getId()) {
		case R.id.summarySpc:
			Intent intent = new Intent(mContext, AccountSelectSummaryActivity.class);
			// Request code 500 is handled in onActivityResult, where the chosen summary replaces
			// the line items.
			startActivityForResult(intent, 500);
			break;
		case R.id.btn_reject:
			// A reject sends only the remark text, which may be empty, without the line items.
			String remark=edt_leader_remark.getText().toString();
			approveSubmit(remark);
			break;
		case R.id.btn_agree:
			// Builds the approval request from mBillBean's items, which after loading or a summary
			// change is the businessItems list being edited.
			ApplicationFormDataRequest request=new ApplicationFormDataRequest();
			AccountingBusiness business=request.new AccountingBusiness();
			business.setId(summaryId);
			request.setAccountingBusiness(business);
			ArrayList <ApplicationFormItems> applicationFormItems=new ArrayList<ApplicationFormDataRequest.ApplicationFormItems>();
			for (int i = 0; i < mBillBean.getApplicationFormItems().size(); i++) {
				ApplicationFormItems items=request.new ApplicationFormItems();
				AccountItemByAccountItem mainItem=request.new AccountItemByAccountItem();
				AccountItemByAccountItem detailItem=request.new AccountItemByAccountItem();
				// An account level is sent only when it exists with a non-null id; otherwise that
				// level is left unset on the request item.
				if (mBillBean.getApplicationFormItems().get(i).getAccountItemByDetailAccountItem()!=null&&mBillBean.getApplicationFormItems().get(i).getAccountItemByDetailAccountItem().getId()!=null) {
					detailItem.setId(mBillBean.getApplicationFormItems().get(i).getAccountItemByDetailAccountItem().getId());

					items.setAccountItemByDetailAccountItem(detailItem);
				}
				if (mBillBean.getApplicationFormItems().get(i).getAccountItemByMainAccountItem()!=null&&mBillBean.getApplicationFormItems().get(i).getAccountItemByMainAccountItem().getId()!=null) {
					mainItem.setId(mBillBean.getApplicationFormItems().get(i).getAccountItemByMainAccountItem().getId());
					items.setAccountItemByMainAccountItem(mainItem);
				}
				items.setDirection(mBillBean.getApplicationFormItems().get(i).getDirection());
				BigDecimal bigDecimal=new BigDecimal(mBillBean.getApplicationFormItems().get(i).getMoney()); 
				// Converts the editor's cents back to the stored unit; "12345" becomes "123.45",
				// and division by 100 always ends, so the exact divide cannot throw. A non-numeric
				// money string throws in the BigDecimal constructor.
				items.setMoney(bigDecimal.divide(new BigDecimal("100")).toString());
				items.setCollectionItem(mBillBean.getApplicationFormItems().get(i).getCollectionItem());
				// The increase flag is stored as a string and must parse as an int; rows from the
				// menus use "0" or "1".
				items.setAugmentOrReduce(Integer.parseInt(mBillBean.getApplicationFormItems().get(i).getAugmentOrReduce()));
				applicationFormItems.add(items);
			}
			request.setApplicationFormItems(applicationFormItems);
			String contant=JsonUtils.toJson(request, ApplicationFormDataRequest.class);
			// Agree sends type 2 and reject sends type 3, each with the leader remark EditText.
			mHelper.approvalSubmit(token, id, mType, 2, edt_leader_remark.getText().toString(), contant, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					BaseStringResponse response = JsonUtils.fromJson(arg2, BaseStringResponse.class);
					if (response.isSuccess()) {
						Toast.makeText(mContext, getString(R.string.submit_approve) + getString(R.string.success), Toast.LENGTH_SHORT).show();
						// Only a successful response sets the result and closes the screen; a
						// failed one keeps the screen so the approver can retry.
						setActivityResult();
						finish();
					}else {
						Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					Toast.makeText(mContext, getString(R.string.submit_approve) + getString(R.string.failed), Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case R.id.go_back:
			finish();
			break;
		}
	}

	/**
	 * Applies results from the account picker (10), the summary picker (500) and the collection
	 * picker; a null data intent changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			if (data != null) {
				//判断显示主科目还是细目
				if (adapter.subL==1) {
					// For the main account level the picked id, name, codes and sub-items are
					// written into the row at adapter.position, which must already have a main
					// account object.
					businessItems.get(adapter.position).getAccountItemByMainAccountItem().setId(data.getStringExtra("accId"));
					businessItems.get(adapter.position).getAccountItemByMainAccountItem().setName(data.getStringExtra("name"));
					businessItems.get(adapter.position).getAccountItemByMainAccountItem().setCode(data.getStringExtra("code"));
					businessItems.get(adapter.position).getAccountItemByMainAccountItem().setOldCode(data.getStringExtra("oldCode"));
					businessItems.get(adapter.position).getAccountItemByMainAccountItem().setAccountItems((ArrayList) data.getSerializableExtra("items"));
				}else if (adapter.subL==2) {
					// Only the first chosen detail subject is used, so an empty list throws here.
					List<SubjectBean> chooseDetailSubs=(List<SubjectBean>) data.getSerializableExtra("detailSubjects");
					// A row that has no detail account object gets a new one, and one that does is
					// updated in place.
					if (businessItems.get(adapter.position).getAccountItemByDetailAccountItem()!=null) {
						businessItems.get(adapter.position).getAccountItemByDetailAccountItem().setId(chooseDetailSubs.get(0).getId());
						businessItems.get(adapter.position).getAccountItemByDetailAccountItem().setName(chooseDetailSubs.get(0).getName());
						businessItems.get(adapter.position).getAccountItemByDetailAccountItem().setCode(chooseDetailSubs.get(0).getCode());
						businessItems.get(adapter.position).getAccountItemByDetailAccountItem().setOldCode(chooseDetailSubs.get(0).getOldCode());
						businessItems.get(adapter.position).getAccountItemByDetailAccountItem().setStatus(chooseDetailSubs.get(0).getStatus()+"");
					}else {
						AllListItem allListItem=new AllListItem();
						MainAccountItem detailItem=allListItem.new MainAccountItem();
						detailItem.setId(chooseDetailSubs.get(0).getId());
						detailItem.setName(chooseDetailSubs.get(0).getName());
						detailItem.setCode(chooseDetailSubs.get(0).getCode());
						detailItem.setOldCode(chooseDetailSubs.get(0).getOldCode());
						detailItem.setStatus(chooseDetailSubs.get(0).getStatus()+"");
						businessItems.get(adapter.position).setAccountItemByDetailAccountItem(detailItem);
					}
				}
				// Refreshes the adapter with the edited list and the bill status so the changed
				// row shows its new values.
				adapter.setDatas(businessItems,mBillBean.getStatus());
			}
			break;
		case 500:
			if (data!=null) {
				AllListItem item=(AllListItem) data.getSerializableExtra("allListItem");
				// The chosen summary's id is what the next approval sends as its accounting
				// business.
				summaryId=item.getId();
				summarySpc.setText(item.getName());
				// Replaces the working list with the chosen summary's items, discarding the rows
				// that were loaded (the bill's lines too, which agree sends); each is of the bill's
				// total money, as on loading.
				businessItems=item.getAccountingBusinessItems();
				// Storing the new list in mBillBean keeps it the same object that agree reads, so
				// the new summary's rows are the ones sent.
				mBillBean.setApplicationFormItems(businessItems);
				for (int i = 0; i < businessItems.size(); i++) {
					// Unlike loading, every new row gets the bill's total money in cents; for
					// example a bill of "80" gives each of three rows "8000".
					businessItems.get(i).setMoney(new BigDecimal(mBillBean.getMoney()).movePointRight(2).toString());
				}
				adapter.setDatas(item.getAccountingBusinessItems(),mBillBean.getStatus());
			}
			break;
		// The chosen collection's name and id go to the row at adapter.position, which also
		// enables the direction menu for that row.
		case ChooseCollectionActivity.COLLECTION_CODE:
			if (data!=null) {
				CollectionBean bean=(CollectionBean) data.getSerializableExtra("Collections");
				businessItems.get(adapter.position).setColectionName(bean.getName());
				businessItems.get(adapter.position).setCollectionItem(bean.getId());
				adapter.setDatas(businessItems,mBillBean.getStatus());
			}
			break;

		default:
			break;
		}
		// The base class still receives every result after the cases above have handled theirs.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Sends a rejection as type 3 with the remark; on success it shows a toast, sets the activity
	 * result and closes, and otherwise it shows the server message or a failure toast.
	 */
	private void approveSubmit(String content) {
		showProgressDialog(getString(R.string.loading));
		// The approval id is parsed as an int for this call, so a non-numeric id throws before any
		// request is sent.
		mHelper.approveSubmit(token, Integer.parseInt(id), 3, content,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] header,
							String result) {
						BaseStringResponse response = JsonUtils.fromJson(result,
								BaseStringResponse.class);
						dismissProgressDialog();
						if (response.isSuccess()) {
							Toast.makeText(mContext, getString(R.string.success),
									Toast.LENGTH_SHORT).show();
							setActivityResult();
							finish();
						} else {
							Toast.makeText(mContext, response.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] header,
							String result, Throwable message) {
						dismissProgressDialog();
						Toast.makeText(mContext, getString(R.string.response_field),
								Toast.LENGTH_SHORT).show();
					}
				});

	}
	float x1 =0 ;
    float x2 =0;
    float y1 = 0;
    float y2=0;

	/**
	 * Opens the increase or counteract menu for a row, which needs a cash collection chosen first;
	 * without one it shows a toast and returns.
	 */
	public void showCollectionDirectionPop(View v,final int position) {
		if (TextUtils.isEmpty(businessItems.get(position).getCollectionItem())) {
			Toast.makeText(getApplicationContext(), "请先选择现金归集", Toast.LENGTH_SHORT).show();
			return;
		}
		mCollectionDirectionMenuWindow = new OperateCollectionDirectionPopupWindow(
				AccountExpenseDetailActivity.this, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mCollectionDirectionMenuWindow.dismiss();
						switch (arg0.getId()) {
						case R.id.av_bottom_collection_direction_menu_increase:
							// "0" marks the row as an increase and "1" as a counteract; agree
							// later sends this flag parsed as an int.
							businessItems.get(position).setAugmentOrReduce("0");
							break;
						case R.id.av_bottom_collection_direction_menu_counteract:
							businessItems.get(position).setAugmentOrReduce("1");
							break;
						}
						// The list is refreshed after every menu click, including clicks that
						// match neither option.
						adapter.notifyDataSetChanged();
					}
				});
		// The overlay stays visible until the popup's dismiss listener hides it.
		mLayer.setVisibility(View.VISIBLE);
		mCollectionDirectionMenuWindow.showAtLocation(v, Gravity.BOTTOM,
				0, 0);
		mCollectionDirectionMenuWindow
				.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss() {
						mLayer.setVisibility(View.GONE);
					}
				});
		


	}
}
