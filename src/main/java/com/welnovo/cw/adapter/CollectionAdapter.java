/*
 * Lists CollectionBean names in single-text rows, reusing recycled rows through a ViewHolder kept
 * as the view tag. Entries with no id are drawn on a light grey background with their plain name.
 * Entries with an id get a selectable drawable background and their name indented by leading
 * spaces.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovo.cw.bean.CollectionBean;
import com.welnovo.uguan.cw.R;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {

	private static final String TAG = CollectionAdapter.class.getSimpleName();
	private LayoutInflater layoutInflater;

	private List<CollectionBean> collections;
	private Context context;

	public CollectionAdapter(Context context, List<CollectionBean> list) {
		this.context = context;
		collections = list;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return collections.size();
	}

	public Object getItem(int i) {
		return collections.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View convertView, ViewGroup viewgroup) {
		ViewHolder viewHolder;
		// A new row is inflated only when there is nothing to recycle; the holder stored as the
		// tag saves the findViewById lookup on later reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.collection_list_item,
					null);
			viewHolder.tvCollectionName = (TextView) convertView
					.findViewById(R.id.collection_list_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CollectionBean collectionBean = collections.get(i);
		// TextUtils.isEmpty is true for both a null and an empty id, so either one gives the grey
		// plain-name style.
		if (TextUtils.isEmpty(collectionBean.getId())) {
			viewHolder.tvCollectionName.setBackgroundColor(context
					.getResources().getColor(R.color.super_light_grey));
			viewHolder.tvCollectionName.setText(collectionBean.getName());
		} else {

			// Both branches set the background, since a recycled row may still carry the other
			// style.
			viewHolder.tvCollectionName.setBackgroundDrawable(context
					.getResources()
					.getDrawable(
							R.drawable.item_check_select));
			viewHolder.tvCollectionName.setText("        "
					+ collectionBean.getName());
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tvCollectionName = null;
	}

}
