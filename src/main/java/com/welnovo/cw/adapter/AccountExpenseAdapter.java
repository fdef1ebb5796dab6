/*
 * Binds debit and credit entry lines as editable rows. Each row has a main subject, a detail
 * subject, a collection item, a direction text, a money editor and an add button. Clicking a
 * subject or the collection starts a selection activity for result and first stores the row in the
 * public fields position and subL, so outside code can see which row and which subject level the
 * selection is for. Typed amounts go back into the row's item through a per-row TextWatcher.
 * status and mIsItemEnable decide which widgets can be edited. Every getView reloads the
 * collection list from collection.txt and puts it into the application object, and the row's
 * collection name is then looked up in that list.
 */
package com.welnovo.cw.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovo.cw.CwApplication;
import com.welnovo.cw.activity.ChooseCollectionActivity;
import com.welnovo.cw.activity.SelectSubjectForAccount;
import com.welnovo.cw.bean.AllListItem.AccountingBusinessItems;
import com.welnovo.cw.bean.CollectionBean;
import com.welnovo.cw.http.utils.JsonUtilsLocal;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.view.OperateJournalPopupWindow;
import com.welnovo.cw.view.RewriteEditText;
import com.welnovo.uguan.cw.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccountExpenseAdapter extends BaseAdapter {
	private Context mContext;
	private List<CollectionBean> mCollections;
	private CwApplication mCwApplication;
	private OperateJournalPopupWindow mJournalMenuWindow;
	private String money;
	/**
	 * Set by the click handlers just before a selection activity starts. subL is 1 for the main
	 * subject and 2 for the detail subject, and the collection click sets only position.
	 */
	public int position;
	public int subL;
	public IconCallBack iconCallBack;
	private CollectionDirectionCallBack collectionDirectionCallBack;
	/**
	 * When false, it disables the row's fields and hides the add button and direction text. This
	 * runs after the status branch, so it wins over status 2.
	 */
	private boolean mIsItemEnable;
	private int textHeight;
	private int textWeidth;
	private String testContent = "";
	/**
	 * Only the values 2 and 6 change enablement. Any other value leaves the widgets as the reused
	 * row last had them.
	 */
	private int status;

	public AccountExpenseAdapter(Context context,
			IconCallBack iconCallBack,
			CollectionDirectionCallBack collectionDirectionCallBack,
			boolean isItemEnable) {
		this.mContext = context;
		this.iconCallBack = iconCallBack;
		this.collectionDirectionCallBack = collectionDirectionCallBack;
		this.mIsItemEnable = isItemEnable;
	}

	public interface IconCallBack {
		public void operationItem(View view, int position, int direction);
	}

	public interface CollectionDirectionCallBack {
		public void operationCollectionDirection(View view, int position);
	}

	private ArrayList<AccountingBusinessItems> datas = new ArrayList<AccountingBusinessItems>();

	/**
	 * Stores the caller's list itself together with the status, then rebinds the visible rows.
	 */
	public void setDatas(ArrayList<AccountingBusinessItems> datas, int state) {
		this.datas = datas;
		this.status = state;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// mContext must be an Activity for this cast, and a FragmentActivity for the click
		// handlers below, or a ClassCastException follows.
		mCwApplication = (CwApplication) ((Activity) mContext).getApplication();
		// collection.txt is read and parsed on every bind. The parsed list replaces the
		// application's collections, which the name scan below reads.
		String json = CxbDUtils.getJson("collection.txt", mContext);
		Type type = new TypeToken<ArrayList<CollectionBean>>() {
		}.getType();
		mCollections = JsonUtilsLocal.fromJson(json, type);
		mCwApplication.setCollections(mCollections);
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.list_account_expense,
					null);
			holder = new ViewHolder();
			holder.av_journal_list_j_item_1_subjecthint = (TextView) convertView
					.findViewById(R.id.av_journal_list_j_item_1_subjecthint);
			holder.av_journal_list_j_item_1_subject = (TextView) convertView
					.findViewById(R.id.av_journal_list_j_item_1_subject);
			holder.av_journal_list_j_item_2_subject = (TextView) convertView
					.findViewById(R.id.av_journal_list_j_item_2_subject);
			holder.av_journal_list_j_item_collection = (TextView) convertView
					.findViewById(R.id.av_journal_list_j_item_collection);
			holder.av_journal_list_j_item_collection_direction = (TextView) convertView
					.findViewById(R.id.av_journal_list_j_item_collection_direction);
			holder.av_journal_list_j_item_collection_vessel = (LinearLayout) convertView
					.findViewById(R.id.av_journal_list_j_item_collection_vessel);
			holder.view_line_of_collection = (ImageView) convertView
					.findViewById(R.id.view_line_of_collection);
			holder.moneyName = (TextView) convertView
					.findViewById(R.id.moneyName);
			holder.av_journal_list_j_item_money_editor = (RewriteEditText) convertView
					.findViewById(R.id.av_journal_list_j_item_money_editor);
			holder.viewLine = (ImageView) convertView
					.findViewById(R.id.viewLine);
			holder.av_journal_list_j_item_add_btn = (ImageView) convertView
					.findViewById(R.id.av_journal_list_j_item_add_btn);
			convertView.setTag(holder);
		}
		// Status 2 enables the editors and shows the add button, and status 6 disables them and
		// hides it.
		if (status == 2) {
			holder.av_journal_list_j_item_collection_direction.setEnabled(true);
			holder.av_journal_list_j_item_add_btn.setVisibility(View.VISIBLE);
			holder.av_journal_list_j_item_1_subject.setEnabled(true);
			holder.av_journal_list_j_item_collection.setEnabled(true);
			holder.av_journal_list_j_item_2_subject.setEnabled(true);
			holder.av_journal_list_j_item_money_editor.setEnabled(true);
		} else if (status == 6) {
			holder.av_journal_list_j_item_collection_direction
					.setEnabled(false);
			holder.av_journal_list_j_item_add_btn.setVisibility(View.GONE);
			holder.av_journal_list_j_item_1_subject.setEnabled(false);
			holder.av_journal_list_j_item_collection.setEnabled(false);
			holder.av_journal_list_j_item_2_subject.setEnabled(false);
			holder.av_journal_list_j_item_money_editor.setEnabled(false);
		}
		if (!mIsItemEnable) {
			holder.av_journal_list_j_item_1_subjecthint.setEnabled(false);
			holder.av_journal_list_j_item_1_subject.setEnabled(false);
			holder.av_journal_list_j_item_2_subject.setEnabled(false);
			holder.av_journal_list_j_item_collection.setEnabled(false);
			holder.av_journal_list_j_item_collection_direction
					.setVisibility(View.GONE);

			holder.av_journal_list_j_item_collection_vessel
					.setEnabled(false);
			holder.moneyName.setEnabled(false);
			holder.av_journal_list_j_item_money_editor.setEnabled(false);
			holder.av_journal_list_j_item_add_btn.setVisibility(View.GONE);
			holder.view_line_of_collection.setEnabled(false);
		}
		// 现金的科目代码是1001 银行存款是1002 其他货币资金1012
		if ("1001".equals(datas.get(position).getAccountItemByMainAccountItem()
				.getCode())
				|| "1002"
						.equals(datas.get(position)
								.getAccountItemByMainAccountItem().getCode())
				|| "1012"
						.equals(datas.get(position)
								.getAccountItemByMainAccountItem().getCode())) {
			holder.av_journal_list_j_item_collection_vessel
					.setVisibility(View.VISIBLE);
			holder.view_line_of_collection.setVisibility(View.VISIBLE);
		} else {
			holder.av_journal_list_j_item_collection_vessel
					.setVisibility(View.GONE);
			holder.view_line_of_collection
					.setVisibility(View.GONE);
		}
		// The collection id is resolved to a display name by a linear scan. If no id matches, the
		// text stays empty.
		holder.av_journal_list_j_item_collection.setText("");
		// TextUtils.isEmpty treats null and an empty string alike, so either one skips the scan.
		// Each CollectionBean id must be non-null for equals to work.
		if (!TextUtils.isEmpty(datas.get(position).getCollectionItem()))
			for (CollectionBean collection : mCwApplication.getCollections()) {
				if (collection.getId().equals(
						datas.get(position).getCollectionItem())) {
					holder.av_journal_list_j_item_collection
							.setText(collection.getName());
					break;
				}
			}
		// Every row needs a main account item, or this throws. The detail item may be null, and
		// then the text is cleared.
		holder.av_journal_list_j_item_1_subject.setText(datas.get(position)
				.getAccountItemByMainAccountItem().getName());
		if (datas.get(position).getAccountItemByDetailAccountItem() != null) {
			holder.av_journal_list_j_item_2_subject.setText(datas.get(position)
					.getAccountItemByDetailAccountItem().getName().toString());
		} else {
			holder.av_journal_list_j_item_2_subject.setText("");
		}

		// Direction "1" gets the blue line and the debit labels, and "2" gets the red line and the
		// credit labels. Any other value leaves the labels of the reused row, and a null direction
		// throws.
		if (datas.get(position).getDirection().equals("1")) {
			holder.viewLine.setBackgroundColor(mContext.getResources().getColor(
					R.color.account_blue_line));
			holder.moneyName.setText("借方金额");
			holder.av_journal_list_j_item_1_subjecthint.setText("借方科目：");
		} else if (datas.get(position).getDirection().equals("2")) {
			holder.viewLine.setBackgroundColor(mContext.getResources().getColor(
					R.color.account_red_line));
			holder.moneyName.setText("贷方金额");
			holder.av_journal_list_j_item_1_subjecthint.setText("贷方科目：");
		}
		// The font is loaded from assets again on each bind.
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/arial_narrow.ttf");
		holder.av_journal_list_j_item_money_editor.setTypeface(tf);
		// The editor works in cents, as the row's money is held.
		if (datas.get(position).getMoney() != null) {
			// Drawing waits for layout inside setContent, because the editor needs its measured
			// size.
			setContent(holder.av_journal_list_j_item_money_editor, datas
					.get(position).getMoney());
		}
		// The typed text is echoed into the custom editor at its measured size, and
		// afterTextChanged writes the raw text back as the row's money. The row view keeps one
		// watcher: the one of its last bind is replaced, so it writes to the row it shows now.
		// While no watcher listens, an editor whose text is not this row's amount (typed for
		// another row) is cleared, so a keystroke starts this row's amount anew.
		final ViewHolder holderRef = holder;
		// The old watcher is removed first. It still points at the row this view showed before, so
		// setText("") would otherwise set that row's money to an empty string.
		holderRef.av_journal_list_j_item_money_editor
				.removeTextChangedListener(holderRef.moneyWatcher);
		// For example, a row whose money is "120" keeps an editor that shows "120", but an editor
		// that shows "35" is cleared. A null money never matches, so the editor is cleared.
		if (!holderRef.av_journal_list_j_item_money_editor.getText().toString().equals(datas.get(position).getMoney())) {
			holderRef.av_journal_list_j_item_money_editor.setText("");
		}
		holderRef.moneyWatcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Each change redraws the custom editor at its current measured width and
						// height.
						holderRef.av_journal_list_j_item_money_editor
								.setTextContent(
										s.toString(),
										holderRef.av_journal_list_j_item_money_editor
												.getMeasuredWidth(),
										holderRef.av_journal_list_j_item_money_editor
												.getMeasuredHeight());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Writes the raw text to the item at the position captured at this bind,
						// so the input is not validated as a number here.
						datas.get(position).setMoney(s.toString());
					}
				};
		holderRef.av_journal_list_j_item_money_editor
				.addTextChangedListener(holderRef.moneyWatcher);
		holder.av_journal_list_j_item_1_subject
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AccountExpenseAdapter.this.position = position;
						subL = 1;
						Intent intent = new Intent(mContext,
								SelectSubjectForAccount.class);
						// For the main subject, select_type 0 goes with an empty subject_id. For
						// the detail subject, select_type 1 goes with the main subject's id. Both
						// use request code 10, and subL tells them apart.
						intent.putExtra("select_type", 0);
						intent.putExtra("subject_id", "");
						((FragmentActivity) mContext).startActivityForResult(
								intent, 10);

					}
				});
		holder.av_journal_list_j_item_2_subject
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AccountExpenseAdapter.this.position = position;
						subL = 2;
						Intent intent = new Intent(mContext,
								SelectSubjectForAccount.class);
						intent.putExtra("select_type", 1);
						intent.putExtra(
								"subject_id",
								datas.get(position)
										.getAccountItemByMainAccountItem()
										.getId());
						((FragmentActivity) mContext).startActivityForResult(
								intent, 10);

					}
				});
		holder.av_journal_list_j_item_collection
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Uses ChooseCollectionActivity.COLLECTION_CODE as the request code and
						// records only the row position.
						AccountExpenseAdapter.this.position = position;
						((FragmentActivity) mContext).startActivityForResult(
								new Intent(mContext,
										ChooseCollectionActivity.class), ChooseCollectionActivity.COLLECTION_CODE);

					}
				});
		holder.av_journal_list_j_item_add_btn
				.setOnClickListener(new AddIconClickListener(convertView,
						position, 1));
		final View itemView = convertView;
		// Reports the row view, the position and the direction parsed as an int, so "1" becomes 1
		// and "2" becomes 2. A non-numeric direction throws when clicked.
		holder.av_journal_list_j_item_add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iconCallBack.operationItem(itemView, position,
						Integer.parseInt(datas.get(position).getDirection()));
			}
		});
		String cd = "";
		// augmentOrReduce "0" shows the increase string and "1" shows the counteract string. Any
		// other value, or null, shows an empty text.
		if ("0".equals(datas.get(position).getAugmentOrReduce())) {
			cd = mContext.getString(R.string.increase);
		} else if ("1".equals(datas.get(position).getAugmentOrReduce())) {
			cd = mContext.getString(R.string.counteract);
		}
		holder.av_journal_list_j_item_collection_direction.setText(cd);
		// Reports the row view and position through collectionDirectionCallBack.
		holder.av_journal_list_j_item_collection_direction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				collectionDirectionCallBack.operationCollectionDirection(
						itemView, position);
			}
		});
		return convertView;
	}

	/**
	 * Reports a view, a position and a direction that are fixed when it is built, rather than
	 * reading the row's data at click time.
	 */
	private class AddIconClickListener implements View.OnClickListener {
		private int position;
		private int direction;
		private View view;

		public AddIconClickListener(View convertView, int position,
				int direction) {
			this.position = position;
			this.direction = direction;
			this.view = convertView;
		}

		@Override
		public void onClick(View arg0) {
			iconCallBack.operationItem(view, position, direction);
		}
	}

	public final class ViewHolder {
		private TextView av_journal_list_j_item_1_subject;
		private TextView av_journal_list_j_item_1_subjecthint;
		private TextView av_journal_list_j_item_2_subject;
		private TextView av_journal_list_j_item_collection;
		private TextView av_journal_list_j_item_collection_direction;
		private RewriteEditText av_journal_list_j_item_money_editor;
		private ImageView av_journal_list_j_item_add_btn;
		private TextView moneyName;
		private ImageView viewLine;
		private LinearLayout av_journal_list_j_item_collection_vessel;
		private ImageView view_line_of_collection;
		/**
		 * Holds the watcher last attached to this row view, so the next bind can remove exactly
		 * that one.
		 */
		private TextWatcher moneyWatcher;
	}

	/**
	 * Defers setTextContent until the next global layout, when the measured size is known. Before
	 * layout, the width and height read as zero. The listener removes itself first, so it runs
	 * once per call, and an empty content string draws nothing.
	 */
	private void setContent(final RewriteEditText view, final String content) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				view.getMeasuredWidth();
				if (!"".equals(content)) {
					view.setTextContent(content, view.getMeasuredWidth(),
							view.getMeasuredHeight());
				}
			}
		});

	}
}
