/*
 * Shows one bill's details and lets the current user act on it, depending on where the screen was
 * opened from and the bill's status. initData either takes a ready BillBean from the launching
 * Intent or fetches it by id. Both paths then call updateViewData, which fills the views and picks
 * the bottom action bar through initBottomLayout. The owner can modify, submit, revoke or delete
 * the bill; an approver can agree or reject with a remark. Each action is an asynchronous
 * StaffRequestHelper call whose success handler calls setActivityResult and then finish. The
 * handlers share mBillBean, mBillStatus, mBillSource, mBillID and examineId.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.BillDetailTopViewAdapter;
import com.welnovo.cw.adapter.PhotoGridViewAdapter;
import com.welnovo.cw.bean.BillBean;
import com.welnovo.cw.bean.BillPhotoBean;
import com.welnovo.cw.bean.BillProcessBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.request.ExpenseReimbursementRequest;
import com.welnovo.cw.request.ExpenseReimbursementRequest.ApplicationFormClassify;
import com.welnovo.cw.request.ExpenseReimbursementRequest.ApplicationFormPhotos;
import com.welnovo.cw.request.ExpenseReimbursementRequest.ApprovalProcesses;
import com.welnovo.cw.request.ExpenseReimbursementRequest.ParticularsMatter;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.BillDetailResponse;
import com.welnovo.cw.response.CommonDatasResponse;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.BanRollGridView;
import com.welnovo.cw.view.HorizontalListView;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 单据详情界面
 */
public class BillDetailActivity extends BaseActivity {

    /**
     * Container for the title's delete icon. It, not the icon, has the click listener that opens
     * the delete confirmation.
     */
    private LinearLayout mLLRightMenu;
    private TextView mTvTitle;

    private ImageButton mIBDelete;
    private StaffRequestHelper mHelper;
    private Sharedpreferences mSharedpreferences;
    private TextView mTvDate;
    private TextView mTvNumber;
    private TextView mTvDepartment;
    private TextView mTvMoney;
    private TextView mTvReason;
    private TextView mTvType;
    private EditText mEdtRemarks;
    private EditText mEdtLeaderRemark;
    private TextView mTvProject;
    private TextView mTvPhotoCount;

    private Button mBtnGoBack;
    private Button mBtnModify;
    private Button mBtnRevoke;
    private Button mBtnSubmitApprove;
    private LinearLayout mLLBottomModify;
    private LinearLayout mLLBottomRevoke;
    private LinearLayout mLLBottomApprove;
    private Button mBtnAgree;
    private Button mBtnReject;
    private LinearLayout mLLPhotos;

    private TextView mBtnCommonRemarks;

    /**
     * Replaced in initData by the Intent's "bill" extra, which can be null. After that, this
     * initial empty instance is never used.
     */
    private BillBean mBillBean = new BillBean();
    private boolean mIsAdministrator = false;
    private Context mContext;
    private BanRollGridView mGridViewPhotos;

    private PhotoGridViewAdapter mAdapter;

    private int mBillType = 0;
    /**
     * For the "staff_home" source this is the bill's own status. When the bill is fetched by id
     * from another source, it is the status of the approval step whose id equals examineId.
     * initBottomLayout branches on it.
     */
    private int mBillStatus = 0;
    /**
     * Overwritten in initData by the "source" extra. Only "staff_home" and "examine_manage" change
     * the bottom layout.
     */
    private String mBillSource = "staff_home";
    private List<BillPhotoBean> mPhotoList;
    /**
     * Set only by a successful getApproveCode response. modifyBill passes it on as the "code"
     * extra, so it is null unless that call has completed.
     */
    private String mBillCode;
    private HorizontalListView hListView;
    private BillDetailTopViewAdapter adapter;
    /**
     * Id of the approval step this user acts on. It is matched against process ids in getBillByID
     * and parsed to an int in approveSubmit.
     */
    private String examineId;
    /**
     * Used as the target of delete and revoke. When the bill is fetched for a non-"staff_home"
     * source, it is replaced by the matching step's id, which equals examineId.
     */
    private String mBillID;
    /**
     * Request object rebuilt by getFormJson and then read by submitBill; it holds nothing between
     * submits.
     */
    private ExpenseReimbursementRequest billBean;
    private TextView mDescription;
    private String mUserToken;

    /**
     * Set by the agree (2) or reject (3) click just before approveSubmit reads it and sends it as
     * the decision.
     */
    private int mApproveStatus;

    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static BillDetailActivity getInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getInstance = this;
        setContentView(R.layout.activity_bill_detail);
        mContext = this;
        // initView must run before initData, because initData may call updateViewData at once and
        // that writes into the views found here.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Chooses one of three paths. A "bill" extra is shown at once using its own status; otherwise
     * a "bill_id" extra triggers an asynchronous fetch; with neither, only a failure toast is
     * shown and the views stay empty.
     */
    private void initData() {
        mHelper = StaffRequestHelper.getInstance();
        mSharedpreferences = new Sharedpreferences();
        mUserToken = mSharedpreferences.getUserToken(mContext);

        Intent intent = getIntent();
        mBillBean = (BillBean) intent.getSerializableExtra("bill");
        examineId = intent.getStringExtra("examine_id");
        mBillID = intent.getStringExtra("bill_id");
        mBillSource = intent.getStringExtra("source");

        if (mBillBean != null) {
            mBillStatus = mBillBean.getStatus();
            updateViewData();
        } else if (mBillID != null) {
            getBillByID(mBillID);
        } else {
            Toast.makeText(mContext, "页面数据加载失败!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * initTitle runs first because it assigns mBtnGoBack, mLLRightMenu and mIBDelete, which later
     * lines and initBottomLayout use.
     */
    private void initView() {
        initTitle();

        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvDepartment = (TextView) findViewById(R.id.tv_department);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mTvProject = (TextView) findViewById(R.id.tv_project);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mEdtRemarks = (EditText) findViewById(R.id.edt_remarks);

        mGridViewPhotos = (BanRollGridView) findViewById(R.id.gridview_photos);
        mTvPhotoCount = (TextView) findViewById(R.id.tv_photo_count);

        mBtnModify = (Button) findViewById(R.id.btn_modify);
        mBtnRevoke = (Button) findViewById(R.id.btn_revoke);
        mBtnSubmitApprove = (Button) findViewById(R.id.btn_submit_approve);
        mLLBottomModify = (LinearLayout) findViewById(R.id.ll_bottom_modify);
        mLLBottomRevoke = (LinearLayout) findViewById(R.id.ll_bottom_revoke);
        mBtnAgree = (Button) findViewById(R.id.btn_agree);
        mBtnReject = (Button) findViewById(R.id.btn_reject);
        mLLBottomApprove = (LinearLayout) findViewById(R.id.ll_bottom_approve);
        mEdtLeaderRemark = (EditText) findViewById(R.id.edt_leader_remark);
        mBtnCommonRemarks = (TextView) findViewById(R.id.btn_common_remarks);

        hListView = (HorizontalListView) findViewById(R.id.horizon_listview);

        mDescription = (TextView) findViewById(R.id.tv_description);

        mLLPhotos = (LinearLayout) findViewById(R.id.ll_photos);

        mBtnReject.setOnClickListener(new clickListener());
        mBtnAgree.setOnClickListener(new clickListener());
        mBtnModify.setOnClickListener(new clickListener());
        // mBtnGoBack was found and given a listener in initTitle; without initTitle running first,
        // this line would dereference null.
        mBtnGoBack.setOnClickListener(new clickListener());
        mBtnRevoke.setOnClickListener(new clickListener());
        mBtnSubmitApprove.setOnClickListener(new clickListener());
        mBtnCommonRemarks.setOnClickListener(new clickListener());

        // The hint colour is set in code from a colour resource rather than in the layout.
        mEdtRemarks.setHintTextColor(getResources().getColor(R.color.edt_hint_color));
    }

    /**
     * Maps source and status to visible bars. For "staff_home": status 0 shows the modify bar and
     * delete menu; 2 or 3 hide every action; any other value, such as 1, shows only the revoke
     * bar. For "examine_manage": status 1 shows the agree/reject bar; 2 or 3 hide everything;
     * other values leave visibility as the layout set it. Any other source changes nothing.
     */
    private void initBottomLayout() {
        switch (mBillSource) {
            case "staff_home":
                if (mBillStatus == 0) {
                    mLLBottomModify.setVisibility(View.VISIBLE);
                    mLLBottomRevoke.setVisibility(View.GONE);
                    mLLRightMenu.setVisibility(View.VISIBLE);
                    mIBDelete.setVisibility(View.VISIBLE);
                } else if ((mBillStatus == 2) || (mBillStatus == 3)) {
                    mLLBottomModify.setVisibility(View.GONE);
                    mLLBottomRevoke.setVisibility(View.GONE);
                    mLLRightMenu.setVisibility(View.GONE);
                    mIBDelete.setVisibility(View.GONE);
                    mBtnReject.setVisibility(View.GONE);
                    mBtnAgree.setVisibility(View.GONE);
                    mLLBottomApprove.setVisibility(View.GONE);
                } else {
                    mLLBottomModify.setVisibility(View.GONE);
                    mLLBottomRevoke.setVisibility(View.VISIBLE);
                    mLLRightMenu.setVisibility(View.GONE);
                    mIBDelete.setVisibility(View.GONE);
                }
                break;
            case "examine_manage":
                if (mBillStatus == 1) {
                    mLLBottomModify.setVisibility(View.GONE);
                    mLLBottomRevoke.setVisibility(View.GONE);
                    mLLRightMenu.setVisibility(View.GONE);
                    mIBDelete.setVisibility(View.GONE);
                    mLLBottomApprove.setVisibility(View.VISIBLE);
                    mBtnReject.setVisibility(View.VISIBLE);
                    mBtnAgree.setVisibility(View.VISIBLE);
                } else if ((mBillStatus == 2) || (mBillStatus == 3)) {
                    mLLBottomModify.setVisibility(View.GONE);
                    mLLBottomRevoke.setVisibility(View.GONE);
                    mLLRightMenu.setVisibility(View.GONE);
                    mIBDelete.setVisibility(View.GONE);
                    mBtnReject.setVisibility(View.GONE);
                    mBtnAgree.setVisibility(View.GONE);
                    mLLBottomApprove.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Makes the right-hand menu visible by default. initBottomLayout hides it again for every
     * status except a "staff_home" status 0.
     */
    private void initTitle() {
        mBtnGoBack = (Button) findViewById(R.id.go_back);
        mBtnGoBack.setOnClickListener(new clickListener());
        mTvTitle = (TextView) findViewById(R.id.title);

        mLLRightMenu = (LinearLayout) findViewById(R.id.right_menu);
        mLLRightMenu.setVisibility(View.VISIBLE);
        mIBDelete = (ImageButton) findViewById(R.id.right_btn);
        mIBDelete.setBackgroundResource(R.drawable.dustbin_btn_normal);
        // The icon does not consume clicks, so a tap on it falls through to mLLRightMenu, whose
        // listener handles the delete.
        mIBDelete.setClickable(false);
        mLLRightMenu.setOnClickListener(new clickListener());
    }

    /**
     * Must run after mBillBean and mBillStatus are set, because initBottomLayout reads the status
     * and each field below reads the bean.
     */
    private void updateViewData() {
        // init bottom button
        initBottomLayout();
        // init viewdata
        mBillBean.getApprovalProcesses();
        // Type 0 and type 1 each set their own title. Type 1 also hides the photo section. Other
        // type values keep the layout's default title.
        switch (mBillBean.getType()) {
            case 0:
                mTvTitle.setText(getString(R.string.bill_examination));
                break;
            case 1:
                mLLPhotos.setVisibility(View.GONE);
                mTvTitle.setText(getString(R.string.bill_borrow_fill_in));
                break;
        }
        mTvNumber.setText(mBillBean.getCode());
        mTvMoney.setText((mBillBean.getMoney() == null) ? "" : mBillBean.getMoney());
        mTvDepartment.setText((mBillBean.getDepartmentName() == null) ? "" : mBillBean.getDepartmentName());
        mTvProject.setText((mBillBean.getProjectName() == null) ? "" : mBillBean.getProjectName());
        // The reason text is set only when the matter and its name are both present; otherwise the
        // layout's text stays.
        if ((mBillBean.getParticularsMatter() != null) && (mBillBean.getParticularsMatter().getName() != null)) {
            mTvReason.setText((mBillBean.getParticularsMatter().getName() == null) ? ""
                    : mBillBean.getParticularsMatter().getName());
        }
        mEdtRemarks.setText((mBillBean.getRemark() == null) ? "" : mBillBean.getRemark());
        // If getApplicationFormPhotos() returns null, size() throws before the adapter is created.
        // The catch then leaves the count at 0, the grid without an adapter, and mPhotoList
        // unchanged.
        int picount = 0;
        try {
            picount = mBillBean.getApplicationFormPhotos().size();
            mPhotoList = mBillBean.getApplicationFormPhotos();
            mAdapter = new PhotoGridViewAdapter(mContext, mPhotoList);
            mGridViewPhotos.setAdapter(mAdapter);
            // The photo grid shares the clickListener class; its onItemClick opens the full-screen
            // preview.
            mGridViewPhotos.setOnItemClickListener(new clickListener());
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            picount = 0;
        }
        // Concatenating with "" turns the int into text, because a bare int passed to setText
        // would be read as a resource id.
        mTvPhotoCount.setText(picount + "");
        if (mBillBean.getAccountingBusiness() != null) {
            mTvType.setText(mBillBean.getAccountingBusiness().getName());
        }
        try {
            // createTime is parsed as a long before formatting. A null or non-numeric value throws
            // and the date is shown as empty.
            mTvDate.setText(DateUtil.TimeToDate(Long.parseLong(mBillBean.getCreateTime())));
        } catch (Exception e) {
            mTvDate.setText("");
        }

        // Starts by showing the description of the first approval step in the list.
        mDescription.setText(mBillBean.getApprovalProcesses().get(0).getDescription());

        adapter = new BillDetailTopViewAdapter(mContext, mBillBean.getApprovalProcesses());
        hListView.setAdapter(adapter);
        // Only steps with status 2 or 3 react to taps. For example, tapping a step with status 1
        // changes neither the description nor the highlighted index.
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int mStatus = mBillBean.getApprovalProcesses().get(position).getStatus();
                if (mStatus == 2 || mStatus == 3) {
                    mDescription.setText(mBillBean.getApprovalProcesses().get(position).getDescription());
                    adapter.setSelectIndex(position);
                }
            }
        });
    }

    // get bill code
    public void getApproveCode(int billtype) {
        // The progress dialog is dismissed in both the success and failure handlers, so it never
        // stays up after a reply.
        showProgressDialog(getResources().getString(R.string.loading));
        mHelper.getApproveCode(mUserToken, billtype, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseStringResponse mResponse = JsonUtils.fromJson(responseString,
                        BaseStringResponse.class);
                if (mResponse.isSuccess()) {
                    mBillCode = mResponse.getData();
                    mTvNumber.setText(mBillCode);
                } else {
                    Toast.makeText(mContext, mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissProgressDialog();
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 根据id查询单据流程
     */
    private void getBillByID(String billID) {
        // No progress dialog is shown during this fetch. On success with a non-null bill, the
        // status is chosen, then updateViewData fills the screen. A null bill leaves the screen
        // untouched without a message.
        mHelper.getBillDetailInfo(mUserToken, billID, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BillDetailResponse mResponse = JsonUtils.fromJson(responseString,
                        BillDetailResponse.class);
                if (mResponse.isSuccess()) {
                    mBillBean = mResponse.getDatas();
                    if (mBillBean != null) {
                        ArrayList<BillProcessBean> lists = mBillBean.getApprovalProcesses();
                        // Outside "staff_home" the status comes from the user's own step. For
                        // example, with examineId "7" and step ids "5" and "7", the second step's
                        // status is used and mBillID becomes "7". With no match, mBillStatus keeps
                        // its previous value.
                        if (!("staff_home".equals(mBillSource))) {
                            for (int i = 0; i < lists.size(); i++) {
                                if (lists.get(i).getId().equals(examineId)) {
                                    mBillStatus = lists.get(i).getStatus();
                                    mBillID = lists.get(i).getId();
                                    break;
                                }
                            }
                        } else {
                            mBillStatus = mBillBean.getStatus();
                        }
                        updateViewData();
                    }
                } else {
                    Toast.makeText(mContext, mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // delete bill
    private void deleteBill() {
        // Deletes the bill identified by mBillID. On success, setActivityResult and finish close
        // this screen.
        mHelper.deleteApprove(mUserToken, mBillID, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseStringResponse mResponse = JsonUtils.fromJson(responseString,
                        BaseStringResponse.class);
                if (mResponse.isSuccess()) {
                    Toast.makeText(mContext, "删除成功!", Toast.LENGTH_SHORT).show();
                    setActivityResult();
                    finish();
                } else {
                    Toast.makeText(mContext, mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    // modify bill
    private void modifyBill() {
        // Opens the edit screen with the whole bean and the code. This screen stays open beneath
        // it.
        if (mBillBean != null) {
            Intent i = new Intent(mContext, ExpenseReimbursementActivity.class);
            i.putExtra("billBean", mBillBean);
            i.putExtra("code", mBillCode);
            startActivity(i);
        } else {
            Toast.makeText(mContext, "数据请求异常，请刷新页面！", Toast.LENGTH_SHORT).show();
        }
    }

    // submit bill
    private void submitBill() {
        // getFormJson must run first. The loop below creates inner-class instances through
        // billBean, so billBean has to be built before it.
        getFormJson();
        // Only type 0 bills carry photos into the request. Each photo is reduced to its URL, and a
        // null photo list gives an empty list.
        if (mBillBean.getType() == 0) {
            ArrayList<BillPhotoBean> temp = new ArrayList<BillPhotoBean>();
            ArrayList<ApplicationFormPhotos> photoBean = new ArrayList<ApplicationFormPhotos>();
            if (mBillBean.getApplicationFormPhotos() != null) {
                temp.addAll(mBillBean.getApplicationFormPhotos());
            }
            for (int i = 0; i < temp.size(); i++) {
                ApplicationFormPhotos bean = billBean.new ApplicationFormPhotos();
                bean.setUrl(temp.get(i).getUrl());
                photoBean.add(bean);
            }
            billBean.setApplicationFormPhotos(photoBean);
        }

        // The single request is wrapped in a one-element list, so the body is serialized as a JSON
        // array.
        ArrayList<ExpenseReimbursementRequest> result = new ArrayList<>();
        result.add(billBean);
        String bill_json = JsonUtils.toJson(result, List.class);
        mHelper.saveApplicationForm(bill_json, mUserToken, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                CommonDatasResponse mResponse = JsonUtils.fromJson(responseString,
                        CommonDatasResponse.class);
                if (mResponse.isSuccess()) {
                    Toast.makeText(mContext, "提交成功!", Toast.LENGTH_SHORT).show();
                    setActivityResult();
                    finish();
                } else {
                    Toast.makeText(mContext, "提交失败!" + mResponse.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // get the bill bean
    private void getFormJson() {
        // Builds a new request from mBillBean on each call. Related objects are sent as ids only:
        // classification, project, department and the reason id. Approval steps keep only user id,
        // user name and order.
        billBean = new ExpenseReimbursementRequest();
        ApplicationFormClassify classifyBean = billBean.new ApplicationFormClassify();
        // getAccountingBusiness() may be null. updateViewData treats a null value there as
        // "no type", and the id is copied only when it is present.
        if (mBillBean.getAccountingBusiness() != null) {
            classifyBean.setId(mBillBean.getAccountingBusiness().getId());
        }
        billBean.setAccountingBusiness(classifyBean);

        billBean.setMoney(mBillBean.getMoney());
        billBean.setDepartmentId(mBillBean.getDepartmentId());
        billBean.setProjectId(mBillBean.getProjectId());

        ParticularsMatter particularsMatterBean = billBean.new ParticularsMatter();
        // The reason id comes from getReasonId() on the bill, not from the id of its
        // ParticularsMatter.
        particularsMatterBean.setId(mBillBean.getReasonId());
        billBean.setParticularsMatter(particularsMatterBean);
        billBean.setRemark(mBillBean.getRemark());
        // Every submit sends status 1, whatever the bill's current status.
        billBean.setStatus(1);
        billBean.setType(mBillBean.getType());
        billBean.setCode(mBillBean.getCode());

        ArrayList<ApprovalProcesses> processBean = new ArrayList<>();
        // Process order is kept by list position; each step's numeric order is turned into a
        // string, so 2 becomes "2".
        for (int i = 0; i < mBillBean.getApprovalProcesses().size(); i++) {
            ApprovalProcesses bean = billBean.new ApprovalProcesses();

            bean.setUserId(mBillBean.getApprovalProcesses().get(i).getUserId());
            bean.setUserName(mBillBean.getApprovalProcesses().get(i).getUserName());
            bean.setApprovalProcessOrder(mBillBean.getApprovalProcesses().get(i).getApprovalProcessOrder() + "");

            // add the record info to the list
            processBean.add(bean);
        }
        billBean.setApprovalProcesses(processBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result data, such as when the remark picker is closed without choosing, the
        // method returns before the switch, so the remark field stays unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Request code 100 matches the startActivityForResult call made from the
            // common-remarks button. The chosen text arrives as the "reason" extra and fills the
            // leader remark.
            case 100:
                String mRemark = data.getStringExtra("reason");
                mEdtLeaderRemark.setText((mRemark == null) ? "" : mRemark);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // revoke bill
    private void revokeBill() {
        // Revokes the bill identified by mBillID. On success, the screen returns a result and
        // closes; on failure it stays open with a toast.
        mHelper.revokeBill(mUserToken, mBillID, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                CommonDatasResponse mResponse = JsonUtils.fromJson(responseString,
                        CommonDatasResponse.class);
                if (mResponse.isSuccess()) {
                    Toast.makeText(mContext, "撤回成功!", Toast.LENGTH_SHORT).show();
                    setActivityResult();
                    finish();
                } else {
                    Toast.makeText(mContext, "撤回失败!" + mResponse.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * One listener class handles button clicks and photo-grid item clicks. It holds no state of
     * its own and reads the outer activity's fields, so each view can get a new instance.
     */
    class clickListener implements View.OnClickListener, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {
            // The leader remark is read at click time, so the agree and reject buttons send
            // whatever text the field holds at that moment.
            String mRemark = mEdtLeaderRemark.getText().toString();
            Intent i;
            switch (v.getId()) {
                case R.id.btn_common_remarks:
                    i = new Intent(mContext, BillRejectActivity.class);
                    startActivityForResult(i, 100);
                    break;
                case R.id.btn_reject:
                    // The decision has to be stored before approveSubmit runs, because
                    // approveSubmit reads mApproveStatus rather than taking it as an argument.
                    mApproveStatus = 3;
                    approveSubmit((mRemark == null) ? "" : mRemark);
                    break;
                case R.id.btn_agree:
                    mApproveStatus = 2;
                    approveSubmit((mRemark == null) ? "" : mRemark);
                    break;
                case R.id.btn_modify:
                    modifyBill();
                    break;
                case R.id.btn_submit_approve:
                    submitBill();
                    break;
                case R.id.btn_revoke:
                    revokeBill();
                    break;
                case R.id.go_back:
                    finish();
                    break;
                // This matches the container's id. The icon inside it is not clickable, so taps on
                // the icon also end up here.
                case R.id.right_menu:
                    confirmDelete();
                    break;
            }
        }

        /**
         * Reuses a text-entry dialog layout as a yes/no prompt: the clear icon is hidden and the
         * disabled edit field holds the question. Confirm calls deleteBill without closing the
         * dialog itself; a successful delete closes it by finishing the activity.
         */
        private void confirmDelete() {
            final Dialog dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
            Window window = dialog.getWindow();
            dialog.setContentView(R.layout.dialog_statement_email);
            TextView dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
            ImageView clearText = (ImageView) window.findViewById(R.id.clear_text);
            clearText.setVisibility(View.GONE);
            dialogTitle.setText(mContext.getString(R.string.delete));
            EditText editName = (EditText) window.findViewById(R.id.edit_email);
            editName.setEnabled(false);
            editName.setText("确定要删除吗?");
            editName.setInputType(InputType.TYPE_CLASS_TEXT);
            TextView cancel = (TextView) window.findViewById(R.id.cancel);
            TextView confirm = (TextView) window.findViewById(R.id.confirm);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteBill();
                }
            });
            // Only the cancel button or a successful delete closes the prompt; a tap outside it
            // does nothing.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        /**
         * examineId must hold a decimal integer, because it is parsed with Integer.parseInt before
         * the request is sent.
         */
        private void approveSubmit(String mRemark) {

            showProgressDialog(getString(R.string.loading));
            // 2：通过
            // 3：不通过
            mHelper.approveSubmit(mUserToken, Integer.parseInt(examineId),
                    mApproveStatus, mRemark, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            BaseStringResponse mResponse = JsonUtils.fromJson(responseString,
                                    BaseStringResponse.class);
                            // The dialog is dismissed before the success check, so it closes
                            // whether the server accepts or rejects the decision.
                            dismissProgressDialog();
                            if (mResponse.isSuccess()) {
                                Toast.makeText(mContext, getString(R.string.success), Toast.LENGTH_SHORT).show();
                                setActivityResult();
                                finish();
                            } else {
                                Toast.makeText(mContext, mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            dismissProgressDialog();
                            // This failure handler shows a fixed string resource, whereas the
                            // other handlers show the throwable's message.
                            Toast.makeText(mContext, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Without photos there is nothing to preview, so a tap is ignored.
            if ((mPhotoList == null) || (mPhotoList.size() == 0)) {
                return;
            }
            // The preview receives every photo URL and the tapped index as "p", so it can open at
            // the tapped photo. For example, tapping the third of four photos sends four URLs and
            // 2.
            String[] urls = new String[mPhotoList.size()];
            for (int i = 0; i < mPhotoList.size(); i++) {
                urls[i] = mPhotoList.get(i).getUrl();
            }
            Intent mIntent = new Intent(mContext, HomePicPreviewActivity.class);
            mIntent.putExtra("urls", urls);
            mIntent.putExtra("p", position);
            startActivity(mIntent);
        }
    }

}
