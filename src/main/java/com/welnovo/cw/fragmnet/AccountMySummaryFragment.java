/*
 * Shows the user's own summary entries in a list grouped by pinyin initial, with a letter side bar
 * that scrolls to a section. It follows the same flow as AccountCostSummaryFragment but sends
 * different request arguments. The view is inflated and bound once in onCreateView. Each onResume
 * reloads the data and registers the side-bar listener again. A successful response is turned into
 * initials, sorted, given the common entries at its head, and then passed to the adapter.
 */
package com.welnovo.cw.fragmnet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.adapter.AccountSelectSummaryAdapter;
import com.welnovo.cw.bean.AllListItem;
import com.welnovo.cw.bean.SelectSummaryBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SummaryRequestHelper;
import com.welnovo.cw.utils.CharacterParser;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.SelectSummarySideBar;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;

public class AccountMySummaryFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Holds the most recently created instance, assigned when its view is inflated; it is null
	 * before that.
	 */
	public static AccountMySummaryFragment getInstance = null;
	
	private ListView summaryList;
	private SelectSummarySideBar summarySideBar;
	private TextView mDialog;
	private CharacterParser mParser;
	private Sharedpreferences shared;
	private String token;
	private AccountSelectSummaryAdapter adapter;
	private SelectSummaryBean bean;
	private ArrayList<AllListItem> allListItems;
	private int type;
	
	private int classify;
	
	private CheckBox cbx_select_all;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_select_summary, null);
		getInstance = this;
		// classify is set here before the views are bound.
		classify=9;
		inttData();
		initViews(view);
		initEvents();
		return view;
	}
	
	private void inttData(){
		shared=new Sharedpreferences();
		// The token comes from shared preferences once per onCreateView and is passed to each
		// selectSummary call.
		token=shared.getUserToken(getActivity());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Calling this on every resume means the list always reflects the server state after the
		// user returns.
		LoadData();
		initEvents();
	}
	
	private void initTitle(){
		
	}

	private void initViews(View view){
		summaryList = (ListView)view.findViewById(R.id.summaryList);
		summarySideBar = (SelectSummarySideBar)view.findViewById(R.id.summarySideBar);
		mDialog = (TextView)view.findViewById(R.id.choosecity_dialog);
		cbx_select_all=(CheckBox) view.findViewById(R.id.cbx_select_all);
		adapter = new AccountSelectSummaryAdapter(getActivity());
		summaryList.setAdapter(adapter);
		mParser = CharacterParser.getInstance();
		summarySideBar.setTextView(mDialog);
	}
	
	
	private void LoadData(){
		showProgressDialog(getResources().getString(R.string.loading));
		SummaryRequestHelper helper = SummaryRequestHelper.getInstance();
		// Same request as the cost screen except for the arguments 9 and 1; the handler replaces
		// both bean and allListItems on each success.
		helper.selectSummary(token, 9, 1,new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				bean=new SelectSummaryBean();
				allListItems=new ArrayList<AllListItem>();
				bean=JsonUtils.fromJson(response, SelectSummaryBean.class);
				if(bean.isSuccess()){
					if(bean.getDatas().getAllList()!=null){
						allListItems.addAll(bean.getDatas().getAllList());
					}
					// Initials have to be assigned first, since the sort below compares them.
					convertData(allListItems);
					if(allListItems.size()>0){
						Collections.sort(allListItems,new PinyinComparator());
					}
					if(bean.getDatas().getCommon()!=null){
						for (int i = 0; i < bean.getDatas().getCommon().size(); i++) {
							bean.getDatas().getCommon().get(i).setName(" "+bean.getDatas().getCommon().get(i).getName());
							bean.getDatas().getCommon().get(i).setInitial("常用");
							bean.getDatas().getCommon().get(i).setNoEdit(true);
						}
						// Common entries are added after the sort, at the front, so the comparator
						// never moves them; each gets a leading space, the "常用" initial and noEdit
						// set to true.
						allListItems.addAll(0, bean.getDatas().getCommon());
					}
					adapter.setDates(allListItems);
				}else{
					// isAdded keeps the toast from running when a late callback reaches a detached
					// fragment.
					if (isAdded()) {
						Toast.makeText(getActivity(), getString(R.string.summary_faild), Toast.LENGTH_SHORT).show();
					}
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				dismissProgressDialog();
				if (isAdded()) {
					Toast.makeText(getActivity(), getString(R.string.summary_faild), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private boolean isEdit=true;
	private void initEvents(){
		summarySideBar.setOnTouchingLetterChangedListener(new SelectSummarySideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Only a -1 from the adapter suppresses scrolling; any other result is passed to
				// setSelection.
				int position = -10;
				if(adapter!=null){
					position = adapter.getPositionForSection(s.charAt(0));
				}
				if (position != -1) {
					summaryList.setSelection(position);
				}
			}
		});
	}
	
	/**
	 * Indexes allListItems directly while looping over the argument, which works because the
	 * caller passes that same list. An empty pinyin result leaves firstLetter as it was, so an
	 * item can take the previous item's initial. Non-letter first characters map to "#".
	 */
	private void convertData(ArrayList<AllListItem> addHybBeans){
		String firstLetter="";
		for (int i = 0; i < addHybBeans.size(); i++) {
			AllListItem item=new AllListItem();
			item.setName(addHybBeans.get(i).getName());
			String mParserPinyin=mParser.parse(addHybBeans.get(i).getName(),true);
			if (mParserPinyin.length()>0) {
				firstLetter = mParserPinyin.substring(0, 1).toUpperCase();
			}
			if (firstLetter.matches("")) {
				allListItems.get(i).setInitial("常用");
			} else if (firstLetter.matches("[A-Z]")) {
				allListItems.get(i).setInitial(firstLetter.toUpperCase());;
			} else {
				allListItems.get(i).setInitial("#");
			}
			
		}
	}
	/**
	 * Returns 0 for equal initials, -1 when o1 is "@" or o2 is "#", 1 in the mirrored cases, and
	 * otherwise the natural String order.
	 */
	class PinyinComparator implements Comparator<AllListItem> {

		public int compare(AllListItem o1, AllListItem o2) {
			if(o1.getInitial().equals(o2.getInitial())){
				return 0;
			}else if(o1.getInitial().equals("@")||o2.getInitial().equals("#")){
				return -1;
			}else if(o1.getInitial().equals("#")||o2.getInitial().equals("@")){
				return 1;
			}else{
				return o1.getInitial().compareTo(o2.getInitial());
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		switch (id) {
		
		default:
			break;
		}
	}

}
