/*
 * Lists the user's custom reasons from the server, sorted by initial letter, with a letter side
 * bar to jump to a letter and a search box that filters as you type. Each resume calls LoadData,
 * whose success callback fills the shared state: bean, mParser, allListItems and adapter. The side
 * bar, filterData and the long-press popup all read that state, so until the first load succeeds,
 * filterData does nothing and the adapter is absent. A long press on an entry with an id opens a
 * delete popup. That popup sends the delete request and, on success, calls LoadData again.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.AddReasonActivity;
import com.welnovo.cw.adapter.ReasonManagerAdapter;
import com.welnovo.cw.bean.SelectReasonBean;
import com.welnovo.cw.bean.SelectReasonBean.Datas;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.ReasonRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.utils.CharacterParser;
import com.welnovo.cw.utils.ScreenUtils;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.LetterSideBar;
import com.welnovo.cw.widget.ListViewonSingleTapUpListenner;
import com.welnovo.cw.widget.OnDeleteListioner;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;

/**
 * 自定义原因--管理
 */
public class ReasonManagerFragment extends BaseFragment implements
		View.OnClickListener, OnDeleteListioner, ListViewonSingleTapUpListenner,DialogInterface.OnCancelListener {
	/**
	 * right_menu and right_text belong to the host activity's layout, not this fragment's view;
	 * initTitle shows them and onDestroyView hides them again.
	 */
	private LinearLayout right_menu;
	private TextView  right_text;
	private LetterSideBar mLetterSideBar;// 屏幕右边的字母及#号的sidebar
	private EditText mSearchEditor;// 搜索框
	private TextView mDialog;// 中间显示的首字母提示框
	private ListView select_reason;
	private Sharedpreferences sharedpreferences;
	private ReasonManagerAdapter adapter;
	private CharacterParser mParser;// 中文转拼音
	/**
	 * After each load this holds two entries per reason, built by convertData and sorted by
	 * initial; for an empty query filterData hands this same list to the adapter.
	 */
	private ArrayList<SelectReasonBean.Datas> allListItems;// 所有原因数据
	/**
	 * Kept as a field because convertData creates entries with bean.new Datas(), which needs the
	 * enclosing bean instance from the latest response.
	 */
	private SelectReasonBean bean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_reason_manager, null);
		sharedpreferences = new Sharedpreferences();
		super.onCreate(savedInstanceState);
		initTitle();
		initViews(view);
		initEvents();

		return view;
	}

	@Override
	public void onResume() {
		// Reloading on every resume is what refreshes the list after returning from
		// AddReasonActivity.
		LoadData();
		super.onResume();
	}

	/**
	 * title头
	 */
	private void initTitle() {
		// Looked up through getActivity(), so the host activity must already hold a view with
		// right_menu when onCreateView runs.
		right_menu = (LinearLayout) getActivity().findViewById(
				R.id.right_menu);
		right_menu.setVisibility(View.VISIBLE);
		right_menu.setOnClickListener(this);
		right_text = (TextView) getActivity()
				.findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText(getString(R.string.add));
		
	}

	private void initViews(View view) {
		mSearchEditor = (EditText) view
				.findViewById(R.id.choosecity_searcheditor);
		select_reason = (ListView) view.findViewById(R.id.select_reason);
		mLetterSideBar = (LetterSideBar) view
				.findViewById(R.id.select_reason_sidebar);
		mDialog = (TextView) view.findViewById(R.id.choosecity_dialog);

		// Only entries carrying an id open the delete popup; the id-less entries that convertData
		// adds are skipped. Returning true in both cases consumes the long press.
		select_reason.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Datas item = (Datas) parent.getItemAtPosition(position);
				if(item.getId()!=null){
					ArrayList<String> idList = new ArrayList<String>();
					idList.add(item.getId());
					showPopWindow(itemView,idList);
				}
			
				return true;
			}
		});
	}
	
	private void LoadData() {
		// The dialog is dismissed in both success branches and in onFailure.
		showProgressDialog(getString(R.string.loading));
		ReasonRequestHelper helper = ReasonRequestHelper.getInstance();
		helper.SelectReason(sharedpreferences.getUserToken(getActivity()),
				new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				bean = new SelectReasonBean();
				bean = JsonUtils.fromJson(responseString,
						SelectReasonBean.class);
				if (bean.isSuccess()) {
					dismissProgressDialog();
					// mParser must be set before convertData runs two lines below; filterData also
					// returns early while it is still null.
					mParser = CharacterParser.getInstance();
					mLetterSideBar.setTextView(mDialog);
					// When the response has no datas, the list is shown empty.
					if (bean.getDatas() != null) {
						allListItems = bean.getDatas();
					} else {
						allListItems = new ArrayList<SelectReasonBean.Datas>();
					}
					// Conversion comes before sorting because the comparator orders by the initial
					// that convertData writes; a new adapter is built on each load, dropping any
					// earlier filtered view.
					convertData(allListItems);
					Collections.sort(allListItems, new PinyinComparator());
					adapter = new ReasonManagerAdapter(
							getActivity(), allListItems);
					select_reason.setAdapter(adapter);
					adapter.setOnDeleteListioner(ReasonManagerFragment.this);
				} else {
					dismissProgressDialog();
					Toast.makeText(getActivity(), bean.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgressDialog();
				Toast.makeText(getActivity(),getString(R.string.failed), Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	private void initEvents() {

		// 设置右侧触摸监听
		mLetterSideBar
				.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = -10;
						if (adapter != null) {
							position = adapter
									.getPositionForSection(s.charAt(0));
						}

						if (position != -1) {
							select_reason.setSelection(position);
						}

					}
				});

		// 根据输入框输入值的改变来过滤搜索
		mSearchEditor.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on each text change, always against the full allListItems.
				filterData(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	// 为ListView填充数据
	private void convertData(ArrayList<Datas> arrayList) {

		// Results go to a separate list because arrayList is allListItems when called from
		// LoadData, and that list is cleared only after the loop has read every item.
		ArrayList<Datas> convertData = new ArrayList<Datas>();
		for (int i = 0; i < arrayList.size(); i++) {

			// Each reason yields two entries: the first has only a name and an initial, the second
			// also carries the id used for deletion. Example: a name whose pinyin starts with "b"
			// gives subName "B" and both entries get "B", so three reasons become six entries.
			Datas selectCityInfor = bean.new Datas();
			 Datas lastselectCityInfor = bean.new Datas();
			selectCityInfor.setName(arrayList.get(i).getName());
			String subName = mParser.parse(arrayList.get(i).getName(), true)
					.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (subName.matches("[A-Z]")) {
				selectCityInfor.setInitial(subName);
				convertData.add(selectCityInfor);
				lastselectCityInfor.setId(allListItems.get(i).getId());
				lastselectCityInfor.setName(allListItems.get(i).getName());
				lastselectCityInfor.setInitial(subName.toUpperCase());
				convertData.add(lastselectCityInfor);
			} else {
				// When the pinyin does not start with A–Z, the first entry goes under "#", while
				// the second keeps subName as its initial.
				selectCityInfor.setInitial("#");
				convertData.add(selectCityInfor);
				lastselectCityInfor.setId(allListItems.get(i).getId());
				lastselectCityInfor.setName(allListItems.get(i).getName());
				lastselectCityInfor.setInitial(subName.toUpperCase());
				convertData.add(lastselectCityInfor);
			}

		}
		// 将整理好的数据放到全局变量中
		allListItems.clear();
		allListItems.addAll(convertData);
	}

	// 根据输入框中的值来过滤数据并更新ListView
	private void filterData(String filterStr) {
		ArrayList<SelectReasonBean.Datas> filterDateList = new ArrayList<SelectReasonBean.Datas>();
		// Before the first successful load there is nothing to filter, so the call is ignored.
		if (allListItems == null || mParser == null || adapter == null) {
			return;
		}

		if (TextUtils.isEmpty(filterStr)) {
			// This is the same list object, so the sort below also reorders allListItems in place.
			filterDateList = allListItems;
		} else {
			filterDateList.clear();
			for (Datas selectCityInfor : allListItems) {
				String name = selectCityInfor.getName();
				// An entry matches if its name contains the query ignoring case, or its pinyin
				// starts with it. Example: "ch" keeps a name whose pinyin begins "CH" even with no
				// Latin letters in the name. Both entries of a reason share a name, so they pass
				// or fail together.
				if (name.toUpperCase().indexOf(
						filterStr.toString().toUpperCase()) != -1
						|| mParser.parse(name, true).toUpperCase()
								.startsWith(filterStr.toString().toUpperCase())) {
					filterDateList.add(selectCityInfor);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, new PinyinComparator());
		adapter.setData(filterDateList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Orders by initial: equal initials give 0, "@" goes first, "#" goes last, and the rest use
	 * String.compareTo, so "A" < "B" < "#". If either initial is null the result is -1.
	 * Collections.sort is stable, so entries with the same initial keep their order from
	 * convertData.
	 */
	class PinyinComparator implements Comparator<SelectReasonBean.Datas> {
		@Override
		public int compare(Datas o1, Datas o2) {
			if (o1.getInitial() != null && o2.getInitial() != null) {
				if (o1.getInitial().equals(o2.getInitial())) {
					return 0;
				} else if (o1.getInitial().equals("@") || o2.getInitial().equals("#")) {
					return -1;
				} else if (o1.getInitial().equals("#")
						|| o2.getInitial().equals("@")) {
					return 1;
				} else {
					return o1.getInitial().compareTo(o2.getInitial());
				}
			}
			return -1;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_menu://创建新原因
			Intent intent = new Intent(getActivity(), AddReasonActivity.class);
			// The new reason appears through the reload in onResume when this fragment comes back.
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Empty bodies only satisfy the implemented listener interfaces.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onSingleTapUp() {
		
	}

	@Override
	public boolean isCandelete(int position) {
		// Every position reports as deletable.
		return true;
	}

	int delID =0 ;

	@Override
	public void onDelete(int ID) {
		delID =ID;
	}

	@Override
	public void onBack() {
		
	}
	
	/**
	 * idList holds the single id taken from the long-pressed entry; the window is created
	 * focusable, so it takes key and touch focus while shown.
	 */
	protected void showPopWindow(View view,final ArrayList<String> idList) {
		//  取消后面的false，返回后不能响应其他事件，如果用false，则销毁popWindow的时候dimiss不成功
		View vPopWindow = View.inflate(getActivity(), R.layout.popup_delete,
				null);
		
		final PopupWindow popWindow = new PopupWindow(vPopWindow,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Button delete = (Button) vPopWindow.findViewById(R.id.btn_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReasonRequestHelper helper = ReasonRequestHelper.getInstance();
				// String.valueOf on the list sends its toString form; for example, a list holding
				// "12" is sent as "[12]".
				helper.DeleteReason(getActivity(),
						new Sharedpreferences().getUserToken(getActivity()),String.valueOf(idList),new
						TextHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								// A fragment left while the request was out has no list to update.
								if (!isAdded()) {
									return;
								}
								BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);
								// On success the current adapter is notified and LoadData then
								// fetches the list again, which replaces that adapter.
								if (response.isSuccess()) {
									Toast.makeText(getActivity(),getString(R.string.delete)+getString(R.string.success), Toast.LENGTH_SHORT).show();
								getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
									LoadData();
								}else {
									Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								if (isAdded()) {
									Toast.makeText(getActivity(),getString(R.string.delete)+getString(R.string.failed), Toast.LENGTH_SHORT).show();
								}
							}
						});
				// The popup closes as soon as the request is sent, without waiting for the reply.
				popWindow.dismiss();
			}
		});
		
		popWindow.setBackgroundDrawable(new BitmapDrawable());

		popWindow.setTouchable(true); // 设置popupwindow可点击
		popWindow.setFocusable(true); // 获取焦点

		// 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的
		popWindow.setOutsideTouchable(true);

		// 获取控件在屏幕上的位置和屏幕的高度
		int[] location = new int[2];
		// location[1] is the top edge of the pressed row on screen.
		view.getLocationOnScreen(location);
		
		
		int mScreenHeight = ScreenUtils.getScreenHeight(getActivity());
		// With BOTTOM gravity the y offset counts up from the screen bottom, so screen height
		// minus the row top puts the popup's bottom edge at the row's top. For example, height
		// 1920 and top 600 give an offset of 1320.
		popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				mScreenHeight - location[1]);
	}
	
	@Override
	public void onDestroyView() {
		// Hides the activity-owned title items that initTitle showed, so the next fragment in the
		// same host does not keep the Add button.
		right_text.setVisibility(View.GONE);
		right_menu.setVisibility(View.GONE);
		super.onDestroyView();
	}

}
