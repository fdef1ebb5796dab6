/*
 * Backs a list of voucher entry rows, building a debit-style or credit-style row for each
 * AccountVoucherItemBean according to its direction value (1 or 2). getView fills each row with
 * the main and detail account names, a receiving-unit name looked up in the application's
 * collection list, an increase/counteract label and an amount shown in hundredths. It wires every
 * tappable part to one of the seven callback interfaces passed to the constructor, always
 * reporting the row position. The adapter does not change the beans itself, so new data has to
 * come from the owner, for example through setAccountVoucherItems.
 */
package com.welnovo.cw.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovo.cw.CwApplication;
import com.welnovo.cw.bean.AccountVoucherItemBean;
import com.welnovo.cw.bean.CollectionBean;
import com.welnovo.cw.bean.FormulaBean;
import com.welnovo.cw.view.RewriteEditText;
import com.welnovo.uguan.cw.R;

import java.math.BigDecimal;
import java.util.List;

public class JournalAdapter extends BaseAdapter {

	private static final String TAG = JournalAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	/**
	 * The backing rows: the list object the caller passes in, read directly by getCount, getItem
	 * and getView, so it must not be null.
	 */
	private List<AccountVoucherItemBean> accountVoucherItems;

	// 列表条目视图类型
	private static interface Type {
		// 凭证方向
		int TYPE_1 = 0, TYPE_2 = 1, VIEWTYPECOUNT = 2;

	}

	private JCallBack jCallBack;
	private DCallBack dCallBack;
	private IconCallBack iconCallBack;
	private SubCallBack subCallBack;
	private CollectionCallBack collectionCallBack;
	private CollectionDirectionCallBack collectionDirectionCallBack;
	private MoneyTouchCallBack moneyTouchCallBack;
	private boolean isNew;
	private Context context;
	/**
	 * Source of the receiving-unit list used to turn a bean's collection id into a display name.
	 */
	private CwApplication mCwApplication;

	public JournalAdapter(Context context, boolean isNew,
			List<AccountVoucherItemBean> accountVoucherItems,
			JCallBack jCallBack, DCallBack dCallBack,
			IconCallBack iconCallBack, SubCallBack subCallBack,
			CollectionCallBack collectionCallBack,
			CollectionDirectionCallBack collectionDirectionCallBack,
			MoneyTouchCallBack moneyTouchCallBack) {
		// The context must be an Activity, since its application object is cast to CwApplication
		// here; any other Context throws ClassCastException.
		mCwApplication = (CwApplication) ((Activity) context).getApplication();
		this.context = context;
		this.isNew = isNew;
		this.accountVoucherItems = accountVoucherItems;
		this.inflater = LayoutInflater.from(context);
		this.jCallBack = jCallBack;
		this.dCallBack = dCallBack;
		this.iconCallBack = iconCallBack;
		this.subCallBack = subCallBack;
		this.collectionCallBack = collectionCallBack;
		this.collectionDirectionCallBack = collectionDirectionCallBack;
		this.moneyTouchCallBack = moneyTouchCallBack;
	}

	public void setAccountVoucherItems(
			List<AccountVoucherItemBean> accountVoucherItems) {
		// Swaps in the new list and then calls notifyDataSetChanged so the list view asks for
		// every row again.
		this.accountVoucherItems = accountVoucherItems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return accountVoucherItems.size();
	}

	@Override
	public Object getItem(int position) {
		return accountVoucherItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	/**
	 * 根据借贷方向获取条目类型
	 * 
	 * <pre>
	 * 	1为借方，2为贷方，其他方向返回-1
	 * </pre>
	 * 
	 * @param action
	 * @return
	 */
	public int getItemViewType(int action) {
		// Called from getView with a bean's direction, not a list position. Example: direction 2
		// gives TYPE_2 (value 1), the credit layout; any value other than 1 or 2 gives -1, which
		// matches no case in getView, so the convertView passed in is returned as it came.
		switch (action) {
		case 1:
			return Type.TYPE_1;
		case 2:
			return Type.TYPE_2;
		default:
			return -1;
		}

	}

	@Override
	public int getViewTypeCount() {
		// Two layouts exist, the debit row and the credit row.
		return Type.VIEWTYPECOUNT;
	}

	/**
	 * 构建凭证items样式
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row for the bean's direction and does not reuse convertView, so
		// the listeners and text watchers added below always go on a fresh view instead of piling
		// up on a recycled one.
		final AccountVoucherItemBean accountVoucherItemBean = accountVoucherItems
				.get(position);
		ViewHolder_j holder_j = null;
		ViewHolder_d holder_d = null;
		final int type = getItemViewType(accountVoucherItemBean.getDirection());
		switch (type) {
		// 借方
		case Type.TYPE_1:
			convertView = inflater.inflate(R.layout.av_journal_list_j_item,
					parent, false);
			holder_j = new ViewHolder_j();
			holder_j.j_1_sub = (TextView) convertView
					.findViewById(R.id.av_journal_list_j_item_1_subject);
			holder_j.j_2_sub = (TextView) convertView
					.findViewById(R.id.av_journal_list_j_item_2_subject);
			holder_j.j_collection_vessel = (LinearLayout) convertView
					.findViewById(R.id.av_journal_list_j_item_collection_vessel);
			holder_j.j_collection = (TextView) convertView
					.findViewById(R.id.av_journal_list_j_item_collection);
			holder_j.j_collection_direction = (TextView) convertView
					.findViewById(R.id.av_journal_list_j_item_collection_direction);
			holder_j.j_money = (RewriteEditText) convertView
					.findViewById(R.id.av_journal_list_j_item_money_editor);
			holder_j.j_add_btn = (ImageView) convertView
					.findViewById(R.id.av_journal_list_j_item_add_btn);
			holder_j.j_cal = (TextView) convertView
					.findViewById(R.id.av_journal_list_j_item_cal_editor);

			// The narrow font is loaded from assets each time a row is built and is applied only
			// to the amount field.
			Typeface face = Typeface.createFromAsset(context.getAssets(),
					"fonts/arial_narrow.ttf");
			holder_j.j_money.setTypeface(face);

			convertView.setTag(holder_j);

			break;
		// 贷方
		case Type.TYPE_2:
			convertView = inflater.inflate(R.layout.av_journal_list_d_item,
					parent, false);
			holder_d = new ViewHolder_d();
			holder_d.d_1_sub = (TextView) convertView
					.findViewById(R.id.av_journal_list_d_item_1_subject);
			holder_d.d_2_sub = (TextView) convertView
					.findViewById(R.id.av_journal_list_d_item_2_subject);
			holder_d.d_collection_vessel = (LinearLayout) convertView
					.findViewById(R.id.av_journal_list_d_item_collection_vessel);
			holder_d.d_collection = (TextView) convertView
					.findViewById(R.id.av_journal_list_d_item_collection);
			holder_d.d_collection_direction = (TextView) convertView
					.findViewById(R.id.av_journal_list_d_item_collection_direction);
			holder_d.d_money = (RewriteEditText) convertView
					.findViewById(R.id.av_journal_list_d_item_money_editor);
			holder_d.d_add_btn = (ImageView) convertView
					.findViewById(R.id.av_journal_list_d_item_add_btn);
			holder_d.d_cal = (TextView) convertView
					.findViewById(R.id.av_journal_list_d_item_cal_editor);

			Typeface typeface = Typeface.createFromAsset(
					context.getAssets(), "fonts/arial_narrow.ttf");
			holder_d.d_money.setTypeface(typeface);
			convertView.setTag(holder_d);
			break;
		default:
			break;
		}

		switch (type) {
		// 借方
		case Type.TYPE_1:

			// 一级科目
			holder_j.j_1_sub.setText(accountVoucherItemBean
					.getAccountItemByMainAccountItem().getName());
			// Level 1 marks the main account and level 2 (below) the detail account, so
			// SubCallBack knows which of the two was tapped.
			holder_j.j_1_sub.setClickable(true);
			holder_j.j_1_sub.setOnClickListener(new SubClickListener(position,
					1));

			// 二级科目
			holder_j.j_2_sub.setText(accountVoucherItemBean
					.getAccountItemByDetailAccountItem().getName());
			holder_j.j_2_sub.setClickable(true);
			holder_j.j_2_sub.setOnClickListener(new SubClickListener(position,
					2));

			// 当前选择的收款单位的名称
			String j_collectionName = "";
			// A null or empty collection id leaves the name blank. Otherwise every collection is
			// scanned and the last one whose id equals the bean's id supplies the name; no match
			// also leaves it blank.
			if (!TextUtils.isEmpty(accountVoucherItemBean.getCollectionItem())) {
				
				for (CollectionBean item : mCwApplication.getCollections()) {
					if (item.getId().equals(accountVoucherItemBean.getCollectionItem())) {
						j_collectionName = item.getName();
					}
				}
			}
			holder_j.j_collection.setText(j_collectionName.trim());

			// 如果当前选中科目为现金和银行则将收款、增减显现
			String subItemCodeJ = accountVoucherItemBean
					.getAccountItemByMainAccountItem().getCode();

			// --收款设置------------------------------
			boolean hasCollection;
			// Only these three main-account codes show the receiving-unit box and make it
			// tappable; hasCollection records the outcome and is later handed to the amount touch
			// callback.
			if ("1001".equals(subItemCodeJ) || "1002".equals(subItemCodeJ)
					|| "1012".equals(subItemCodeJ)) {
				holder_j.j_collection_vessel.setVisibility(View.VISIBLE);
				holder_j.j_collection.setClickable(true);
				holder_j.j_collection
						.setOnClickListener(new CollectionClickListener(
								position));
				hasCollection = true;
			} else {
				holder_j.j_collection_vessel.setVisibility(View.GONE);
				holder_j.j_collection.setClickable(false);
				hasCollection = false;
			}
			// --end收款设置------------------------------

			// --增减设置------------------------------
			String j_cd = "";
			// "0" shows the increase label and "1" the counteract label; any other value, null
			// included, shows nothing.
			if ("0".equals(accountVoucherItemBean.getAugmentOrReduce())) {
				j_cd = context.getString(R.string.increase);
			} else if ("1".equals(accountVoucherItemBean.getAugmentOrReduce())) {
				j_cd = context.getString(R.string.counteract);
			}
			holder_j.j_collection_direction.setText(j_cd);

			// The label text is always set, but only for the same three codes does tapping it call
			// back, passing the whole row view and the position.
			if ("1001".equals(subItemCodeJ) || "1002".equals(subItemCodeJ)
					|| "1012".equals(subItemCodeJ)) {
				holder_j.j_collection_direction.setClickable(true);
				holder_j.j_collection_direction
						.setOnClickListener(new CollectionDirectionClickListener(
								convertView, position));
			} else {
				holder_j.j_collection_direction.setClickable(false);
			}
			// --end增减设置------------------------------

			// --金额设置------------------------------
			if (!accountVoucherItemBean.getMoney().equals("")) {
				// The stored money is shown multiplied by 100 with trailing zero decimals
				// stripped, e.g. "12.5" becomes 1250.0 and then "1250". A negative amount gets the
				// other color and loses its minus sign, so "-3.25" becomes -325.00 and then "325".
				// An empty money string skips all this and leaves the field empty.
				BigDecimal bd = new BigDecimal(accountVoucherItemBean
						.getMoney());
				BigDecimal bd2 = new BigDecimal(100);
				BigDecimal result = bd.multiply(bd2);

				// compareTo returns -1 only for amounts below zero; zero itself takes the
				// non-negative branch.
				if (bd.compareTo(new BigDecimal(0)) == -1) {
					holder_j.j_money.setTextColor(Color.parseColor("#ef6d50"));
					setContent(
							holder_j.j_money,
							result.toPlainString().replace(".00", "")
									.replace(".0", "").replace("-", "").trim());
				} else {
					holder_j.j_money.setTextColor(Color.parseColor("#0c8eff"));
					setContent(
							holder_j.j_money,
							result.toPlainString().replace(".00", "")
									.replace(".0", "").trim());
				}
			}

			// TYPE_NULL keeps the soft keyboard from opening for this field; amount entry is
			// instead started through MoneyTouchCallBack when the field is touched.
			holder_j.j_money.setInputType(InputType.TYPE_NULL);
			// Every text change, including text set by code, is sent to jCallBack with this row's
			// position and then redrawn through setTextContent at the field's current measured
			// size.
			holder_j.j_money.addTextChangedListener(new J_watcher(position,
					holder_j.j_money));
			// Puts the cursor at the end of whatever the field holds now; setContent has not run
			// yet, because it waits for layout.
			holder_j.j_money.setSelection(holder_j.j_money.getText().length());

			// --end金额设置------------------------------

			// --加法选择
			holder_j.j_money.setOnTouchListener(new moneyTouchListener(
					position, convertView, hasCollection, accountVoucherItemBean.getFormula()));
			// 借方的加号按钮设置为可点击
			holder_j.j_add_btn.setVisibility(View.VISIBLE);
			// Direction 1 tells IconCallBack the plus button belongs to a debit row; the whole row
			// view is passed, not the button.
			holder_j.j_add_btn.setClickable(true);
			holder_j.j_add_btn
					.setOnClickListener(new AddIconClickListener(convertView,
							position, 1));

			// --end加法选择
			break;
		// 贷方
		case Type.TYPE_2:
			// 一级科目
			holder_d.d_1_sub.setText(accountVoucherItemBean
					.getAccountItemByMainAccountItem().getName());
			// The credit branch mirrors the debit branch step for step, using the d_ views,
			// D_watcher with dCallBack, and direction 2 for the plus button.
			holder_d.d_1_sub.setClickable(true);
			holder_d.d_1_sub.setOnClickListener(new SubClickListener(position,
					1));

			// 二级科目
			holder_d.d_2_sub.setText(accountVoucherItemBean
					.getAccountItemByDetailAccountItem().getName());
			holder_d.d_2_sub.setClickable(true);
			holder_d.d_2_sub.setOnClickListener(new SubClickListener(position,
					2));

			// 当前选择的收款单位的名称
			String d_collectionName = "";
			if (!TextUtils.isEmpty(accountVoucherItemBean.getCollectionItem())) {
				for (CollectionBean item : mCwApplication.getCollections()) {
					if (item.getId().equals(accountVoucherItemBean.getCollectionItem())) {
						d_collectionName = item.getName();
					}
				}
			}
			holder_d.d_collection.setText(d_collectionName.trim());

			// 如果当前选中科目为现金和银行则将收款、增减显现
			String subItemCodeD = accountVoucherItemBean
					.getAccountItemByMainAccountItem().getCode();

			// --收款设置------------------------------
			if ("1001".equals(subItemCodeD) || "1002".equals(subItemCodeD)
					|| "1012".equals(subItemCodeD)) {
				holder_d.d_collection_vessel.setVisibility(View.VISIBLE);
				holder_d.d_collection.setClickable(true);
				holder_d.d_collection
						.setOnClickListener(new CollectionClickListener(
								position));
				// hasCollection is the variable declared in the debit case, since all cases of a
				// switch share one scope; it is assigned on both paths here before use.
				hasCollection = true;
			} else {
				holder_d.d_collection_vessel.setVisibility(View.GONE);
				holder_d.d_collection.setClickable(false);
				hasCollection = false;
			}
			// --end收款设置------------------------------

			// --增减设置------------------------------
			String d_cd = "";
			if ("0".equals(accountVoucherItemBean.getAugmentOrReduce())) {
				d_cd = context.getString(R.string.increase);
			} else if ("1".equals(accountVoucherItemBean.getAugmentOrReduce())) {
				d_cd = context.getString(R.string.counteract);
			}
			holder_d.d_collection_direction.setText(d_cd);

			if ("1001".equals(subItemCodeD) || "1002".equals(subItemCodeD)
					|| "1012".equals(subItemCodeD)) {
				holder_d.d_collection_direction.setClickable(true);
				holder_d.d_collection_direction
						.setOnClickListener(new CollectionDirectionClickListener(
								convertView, position));
			} else {
				holder_d.d_collection_direction.setClickable(false);
			}
			// --end增减设置------------------------------

			// --金额设置------------------------------
			if (!accountVoucherItemBean.getMoney().equals("")) {
				BigDecimal bd = new BigDecimal(accountVoucherItemBean
						.getMoney());
				BigDecimal bd2 = new BigDecimal(100);
				BigDecimal result = bd.multiply(bd2);

				if (bd.compareTo(new BigDecimal(0)) == -1) {
					holder_d.d_money.setTextColor(Color.parseColor("#ef6d50"));
					setContent(
							holder_d.d_money,
							result.toPlainString().replace(".00", "")
									.replace(".0", "").replace("-", "").trim());
				} else {
					holder_d.d_money.setTextColor(Color.parseColor("#0c8eff"));
					setContent(
							holder_d.d_money,
							result.toPlainString().replace(".00", "")
									.replace(".0", "").trim());
				}
			}
			holder_d.d_money.setInputType(InputType.TYPE_NULL);
			// Amount edits on credit rows are reported to dCallBack rather than jCallBack.
			holder_d.d_money.addTextChangedListener(new D_watcher(position,
					holder_d.d_money));
			holder_d.d_money.setSelection(holder_d.d_money.getText().length());

			// --end金额设置------------------------------

			// --加法选择
			holder_d.d_money.setOnTouchListener(new moneyTouchListener(
					position, convertView, hasCollection, accountVoucherItemBean.getFormula()));

			// 贷方的加号按钮设置为可点击
			holder_d.d_add_btn.setVisibility(View.VISIBLE);
			holder_d.d_add_btn.setClickable(true);
			holder_d.d_add_btn
					.setOnClickListener(new AddIconClickListener(convertView,
							position, 2));
			// --end加法选择
		default:
			// The credit case has no break and falls into this default, which only leaves the
			// switch.
			break;
		}
		return convertView;
	}

	/**
	 * Holds the debit row's child views so getView can fill them right after inflating;
	 * ViewHolder_d is the credit-side twin with matching fields.
	 */
	private class ViewHolder_j {
		private TextView j_1_sub, j_2_sub, j_collection, j_collection_direction, j_cal;
		private RewriteEditText j_money;
		private ImageView j_add_btn;
		private LinearLayout j_collection_vessel;
	}

	private class ViewHolder_d {
		private TextView d_1_sub, d_2_sub, d_collection, d_collection_direction, d_cal;
		private RewriteEditText d_money;
		private ImageView d_add_btn;
		private LinearLayout d_collection_vessel;
	}

	/**
	 * Sets the amount text only after the next layout pass, because the measured width and height
	 * handed to setTextContent are zero until the view has been measured. The listener removes
	 * itself on its first call so it runs once, and an empty content string sets nothing.
	 */
	private void setContent(final RewriteEditText view, final String content) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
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

	/**
	 * Receives the debit-row amount text on every change, keyed by row position.
	 */
	public interface JCallBack {
		void changeText(int position, CharSequence s);
	}

	private class J_watcher implements TextWatcher {
		private int position;
		private RewriteEditText j_money;

		public J_watcher(int i, RewriteEditText rewriteEditText) {
			this.position = i;
			this.j_money = rewriteEditText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			jCallBack.changeText(position, s);
			j_money.setTextContent(s.toString(), j_money.getMeasuredWidth(),
					j_money.getMeasuredHeight());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	public interface DCallBack {
		void changeText(int position, CharSequence s);
	}

	private class D_watcher implements TextWatcher {
		private int position;
		private RewriteEditText d_money;

		public D_watcher(int i, RewriteEditText rewriteEditText) {
			this.position = i;
			this.d_money = rewriteEditText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			dCallBack.changeText(position, s);
			d_money.setTextContent(s.toString(), d_money.getMeasuredWidth(),
					d_money.getMeasuredHeight());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	// 点击科目回调
	public interface SubCallBack {
		/**
		 * The second argument is 1 for the main account and 2 for the detail account, as set in
		 * getView.
		 */
		void operationSub(int position, int i);
	}

	private class SubClickListener implements View.OnClickListener {
		private int position, level;

		public SubClickListener(int i, int level) {
			this.position = i;
			this.level = level;
		}

		@Override
		public void onClick(View v) {
			subCallBack.operationSub(position, level);
		}

	}

	// 点击收款单位回调
	public interface CollectionCallBack {
		/**
		 * Fired only from rows whose main account has one of the three codes that show the
		 * receiving-unit box.
		 */
		void operationCollection(int position);
	}

	private class CollectionClickListener implements View.OnClickListener {
		private int position;

		public CollectionClickListener(int i) {
			this.position = i;
		}

		@Override
		public void onClick(View v) {
			collectionCallBack.operationCollection(position);
		}

	}

	// 点击增减方向回调
	public interface CollectionDirectionCallBack {
		/**
		 * The view argument is the whole row captured when getView built it, not the tapped label.
		 */
		void operationCollectionDirection(View view, int position);
	}

	private class CollectionDirectionClickListener implements View.OnClickListener {
		private View view;
		private int position;

		public CollectionDirectionClickListener(View view, int position) {
			this.view = view;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			collectionDirectionCallBack.operationCollectionDirection(view,
					position);
		}

	}

	// 点击加号回调方法
	public interface IconCallBack {
		/**
		 * The last argument is the direction: 1 for debit rows, 2 for credit rows.
		 */
		void operationItem(View view, int position, int i);
	}

	private class AddIconClickListener implements View.OnClickListener {
		private int position;
		private View view;
		private int direction;// 借贷标示 - 1:借 : 2:贷

		public AddIconClickListener(View view, int position, int direction) {
			this.position = position;
			this.direction = direction;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			iconCallBack.operationItem(view, position, direction);
		}

	}

	// 点击金额处加减运算
	public interface MoneyTouchCallBack {
		/**
		 * Fired when a touch on the amount field is released, with the row view, whether the
		 * receiving-unit box is shown, and the bean's formula as it was when the row was built.
		 */
		void operationMoney(int position, View view, boolean hasCollection, FormulaBean formulaBean);
	}

	private class moneyTouchListener implements View.OnTouchListener {

		private View v, screen;
		private int position;
		private boolean hasCollection = false;
		private FormulaBean formulaBean;

		public moneyTouchListener(int position, View v, boolean hasCollection, FormulaBean formula) {
			this.position = position;
			this.v = v;
			this.hasCollection = hasCollection;
			this.formulaBean = formula;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Only ACTION_UP triggers the callback, so a press that is never released does
			// nothing; returning false leaves the touch to the field's own handling as well.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				moneyTouchCallBack.operationMoney(position, v, hasCollection,
						formulaBean);
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			}
			return false;
		}

	}

}
