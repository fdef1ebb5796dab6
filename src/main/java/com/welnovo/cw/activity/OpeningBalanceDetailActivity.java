/*
 * Lets the user enter opening balances for one accounting subject at a time and save each one to
 * the server before moving on to the next. The subjects come as a list in the launching Intent.
 * setPage fills the fields from the current item and decides which fields are shown and which can
 * be edited. Three text watchers call updateInitBalance on every change, which recomputes the
 * opening balance from the year-start balance, accumulated debit and accumulated credit according
 * to the subject's direction. The save button runs checkParameter, which reads the fields through
 * getTextValue and then calls saveDatas. A successful response stores a returned value in
 * preferences, increments position and reloads the page with the next item.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SubjectRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.OpiningBalanceResponse;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.utils.FontUtils;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.http.Header;

public class OpeningBalanceDetailActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private Button go_back;
	private TextView title;
	private TextView right_text;
	private TextView subject_name;// 科目名称
	private TextView beginning_balances;// 期初余额
	private TextView lending_direction;// 借贷方向
	private EditText money_year;// 本年累计金额
	private EditText cumulative_debit;// 方向累计借方
	private EditText credit_accumulation;// 贷方累计
	private Sharedpreferences sharedpreferences;
	private String token;
	/**
	 * String snapshots of the fields taken by getTextValue; they feed both the validation in
	 * checkParameter and the parsing in updateInitBalance.
	 */
	private String subjectName, lendingDirection, moneyOfYear = "0.0", cumulativeDebit = "0.0", creditAccumulation = "0.0", beginningBalances;
	/**
	 * Parsed amounts for the year-start balance, accumulated debit and accumulated credit. These,
	 * not the raw field text, are what saveDatas writes into the item. Each keeps its last
	 * accepted value when newly typed text fails the numeric check.
	 */
	private BigDecimal moneyForYear = new BigDecimal("0"), moneyBorrow = new BigDecimal("0"), moneyLoan = new BigDecimal("0");
	/**
	 * The full subject list from the Intent; position indexes the item being edited and advances
	 * after each successful save.
	 */
	private ArrayList<OpiningBalanceResponse.LiabilitiesList> datas;
	private OpiningBalanceResponse.LiabilitiesList items;
	/**
	 * Held as a string but parsed with Integer.parseInt in setPage, so it must be numeric text.
	 */
	private String date;// 启用时间
	private int position;
	private LinearLayout ll_money_year, ll_cumulative_debit, ll_credit_accumulation;
	/**
	 * Characters allowed by the key listener that initView installs on certain devices.
	 */
	private String digits = "0123456789-.";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opening_balance_detail);
		mContext = this;
		sharedpreferences = new Sharedpreferences();
		token = sharedpreferences.getUserToken(mContext);
		// initView calls datas.get(position), so both extras must be present; a missing position
		// defaults to -1 and fails there.
		datas = (ArrayList<OpiningBalanceResponse.LiabilitiesList>) getIntent().getSerializableExtra("datas");
		position = getIntent().getIntExtra("position", -1);
		date = getIntent().getStringExtra("date");
		initTitle();
		initView();
	}
	
	private void initTitle() {
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.input_beginning_balances));
		
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setText(getString(R.string.save_settings));
		right_text.setVisibility(View.VISIBLE);
		right_text.setOnClickListener(this);
	}
	
	private void initView() {
		subject_name = (TextView) findViewById(R.id.subject_name);
		lending_direction = (TextView) findViewById(R.id.lending_direction);
		ll_money_year = (LinearLayout) findViewById(R.id.ll_money_year);
		ll_cumulative_debit = (LinearLayout) findViewById(R.id.ll_cumulative_debit);
		ll_credit_accumulation = (LinearLayout) findViewById(R.id.ll_credit_accumulation);
		money_year = (EditText) findViewById(R.id.money_year);
		cumulative_debit = (EditText) findViewById(R.id.cumulative_debit);
		credit_accumulation = (EditText) findViewById(R.id.credit_accumulation);
		beginning_balances = (EditText) findViewById(R.id.beginning_balances);
		
		// Must be set before setPage, which reads every value from items.
		items = datas.get(position);
		setPage();
		
		// On this first pass setPage has already run, so its setText calls did not trigger a
		// recompute; later setPage calls after a save do trigger the watchers.
		money_year.addTextChangedListener(new textWatcher());
		cumulative_debit.addTextChangedListener(new textWatcher());
		credit_accumulation.addTextChangedListener(new textWatcher());
		money_year.setTypeface(FontUtils.setNumberFont(mContext));
		cumulative_debit.setTypeface(FontUtils.setNumberFont(mContext));
		beginning_balances.setTypeface(FontUtils.setNumberFont(mContext));
		credit_accumulation.setTypeface(FontUtils.setNumberFont(mContext));

		// Only money_year also gets the digits filter, so on these devices the other two fields
		// accept any characters and rely on the numeric check in updateInitBalance.
		if ("SM-N9150".equals(CxbDUtils.getMobileVersion().toString().trim()) || CxbDUtils.getMobileVersion().toString().trim().contains("GT")) {
            // 部分机型改用文本输入类型
        	money_year.setInputType(InputType.TYPE_CLASS_TEXT);
			// 设置筛选条件
			money_year.setKeyListener(DigitsKeyListener.getInstance(digits));
        	cumulative_debit.setInputType(InputType.TYPE_CLASS_TEXT);
        	credit_accumulation.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	/**
	 * Clears all four fields first so values from the previous item do not carry over when this
	 * runs again after a save.
	 */
	private void setPage() {
		money_year.setText(""); 
		cumulative_debit.setText("");
		credit_accumulation.setText("");
		beginning_balances.setText("");
		
		subject_name.setText(items.getName());
		String direction = "";
		// Direction code "1" shows 借 and "2" shows 贷; any other code leaves the direction empty,
		// which checkParameter later rejects.
		if (items.getDirection().equals("1")) {
			direction = "借";
		} else if (items.getDirection().equals("2")) {
			direction = "贷";
		}
		if (items.getAccountItemAccrualBalance() != null) {
			if (items.getAccountItemAccrualBalance().getBeginningYearBalance() != null && !items.getAccountItemAccrualBalance().getBeginningYearBalance().equals("")) {
				// An exact "0.00" is shown as a hint, not as text, so the field stays empty and
				// parses as zero below.
				if (items.getAccountItemAccrualBalance().getBeginningYearBalance().equals("0.00")) {
					money_year.setHint("0.00");
				} else {
					money_year.setText(FontUtils.setMoneyFormat(items.getAccountItemAccrualBalance().getBeginningYearBalance()));
					
				}
			}
			if (items.getAccountItemAccrualBalance().getDebitAccrual() != null && !items.getAccountItemAccrualBalance().getDebitAccrual().equals("")) {
				if (items.getAccountItemAccrualBalance().getDebitAccrual().equals("0.00")) {
					cumulative_debit.setHint("0.00");
				} else {
					cumulative_debit.setText(FontUtils.setMoneyFormat(items.getAccountItemAccrualBalance().getDebitAccrual()));
				}
			}
			if (items.getAccountItemAccrualBalance().getCreditAccrual() != null && !items.getAccountItemAccrualBalance().getCreditAccrual().equals("")) {
				if (items.getAccountItemAccrualBalance().getCreditAccrual().equals("0.00")) {
					credit_accumulation.setHint("0.00");
				} else {
					credit_accumulation.setText(FontUtils.setMoneyFormat(items.getAccountItemAccrualBalance().getCreditAccrual()));
				}
			}
			beginning_balances.setText(FontUtils.setMoneyFormat(items.getAccountItemAccrualBalance().getBeginningBalance()));
		}
		// Reparses the amounts from what was just displayed, stripping the thousands separators
		// added by setMoneyFormat (for example "1,234.50" becomes 1234.50). This keeps the three
		// parsed amounts matched to the current item even when no watcher has run, as on the first
		// call.
		String moneyDebit = cumulative_debit.getText().toString();
		if (moneyDebit == null || moneyDebit.equals("")) {
			moneyDebit = "0.00";
		}
		moneyBorrow = new BigDecimal(moneyDebit.replaceAll(",", ""));
		String moneyCredit = credit_accumulation.getText().toString();
		if (moneyCredit == null || "".equals(moneyCredit)) {
			moneyCredit = "0.00";
		}
		moneyLoan = new BigDecimal(moneyCredit.replaceAll(",", ""));
		String moneyYear = money_year.getText().toString();
		if (moneyYear == null || "".equals(moneyYear)) {
			moneyYear = "0.00";
		}
		moneyForYear = new BigDecimal(moneyYear.replaceAll(",", ""));
		lending_direction.setText(direction);
		int month = Integer.parseInt(date);
		// With any child account items, all four amount fields are disabled; otherwise all are
		// enabled before the month rules below adjust the opening balance.
		if (datas.get(position).getAccountItems().size() > 0) {
			money_year.setEnabled(false);
			cumulative_debit.setEnabled(false);
			credit_accumulation.setEnabled(false);
			beginning_balances.setEnabled(false);
		} else {
			money_year.setEnabled(true);
			cumulative_debit.setEnabled(true);
			credit_accumulation.setEnabled(true);
			beginning_balances.setEnabled(true);
		}
		// In month 1 only the opening balance is entered directly and the three year-to-date rows
		// are hidden. In any other month the rows are shown and the opening balance is disabled,
		// because updateInitBalance derives it.
		if (month == 1) {
			ll_money_year.setVisibility(View.GONE);
			ll_cumulative_debit.setVisibility(View.GONE);
			ll_credit_accumulation.setVisibility(View.GONE);
			if (datas.get(position).getAccountItems().size() > 0) {// 此科目已经有子科目不能编辑
				beginning_balances.setEnabled(false);
			} else {
				beginning_balances.setEnabled(true);
				if(beginning_balances.isEnabled() && items.getAccountItemAccrualBalance() != null){
					
					// The stored balance becomes the hint and the text is cleared, so the user
					// types a fresh value; if it is left empty, checkParameter refuses to save.
					beginning_balances.setHint(FontUtils.setMoneyFormat(items.getAccountItemAccrualBalance().getBeginningBalance()));
					
					beginning_balances.setText("");
				}
			}
		} else {
			ll_money_year.setVisibility(View.VISIBLE);
			ll_cumulative_debit.setVisibility(View.VISIBLE);
			ll_credit_accumulation.setVisibility(View.VISIBLE);
			beginning_balances.setEnabled(false);
		}
	}
	
	/**
	 * Copies the current field text into the string fields. An empty year-to-date field becomes
	 * "0", but an empty opening balance stays empty so checkParameter can reject it. Commas are
	 * stripped only from the opening balance.
	 */
	private void getTextValue() {
		subjectName = subject_name.getText().toString().trim();
		lendingDirection = lending_direction.getText().toString().trim();
		moneyOfYear = money_year.getText().toString();
		cumulativeDebit = cumulative_debit.getText().toString();
		creditAccumulation = credit_accumulation.getText().toString();
		if (moneyOfYear.equals("") && moneyForYear != null) {
			moneyOfYear = "0";
		}
		if (cumulativeDebit.equals("") && cumulativeDebit != null) {
			cumulativeDebit = "0";
		}
		if (creditAccumulation.equals("") && creditAccumulation != null) {
			creditAccumulation = "0";
		}
		beginningBalances = beginning_balances.getText().toString().replaceAll(",", "");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.money_year:
			money_year.setSelectAllOnFocus(true);
			break;
		case R.id.cumulative_debit:
			cumulative_debit.selectAll();
			break;
		case R.id.credit_accumulation:
			credit_accumulation.selectAll();
			break;
		case R.id.right_text:
			checkParameter();
			break;
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a toast for the first empty value in a fixed order and saves only when none is empty.
	 * The three year-to-date strings are never empty after getTextValue, so in practice the name,
	 * the direction and the opening balance decide.
	 */
	private void checkParameter() {
		getTextValue();
		if (subjectName.isEmpty()) {
			Toast.makeText(mContext, getString(R.string.subject_name_not_null), Toast.LENGTH_SHORT).show();
		} else if (lendingDirection.isEmpty()) {
			Toast.makeText(mContext, getString(R.string.lending_direction_not_null), Toast.LENGTH_SHORT).show();
		} else if (moneyOfYear.isEmpty()) {
			Toast.makeText(mContext, getString(R.string.money_init_not_null), Toast.LENGTH_SHORT).show();
		} else if (cumulativeDebit.isEmpty()) {
			Toast.makeText(mContext, getString(R.string.cumulative_debit_not_null), Toast.LENGTH_SHORT).show();
		} else if (creditAccumulation.isEmpty()) {
			Toast.makeText(mContext, getString(R.string.credit_accumulation_not_null), Toast.LENGTH_SHORT).show();
		} else if (beginningBalances.isEmpty()) {
			Toast.makeText(mContext, getString(R.string.beginning_balances_not_null), Toast.LENGTH_SHORT).show();
		} else {
			saveDatas();
		}
	}
	
	/**
	 * Writes the opening balance text and the three parsed amounts into the current item's balance
	 * object, then sends the whole item as JSON along with the user token. An item without a
	 * balance object is sent as it was received.
	 */
	private void saveDatas() {
		showProgressDialog(getString(R.string.saving));
		if (items.getAccountItemAccrualBalance() != null) {
			items.getAccountItemAccrualBalance().setBeginningBalance(beginningBalances);
			items.getAccountItemAccrualBalance().setDebitAccrual(moneyBorrow.toString());
			items.getAccountItemAccrualBalance().setCreditAccrual(moneyLoan.toString());
			items.getAccountItemAccrualBalance().setBeginningYearBalance(moneyForYear.toString());
			
		}
		SubjectRequestHelper helper = SubjectRequestHelper.getInstance();
		String datasJson = JsonUtils.toJson(items, OpiningBalanceResponse.LiabilitiesList.class);
		helper.updataAccounyt(token, datasJson, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				dismissProgressDialog();
				BaseStringResponse baseStringResponse = JsonUtils.fromJson(arg2, BaseStringResponse.class);
				if (baseStringResponse.isSuccess()) {
					// The response data must be integer text, because it is parsed with
					// Integer.parseInt before being stored through writeIsBalance.
					sharedpreferences.writeIsBalance(mContext,Integer.parseInt(baseStringResponse.getData()));
					// 更新item进行下一条操作
					position++;
					// After the last item, position stays past the end and the page keeps showing
					// the item just saved.
					if (position >= datas.size()) {
						Toast.makeText(mContext, "已经是最后一条了", Toast.LENGTH_SHORT).show();
					} else {
						items = datas.get(position);
						setPage();
					}
					
				} else {
					Toast.makeText(mContext, baseStringResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		right_text.setVisibility(View.GONE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		right_text.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A separate instance is attached to each of the three year-to-date fields; every change
	 * recomputes the opening balance immediately.
	 */
	class textWatcher implements TextWatcher {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			updateInitBalance();
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
		}
		
	}
	
	/**
	 * Example for direction 借: year start 1000, debit 200.5 and credit 50 give 1000 + 200.5 − 50 =
	 * 1150.5, which rounds half-up to 1150.50. That value is shown formatted and kept unformatted
	 * in beginningBalances. For 贷, debit and credit swap roles: 1000 + 50 − 200.5 = 849.5. Any
	 * other direction keeps the 借 result from the initial assignment.
	 */
	private void updateInitBalance() {
		getTextValue();
		if (moneyOfYear.isEmpty()) {
			moneyOfYear = "0.00";
		}
		if (cumulativeDebit.isEmpty()) {
			cumulativeDebit = "0.00";
		}
		if (creditAccumulation.isEmpty()) {
			creditAccumulation = "0.00";
		}
		// Text that isNumeric rejects leaves the previous parsed amount in place rather than
		// reaching the BigDecimal constructor.
		if(CxbDUtils.isNumeric(moneyOfYear.replaceAll(",", ""))){
			moneyForYear = new BigDecimal(moneyOfYear.replaceAll(",", ""));
		}
		if(CxbDUtils.isNumeric(cumulativeDebit.replaceAll(",", ""))){
			moneyBorrow = new BigDecimal(cumulativeDebit.replaceAll(",", ""));
		}
		if(CxbDUtils.isNumeric(creditAccumulation.replaceAll(",", ""))){
			moneyLoan = new BigDecimal(creditAccumulation.replaceAll(",", ""));
		}
		BigDecimal money = moneyForYear.add(moneyBorrow).subtract(moneyLoan);
		switch (lendingDirection) {
		case "借":
			money = moneyForYear.add(moneyBorrow).subtract(moneyLoan);
			break;
		case "贷":
			money = moneyForYear.add(moneyLoan).subtract(moneyBorrow);
			break;
		default:
			break;
		}
		BigDecimal decimal = new BigDecimal(money.toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
		// Setting beginning_balances does not loop back here, because that field has no watcher.
		beginning_balances.setText(FontUtils.setMoneyFormat(decimal.toString()));
		beginningBalances = decimal.toString();
	}
	
}
