/*
 * Adapts a ListView to PullToRefreshBase by overriding its hooks. The loading layouts become
 * non-selectable header and footer rows that start at height 0, so they take list positions but
 * show nothing until resized. Pull readiness is judged by the edge row's pixel position against
 * the list's padding. setSelection adds the header count to adapter positions, so callers work in
 * adapter terms.
 */
package com.welnovo.cw.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView。顶端提示条是列表的第一个头部行（位置0），
 * 所以点击回调里的位置比适配器中的位置大1；底端提示条是列表的尾部行。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's attributes (divider, cache colour hint...) belong to the list; its id is
		// the framework's list id so that it does not repeat the id of this container.
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addHeaderLayout(LoadingLayout header) {
		// List rows take AbsListView.LayoutParams; a height of 0 keeps the row collapsed until its
		// height is changed.
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Null data with isSelectable false means the row cannot be selected or clicked, though it
		// still counts as a list position.
		getRefreshableView().addHeaderView(header, null, false);
	}

	@Override
	protected void addFooterLayout(LoadingLayout footer) {
		footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		getRefreshableView().addFooterView(footer, null, false);
	}

	@Override
	protected void onFooterHeightChanged() {
		ListView listView = getRefreshableView();
		// Selecting the last position, which is the footer row, keeps the growing footer scrolled
		// into view.
		listView.setSelection(listView.getCount() - 1);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		// An empty list counts as being at the top, so a pull can begin at once.
		if (listView.getChildCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0) {
			View first = listView.getChildAt(0);
			// With paddingTop 10, a first child at top 10 gives true, while one scrolled up to top
			// 4 gives false.
			return first.getTop() >= listView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
			View last = listView.getChildAt(listView.getChildCount() - 1);
			// Ready only when the last row's bottom sits at or above the inner bottom edge, i.e.
			// the height minus the bottom padding.
			return last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
		}
		return false;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * 滚动到适配器中的某一项（不计顶端提示条）
	 */
	public void setSelection(int position) {
		ListView listView = getRefreshableView();
		// With one header row, adapter position 3 becomes list position 4.
		listView.setSelection(position + listView.getHeaderViewsCount());
	}
}
