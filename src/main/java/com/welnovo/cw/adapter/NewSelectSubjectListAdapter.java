/*
 * Backs a list of accounting subjects in which each row shows the code and name, a debit or credit
 * label, and either a single-choice radio button or a multi-select checkbox depending on getType
 * and selectType. Checkbox state lives in each item's checked flag, while the radio choice is held
 * in selected_pos and copied into each item's single-checked flag when the row is bound. In
 * voucher mode each row also shows an add icon. The icon opens a name dialog, and addSubject posts
 * the new subject to the server and on success reopens SelectSubjectActivity.
 */
package com.welnovo.cw.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.SelectSubjectActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SubjectRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.SelectSubjectResponse;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class NewSelectSubjectListAdapter extends BaseAdapter {
	private Context mContext;
	private int getType;

	private String direction = "";

	private String selectType;
	public ArrayList<SelectSubjectResponse.Datas> lists;
	
	private String books,token;
	
	/**
	 * Position of the single radio-selected row; -1 means none is selected, so no radio button
	 * starts checked.
	 */
	private int selected_pos = -1;
	private int mType;

	public NewSelectSubjectListAdapter(Context context, ArrayList<SelectSubjectResponse.Datas> arrayList, boolean isSelectSubject,
			int getType,String selectType,String books,String token,int type) {
		this.mContext = context;
		this.lists = arrayList;
		this.getType = getType;
		this.selectType = selectType;
		this.books = books;
		this.token = token;
		this.mType = type;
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
		ViewHolder holder;
		Typeface font = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/arial_narrow.ttf");
		 if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_subject, null);
			holder = new ViewHolder();
			holder.mCbxSubjectCount = (CheckBox) convertView.findViewById(R.id.cbx_subject_count);
			holder.mTvSubjectName = (TextView) convertView.findViewById(R.id.et_subject_name);
			holder.mTvBorrowOrLoan = (TextView) convertView.findViewById(R.id.tv_subject_type);
			holder.rb_subject = (RadioButton) convertView.findViewById(R.id.rb_subject);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			holder.mCbxSubjectCount.setTypeface(font);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Types 0 and 1 hide the checkbox and keep the radio button for single choice. Types 5 and
        // 6, or voucher mode, hide the radio button and use the checkbox for multiple choice.
        if(getType == 0 || getType == 1){
        	holder.mCbxSubjectCount.setVisibility(View.GONE);
		}else if(getType == 5 || getType == 6 || "voucher".equals(selectType)){
			holder.rb_subject.setVisibility(View.GONE);
			holder.mCbxSubjectCount.setVisibility(View.VISIBLE);
		}
        
        if ("voucher".equals(selectType)) {
			holder.iv_add.setVisibility(View.VISIBLE);
		}else {
			holder.iv_add.setVisibility(View.GONE);
		}
        holder.mTvSubjectName.setText(lists.get(position).getName());

		//判断点击后的科目
		holder.mCbxSubjectCount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lists.get(position).setChecked(true);
				}else {
					lists.get(position).setChecked(false);
				}
			}
		});
		// The tag carries the row position to the shared click handler, because the handler reads
		// it from the clicked view.
		holder.rb_subject.setChecked(position==selected_pos);
		holder.rb_subject.setTag(position);
			holder.rb_subject.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Storing the new position and calling notifyDataSetChanged redraws every row,
					// so only the row equal to selected_pos keeps its radio button checked.
					selected_pos = (Integer) v.getTag();
					notifyDataSetChanged();
				}
		});

		if (lists.get(position).isChecked()) {
			holder.mCbxSubjectCount.setChecked(true);
		}else {
			holder.mCbxSubjectCount.setChecked(false);
		}
		
		
       holder.iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
				Window window = dialog.getWindow();
				dialog.setContentView(R.layout.dialog_statement_email);
				TextView tv_title = (TextView) window.findViewById(R.id.dialog_title);
				tv_title.setText(mContext.getString(R.string.subject_name));
				final EditText editName = (EditText) window.findViewById(R.id.edit_email);
				editName.setInputType(InputType.TYPE_CLASS_TEXT);
				TextView cancel = (TextView) window.findViewById(R.id.cancel);
				TextView confirm = (TextView) window.findViewById(R.id.confirm);

				//取消
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

				//确定
				confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isAdd = true;
						String sujectName = editName.getText().toString();
						// This row's id is sent with the new name, so the new subject is created
						// against the subject whose add icon was tapped.
						String accId = lists.get(position).getId();

						if (!sujectName.isEmpty()) {

							// The duplicate check compares the name exactly against every loaded
							// item. For example, typing the name of an existing row shows a toast
							// and keeps the dialog open.
							for (int i = 0; i<lists.size();i++){
								if (sujectName.equals(lists.get(i).getName())){
									Toast.makeText(mContext, "科目名称重复", Toast.LENGTH_SHORT).show();
									isAdd = false;
									break;
								}
							}
							if (isAdd){
								addSubject(sujectName,accId);
								dialog.cancel();
							}

						} else {
							Toast.makeText(mContext, mContext.getString(R.string.subject_name_not_null), Toast.LENGTH_SHORT).show();
						}

					}
				});

				// Touches outside the dialog do not dismiss it, so only cancel or a successful add
				// closes it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

			}
		});
        
       // The radio selection is mirrored into the item's single-checked flag so that callers
       // reading lists can see which subject was chosen.
       if(selected_pos == position){
  		 lists.get(position).setSingleChecked(true);
			System.out.println("数据："+lists.get(position).isChecked());
		}else{
			lists.get(position).setSingleChecked(false);
			System.out.println("数据："+lists.get(position).isChecked());
		}
  		 
		// This sets the final row text to the code, two spaces and the name. For example, code
		// 1001 and name Cash show as "1001  Cash".
		holder.mTvSubjectName.setText(lists.get(position).getCode() + "  "
				+ lists.get(position).getName());

		holder.mCbxSubjectCount.setChecked(lists.get(position).isChecked());
		// Direction "1" is shown as debit (借) and "2" as credit (贷).
		if ("1".equals(lists.get(position).getDirection())) {
			direction = "借";
		} else if ("2".equals(lists.get(position).getDirection())) {
			direction = "贷";
		}
		holder.mTvBorrowOrLoan.setText(direction);

		return convertView;
	}

	public final class ViewHolder {
		public LinearLayout mLLSubjectInfo;
		public TextView mTvSubjectName, mTvBorrowOrLoan;
		public CheckBox mCbxSubjectCount;
		private ImageView iv_add;
		public RadioButton rb_subject;
	}
	
	/**
	 * The server reply is parsed as a BaseStringResponse. Only when isSuccess is true is
	 * SelectSubjectActivity started again with the same accId and select_type. Its getType is 5 in
	 * voucher mode and 0 otherwise, which picks the multi-select or single-select layout. A failed
	 * reply shows the server's message, and a network failure shows the generic response_field
	 * text.
	 */
	public void addSubject(String subjectName,final String accId){
		SubjectRequestHelper helper = SubjectRequestHelper.getInstance();
		helper.addSubject(token,accId,subjectName,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String json) {
						BaseStringResponse response = JsonUtils.fromJson(json,
								BaseStringResponse.class);
						if (response.isSuccess()) {
							Intent intent = new Intent(mContext,SelectSubjectActivity.class);
							intent.putExtra("accId", accId);
							intent.putExtra("select_type",selectType);
							if("voucher".equals(selectType)){
								intent.putExtra("getType",5);
							}else {
								intent.putExtra("getType",0);
							}
							mContext.startActivity(intent);
							Toast.makeText(
									mContext,
									mContext.getString(R.string.add) + mContext.getString(R.string.success),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, response.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Toast.makeText(mContext,
								mContext.getString(R.string.response_field),
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
