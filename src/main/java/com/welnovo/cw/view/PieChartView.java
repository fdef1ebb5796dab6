/*
 * Draws a pie chart on a custom view whose slices sweep open in a short animation. Construction
 * runs configureChart for padding, inside labels and a centered row legend below the chart, then
 * starts a thread that hands pieData to the chart and raises the drawn angle in steps, redrawing
 * after each. chartDataSet replaces the data and title and starts another such thread without
 * rerunning configureChart. render draws the chart in its current state, and bindChart returns the
 * chart in a one-element list.
 */
package com.welnovo.cw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.a.d.d_2;
import org.a.d.e_2;

/**
 * 绘制圆形图的类
 */
public class PieChartView extends BaseChartView implements Runnable {

	/**
	 * 日志标签
	 */
	private String logTag = "PieChartView";

	/**
	 * 图表类实例
	 */
	private org.a.a.h chart = new org.a.a.h();
	
	/**
	 * 用于绘制图表的数据集合
	 */
	private ArrayList<org.a.a.i> pieData = new ArrayList<org.a.a.i>();

	/**
	 * 构造方法
	 * @param context 
	 */
	public PieChartView(Context context) {
		super(context);
		this.startAnimation();
	}

	/**
	 * 构造方法
	 * @param context 
	 */
	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.startAnimation();
	}

	/**
	 * 构造方法
	 * @param context 
	 */
	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.startAnimation();
	}

	/**
	 * 构造方法
	 * @param context
	 * @param chartData
	 */
	public PieChartView(Context context, ArrayList<org.a.a.i> chartData) {
		// Uses the given list itself as pieData until chartDataSet supplies new data.
		super(context);
		this.pieData = chartData;
		this.startAnimation();
	}

	/**
	 * 选择其中的某个扇区的索引
	 */
	private int selectedIndex = -1;

	/**
	 * 开始动画
	 */
	private void startAnimation() {
		// configureChart runs before the thread so labels and legend are set when the first frame
		// draws; with the context-only constructors pieData is still empty, so the sweep runs over
		// no slices.
		this.configureChart();
		new Thread(this).start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 设置绘图范围
		this.chart.setChartRange(w, h);
	}

	/**
	 * 配置绘制饼状图的参数
	 */
	private void configureChart() {
		// An exception here is logged and leaves every later setting unapplied.
		try {
			
			// 设置渲染图的边界样式
			int[] ltrb = this.getPieDefaultSpadding();
			// The base view's array is read as left, top, right, bottom padding.
			this.chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			// 饼状图中标签文本的显示模式
			this.chart.setLabelStyle(e_2.u.INSIDE);
			// 标签文本的颜色
			this.chart.getLabelPaint().setColor(Color.WHITE);
			// 标签文本的大小
			this.chart.getLabelPaint().setTextSize(25);
			// 设置图表的标题内容
			this.chart.setTitle("");
			// 设置标题的竖直对齐方式
			this.chart.setTitleVerticalAlign(e_2.x.BOTTOM);
			// 激活图表的监听器响应风格
			this.chart.ActiveListenItemClick();
			// 显示所点击选中的内容
			this.chart.showClikedFocus();
			// 禁用针对饼状图的平移模式
			this.chart.disablePanMode();
			// 禁用针对饼状图的缩放模式
			this.chart.disableScale();
			// 设置图表上的图例参数设置
			org.a.d.e.m legend = this.chart.getPlotLegend();
			// 展示图例
			legend.show();
			// 设置图例与图表内容之间的距离
			legend.setLabelMargin(0);
			// 图例的Y轴偏移
			legend.setOffsetY(40);
			// 设置图例中文本配置
			legend.getPaint().setTextSize(25);
			// 设置图表的显示方式 - 水平
			legend.setType(e_2.q.ROW);
			// 设置图例上文本的水平对齐方式
			legend.setHorizontalAlign(e_2.m.CENTER);
			// 设置图例上文本的竖直对齐方式 - 图例在图表的下面
			legend.setVerticalAlign(e_2.x.BOTTOM);
			// 关闭图例的边框
			legend.hideBox();
		} catch (Exception e) {
			Log.e(this.logTag, e.toString());
		}
	}
	
	/**
	 * 图表的主要数据内容
	 * @param chartData
	 */
	public void chartDataSet(ArrayList<org.a.a.i> chartData, String title) {
		// Replaces the previous data and starts a new sweep animation.
		this.pieData = new ArrayList<org.a.a.i>(chartData);
		// The list is copied, so later changes to the caller's list do not affect the chart; the
		// title replaces the one configureChart set at construction.
		this.chart.setTitle(title);
		// Each call starts another thread, which sets the new data source and restarts the sweep
		// from 10 degrees.
		new Thread(this).start();
	}
	
	/**
	 * 进行饼状图的渲染
	 */
	@Override
	public void render(Canvas canvas) {
		try {
			// 渲染图表
			this.chart.render(canvas);
		} catch (Exception e) {
			Log.e(this.logTag, e.toString());
		}
	}
	
	@Override
	public List<d_2> bindChart() {
		// A new list wrapping this view's chart is built on every call.
		List<d_2> lst = new ArrayList<d_2>();
		lst.add(this.chart);
		return lst;
	}
	
	@Override
	public void run() {
		try {
			this.animateSweep();
		} catch (Exception e) {
			// Any exception ends this thread; the interrupt flag only marks the thread, which then
			// returns.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 逐步增大扇形角度显示饼状图的动画
	 */
	private void animateSweep() {
		try {
			// The data source is set once, before the loop; the loop changes only the angle.
			this.chart.setDataSource(this.pieData);
			// With count 36 the step is 360 / 36 = 10 degrees in integer math, so i from 1 to 35
			// gives 10, 20 up to 350 degrees, 40 ms apart, about 1.4 s in all.
			int count = 36;
			for (int i = 1; i < count; i++) {
				Thread.sleep(40);
				this.chart.setTotalAngle(i * (360 / (count)));
				// On the last pass (i = 35) the 350-degree angle is replaced with a full 360 so
				// the circle closes, and the click listener and the yellow arc border of width 3
				// are applied only after the sweep completes.
				if (count - 1 == i) {
					this.chart.setTotalAngle(360.0f);
					this.chart.ActiveListenItemClick();
					// 环绕边框的填充画笔内容，设置它的颜色
					this.chart.getArcBorderPaint().setColor(Color.YELLOW);
					// 环绕边框的填充画笔内容，设置它的线宽
					this.chart.getArcBorderPaint().setStrokeWidth(3);
				}
				// postInvalidate is used because this runs off the UI thread.
				this.postInvalidate();
			}
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}

}
