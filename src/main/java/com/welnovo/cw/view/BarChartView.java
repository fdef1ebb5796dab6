/*
 * Draws a bar chart on a custom view whose bars appear one value at a time. Each constructor and
 * chartDataSet call startAnimation, which applies the title, axis range, padding, formatters and
 * styles from the fields through chartRender, then starts a background thread. That thread
 * rebuilds a growing copy of each series, hands it to the chart as its data source and requests a
 * redraw after each step, while render draws whichever source is current. chartRender passes the
 * categories list to setCategories, so labels given to chartLabels before chartDataSet are in
 * place when the bars animate.
 */
package com.welnovo.cw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.a.d.e_2;

import com.welnovo.cw.utils.NumberUtils;

public class BarChartView extends BaseChartView implements Runnable {

	/**
	 * 日志标签
	 */
	private String logTag = "BarChartView";

	/**
	 * 图表类实例
	 */
	private org.a.a.b chart = new org.a.a.b();
	
	/**
	 * 横坐标的集合
	 */
	private List<String> categories = new LinkedList<String>();

	/**
	 * 柱状图
	 */
	private List<org.a.a.c> barDataList = new LinkedList<org.a.a.c>();
	
	/**
	 * 自定义的水平线的集合
	 */
	private List<org.a.a.e> customLines = new LinkedList<org.a.a.e>();
	
	/**
	 * 构造方法
	 * @param context 
	 */
	public BarChartView(Context context) {
		super(context);
		this.startAnimation();
	}

	/**
	 * 构造方法
	 * @param context 
	 */
	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.startAnimation();
	}

	/**
	 * 构造方法
	 * @param context 
	 */
	public BarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.startAnimation();
	}

	/**
	 * 开始动画
	 */
	private void startAnimation() {
		// chartRender runs before the thread so the chart is configured from the current fields;
		// when called from a constructor, barDataList is still empty, the axis fields are 0.0 and
		// the title is null, so the thread ends without drawing any bars.
		this.chartRender();
		new Thread(this).start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// setChartRange receives each new width and height of the view, so the drawn area follows
		// layout changes.
		super.onSizeChanged(w, h, oldw, oldh);
		// 设置绘图范围
		this.chart.setChartRange(w, h);
	}
	
	/**
	 * 图表标题
	 */
	private String chartTitle;

	/**
	 * Y轴数据坐标范围的-最大值
	 */
	private double axisMax;

	/**
	 * Y轴数据坐标范围的-最小值
	 */
	private double axisMin;

	/**
	 * Y轴数据坐标范围的-步骤大小
	 */
	private double axisSteps;

	/**
	 * Y轴数据坐标范围的-细分模式的步骤大小
	 */
	private double detailModeSteps;
	
	/**
	 * 图表渲染
	 */
	public void chartRender() {
		// An exception is only printed, and every setting after the failing step stays unapplied,
		// leaving a partly configured chart.
		try {
			
			// 设置渲染图的边界样式
			int[] ltrb = this.getBarLnDefaultSpadding();
			// The base view's array is read as left, top, right, bottom padding.
			this.chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			// 标题内容
			this.chart.setTitle(this.chartTitle);
			// 标题位置
			this.chart.setTitleAlign(e_2.m.CENTER);
			// 标题的竖直对齐方式
			this.chart.setTitleVerticalAlign(e_2.x.BOTTOM);
			// 图表的主要数据内容 - 横坐标
			this.chart.setCategories(this.categories);
			// 横坐标文本样式
			this.chart.getCategoryAxis().getTickLabelPaint().setTextSize(25.0f);
			// 设置自定义的水平线的集合
			this.chart.setCustomLines(this.customLines);
			// 图表的主要数据内容 - 纵坐标
			this.chart.getDataAxis().setAxisMax(this.axisMax);
			this.chart.getDataAxis().setAxisMin(this.axisMin);
			this.chart.getDataAxis().setAxisSteps(this.axisSteps);
			this.chart.getDataAxis().setDetailModeSteps(this.detailModeSteps);
			this.chart.getDataAxis().getTickLabelPaint().setTextSize(10.0f);
			// 显示横向标尺组
			this.chart.getPlotGrid().showHorizontalLines();
			// 设置数据格式化(保留小数位数) - 纵坐标
			this.chart.getDataAxis().setLabelFormatter(new org.a.b.d() {
				@Override
				public String textFormatter(String value) {
					// 文本值
					String label = NumberUtils.round(value, 2);
					return label;
				}
			});
			// 显示柱状范围内的数值
			this.chart.getBar().setItemLabelVisible(true);
			this.chart.getBar().getItemLabelPaint().setTextSize(25.0f);
			// 柱状渲染的样式 - 外边框
			this.chart.getBar().setBarStyle(e_2.f.OUTLINE);
			// 禁用针对图表的平移模式
			this.chart.disablePanMode();
			// 添加对数字标签的格式化支持
			this.chart.setItemLabelFormatter(new org.a.b.c() {
				// Bar values arrive as Double and are turned into text with String.valueOf before
				// the same NumberUtils.round call used for the axis labels, so both show the same
				// precision.
				@Override
				public String doubleFormatter(Double value) {
					// 文本值
					String label = NumberUtils.round(String.valueOf(value), 2);
					return label;
				}
			});
			// 隐藏图例
			this.chart.getPlotLegend().hide();
			// 设置针对上下左右的扩展的设置
			this.chart.getClipExt().setExtTop(150.0f);
			// 柱状图表的风格
			this.chart.setBarCenterStyle(e_2.e.TICKMARKS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 图表的主要数据内容
	 * @param list
	 */
	public void chartDataSet(List<org.a.a.c> list, String title, double axisMax, 
			double axisMin, double axisSteps, double detailModeSteps) {
		// 图表标题
		this.chartTitle = title;
		// Y轴数据坐标范围的-最大值
		this.axisMax = axisMax;
		// Y轴数据坐标范围的-最小值
		this.axisMin = axisMin;
		// Y轴数据坐标范围的-步骤大小
		this.axisSteps = axisSteps;
		// Y轴数据坐标范围的-细分模式的步骤大小
		this.detailModeSteps = detailModeSteps;
		// Y轴数据
		this.barDataList.clear();
		// The elements are copied into barDataList, so later changes to the caller's list do not
		// alter the running animation.
		this.barDataList.addAll(list);
		// Reconfigures the chart with the new axis values and starts another animation thread;
		// calling it again replaces the old bars.
		this.startAnimation();
	}

	/**
	 * 图表的横坐标标签
	 * @param chartLabels
	 */
	public void chartLabels(List<String> chartLabels) {
		// Labels replace the previous ones.
		this.categories.clear();
		// The new labels go to the chart through setCategories the next time chartRender runs,
		// which chartDataSet triggers.
		this.categories.addAll(chartLabels);
	}

	@Override
	public void render(Canvas canvas) {
		try {
			// 渲染图表
			this.chart.render(canvas);
		} catch (Exception e) {
			// Rendering errors are logged instead of propagating out of the draw call.
			Log.e(this.logTag, e.toString());
		}
	}

	@Override
	public void run() {
		try {
			this.animateBars();
		} catch (Exception e) {
			// Any exception ends this thread; the interrupt flag only marks the thread, which then
			// returns.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 逐个数据点显示柱状图的动画
	 */
	private void animateBars() {
		try {
			// 逐一显示由左至右(每个数据点)的所有柱图
			for (int i = 0; i < this.barDataList.size(); i++) {
				// 取得其中一项数据
				org.a.a.c barData = this.barDataList.get(i);
				// 重新创建一个新集合数据
				for (int j = 0; j < barData.getDataSet().size(); j++) {
					// 暂停以产生动画效果
					Thread.sleep(100);
					// 临时存储每个数据点的动画数据
					List<org.a.a.c> animationData = new LinkedList<org.a.a.c>();
					// 所有的数据点的Y轴值集合
					List<Double> dataSeries = new LinkedList<Double>();
					// 所有数据点的索引对应的颜色集合
					List<Integer> dataColorA = new LinkedList<Integer>();
					// For step j the series holds values 0 through j, so a data set of [5, 8, 3]
					// shows [5], then [5, 8], then [5, 8, 3], 100 ms apart; the color list needs
					// an entry for each index, or the exception ends the animation.
					for (int k = 0; k <= j; k++) {
						dataSeries.add(barData.getDataSet().get(k));
						dataColorA.add(barData.getDataColor().get(k));
					}
					// The rebuilt series uses a fixed fill color, and because it is the only
					// series set on the chart, moving to the next series in the outer loop removes
					// the previous series' bars from view.
					org.a.a.c animationBarData = new org.a.a.c("", dataSeries, dataColorA, 
							Color.rgb(53, 169, 239));
					// A fresh list is built each step and set as the data source; postInvalidate
					// is used because this runs off the UI thread.
					animationData.add(animationBarData);
					// 重置渲染图表的数据源
					this.chart.setDataSource(animationData);
					// 重绘
					this.postInvalidate();
				}
			}
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}
	
}
