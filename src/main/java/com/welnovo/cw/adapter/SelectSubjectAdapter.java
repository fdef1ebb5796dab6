/*
 * Binds accounting subjects to list rows and lets the user pick them or add new ones. getType and
 * selectType choose between a single-choice radio button (getType 0 or 1) and a multi-select
 * checkbox (getType 5 or 6, or the "voucher" select type); the radio choice is held in
 * selected_pos and the checkbox choice on each Datas entry. Each row shows code, name and a
 * debit/credit label, and its add icon opens a name dialog whose confirmed, non-duplicate name
 * goes to addSubject. addSubject sends the request through SubjectRequestHelper and, on success,
 * starts SelectSubjectActivity for the tapped row's id.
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

/**
 * 选择科目的适配器
 */
public class SelectSubjectAdapter extends BaseAdapter {
	private Context mContext;
	public ArrayList<SelectSubjectResponse.Datas> lists = new ArrayList<SelectSubjectResponse.Datas>(); // 科目列表集合
	/**
	 * Holds the 借 or 贷 label getView works out for the row being drawn before it is put on that
	 * row.
	 */
	private String direction = "";
	private String selectType;
	private String token,className;
	private String accIdOne;
	/**
	 * 0 or 1 gives radio-button rows, 5 or 6 checkbox rows; getView reads it on every bind.
	 */
	private int getType;
	/**
	 * -1 means no radio button is selected; a tap on any row's radio button replaces it.
	 */
	private int selected_pos=-1;	// 选中位置
	private int mType;
	private String books;

	/**
	 * The list is stored by reference, so the adapter reads the caller's list directly; token goes
	 * into the add-subject request, and accIdOne and className steer the add icon's visibility.
	 */
	public SelectSubjectAdapter(Context context,ArrayList<SelectSubjectResponse.Datas> lists,boolean isChecked,int getType,String selectType,String books,String token,int mType,String accIdOne,String className) {
		this.mContext = context;
		this.lists = lists;
		this.getType = getType;
		this.selectType = selectType;
		this.books = books;
		this.token = token;
		this.mType = mType;
		this.accIdOne = accIdOne;
        this.className = className;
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
		Typeface mFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/arial_narrow.ttf");
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_subject, null);
			viewHolder = new ViewHolder();
			viewHolder.mCbxSubjectCount = (CheckBox) convertView.findViewById(R.id.cbx_subject_count);
			viewHolder.mTvSubjectName = (TextView) convertView.findViewById(R.id.et_subject_name);
			viewHolder.mTvBorrowOrLoan = (TextView) convertView.findViewById(R.id.tv_subject_type);
			viewHolder.mLLSubjectInfo = (LinearLayout) convertView.findViewById(R.id.ll_subject_title);
			viewHolder.rb_subject = (RadioButton) convertView.findViewById(R.id.rb_subject);
			viewHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);

			// Only newly inflated rows set the font; recycled rows already carry it on their
			// checkbox.
			viewHolder.mCbxSubjectCount.setTypeface(mFace);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Any other getType outside voucher mode leaves both controls as the layout or the
		// recycled row last set them.
		if(getType ==0 || getType==1){
			viewHolder.rb_subject.setVisibility(View.VISIBLE);
			viewHolder.mCbxSubjectCount.setVisibility(View.GONE);
		}else if(getType==5 || getType==6 ||"voucher".equals(selectType)){
			viewHolder.rb_subject.setVisibility(View.GONE);
			viewHolder.mCbxSubjectCount.setVisibility(View.VISIBLE);
		}
		if("voucher".equals(selectType))
			viewHolder.iv_add.setVisibility(View.VISIBLE);
		else viewHolder.iv_add.setVisibility(View.GONE);

        viewHolder.mTvSubjectName.setText(lists.get(position).getName());

		// Captures this bind's position; rebinding a recycled view installs a new listener, so the
		// checkbox always writes to the entry now shown.
		viewHolder.mCbxSubjectCount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    lists.get(position).setChecked(true);
                }else{
                    lists.get(position).setChecked(false);
                }
            }
        });

		// 选中单选按钮
		viewHolder.rb_subject.setChecked(position == selected_pos);
		// The position rides on the button's tag so the click handler reads the row the button
		// belongs to at click time.
		viewHolder.rb_subject.setTag(position);
		viewHolder.rb_subject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selected_pos = (Integer) view.getTag();
				// Redrawing every visible row lets the setChecked above uncheck the previously
				// selected radio button, keeping a single selection.
				notifyDataSetChanged();
			}
		});

		if (lists.get(position).isChecked()) {
			viewHolder.mCbxSubjectCount.setChecked(true);
		} else {
			viewHolder.mCbxSubjectCount.setChecked(false);
		}

        if(className !=null){
            viewHolder.iv_add.setVisibility(View.GONE);
        }else{
            viewHolder.iv_add.setVisibility(View.VISIBLE);
        }
        viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Dialog dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
				final Window window = dialog.getWindow();
				dialog.setContentView(R.layout.dialog_statement_email);
				TextView dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
				ImageView mIvClearRight = (ImageView) window.findViewById(R.id.clear_text);
				mIvClearRight.setVisibility(View.GONE);
				dialogTitle.setText(mContext.getString(R.string.subject_name));
				final EditText editName = (EditText) window.findViewById(R.id.edit_email);
				editName.setInputType(InputType.TYPE_CLASS_TEXT);
				TextView mTvCancel = (TextView) window.findViewById(R.id.cancel);
				TextView mTvConfirm = (TextView) window.findViewById(R.id.confirm);
				mTvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.cancel();
					}
				});
				mTvConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String sujectName = editName.getText().toString();
						// The id of the row whose add icon was tapped; the new subject is
						// requested under it.
						String accId = lists.get(position).getId();
						if (!sujectName.isEmpty()) {
							// True here means the name was not found, so adding
							// can go ahead.
							boolean isNew = true;
								// Exact, case-sensitive comparison against every name currently
								// held in lists; a match shows a toast and keeps the dialog open
								// for editing.
								for (int i = 0; i < lists.size(); i++) {
									if (sujectName.equals(lists.get(i).getName())) {
										Toast.makeText(mContext,"科目名称重复",Toast.LENGTH_SHORT).show();
										isNew = false;
										break;
									}
								}
							if(isNew){
								addSubject(sujectName, accId);
								dialog.cancel();
							}
						} else
						Toast.makeText(mContext, mContext.getString(R.string.subject_name_not_null), Toast.LENGTH_SHORT).show();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

			}
		});

		// 选中
		if(selected_pos == position){
			lists.get(position).setSingleChecked(true);
			System.out.println("数据："+lists.get(position).isChecked());
		}
		// 未选中
		else {
			lists.get(position).setSingleChecked(false);
			System.out.println("数据："+lists.get(position).isChecked());
		}
		viewHolder.mTvSubjectName.setText(lists.get(position).getCode() + "  " + lists.get(position).getName());

		viewHolder.mCbxSubjectCount.setChecked(lists.get(position).isChecked());
		// "1" gives 借 (debit) and "2" 贷 (credit).
		if ("1".equals(lists.get(position).getDirection())) {
			direction = "借";
		} else if ("2".equals(lists.get(position).getDirection())) {
			direction = "贷";
		}
		// Runs after the earlier iv_add checks and so decides the icon: shown only when accIdOne
		// is non-null and non-empty and className is not "searchResult".
		if(accIdOne!=null&&!(accIdOne.equals(""))&&!("searchResult".equals(className))){
			viewHolder.iv_add.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_add.setVisibility(View.GONE);
		}
		viewHolder.mTvBorrowOrLoan.setText(direction);
		return convertView;
	}

	public final class ViewHolder {
		private ImageView iv_add;
		public CheckBox mCbxSubjectCount;
		public TextView mTvSubjectName;
		public TextView mTvBorrowOrLoan;
		public LinearLayout mLLSubjectInfo;
		public RadioButton rb_subject;
	}

	/**
	 * 新建科目
	 */
	public void addSubject(final String subjectName,final String accId) {
		SubjectRequestHelper helper = SubjectRequestHelper.getInstance();
		helper.addSubject(token, accId, subjectName, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseString) {
				// The success flag in the parsed JSON picks the branch; otherwise the server's own
				// message is shown.
				BaseStringResponse baseResponse = JsonUtils.fromJson(responseString, BaseStringResponse.class);
				if (baseResponse.isSuccess()) {
					Intent intent = new Intent(mContext, SelectSubjectActivity.class);
					intent.putExtra("accId", accId);
					intent.putExtra("select_type",selectType);
					// Voucher mode reopens the picker in checkbox mode with getType 5, anything
					// else in radio mode with getType 0.
					if("voucher".equals(selectType))intent.putExtra("getType", 5);
					else intent.putExtra("getType", 0);
					mContext.startActivity(intent);
					Toast.makeText(mContext, mContext.getString(R.string.add) + mContext.getString(R.string.success), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
								  Throwable arg3) {
				// Network or HTTP failures show one generic error string, without the status code
				// or exception detail.
				Toast.makeText(mContext, mContext.getString(R.string.response_field), Toast.LENGTH_SHORT).show();
			}
		});

	}

}
