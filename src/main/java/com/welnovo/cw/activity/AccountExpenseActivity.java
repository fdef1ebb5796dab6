/*
 * Shows one reimbursement or loan application form loaded from the server, lets the user edit its
 * accounting rows, and submits them to generate a voucher. onCreate reads the form id and type,
 * initTitle and initView bind the widgets and build the row adapter, then initData requests the
 * detail; horizontal swipes call initData again with isNextPage set. The rows live in
 * businessItems, which popup menus and the results of chooser screens change in place at
 * adapter.position. The generate button checks the rows, turns their cent amounts back to yuan and
 * posts them as JSON. response must be loaded before setView, photo taps or any activity result
 * read response.getDatas().
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.AccountExamineTopViewAdapter;
import com.welnovo.cw.adapter.AccountExpenseAdapter;
import com.welnovo.cw.adapter.AccountExpensePhotoGridViewAdapter;
import com.welnovo.cw.bean.AllListItem;
import com.welnovo.cw.bean.CollectionBean;
import com.welnovo.cw.bean.SubjectBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AccountVoucherRequestHelper;
import com.welnovo.cw.request.ApplicationFormDataRequest;
import com.welnovo.cw.request.ExamineRequest;
import com.welnovo.cw.response.AccountExpenseResponse;
import com.welnovo.cw.response.BaseStringResponse;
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

public class AccountExpenseActivity extends BaseActivity implements View.OnClickListener {
	private TextView title, tv_number, expensePeople, tv_date, money_spc, tv_department, tv_project, tv_reason, remarks, tv_photo_count;
	private BanRollListView subjectList;
	private TextView summarySpc;
	private Button go_back;
	private HorizontalListView hListView;
	private AccountExamineTopViewAdapter mAdapter;
	private Context mContext;
	/**
	 * setView replaces id with the loaded form's id, so a later swipe request and the voucher
	 * request use the form on screen; summaryId is the accounting business id sent with the
	 * voucher, taken from the loaded form or from the summary chooser result.
	 */
	private String id,token,summaryId;
	private AccountVoucherRequestHelper helper;
	private Sharedpreferences mSharedpreferences;
	private LinearLayout ll_photos;
	private ScrollView ll_view;
	/**
	 * Rows shown by adapter: reassigned on each load and on summary selection, and changed in
	 * place by popups and result handlers; each money value is held in cents as a string.
	 */
	private ArrayList<AllListItem.AccountingBusinessItems> businessItems = new ArrayList<AllListItem.AccountingBusinessItems>();
	private AccountExpenseAdapter adapter;
	private AccountExpensePhotoGridViewAdapter PhotoAdapter;
	private AccountExpenseResponse response;
	private BanRollGridView gridview_photos;
	private Button btn_generate;
	/**
	 * 0 for the first load, 2 after a leftward swipe, 1 after a rightward one; the value stays
	 * until the next swipe changes it and is passed to every detail request.
	 */
	private int isNextPage = 0;
	private ImageView viewLeft,viewRight,approved;
	/**
	 * Touch-down (x1, y1) and touch-up (x2, y2) positions of the scroll view; only the horizontal
	 * distance decides a swipe.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	private OperateJournalPopupWindow mJournalMenuWindow; // 編輯序時簿彈出菜單
	private OperateCollectionDirectionPopupWindow mCollectionDirectionMenuWindow; // 归集方向弹出菜单
	private RelativeLayout mLayer;
	private int mType,mStatus; //0 报销, 1 借款
	private ExamineRequest mParams;  //审核列表跳转过来的参数
	/**
	 * The order matters: mType must be read before initTitle chooses the title and initView shows
	 * or hides photos, and initView must create adapter before the initData callback calls
	 * adapter.setDatas.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_expense);
		id = getIntent().getStringExtra("id");
		mType = getIntent().getIntExtra("type", -1);
		mContext = AccountExpenseActivity.this;
		initTitle();
		initView();
		initData();
	}

	/**
	 * Runs on creation and after every swipe, each time re-reading the token, mStatus and the
	 * review-list parameters from the intent; mStatus defaults to -1 when the extra is absent.
	 */
	private void initData() {
		showProgressDialog(getString(R.string.loading));
		mSharedpreferences = new Sharedpreferences();
		helper = AccountVoucherRequestHelper.getInstance();
		token = mSharedpreferences.getUserToken(mContext);
		
		mStatus = getIntent().getIntExtra("mStatus", -1);//-1默认意思 不为1,2
		mParams = (ExamineRequest) getIntent().getSerializableExtra("mParams");
		helper.getApplicationFromDetail(token, id,mType,mStatus,mParams, isNextPage, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				dismissProgressDialog();
				response = new AccountExpenseResponse();
				response = JsonUtils.fromJson(arg2, AccountExpenseResponse.class);
				if (response.isSuccess()) {
					// The form is shown only when it carries an accounting business; setView
					// relies on this, because it reads that business's name without a null check.
					if (response.getDatas().getAccountingBusiness() != null) {
							// The table rows come from applicationFormItems, and businessItems is
							// replaced by that list, so row edits change the list the adapter
							// holds. Their amounts turn from the server's yuan into the editor's cents.
							businessItems = response.getDatas().getApplicationFormItems();
							// Taking the loaded business id here means generating a voucher
							// without picking a summary still sends a business id.
							summaryId = response.getDatas().getAccountingBusiness().getId();
							for (int i = 0; i < businessItems.size(); i++) {
								// Example: "12.5" becomes "1250" and "0.07" becomes "7"; a
								// non-numeric money string throws NumberFormatException.
								businessItems.get(i).setMoney(new BigDecimal(businessItems.get(i).getMoney()).movePointRight(2).toString());
							}
							// The adapter receives the form status together with the rows.
							adapter.setDatas(businessItems,response.getDatas().getStatus());
						// Approval steps fill the horizontal list and photos fill the grid;
						// setView runs last because it reads the same response fields.
						mAdapter = new AccountExamineTopViewAdapter(mContext, response.getDatas().getApprovalProcesses());
						hListView.setAdapter(mAdapter);

						PhotoAdapter = new AccountExpensePhotoGridViewAdapter(mContext, response.getDatas().getApplicationFormPhotos());
						gridview_photos.setAdapter(PhotoAdapter);

						setView();

					}
				} else {
					Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// On a transport failure the previously shown form and rows stay on screen.
				dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
		
			}
		});

	}

	/**
	 * Status 2 shows the generate button and lets the summary be tapped; status 6 hides and
	 * disables them; any other status leaves both as the layout or the previous form left them.
	 */
	protected void setView() {
		//当状态值为2的时候就是待生成凭证状态
		if(response.getDatas().getStatus()==2){
			btn_generate.setVisibility(View.VISIBLE);
			summarySpc.setClickable(true);
		}else if(response.getDatas().getStatus()==6){
			btn_generate.setVisibility(View.GONE);
			summarySpc.setClickable(false);
		}
		id = response.getDatas().getId();
		// Code, user name, date and summary name are set only when non-empty, so an empty value
		// keeps whatever text the view showed before.
		if (response.getDatas().getCode() != null && !"".equals(response.getDatas().getCode())) {
			tv_number.setText(response.getDatas().getCode());
		}
		if (response.getDatas().getUserName() != null && !"".equals(response.getDatas().getUserName())) {
			expensePeople.setText(response.getDatas().getUserName());
		}
		if (response.getDatas().getCreateTime() != null && !"".equals(response.getDatas().getCreateTime())) {
			// createTime is a millisecond count held as a string; a non-numeric value throws
			// NumberFormatException.
			tv_date.setText(DateUtil.TimeToDate(Long.parseLong(response.getDatas().getCreateTime())));
		}
		if (response.getDatas().getAccountingBusiness().getName() != null && !"".equals(response.getDatas().getAccountingBusiness().getName())) {
			summarySpc.setText(response.getDatas().getAccountingBusiness().getName());
		}

		if (response.getDatas().getMoney() != null) {
			// setScale(2) without a rounding mode pads, so "12.5" shows as "12.50", but a value
			// with more than two decimals throws ArithmeticException.
			BigDecimal bigDecimal = new BigDecimal(response.getDatas().getMoney()).setScale(2);
			money_spc.setText(bigDecimal.toString());
		}
		if (response.getDatas().getParticularsMatter() != null&&response.getDatas().getParticularsMatter().getName()!=null) {
			tv_reason.setText(response.getDatas().getParticularsMatter().getName());
		}
		// These three are set unconditionally, so a null value clears the view.
		tv_department.setText(response.getDatas().getDepartmentName());
		tv_project.setText(response.getDatas().getProjectName());
		remarks.setText(response.getDatas().getRemark());
		if (response.getDatas().getApplicationFormPhotos() != null && response.getDatas().getApplicationFormPhotos().size() != 0) {
			tv_photo_count.setText(response.getDatas().getApplicationFormPhotos().size() + "");
		} else
			tv_photo_count.setText("0");

	}

	/**
	 * Only mType 0 or 1 sets a title; any other value leaves the layout's text.
	 */
	private void initTitle() {
		this.go_back = (Button) this.findViewById(R.id.go_back);
		this.title = (TextView) this.findViewById(R.id.title);

		this.go_back.setVisibility(View.VISIBLE);
		this.go_back.setOnClickListener(this);

		if (mType == 0) {
			this.title.setText(getString(R.string.reimbursement_page));
		} else if (mType == 1) {
			this.title.setText(getString(R.string.loan_page));
		}

	}

	private void initView() {
		tv_number = (TextView) this.findViewById(R.id.tv_number);
		expensePeople = (TextView) this.findViewById(R.id.expensePeople);
		tv_date = (TextView) this.findViewById(R.id.tv_date);
		money_spc = (TextView) this.findViewById(R.id.money_spc);
		summarySpc = (TextView) this.findViewById(R.id.summarySpc);
		subjectList = (BanRollListView) this.findViewById(R.id.subjectList);
		tv_department = (TextView) this.findViewById(R.id.tv_department);
		tv_project = (TextView) this.findViewById(R.id.tv_project);
		tv_reason = (TextView) this.findViewById(R.id.tv_reason);
		remarks = (TextView) this.findViewById(R.id.remarks);
		hListView = (HorizontalListView) this.findViewById(R.id.horizon_listview);
		ll_view = (ScrollView) this.findViewById(R.id.ll_view);
		ll_photos = (LinearLayout) this.findViewById(R.id.ll_photos);
		gridview_photos = (BanRollGridView) this.findViewById(R.id.gridview_photos);
		tv_photo_count = (TextView) this.findViewById(R.id.tv_photo_count);

		btn_generate = (Button) this.findViewById(R.id.btn_generate);
		viewLeft = (ImageView) this.findViewById(R.id.viewLeft);
		viewRight = (ImageView) this.findViewById(R.id.viewRight);
		approved = (ImageView) this.findViewById(R.id.approved);
		mLayer = (RelativeLayout) findViewById(R.id.accountvoucher_layer);

		viewLeft.setVisibility(View.VISIBLE);
		viewRight.setVisibility(View.VISIBLE);
		approved.setVisibility(View.VISIBLE);

		btn_generate.setOnClickListener(this);
		summarySpc.setOnClickListener(this);

		// Two callbacks connect row presses back to this screen: one opens the add/delete menu,
		// the other the collection direction menu.
		adapter = new AccountExpenseAdapter(mContext, new AccountExpenseAdapter.IconCallBack(){

			@Override
			public void operationItem( View v,int position, int direction) {
				// A new popup is built for every press; direction comes from the adapter and is
				// copied into any row added here.
				mJournalMenuWindow = new OperateJournalPopupWindow(AccountExpenseActivity.this,direction, new View.OnClickListener() {
					@Override
					public void onClick(View pView) {
						mJournalMenuWindow.dismiss();
						switch (pView.getId()) {
						// The new row gets empty main and detail subject objects so later result
						// handling can set their fields, money "0" and augmentOrReduce "0".
						case R.id.av_bottom_journal_menu_add: {
							
							
							AllListItem allListItem = new AllListItem();
							
							AllListItem.AccountingBusinessItems addBean = allListItem.new AccountingBusinessItems(); //当前的新增item
							addBean.setId("");
							AllListItem.MainAccountItem accountItemByMainAccountItem = allListItem.new MainAccountItem();
							
							accountItemByMainAccountItem.setId("");
							accountItemByMainAccountItem.setName("");
							accountItemByMainAccountItem.setCode("");
							
							AllListItem.MainAccountItem accountItemByDetailAccountItem = allListItem.new MainAccountItem();
							accountItemByDetailAccountItem.setId("");
							accountItemByDetailAccountItem.setName("");
							accountItemByDetailAccountItem.setCode("");

							addBean.setAccountItemByMainAccountItem(accountItemByMainAccountItem);
							addBean.setAccountItemByDetailAccountItem(accountItemByDetailAccountItem);
							
							addBean.setDirection(direction+"");
							addBean.setCollectionItem("");
							addBean.setAugmentOrReduce("0");
							addBean.setMoney("0");
							
							
							// Inserted just after the pressed row: pressing row 0 of 3 puts the
							// new row at index 1.
							businessItems.add(position+1,addBean);
							adapter.notifyDataSetChanged();
						}
							break;
						case R.id.av_bottom_journal_menu_del: {
							// Deleting keeps at least one row; with a single row the press does
							// nothing.
							if (businessItems.size()>=2) {
								businessItems.remove(position);
								adapter.notifyDataSetChanged();
							}
						}
							break;
						default:
							break;
						}
					}
				});
				// The overlay layer is shown while the popup is open and hidden again by the
				// dismiss listener.
				mLayer.setVisibility(View.VISIBLE);  //初始化显示透明布局
				mJournalMenuWindow.showAtLocation(((View)v.getParent()), Gravity.BOTTOM, 0, 0);
				mJournalMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mLayer.setVisibility(View.GONE);
					}
				});
			}
			
		},new AccountExpenseAdapter.CollectionDirectionCallBack(){

			@Override
			public void operationCollectionDirection(View v, int position) {
				
				showCollectionDirectionPop(v, position);
			}
			
		},true);

		subjectList.setAdapter(adapter);

		// The photo section is shown only for type 0; other types leave the layout's visibility.
		if (mType == 0) {
			ll_photos.setVisibility(View.VISIBLE);
		} else if (mType == 1) {
			ll_photos.setVisibility(View.GONE);
		}

		// 左右滑动超过阈值时切换上一条/下一条
		ll_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();

					if (x1 - x2 > 700) {
						isNextPage = 2;
						initData();
					} else if (x2 - x1 > 700) {
						isNextPage = 1;
						initData();
					}
				}
				return false;
			}

		});
		// Builds an array of all photo URLs and opens the preview at the tapped index.
		gridview_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (response.getDatas().getApplicationFormPhotos() != null && response.getDatas().getApplicationFormPhotos().size() != 0) {
					String urls[] = new String[response.getDatas().getApplicationFormPhotos().size()];
					for (int i = 0; i < response.getDatas().getApplicationFormPhotos().size(); i++) {
						urls[i] = response.getDatas().getApplicationFormPhotos().get(i).getUrl();
					}
					Intent intent = new Intent(mContext, HomePicPreviewActivity.class);
					intent.putExtra("urls", urls);
					intent.putExtra("p", position);
					startActivity(intent);
				
				}
			
			}
		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		
		// Leaves with result code 104 and the isRefresh and goBack extras.
		case R.id.go_back: {
			Intent goBack = new Intent();
			goBack.putExtra("isRefresh", true);
			goBack.putExtra("goBack", "goBack");
			setResult(104, goBack);
			finish();
		}
			break;
		case R.id.summarySpc: {
			Intent intent = new Intent(mContext, AccountSelectSummaryActivity.class);
			// Request code 500 is handled in onActivityResult, where the chosen summary replaces
			// the rows.
			startActivityForResult(intent, 500);

		}
			break;
		case R.id.btn_generate: {
			String directionName="";
			ApplicationFormDataRequest request = new ApplicationFormDataRequest();
			ApplicationFormDataRequest.AccountingBusiness business =	request.new AccountingBusiness();
			business.setId(summaryId);
			request.setAccountingBusiness(business);
			
			ArrayList<ApplicationFormDataRequest.ApplicationFormItems> applicationFormItems = new ArrayList<ApplicationFormDataRequest.ApplicationFormItems>();
			
			// First pass: a row whose main subject has child accounts but no detail subject id
			// stops the submit with a toast naming that main subject.
			for (int i = 0; i < businessItems.size(); i++) {
				if (businessItems.get(i).getAccountItemByMainAccountItem() != null
						 && businessItems.get(i).getAccountItemByMainAccountItem().getAccountItems()!=null
						 && businessItems.get(i).getAccountItemByMainAccountItem().getAccountItems().size()>0
						 	&& (businessItems.get(i).getAccountItemByDetailAccountItem()==null
						 		|| TextUtils.isEmpty(businessItems.get(i).getAccountItemByDetailAccountItem().getId()))
						 ) {
					Toast.makeText(mContext, "请填写"+businessItems.get(i).getAccountItemByMainAccountItem().getName()+"的明细科目", 0).show();
					return;
				}
				
			}
			
			ApplicationFormDataRequest.ApplicationFormItems items ;
			ApplicationFormDataRequest.AccountItemByAccountItem mainItem;
			ApplicationFormDataRequest.AccountItemByAccountItem detailItem ;
			// Second pass builds one request item per row; a detail subject is attached whenever
			// its id is non-null, even when that id is empty.
			for (int i = 0; i < businessItems.size(); i++) {
				
				items = request.new ApplicationFormItems();
				mainItem =  request.new AccountItemByAccountItem();
				detailItem = request.new AccountItemByAccountItem();

				if (businessItems.get(i).getAccountItemByDetailAccountItem()!=null
						&&businessItems.get(i).getAccountItemByDetailAccountItem().getId()!=null) {
					
					detailItem.setId(businessItems.get(i).getAccountItemByDetailAccountItem().getId());
					items.setAccountItemByDetailAccountItem(detailItem);
				}
			
				
				// A row without a main subject id stops the submit; direction "1" names the debit
				// side and "2" the credit side, and any other direction leaves the name empty.
				if (businessItems.get(i).getAccountItemByMainAccountItem() != null
						&& businessItems.get(i).getAccountItemByMainAccountItem().getId() != null
						&& !"".equals(businessItems.get(i).getAccountItemByMainAccountItem().getId())) {
					mainItem.setId(businessItems.get(i).getAccountItemByMainAccountItem().getId());
					items.setAccountItemByMainAccountItem(mainItem);
					items.setDirection(businessItems.get(i).getDirection());
					if (businessItems.get(i).getMoney()!=null&&!"".equals(businessItems.get(i).getMoney())) {
						BigDecimal decimal = new BigDecimal(businessItems.get(i).getMoney());
						// Cents back to yuan: "1250" divided by 100 gives "12.5"; dividing by 100
						// always terminates, so divide needs no rounding mode here.
						items.setMoney(decimal.divide(new BigDecimal("100")).toString());
					}else {
						Toast.makeText(mContext, "请填写金额", 0).show();
						return;
					}
					
					items.setCollectionItem(businessItems.get(i).getCollectionItem());
					// augmentOrReduce is "0" or "1" from the collection direction menu; a
					// non-numeric value throws NumberFormatException.
					items.setAugmentOrReduce(Integer.parseInt(businessItems.get(i).getAugmentOrReduce()));
					
				}else{
					
					
					if ("1".equals(businessItems.get(i).getDirection())) {
						directionName = "借方科目";
					} else if("2".equals(businessItems.get(i).getDirection())){
						directionName = "贷方科目";
					}
					
					Toast.makeText(mContext, "请填写"+directionName, 0).show();
					return;
				}
				applicationFormItems.add(items);
			}
				request.setApplicationFormItems(applicationFormItems);
				// The whole request is serialized and posted with the token and the current form
				// id.
				String contant = JsonUtils.toJson(request, ApplicationFormDataRequest.class);
				
				
				showProgressDialog(getString(R.string.generating_document));
				// On success the screen closes with result 104 and isRefresh, as the back paths do.
				helper.applicationFromVouter(token,id, contant, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						dismissProgressDialog();
						BaseStringResponse response = JsonUtils.fromJson(arg2, BaseStringResponse.class);
						if (response.isSuccess()) {
							Toast.makeText(mContext, getString(R.string.generates_voucher) + getString(R.string.success), Toast.LENGTH_SHORT).show();
							setActivityResult();
							finish();
						} else {
							Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
							
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						dismissProgressDialog();
						Toast.makeText(mContext, getString(R.string.generates_voucher) + getString(R.string.failed), Toast.LENGTH_SHORT).show();
	
					}
				});
				break;
			}
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 500: {
			if (data != null) {
				AllListItem item = (AllListItem) data.getSerializableExtra("allListItem");
				// A chosen summary replaces the business id, its label and the whole row list.
				summaryId = item.getId();
				summarySpc.setText(item.getName());
			
				businessItems = item.getAccountingBusinessItems();
				
				if (businessItems!=null&&businessItems.size()!=0) {
					
					for (int i = 0; i < businessItems.size(); i++) {
						
						// Every row receives the loaded form's total money in cents: a total of
						// "300" sets each row to "30000".
						businessItems.get(i).setMoney(new BigDecimal(response.getDatas().getMoney()).movePointRight(2).toString());
						
					}
					
				}
				
				adapter.setDatas(item.getAccountingBusinessItems(),response.getDatas().getStatus());
				
			}
		}
			break;

		// Result of a subject chooser for the row at adapter.position; adapter.subL 1 updates the
		// main subject and 2 the detail subject.
		case 10: {
			if (data != null) {
				if (adapter.subL==1) {
					businessItems.get(adapter.position).getAccountItemByMainAccountItem().setId(data.getStringExtra("accId"));
					businessItems.get(adapter.position).getAccountItemByMainAccountItem().setName(data.getStringExtra("name"));
					businessItems.get(adapter.position).getAccountItemByMainAccountItem().setCode(data.getStringExtra("code"));
					businessItems.get(adapter.position).getAccountItemByMainAccountItem().setOldCode(data.getStringExtra("oldCode"));
					// The child account list stored here is what the generate check reads to
					// demand a detail subject.
					businessItems.get(adapter.position).getAccountItemByMainAccountItem().setAccountItems((ArrayList<SubjectBean>)data.getSerializableExtra("items"));
				}else if(adapter.subL==2){
					// Only the first chosen detail subject is used; an empty list throws
					// IndexOutOfBoundsException.
					List<SubjectBean> chooseDetailSubs = (List<SubjectBean>) data.getSerializableExtra("detailSubjects");
					if (businessItems.get(adapter.position).getAccountItemByDetailAccountItem() != null) {
						businessItems.get(adapter.position).getAccountItemByDetailAccountItem().setId(chooseDetailSubs.get(0).getId());
						businessItems.get(adapter.position).getAccountItemByDetailAccountItem().setName(chooseDetailSubs.get(0).getName());
						businessItems.get(adapter.position).getAccountItemByDetailAccountItem().setCode(chooseDetailSubs.get(0).getCode());
						businessItems.get(adapter.position).getAccountItemByDetailAccountItem().setOldCode(chooseDetailSubs.get(0).getOldCode());
						businessItems.get(adapter.position).getAccountItemByDetailAccountItem().setStatus(""+chooseDetailSubs.get(0).getStatus());
					}else{
						// Rows that had no detail subject object get a new one built from the
						// choice.
						AllListItem allListItem = new AllListItem();
						
						AllListItem.MainAccountItem item = allListItem.new MainAccountItem();
						item.setId(chooseDetailSubs.get(0).getId());
						item.setName(chooseDetailSubs.get(0).getName());
						item.setCode(chooseDetailSubs.get(0).getCode());
						item.setOldCode(chooseDetailSubs.get(0).getOldCode());
						item.setStatus(""+chooseDetailSubs.get(0).getStatus());
						
						businessItems.get(adapter.position).setAccountItemByDetailAccountItem(item);
					}
				}
				
				adapter.setDatas(businessItems,response.getDatas().getStatus());
			}
		}
			break;
			
			// The chosen collection sets both the display name and the id on the row at
			// adapter.position.
			case ChooseCollectionActivity.COLLECTION_CODE:{
				if (data!=null) {
					CollectionBean Collections = (CollectionBean)data.getSerializableExtra("Collections");
					businessItems.get(adapter.position).setColectionName(Collections.getName());
					businessItems.get(adapter.position).setCollectionItem(Collections.getId());
					adapter.setDatas(businessItems,response.getDatas().getStatus());
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * 显示归集科目 借贷方向
	 */
	public void showCollectionDirectionPop(View v, final int position) {
		// Choosing a direction requires a collection on the row first; "0" is stored for increase
		// and "1" for counteract.
		if (TextUtils.isEmpty(businessItems.get(position).getCollectionItem())) {
			Toast.makeText(getApplicationContext(), "请先选择现金归集", Toast.LENGTH_SHORT).show();
		} else {
			mCollectionDirectionMenuWindow = new OperateCollectionDirectionPopupWindow(this, new View.OnClickListener() {
				@Override
				public void onClick(View pView) {
					mCollectionDirectionMenuWindow.dismiss();
					switch (pView.getId()) {
					case R.id.av_bottom_collection_direction_menu_increase: {
						businessItems.get(position).setAugmentOrReduce("0");
					}
						break;

					case R.id.av_bottom_collection_direction_menu_counteract: {
						businessItems.get(position).setAugmentOrReduce("1");
					}
						break;
					}
					// The adapter is refreshed after every menu press, including presses that
					// matched no case.
					adapter.notifyDataSetChanged();
				}
			});
			mLayer.setVisibility(View.VISIBLE);
			mCollectionDirectionMenuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			mCollectionDirectionMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mLayer.setVisibility(View.GONE);
				}
			});
		}
	}
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent goBack = new Intent();
			goBack.putExtra("isRefresh", true);
			goBack.putExtra("goBack", "goBack");
			setResult(104, goBack);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
