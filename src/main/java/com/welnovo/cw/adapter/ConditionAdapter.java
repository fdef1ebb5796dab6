/*
 * Shows the analysis conditions in a reorderable list, each with its name, its selected content
 * and an on/off switch. Switch changes and content taps are reported by position through two
 * listener interfaces. Drag reordering calls remove, then insert, on the same list, which the
 * adapter edits in place and redraws after each step.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.welnovo.cw.bean.ConditionBean;
import com.welnovo.uguan.cw.R;

import java.util.List;

/**
 * 阿米巴分析条件列表(可拖动排序): 条件名、已选内容、开关
 */
public class ConditionAdapter extends BaseAdapter {

	/** 开关切换 */
	public interface OnSwitchCheckedListener {
		void onSwitchChecked(int pos, boolean checked);
	}

	/** 点击已选内容 */
	public interface OnContentClickListener {
		void onContentClick(int pos);
	}

	private Context context;
	private LayoutInflater inflater;
	private List<ConditionBean> list;
	private OnSwitchCheckedListener switchListener;
	private OnContentClickListener contentListener;

	public ConditionAdapter(Context context, List<ConditionBean> list,
			OnSwitchCheckedListener switchListener,
			OnContentClickListener contentListener) {
		this.context = context;
		this.list = list;
		this.switchListener = switchListener;
		this.contentListener = contentListener;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<ConditionBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 拖动排序: 移除from处的条件
	 */
	public void remove(int position) {
		// Edits the caller's list itself, and later indices shift down by one. For example, moving
		// b from 1 to 3 in [a,b,c,d]: remove(1) gives [a,c,d], then insert(b,3) gives [a,c,d,b].
		list.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 拖动排序: 把条件插到to处
	 */
	public void insert(ConditionBean item, int position) {
		// The position may equal the current size, which appends. Item IDs are positions, so they
		// follow the new order.
		list.add(position, item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = inflater.inflate(R.layout.item_condition, null);
			holder.tvKey = (TextView) convertView.findViewById(R.id.tv_condition_key);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_condition_content);
			holder.swSwitch = (Switch) convertView.findViewById(R.id.sw_condition_switch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ConditionBean bean = list.get(position);
		holder.tvKey.setText(bean.getKey());
		holder.tvContent.setText(bean.getKeyName());
		// 先去掉监听再设置状态, 以免刷新时触发选择页面
		holder.swSwitch.setOnCheckedChangeListener(null);
		holder.swSwitch.setChecked(bean.isChecked());
		// A new listener is attached on each bind so it reports the row's current position after
		// reordering.
		holder.swSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (switchListener != null) {
					switchListener.onSwitchChecked(position, isChecked);
				}
			}
		});
		// Rebound on every bind for the same reason, so a tap after a drag reports the row's new
		// index.
		holder.tvContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contentListener != null) {
					contentListener.onContentClick(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tvKey;
		private TextView tvContent;
		private Switch swSwitch;
	}
}
