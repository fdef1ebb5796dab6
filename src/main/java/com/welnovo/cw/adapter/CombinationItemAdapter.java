/*
 * Lists saved combination conditions. Each row shows a title numbered from one, a start-to-end
 * time range and one text line per condition type. buildContent turns the comma-separated type
 * codes into those lines, in the order the codes appear. The clear button reports its row position
 * to OnClearClickListener.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.cw.bean.CombinationItemBean;
import com.welnovo.uguan.cw.R;

import java.util.List;

/**
 * 已保存的阿米巴组合条件列表, 每项可删除
 */
public class CombinationItemAdapter extends BaseAdapter {

	/** 点击删除 */
	public interface OnClearClickListener {
		void onClearClick(int position);
	}

	private Context context;
	private LayoutInflater inflater;
	private List<CombinationItemBean> list;
	private OnClearClickListener listener;

	public CombinationItemAdapter(Context context, List<CombinationItemBean> list,
			OnClearClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_combination_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_combination_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_combination_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_combination_content);
			holder.tvClear = (TextView) convertView.findViewById(R.id.tv_combination_clear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CombinationItemBean bean = list.get(position);
		// The title is derived from the position, so position 0 shows 组合1. After the list changes
		// and is redrawn, the titles renumber.
		holder.tvTitle.setText("组合" + (position + 1));
		// A missing start or end time becomes empty text, so a row with neither still shows the
		// bare separator.
		holder.tvTime.setText((bean.getStartTime() == null ? "" : bean.getStartTime())
				+ " 至 " + (bean.getEndTime() == null ? "" : bean.getEndTime()));
		holder.tvContent.setText(buildContent(bean));
		holder.tvClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClearClick(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * 按 conditionResultType 的顺序列出各条件(1 项目, 2 部门, 3 人员, 4 科目), 每行一个
	 */
	private String buildContent(CombinationItemBean bean) {
		// Null or empty type codes give an empty content text and skip the split entirely.
		if (TextUtils.isEmpty(bean.getConditionResultType())) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Codes are trimmed, so "2, 1,5" gives a department line followed by a project line. The 5
		// matches no case and is dropped, and a repeated code repeats its line.
		String[] types = bean.getConditionResultType().split(",");
		for (int i = 0; i < types.length; i++) {
			String line = null;
			String type = types[i].trim();
			if ("1".equals(type)) {
				line = "项目：" + bean.getProjectNames();
			} else if ("2".equals(type)) {
				line = "部门：" + bean.getDepartmentNames();
			} else if ("3".equals(type)) {
				line = "人员：" + bean.getEmployeeNames();
			} else if ("4".equals(type)) {
				line = "科目：" + bean.getAccountItemNames();
			}
			if (line != null) {
				// The newline goes before every line except the first, so the text never starts or
				// ends with a blank line.
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(line);
			}
		}
		return sb.toString();
	}

	class ViewHolder {
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvContent;
		private TextView tvClear;
	}
}
