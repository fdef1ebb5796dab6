/*
 * Drives the add-or-edit screen for one accounting voucher held in mCurrentAccountVoucher, the
 * state every handler reads and writes. Add mode builds the voucher from an intent template or
 * from two blank entries, then fetches a voucher code for the chosen date. Edit mode loads the
 * voucher by id first and wires the same widgets inside the response handler. JournalAdapter
 * callbacks open the subject, collection, calculator and equation screens, whose results return
 * through onActivityResult; debit and credit totals are then recomputed, and a single remaining
 * zero entry may be filled. Saving validates, uploads local-only photos, then posts the voucher as
 * JSON.
 */
package com.welnovo.cw.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.CwApplication;
import com.welnovo.cw.adapter.JournalAdapter;
import com.welnovo.cw.adapter.JournalAdapter.CollectionCallBack;
import com.welnovo.cw.adapter.JournalAdapter.CollectionDirectionCallBack;
import com.welnovo.cw.adapter.JournalAdapter.DCallBack;
import com.welnovo.cw.adapter.JournalAdapter.IconCallBack;
import com.welnovo.cw.adapter.JournalAdapter.JCallBack;
import com.welnovo.cw.adapter.JournalAdapter.MoneyTouchCallBack;
import com.welnovo.cw.adapter.JournalAdapter.SubCallBack;
import com.welnovo.cw.bean.AccountItemBean;
import com.welnovo.cw.bean.AccountVoucherBean;
import com.welnovo.cw.bean.AccountVoucherItemBean;
import com.welnovo.cw.bean.AccountingBusinessBean;
import com.welnovo.cw.bean.AllListItem;
import com.welnovo.cw.bean.CollectionBean;
import com.welnovo.cw.bean.FormulaBean;
import com.welnovo.cw.bean.ParticularsMatterBean;
import com.welnovo.cw.bean.SubjectBean;
import com.welnovo.cw.bean.UnderlyingDocumentPhotoBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.http.utils.JsonUtilsLocal;
import com.welnovo.cw.net.AccountVoucherRequestHelper;
import com.welnovo.cw.response.AccountVoucherResponse;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.UnderlyingDocumentPhotoResponse;
import com.welnovo.cw.utils.CxbDUtils;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.FontUtils;
import com.welnovo.cw.utils.ImageUtil;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.BanRollGridView;
import com.welnovo.cw.view.BanRollListView;
import com.welnovo.cw.view.CalculatorPopupWindow;
import com.welnovo.cw.view.CalculatorPopupWindow.CalculatorResultCallBack;
import com.welnovo.cw.view.CalculatorPopupWindow.HelpCallBack;
import com.welnovo.cw.view.CustomDialog;
import com.welnovo.cw.view.OperateCollectionDirectionPopupWindow;
import com.welnovo.cw.view.OperateFormulaPopupWindow;
import com.welnovo.cw.view.OperateJournalPopupWindow;
import com.welnovo.cw.view.OperatePhotoPopupWindow;
import com.welnovo.uguan.cw.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加会计凭证/修改会计凭证Activity
 * (共用同一个界面，由isAdd区分添加与修改)
 */
public class AccountVoucherActivity extends BaseActivity implements OnClickListener {
	/**
	 * Log tag for the photo-upload and update failure logs and for the autoFillMoney traces.
	 */
	private static final String TAG = AccountVoucherActivity.class.getSimpleName();
	/** 拍照后的结果码 **/
	public static final int CAMERA_WITH_DATA = 1001;
	/** 图片选择后的结果码 **/
	public static final int PHOTO_PICKED_WITH_DATA = 1002;
	/** 选择科目的结果码  **/
	public static final int SUB_CODE = 1003;
	/** 图片预览的结果码 **/
	public static final int PIC_PREVIEW_CODE = 1004;
	/** 摘要-事由（事项） **/
	public static final int MATTER_CODE = 1005;
	/** 凭证分录(现金归集设置) **/
	public static final int COLLECTION_CODE = 1006;
	/** 计算器(公式编辑) **/
	public static final int EQUATION_CODE = 1007;
	/** 选择人员 **/
	public static final int PERSONNEL_CODE = 250;
	/** 选择部门 **/
	public static final int DEPARTMENT_CODE = 103;
	/** 选择项目 **/
	public static final int PROJECT_CODE = 102;

	/**
	 * Camera output folder under the external storage root. getPicFromCamera creates it with mkdir
	 * just before each capture, which makes only this last level.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/6d_photos");

	/**
	 * Request helper obtained in initDatas. Every server call here goes through it: code, load,
	 * announcements, photo upload, add and update.
	 */
	private AccountVoucherRequestHelper mAccountVoucherRequestHelper;

	/** 存储所有科目对应的现金分类项目 **/
	private List<CollectionBean> mCollections;

	/**
	 * Recreated on every entry-icon tap and kept in a field so that its own click listener can
	 * dismiss it before acting.
	 */
	private OperateJournalPopupWindow mJournalMenuWindow;
	private OperateFormulaPopupWindow mFormulaMenuWindow;

	/**
	 * Index of the entry whose cash collection is being chosen. It is set before
	 * ChooseCollectionActivity starts and read when COLLECTION_CODE returns.
	 */
	private int itemP;
	/**
	 * Set by the subject callback to the level passed in. onActivityResult branches on it: 1
	 * replaces the main subject and 2 reconciles detail entries.
	 */
	private int subL;//点击的是科目一还是科目二
	/**
	 * Also the insertion index for new detail entries, and the entry whose direction filters the
	 * codes list sent to the picker.
	 */
	private int subP;//点击的多少位item
	/**
	 * Sent as the classify extra only by the add-mode subject picker. It is assigned from the
	 * business classify after a successful add, just before the screen finishes.
	 */
	private String classify;//记录科目

	/**
	 * The one voucher model every handler edits. In edit mode it stays null until the load
	 * response arrives, and the handlers that read it assume it is set.
	 */
	private AccountVoucherBean mCurrentAccountVoucher;
	/**
	 * Voucher id from the AccountVoucherId extra. Only edit mode reads it, through String.valueOf,
	 * so a missing extra is sent as the text null.
	 */
	private String id;

	/**
	 * Static reference set in onCreate. It is used as the Context for ReadIsBalance and for the
	 * balance toasts.
	 */
	public static AccountVoucherActivity getInstance = null;
	/** 是否为添加凭证的标识(用于标记添加/修改) **/
	private boolean isAdd = false;
	/** 是否为系统生成的摘要 **/
	private boolean isSys = false;
	/**
	 * Taken from the isNew extra, default false, and passed unchanged into both JournalAdapter
	 * constructions.
	 */
	private boolean isNew = false;
	/** 选择图片的张数 **/
	private Integer mPhotoCount = 0;
	/** 图片过滤用Set **/
	private HashSet<String> filterSet;
	/** 图片路径 **/
	private List<UnderlyingDocumentPhotoBean> datas;
	/** 拍照后生成的文件 **/
	private File mCurrentPhotoFile;

	private Button mGoBackBtn;
	private TextView mTitle;

	/**
	 * Scrolled to mY before the amount calculator opens, so that the tapped row stays visible
	 * above it.
	 */
	private ScrollView mScrollView;
	private BanRollGridView mPhotoVessel;
	/**
	 * Shows mPhotoCount; PhotoAdapter.setData refreshes it.
	 */
	private TextView mTvPhotoCount;
	private TextView mPreviewBtn;
	private TextView mSaveBtn;

	private BanRollListView mJournalListView;
	private PhotoAdapter mPhotoAdapter;
	private JournalAdapter mJournalAdapter;

	/**
	 * Created lazily on the first save, then reused. Every save outcome dismisses it, and a
	 * successful upload leaves it showing until the following add or update request ends.
	 */
	private ProgressDialog mProgressDialog;

	private TextView mCodeLabel;
	/**
	 * Its text is the source of occurDate, both at start-up and after each date pick.
	 */
	private TextView mDateLabel;
	private EditText mDigestEditor;
	private ImageView mDigestNotice;
	private TextView mJCountLabel;
	private TextView mDCountLabel;
	private TextView mDepartmentLabel;
	private TextView mProjectLabel;
	private TextView mPersonnelLabel;
	private TextView mMatterLabel;
	private EditText mRemarkEditor;// 备注

	private DatePickerDialog datePickerDialog;
	/**
	 * Holds the last picked date. It starts at the current time in both modes, so the picker first
	 * opens on today rather than on the stored occurDate.
	 */
	private Calendar mCanlendar = Calendar.getInstance();

	private CwApplication mCustomApplication;

	private CalculatorPopupWindow mCalculatorPopupWindow;

	/**
	 * Index of the entry whose amount is being edited. Both the calculator confirm and the
	 * EQUATION_CODE result write the money to this entry.
	 */
	private int touchMoneyP;//存放选择金额的凭证分数据item（0,1,2....）
	/**
	 * Assigned after disposeMoneyInput returns. The scroll that uses it is posted to a Handler, so
	 * the scroll runs later and sees this new value.
	 */
	private int mY;//点击的时候整体scrollview需要滚动的位置
	private OperateCollectionDirectionPopupWindow mCollectionDirectionMenuWindow;
	private OperatePhotoPopupWindow mPhotoMenuWindow;

	/**
	 * Dim overlay shown while the bottom menus are open; their dismiss listeners hide it again.
	 */
	private RelativeLayout mLayer;//遮罩层

	/**
	 * Template from the allListItem extra. In add mode a null value selects the blank two-entry
	 * voucher instead.
	 */
	private AllListItem allListItem;

	private Sharedpreferences sharedpreferences;
	/**
	 * Date string sent with each code request. Add mode seeds it from the last saved date and
	 * writes every new pick back.
	 */
	private String getCodeTime="";

	/**
	 * Plain two-decimal debit total from getTotalMoney. autoFillMoney reads it, so it must be
	 * refreshed before that method runs.
	 */
	private String mJMoneyCount = "0"; //借方合计
	/**
	 * Credit counterpart of mJMoneyCount, kept up to date by the same method.
	 */
	private String mDMoneyCount = "0"; //贷方合计

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountvoucher);
		getInstance = this;
		sharedpreferences = new Sharedpreferences();
		// Last date saved by a previous add. An empty string means there is none, and the date
		// later falls back to today.
		getCodeTime = sharedpreferences.ReadTime(this);

		Intent intent = getIntent();
		allListItem = (AllListItem)intent.getSerializableExtra("allListItem");
		// Add mode is the default when the caller omits isAdd.
		isAdd = intent.getBooleanExtra("isAdd", true);
		isNew = intent.getBooleanExtra("isNew", false);
		// 所要修改的凭证ID
		id = intent.getStringExtra("AccountVoucherId");

		// A stored balance flag of 1 only warns here. The save button later refuses to save unless
		// the flag reads 0.
		if (sharedpreferences.ReadIsBalance(AccountVoucherActivity.getInstance) == 1) {
			Toast.makeText(AccountVoucherActivity.getInstance, getString(R.string.not_isBalance), Toast.LENGTH_SHORT).show();
		}

		// The order matters: initDatas writes to the views found by initViews, and initEvents
		// attaches listeners after the data and adapters exist.
		initViews();
		initDatas();
		initEvents();
	}

	/**
	 * Binds every widget field. It must run before initDatas, which writes to these views.
	 */
	private void initViews() {
		mCustomApplication = (CwApplication) getApplication();
		mGoBackBtn = (Button) findViewById(R.id.go_back);
		mTitle = (TextView) findViewById(R.id.title);

		mScrollView = (ScrollView) findViewById(R.id.accountvoucher_sv);
		mPhotoVessel = (BanRollGridView) findViewById(R.id.accountvoucher_photo_vessel);
		mTvPhotoCount = (TextView) findViewById(R.id.accountvoucher_photo_count);
		mJournalListView = (BanRollListView) findViewById(R.id.accountvoucher_journal_list);
		mCodeLabel = (TextView) findViewById(R.id.accountvoucher_code);
		mDateLabel = (TextView) findViewById(R.id.accountvoucher_date);
		mDigestEditor = (EditText) findViewById(R.id.accountvoucher_digest_editor);
		mDigestNotice = (ImageView) findViewById(R.id.accountvoucher_digest_notice);
		mJCountLabel = (TextView) findViewById(R.id.accountvoucher_j_count);
		mDCountLabel = (TextView) findViewById(R.id.accountvoucher_d_count);
		mDepartmentLabel = (TextView) findViewById(R.id.accountvoucher_department);
		mProjectLabel = (TextView) findViewById(R.id.accountvoucher_project);
		mPersonnelLabel = (TextView) findViewById(R.id.accountvoucher_personnel);
		mMatterLabel = (TextView) findViewById(R.id.accountvoucher_matter);
		mRemarkEditor = (EditText) findViewById(R.id.accountvoucher_remark);
		mPreviewBtn = (TextView) findViewById(R.id.accountvoucher_preview_btn);
		mSaveBtn = (TextView) findViewById(R.id.accountvoucher_save_btn);

		mLayer = (RelativeLayout) findViewById(R.id.accountvoucher_layer);
	}

	/**
	 * Depth-first search of a view tree that returns the first DatePicker found. It walks the
	 * children in order and descends into each nested group as it meets it. A null group, or a
	 * tree without a DatePicker, gives null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			int j = group.getChildCount();
			for (int i = 0; i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;

				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Sets up the photo grid and the collection list, then builds the voucher. Add mode builds it
	 * synchronously from the intent; edit mode builds it from the server asynchronously, so all
	 * journal and label wiring waits for the response.
	 */
	private void initDatas() {
		mCustomApplication = (CwApplication) getApplication();
		mAccountVoucherRequestHelper = AccountVoucherRequestHelper.getInstance();

		filterSet = new HashSet<String>();

		// 首先添加一个占位的加号图片
		datas = new ArrayList<UnderlyingDocumentPhotoBean>();
		// The grid list ends with this resource-only plus tile while fewer than eight photos are
		// present. Insertions use datas.size() - 1 so that photos stay ahead of the tile.
		datas.add(new UnderlyingDocumentPhotoBean(R.drawable.plus_sign_big_normal));
		mPhotoAdapter = new PhotoAdapter(datas);
		mPhotoVessel.setAdapter(mPhotoAdapter);
		mTvPhotoCount.setText(mPhotoCount + "");

		// Collections come from a bundled JSON asset and are shared through the application. The
		// c_p index returned by ChooseCollectionActivity is looked up in this same list.
		String jsonStr = CxbDUtils.getJson("collection.txt", this);
		Type dataType = new TypeToken<ArrayList<CollectionBean>>() {
		}.getType();
		mCollections = JsonUtilsLocal.fromJson(jsonStr, dataType);
		mCustomApplication.setCollections(mCollections);

		if (isAdd) {
			mSaveBtn.setText(getResources().getString(R.string.accountvoucher_save_and_add));
			mTitle.setText(R.string.accountvoucher_add);
			if(allListItem != null) {
				// A template type of 0 marks the digest as system-generated, which shows the
				// notice icon further down.
				if("0".equals(allListItem.getType())) {
					isSys = true;
				}
				// The text fields start empty. occurDate is filled once the date is set, and code
				// is filled when the asynchronous code request succeeds.
				mCurrentAccountVoucher = new AccountVoucherBean();
				mCurrentAccountVoucher.setAccountingBusinessName(allListItem.getName());
				mCurrentAccountVoucher.setOccurDate("");
				mCurrentAccountVoucher.setCode("");
				mCurrentAccountVoucher.setSumMoney("");
				mCurrentAccountVoucher.setRelationOrg("");
				mCurrentAccountVoucher.setRemark("");

				AccountingBusinessBean accountingBusiness=new AccountingBusinessBean();
				accountingBusiness.setId(allListItem.getId());
				accountingBusiness.setName(allListItem.getName());
				accountingBusiness.setType(allListItem.getType());
				accountingBusiness.setClassify(allListItem.getClassify());

				mCurrentAccountVoucher.setAccountingBusiness(accountingBusiness);

				ParticularsMatterBean particularsMatter=new ParticularsMatterBean();
				particularsMatter.setId("");
				particularsMatter.setName("");
				mCurrentAccountVoucher.setParticularsMatter(particularsMatter);

				List<AccountVoucherItemBean> accountVoucherItems =new ArrayList<AccountVoucherItemBean>();

				// Each template item becomes one entry. The main and detail subjects are copied
				// field by field, with empty strings wherever the template subject is null.
				for (int i = 0; i < allListItem.getAccountingBusinessItems().size(); i++) {
					AccountVoucherItemBean bean=new AccountVoucherItemBean();

					AccountItemBean accountItemByMainAccountItem=new AccountItemBean();
					accountItemByMainAccountItem.setId(allListItem.getAccountingBusinessItems().get(i).getAccountItemByMainAccountItem() != null?allListItem.getAccountingBusinessItems().get(i).getAccountItemByMainAccountItem().getId() : "");
					accountItemByMainAccountItem.setName(allListItem.getAccountingBusinessItems().get(i).getAccountItemByMainAccountItem() != null?allListItem.getAccountingBusinessItems().get(i).getAccountItemByMainAccountItem().getName() : "");
					accountItemByMainAccountItem.setCode(allListItem.getAccountingBusinessItems().get(i).getAccountItemByMainAccountItem() != null?allListItem.getAccountingBusinessItems().get(i).getAccountItemByMainAccountItem().getCode() : "");
					accountItemByMainAccountItem.setOldCode(allListItem.getAccountingBusinessItems().get(i).getAccountItemByMainAccountItem() != null?allListItem.getAccountingBusinessItems().get(i).getAccountItemByMainAccountItem().getOldCode() : "");
					bean.setAccountItemByMainAccountItem(accountItemByMainAccountItem);

					AccountItemBean accountItemByDetailAccountItem=new AccountItemBean();
					accountItemByDetailAccountItem.setId(allListItem.getAccountingBusinessItems().get(i).getAccountItemByDetailAccountItem() != null?allListItem.getAccountingBusinessItems().get(i).getAccountItemByDetailAccountItem().getId() : "");
					// The detail name gets a prompt suffix, while its id and codes are copied as
					// they are.
					accountItemByDetailAccountItem.setName(allListItem.getAccountingBusinessItems().get(i).getAccountItemByDetailAccountItem() != null?allListItem.getAccountingBusinessItems().get(i).getAccountItemByDetailAccountItem().getName()+"(请选择明细科目)" : "");
					accountItemByDetailAccountItem.setCode(allListItem.getAccountingBusinessItems().get(i).getAccountItemByDetailAccountItem()!= null?allListItem.getAccountingBusinessItems().get(i).getAccountItemByDetailAccountItem().getCode() : "");
					accountItemByDetailAccountItem.setOldCode(allListItem.getAccountingBusinessItems().get(i).getAccountItemByDetailAccountItem()!= null?allListItem.getAccountingBusinessItems().get(i).getAccountItemByDetailAccountItem().getOldCode() : "");
					bean.setAccountItemByDetailAccountItem(accountItemByDetailAccountItem);

					// Template directions are numeric strings; a value that cannot be parsed
					// throws NumberFormatException here and stops onCreate. Direction 1 is
					// totalled as debit and direction 2 as credit.
					bean.setDirection(Integer.parseInt(allListItem.getAccountingBusinessItems().get(i).getDirection()));

					bean.setCollectionItem(allListItem.getAccountingBusinessItems().get(i).getCollectionItem());
					// An empty value becomes 0, the same value the collection-direction menu
					// writes for increase.
					bean.setAugmentOrReduce(!TextUtils.isEmpty(allListItem.getAccountingBusinessItems().get(i).getAugmentOrReduce())? allListItem.getAccountingBusinessItems().get(i).getAugmentOrReduce() : "0");
					// The money starts as the string 0, which autoFillMoney counts as an unfilled
					// entry.
					bean.setMoney("0");
					// hasDetail is set only when the template has a main subject. It turns on the
					// detail-subject requirement in the money tap and in validation.
					if(allListItem.getAccountingBusinessItems().get(i).getAccountItemByMainAccountItem() != null) {
						if (allListItem.getAccountingBusinessItems().get(i).getAccountItemByMainAccountItem().getAccountItems() != null && allListItem.getAccountingBusinessItems().get(i).getAccountItemByMainAccountItem().getAccountItems().size() > 0) {
							bean.setHasDetail(true);
						} else {
							bean.setHasDetail(false);
						}
					}

					// A non-null formula makes an amount tap open EquationActivity instead of the
					// calculator popup.
					bean.setFormula(allListItem.getAccountingBusinessItems().get(i).getFormula());

					accountVoucherItems.add(bean);
				}
				mCurrentAccountVoucher.setAccountVoucherItems(accountVoucherItems);

			} else if(allListItem == null){
				mCurrentAccountVoucher =new AccountVoucherBean();
				mCurrentAccountVoucher.setOccurDate("");
				mCurrentAccountVoucher.setCode("");
				mCurrentAccountVoucher.setSumMoney("");
				mCurrentAccountVoucher.setRelationOrg("");
				mCurrentAccountVoucher.setRemark("");

				AccountingBusinessBean accountingBusiness=new AccountingBusinessBean();
				accountingBusiness.setId("");
				accountingBusiness.setName("");
				accountingBusiness.setType("1");
				accountingBusiness.setClassify("9");
				accountingBusiness.setOrgId("");
				accountingBusiness.setStatus("");

				mCurrentAccountVoucher.setAccountingBusiness(accountingBusiness);

				ParticularsMatterBean particularsMatter=new ParticularsMatterBean();
				particularsMatter.setId("");
				particularsMatter.setName("");
				particularsMatter.setOrgId("");
				particularsMatter.setStatus("");
				mCurrentAccountVoucher.setParticularsMatter(particularsMatter);

				// Only this branch gives the voucher an empty photo list.
				List<UnderlyingDocumentPhotoBean> underlyingDocumentPhotos = new ArrayList<UnderlyingDocumentPhotoBean>();
				mCurrentAccountVoucher.setUnderlyingDocumentPhotos(underlyingDocumentPhotos);

				List<AccountVoucherItemBean> accountVoucherItems =new ArrayList<AccountVoucherItemBean>();

				AccountVoucherItemBean accountVoucherItem = new AccountVoucherItemBean();
				accountVoucherItem.setHasDetail(false);
				accountVoucherItem.setId("");

				AccountItemBean accountItemByMainAccountItem =new AccountItemBean("", "", "", null,new String[]{});
				accountVoucherItem.setAccountItemByMainAccountItem(accountItemByMainAccountItem);

				AccountItemBean accountItemByDetailAccountItem =new AccountItemBean("", "", "", null,new String[]{});
				accountVoucherItem.setAccountItemByDetailAccountItem(accountItemByDetailAccountItem);

				accountVoucherItem.setDirection(1);

				accountVoucherItem.setCollectionItem("");
				accountVoucherItem.setAugmentOrReduce("0");
				accountVoucherItem.setMoney("0");

				accountVoucherItem.setFormula(null);

				accountVoucherItems.add(accountVoucherItem);

				AccountVoucherItemBean accountVoucherItem1 = new AccountVoucherItemBean();
				accountVoucherItem1.setHasDetail(false);
				accountVoucherItem1.setId("");

				AccountItemBean accountItemByMainAccountItem1 =new AccountItemBean("", "", "", null,new String[]{});
				accountVoucherItem1.setAccountItemByMainAccountItem(accountItemByMainAccountItem1);

				AccountItemBean accountItemByDetailAccountItem1 =new AccountItemBean("", "", "", null,new String[]{});
				accountVoucherItem1.setAccountItemByDetailAccountItem(accountItemByDetailAccountItem1);

				accountVoucherItem1.setDirection(2);
				accountVoucherItem1.setCollectionItem("");
				accountVoucherItem1.setAugmentOrReduce("0");
				accountVoucherItem1.setMoney("0");

				accountVoucherItem1.setFormula(null);

				accountVoucherItems.add(accountVoucherItem1);
				mCurrentAccountVoucher.setAccountVoucherItems(accountVoucherItems);
			}
			// 凭证日期，默认为上次选择的日期或当天
			if (getCodeTime.equals("")) {
				getCodeTime = DateUtil.getCurrentDate();
			}
			// getCodeTime must be set before getCodes, which sends it. The label is then copied
			// into occurDate.
			mDateLabel.setText(getCodeTime);
			// The code request is asynchronous. It fills the code label and field only when it
			// succeeds; a failure leaves both empty.
			getCodes();
			mCurrentAccountVoucher.setOccurDate(mDateLabel.getText().toString());
			mDateLabel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The picker opens at mCanlendar, which is today until a date has been picked
					// on this screen.
					addDatePickerDialog(mCanlendar.get(Calendar.YEAR), mCanlendar.get(Calendar.MONTH), mCanlendar.get(Calendar.DAY_OF_MONTH),"add");
				}
			});

			// 摘要
			mDigestEditor.setVisibility(View.VISIBLE);
			mDigestEditor.setFocusable(true);
			// The text is set before the watcher is attached, so seeding it does not fire
			// onTextChanged. Later edits keep the voucher's name and its business's name in step.
			mDigestEditor.setText(mCurrentAccountVoucher.getAccountingBusiness().getName());
			mDigestEditor.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					mCurrentAccountVoucher.setAccountingBusinessName(String.valueOf(s));
					mCurrentAccountVoucher.getAccountingBusiness().setName(String.valueOf(s));
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			if (isSys) {
				mDigestNotice.setVisibility(View.VISIBLE);
				mDigestNotice.setClickable(true);
			} else {
				mDigestNotice.setVisibility(View.GONE);
				mDigestNotice.setClickable(false);
			}
			// 主题内容
			mJournalAdapter = new JournalAdapter(AccountVoucherActivity.this,isNew, mCurrentAccountVoucher.getAccountVoucherItems(),new JCallBack() {
				@Override
				public void changeText(int position, CharSequence txt) {
				}
			}, new DCallBack() {
				@Override
				public void changeText(int position, CharSequence txt) {
				}
			}, new IconCallBack() {
				@Override
				public void operationItem(View view, final int position, final int direction) {
					// The keyboard is hidden first so that it does not cover the bottom menu. The
					// menu gets the tapped row's direction, which is copied into any new entry.
					dismissSoftInput(view);
					mJournalMenuWindow = new OperateJournalPopupWindow(AccountVoucherActivity.this, direction,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									mJournalMenuWindow.dismiss();
									switch (v.getId()) {
										case R.id.av_bottom_journal_menu_add:
											AccountVoucherItemBean addBean=new AccountVoucherItemBean();
											addBean.setId("");

											AccountItemBean accountItemByMainAccountItem=new AccountItemBean();
											accountItemByMainAccountItem.setId("");
											accountItemByMainAccountItem.setName("");
											accountItemByMainAccountItem.setCode("");
											AccountItemBean accountItemByDetailAccountItem=new AccountItemBean();
											accountItemByDetailAccountItem.setId("");
											accountItemByDetailAccountItem.setName("");
											accountItemByDetailAccountItem.setCode("");
											addBean.setAccountItemByMainAccountItem(accountItemByMainAccountItem);
											addBean.setAccountItemByDetailAccountItem(accountItemByDetailAccountItem);
											addBean.setDirection(direction);
											addBean.setCollectionItem("");
											addBean.setAugmentOrReduce("0");
											addBean.setMoney("0");
											// The new blank entry goes right after the tapped row
											// and inherits its direction.
											mCurrentAccountVoucher.getAccountVoucherItems().add(position + 1, addBean);
											mJournalAdapter.notifyDataSetChanged();
											break;
										case R.id.av_bottom_journal_menu_del:
											// The loop only counts the entries. Deletion happens
											// only above two: with three entries one can be
											// removed, and with two the tap does nothing.
											int viCount = 0;
											for (AccountVoucherItemBean vi : mCurrentAccountVoucher.getAccountVoucherItems()) {
												viCount++;
											}
											if (viCount > 2) {
												mCurrentAccountVoucher.getAccountVoucherItems().remove(position);
												mJournalAdapter.notifyDataSetChanged();
											}
											break;
									}
								}
							});
					// The overlay is shown before the menu and hidden by the dismiss listener set
					// just after it.
					mLayer.setVisibility(View.VISIBLE);
					mJournalMenuWindow.showAtLocation((View) view.getParent(), Gravity.BOTTOM, 0, 0);
					mJournalMenuWindow.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss() {
							mLayer.setVisibility(View.GONE);
						}
					});
				}
			}, new SubCallBack() {
				@Override
				public void operationSub(int position, int level) {
					// Both values are stored in fields because the result arrives later, in
					// onActivityResult under request code 10.
					subP = position;
					subL = level;
					int getType = -1;
					int select_type = 0;
					String subjectId = null;
					Intent intent = new Intent(AccountVoucherActivity.this, SelectSubjectForAccount.class);
					// Level 1 picks a main subject and sends an empty subject_id.
					if (level == 1) {
						subjectId = "";
						getType = 1;
						intent.putExtra("subject_id", subjectId);
					} else if (level == 2) {
						// Level 2 requires a main subject to be chosen already. It sends that id
						// plus the detail codes of every entry that shares this main subject and
						// the tapped row's direction.
						AccountVoucherItemBean at = mCurrentAccountVoucher.getAccountVoucherItems().get(position);
						if (TextUtils.isEmpty(at.getAccountItemByMainAccountItem().getId())) {
							Toast.makeText(getApplicationContext(), "请先选择一级科目", Toast.LENGTH_SHORT).show();
							return;
						}
						select_type = 1;
						getType = 1;
						subjectId = at.getAccountItemByMainAccountItem().getId();
						intent.putExtra("subject_id", subjectId);
						List<String> codes = new ArrayList<String>();
						for (AccountVoucherItemBean items : mCurrentAccountVoucher.getAccountVoucherItems()) {
							if (subjectId.equals(items.getAccountItemByMainAccountItem().getId()) && mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getDirection() == items.getDirection()) {
								codes.add(items.getAccountItemByDetailAccountItem().getCode());
							}
						}
						intent.putExtra("codes", (Serializable) codes);
					}
					intent.putExtra("classify",classify);
					intent.putExtra("select_type", select_type);
					intent.putExtra("books", "");
					intent.putExtra("getType", getType);
					// Request code 10 has no named constant. onActivityResult accepts it only when
					// the picker also returns result code 10.
					startActivityForResult(intent, 10);
				}
			}, new CollectionCallBack() {
				@Override
				public void operationCollection(int position) {
					// Remembered for the COLLECTION_CODE result, which writes the chosen
					// collection id into this entry.
					itemP = position;
					Intent intent2 = new Intent(getApplicationContext(),ChooseCollectionActivity.class);
					startActivityForResult(intent2, COLLECTION_CODE);
				}
			}, new CollectionDirectionCallBack() {
				@Override
				public void operationCollectionDirection(View view, int position) {
					showCollectionDirectionPop(view, position);
				}
			}, new MoneyTouchCallBack() { // 触摸输入
				@Override
				public void operationMoney(int position, View v, boolean hasCollection, FormulaBean formula) {
					// Amount entry is refused until the row has a main subject, and also a detail
					// subject when hasDetail is set.
					if(TextUtils.isEmpty(mCurrentAccountVoucher.getAccountVoucherItems().get(position).getAccountItemByMainAccountItem().getId())) {
						Toast.makeText(AccountVoucherActivity.this, "请选择一级科目",
								Toast.LENGTH_SHORT).show();
					} else if(mCurrentAccountVoucher.getAccountVoucherItems().get(position).isHasDetail() && TextUtils.isEmpty(mCurrentAccountVoucher.getAccountVoucherItems().get(position).getAccountItemByDetailAccountItem().getId())) {
						Toast.makeText(AccountVoucherActivity.this, "请选择明细科目",
								Toast.LENGTH_SHORT).show();
					} else {
						mCurrentAccountVoucher.getAccountVoucherItems().get(position).setShowScreen(true);
						mJournalAdapter.setAccountVoucherItems(mCurrentAccountVoucher.getAccountVoucherItems());
						// touchMoneyP must be set before disposeMoneyInput, because the calculator
						// and equation results write to that index.
						touchMoneyP = position;
						disposeMoneyInput(position, v, formula);
						// Rows with a collection scroll further down: 360 instead of 250 pixels
						// below the tapped view's y.
						mY = (int) (hasCollection ? v.getY() + 360 : v.getY() + 250);
					}
				}
			});

			mJournalListView.setAdapter(mJournalAdapter);

			// 合计
			mJCountLabel.setText("0.00");
			mDCountLabel.setText("0.00");
		} else {// 修改时
			// Edit mode shows a loading dialog and does all journal and label wiring only after
			// the voucher arrives.
			showProgressDialog(getResources().getString(R.string.loading));
			mTitle.setText(R.string.accountvoucher_update);
			mAccountVoucherRequestHelper.getAccountVoucher((new Sharedpreferences()).getUserToken(getApplicationContext()),
					String.valueOf(id),
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,String responseString) {
							AccountVoucherResponse response = JsonUtils.fromJson(responseString,AccountVoucherResponse.class);
							if (response.isSuccess()) {
								// The server voucher replaces the model. hasDetail is not taken
								// from the response; it is recomputed from whether each main
								// subject lists child subjects.
								mCurrentAccountVoucher = response.getDatas();
								for (int i = 0; i < mCurrentAccountVoucher.getAccountVoucherItems().size(); i++) {
									List<AccountItemBean> list = mCurrentAccountVoucher.getAccountVoucherItems().get(i).getAccountItemByMainAccountItem().getAccountItems();
									mCurrentAccountVoucher.getAccountVoucherItems().get(i).setHasDetail(list != null && list.size() > 0);
								}
								// Stored photos are inserted ahead of the plus tile, and setData
								// updates the count. With eight photos, setData then drops the
								// tile.
								if (mCurrentAccountVoucher.getUnderlyingDocumentPhotos() != null && mCurrentAccountVoucher.getUnderlyingDocumentPhotos().size() != 0) {
									for (UnderlyingDocumentPhotoBean udpb : mCurrentAccountVoucher.getUnderlyingDocumentPhotos()) {
										datas.add(datas.size() - 1, udpb);
									}
									mPhotoAdapter.setData(datas);
								}
							mCodeLabel.setText(mCurrentAccountVoucher.getCode());
								// 日期
								mDateLabel.setText(mCurrentAccountVoucher.getOccurDate());
							// Date picks in edit mode request a new code only when the month
							// changes.
							mDateLabel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								addDatePickerDialog(mCanlendar.get(Calendar.YEAR), mCanlendar.get(Calendar.MONTH), mCanlendar.get(Calendar.DAY_OF_MONTH), "edit");
							}
						});

								// 摘要 之前是否为系统生成的摘要
								mDigestEditor.setVisibility(View.VISIBLE);
								mDigestEditor.setFocusable(true);
								mDigestEditor.setText(mCurrentAccountVoucher.getAccountingBusinessName());
								mDigestEditor.addTextChangedListener(new TextWatcher() {
									@Override
									public void onTextChanged(CharSequence s, int start, int before,int count) {
										mCurrentAccountVoucher.setAccountingBusinessName(String.valueOf(s));
										mCurrentAccountVoucher.getAccountingBusiness().setName(String.valueOf(s));
									}

									@Override
									public void beforeTextChanged(CharSequence s, int start, int count, int after) {
									}

									@Override
									public void afterTextChanged(Editable s) {
									}
								});

								// isSys is only set in the add branch, so in edit mode it is false
								// and the notice stays hidden.
								if (isSys) {
									mDigestNotice.setVisibility(View.VISIBLE);
									mDigestNotice.setClickable(true);
								} else {
									mDigestNotice.setVisibility(View.GONE);
									mDigestNotice.setClickable(false);
								}
								// 主题内容
								mJournalAdapter = new JournalAdapter(AccountVoucherActivity.this, isNew, mCurrentAccountVoucher.getAccountVoucherItems(),new JCallBack() {
									@Override
									public void changeText(int position, CharSequence txt) {
									}
								}, new DCallBack() {
									@Override
									public void changeText(int position, CharSequence txt) {
									}
								},new IconCallBack() {
									@Override
									public void operationItem(View view, final int position, final int direction) {
										dismissSoftInput(view);
										mJournalMenuWindow = new OperateJournalPopupWindow(AccountVoucherActivity.this,
												direction, new OnClickListener() {
											@Override
											public void onClick(View v) {
												mJournalMenuWindow.dismiss();
												switch (v.getId()) {
													case R.id.av_bottom_journal_menu_add:

														AccountVoucherItemBean addBean = new AccountVoucherItemBean();
														addBean.setId("");

														AccountItemBean accountItemByMainAccountItem = new AccountItemBean();
														accountItemByMainAccountItem.setId("");
														accountItemByMainAccountItem.setName("");
														accountItemByMainAccountItem.setCode("");
														AccountItemBean accountItemByDetailAccountItem = new AccountItemBean();
														accountItemByDetailAccountItem.setId("");
														accountItemByDetailAccountItem.setName("");
														accountItemByDetailAccountItem.setCode("");
														addBean.setAccountItemByMainAccountItem(accountItemByMainAccountItem);
														addBean.setAccountItemByDetailAccountItem(accountItemByDetailAccountItem);
														addBean.setDirection(direction);
														addBean.setCollectionItem("");
														addBean.setAugmentOrReduce("0");
														addBean.setMoney("0");

														mCurrentAccountVoucher.getAccountVoucherItems().add(position + 1, addBean);
														mJournalAdapter.notifyDataSetChanged();
														break;
													case R.id.av_bottom_journal_menu_del:
														int viCount = 0;
														for (AccountVoucherItemBean vi : mCurrentAccountVoucher.getAccountVoucherItems()) {
															viCount++;
														}
														if (viCount > 2) {
															mCurrentAccountVoucher.getAccountVoucherItems().remove(position);
															mJournalAdapter.notifyDataSetChanged();
														}
														break;
												}
											}
										});
										mJournalMenuWindow.showAtLocation((View) view.getParent(),Gravity.BOTTOM, 0, 0);
									}
								}, new SubCallBack() {
									@Override
									public void operationSub(int position, int level) {
										subP = position;
										subL = level;
										int getType = -1;
										int select_type = 0;
										String subjectId = null;
										Intent intent = new Intent(AccountVoucherActivity.this,SelectSubjectForAccount.class);
										if (level == 1) {
											subjectId = "";
											getType = 1;
											intent.putExtra("subject_id", subjectId);
										} else if (level == 2) {
											AccountVoucherItemBean at = mCurrentAccountVoucher.getAccountVoucherItems().get(position);
											if(TextUtils.isEmpty(at.getAccountItemByMainAccountItem().getId())) {
												Toast.makeText(getApplicationContext(), "请先选择一级科目",Toast.LENGTH_SHORT).show();
												return;
											}
											select_type = 1;
											getType = 1;
											subjectId = at.getAccountItemByMainAccountItem().getId();
											intent.putExtra("subject_id", subjectId);
											List<String> codes = new ArrayList<String>();
											for(AccountVoucherItemBean items : mCurrentAccountVoucher.getAccountVoucherItems()) {
												if(subjectId.equals(items.getAccountItemByMainAccountItem().getId()) && mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getDirection() == items.getDirection()) {
													codes.add(items.getAccountItemByDetailAccountItem().getCode());
												}
											}
											intent.putExtra("codes", (Serializable) codes);
										}
										intent.putExtra("select_type", select_type);
										intent.putExtra("books", "");
										intent.putExtra("getType", getType);
										startActivityForResult(intent, 10);
									}
								}, new CollectionCallBack() {
									@Override
									public void operationCollection(int position) {
										itemP = position;
										Intent intent2 = new Intent(getApplicationContext(),
												ChooseCollectionActivity.class);
										startActivityForResult(intent2, COLLECTION_CODE);
									}
								}, new CollectionDirectionCallBack() {
									@Override
									public void operationCollectionDirection(View view, int position) {
										showCollectionDirectionPop(view, position);
									}
								}, new MoneyTouchCallBack() { // 触摸输入
									@Override
									public void operationMoney(int position, View v, boolean hasCollection, FormulaBean formula) {
										if(TextUtils.isEmpty(mCurrentAccountVoucher.getAccountVoucherItems().get(position).getAccountItemByMainAccountItem().getId())) {
											Toast.makeText(AccountVoucherActivity.this, "请选择一级科目",
													Toast.LENGTH_SHORT).show();
										} else if(mCurrentAccountVoucher.getAccountVoucherItems().get(position).isHasDetail() && TextUtils.isEmpty(mCurrentAccountVoucher.getAccountVoucherItems().get(position).getAccountItemByDetailAccountItem().getId())) {
											Toast.makeText(AccountVoucherActivity.this, "请选择明细科目",
													Toast.LENGTH_SHORT).show();
										} else {
											mCurrentAccountVoucher.getAccountVoucherItems().get(position).setShowScreen(true);
											mJournalAdapter.setAccountVoucherItems(mCurrentAccountVoucher.getAccountVoucherItems());
											touchMoneyP = position;
											disposeMoneyInput(position, v, formula);
											mY = (int) (hasCollection ? v.getY() + 250 : v.getY() + 250);
										}
									}
								});
								mJournalListView.setAdapter(mJournalAdapter);

								// 借方合计、贷方合计
								mJCountLabel.setText(FontUtils.setMoneyFormat(mCurrentAccountVoucher.getSumMoney()));
								mDCountLabel.setText(FontUtils.setMoneyFormat(mCurrentAccountVoucher.getSumMoney()));
								// 部门
								mDepartmentLabel.setText(mCurrentAccountVoucher.getDepartmentName());
								// 项目
								mProjectLabel.setText(mCurrentAccountVoucher.getProjectName());
								// 人员
								mPersonnelLabel.setText(mCurrentAccountVoucher.getEmployeeName());
								// 事项
								if(mCurrentAccountVoucher.getParticularsMatter() != null) {
									mMatterLabel.setText(mCurrentAccountVoucher.getParticularsMatter().getName());
								}

								// 备注：
								mRemarkEditor.setText(mCurrentAccountVoucher.getRemark());
							} else {
								Toast.makeText(AccountVoucherActivity.this, String.valueOf(response.getMessage()),
										Toast.LENGTH_SHORT).show();
							}
							// The dialog is closed on both the success path and the error-message
							// path.
							dismissProgressDialog();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,String arg2, Throwable arg3) {
							dismissProgressDialog();
							Toast.makeText(AccountVoucherActivity.this,getString(R.string.load_error), Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Requests the voucher code for getCodeTime; on success the code goes to the label and to the
	 * model. The response is parsed twice: with JsonUtils for the success flag and message, and
	 * with org.json for the datas value. A JSON error is only logged, and a network failure is
	 * ignored.
	 */
	private void getCodes() {
		mAccountVoucherRequestHelper.getAccCode((new Sharedpreferences()).getUserToken(getApplicationContext()),getCodeTime,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers,String responseString) {
						BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);
						try {
							JSONObject jo = new JSONObject(responseString);
							boolean success = response.isSuccess();
							if (success) {
								String code = String.valueOf(jo.get("datas"));
								mCodeLabel.setText(code);
								mCurrentAccountVoucher.setCode(code);
							} else {
								Toast.makeText(AccountVoucherActivity.this, String.valueOf(response.getMessage()),Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int i, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});
	}

	/**
	 * 弹出日期选择对话框
	 * @param year 初始年
	 * @param month 初始月
	 * @param day 初始日
	 * @param type "add"或"edit"
	 */
	private void addDatePickerDialog(int year, int month, int day, final String type) {
		// A new dialog is built on every tap, starting at the given year, month and day.
		datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						try {
							// In add mode the chosen date is saved as the default for the next
							// voucher and a new code is requested. In edit mode a code is requested
							// only when the month changes, and the default stays.
							mCanlendar.set(Calendar.YEAR, year);
							// The picker's month is zero-based, like Calendar.MONTH, so it is
							// stored without adjustment.
							mCanlendar.set(Calendar.MONTH, monthOfYear);
							mCanlendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							if (type.equals("add")) {
								getCodeTime = TimeToDate(mCanlendar.getTimeInMillis());
								mDateLabel.setText(getCodeTime);
								getCodes();
								new Sharedpreferences().writeTime(AccountVoucherActivity.this, getCodeTime);
							} else if (type.equals("edit")) {
								mDateLabel.setText(TimeToDate(mCanlendar.getTimeInMillis()));
								// Only the first seven characters of the previous occurDate, the
								// yyyy-MM part, are compared. occurDate is updated below after
								// each pick, so the next comparison is against this pick.
								if (!mDateLabel.getText().toString().startsWith(mCurrentAccountVoucher.getOccurDate().substring(0, 7))) {
									getCodeTime = mDateLabel.getText().toString();
									getCodes();
								}
							}
							// An exception, including one from substring on an occurDate shorter
							// than seven characters, jumps to the catch. That skips this update
							// while the label keeps the new text.
							mCurrentAccountVoucher.setOccurDate(mDateLabel.getText().toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, year, month, day);
		datePickerDialog.show();
	}

	/**
	 * Attaches click handling: photo grid taps, plus the shared onClick for the notice icon, the
	 * pickers, the matter label, preview and save.
	 */
	private void initEvents() {
		mGoBackBtn.setOnClickListener(this);
		mPhotoVessel.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismissSoftInput(parent);
				// The last cell opens the camera/gallery menu only while fewer than eight photos
				// exist. At eight, setData has dropped the tile, so the last cell is a photo and
				// opens the preview like any other.
				if (((position == (datas.size() - 1)) && (mPhotoCount < 8))) {
					mPhotoMenuWindow = new OperatePhotoPopupWindow(AccountVoucherActivity.this,new OnClickListener() {
						@Override
						public void onClick(View v) {
							mPhotoMenuWindow.dismiss();
							switch (v.getId()) {
							case R.id.av_bottom_photo_menu_camera:
								getPicFromCamera();
								break;
							case R.id.av_bottom_photo_menu_gallery:
								getPicFromGallery();
								break;
							}
						}
					});

					mLayer.setVisibility(View.VISIBLE);
					// 显示窗口
					mPhotoMenuWindow.showAtLocation(view,Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
					mPhotoMenuWindow.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss() {
							mLayer.setVisibility(View.GONE);
						}
					});
				} else {
					Intent previewIntent = new Intent(
							AccountVoucherActivity.this,
							PicPreviewActivity.class);
					// The preview gets the tapped index and the whole grid list, including the
					// plus tile when present. It returns the edited list under PIC_PREVIEW_CODE.
					previewIntent.putExtra("picp", position);
					previewIntent.putExtra("pics", (Serializable) datas);
					startActivityForResult(previewIntent, PIC_PREVIEW_CODE);
				}
			}
		});
		mDigestNotice.setOnClickListener(this);
		mDepartmentLabel.setOnClickListener(this);
		mProjectLabel.setOnClickListener(this);
		mPersonnelLabel.setOnClickListener(this);
		mMatterLabel.setOnClickListener(this);
		mPreviewBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	}

	/**
	 * 从图库选取图片
	 */
	private void getPicFromGallery() {
		// 启动扫描图片的Activity，选择后返回已选图片
		Intent _Intent = new Intent(this, ImagesScanActivity.class);
		// The current photo count is passed as a string. The picked images come back through the
		// application's selected-image list, not through the result intent.
		_Intent.putExtra("photoCount", String.valueOf(mPhotoCount));
		startActivityForResult(_Intent ,PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * 拍照获取图片
	 */
	public void getPicFromCamera() {
		// Capture needs mounted external storage; otherwise only a toast is shown.
		String cameraState = Environment.getExternalStorageState();// 判断是否有SD卡
		if (cameraState.equals(Environment.MEDIA_MOUNTED)) {
			PHOTO_DIR.mkdir();// 创建照片的存储目录
			Date date = new Date(System.currentTimeMillis());
			// 给拍摄的图片命名
			SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
			// The pattern quotes IMG as literal text, so names are IMG_ followed by the timestamp
			// to the second. Two captures in the same second share a name, and the filterSet check
			// on return drops the second.
			String fileName = dateFormat.format(date);
			mCurrentPhotoFile = new File(PHOTO_DIR, fileName + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri.fromFile(mCurrentPhotoFile);
			// With EXTRA_OUTPUT the camera writes the image to that file, so the result reads the
			// path from mCurrentPhotoFile rather than from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Toast.makeText(this,
					R.string.accountvoucher_farhas_sdcard, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Starts a crop of the file under request code 3001. Any failure to start, such as no activity
	 * handling the action, is caught and shown as a toast.
	 */
	protected void doCropPhoto(File f) {
		try {
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, 3001);
		} catch (Exception e) {
			Toast.makeText(this, "遇到点小问题，请重试。",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks for a square 1:1 crop scaled to 80 by 80 pixels, with return-data set so the cropped
	 * bitmap comes back in the result extras rather than in a file.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Routes the clicks registered in initEvents by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accountvoucher_digest_notice:
			// Fetches announcements for the current business id and shows them in a dialog only
			// when the datas field is non-empty. An error flag shows the server message, and a
			// network failure shows a connection toast.
			mAccountVoucherRequestHelper.getAnnouncementsByBusiness((new Sharedpreferences()).getUserToken(getApplicationContext()), mCurrentAccountVoucher.getAccountingBusiness().getId(),new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,String responseString) {
							BaseStringResponse response = JsonUtils.fromJson(responseString,BaseStringResponse.class);
							try {
								JSONObject jsonObject = new JSONObject(responseString);
								boolean success = response.isSuccess();
								if (success) {
									String datas = jsonObject.getString("datas");
									if (!TextUtils.isEmpty(datas)) {
										showDialogView(datas);
										}
								}else{
								String message = response.getMessage();
								Toast.makeText(mCustomApplication, message,
										Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable arg3) {
							Toast.makeText(mCustomApplication, getString(R.string.accountvoucher_conn_err_msg),Toast.LENGTH_SHORT).show();
						}
					});
			break;
		case R.id.accountvoucher_department:
			// 跳到部门归集页面
			Intent depatmentIntent = new Intent(AccountVoucherActivity.this,DepartmentItemActivity.class);
			// The department, project and personnel screens open in selection mode. Each result is
			// accepted only when its result code equals its request code.
			depatmentIntent.putExtra("isSelect", true);
			startActivityForResult(depatmentIntent,DEPARTMENT_CODE);
			break;
		case R.id.accountvoucher_project:
			// 跳到项目归集页面
			Intent projectIntent = new Intent(AccountVoucherActivity.this,ProjectItemActivity.class);
			projectIntent.putExtra("isSelect", true);
			startActivityForResult(projectIntent, PROJECT_CODE);
			break;
		case R.id.accountvoucher_personnel:
			// 跳到人员归集页面
			Intent personnel = new Intent(AccountVoucherActivity.this,AddContactActivity.class);
			personnel.putExtra("type", 6);
			personnel.putExtra("isSelect", "single");
			startActivityForResult(personnel, PERSONNEL_CODE);
			break;
		case R.id.accountvoucher_matter:
			Intent intent = new Intent(AccountVoucherActivity.this,SelectReasonActivity.class);
			startActivityForResult(intent, MATTER_CODE);
			break;
		case R.id.accountvoucher_preview_btn:
			// Preview opens only for a voucher that passes verifyAccountvoucher, which also writes
			// the totals and the remark into the model.
			if (verifyAccountvoucher()) {
				Intent previewIntent = new Intent(this,AccountVoucherPreviewActivity.class);
				previewIntent.putExtra("mCurrentAccountVoucher",mCurrentAccountVoucher);
				previewIntent.putExtra("datas", (Serializable) datas);
				previewIntent.putExtra("isAdd", isAdd);
				previewIntent.putExtra("mPhotoCount", mPhotoCount);
				startActivity(previewIntent);
			}
			break;
		case R.id.accountvoucher_save_btn:
			// Saving requires the stored balance flag to be 0; any other value shows the warning
			// instead.
			if (sharedpreferences.ReadIsBalance(AccountVoucherActivity.getInstance) == 0) {
				if (verifyAccountvoucher()) {
					// With one to seven photos, the trailing plus tile is removed before upload.
					// With none, the tile stays and is skipped below because it has no paths; with
					// eight, there is no tile. mPhotoCount is not changed here, which
					// restoreAddTile relies on.
					if (mPhotoCount < 8 && mPhotoCount > 0) {
						datas.remove(datas.size() - 1);
					}

					List<File> fileList = null;
					// 需要上传的图片列表
					if (datas != null && datas.size() > 0) {
						fileList = new ArrayList<File>();
						for (UnderlyingDocumentPhotoBean item : datas) {
							// 本地路径存在
							if (!TextUtils.isEmpty(item.getLocalPath()) && TextUtils.isEmpty(item.getPhotoPath()) && TextUtils.isEmpty(item.getPhotoUrl())) {
								File file = new File(item.getLocalPath());
								fileList.add(file);
							}
						}
					}

					// When there are files to upload, the photo upload runs first and its success
					// starts the add or update. The voucher is therefore posted once, already
					// carrying the new server photos.
					if (fileList != null && fileList.size() > 0) {// 先将本地图片上传，成功后上传凭证
						if (mProgressDialog == null) {
							mProgressDialog = new ProgressDialog(this);
							mProgressDialog.setIndeterminate(true);
							mProgressDialog.setCancelable(false);
							mProgressDialog.setCanceledOnTouchOutside(false);
						}
						mProgressDialog.setMessage(getString(R.string.accessory_bigger));
						mProgressDialog.show();

						mAccountVoucherRequestHelper.addAccImg(getApplicationContext(),
																(new Sharedpreferences()).getUserToken(getApplicationContext()),
																fileList,
																new TextHttpResponseHandler() {

									@Override
									public void onSuccess(int arg0, Header[] arg1,String responseString) {
										UnderlyingDocumentPhotoResponse response = JsonUtils.fromJson(responseString,UnderlyingDocumentPhotoResponse.class);
										if (response.isSuccess()) {
											// After a successful upload, the voucher's photo list
											// is rebuilt from the server photos still shown plus
											// the returned server entries.
											mCurrentAccountVoucher.getUnderlyingDocumentPhotos().clear();
											// Server photos still in the grid are copied first,
											// then the newly uploaded ones are appended in
											// response order.
											for (UnderlyingDocumentPhotoBean item : datas) {
												addServerPhoto(item);
											}
											for (int i = 0; i < (response
													.getDatas()).size(); i++) {
												UnderlyingDocumentPhotoBean udpb = new UnderlyingDocumentPhotoBean();
												udpb.setPhotoPath(response
														.getDatas()
														.get(i)
														.getPath());
												udpb.setPhotoUrl(response
														.getDatas()
														.get(i).getUrl());
												mCurrentAccountVoucher
														.getUnderlyingDocumentPhotos()
														.add(udpb);
											}
											// The dialog stays up here; the add or update
											// callbacks dismiss it.
											if (isAdd) {
												addAccountVoucher();
											} else {
												updateAccountVoucher();
											}
										} else {
											// A rejected upload puts the plus tile back, closes
											// the dialog and shows the server message.
											restoreAddTile();
											if (mProgressDialog != null) {
												mProgressDialog.dismiss();
											}
											Toast.makeText(
													AccountVoucherActivity.this,
													String.valueOf(response.getMessage()),
													Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onFailure(int statusCode, Header[] headers,String responseString,Throwable arg3) {
										Log.e(TAG,"Http code (upload img) --> "+ statusCode);
										Log.e(TAG,"Err msg (upload img) --> "+ responseString);
										restoreAddTile();
										if (mProgressDialog != null) {
											mProgressDialog.dismiss();
										}
										// Only a status of 0 shows the timeout toast; other
										// failures are just logged.
										if (0 == statusCode){
											Toast.makeText(AccountVoucherActivity.this, getString(R.string.error_connect_timeout),Toast.LENGTH_SHORT).show();
										}
									}
								});
					} else {
						// Without local photos, the voucher is posted directly under a saving
						// message.
						if (mProgressDialog == null) {
							mProgressDialog = new ProgressDialog(this);
							mProgressDialog.setIndeterminate(true);
							mProgressDialog.setCancelable(false);
							mProgressDialog.setCanceledOnTouchOutside(false);
						}
						mProgressDialog.setMessage(getString(R.string.saving));
						mProgressDialog.show();

						if (isAdd) {
							addAccountVoucher();
						} else {
							updateAccountVoucher();
						}
					}
				}
			} else { 
				Toast.makeText(AccountVoucherActivity.getInstance, getString(R.string.not_isBalance), Toast.LENGTH_SHORT).show();
			   }
			
			break;
		case R.id.go_back:
			finish();
			break;
		}
	}
	
	/**
	 * 显示摘要对应的公告对话框
	 * @param datas 公告的描述字段
	 */
	private void showDialogView(String datas) {
		String title = getString(R.string.accountvoucher_announcements_title);
		CustomDialog dialog = new CustomDialog(this, datas,"AccountVoucherActivity",title);
		dialog.show();
	}

	/**
	 * Validates before preview or save. Even when validation fails, it copies the comma-stripped
	 * debit total into sumMoney and the trimmed remark into the model. The checks run in order:
	 * digest, then for each entry a non-zero amount, a main subject and, when hasDetail is set, a
	 * detail subject, and finally equal totals.
	 */
	private boolean verifyAccountvoucher() {
		// The totals come from the labels with thousands separators removed; for example, 1,234.50
		// becomes 1234.50.
		String j_count = mJCountLabel.getText().toString().trim().replaceAll(",", "");
		String d_count = mDCountLabel.getText().toString().trim().replaceAll(",", "");
		String remark = mRemarkEditor.getText().toString().trim();

		mCurrentAccountVoucher.setSumMoney(j_count);
		mCurrentAccountVoucher.setRemark(remark);

		if (TextUtils.isEmpty(mCurrentAccountVoucher.getAccountingBusinessName())) {
			Toast.makeText(getApplicationContext(), "请填写摘要", Toast.LENGTH_LONG).show();
			return false;
		} else {
			// 借贷双方的科目金额为零的
			for (AccountVoucherItemBean item : mCurrentAccountVoucher.getAccountVoucherItems()) {
				// Empty, 0, 0.0 and 0.00 all count as a missing amount. The first failing entry
				// stops validation with its own toast.
				if (TextUtils.isEmpty(item.getMoney()) || "0".equals(item.getMoney())
						|| "0.0".equals(item.getMoney())
						|| "0.00".equals(item.getMoney())) {
					Toast.makeText(getApplicationContext(), "请输入金额", Toast.LENGTH_LONG).show();
					return false;
				}
				if (TextUtils.isEmpty(item.getAccountItemByMainAccountItem().getId())) {
					Toast.makeText(getApplicationContext(), "请选择一级科目", Toast.LENGTH_LONG).show();
					return false;
				}
				if (item.isHasDetail() && TextUtils.isEmpty(item.getAccountItemByDetailAccountItem().getId())) {
					Toast.makeText(getApplicationContext(), "请选择二级科目", Toast.LENGTH_LONG).show();
					return false;
				}
			}
			
			// 判断借贷方是否一致
			if (!j_count.equals(d_count)) {
				// The totals are compared as text. Both labels come from the same formatting, so
				// equal amounts give equal strings.
				Toast.makeText(getApplicationContext(), "借贷双方金额不一致", Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Posts a new voucher. The model is serialised and each photo object loses its resourceId
	 * field before sending. On success, both the summary screen and this one finish.
	 */
	private void addAccountVoucher() {
		String jsonStr = JsonUtils.toJson(mCurrentAccountVoucher,AccountVoucherBean.class);
		try {
			JSONObject j = new JSONObject(jsonStr);
			// If the photo array is absent, getJSONArray throws and the catch leaves jsonStr as
			// first serialised, so the request is still sent.
			if(j.has("accountVoucherItems")) {
				JSONArray array = j.getJSONArray("underlyingDocumentPhotos");
				for(int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					if(object.has("resourceId")) {
						object.remove("resourceId");
					}
				}
			}
			jsonStr = j.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		mAccountVoucherRequestHelper.addAcc((new Sharedpreferences()).getUserToken(getApplicationContext()), jsonStr,
						new TextHttpResponseHandler() {
		
							@Override
							public void onSuccess(int arg0, Header[] arg1,String responseString) {
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
								BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);
								try {
									// This parse only checks that the body is a JSON object. A
									// body that is not an object is logged with no toast, and the
									// dialog is already closed.
									new JSONObject(responseString);
									boolean success = response.isSuccess();
									if (success) {
										Toast.makeText(AccountVoucherActivity.this,
												"保存成功", Toast.LENGTH_SHORT).show();
										classify = mCurrentAccountVoucher.getAccountingBusiness().getClassify();
										// Finishes the activity held in
										// SelectSummaryActivity.getInstance as well as this one.
										SelectSummaryActivity.getInstance.finish();
										AccountVoucherActivity.this.finish();
									} else {
										// On a rejected save the plus tile is restored, so the
										// grid can take more photos again.
										restoreAddTile();
										Toast.makeText(AccountVoucherActivity.this,
												response.getMessage(), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								restoreAddTile();
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
								Toast.makeText(AccountVoucherActivity.this,
										getString(R.string.response_field),
										Toast.LENGTH_SHORT).show();
							}
						});
	}

	/**
	 * Posts the edited voucher exactly as serialised, without the resourceId stripping done for
	 * adds. Success finishes the screen. A rejection shows the message and a network failure is
	 * only logged; both restore the plus tile.
	 */
	private void updateAccountVoucher() {
		String jsonStr = JsonUtils.toJson(mCurrentAccountVoucher,
				AccountVoucherBean.class);
		mAccountVoucherRequestHelper.updateAcc((new Sharedpreferences()).getUserToken(getApplicationContext()),jsonStr,
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,String responseString) {
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
								BaseStringResponse response = JsonUtils.fromJson(responseString, BaseStringResponse.class);
								try {
									new JSONObject(responseString);
									boolean success = response.isSuccess();
									if (success) {
										Toast.makeText(AccountVoucherActivity.this,
												"修改成功", Toast.LENGTH_SHORT).show();
										AccountVoucherActivity.this.finish();
									} else {
										restoreAddTile();
										Toast.makeText(AccountVoucherActivity.this,
												String.valueOf(response.getMessage()), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] arg1,
									String arg2, Throwable arg3) {
								Log.e(TAG,"Http code (update) --> " + statusCode);
								Log.e(TAG,"Err msg (update) --> " + arg2);
								restoreAddTile();
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
								}
							}
						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture returns at once, so no file path is added. Other request codes fall
		// through to the independent blocks below, each matching its own request and result code;
		// their early returns end the whole method.
		if (requestCode == CAMERA_WITH_DATA && resultCode != RESULT_OK) {// 拍摄照片取消
			return;
		}

		switch (requestCode) {
			case CAMERA_WITH_DATA:
				// 将保存在本地的图片加入列表并显示在界面上
				String imagePath = mCurrentPhotoFile.getAbsolutePath();
				// filterSet keys are file paths, and a path seen before is ignored.
				if (!filterSet.contains(imagePath)) {
					filterSet.add(imagePath);
					datas.add(datas.size() - 1,new UnderlyingDocumentPhotoBean(imagePath));
					mPhotoAdapter.setData(datas);
				} else {
					return; // 文件名重复，立即返回
				}
				break;
		}

		// The equation result replaces the touched entry's amount. Totals are computed before
		// autoFillMoney because it reads them, and again afterwards because it may change another
		// entry.
		if ((requestCode == EQUATION_CODE) && (resultCode == EQUATION_CODE)) {
			String resultMoney = data.getStringExtra("resultMoney");
			mCurrentAccountVoucher.getAccountVoucherItems().get(touchMoneyP).setMoney(resultMoney);

			mJournalAdapter.notifyDataSetChanged();
			getTotalMoney();
			if(!"0".equals(resultMoney)) {
				autoFillMoney();
			}
			getTotalMoney();
		}

		// The preview returns the edited list. The grid is rebuilt from it behind a fresh plus
		// tile, and the model's photo list keeps only server photos. filterSet is left empty, so
		// any earlier path can be picked again.
		if ((requestCode == PIC_PREVIEW_CODE)
				&& (resultCode == PIC_PREVIEW_CODE)) {
			List<UnderlyingDocumentPhotoBean> tmp = (List<UnderlyingDocumentPhotoBean>) data
					.getSerializableExtra("datas");
			filterSet.clear();
			datas.clear();
			datas.add(new UnderlyingDocumentPhotoBean(
					R.drawable.plus_sign_big_normal));
			int size = tmp.size();
			mCurrentAccountVoucher.getUnderlyingDocumentPhotos().clear();
			if (size != 0 && size > 0) {
				// 重新填充图片数据
				for (UnderlyingDocumentPhotoBean item : tmp) {
					datas.add(datas.size() - 1, item);
					addServerPhoto(item);
				}
			}
			mPhotoAdapter.setData(datas);
		}

		// 选择现金归集
		if (requestCode == COLLECTION_CODE && resultCode == COLLECTION_CODE) {
			if (data == null) {
				return;
			}
			// c_p is an index into mCollections; -1 means nothing was chosen.
			int c_p = data.getIntExtra("c_p", -1);
			if (c_p == -1) {
				return;
			}

			CollectionBean bean = mCollections.get(c_p);
			mCurrentAccountVoucher.getAccountVoucherItems().get(itemP)
					.setCollectionItem(bean.getId());
			mJournalAdapter.notifyDataSetChanged();
		}

		if (requestCode == 10 && resultCode == 10) {
			if (data == null) {
				return;
			} else {
				String id = data.getStringExtra("accId");
				String name = data.getStringExtra("name");
				String code = data.getStringExtra("code");
				String oldCode = data.getStringExtra("oldCode");
				// items lists the child subjects of the chosen main subject; for level 1 it
				// decides hasDetail.
				List<AccountItemBean> accountItems = (List<AccountItemBean>) data.getSerializableExtra("items");
				// Level 1 replaces the main subject and clears the detail subject, since the old
				// detail belonged to the previous main subject.
				if(subL == 1) {
					mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getAccountItemByMainAccountItem().setId(id);
					mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getAccountItemByMainAccountItem().setName(name);
					mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getAccountItemByMainAccountItem().setCode(code);
					mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getAccountItemByMainAccountItem().setOldCode(oldCode);
					mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getAccountItemByMainAccountItem().setAccountItems(accountItems);
					if (accountItems != null && accountItems.size() > 0) {
						mCurrentAccountVoucher.getAccountVoucherItems().get(subP).setHasDetail(true);
					} else {
						mCurrentAccountVoucher.getAccountVoucherItems().get(subP).setHasDetail(false);
					}
					mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getAccountItemByDetailAccountItem().setId("");
					mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getAccountItemByDetailAccountItem().setName("");
					mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getAccountItemByDetailAccountItem().setCode("");
					mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getAccountItemByDetailAccountItem().setOldCode("");
					// The collection settings are kept only when the new main code is one of these
					// three codes; for any other code both are cleared.
					if (!"1001".equals(code) && !"1002".equals(code) && !"1012".equals(code)) {
						mCurrentAccountVoucher.getAccountVoucherItems().get(subP).setCollectionItem("");
						mCurrentAccountVoucher.getAccountVoucherItems().get(subP).setAugmentOrReduce("");
					}
					mJournalAdapter.notifyDataSetChanged();
				} else if(subL == 2) {
					// Level 2 reconciles the rows that share the tapped row's direction and main
					// subject with the chosen detail subjects. New choices become new rows, and
					// rows whose detail was not chosen are removed or cleared.
					int direction = mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getDirection();
					AccountItemBean mainSub = mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getAccountItemByMainAccountItem();
					String ci = mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getCollectionItem();
					String aor = mCurrentAccountVoucher.getAccountVoucherItems().get(subP).getAugmentOrReduce();
					List<SubjectBean> chooseDetailSubs = (List<SubjectBean>) data.getSerializableExtra("detailSubjects");
					List<AccountItemBean> detailSubs = new ArrayList<AccountItemBean>();
					// detailSubs starts as the detail subjects of those sibling rows, including
					// the empty one on a row that has no detail yet.
					for(int i = 0; i < mCurrentAccountVoucher.getAccountVoucherItems().size(); i++) {
						if(direction == mCurrentAccountVoucher.getAccountVoucherItems().get(i).getDirection() && mainSub.getId().equals(mCurrentAccountVoucher.getAccountVoucherItems().get(i).getAccountItemByMainAccountItem().getId())) {
							detailSubs.add(mCurrentAccountVoucher.getAccountVoucherItems().get(i).getAccountItemByDetailAccountItem());
						}
					}
					List<AccountVoucherItemBean> addList =new ArrayList<AccountVoucherItemBean>();
					// Each chosen subject with no code match gets a new row that copies the main
					// subject, collection settings and direction, with amount 0. It is also added
					// to detailSubs, so a duplicate choice is not added twice.
					for(int i = 0; i < chooseDetailSubs.size(); i++) {
						boolean isExist = false;
						for(int j = 0; j < detailSubs.size(); j++) {
							if(chooseDetailSubs.get(i).getCode().equals(detailSubs.get(j).getCode())) {
								isExist = true;
								break;
							}
						}
						if(!isExist) {
							SubjectBean s = chooseDetailSubs.get(i);
							AccountItemBean b=new AccountItemBean();
							b.setId(s.getId() + "");
							b.setName(s.getName());
							b.setCode(s.getCode());
							b.setOldCode(s.getOldCode());
							detailSubs.add(b);
							AccountVoucherItemBean addBean=new AccountVoucherItemBean();
							addBean.setId("");
							AccountItemBean accountItemByMainAccountItem=new AccountItemBean();
							accountItemByMainAccountItem.setId(mainSub.getId());
							accountItemByMainAccountItem.setName(mainSub.getName());
							accountItemByMainAccountItem.setCode(mainSub.getCode());
							accountItemByMainAccountItem.setOldCode(mainSub.getOldCode());
							AccountItemBean accountItemByDetailAccountItem=new AccountItemBean();
							accountItemByDetailAccountItem.setId(b.getId());
							accountItemByDetailAccountItem.setName(b.getName());
							accountItemByDetailAccountItem.setCode(b.getCode());
							accountItemByDetailAccountItem.setOldCode(b.getOldCode());
							addBean.setAccountItemByMainAccountItem(accountItemByMainAccountItem);
							addBean.setAccountItemByDetailAccountItem(accountItemByDetailAccountItem);
							addBean.setCollectionItem(ci);
							addBean.setAugmentOrReduce(aor);
							addBean.setDirection(direction);
							addBean.setMoney("0");
							addList.add(addBean);
						}
					}
					// New rows are inserted at subP, ahead of the tapped row, which moves down by
					// their count.
					mCurrentAccountVoucher.getAccountVoucherItems().addAll(subP, addList);
					// Second pass: each detail in detailSubs that was not chosen has its rows
					// removed, unless it is the last one left, in which case the row keeps an
					// empty detail. Example: a blank tapped row with B and C chosen gives
					// detailSubs of empty, B and C; the empty one was not chosen and the size is
					// 3, so its row is deleted, leaving rows B and C.
					Iterator<AccountItemBean> detailIterator = detailSubs.iterator();
					while(detailIterator.hasNext()) {
						boolean isExist = false;
						AccountItemBean detailItem = detailIterator.next();
						Iterator<SubjectBean> chooseIterator = chooseDetailSubs.iterator();
						while(chooseIterator.hasNext()) {
							SubjectBean chooseItem = chooseIterator.next();
							if(detailItem.getCode().equals(chooseItem.getCode())) {
								isExist = true;
								break;
							}
						}
						if(!isExist) {
							for(int k = 0; k < mCurrentAccountVoucher.getAccountVoucherItems().size(); k++) {
								if(mCurrentAccountVoucher.getAccountVoucherItems().get(k).getDirection() == direction && mainSub.getId().equals(mCurrentAccountVoucher.getAccountVoucherItems().get(k).getAccountItemByMainAccountItem().getId())) {
									if(detailItem.getCode().equals(mCurrentAccountVoucher.getAccountVoucherItems().get(k).getAccountItemByDetailAccountItem().getCode())) {
										if(detailSubs.size() != 1) {
											mCurrentAccountVoucher.getAccountVoucherItems().remove(k);
											// Stepping k back after a removal keeps the next row
											// from being skipped.
											k--;
											detailIterator.remove();
										} else {
											mCurrentAccountVoucher.getAccountVoucherItems().get(k).getAccountItemByDetailAccountItem().setId("");
											mCurrentAccountVoucher.getAccountVoucherItems().get(k).getAccountItemByDetailAccountItem().setName("");
											mCurrentAccountVoucher.getAccountVoucherItems().get(k).getAccountItemByDetailAccountItem().setCode("");
											mCurrentAccountVoucher.getAccountVoucherItems().get(k).getAccountItemByDetailAccountItem().setOldCode("");
										}
									}
								}
							}
						}
					}
					mJournalAdapter.notifyDataSetChanged();
					// Totals are recomputed because removed rows take their amounts with them.
					getTotalMoney();
				}
			}
		}

		// 选择事由
		if (requestCode == MATTER_CODE && resultCode == MATTER_CODE) {
			if (data == null) {
				return;
			}
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			// Both extras must be present; otherwise the matter is left unchanged. The department,
			// project and personnel blocks below follow the same rule.
			if (id == null || name == null) {
				return;
			}
			mCurrentAccountVoucher.getParticularsMatter().setId(id);
			mCurrentAccountVoucher.getParticularsMatter().setName(name);
			mMatterLabel.setText(String.valueOf(name));
		}

		// 选择部门
		if (requestCode == DEPARTMENT_CODE && resultCode == DEPARTMENT_CODE) {
			if (data == null) {
				return;
			}
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			if (id == null || name == null) {
				return;
			}
			mCurrentAccountVoucher.setDepartmentId(id);
			mCurrentAccountVoucher.setDepartmentName(name);
			mDepartmentLabel.setText(String.valueOf(name));
		}

		// 选择项目
		if (requestCode == PROJECT_CODE && resultCode == PROJECT_CODE) {
			if (data == null) {
				return;
			}
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			if (id == null || name == null) {
				return;
			}
			mCurrentAccountVoucher.setProjectId(id);
			mCurrentAccountVoucher.setProjectName(name);
			mProjectLabel.setText(String.valueOf(name));
		}

		// 选择人员
		if (requestCode == PERSONNEL_CODE && resultCode == PERSONNEL_CODE) {
			if (data == null) {
				return;
			}
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			if (id == null || name == null) {
				return;
			}
			mCurrentAccountVoucher.setEmployeeId(id);
			mCurrentAccountVoucher.setEmployeeName(name);
			mPersonnelLabel.setText(String.valueOf(name));
		}

		if (PHOTO_PICKED_WITH_DATA == requestCode
				&& PHOTO_PICKED_WITH_DATA == resultCode) {
			// 完成图片的选择后，将未重复的图片加入列表
			List<UnderlyingDocumentPhotoBean> list = mCustomApplication.getSelectedImages();
			// The selected images come from the application's shared list. Each is keyed by its
			// local path in filterSet, so an image already in the grid is skipped.
			for (UnderlyingDocumentPhotoBean item : list) {
				String imgPath = item.getLocalPath();

				// 图片过滤
				if (!filterSet.contains(imgPath)) {
					filterSet.add(imgPath);
					datas.add(datas.size() - 1, item);
				} else {
					continue;
				}
			}
			// setData then recounts the photos and drops the plus tile once eight are reached.
			mPhotoAdapter.setData(datas);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 自己所实现的BaseAdapter,用于生成图片主题来显示已选择的缩略图
	 */
	private class PhotoAdapter extends BaseAdapter {

		/**
		 * Every setData call here passes datas itself, so this is the same list object the
		 * activity edits, and the grid shows those edits.
		 */
		private List<UnderlyingDocumentPhotoBean> list;

		public PhotoAdapter(List<UnderlyingDocumentPhotoBean> list) {
			this.list = list;
		}

		/**
		 * The count excludes the plus tile. With more than eight items, the last one (the tile) is
		 * removed and every remaining item counts: nine items give eight photos. Otherwise the
		 * tile is present and one is subtracted: four items give three photos. The branch reads
		 * datas, not the argument.
		 */
		public void setData(List<UnderlyingDocumentPhotoBean> list) {
			this.list = list;
			if (datas.size() > 8) {
				datas.remove(datas.size() - 1);
				mPhotoCount = datas.size();
			} else{
				mPhotoCount = datas.size()-1;
			}
			mTvPhotoCount.setText(mPhotoCount + "");
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new ImageView is built on each call; convertView is ignored. The source is chosen in
		 * order: the server URL when both URL and path are set, then a local file decoded at tile
		 * size, then the plus drawable when all three are empty. Any other combination leaves the
		 * view blank.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(AccountVoucherActivity.this);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					(int) getResources().getDimension(
							R.dimen.accountvoucher_photo_width),
					(int) getResources().getDimension(
							R.dimen.accountvoucher_photo_height)));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			if (!TextUtils.isEmpty(list.get(position).getPhotoUrl())
					&& !TextUtils.isEmpty(list.get(position).getPhotoPath())) {
				ImageLoader.getInstance().displayImage(list.get(position).getPhotoUrl(),imageView);
			} else if (!TextUtils.isEmpty(list.get(position).getLocalPath())) {
				Bitmap bmp = ImageUtil.loadSimpleBitmap(list.get(position).getLocalPath(),
						(int) getResources().getDimension(R.dimen.accountvoucher_photo_width),
						(int) getResources().getDimension(R.dimen.accountvoucher_photo_height));
				imageView.setImageBitmap(bmp);
			} else if (TextUtils.isEmpty(list.get(position).getLocalPath())
					&& TextUtils.isEmpty(list.get(position).getPhotoPath())
					&& TextUtils.isEmpty(list.get(position).getPhotoUrl())) {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.plus_sign_big_normal);
				imageView.setImageBitmap(bmp);
			}
			return imageView;
		}

	}

	/**
	 * 函数流程指引
	 */
	@SuppressWarnings("deprecation")
	public void showGuideView() {
		// Shows the full-screen guide only while the is_first_add_avi flag is false, and dismisses
		// it on a tap. The flag is written as true on every call, so the guide appears once.
		SharedPreferences sp = getSharedPreferences("isFirst", MODE_PRIVATE);
		if (sp.getBoolean("is_first_add_avi", false)) {
		} else {
			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = layoutInflater.inflate(R.layout.guide_layout, null, false);
			RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.rl_guide_parent);
			rl.setBackgroundResource(R.drawable.calculator_2);
			final PopupWindow pw = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			pw.setFocusable(true);
			pw.setTouchable(true);
			pw.setOutsideTouchable(true);
			pw.showAtLocation((View) findViewById(R.id.rl_av_parent), Gravity.CENTER, 0,
					0);

			rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});

		}
		sp.edit().putBoolean("is_first_add_avi", true).commit();
	}

	/**
	 * 隐藏软键盘
	 */
	public void dismissSoftInput(View v) {
		// Uses the given view's window token, so any view attached to this window works.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 创建凭证分录数据源
	 * @param position
	 * @param direction
	 */
	public void createAccountVoucherItem(int position, int direction) {
		// Builds a blank entry with empty subject beans, the given direction, amount 0 and no
		// detail requirement, matching the defaults of the menu's add action.
		AccountVoucherItemBean newAVItem = new AccountVoucherItemBean();
		newAVItem.setId("");

		AccountItemBean mainAccountItem = new AccountItemBean();
		AccountItemBean detailAccountItem = new AccountItemBean();
		newAVItem.setAccountItemByMainAccountItem(mainAccountItem);
		newAVItem.setAccountItemByDetailAccountItem(detailAccountItem);

		newAVItem.setDirection(direction);
		newAVItem.setCollectionItem("");
		newAVItem.setAugmentOrReduce("0");
		newAVItem.setMoney("0");
		newAVItem.setHasDetail(false);
	}

	/**
	 * 选择现金归集方向（增加/减少）
	 * @param v 要显示的视图（popupWindow）位置附加布局
	 */
	public void showCollectionDirectionPop(View v, final int position) {
		// The direction menu opens only after a collection has been chosen for the row. Increase
		// stores 0 and counteract stores 1 in augmentOrReduce, and the list is refreshed either
		// way.
		if(TextUtils.isEmpty(mCurrentAccountVoucher.getAccountVoucherItems().get(position).getCollectionItem())) {
			Toast.makeText(getApplicationContext(), "请先选择现金归集", Toast.LENGTH_SHORT).show();
		} else {
			dismissSoftInput(v);
			mCollectionDirectionMenuWindow = new OperateCollectionDirectionPopupWindow(
					AccountVoucherActivity.this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							mCollectionDirectionMenuWindow.dismiss();

							switch (v.getId()) {
								case R.id.av_bottom_collection_direction_menu_increase: // 增加
									mCurrentAccountVoucher.getAccountVoucherItems().get(position).setAugmentOrReduce("0");
									break;
								case R.id.av_bottom_collection_direction_menu_counteract: // 冲减
									mCurrentAccountVoucher.getAccountVoucherItems().get(position).setAugmentOrReduce("1");
									break;
							}

							mJournalAdapter.notifyDataSetChanged();
						}
					});
			mLayer.setVisibility(View.VISIBLE);
			mCollectionDirectionMenuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			mCollectionDirectionMenuWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					mLayer.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * 加载自定义键盘界面，并执行弹出悬浮框
	 */
	private void disposeMoneyInput(final int position, View v, FormulaBean formula) {
		// Hides the keyboard and posts the scroll, so it runs after the caller has stored mY. A
		// row with a formula goes to EquationActivity, whose result comes back under
		// EQUATION_CODE; otherwise the calculator popup opens on the row's current amount.
		dismissSoftInput(v);
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollTo(0, mY);
			}
		});
		if (formula != null) {
			startActivityForResult(new Intent(getApplicationContext(), EquationActivity.class).putExtra("formula", formula), EQUATION_CODE);
			return;
		}
		mCalculatorPopupWindow = new CalculatorPopupWindow(AccountVoucherActivity.this, mCurrentAccountVoucher.getAccountVoucherItems().get(position).getMoney(), new CalculatorResultCallBack() {
			@Override
			public void onConfirm(String m) {
				// Writes to touchMoneyP, which the caller set to this same position. Totals are
				// computed, a single remaining zero row may be filled, and totals are computed
				// again, as with the equation result.
				mCurrentAccountVoucher.getAccountVoucherItems().get(touchMoneyP).setMoney(m);
				mJournalAdapter.notifyDataSetChanged();
				getTotalMoney();

				if(!"0".equals(m)) {
					autoFillMoney();
				}
				getTotalMoney();

				mCalculatorPopupWindow.dismiss();
			}
		}, new HelpCallBack() {
			@Override
			public void onHelp() {
				// Help requires a detail subject. Its oldCode is passed, together with the user
				// token, to the help page.
				AccountVoucherItemBean touchAvItem = mCurrentAccountVoucher.getAccountVoucherItems().get(touchMoneyP);
				touchAvItem.getAccountItemByMainAccountItem();
				AccountItemBean detailSub = touchAvItem.getAccountItemByDetailAccountItem();
				if(!TextUtils.isEmpty(detailSub.getId())) {
					Intent intent = new Intent(getApplicationContext(), CommonWebViewActivity.class);
					intent.putExtra("title", "计算帮助");
					intent.putExtra("token", (new Sharedpreferences()).getUserToken(getApplicationContext()));
					intent.putExtra("code", detailSub.getOldCode());
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "暂无计算帮助", Toast.LENGTH_SHORT).show();
				}
			}
		});

		mCalculatorPopupWindow.setFocusable(true);
		mCalculatorPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 计算借贷方合计
	 */
	/**
	 * Puts the trailing add tile back after a failed save, when it was removed for the upload
	 * (1 to 7 photos).
	 */
	private void restoreAddTile() {
		// The condition matches the one used for the removal before upload, because mPhotoCount is
		// not changed in between. Resetting the adapter makes the grid redraw with the tile.
		if (mPhotoCount < 8 && mPhotoCount > 0) {
			datas.add(new UnderlyingDocumentPhotoBean(R.drawable.plus_sign_big_normal));
			mPhotoVessel.setAdapter(mPhotoAdapter);
		}
	}

	/**
	 * Adds a copy (URL and path) of a photo already on the server, that is one with both, to the
	 * voucher's photos.
	 */
	private void addServerPhoto(UnderlyingDocumentPhotoBean item) {
		// Only the URL and path are copied, so the grid item's local path and its other fields are
		// not sent with the voucher.
		if (!TextUtils.isEmpty(item.getPhotoUrl()) && !TextUtils.isEmpty(item.getPhotoPath())) {
			UnderlyingDocumentPhotoBean copy = new UnderlyingDocumentPhotoBean();
			copy.setPhotoUrl(item.getPhotoUrl());
			copy.setPhotoPath(item.getPhotoPath());
			mCurrentAccountVoucher.getUnderlyingDocumentPhotos().add(copy);
		}
	}

	/**
	 * Sums direction 1 as debit and direction 2 as credit; rows with any other direction are
	 * ignored. Each amount is parsed before the emptiness check, so every money string must be a
	 * valid number.
	 */
	private void getTotalMoney() {
		BigDecimal j_sum = new BigDecimal(0);
		BigDecimal d_sum = new BigDecimal(0);
		for(AccountVoucherItemBean item : mCurrentAccountVoucher.getAccountVoucherItems()) {
			BigDecimal m = new BigDecimal(item.getMoney());
			if(item.getDirection() == 1 && !TextUtils.isEmpty(item.getMoney())) {
				j_sum = j_sum.add(m);
			} else if(item.getDirection() == 2 && !TextUtils.isEmpty(item.getMoney())) {
				d_sum = d_sum.add(m);
			}
		}
		// Each sum goes through a double and is then rounded half-up to two places. For example, a
		// debit of 0.1 plus 0.2 is 0.3; its double converts to 0.2999… and rounding gives 0.30.
		mJMoneyCount = new BigDecimal(j_sum.doubleValue()).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString();
		mDMoneyCount = new BigDecimal(d_sum.doubleValue()).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString();
		mJCountLabel.setText(FontUtils.setMoneyFormat(mJMoneyCount));
		mDCountLabel.setText(FontUtils.setMoneyFormat(mDMoneyCount));
	}

	/**
	 * 自动填充剩下的借/贷方项目
	 */
	private void autoFillMoney() {
		// Fills the one row left at exactly 0 with the amount that balances the two sides; with no
		// such row, or with several, nothing changes. Example: debit 100.00 and credit rows of 60
		// and 0 give a credit fill of 100.00 minus 60.00, stored as 40.00. The fill is negative
		// when the row's own side is already the larger one.
		int zeroSum = 0;
		int zeroIndex = 0;
		for(int i = 0; i < mCurrentAccountVoucher.getAccountVoucherItems().size(); i++) {
			// Only the exact string 0 counts; a filled 0.00 written back by this method does not.
			if("0".equals(mCurrentAccountVoucher.getAccountVoucherItems().get(i).getMoney())) {
				zeroSum++;
				zeroIndex = i;
			}
		}
		Log.e(TAG, "zeroSum -> " + zeroSum);
		if(zeroSum == 1) {
			int direction = mCurrentAccountVoucher.getAccountVoucherItems().get(zeroIndex).getDirection();
			Log.e(TAG, "direction -> " + direction);
			String afMoney = "";
			if(1 == direction) {
				// The difference is passed through doubleValue and back to text, then rounded to
				// two places.
				afMoney = String.valueOf(new BigDecimal(mDMoneyCount).subtract(new BigDecimal(mJMoneyCount)).doubleValue());
			} else if(2 == direction) {
				afMoney = String.valueOf(new BigDecimal(mJMoneyCount).subtract(new BigDecimal(mDMoneyCount)).doubleValue());
			}
			Log.e(TAG, "afMoney ->" + afMoney);
			mCurrentAccountVoucher.getAccountVoucherItems().get(zeroIndex).setMoney(new BigDecimal(afMoney).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString());
			mJournalAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Formats milliseconds as yyyy-MM-dd in the default time zone. It declares Exception, so
	 * callers wrap it.
	 */
	public static String TimeToDate(long time) throws Exception{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(time);
		return formatter.format(date);
	}
}
