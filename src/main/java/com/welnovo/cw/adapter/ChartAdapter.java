/*
 * Builds analysis rows, one per condition combination, each with a title, a date range, an
 * optional drawn chart and a clickable list of item names and amounts. setData swaps in the rows,
 * chart type and name-to-colour map, then refreshes. getView keeps one ChartView per recycled row
 * and rebuilds the item list on each bind. The same colour lookup feeds the legend swatches and
 * the chart, so a name keeps one colour in both. Clicks report the row and item index to
 * OnFormItemClickListener.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovo.cw.bean.CombinationItemBean;
import com.welnovo.cw.response.AmbChartResponse;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 阿米巴分析图表列表,每行为一个组合条件的数据。
 * chartType: 1 表格, 2 柱状图, 3 饼图, 4 折线图。图形下方的各项同时是表格/图例,点击回调给页面下钻。
 */
public class ChartAdapter extends BaseAdapter {

	/**
	 * 表格项点击, pPos 为组合所在行, cPos 为该组合内的数据项(0 为总额)
	 */
	public interface OnFormItemClickListener {
		void onFormItemClick(int pPos, int cPos);
	}

	private Context mContext;
	private LayoutInflater mInflater;
	/** 当前层级, 从1开始 */
	private int hierarchy;
	/** 第一层选中的组合序号(从1开始), 第一层时为空 */
	private String comPos;
	private OnFormItemClickListener listener;

	/**
	 * Starts as an empty list, and getCount also accepts null, so the adapter works before setData
	 * is called.
	 */
	private List<AmbChartResponse.Data> mList = new ArrayList<AmbChartResponse.Data>();
	private int chartType = 1;
	/**
	 * Values are expected to be Integer colours keyed by item name. A missing name, a null map or
	 * a non-Integer value makes getColor return gray.
	 */
	private Map<String, Object> colorMap;

	public ChartAdapter(Context context, int hierarchy, String comPos,
			OnFormItemClickListener listener) {
		this.mContext = context;
		this.hierarchy = hierarchy;
		this.comPos = comPos;
		this.listener = listener;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<AmbChartResponse.Data> list, int chartType,
			Map<String, Object> colorMap) {
		this.mList = list;
		this.chartType = chartType;
		this.colorMap = colorMap;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			convertView = mInflater.inflate(R.layout.item_chart, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_chart_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_chart_time);
			holder.flCanvas = (FrameLayout) convertView.findViewById(R.id.fl_chart_canvas);
			holder.llItems = (LinearLayout) convertView.findViewById(R.id.ll_chart_items);
			// Created once per row view and kept in the holder, so a recycled row reuses the same
			// ChartView and only its data changes.
			holder.chartView = new ChartView(mContext);
			holder.flCanvas.addView(holder.chartView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AmbChartResponse.Data data = mList.get(position);
		CombinationItemBean condition = data.getCondition();

		// 第一层按行号称组合, 下层沿用第一层的组合序号
		String title = "组合" + (!TextUtils.isEmpty(comPos) ? comPos : (position + 1) + "");
		String dimension = getDimensionName(condition);
		if (!TextUtils.isEmpty(dimension)) {
			title += "  按" + dimension;
		}
		holder.tvTitle.setText(title);
		if (condition != null) {
			holder.tvTime.setText(nullToEmpty(condition.getStartTime()) + " 至 "
					+ nullToEmpty(condition.getEndTime()));
		} else {
			holder.tvTime.setText("");
		}

		List<AmbChartResponse.DataListItem> items = data.getDataList();
		// Type 1 hides the canvas and shows only the list. Any other type draws in the ChartView,
		// which draws nothing for types it doesn't handle.
		if (chartType == 1) {
			holder.flCanvas.setVisibility(View.GONE);
		} else {
			holder.flCanvas.setVisibility(View.VISIBLE);
			holder.chartView.setData(chartType, items, colorMap);
		}

		// A recycled row still holds the item rows of its previous position, so they are cleared
		// before rebuilding.
		holder.llItems.removeAllViews();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				// Copied into a final local so each click listener reports its own index, not the
				// loop's last value.
				final int cPos = i;
				View row = mInflater.inflate(R.layout.item_chart_form, holder.llItems, false);
				View vColor = row.findViewById(R.id.v_chart_form_color);
				TextView tvName = (TextView) row.findViewById(R.id.tv_chart_form_name);
				TextView tvMoney = (TextView) row.findViewById(R.id.tv_chart_form_money);
				tvName.setText(items.get(i).getName());
				tvMoney.setText(items.get(i).getMoney());
				// 图形模式下作为图例显示颜色
				if (chartType == 1) {
					vColor.setVisibility(View.GONE);
				} else {
					vColor.setVisibility(View.VISIBLE);
					vColor.setBackgroundColor(getColor(colorMap, items.get(i).getName()));
				}
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onFormItemClick(position, cPos);
						}
					}
				});
				holder.llItems.addView(row);
			}
		}
		return convertView;
	}

	/**
	 * 当前层级对应的条件名称: conditionResultType 为逗号分隔的条件id, 第 hierarchy 个即本层
	 * (1 项目, 2 部门, 3 人员, 4 科目)
	 */
	private String getDimensionName(CombinationItemBean condition) {
		if (condition == null || TextUtils.isEmpty(condition.getConditionResultType())) {
			return "";
		}
		// Example: "2,3" at hierarchy 2 selects "3"; hierarchy 3 is past the end and yields an
		// empty name, so the title gets no dimension part.
		String[] types = condition.getConditionResultType().split(",");
		if (hierarchy < 1 || hierarchy > types.length) {
			return "";
		}
		String type = types[hierarchy - 1].trim();
		if ("1".equals(type)) {
			return "项目";
		} else if ("2".equals(type)) {
			return "部门";
		} else if ("3".equals(type)) {
			return "人员";
		} else if ("4".equals(type)) {
			return "科目";
		}
		return "";
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private static int getColor(Map<String, Object> colorMap, String name) {
		if (colorMap != null && colorMap.get(name) instanceof Integer) {
			return (Integer) colorMap.get(name);
		}
		return Color.GRAY;
	}

	private static double getValue(AmbChartResponse.DataListItem item) {
		// Amounts arrive as strings. A null or unparseable amount counts as 0, so it draws as a
		// flat bar, a point on the axis or no slice.
		try {
			return Double.parseDouble(item.getMoney());
		} catch (Exception e) {
			return 0;
		}
	}

	class ViewHolder {
		private TextView tvTitle;
		private TextView tvTime;
		private FrameLayout flCanvas;
		private LinearLayout llItems;
		private ChartView chartView;
	}

	/**
	 * 画柱状图、饼图、折线图,各项颜色取自colorMap
	 */
	static class ChartView extends View {

		private int type;
		private List<AmbChartResponse.DataListItem> items;
		private Map<String, Object> colorMap;
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float density;

		public ChartView(Context context) {
			super(context);
			density = context.getResources().getDisplayMetrics().density;
		}

		public void setData(int type, List<AmbChartResponse.DataListItem> items,
				Map<String, Object> colorMap) {
			this.type = type;
			this.items = items;
			this.colorMap = colorMap;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (items == null || items.size() == 0) {
				return;
			}
			float pad = 12 * density;
			// 12dp is kept clear on every side. Until the view is laid out larger than that
			// padding, the area is empty and drawing is skipped.
			RectF area = new RectF(pad, pad, getWidth() - pad, getHeight() - pad);
			if (area.width() <= 0 || area.height() <= 0) {
				return;
			}
			switch (type) {
			case 2:
				drawBar(canvas, area);
				break;
			case 3:
				drawPie(canvas, area);
				break;
			case 4:
				drawLine(canvas, area);
				break;
			}
		}

		/** 纵轴范围包含0, 返回 {max, min} */
		private double[] range() {
			// Both ends start at 0, so the range always includes the zero line even when all
			// values share one sign; values 50 and 120 give {120, 0}.
			double max = 0, min = 0;
			for (int i = 0; i < items.size(); i++) {
				double v = getValue(items.get(i));
				max = Math.max(max, v);
				min = Math.min(min, v);
			}
			return new double[] { max, min };
		}

		private float toY(RectF area, double v, double max, double min) {
			// Maps values linearly so max lands on area.top and min on the bottom. Example: max
			// 100, min -50, height 300, top 12; v 0 gives 12 + 100/150*300 = 212. When every value
			// is 0 the span is replaced by 1 to avoid dividing by zero, which puts everything at
			// the top.
			double span = max - min == 0 ? 1 : max - min;
			return (float) (area.top + (max - v) / span * area.height());
		}

		private void drawBar(Canvas canvas, RectF area) {
			double[] r = range();
			float baseY = toY(area, 0, r[0], r[1]);
			// Each item gets an equal slot and its bar fills the middle 60%. With width 300 and 3
			// items, the slot is 100 and bar 1 runs from left+120 to left+180.
			float slot = area.width() / items.size();
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < items.size(); i++) {
				float y = toY(area, getValue(items.get(i)), r[0], r[1]);
				float left = area.left + slot * i + slot * 0.2f;
				float right = area.left + slot * (i + 1) - slot * 0.2f;
				paint.setColor(getColor(colorMap, items.get(i).getName()));
				// Ordering y and baseY lets bars grow up for positive and down for negative
				// amounts from the zero line.
				canvas.drawRect(left, Math.min(y, baseY), right, Math.max(y, baseY), paint);
			}
			// The axis is drawn after the bars so it stays visible over them.
			drawAxis(canvas, area, baseY);
		}

		private void drawLine(Canvas canvas, RectF area) {
			double[] r = range();
			float baseY = toY(area, 0, r[0], r[1]);
			// Here the axis goes first. drawAxis sets the stroke width to 1, so the line width is
			// set afterwards.
			drawAxis(canvas, area, baseY);
			float slot = area.width() / items.size();
			float lastX = 0, lastY = 0;
			paint.setStrokeWidth(2 * density);
			for (int i = 0; i < items.size(); i++) {
				float x = area.left + slot * (i + 0.5f);
				float y = toY(area, getValue(items.get(i)), r[0], r[1]);
				if (i > 0) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.GRAY);
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				lastX = x;
				lastY = y;
			}
			paint.setStyle(Paint.Style.FILL);
			// Dots are drawn in a second pass so they cover the gray segments joining them.
			for (int i = 0; i < items.size(); i++) {
				float x = area.left + slot * (i + 0.5f);
				float y = toY(area, getValue(items.get(i)), r[0], r[1]);
				paint.setColor(getColor(colorMap, items.get(i).getName()));
				canvas.drawCircle(x, y, 4 * density, paint);
			}
		}

		private void drawAxis(Canvas canvas, RectF area, float baseY) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(area.left, baseY, area.right, baseY, paint);
		}

		/**
		 * 第0项是页面插入的总额, 饼图只画其余各项的占比(按绝对值)
		 */
		private void drawPie(Canvas canvas, RectF area) {
			double sum = 0;
			// Index 0 is left out of both the sum and the slices. Absolute values make a negative
			// amount take a slice of its size.
			for (int i = 1; i < items.size(); i++) {
				sum += Math.abs(getValue(items.get(i)));
			}
			if (sum == 0) {
				return;
			}
			float radius = Math.min(area.width(), area.height()) / 2;
			RectF oval = new RectF(area.centerX() - radius, area.centerY() - radius,
					area.centerX() + radius, area.centerY() + radius);
			paint.setStyle(Paint.Style.FILL);
			// -90 degrees starts the first slice at the top, and slices follow clockwise. Amounts
			// 30, -10 and 60 after index 0 sum to 100 and sweep 108, 36 and 216 degrees.
			float start = -90;
			for (int i = 1; i < items.size(); i++) {
				float sweep = (float) (Math.abs(getValue(items.get(i))) / sum * 360);
				paint.setColor(getColor(colorMap, items.get(i).getName()));
				canvas.drawArc(oval, start, sweep, true, paint);
				start += sweep;
			}
		}
	}
}
