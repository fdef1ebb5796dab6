/*
 * Shows a formula received as the serialized "formula" intent extra and lets the user type a value
 * for each of its variables. It sends the formula's compute expression and those values through
 * AccountVoucherRequestHelper. onCreate reads the formula before initViews, initDatas and
 * initEvents run, and this order matters because initDatas needs both the views and mFormula. The
 * adapter's text-change callback writes each typed value into the same FormulaVariableBean list
 * that the confirm handler reads later, so the formula object is the state shared between typing
 * and submitting. A successful reply goes back to the caller as the "resultMoney" extra and the
 * screen closes.
 */
package com.welnovo.cw.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.EquationAdapter;
import com.welnovo.cw.bean.FormulaBean;
import com.welnovo.cw.bean.FormulaVariableBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.AccountVoucherRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.view.BanRollListView;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * Screen that shows one formula passed in by the caller, with an editable row per formula variable
 * and a confirm button that has the formula worked out from the typed values and hands the result back.
 */
public class EquationActivity extends BaseActivity implements OnClickListener{
	
	/*********************************************************
	 * 							常量
	 *********************************************************/
	
	private static final String TAG = EquationActivity.class.getSimpleName();
	
	/*********************************************************
	 * 							布局
	 *********************************************************/
	
	private ImageView mBtnClose;
	private TextView mTvE;
	private TextView mTvZ;
	private BanRollListView mBanRollListView;
	private Button mBtnConfirm;
	
	/*********************************************************
	 * 							数据
	 *********************************************************/
	private FormulaBean mFormula;
	private String mLegend = "注：\n黑色为固定内容\n绿色为系统获取的数据\n红色为需要用户手工输入的数据\n蓝色为自动计算的结果\n";
	/*********************************************************
	 * 							变量
	 *********************************************************/
	private AccountVoucherRequestHelper mAccountVoucherRequestHelper;
	private EquationAdapter mEquationAdapter;
	
	/*********************************************************
	 * 							生命周期
	 *********************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_equation);
		
		mAccountVoucherRequestHelper = AccountVoucherRequestHelper.getInstance();
		
		// Callers must put a FormulaBean under "formula", because initDatas and onClick
		// dereference mFormula with no further check.
		mFormula = (FormulaBean)getIntent().getSerializableExtra("formula");
		Log.e(TAG, mFormula == null ? "mFormula is null" : "mFormula is not null");
		
		initViews();
		initDatas();
		initEvents();
	}
	
	/*********************************************************
	 * 							初始化
	 *********************************************************/	
	private void initViews(){
		
		mBtnClose = (ImageView)findViewById(R.id.equation_btn_close);
		mTvE = (TextView)findViewById(R.id.equation_tv_e);
		mTvZ = (TextView)findViewById(R.id.equation_tv_z);
		mBanRollListView = (BanRollListView)findViewById(R.id.equation_list);
		mBtnConfirm = (Button)findViewById(R.id.equation_btn_confirm);
	}
	
	private void initDatas() {
		
		mTvE.setText(mFormula.getShowContent());
		
		 SpannableStringBuilder style=new SpannableStringBuilder(mLegend);
		 
		 //通过循环来对关键字进行颜色的填充
		 for(int i=0;i<mLegend.length();i++)
		 {
			 // Each legend character is compared on its own, and a match on one of the four color
			 // characters starts a span at that index.
			 if("黑".equals(String.valueOf(mLegend.charAt(i))))
			 {
				 // The end index is i + 1 + 1, so the span covers the color character and the
				 // character after it; for "黑色", where 黑 sits at index 3, the span is [3, 5) and
				 // colors both characters.
				 style.setSpan(new ForegroundColorSpan(Color.BLACK),i,i+"黑".length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			 }
			 else if("绿".equals(String.valueOf(mLegend.charAt(i))))
			 {
				 style.setSpan(new ForegroundColorSpan(Color.GREEN),i,i+"绿".length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			 }
			 else if("红".equals(String.valueOf(mLegend.charAt(i))))
			 {
				 style.setSpan(new ForegroundColorSpan(Color.RED),i,i+"红".length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			 }
			 else if("蓝".equals(String.valueOf(mLegend.charAt(i))))
			 {
				 style.setSpan(new ForegroundColorSpan(Color.BLUE),i,i+"蓝".length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			 }
			 
		 }  
		 
		 mTvZ.setText(style); 
		 
		 // The styled legend is built in full but left hidden; showing it needs only this
		 // visibility changed.
		 mTvZ.setVisibility(View.GONE);
		 

		// The adapter gets the formula's own variable list, and the callback writes into that list
		// by position, so the positions the adapter reports must index getFormulaVariables
		// directly.
		mEquationAdapter = new EquationAdapter(EquationActivity.this, mFormula.getFormulaVariables(), 
				new EquationAdapter.FormulaVariableTextChangedCallBack() {
					
					@Override
					public void onChanged(int position, String changedText) {
						Log.e(TAG, "position -> " + position);
						Log.e(TAG, "changedText - > " + changedText);
						
						mFormula.getFormulaVariables().get(position).setInputTxt(changedText);
					}
				});
		
		mBanRollListView.setAdapter(mEquationAdapter);
	}
	
	private void initEvents(){
		mBtnClose.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}
	
	/****************************************************
	 * 				接口方法
	 ****************************************************/
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.equation_btn_confirm:
			
			// The compute expression is sent instead of the display text shown in mTvE, with vals
			// supplying the values keyed by each variable's abbreviation.
			String formula = mFormula.getComputeContent();
			
			HashMap<String, String> vals = new HashMap<String, String>();
			// The values are whatever onChanged stored; if two variables share an abbreviation,
			// the later one in the list overwrites the earlier.
			for (FormulaVariableBean variable : mFormula.getFormulaVariables()) {
				vals.put(variable.getAbbr(), variable.getInputTxt());
			}
			
			mAccountVoucherRequestHelper.getFormulaResult(formula, vals, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String response) {
					BaseStringResponse result = JsonUtils.fromJson(response, BaseStringResponse.class);
					if (result.isSuccess()) {
						// The caller receives EQUATION_CODE as the result code and the response's
						// data string under "resultMoney".
						setResult(AccountVoucherActivity.EQUATION_CODE, new Intent().putExtra("resultMoney", result.getData()));
						finish();
					} else {
						// When the server reports no success, the screen stays open so the user
						// can change inputs and confirm again.
						Toast.makeText(EquationActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String response, Throwable err) {
					// A transport failure also leaves the screen open with the entered values
					// kept.
					Toast.makeText(EquationActivity.this, getString(R.string.load_error), Toast.LENGTH_SHORT).show();
				}
			});
			
			break;
		case R.id.equation_btn_close:
			finish();
			break;
		}
	}
	
	/****************************************************
	 * 				数据相关方法
	 ****************************************************/
	private boolean verify(){
		return true;
	}
}
