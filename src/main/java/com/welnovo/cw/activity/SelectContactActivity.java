/*
 * Shows the user's contact list fetched from the server and lets them browse, search and,
 * depending on the "isSelect" extra, pick contacts to hand back to the calling screen. onCreate
 * finds the views first, then sets up data and the adapter, then the listeners. onResume and
 * pull-down both call loadContacts, whose success handler passes the list to sortContacts, which
 * rebuilds the sorted contacts list and gives it to the adapter. Search text and the letter side
 * bar work on that list through the adapter, and the select-all and OK buttons read and change the
 * checked flags on its entries before OK returns the checked ones as a result.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.ContactListAdapter;
import com.welnovo.cw.net.ContactRequestHelper;
import com.welnovo.cw.utils.CharacterParser;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshBase;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.view.LetterSideBar;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;

public class SelectContactActivity extends BaseActivity implements View.OnClickListener {
    private Context context;

    private View titleBar;
    private TextView goBackView;
    private TextView titleView;
    private TextView noDataView;
    private EditText searchEdit;
    private PullToRefreshListView contactList;
    private RelativeLayout bottomLayout;
    private LetterSideBar letterSideBar;
    private TextView contactDialog;

    private LinearLayout selectAllLayout;
    private CheckBox selectAllCheckBox;
    private Button okButton;

    /**
     * Sorted list built by sortContacts and handed to the adapter; select-all and an empty search
     * also read this same list.
     */
    private ArrayList<ContactListResponse.Datas> contacts = new ArrayList<ContactListResponse.Datas>();

    private ContactListAdapter adapter;
    private UserSession userSession;
    private ContactRequestHelper contactApi;
    private String userToken;
    private ContactListResponse contactListResponse;
    private CharacterParser pinyinHelper;

    private boolean isSelectAll = false;
    private ArrayList<ContactListResponse.Datas> selectedContacts;
    ArrayList<ContactListResponse.Datas> allContacts = new ArrayList<ContactListResponse.Datas>();

    /**
     * Entries from the last successful response; it is replaced by the response's own list rather
     * than filled.
     */
    ArrayList<ContactListResponse.Datas> contactDatas = new ArrayList<ContactListResponse.Datas>();
    private int type = 1;
    private Integer defaultType = 1;

    /**
     * Selection mode from the "isSelect" extra: "single" and "none" hide the select-all and bottom
     * bars, and any other value leaves them shown.
     */
    private String selectMode = "none";

    private String lastFilter = "";

    private String filterText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        // Views must be found before initData, which attaches the adapter and hides bars on them,
        // and before initListeners, which registers listeners on them.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is fetched at first start and fetched
        // again after any screen opened from here closes.
        loadContacts();
    }

    /**
     * 初始化数据和列表适配器
     */
    private void initData() {
        context = this;
        userSession = new UserSession();
        contactApi = ContactRequestHelper.getInstance();
        userToken = userSession.getUserToken(context);
        pinyinHelper = CharacterParser.getInstance();

        type = getIntent().getIntExtra("type", 1);
        selectMode = getIntent().getStringExtra("isSelect");

        adapter = new ContactListAdapter(context, 4, selectMode);
        contactList.setAdapter(adapter);
        //设置下拉刷新
        contactList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down refetches the whole list; pulling up does nothing.
                loadContacts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // A missing extra gives null, which matches neither value, so the bars stay visible as set
        // in initViews.
        if ("single".equals(selectMode) || "none".equals(selectMode)) {
            selectAllLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sent with every list request; nothing in this class changes it, and searching is done
     * locally by filterContacts.
     */
    private String searchKeyword = "";

    /**
     * 获取通讯录列表
     */
    private void loadContacts() {
        // Both callbacks dismiss the dialog and call onRefreshComplete, so a pull-down spinner
        // stops whether the request succeeds or fails.
        showProgressDialog(getString(R.string.loading));
        contactApi.getContactList(userToken, searchKeyword, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] header, String result) {
                dismissProgressDialog();
                contactListResponse = new ContactListResponse();
                // The object made on the line above is replaced at once by the parsed one;
                // sortContacts later uses it as the outer instance for new Datas entries.
                contactListResponse = JsonUtils.fromJson(result, ContactListResponse.class);
                // Only a response that reports success and has result code 0 updates the list;
                // otherwise its message is shown and the current list stays.
                if (contactListResponse.isSuccess() && contactListResponse.getResultCode() == 0) {
                    contactDatas.clear();
                    contactDatas = contactListResponse.getDatas();
                    // An empty or missing list hides the list and bottom bar and shows the no-data
                    // text instead.
                    if (contactDatas == null || contactDatas.size() == 0) {
                        bottomLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        contactList.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                        contactList.setVisibility(View.VISIBLE);
                        // The bottom bar returns only in multi-select modes, the same rule
                        // initData applies.
                        if (!"single".equals(selectMode) && !"none".equals(selectMode)) {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                        sortContacts(contactDatas);
                    }

                } else {
                    Toast.makeText(context, contactListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                contactList.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                dismissProgressDialog();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                contactList.onRefreshComplete();
            }
        });


    }

    /**
     * 对获取到的联系人名字进行拼音排序
     *
     * @param datas
     */
    private void sortContacts(ArrayList<ContactListResponse.Datas> datas) {
        ArrayList<ContactListResponse.Datas> persons = new ArrayList<ContactListResponse.Datas>();
        for (int i = 0; i < datas.size(); i++) {
            ContactListResponse.Datas bean;
            ContactListResponse.Datas beans;
            bean = contactListResponse.new Datas();
            beans = contactListResponse.new Datas();
            // Entries with a null name are dropped. Each named contact adds two new entries to
            // persons: first one holding only the initial, then a full copy of the contact with
            // the same initial, so the source entries are not altered.
            if (datas.get(i).getName() != null) {
                String name = null;
                name = pinyinHelper.parse(datas.get(i).getName(), true);
                // The initial is the first character of the parsed name, upper-cased, and an empty
                // parsed name gives "#". E.g. a parsed form starting with "z" gives "Z"; one
                // starting with "3" fails the A-Z test below and is filed under "#".
                String sortString = name.length() > 0 ? name.substring(0, 1).toUpperCase() : "#";
                if (sortString.matches("[A-Z]")) {
                    beans.setInitial(sortString.toUpperCase());
                    bean.setName(datas.get(i).getName());
                    persons.add(beans);
                    bean.setAuthorities(datas.get(i).getAuthorities());
                    bean.setDepartmentEmployees(datas.get(i).getDepartmentEmployees());
                    bean.setIconUrl(datas.get(i).getIconUrl());
                    bean.setId(datas.get(i).getId());
                    bean.setMobile(datas.get(i).getMobile());
                    bean.setRole(datas.get(i).getRole());
                    bean.setInitial(sortString.toUpperCase());
                    persons.add(bean);
                } else {
                    beans.setInitial("#");
                    bean.setName(datas.get(i).getName());
                    persons.add(beans);
                    bean.setAuthorities(datas.get(i).getAuthorities());
                    bean.setDepartmentEmployees(datas.get(i).getDepartmentEmployees());
                    bean.setIconUrl(datas.get(i).getIconUrl());
                    bean.setId(datas.get(i).getId());
                    bean.setMobile(datas.get(i).getMobile());
                    bean.setRole(datas.get(i).getRole());
                    bean.setInitial("#");
                    persons.add(bean);
                }
            }
        }

        // 联系人对应数组
        contacts.clear();
        // The list is cleared and refilled in place, so the field keeps pointing to the same list
        // object.
        contacts.addAll(persons);

        // 按a-z排序
        Collections.sort(contacts, new InitialComparator());
        adapter.setData(contacts);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleBar = findViewById(R.id.in_title);
        titleBar.setVisibility(View.VISIBLE);

        goBackView = (TextView) findViewById(R.id.go_back);
        goBackView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.add_members));

        noDataView = (TextView) findViewById(R.id.tv_no_data);

        searchEdit = (EditText) findViewById(R.id.contact_search);

        contactList = (PullToRefreshListView) findViewById(R.id.contactList);

        letterSideBar = (LetterSideBar) findViewById(R.id.select_reason_sidebar);

        contactDialog = (TextView) findViewById(R.id.contact_dialog);

        // The side bar shows the touched letter in this text view.
        letterSideBar.setTextView(contactDialog);

        selectAllCheckBox = (CheckBox) findViewById(R.id.cbx_select_all);
        okButton = (Button) findViewById(R.id.btn_ok);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        bottomLayout = (RelativeLayout) findViewById(R.id.ll_bottom);

        selectAllLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Shown by default; initData hides it again in single or none mode.
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置对应监听
     */
    private void initListeners() {
        letterSideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Stays -10 when there is no adapter. A -1 from the adapter means no entry has
                // that initial, and then the list is left where it is.
                int position = -10;
                //该字母首次出现的位置
                if (adapter != null) {
                    position = adapter.getPositionForSection(s.charAt(0));
                }
                if (position != -1) {
                    contactList.setSelection(position);
                }
            }
        });

        //根据输入框输入值的改变来过滤搜索
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Filters on every keystroke, including when the box is cleared, which shows the
                // full list again.
                filterContacts(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void filterContacts(String filterStr) {
        ArrayList<ContactListResponse.Datas> filterDateList = new ArrayList<ContactListResponse.Datas>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty query uses contacts itself rather than a copy, so the sort below reorders
            // that list in place.
            filterDateList = contacts;
        } else {
            filterDateList.clear();
            for (ContactListResponse.Datas beans : contacts) {
                String name = beans.getName();
                if (name != null) {
                    // A contact matches if its name contains the query, ignoring case, or if its
                    // parsed name starts with it. E.g. the query "nn" matches "Anna" through the
                    // first test.
                    if (name.toUpperCase().indexOf(
                            filterStr.toString().toUpperCase()) != -1
                            || pinyinHelper.parse(name, true).toUpperCase()
                            .startsWith(filterStr.toString().toUpperCase())) {
                        filterDateList.add(beans);
                    }
                }
            }
        }
        Collections.sort(filterDateList, new InitialComparator());
        adapter.setData(filterDateList);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                // 返回按钮
                SelectContactActivity.this.finish();
                break;
            case R.id.right_menu:
                Intent intent = new Intent(context, InvitationOptionsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_select_all:
                // The checkbox's current state picks the direction: when checked, every flag is
                // cleared, and when unchecked, every flag is set; then the box is flipped. Only
                // entries whose id is neither null nor empty are changed.
                if (selectAllCheckBox.isChecked()) {
                    for (int i = 0; i < contacts.size(); i++) {
                        if (!"".equals(contacts.get(i).getId()) && contacts.get(i).getId() != null) {
                            contacts.get(i).setChecked(false);
                        }
                    }
                    adapter.setData(contacts);
                    selectAllCheckBox.setChecked(false);
                } else {
                    for (int i = 0; i < contacts.size(); i++) {
                        if (!"".equals(contacts.get(i).getId()) && contacts.get(i).getId() != null) {
                            contacts.get(i).setChecked(true);
                        }
                    }
                    adapter.setData(contacts);
                    selectAllCheckBox.setChecked(true);
                }
                break;
            case R.id.btn_ok:
                selectedContacts = new ArrayList<ContactListResponse.Datas>();
                // Checked entries are read from the adapter's data rather than from contacts.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (((ContactListResponse.Datas) adapter.getData().get(i)).isChecked()) {
                        selectedContacts.add((ContactListResponse.Datas) adapter.getData().get(i));
                    }
                }
                // With nothing checked the user is told and the screen stays open; otherwise the
                // list goes back under "mSelectedData" with result code 200.
                if (selectedContacts.size() == 0) {
                    Toast.makeText(context, "未选中任何联系人", Toast.LENGTH_SHORT).show();
                } else {
                    Intent contact = new Intent();
                    contact.putExtra("mSelectedData", selectedContacts);
                    setResult(200, contact);
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Orders by initial. Equal initials compare as 0, "@" goes before other initials and "#" after
     * them, and the rest compare as strings. E.g. "#" against "B": o1 is "#", so the result is 1
     * and "#" sorts after "B". If either initial is null, the result is -1.
     */
    class InitialComparator implements Comparator<ContactListResponse.Datas> {

        @Override
        public int compare(ContactListResponse.Datas o1, ContactListResponse.Datas o2) {
            if (o1.getInitial() != null && o2.getInitial() != null) {
                if (o1.getInitial().equals(o2.getInitial())) {
                    return 0;
                } else if (o1.getInitial().equals("@") || o2.getInitial().equals("#")) {
                    return -1;
                } else if (o1.getInitial().equals("#") || o2.getInitial().equals("@")) {
                    return 1;
                } else {
                    return o1.getInitial().compareTo(o2.getInitial());
                }
            } else {
                return -1;
            }
        }
    }
}
