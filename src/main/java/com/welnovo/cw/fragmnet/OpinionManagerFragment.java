/*
 * Lists opinion entries in a pull-to-refresh list and lets the user submit a new one. Pages are
 * fetched through OpinionManagerHelper; the page and totalPage fields track paging, a pull
 * advances page, and a failed page load steps it back. The response's datas field is a JSON string
 * that is parsed a second time into the page data. After a successful submission page resets to 1
 * and the list is reloaded with type "add", which replaces all rows and scrolls to the end.
 */
package com.welnovo.cw.fragmnet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.adapter.OpinionManagerAdapter;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.OpinionManagerHelper;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshBase;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.OpinionManagerResponse;
import com.welnovo.cw.response.OpinionManagerResponseToDatas;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 意见管理
 */
public class OpinionManagerFragment extends BaseFragment implements View.OnClickListener{
	private PullToRefreshListView opinion_view;
	private ArrayList<OpinionManagerResponseToDatas.List> opinionList = new ArrayList<OpinionManagerResponseToDatas.List>();
	private OpinionManagerResponse responses;
	private OpinionManagerResponseToDatas datass;
	private OpinionManagerAdapter adapter;
	private EditText add_opinion;
	private TextView btn_add;
	private TextView tv_view1;
	private Sharedpreferences sharedpreferences;
	private String token;
	
	/**
	 * Number of the last page requested, starting at 1.
	 */
	private int page=1;
	/**
	 * Zero until a load succeeds; the refresh listener treats zero as no data.
	 */
	private int totalPage = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_opinion_manager, null,false);
		sharedpreferences = new Sharedpreferences();
		token = sharedpreferences.getUserToken(getActivity());
		initView(view);
		loadView(page,"");
		return view;
	}
	
	private void initView(View view) {
		opinion_view = (PullToRefreshListView)view.findViewById(R.id.opinion_view);
		add_opinion = (EditText)view.findViewById(R.id.add_opinion);
		btn_add = (TextView)view.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		tv_view1=(TextView) view.findViewById(R.id.tv_view1);
		opinion_view.setEnabled(false);
		opinion_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With totalPage 3, a pull on page 3 only toasts that all is loaded, while a pull
				// on page 2 requests page 3.
				if (totalPage==0) {
					endToast("没有更多数据");
				}else {
					if (page==totalPage) {
						endToast("已经全部加载完成");
					}else {
						page++;
						loadView(page,"");
					}
					
				}
				
				
			}
		});
		
		
		
		
	}
	/**
	 * Completion of the pull gesture is posted 60 ms later rather than called inline, after the
	 * toast is shown and tv_view1 hidden.
	 */
	private void endToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		tv_view1.setVisibility(View.GONE);
		opinion_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                opinion_view.onRefreshComplete();
            }
        }, 60);
	}
	/**
	 * 联网获取意见管理内容
	 */
	private void loadView(final int page,final String type) {
		showProgressDialog(getString(R.string.loading));
		OpinionManagerHelper helper = OpinionManagerHelper.getInstance();
		helper.showOpinion(token, page,new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				responses = new OpinionManagerResponse();
				responses = JsonUtils.fromJson(responseString, OpinionManagerResponse.class);
				datass = new OpinionManagerResponseToDatas();
				//判断联网是否成功
				if (responses.isSuccess()) {
					dismissProgressDialog();
					datass = JsonUtils.fromJson(responses.getDatas(),OpinionManagerResponseToDatas.class);
					if (type.equals("")) {
						// A newly loaded page is inserted at index 0, above the rows already
						// shown.
						opinionList.addAll(0, datass.getList());
					}else if (type.equals("add")) {
						opinionList.clear();
						// After clear the size is 0, so the rows are appended from the start;
						// selecting index size then scrolls to the last row.
						opinionList.addAll(opinionList.size(), datass.getList());
						//刷新到底部，显示最新添加的意见管理内容
						((ListView)opinion_view.getRefreshableView()).setSelection(opinionList.size());
					}
					
					// The page count arrives as a string and is parsed here.
					totalPage=Integer.parseInt(datass.getTotalPage());
					
					adapter = new OpinionManagerAdapter(getActivity(),opinionList);
					opinion_view.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					opinion_view.onRefreshComplete();
				}else {
					dismissProgressDialog();
					Toast.makeText(getActivity(),  responses.getMessage().toString(), Toast.LENGTH_SHORT).show();
					// Rolls the field back on a failed paging load: if page 3 fails, page returns
					// to 2 so the next pull asks for 3 again.
					if (type.equals("") && page > 1) {
						OpinionManagerFragment.this.page = page - 1;
					}
					opinion_view.onRefreshComplete();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgressDialog();
				// getString needs an attached fragment, so the message is skipped if the user has
				// already left.
				if (isAdded()) {
					Toast.makeText(getActivity(), getString(R.string.get_opinion)+getString(R.string.failed), Toast.LENGTH_SHORT).show();
				}
				if (type.equals("") && page > 1) {
					OpinionManagerFragment.this.page = page - 1;
				}
				opinion_view.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			//获取填写的内容
			String content = add_opinion.getText().toString().trim();
			if ("".equals(content)|| content== null) {
				Toast.makeText(getActivity(), getString(R.string.content_null), Toast.LENGTH_SHORT).show();
			}else {
				addOpinion(content);
			}
			break;
		}
	}
	/**
	 * 联网添加意见管理内容
	 */
	private void addOpinion(String content) {
		showProgressDialog(getString(R.string.loading));
		OpinionManagerHelper helper = OpinionManagerHelper.getInstance();
		// Reads the token again into locals that shadow the fields.
		Sharedpreferences sharedpreferences = new Sharedpreferences();
		String token = sharedpreferences.getUserToken(getActivity());
		helper.addOpinion(token, content, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class); 
				//判断添加是否成功
				if (response.isSuccess()) {
					dismissProgressDialog();
					add_opinion.setText("");
					
					//重新加载并跳转到底部
					page = 1;
					loadView(page,"add");
				}else {
					dismissProgressDialog();
					Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgressDialog();
				if (isAdded()) {
					Toast.makeText(getActivity(), getString(R.string.subject)+getString(R.string.failed), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
