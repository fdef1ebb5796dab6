/*
 * Shows a server-backed, paged list of vouchers that the user can reload, extend page by page,
 * narrow with a filter popup, open for detail, or start a new voucher from through a category
 * bottom menu. Every request goes through getVoucherFromServer, which reads the shared mPageIndex
 * and whose response handler uses the refresh flag to decide whether results replace or extend the
 * shared lists. Callers must set mPageIndex and refresh before calling it. The last applied filter
 * values are kept in fields so later reloads and page requests repeat the same query.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.SelectSummaryActivity;
import com.welnovo.cw.activity.VoucherDetailActivity;
import com.welnovo.cw.adapter.VoucherListItemAdapter;
import com.welnovo.cw.bean.AccountVoucherBean;
import com.welnovo.cw.bean.VoucherListBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AccountVoucherRequestHelper;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshBase;
import com.welnovo.cw.pulltorefresh.library.PullToRefreshListView;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.FontUtils;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.DigestClassifyPopupWindow;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 功能：凭证管理
 */
public class VoucherManageFragment extends BaseFragment {
	private Context mContext;
	private Button mBtnAddVoucher;
	private EditText mEdtMoneyMin,mEdtMoneyMax,mEdtKeyword;
	private PullToRefreshListView mListView;
	private RelativeLayout mRLGrayLayout;
	private VoucherListItemAdapter mAdapter;
	private PopupWindow mPopupWindowFilter;
	private Button mBtnFilter;
	private TextView mBtnDateStart, mBtnDateEnd,mTvVoucherCount,mTvDataInfo;
	/**
	 * Backing list handed to each new VoucherListItemAdapter; it is cleared on reloads and filters
	 * and appended to when a further page arrives.
	 */
	private List<AccountVoucherBean> lists = new ArrayList<AccountVoucherBean>();
	private AccountVoucherRequestHelper helper;
	/**
	 * The token is read once in onCreateView and sent with every voucher request.
	 */
	private String TAG = "VoucherManage",token;
	/**
	 * One-based page to request next; it is bumped before a pull-up request and rolled back if
	 * that request fails, so the same page can be asked for again.
	 */
	private int mPageIndex = 1;
	/**
	 * True makes the next successful response replace lists; false makes it append.
	 */
	private boolean refresh = true;
	/**
	 * Gates the reload in onResume; it starts true so the first resume loads data.
	 */
	private boolean isResult = true;
	/**
	 * Filter values from the last accepted search, all empty until one is run; pull-down, pull-up
	 * and resume reloads pass them again.
	 */
	private String mStartDate = "",mEndDate = "",mMinMoney = "",mMaxMoney = "",mKeyword = "";
	/**
	 * Page count from the last successful response; pull-up stops once mPageIndex reaches it.
	 */
	private int mTotalPage = 1;
	private ImageButton mIBSearch;
	private LinearLayout  right_menu;
	private Sharedpreferences sharedpreferences;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_voucher_manage, null);
		mContext = this.getActivity();
		sharedpreferences = new Sharedpreferences();
		// The token is read a single time here, so a token changed later is not seen by this
		// fragment.
		token = sharedpreferences.getUserToken(mContext);
		setHasOptionsMenu(true);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		if(isResult){
			// A reload here starts again from page one and replaces the list.
			mPageIndex = 1;
			refresh = true;
			getVoucherFromServer(false, mStartDate, mEndDate, mMinMoney, mMaxMoney, mKeyword);
		}
		super.onResume();
	};
	
	private void initView(View view){
	    // These two views are looked up in the host activity's layout, not this fragment's view,
	    // which is why onDestroy hides them again.
	    right_menu = (LinearLayout) getActivity().findViewById(R.id.right_menu);
		mIBSearch = (ImageButton) getActivity().findViewById(R.id.right_btn);
		right_menu.setVisibility(View.VISIBLE);
		mIBSearch.setVisibility(View.VISIBLE);
		mIBSearch.setBackgroundResource(R.drawable.title_search);
		mIBSearch.setOnClickListener(new clickListener());
		
		mListView = (PullToRefreshListView)view.findViewById(R.id.list_voucher);
		mTvVoucherCount = (TextView) view.findViewById(R.id.tv_proof_count);
		mTvVoucherCount.setTypeface(FontUtils.setNumberFont(mContext));
		mBtnAddVoucher = (Button) view.findViewById(R.id.btn_add_voucher);
		mRLGrayLayout = (RelativeLayout) view.findViewById(R.id.home_layer);
		mTvDataInfo = (TextView) view.findViewById(R.id.tv_no_info);
		mBtnAddVoucher.setOnClickListener(new clickListener());
		// BOTH enables pull-down (reload page one) and pull-up (next page).
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Every row is unchecked first, so only the tapped voucher stays marked.
				for (int i = 0; i < mAdapter.lists.size(); i++) {
					mAdapter.lists.get(i).setChecked(false);
				}
				// The list position runs one ahead of mAdapter.lists, so position 1 maps to index
				// 0.
				mAdapter.lists.get(position-1).setChecked(true);
				mAdapter.notifyDataSetChanged();
				// Makes onResume reload page one when the user comes back from the detail screen.
				isResult  = true;
				Intent intent = new Intent(mContext,VoucherDetailActivity.class);
				intent.putExtra("id", mAdapter.lists.get(position-1).getId());
				startActivity(intent);
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Emptying here clears the shown data even if the reload then fails.
				lists.clear();
				mPageIndex = 1;
				refresh = true;
				getVoucherFromServer(false, mStartDate, mEndDate, mMinMoney, mMaxMoney, mKeyword);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// When mPageIndex equals mTotalPage, for example page 3 of 3, no request is sent
				// and endToast only ends the pull animation.
				if (mPageIndex == mTotalPage) {
					Toast.makeText(mContext, "已经是最后一页啦!", Toast.LENGTH_SHORT).show();
					endToast("已经是最后一页啦!");
				} else {
					// The next page is requested with refresh false, so onFailure will undo this
					// increment.
					mPageIndex++;
					refresh = false;
					getVoucherFromServer(false, mStartDate, mEndDate, mMinMoney, mMaxMoney, mKeyword);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	/**
	 * No request runs on this path, so the pull animation has to be ended here; it is posted 60 ms
	 * later rather than run immediately.
	 */
	private void endToast(String content) {
		Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT)
				.show();
		mListView.postDelayed(new Runnable() {
			public void run() {
				mListView.onRefreshComplete();
			}
		}, 60);
	}
	
	/**
	 * isFilter restarts at page one with an empty list. The response handler then replaces or
	 * appends according to refresh, rebuilds the adapter and updates the count and the empty-state
	 * text.
	 */
	private void getVoucherFromServer(boolean isFilter, String startDate, String endDate, String minMoney, String endMoney, String keyword){
		showProgressDialog(getString(R.string.loading));
		helper = AccountVoucherRequestHelper.getInstance();
		if(isFilter){ // 如果是查询，则重新开始
			lists.clear();
			mPageIndex = 1;
		}
		helper.getVoucherByFilter(
				token, 
				mPageIndex, 
				startDate, 
				endDate, 
				minMoney, 
				endMoney,
				keyword,
				new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] header, String response) {
						dismissProgressDialog();
						VoucherListBean baseBean = JsonUtils
								.fromJson(response, VoucherListBean.class);
						if (baseBean.getBean() != null ) {
							mTotalPage = baseBean.getBean().getTotalPage();
							if((baseBean.getBean().getList() != null)){
								if(refresh){
									lists.clear();
								}
								lists.addAll(baseBean.getBean().getList());
								// Skipped when the server reports zero pages. Example: currentPage
								// "3", pageSize 10 and 4 items on that page give (3-1)*10+4 = 24.
								if(mTotalPage != 0){
									int index = Integer.parseInt(baseBean.getBean().getCurrentPage());
									int totalCount = (index-1)*baseBean.getBean().getPageSize()+baseBean.getBean().getList().size();
									mTvVoucherCount.setText(totalCount+"");
								}
								
							}
						}
						// A new adapter is made on every response, even one whose bean is null,
						// and setting it resets the scroll position.
						mAdapter = new VoucherListItemAdapter(mContext, lists);
						mListView.setAdapter(mAdapter);
						// After a later page is appended, this scrolls to the last row so the new
						// items are in view.
						if (mPageIndex != 1) {
							mListView.getRefreshableView().setSelection(
									lists.size() - 1);
						}
						mAdapter.notifyDataSetChanged();
						if (lists.size() == 0) {
							mTvDataInfo.setVisibility(View.VISIBLE);
						} else {
							mTvDataInfo.setVisibility(View.GONE);
						}
						mListView.onRefreshComplete();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] header, String response, Throwable arg3) {
						Toast.makeText(mContext, "加载失败！", Toast.LENGTH_SHORT).show();
						Log.e("error", statusCode + "--" + arg3.toString());
						// Only a failed page request is rolled back; reloads stay on page one.
						if (!refresh) {
							mPageIndex--;
						}
						dismissProgressDialog();
						mListView.onRefreshComplete();
					}
				});
	}
	
	/**
	 * Builds a new filter popup on every call and rebinds the date and amount fields, so
	 * clickListener always reads the popup now on screen; it drops down 10 px below the anchor.
	 */
	private void showPopupWindow(View view){
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_voucher_search, null);
		contentView.setAlpha(40);
		mBtnFilter = (Button) contentView.findViewById(R.id.btn_filter);
		mBtnDateStart = (TextView) contentView.findViewById(R.id.btn_date_start);
		mBtnDateEnd = (TextView) contentView.findViewById(R.id.btn_date_end);
		mEdtMoneyMin = (EditText) contentView.findViewById(R.id.edt_money_min);
		mEdtMoneyMax = (EditText) contentView.findViewById(R.id.edt_money_max);
		mEdtKeyword = (EditText) contentView.findViewById(R.id.edt_keyword);
		mBtnDateStart.setOnClickListener(new clickListener());
		mBtnDateEnd.setOnClickListener(new clickListener());
		mBtnFilter.setOnClickListener(new clickListener());

		mPopupWindowFilter = new PopupWindow(contentView,
		        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindowFilter.setTouchable(true);
		// Returning false passes every touch on for normal handling.
		mPopupWindowFilter.setTouchInterceptor(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		        //可以在此处理pop的触摸事件
		        return false;
		    }
		});

		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹出框
		ColorDrawable dw = new ColorDrawable(0x00000000);    
        mPopupWindowFilter.setBackgroundDrawable(dw);
        
        // 设置好参数之后再show
		mPopupWindowFilter.showAsDropDown(view, 0, 10);
	}
	
	@Override
	public void onDestroy() {
		// Hides the title-bar controls that initView made visible.
		mIBSearch.setVisibility(View.GONE);
		right_menu.setVisibility(View.GONE);
		super.onDestroyView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 is handled; the extra defaults to true, so a result without it
		// still leads to a reload on resume.
		if(requestCode == 100){
			isResult = data.getBooleanExtra("isResult", true);
		}
	}
	
	/**
	 * One listener type serves every button and chooses what to do by view id; it holds no state,
	 * so each button gets its own instance.
	 */
	class  clickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_date_start: // 选择日期起点
				DateUtil.setTextViewDate(mContext, mBtnDateStart);
				break;
			case R.id.btn_date_end: // 选择日期终点
				DateUtil.setTextViewDate(mContext, mBtnDateEnd);
				break;
			case R.id.btn_filter: // 查询
				mStartDate = mBtnDateStart.getText().toString();
				mEndDate = mBtnDateEnd.getText().toString();
				mMinMoney = mEdtMoneyMin.getText().toString();
				mMaxMoney = mEdtMoneyMax.getText().toString();
				mKeyword = mEdtKeyword.getText().toString();
				// The dates are compared only when both are set; on failure a toast is shown, the
				// popup stays open and no request is made.
				if(mStartDate != null && !"".equals(mStartDate) && mEndDate != null && !"".equals(mEndDate)){
					if(!DateUtil.DateCompare(mContext, mStartDate, mEndDate)){
						Toast.makeText(mContext, getResources().getString(R.string.early_date), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if(mMinMoney != null && !"".equals(mMinMoney) && mMaxMoney != null && !"".equals(mMaxMoney)){
					// 最小金额大于最大金额，则返回并Toast提示
					double minMoney, maxMoney;
					// If either amount fails to parse, both become 0, so 0 > 0 is false and the
					// raw text is still sent. For example, "abc" and "5" pass this check.
					try {
						minMoney = Double.parseDouble(mMinMoney);
						maxMoney = Double.parseDouble(mMaxMoney);
					} catch (NumberFormatException e) {
						minMoney = 0;
						maxMoney = 0;
					}
					if(minMoney > maxMoney){
						Toast.makeText(mContext, getResources().getString(R.string.early_date), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Searching restarts at page one, and the popup closes only after both checks
				// pass.
				getVoucherFromServer(true, mStartDate, mEndDate, mMinMoney, mMaxMoney, mKeyword);
				mPopupWindowFilter.dismiss();
				break;
			case R.id.btn_add_voucher:// 添加凭证
				// 自定义一个底部弹窗
				imgs = new int[]{R.drawable.digest_classify01_normal,
						R.drawable.digest_classify02_normal,
						R.drawable.digest_classify03_normal,
						R.drawable.digest_classify04_normal,
						R.drawable.digest_classify05_normal,
						R.drawable.digest_classify06_normal,
						R.drawable.digest_classify07_normal,
						R.drawable.digest_classify08_normal,
						R.drawable.digest_classify09_normal};
				// The labels line up by index with imgs, which gives nine menu items.
				txts = new String[]{"资金往来","存货资产","主营兼营","成本损益","薪酬福利","税费附加","筹资投资","期末处理","我的摘要"};
				data = new ArrayList<Map<String, Object>>();
				//循环创建9个Map 分别存放imgs 和txts的数据,
				//再把Map添加进data中
				for(int i = 0;i<imgs.length;i++){
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("img", imgs[i]);
					item.put("txt", txts[i]);
					data.add(item);
				}
				SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.home_bottom_menu_item, 
						new String[]{"img","txt"}, 
						new int[]{R.id.home_bottom_menu_item_img,R.id.home_bottom_menu_item_txt});
				mBottomMenu = new DigestClassifyPopupWindow(getActivity(), adapter, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						
						mBottomMenu.dismiss();
						Intent intent = new Intent(mContext,SelectSummaryActivity.class);
						// classify is one-based: the first item, at position 0, sends 1.
						intent.putExtra("classify", arg2 + 1);
						startActivity(intent);
					}
				});
				mBottomMenu.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				// The dim background is set just after the menu is shown and is removed again when
				// the menu is dismissed.
				mBottomMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {
						//为了消除popupWindow消失时的透明背景
						mRLGrayLayout.setBackgroundDrawable(null);
					}
				});
				// Semi-transparent black laid over the gray layer while the bottom menu is open.
				ColorDrawable dw = new ColorDrawable(0xB0000000);  
				mRLGrayLayout.setBackgroundDrawable(dw);
				break;
			// The title-bar search button from the host activity opens the filter popup below
			// itself.
			case R.id.right_btn:
				showPopupWindow(view);
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * These fields are used only by the add-voucher branch, which rebuilds them on each click.
	 */
	private DigestClassifyPopupWindow mBottomMenu;
	//动态数组存放显示的图片
	private int[] imgs;
	//动态数组存放显示的文字
	private String[] txts;
	//动态数组集合，存放底部弹窗中的数据
	private List<Map<String,Object>> data;
}
