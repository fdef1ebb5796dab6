/*
 * Backs a list of accounting subjects that can be shown flat or, when the select type is nonzero,
 * flattened depth-first from a tree of child accounts with check boxes and an add button per row.
 * setData fills the shared list, getView binds each row and wires its check box and add dialog to
 * that same list, and the dialog's confirm step runs checkExist before addSubject sends the new
 * subject to the server. On success the hosting activity's onResume is called to reload, so the
 * adapter's context must be a SelectSubjectForAccount.
 */
package com.welnovo.cw.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.SelectSubjectForAccount;
import com.welnovo.cw.bean.SubjectBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SubjectRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class SelectSubjectAdapterAccount extends BaseAdapter{
	
	/**
	 * Rows in display order. It is either the caller's own list (select type 0) or this adapter's
	 * flattened copy of the tree. getView, checkExist and the listeners all index into it by
	 * position.
	 */
	public ArrayList<SubjectBean> lists = new ArrayList<SubjectBean>();
	private Context mContext;
	/**
	 * Set here but never read by the shown code.
	 */
	private String direction = "";
	/**
	 * Zero means plain display: no check boxes and no add button. Any other value flattens the
	 * tree and enables selection and adding.
	 */
	private int mSelectType = 0;
	private String className;
	private String mParentId;
	private Sharedpreferences mSharedpreferences;
	/**
	 * Read once at construction from the stored user preferences, then sent with every addSubject
	 * request.
	 */
	private String token;
	
	public SelectSubjectAdapterAccount(Context context, int selectType,String parentId) {
		mContext = context;
		mSelectType = selectType;
		mParentId = parentId;
		initData();
	}
	
	private void initData() {
		mSharedpreferences = new Sharedpreferences();
		token = mSharedpreferences.getUserToken(mContext);
	}

	/**
	 * Appends each node to lists, then recurses into its accountItems right after it, so a parent
	 * is always followed by its whole subtree. For example, A with children A1 and A2 yields A,
	 * A1, A2. A null list adds nothing, and the accumulated field is returned.
	 */
	protected ArrayList<SubjectBean> mergeList(ArrayList<SubjectBean> list){
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				lists.add(list.get(i)); 
				if (list.get(i).getAccountItems() != null) {
					mergeList(list.get(i).getAccountItems());
				}
			}
		}
		return lists;
	}
	
	public void setData(ArrayList<SubjectBean> list) {
		// The old rows are cleared first because mergeList appends to the field rather than
		// building a fresh list.
		if(mSelectType!=0){
			lists.clear(); // 清除旧有数据再加载
			mergeList(list);
		}else{
			// Keeps a reference to the caller's list, so changes the caller makes later show up
			// here without a copy.
			lists = list;
		}
		notifyDataSetChanged();
	}
	
	public ArrayList<SubjectBean> getData(){
		return lists;
	}
	
	/**
	 * 将列表设置为全选或全不选
	 */
	public void isSelectAll(boolean isSelectAll) {
		// Only the beans' flags change. Visible check boxes follow on the next bind, triggered by
		// notifyDataSetChanged.
		for (int i = 0; i < lists.size(); i++) {
			lists.get(i).setChecked(isSelectAll);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The font is loaded from assets and applied to the check box's text.
		Typeface tyface = Typeface.createFromAsset(mContext.getAssets(), "fonts/arial_narrow.ttf");
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_subject, null);
			holder = new ViewHolder();
			holder.mCbxSubjectCount = (CheckBox) convertView.findViewById(R.id.cbx_subject_count);
			holder.mTvSubjectName = (TextView) convertView.findViewById(R.id.et_subject_name);
			holder.mTvBorrowOrLoan = (TextView) convertView.findViewById(R.id.tv_subject_type);
			holder.mLLSubjectInfo = (LinearLayout) convertView.findViewById(R.id.ll_subject_title);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			holder.mCbxSubjectCount.setTypeface(tyface);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (mSelectType == 0) {
			holder.mCbxSubjectCount.setVisibility(View.INVISIBLE);
			holder.iv_add.setVisibility(View.GONE);
		}else {
			holder.mCbxSubjectCount.setVisibility(View.VISIBLE);
			// Only leaf rows, whose accountItems are null or empty, keep a usable check box with
			// the item drawable. Rows that have children hide it, so only leaves can be picked.
			if (lists.get(position).getAccountItems() == null || lists.get(position).getAccountItems().size()==0) {
				holder.mCbxSubjectCount.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_style_item));
			}else {
				holder.mCbxSubjectCount.setVisibility(View.INVISIBLE);
			}

			holder.iv_add.setVisibility(View.VISIBLE);
		}
		// The recycled row's old listener is detached first, so setting this state does not write
		// into the previous position's bean.
		holder.mCbxSubjectCount.setOnCheckedChangeListener(null);
		holder.mCbxSubjectCount.setChecked(lists.get(position).isChecked());
		// A direction of 1 labels the row 借 and any other value labels it 贷. A null direction
		// throws here.
		holder.mTvBorrowOrLoan.setText(lists.get(position).getDirection().intValue() == 1 ? "借" : "贷");
		holder.mTvSubjectName.setText(lists.get(position).getName());
		// The listener captures this call's position, so toggling writes the checked flag into the
		// bean now bound to the row.
		holder.mCbxSubjectCount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					lists.get(position).setChecked(true);
				}else {
					lists.get(position).setChecked(false);
				}
			}
		});
		holder.iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			final Dialog dialog = new Dialog(mContext,R.style.Translucent_NoTitle);
			Window window = dialog.getWindow();
			dialog.setContentView(R.layout.dialog_statement_email);
			TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
			ImageView clear_text = (ImageView)window.findViewById(R.id.clear_text);
			clear_text.setVisibility(View.GONE);
			dialog_title.setText(mContext.getString(R.string.subject_name));
			final EditText editName = (EditText)window.findViewById(R.id.edit_email);
			editName.setInputType(InputType.TYPE_CLASS_TEXT);
			
			TextView cancel=(TextView)window.findViewById(R.id.cancel);
			TextView confirm = (TextView)window.findViewById(R.id.confirm);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String subjectName = editName.getText().toString();
					// The clicked row is the parent under which the new subject is created.
					String accId = lists.get(position).getId();
					// An empty name only shows a toast and leaves the dialog open for correction.
					if(subjectName == null || "".equals(subjectName)){
						Toast.makeText(mContext, mContext.getString(R.string.subject_name_not_null), Toast.LENGTH_SHORT).show();
						return;
					}
					if(checkExist(subjectName,position)){
						Toast.makeText(mContext, "科目名称重复", Toast.LENGTH_SHORT).show();
						return;
					}
					// Concatenating with an empty string turns the id into text for the request.
					addSubject(subjectName,accId + "");
					dialog.cancel();
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			}
		});
		// This replaces the text set above with the code, two spaces and the name. For example,
		// code 1001 with name 现金 shows "1001  现金".
		holder.mTvSubjectName.setText(lists.get(position).getCode() +"  "+ lists.get(position).getName()); //在前面补上科目标号
		return convertView;
	}
	
	/**
	 * 检查要添加的科目是否重名
	 * @param subjectName
	 * @param position
	 * @return
	 */
	private boolean checkExist(String subjectName,int position) {
		boolean flag = false;
		// When p is -1, the clicked row's own oldCode is kept as the prefix. Otherwise the found
		// row's oldCode is used.
		int p = findParentPosition(position, lists.get(position).getLevel());
		String parentCode = lists.get(position).getOldCode();
		if(p != -1){
			parentCode = lists.get(p).getOldCode();
		}
		// A name counts as a duplicate only when another row has the same exact name and its
		// oldCode starts with the prefix. For example, with prefix 1001, an existing row 100102
		// with the same name blocks the add. The clicked row itself is skipped.
		for(int i=0; i<lists.size(); i++){
			if(i != position && lists.get(i).getName().equals(subjectName) && lists.get(i).getOldCode().startsWith(parentCode)){
				flag = true;
				break;
			}
		}
		
		return flag;
	}
	
	/**
	 * 查找某一层级的父科目
	 * @param position
	 * @param parentLevel
	 * @return
	 */
	private int findParentPosition(int position,int parentLevel){
		// Returns position itself when that row's level is below parentLevel or position is 0.
		// Otherwise it walks one row up and returns -1.
		if(lists.get(position).getLevel() >= parentLevel && position != 0){
			findParentPosition(position-1,parentLevel);
		}else{
			return position;
		}
		return -1;
	}
	
	/**
	 * 添加科目
	 * @param subjectName 
	 * @param id
	 */
	public void addSubject(String subjectName,String id) {
		
		SubjectRequestHelper helper = SubjectRequestHelper.getInstance();
		helper.addSubject(token, id, subjectName, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseStringResponse baseResponse = JsonUtils.fromJson(responseString, BaseStringResponse.class);
				// The cast requires the adapter's context to be a SelectSubjectForAccount
				// activity, or a ClassCastException is thrown. Its onResume reloads the subjects
				// so the new one appears.
				if (baseResponse.isSuccess()) {
					((SelectSubjectForAccount)mContext).onResume();
					Toast.makeText(mContext, mContext.getString(R.string.add) + mContext.getString(R.string.success), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Network or HTTP failure only shows a toast. Nothing in the list changes.
				Toast.makeText(mContext, mContext.getString(R.string.response_field), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public final class ViewHolder {
		public CheckBox mCbxSubjectCount;
		public TextView mTvSubjectName;
		public TextView mTvBorrowOrLoan;
		public LinearLayout mLLSubjectInfo;
		private ImageView iv_add;
	}
	
	
}
