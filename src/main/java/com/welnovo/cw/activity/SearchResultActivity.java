/*
 * Shows an accounting book report as a web page whose address the server returns, for the date
 * range passed in the launching Intent. On start it requests the cash journal (type 2). The JSON
 * reply goes to setResponse, whose data string becomes accUrl and is loaded into the WebView.
 * Tapping the title opens a popup list of book types; the VAT detail book appears only when the
 * taxpayer type is 1. Journal types request their URL directly, while the other types first open
 * SelectSubjectActivity with request code 10, and the code it returns drives getAccountBook. The
 * fields getType, books, position and accUrl carry state between the click handlers, the subject
 * screen launch and the result callback.
 */
package com.welnovo.cw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.AccountTypeAdapter;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SearchAccResultRequestHelper;
import com.welnovo.cw.response.CommonDatasResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 账簿搜索结果查询类
 * 包括：总账，明细账，现金日记账，
 * 银行存款日记账，应交增值税明细账，科目汇总表，发生额及余额表
 */
public class SearchResultActivity extends BaseActivity {
    /**
     * Subject code returned by the subject screen in onActivityResult and sent by getAccountBook;
     * it stays null until that first result arrives.
     */
    private String code;
    private TextView mTvAccountType;
    private TextView mTvBack;//返回
    private Drawable titleRight;//标题右侧箭头
    private PopupWindow popWindow;//账簿类型选择框
    private ListView mListView;
    private AccountTypeAdapter mAdapter;
    private Context mContext;
    private WebView mWebView;//网页加载
    private Sharedpreferences sharedpreferences;
    private String user_token;
    private TextView menu_text;//科目选择文本
    /**
     * List shown when the taxpayer type is 1; its index order must match the first switch in
     * onItemClick and the title lookups by position.
     */
    public static String[] mAccountType = new String[]{"总账", "明细账", "现金日记账", "银行存款日记账", "应交增值税明细账", "科目汇总表", "发生额及余额表"};//账簿类型
    /**
     * Same list without the VAT detail entry, so from index 4 on the entries sit one place earlier
     * than in mAccountType; position must always be read against the array that filled the popup.
     */
    public static String[] mAccountType2 = new String[]{"总账", "明细账", "现金日记账", "银行存款日记账", "科目汇总表", "发生额及余额表"};//账簿类型

    /**
     * Last popup index picked; onActivityResult indexes the label arrays with it, so before any
     * pick it is 0 and yields the general ledger label.
     */
    private int position;//当前选择的账簿类型
    private SearchAccResultRequestHelper helper;
    /**
     * True while the title arrow points down, meaning the next title tap opens the popup; the
     * dismiss listener and item clicks set it back to true.
     */
    private boolean mIsCashClick = true;
    /**
     * Request type code: 2 cash journal, 4 bank deposit journal, 3 VAT detail, and 0, 1, 5, 6 for
     * books that need a subject. The initial 2 matches the request made in initData.
     */
    private int getType = 2;//科目选择界面传递的参数
    private LinearLayout mLLSubject;
    /**
     * Set from the Intent in initData; it falls back to this value only when reading the Intent
     * throws.
     */
    private String mSourceFragment = "statements";
    private String mStartDate;
    private String mEndDate;


    //邮件
    private ImageView mIvEmail;

    //查询
    private ImageView mIvSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initTitle must run before initView, because initView attaches a listener to mLLSubject,
        // which initTitle looks up; helper and prefs must exist before either runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_book_result);
        mContext = this;
        helper = SearchAccResultRequestHelper.getInstance();
        sharedpreferences = new Sharedpreferences();
        initTitle();
        initView();
        initData();
    }

    private void initTitle() {
        // setCompoundDrawables draws using the drawable's current bounds, so the bounds are set to
        // its minimum size first; the same step recurs at each arrow swap.
        titleRight = getResources().getDrawable(R.drawable.arrow_down_titile);
        titleRight.setBounds(0, 0, titleRight.getMinimumWidth(), titleRight.getMinimumHeight());
        mTvAccountType = (TextView) findViewById(R.id.title);
        mTvAccountType.setCompoundDrawables(null, null, titleRight, null);
        mTvAccountType.setOnClickListener(new clickListener());
        // Starts with the cash journal label to match the first request, getAccDay(2).
        mTvAccountType.setText(getString(R.string.cash_journal));

        mTvBack = (TextView) findViewById(R.id.go_back);
        mTvBack.setOnClickListener(new clickListener());
        mLLSubject = ((LinearLayout) findViewById(R.id.ll_menu_with_icon));
        menu_text = (TextView) findViewById(R.id.menu_text);
        Drawable right = getResources().getDrawable(R.drawable.arrow_down_titile);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        menu_text.setCompoundDrawables(null, null, right, null);
        menu_text.setText(getString(R.string.subject));
        menu_text.setVisibility(View.VISIBLE);
        // The subject selector starts hidden because the initial type 2 needs no subject; getData
        // shows or hides it afterwards.
        mLLSubject.setVisibility(View.GONE);
    }

    private void initView() {
        // The token is read once here and reused by every later request.
        user_token = sharedpreferences.getUserToken(mContext);
        mWebView = ((WebView) findViewById(R.id.wb_account_result));

        mIvEmail = ((ImageView) findViewById(R.id.iv_email));
        mIvSearch = ((ImageView) findViewById(R.id.iv_search));
        mLLSubject.setOnClickListener(new clickListener());
        mIvEmail.setOnClickListener(new clickListener());
        mIvSearch.setOnClickListener(new clickListener());
    }

    private void initData() {
        // Only an exception resets mSourceFragment to the default; an absent extra makes
        // getStringExtra return null and leaves it null.
        try {
            Intent intent = getIntent();
            mStartDate = intent.getStringExtra("startDate");
            mEndDate = intent.getStringExtra("endDate");
            mSourceFragment = intent.getStringExtra("source_fragment");
        } catch (Exception e) {
            mSourceFragment = "statements";
        }
        // First load is the cash journal, consistent with getType's initial value and the title
        // text.
        getAccDay(2);
    }

    //网络请求 查询现金日记账、银行存款日记账和应交增值税明细账
    private void getAccDay(int type) {
        helper.getAccDayAndTaxesAndrDeposit(type, user_token, mStartDate.toString().trim(), mEndDate.toString().trim(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                setResponse(s);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(mContext, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The settings are reapplied on every call before loading accUrl. The client answers every
     * link navigation inside the page by reloading accUrl and returning true, so taps on links
     * keep the same report on screen.
     */
    private void initWebView(final String accUrl) {
        mWebView.getSettings().setJavaScriptEnabled(true);  //设置WebView属性，能够执行Javascript脚本
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setNeedInitialFocus(true);
        // On the first getData call, before any reply has arrived, accUrl is still the empty
        // string.
        mWebView.loadUrl(accUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(accUrl);//如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }
        });
    }


    /**
     * Builds a new popup on each open and picks the list by taxpayer type, so the adapter and the
     * onItemClick switch agree on indices.
     */
    private void showPopWindow(View view) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vPopWindow = inflater.inflate(R.layout.dialog_account_type, null, false);
        vPopWindow.setAlpha(80);
        mListView = ((ListView) vPopWindow.findViewById(R.id.lv_account_type));
        popWindow = new PopupWindow(vPopWindow, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, false);
        //一般纳税人要显示应交增值税明细账
        if (sharedpreferences.getDatas(mContext).getOrganization().getTaxpayerType() == 1) {
            mAdapter = new AccountTypeAdapter(mContext, mAccountType);
        } else {
            mAdapter = new AccountTypeAdapter(mContext, mAccountType2);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new clickListener());
        // A background drawable is set so that touches outside the popup can dismiss it, together
        // with setOutsideTouchable.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.showAsDropDown(view);
        // Dismissal by any route resets the arrow and the flag, so the next title tap opens the
        // popup again.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleRight = getResources().getDrawable(R.drawable.arrow_down_titile);
                titleRight.setBounds(0, 0, titleRight.getMinimumWidth(), titleRight.getMinimumHeight());
                mTvAccountType.setCompoundDrawables(null, null, titleRight, null);
                mIsCashClick = true;
            }
        });
    }


    /**
     * One listener type serves the title, back, search, subject and email clicks as well as popup
     * item clicks; each view gets its own instance.
     */
    class clickListener implements View.OnClickListener, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title://选择账簿类型
                    // When the flag is false the popup is already open and, being focusable, is
                    // closed by this tap; the else branch only restores the down arrow.
                    if (mIsCashClick) {
                        titleRight = getResources().getDrawable(R.drawable.arrow_up_titile);
                        titleRight.setBounds(0, 0, titleRight.getMinimumWidth(), titleRight.getMinimumHeight());
                        mTvAccountType.setCompoundDrawables(null, null, titleRight, null);
                        showPopWindow(mTvAccountType);
                        mIsCashClick = false;
                    } else {
                        titleRight = getResources().getDrawable(R.drawable.arrow_down_titile);
                        titleRight.setBounds(0, 0, titleRight.getMinimumWidth(), titleRight.getMinimumHeight());
                        mTvAccountType.setCompoundDrawables(null, null, titleRight, null);
                        mIsCashClick = true;
                    }
                    break;
                case R.id.go_back:
                    finish();
                    break;
                case R.id.iv_search:
                    Toast.makeText(mContext, "查询", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ll_menu_with_icon:
                    // Reopens the subject screen for the type currently selected.
                    getCode(getType);

                    break;
                case R.id.iv_email:
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("请输入邮箱");
                    builder.setPositiveButton("确定", null);
                    builder.setNegativeButton("取消", null);
                    builder.setMessage("hahah");
                    builder.show();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored before the switch so onActivityResult can later label the title with it.
            SearchResultActivity.this.position = position;
            popWindow.dismiss();
            titleRight = getResources().getDrawable(R.drawable.arrow_down_titile);
            titleRight.setBounds(0, 0, titleRight.getMinimumWidth(), titleRight.getMinimumHeight());
            mTvAccountType.setCompoundDrawables(null, null, titleRight, null);
            mIsCashClick = true;
            //账簿类型选择
            if (sharedpreferences.getDatas(mContext).getOrganization().getTaxpayerType() == 1) {
                //一般纳税人
                switch (position) {
                    case 0://总账
                        getType = 0;
                        books = "";
                        getCode(getType);
                        break;
                    case 1://明细账
                        getType = 1;
                        books = "";
                        getCode(getType);
                        break;
                    case 2://现金日记账
                        getType = 2;
                        getAccDay(2);
                        break;
                    case 3://银行存款日记账
                        getType = 4;
                        getAccDay(4);
                        break;
                    case 4://应交增值税明细账
                        getType = 3;
                        getAccDay(3);
                        break;
                    case 5://科目汇总表
                        getType = 5;
                        books = "single";
                        getCode(getType);
                        break;
                    case 6://发生额及余额表
                        getType = 6;
                        books = "single";
                        getCode(getType);
                        break;
                }
            } else {
                //小规模核算
                switch (position) {
                    case 0://总账
                        getType = 0;
                        books = "";
                        getCode(getType);
                        break;
                    case 1://明细账
                        getType = 1;
                        books = "";
                        getCode(getType);
                        break;
                    case 2://现金日记账
                        getType = 2;
                        getAccDay(2);
                        break;
                    case 3://银行存款日记账
                        getType = 4;
                        getAccDay(4);
                        break;
                    case 4://科目汇总表
                        getType = 5;
                        books = "single";
                        getCode(getType);
                        break;
                    case 5://发生额及余额表
                        getType = 6;
                        books = "single";
                        getCode(getType);
                        break;
                }
            }
            // Toggles the subject row and reloads the WebView with the current accUrl, which is
            // still the previous report until the new reply replaces it.
            getData();
            // Only journal types relabel the title here; subject-based types relabel it in
            // onActivityResult once a subject is chosen.
            if (getType == 2 || getType == 3 || getType == 4) {
                String type;
                if (sharedpreferences.getDatas(mContext).getOrganization().getTaxpayerType() == 1) {
                    type = mAccountType[position];
                } else {
                    type = mAccountType2[position];
                }
                mTvAccountType.setText(type);
            }
        }
    }

    //打开科目选择界面
    private void getCode(int getType) {
        // accId is set only here as an empty string and is never reassigned in this class; the
        // result comes back through onActivityResult under request code 10.
        Intent intent = new Intent(mContext, SelectSubjectActivity.class);
        intent.putExtra("getType", getType);
        intent.putExtra("accId", accId);
        intent.putExtra("books", books);
        intent.putExtra("className", "searchResult");
        startActivityForResult(intent, 10);
    }

    /**
     * Address of the report last returned by the server; setResponse overwrites it.
     */
    private String accUrl = "";
    private String accId = "";
    /**
     * Subject-selection mode passed to the subject screen, set per book type in onItemClick.
     */
    private String books = "";

    private void getAccountBook(int type) {
        // Unlike getAccDay, this sends the subject code from the subject screen together with the
        // type and the untrimmed dates.
        helper.getAccAccountBook(type, user_token, mStartDate, mEndDate, code, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                setResponse(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(mContext, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getData() {
        // The subject row is shown only for book types that need a subject.
        if (getType == 2 || getType == 3 || getType == 4) {
            mLLSubject.setVisibility(View.GONE);
        } else {
            mLLSubject.setVisibility(View.VISIBLE);
        }
        initWebView(accUrl);
    }


    private void setResponse(String jsonResponse) {
        CommonDatasResponse response = new CommonDatasResponse();
        // Parses the reply into CommonDatasResponse; on success its data string is the report URL.
        response = (CommonDatasResponse) JsonUtils.fromJson(jsonResponse, response.getClass());
        if (response.isSuccess()) {
            accUrl = response.getDatas();
            initWebView(accUrl);
        } else {
            // On a server-reported failure the old page stays and the server's message is shown.
            Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with a non-null Intent is handled; a subject screen that returns no
        // data leaves the type, code and page unchanged.
        switch (requestCode) {
            case 10:
                if (null != data) {
                    code = data.getStringExtra("code");
                    //刷新数据
                    getAccountBook(getType);
                    getData();
                    String type;
                    // The label array must match the one used for the popup, because position
                    // indexes it.
                    if (sharedpreferences.getDatas(mContext).getOrganization().getTaxpayerType() == 1) {
                        type = mAccountType[position];
                    } else {
                        type = mAccountType2[position];
                    }
                    mTvAccountType.setText(type);
                }
                break;
            default:
                break;
        }
    }


}
