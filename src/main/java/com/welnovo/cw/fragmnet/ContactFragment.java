/*
 * Loads the user's contacts from the server, groups them by the uppercase first pinyin letter of
 * each name, and shows them in a searchable ListView with a letter side bar. onResume calls
 * initData, which requests the list with the saved token; on success convertData builds the
 * display entries, sorts them with PinyinComparator into personList and hands them to the adapter.
 * Typing in the search box runs filterData, which rebuilds shownList from personList, and item
 * clicks read shownList so a tapped position matches what is on screen. The fragment also shows
 * the host activity's right title menu as an invitation button and hides it again in onDestroy.
 */
package com.welnovo.cw.fragmnet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.ContactDetailActivity;
import com.welnovo.cw.activity.InvitationOptionsActivity;
import com.welnovo.cw.adapter.ContactAdapter;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.ContactRequestHelper;
import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.utils.CharacterParser;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.LetterSideBar;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;

/**
 * 联系人
 */

public class ContactFragment extends BaseFragment implements View.OnClickListener {
    private ListView contactList;
    private LetterSideBar mLetterSideBar;
    private TextView contact_dialog;
    private ContactAdapter adapter;
    /**
     * Carries the initial from one pass of the convertData loop to the next; a contact with no
     * name reuses the initial of the last named contact, or "#" if none came before.
     */
    String sortString = "#";
    String pinyin;
    private CharacterParser mParser;
    private EditText mSearchEditor;
    /**
     * Full sorted list from the last successful load; filterData searches this list, never the
     * filtered one.
     */
    private ArrayList<ContactListResponse.Datas> personList = new ArrayList<ContactListResponse.Datas>();
    // 当前列表显示的数据
    private ArrayList<ContactListResponse.Datas> shownList = personList;
    ArrayList<ContactListResponse.Datas> arrayList = new ArrayList<ContactListResponse.Datas>();
    private String token;
    private Sharedpreferences shared;
    private LinearLayout rightMenu;
    private TextView rightText;
    private ContactRequestHelper helper;
    private ContactListResponse response;

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_contact_list, null);
        shared = new Sharedpreferences();
        token = shared.getUserToken(getActivity());
        mParser = CharacterParser.getInstance();// 汉字转换成拼音
        initView(view);
        initEvents();
        return view;
    }

    @Override
    public void onResume() {
        // Reloading on every resume, before super, refreshes the list after returning from the
        // detail or invitation screens; each call shows a progress dialog that the success or
        // failure callback dismisses.
        initData();
        super.onResume();
    }

    private void initData() {
        showProgressDialog(getString(R.string.loading));
        helper = ContactRequestHelper.getInstance();
        helper.getContactList(token, "", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String arg2) {
                dismissProgressDialog();
                ArrayList<ContactListResponse.Datas> datas = new ArrayList<ContactListResponse.Datas>();
                response = new ContactListResponse();
                response = JsonUtils.fromJson(arg2, ContactListResponse.class);
                // Both isSuccess and a result code of 0 are required; anything else shows the
                // server's message and leaves the current list untouched.
                if ((response.isSuccess()) && (response.getResultCode() == 0)) {
                    datas.clear();
                    datas = response.getDatas();
                    convertData(datas);
                } else {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                dismissProgressDialog();
                // isAdded guards getString, which needs the fragment attached, for a reply that
                // arrives after the fragment was removed.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.response_field), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Each source contact produces two entries: one carrying only the initial, added first, and a
     * full copy of the contact with the same initial. Collections.sort is stable, so entries with
     * equal initials keep this input order after sorting.
     */
    private void convertData(ArrayList<ContactListResponse.Datas> list) {
        ArrayList<ContactListResponse.Datas> persons = new ArrayList<ContactListResponse.Datas>();
        for (int i = 0; i < list.size(); i++) {
            ContactListResponse.Datas bean = response.new Datas();
            ContactListResponse.Datas beans = response.new Datas();
            if (list.get(i).getName() != null && !"".equals(list.get(i).getName())) {
                // Example: a name whose pinyin starts with "zhang" gives "Z"; a name whose pinyin
                // starts with a digit or symbol fails the [A-Z] test below and is filed under "#".
                pinyin = mParser.parse(list.get(i).getName(), true);
                sortString = pinyin.substring(0, 1).toUpperCase();
            }
            // 正则表达式，判断首字母是否是英文字母，将取出来的首字母封装在bean里面
            if (!sortString.matches("[A-Z]")) {
                beans.setInitial("#");
                // 将人员姓名赋值
                bean.setName(list.get(i).getName());
                persons.add(beans);
                bean.setAuthorities(list.get(i).getAuthorities());
                bean.setDepartmentEmployees(list.get(i).getDepartmentEmployees());
                bean.setIconUrl(list.get(i).getIconUrl());
                bean.setId(list.get(i).getId());
                bean.setMobile(list.get(i).getMobile());
                bean.setRole(list.get(i).getRole());
                bean.setInitial("#");
                persons.add(bean);
            } else {
                beans.setInitial(sortString.toUpperCase());
                // 将人员姓名赋值
                bean.setName(list.get(i).getName());
                persons.add(beans);
                bean.setAuthorities(list.get(i).getAuthorities());
                bean.setDepartmentEmployees(list.get(i).getDepartmentEmployees());
                bean.setIconUrl(list.get(i).getIconUrl());
                bean.setId(list.get(i).getId());
                bean.setMobile(list.get(i).getMobile());
                bean.setRole(list.get(i).getRole());
                bean.setInitial(sortString.toUpperCase());
                persons.add(bean);
            }
        }
        // 根据a-z进行排序源数据
        personList.clear();
        personList.addAll(persons);
        Collections.sort(personList, new PinyinComparator());

        // shownList must point at the same list the adapter shows, because the item click handler
        // indexes shownList with the adapter's position.
        shownList = personList;
        adapter.setData(personList);
        adapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        // The right menu and its text belong to the host activity's title bar, so they are looked
        // up on the activity and must be hidden again in onDestroy.
        rightMenu = (LinearLayout) getActivity().findViewById(R.id.right_menu);
        rightMenu.setVisibility(View.VISIBLE);
        rightText = (TextView) getActivity().findViewById(R.id.right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.invitation));
        rightMenu.setOnClickListener(this);
        mSearchEditor = (EditText) view.findViewById(R.id.contact_search);
        contactList = (ListView) view.findViewById(R.id.contactList);
        mLetterSideBar = (LetterSideBar) view.findViewById(R.id.select_reason_sidebar);
        contact_dialog = (TextView) view.findViewById(R.id.contact_dialog);
        mLetterSideBar.setTextView(contact_dialog);
        adapter = new ContactAdapter(getActivity(), 0, "none");
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Entries with a null or empty id open nothing.
                if (shownList.get(position).getId() != null && !"".equals(shownList.get(position).getId())) {
                    Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
                    intent.putExtra("id", shownList.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    private void initEvents() {
        // 设置右侧触摸监听
        mLetterSideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = -10;
                if (adapter != null)
                    position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no entry has that initial, so the list only
                // scrolls for letters that are present.
                if (position != -1) {
                    contactList.setSelection(position);
                }
            }
        });
        mSearchEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering on every keystroke keeps the list in step with the text, including
                // returning to the full list when the box is cleared.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并且更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        ArrayList<ContactListResponse.Datas> filterDateList = new ArrayList<ContactListResponse.Datas>();
        // An empty query reuses personList itself rather than a copy, so shownList and the adapter
        // go back to the full list.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = personList;
        } else {
            filterDateList.clear();

            for (ContactListResponse.Datas beans : personList) {
                String name = beans.getName();
                if (name != null) {
                    // A contact matches if the query appears anywhere in the name, ignoring case,
                    // or if its full pinyin starts with the query; for example "zh" matches a name
                    // whose pinyin begins "zhang". Entries with a null name are skipped.
                    if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1
                            || mParser.parse(name, true).toUpperCase()
                            .startsWith(filterStr.toString().toUpperCase())) {
                        filterDateList.add(beans);
                    }
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, new PinyinComparator());
        shownList = filterDateList;
        adapter.setData(filterDateList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Orders entries by initial, letters alphabetically with "#" last: equal initials give 0, "#"
     * against a letter gives 1 and a letter against "#" gives -1. Example: ("#", "B") returns 1,
     * so the "#" group follows B. "@" sorts ahead of the rest, and a null initial on either side
     * makes the result -1.
     */
    class PinyinComparator implements Comparator<ContactListResponse.Datas> {
        @Override
        public int compare(ContactListResponse.Datas o1, ContactListResponse.Datas o2) {
            if (o1.getInitial() != null && o2.getInitial() != null && o1.getInitial().equals(o2.getInitial())) {
                return 0;
            }
            if (o1.getInitial() != null && o2.getInitial() != null && !o1.getInitial().equals("@")
                    && !o2.getInitial().equals("#")) {
                if (o1.getInitial().equals("#") || o2.getInitial().equals("@")) {
                    return 1;
                } else {
                    return o1.getInitial().compareTo(o2.getInitial());
                }
            } else {
                return -1;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Hides the activity's shared title views before super so they do not stay visible as an
        // invitation button after this fragment is gone.
        rightMenu.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's right menu is registered with this listener, in initView.
        switch (v.getId()) {
            case R.id.right_menu:
                Intent intent = new Intent(getActivity(), InvitationOptionsActivity.class);
                startActivity(intent);
                break;
        }
    }
}
