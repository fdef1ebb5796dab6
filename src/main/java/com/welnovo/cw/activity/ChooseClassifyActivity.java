/*
 * Shows the bill categories for the document type passed in the launching intent's "type" extra
 * and returns the one the user taps. loadCategory fetches the list with the stored user token. On
 * success, convertData gives each entry a sort letter, the list is sorted with ClassifyComparator,
 * and the result goes to the adapter. The side bar jumps to the first entry with the touched
 * letter, and the search box refilters through filterData on every text change. A tap puts the
 * chosen id and name into the launching intent and returns it with result code 101.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.ChooseClassifyAdapter;
import com.welnovo.cw.bean.BillClassifyBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.response.ExpenseReimbursmentResponse;
import com.welnovo.cw.utils.CharacterParser;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.LetterSideBar;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;

public class ChooseClassifyActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ChooseClassifyActivity.class.getSimpleName();
	private List<BillClassifyBean> mDatas;
	private ClassifyComparator mClassifyComparator;
	private ChooseClassifyAdapter mChooseClassifyAdapter;
	private CharacterParser mCharacterParser;
	/**
	 * -1 is both the starting value and the value read when the caller sends no "type" extra.
	 */
	private int mType = -1;
	private Context mContext;
	/**
	 * Kept so that the result returned on selection is the same intent that launched this screen,
	 * still carrying its "type" extra.
	 */
	private Intent mIntent;

	private Button mBtnGoBack;
	private TextView mTvTitle;
	private EditText mEtSearch;
	private ListView mListView;
	private LetterSideBar mLetterSideBar;
	private TextView mTvDialog;
	private TextView mTvNoData;

	private StaffRequestHelper mStaffRequestHelper;
	private Sharedpreferences mSharedpreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseclassify);
		mContext = this;
		mIntent = getIntent();
		mType = mIntent.getIntExtra("type", -1);		//获取传递过来的单据类型

		if (mStaffRequestHelper == null) {
			mStaffRequestHelper = StaffRequestHelper.getInstance();
		}
		if (mSharedpreferences == null) {
			mSharedpreferences = new Sharedpreferences();
		}

		mCharacterParser = CharacterParser.getInstance();
		mClassifyComparator = new ClassifyComparator();

		initViews();
		initDatas();
		initEvents();

	}

	private void initViews() {
		mBtnGoBack = (Button) findViewById(R.id.go_back);
		mTvTitle  = (TextView) findViewById(R.id.title);
		mEtSearch = (EditText) findViewById(R.id.chooseclassify_searcheditor);
		mListView = (ListView) findViewById(R.id.chooseclassify_classifylist);
		mLetterSideBar = (LetterSideBar) findViewById(R.id.chooseclassify_lettersidrbar);
		mTvDialog = (TextView) findViewById(R.id.chooseclassify_dialog);
		mTvNoData = (TextView) findViewById(R.id.tv_no_data);
	}

	private void initDatas() {
		mTvTitle.setText("选择类别");
		mLetterSideBar.setTextView(mTvDialog);
		// Starts empty so the adapter has a list before the request returns; loadCategory later
		// replaces this reference with the server's list.
		mDatas = new ArrayList<>();
		mChooseClassifyAdapter = new ChooseClassifyAdapter(mDatas, this, new ChooseClassifyAdapter.ClickCallBack() {
			@Override
			public void onItemClick(int position) {
				// The position indexes the list the adapter shows, filtered or not.
				BillClassifyBean bean = (BillClassifyBean) mChooseClassifyAdapter.getItem(position);
				mIntent.putExtra("id", bean.getId());
				mIntent.putExtra("name", bean.getName());
				// Callers must match result code 101, not RESULT_OK, to read "id" and "name".
				setResult(101, mIntent);
				finish();
			}
		});
		mListView.setAdapter(mChooseClassifyAdapter);
		loadCategory();
	}

	private void initEvents(){
		mBtnGoBack.setOnClickListener(this);
		//设置右侧触摸监听
		mLetterSideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = mChooseClassifyAdapter.getPositionForSection(s.charAt(0));
				// -1 means no entry has that sort letter, and the list then stays where it is.
				if(position != -1){
					mListView.setSelection(position);
				}
			}
		});

		//根据输入框输入值的改变来过滤搜索
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	private void loadCategory() {
		mStaffRequestHelper.getClassifyList(mSharedpreferences.getUserToken(getApplicationContext()), mType,
				new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				ExpenseReimbursmentResponse er = JsonUtils.fromJson(response, ExpenseReimbursmentResponse.class);
				if (er.isSuccess()) {
					mDatas = er.getDatas();
					// A missing list from the server is treated as empty, which shows the no-data
					// text and hides the list.
					if (mDatas == null) { mDatas = new ArrayList<>(); }
					if(mDatas != null && mDatas.size() != 0){
						mTvNoData.setVisibility(View.GONE);
						// Sort letters must be set before sorting, because the comparator reads
						// them.
						convertData();
						Collections.sort(mDatas,mClassifyComparator);
						mChooseClassifyAdapter.setDatas(mDatas);
					}else{
						mTvNoData.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(mContext, er.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			// A failed request changes nothing and shows no message, so the list stays empty.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {}
		});
	}
	//设置首字母
	private void convertData(){
		for(int i = 0; i < mDatas.size(); i++){
			BillClassifyBean bean = mDatas.get(i);
			String pinyin = mCharacterParser.parse(mDatas.get(i).getName(),true);
			// Only the first character of the parse result counts. A result starting with 't'
			// gives 'T', and one starting with a digit or symbol fails the A–Z test and gets '#'.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				mDatas.get(i).setSortLetter(sortString.toUpperCase());
			} else {
				mDatas.get(i).setSortLetter("#");
			}
		}
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<BillClassifyBean> filterDateList = new ArrayList<>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty query reuses mDatas itself, so the sort below reorders the full list in
			// place before it goes back to the adapter.
			filterDateList = mDatas;
		} else {
			filterDateList.clear();
			for (BillClassifyBean bean : mDatas) {
				String name = bean.getName();
				// An entry matches if its name contains the query anywhere, ignoring case, or if
				// its parse result starts with the query. For example, query 'ta' matches the name
				// 'Taxi' by the first test, and a name whose parse result is 'taxi' by the second.
				if(name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || mCharacterParser.parse(name,true).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
					filterDateList.add(bean);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, mClassifyComparator);
		mChooseClassifyAdapter.setDatas(filterDateList);
	}

	//监听点击事件
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}
	}

	//按首字母排序，"#"排在最后
	private class ClassifyComparator implements Comparator<BillClassifyBean> {

		@Override
		public int compare(BillClassifyBean lhs, BillClassifyBean rhs) {

			// Equal letters give 0, and Collections.sort is stable, so entries under one letter
			// keep the server's order. '#' sorts after every letter: comparing 'B' with '#'
			// returns -1, and '#' with 'B' returns 1. Other letters use String order, so 'A' comes
			// before 'Z'.
			if (lhs.getSortLetter().equals(rhs.getSortLetter())) {
				return 0;
			} else if (rhs.getSortLetter().equals("#")) {
				return -1;
			} else if (lhs.getSortLetter().equals("#")) {
				return 1;
			} else {
				return lhs.getSortLetter().compareTo(rhs.getSortLetter());
			}
		}
	}
}
