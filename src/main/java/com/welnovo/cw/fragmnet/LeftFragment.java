/*
 * Builds the side menu: it binds each menu entry to one click handler, shows sections by the
 * logged-in user's role, and swaps the main content through HomePageActivity. onCreateView reads
 * the token, takes the SubjectRequestHelper singleton and stores itself in the static getInstance.
 * It then inflates the menu, and findViews wires the entries before setLeftView applies role
 * visibility from the stored user data. onResume refreshes the header photo and name and queries
 * the bookkeeping status into mSubjectStatus. That status later decides which fragment the
 * subject-settings entry opens. The static type string is shared with other code through
 * type(Context) and setType.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.activity.UserAccountManageActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SubjectRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.CircleImageView;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class LeftFragment extends BaseFragment implements View.OnClickListener {
    private ImageButton sideSetting;
    /**
     * Assigned in onCreateView, so it refers to the most recently created menu fragment.
     */
    public static LeftFragment getInstance = null;
    private View tvExpenseReimbursement,tvReceivablesAndPayables,tvIncomeAndExpense,tvOpinion,tvProjectManage,
            tvBorrowAndInvest,tvHomePage,tvStaffHomePage,tvExamineManage,tvAdminHomePage,tvContact,tvBossHomePage,tvOrganization,tvPermission,
            tvExpenseLoan,tvReportForm,tvCashAndDeposit,tvReasonManager;
    private CircleImageView iv_side_header;
    private TextView tv_side_name;
    private String iconUrl = "";
    private String userName = "";
    private String title;
    private Fragment newContent;
    private Sharedpreferences sharedpreferences;
    private String token;
    private View parent;
    private LinearLayout viewALL;
    private View basicinfoView;
    private View subjectSettingView;
    private View proofView;
    private View tvAccountBook;
    private View tvAccountExamine;
    private SubjectRequestHelper helper;
    /**
     * Static, so it is shared by every instance. It is set to "subject" when the subject-settings
     * entry opens SubjectFragment.
     */
    public static String type = "";
    /**登陆时角色权限*/
    private LinearLayout mLLReason, mLLBossModular, mLLAccountantModular, mLLEmployeeModular, mLLAdminModular, mLLStatements, mLLExpensePermission, mLLProjectPermission;
    private ContactListResponse.Role role;
    /**
     * A value of 1 makes the subject-settings entry open OpeningBalanceFragment, and 0 makes it
     * open SubjectFragment. A failed status request sets 2. Because the field starts at 1, a click
     * that comes before the first response opens the opening-balance screen.
     */
    private int mSubjectStatus = 1;//记账状态

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        sharedpreferences = new Sharedpreferences();
        token = sharedpreferences.getUserToken(getActivity());
        helper = SubjectRequestHelper.getInstance();
        // Publishes this instance statically for code outside this class.
        getInstance = this;

        View view = inflater.inflate(R.layout.layout_menu, null);
        findViews(view);
        return view;
    }

    /**
     * 初始化并绑定菜单界面上所有控件事件
     *
     * @param parent
     */
    public void findViews(View parent) {
        // Each lookup below is dereferenced right away, either by a setOnClickListener call or by
        // setLeftView. A layout without one of these ids therefore throws a NullPointerException
        // here.
        viewALL = (LinearLayout) parent.findViewById(R.id.viewALL);
        tvHomePage = parent.findViewById(R.id.tvHomePage);
        basicinfoView = parent.findViewById(R.id.tvBasicinfo);
        subjectSettingView = parent.findViewById(R.id.tvSubjectSettings);
        proofView = parent.findViewById(R.id.tvProofManage);
        tvAccountBook = parent.findViewById(R.id.tvAccountBook);
        tvReportForm = parent.findViewById(R.id.tvStatements);
        tvReasonManager = parent.findViewById(R.id.tvReasonManager);
        tvOpinion = parent.findViewById(R.id.tvOpinion);
        sideSetting = (ImageButton) parent.findViewById(R.id.imb_side_setting);
        tvStaffHomePage = parent.findViewById(R.id.tvStaffHomePage);
        tvExamineManage = parent.findViewById(R.id.tvExamineManage);
        iv_side_header = (CircleImageView) parent.findViewById(R.id.iv_side_header);
        iv_side_header.setOnClickListener(this);
        tv_side_name = (TextView) parent.findViewById(R.id.tv_side_name);
        tvExpenseReimbursement = (TextView) parent.findViewById(R.id.expenseReimbursement);
        tvExpenseLoan = (TextView) parent.findViewById(R.id.expenseLoan);
        tvProjectManage = (TextView) parent.findViewById(R.id.project_manage);
        tvAdminHomePage = parent.findViewById(R.id.tvAdminHomePage);
        tvOrganization = parent.findViewById(R.id.tvOrganization);
        tvPermission = parent.findViewById(R.id.tvPermission);
        tvContact = parent.findViewById(R.id.tvContact);
        tvBossHomePage = parent.findViewById(R.id.tvBossHomePage);
        tvCashAndDeposit = parent.findViewById(R.id.tvCashAndDeposit);
        tvIncomeAndExpense = parent.findViewById(R.id.tvIncomeAndExpense);
        tvReceivablesAndPayables = parent.findViewById(R.id.tvReceivablesAndPayables);
        tvBorrowAndInvest = parent.findViewById(R.id.tvBorrowAndInvest);
        tvPermission = parent.findViewById(R.id.tvPermission);
        tvContact = parent.findViewById(R.id.tvContact);
        tvAccountExamine = parent.findViewById(R.id.tvConversion);
        // Every entry shares this fragment as its listener, so onClick tells the entries apart
        // only by view id.
        tvHomePage.setOnClickListener(this);
        basicinfoView.setOnClickListener(this);
        subjectSettingView.setOnClickListener(this);
        proofView.setOnClickListener(this);
        tvAccountBook.setOnClickListener(this);
        tvReportForm.setOnClickListener(this);
        tvReasonManager.setOnClickListener(this);
        tvOpinion.setOnClickListener(this);
        sideSetting.setOnClickListener(this);
        tvStaffHomePage.setOnClickListener(this);
        tvExamineManage.setOnClickListener(this);
        tvExpenseReimbursement.setOnClickListener(this);
        tvExpenseLoan.setOnClickListener(this);
        tvProjectManage.setOnClickListener(this);
        tvAdminHomePage.setOnClickListener(this);
        tvOrganization.setOnClickListener(this);
        tvPermission.setOnClickListener(this);
        tvContact.setOnClickListener(this);
        tvBossHomePage.setOnClickListener(this);
        tvCashAndDeposit.setOnClickListener(this);
        tvIncomeAndExpense.setOnClickListener(this);
        tvReceivablesAndPayables.setOnClickListener(this);
        tvBorrowAndInvest.setOnClickListener(this);
        tvAccountExamine.setOnClickListener(this);
        // These role containers must be found before setLeftView runs, because it sets their
        // visibility directly.
        mLLBossModular = (LinearLayout) parent.findViewById(R.id.ll_boss);
        mLLAccountantModular = (LinearLayout) parent.findViewById(R.id.ll_accountant);
        mLLEmployeeModular = (LinearLayout) parent.findViewById(R.id.ll_employee);
        mLLAdminModular = (LinearLayout) parent.findViewById(R.id.ll_admin);
        mLLStatements = (LinearLayout) parent.findViewById(R.id.ll_statements);
        mLLReason = (LinearLayout) parent.findViewById(R.id.ll_reason);
        mLLProjectPermission = (LinearLayout) parent.findViewById(R.id.ll_project_permission);
        mLLExpensePermission = (LinearLayout) parent.findViewById(R.id.ll_expense_permission);
        setLeftView();

    }

    /**
     * Only ever switches sections to VISIBLE, so the layout's own default visibility decides what
     * stays hidden. Roles add up: a user with both the boss and accounting flags at 1 sees both
     * modules, and either flag alone also shows mLLStatements.
     */
    private void setLeftView() {
        role = sharedpreferences.getDatas(getActivity()).getUserInfo().getRole();
        // With no stored role, the method returns before the authorities are read, so every
        // section keeps its layout default.
        if (role != null) {
            if (role.getBoss() == 1) {
                mLLBossModular.setVisibility(View.VISIBLE);
                mLLStatements.setVisibility(View.VISIBLE);
            }
            if (role.getAccounting() == 1) {
                mLLAccountantModular.setVisibility(View.VISIBLE);
                mLLStatements.setVisibility(View.VISIBLE);
                mLLReason.setVisibility(View.VISIBLE);
            }
            if (role.getEmployee() == 1) {
                mLLEmployeeModular.setVisibility(View.VISIBLE);
                mLLExpensePermission.setVisibility(View.VISIBLE);
                mLLProjectPermission.setVisibility(View.VISIBLE);
            }
            if (role.getAdmin() == 1) {
                mLLAdminModular.setVisibility(View.VISIBLE);
            }
        } else {
            return;
        }
        // Authorities can widen what the role granted. Types 1 and 2 show the expense section,
        // type 3 shows the project section, and other types are ignored. For example, types [2, 5]
        // show only mLLExpensePermission.
        ArrayList<ContactListResponse.Authorities> authorities = sharedpreferences.getDatas(getActivity()).getUserInfo().getAuthorities();
        for (int i = 0; i < authorities.size(); i++) {
            switch (authorities.get(i).getType()) {
                case 1:
                case 2:
                    mLLExpensePermission.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mLLProjectPermission.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each level of the stored data is null-checked before the user info is read.
        if (sharedpreferences.getDatas(getActivity()) != null) {
            if (sharedpreferences.getDatas(getActivity()).getUserInfo() != null) {
                iconUrl = sharedpreferences.getDatas(getActivity()).getUserInfo().getIconUrl();
                userName = sharedpreferences.getDatas(getActivity()).getUserInfo().getName();
                // An empty icon URL falls back to the default header drawable, which is set as the
                // background rather than loaded as an image.
                if (!"".equals(iconUrl)) {
                    ImageLoader.getInstance().displayImage(iconUrl, iv_side_header);
                } else {
                    iv_side_header.setBackgroundResource(R.drawable.side_header_default_photo);
                }
                // The name is written only when it is non-empty, so an empty name leaves the
                // TextView as it was.
                if (!"".equals(userName)) {
                    tv_side_name.setText(sharedpreferences.getDatas(getActivity()).getUserInfo().getName());
                }
            }
        }
        // Runs on every resume, so the status is queried again each time the menu comes back to
        // the foreground.
        getSubjectStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each branch picks the fragment, title and title_num that switchFragment hands to
     * HomePageActivity. The title_num values identify screens to the host. For example, settings
     * is 10, the boss home page is 18 and bill conversion is 23.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        // Starts at 0, the same number the home page branch uses, for any branch that does not set
        // it.
        int title_num = 0;
        switch (v.getId()) {
            case R.id.imb_side_setting:
                newContent = new SettingsFragment();
                title_num = 10;
                title = getString(R.string.settings);
                break;
            // Opens a separate activity instead of choosing a fragment.
            case R.id.iv_side_header://头像点击过后进入个人设置界面
                startActivity(new Intent(getActivity(), UserAccountManageActivity.class));
                break;
            case R.id.tvBossHomePage://老板首页
                newContent = new BossHomePageFragment();
                title_num = 18;
                title = getString(R.string.homepage);
                break;
            case R.id.tvCashAndDeposit://老板-现金及存款
                newContent = new CashAndDepositFragment();
                title_num = 19;
                title = getString(R.string.cash_and_deposit);
                break;
            case R.id.tvIncomeAndExpense://老板-收入支出统计表
                newContent = new IncomeAndExpenseFragment();
                title_num = 20;
                title = getString(R.string.income_and_expense);
                break;
            case R.id.tvReceivablesAndPayables://老板-应收应付统计表
                newContent = new ReceivablesAndPayablesFragment();
                title_num = 21;
                title = getString(R.string.receivables_and_payables);
                break;
            case R.id.tvBorrowAndInvest://老板-借款及投资
                newContent = new BorrowAndInvestFragment();
                title_num = 22;
                title = getString(R.string.borrow_and_invest);
                break;
            case R.id.tvHomePage://首页
                newContent = new HomePageFragment();
                title_num = 0;
                title = getString(R.string.home_title);
                break;
            case R.id.tvBasicinfo:
                newContent = new BasicinfoFragment();
                title_num = 1;
                title = getString(R.string.base_info);
                break;
            case R.id.tvSubjectSettings:// 点击“科目设置”
                // Chooses the fragment from the status of the last query. With status 2, neither
                // branch runs and newContent keeps whatever the previous click assigned.
                if (mSubjectStatus == 1) {
                    newContent = new OpeningBalanceFragment();//期初设定
                    title = getString(R.string.begining_amount);
                } else if (mSubjectStatus == 0) {
                    newContent = new SubjectFragment();
                    // The only place this class sets the shared type, so it is set only when
                    // SubjectFragment is chosen.
                    type = "subject";
                    title = getString(R.string.subject_settings);
                }
                // Only this branch builds a bundle, and it does so for both status outcomes.
                bundle = new Bundle();
                bundle.putString("select_type", "home");
                title_num = 2;
                break;
            case R.id.tvProofManage:
                newContent = new VoucherManageFragment();
                title_num = 3;
                title = getString(R.string.proof_manage);
                break;
            case R.id.tvConversion:
                newContent = new AccountExamineFragment();
                title_num = 23;
                title = getString(R.string.bill_conversion);
                break;
            case R.id.tvAccountBook:
                newContent = new SearchFragment();
                title_num = 4;
                title = getString(R.string.account_book);
                break;
            case R.id.tvStatements:
                newContent = new StatementsFragment();
                title_num = 5;
                title = getString(R.string.statements_title);
                break;
            case R.id.tvReasonManager:
                newContent = new ReasonManagerFragment();
                title_num = 6;
                title = getString(R.string.reason_manager);
                break;
            case R.id.tvStaffHomePage:
                newContent = new StaffHomePageFragment();
                title_num = 8;
                title = "员工首页";
                break;
            case R.id.expenseReimbursement:
                newContent = new ExpenseReimbursementFragment();
                title_num = 11;
                title = getString(R.string.add_reimbursement);
                break;
            case R.id.expenseLoan:
                // The loan entry uses the same fragment class as the reimbursement entry. The two
                // differ only in title_num (12 against 11) and in the title.
                newContent = new ExpenseReimbursementFragment();
                title_num = 12;
                title = getString(R.string.add_loan);
                break;
            case R.id.tvExamineManage:
                newContent = new ExamineManageFragment();
                title_num = 9;
                title = "审批管理";
                break;
            case R.id.project_manage:
                newContent = new ProjectManageFragment();
                title_num = 13;
                title = getString(R.string.project_manage);
                break;
            case R.id.tvAdminHomePage:
                newContent = new AdminHomePageFragment();
                title_num = 15;
                title = getString(R.string.admin_system);
                break;
            case R.id.tvContact:
                newContent = new ContactFragment();
                title_num = 17;
                title = getString(R.string.contact);
                break;
            case R.id.tvOrganization:
                newContent = new OrganizationFragment();
                title_num = 16;
                title = getString(R.string.organization);
                break;
            case R.id.tvPermission:
                newContent = new PermissionManageFragment();
                title = getString(R.string.permission_setting);
                break;
            case R.id.tvOpinion:
                newContent = new OpinionManagerFragment();
                title_num = 7;
                title = getString(R.string.opinion);
                break;
            default:
                break;
        }
        // The click is ignored only while no fragment has been assigned yet.
        if (newContent != null) {
            // 判断newContent是否为空，不为空才去进行页面切换。
            switchFragment(newContent, title, title_num, bundle);
        }
    }

    /**
     * Ignores the context argument and returns the static field.
     */
    public static String type(Context context) {
        return type;
    }

    public static void setType(String type) {
        LeftFragment.type = type;
    }

    /**** 查询记账状态 ****/
    public void getSubjectStatus() {
        // The status is queried only when the stored data has an organization. Otherwise
        // mSubjectStatus keeps its current value.
        if (sharedpreferences.getDatas(getActivity()).getOrganization() != null) {
            helper.gotoPagesatus(sharedpreferences.getUserToken(getActivity()), new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] header, String response) {
                    BaseStringResponse baseResponse = JsonUtils.fromJson(response, BaseStringResponse.class);
                    if (baseResponse.isSuccess()) {
                        // Only the data strings "1" and "0" change the status. Any other value
                        // leaves the previous status in place.
                        if (baseResponse.getData().equals("1")) {
                            mSubjectStatus = 1;
                        } else if (baseResponse.getData().equals("0")) {
                            mSubjectStatus = 0;
                        }
                        Log.e("subject", mSubjectStatus + "");
                    } else {
                        // The callback can arrive after the fragment is detached, when getActivity
                        // is null. This check keeps the Toast from running then.
                        if (isAdded()) {
                            Toast.makeText(getActivity(), baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Writes the value that was just computed back into the same field through its
                    // setter.
                    setmSubjectStatus(mSubjectStatus);
                }

                @Override
                public void onFailure(int statusCode, Header[] header, String response, Throwable e) {
                    // Marks the status as unknown. With this value, the subject-settings entry
                    // makes no new choice of fragment.
                    mSubjectStatus = 2;
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.response_field), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    // 切换Fragment的方法
    private void switchFragment(Fragment fragment, String title, int title_num, Bundle bundle) {
        // A detached fragment has no host to switch content in, so the click is dropped.
        if (getActivity() == null) {
            return;
        }
        // Content switching works only inside HomePageActivity. Under any other host the request
        // is ignored, and the bundle is never passed on.
        if (getActivity() instanceof HomePageActivity) {
            HomePageActivity home = (HomePageActivity) getActivity();
            home.switchConent(fragment, title, title_num);
        }
    }

    /**
     * Lets other code read the status from the last query, for example through getInstance.
     */
    public int getmSubjectStatus() {
        return mSubjectStatus;
    }

    public void setmSubjectStatus(int mSubjectStatus) {
        this.mSubjectStatus = mSubjectStatus;
    }

}
