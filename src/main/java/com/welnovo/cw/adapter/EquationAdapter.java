package com.welnovo.cw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.cw.bean.FormulaVariableBean;
import com.welnovo.uguan.cw.R;

import java.util.List;

/**
 * List of formula variables; each row shows a colored name and a field whose edits go back through
 * the callback by position.
 */
public class EquationAdapter extends BaseAdapter {
	private static final String TAG = EquationAdapter.class.getSimpleName();
	private Context context;
	private List<FormulaVariableBean> list;
	private LayoutInflater	layoutInflater;
	private FormulaVariableTextChangedCallBack fvCallBack;

	public EquationAdapter(Context context, List<FormulaVariableBean> list, FormulaVariableTextChangedCallBack fvCallBack) {
		super();
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		this.fvCallBack = fvCallBack;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		FormulaVariableBean formulaVariableBean = list.get(position);
		if(convertView==null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.equation_list_item, null);
			holder.tvHint = (TextView) convertView.findViewById(R.id.equation_list_item_tv_hint);
			holder.tvFillTxt = (TextView) convertView.findViewById(R.id.equation_list_item_tv_filltxt);
			holder.watcher = new MyTextWatcher(position);
			holder.tvFillTxt.addTextChangedListener(holder.watcher);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.watcher.position = position;
		// Stays black for input mode "5", for empty and for unknown modes, so the hint text stays
		// visible.
		int color = Color.BLACK;
		//0未填1成本，2销售，3费用，4利润，5数量
		String inputMode = formulaVariableBean.getInputMode();
		if ("1".equals(inputMode)) {//成本
			color = Color.BLACK;
		} else if ("2".equals(inputMode)) {//销售
			color = Color.GREEN;
		} else if ("3".equals(inputMode)) {//费用
			color = Color.RED;
		} else if ("4".equals(inputMode)) {//利润
			color = Color.BLUE;
		}
		holder.tvHint.setTextColor(color);
		
		holder.tvHint.setText(formulaVariableBean.getName()+"：");
		// Every bind shows the variable's stored value (0 when none), so a relayout or a row
		// scrolling back keeps the text typed earlier.
		holder.tvFillTxt.setText(formulaVariableBean.getInputTxt() == null ? "0" : formulaVariableBean.getInputTxt());
		return convertView;
	}
	
	/**
	 * Holds the position of the row its field shows now (set on each bind).
	 */
	class MyTextWatcher implements TextWatcher{
		private int position = 0;
		public MyTextWatcher(int position) {
			super();
			this.position = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Fires on every keystroke with the whole current text, including the value set during
			// binding.
			fvCallBack.onChanged(position, String.valueOf(s));
		}
		
	}

	class ViewHolder {
		private TextView tvHint = null;
		private TextView tvFillTxt = null;
		private MyTextWatcher watcher = null;
	}

	public interface FormulaVariableTextChangedCallBack{
		void onChanged(int position, String text);
	}
}
