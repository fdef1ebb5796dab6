/*
 * Shows one level of a drill-down money breakdown as a table, bar, pie or line chart. onCreate
 * reads the level, the parent condition and the selection from the Intent, then initAdapter builds
 * the adapter and calls loadData. The response gets a per-row total item put in front and a colour
 * per series name before it reaches the adapter. The radio group only switches chartType and
 * redraws the same data. Clicking a cell that can go deeper starts another AmbChartActivity with
 * the level one higher.
 */
package com.welnovo.cw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.constant.ColorPalette;
import com.welnovo.cw.adapter.ChartAdapter;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.BossHelper;
import com.welnovo.cw.utils.ColorUtils;
import com.welnovo.cw.utils.NumberUtils;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.cw.response.AmbChartResponse;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class AmbChartActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private Activity activity;
	private BossHelper apiClient;
	private UserSession userPrefs;

	private ListView listView;
	private RadioGroup typeGroup;

	private int chartType = 1;
	private List<AmbChartResponse.Data> dataList;
	private ChartAdapter adapter;

	/**
	 * Passed around as a string and parsed with Integer.parseInt, so it must hold digits; a
	 * missing value becomes "1".
	 */
	private String hierarchy; // ： 当前层级, 默认为1, 点开下一层时+1
	private String conditionId; // ： 上层选中的条件
	private String identifying; // ： 上层选中项的标识
	private String comPos = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambchart);
		activity = this;
		context = this;
		apiClient = BossHelper.getInstance();
		userPrefs = new UserSession();

		chartType = getIntent().getIntExtra("chartType", 1);
		hierarchy = getIntent().getStringExtra("hierarchy");
		if (TextUtils.isEmpty(hierarchy)) hierarchy = "1";
		conditionId = getIntent().getStringExtra("conditionId");
		identifying = getIntent().getStringExtra("identifying");
		comPos = getIntent().getStringExtra("comPos");
		
		initViews();
		initAdapter();
		bindListeners();
	}

	private void initViews() {
		initTitleBar();

		listView = (ListView) findViewById(R.id.lv_ambchart_chart);
		typeGroup = (RadioGroup) findViewById(R.id.rg_ambchart_type);

		// The type buttons sit at even child indexes 0, 2, 4, 6, so child i*2-2 matches chartType
		// i; any other value leaves none checked.
		switch (chartType) {
		case 1:
			((RadioButton) typeGroup.getChildAt(0)).setChecked(true);
			break;
		case 2:
			((RadioButton) typeGroup.getChildAt(2)).setChecked(true);
			break;
		case 3:
			((RadioButton) typeGroup.getChildAt(4)).setChecked(true);
			break;
		case 4:
			((RadioButton) typeGroup.getChildAt(6)).setChecked(true);
			break;
		}
	}

	private void initTitleBar() {
		Button btnGoBack = (Button) findViewById(R.id.go_back);
		btnGoBack.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(getResources().getString(R.string.amb_analysis));
	}

	private void initAdapter() {
		dataList = new ArrayList<AmbChartResponse.Data>();
		adapter = new ChartAdapter(context, Integer.parseInt(hierarchy), comPos, new ChartAdapter.OnFormItemClickListener() {
			@Override
			public void onFormItemClick(int pPos, int cPos) {
				// Index 0 is the total item that sumMoneyTotals inserts, so it has no identifying
				// value to drill into.
				if(cPos != 0) {
					// 第0项为总额; 条件还有更多层级时进入下一层
					String conditionResultType = dataList.get(pPos).getCondition().getConditionResultType();
					if (conditionResultType.indexOf(",") != -1) {
						// The parts count is the number of levels the condition has. For example,
						// "a,b,c" at hierarchy "2" gives 3 != 2 and opens level 3, while at level
						// 3 nothing opens. A value without a comma never drills.
						if(conditionResultType.split(",").length != Integer.parseInt(hierarchy)) {
							Intent intent = new Intent(context, AmbChartActivity.class);
							intent.putExtra("chartType", chartType);
							intent.putExtra("hierarchy", (Integer.parseInt(hierarchy)+1)+"");
							intent.putExtra("conditionId", dataList.get(pPos).getCondition().getId());
							intent.putExtra("identifying", dataList.get(pPos).getDataList().get(cPos).getIdentifying());
							// The first level passes pPos+1 (row 0 gives "1"), and deeper levels
							// pass on the value they received, so the top-level row stays fixed
							// down the chain.
							intent.putExtra("comPos", !TextUtils.isEmpty(comPos) ? comPos : (pPos+1)+"");
							
							startActivity(intent);
						}
					}
				}
			}
		});
		listView.setAdapter(adapter);

		// Runs after setAdapter so the response always finds an adapter to fill.
		loadData();
	}

	private void loadData() {
		String token = userPrefs.getUserToken(context);
		showProgressDialog(getResources().getString(R.string.loading));
		apiClient.findAmbChartData(token, hierarchy, conditionId, identifying, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String string) {
				AmbChartResponse response = JsonUtils.fromJson(string, AmbChartResponse.class);
				if (response.isSuccess()) {
					dataList.clear();
					// The field now points at the response's list, which sumMoneyTotals then
					// changes in place.
					dataList = response.getDatas();
					
					// Must run before buildColorMap so the inserted "总额" name also gets a colour.
					sumMoneyTotals(); // 每行求和, 作为总额插入首位
					buildColorMap();
					
					adapter.setData(dataList, chartType, colorMap);
				} else {
					Toast.makeText(context, response.getMessage() + "", Toast.LENGTH_SHORT).show();
				}
				// Closed on both paths, including the failure callback, so the dialog does not
				// stay up.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String string, Throwable arg3) {
				Toast.makeText(context, getResources().getString(R.string.load_error), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}
		});
	}

	private void bindListeners() {
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_ambchart_form:
					chartType = 1;
					break;
				case R.id.rb_ambchart_barchart:
					chartType = 2;
					break;
				case R.id.rb_ambchart_piechart:
					chartType = 3;
					break;
				case R.id.rb_ambchart_linechart:
					chartType = 4;
					break;
				}
				// Reuses the loaded list and colours, so no new request is made.
				adapter.setData(dataList, chartType, colorMap);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			this.finish();
			break;
		}
	}
	
	private void sumMoneyTotals() {
		for (int i = 0; i < dataList.size(); i++) {
			double countMoney = 0.0;
			for (int j = 0; j < dataList.get(i).getDataList().size(); j++) {
				// Each money string must parse as a double, or a NumberFormatException stops the
				// loop.
				double money = Double.parseDouble(dataList.get(i).getDataList().get(j).getMoney());
				countMoney += money;
			}
			// DataListItem is an inner class, so an enclosing AmbChartResponse instance is created
			// just to build it.
			AmbChartResponse.DataListItem totalItem = (new AmbChartResponse()).new DataListItem();
			totalItem.setName("总额");
			// The sum is rounded to two places, e.g. 10.005 + 2.1 gives about 12.11.
			totalItem.setMoney(NumberUtils.round(countMoney+"", 2));
			totalItem.setIdentifying("");
			
			// Inserted at position 0, which shifts every original item up by one in the adapter's
			// index space.
			dataList.get(i).getDataList().add(0, totalItem);
		}
	}
	
	/**
	 * Filled by buildColorMap and handed to the adapter on each setData call; entries are only
	 * added here.
	 */
	Map<String, Object> colorMap = new HashMap<String, Object>();
	private void buildColorMap() {
		Set<String> seriesSet = new HashSet<String>();
		for (int i = 0; i < dataList.size(); i++) {
			for (int j = 0; j < dataList.get(i).getDataList().size(); j++) {
				seriesSet.add(dataList.get(i).getDataList().get(j).getName());
			}
		}
		// 先用预设颜色, 用完后取随机颜色
		int i = 0;
		for (String string : seriesSet) {
			if (i <= ColorPalette.COLORS.length-1) {
				colorMap.put(string, ColorPalette.COLORS[i]);
			} else {
				colorMap.put(string, ColorUtils.getRandColor());
			}
			i++;
		}
	}
}
