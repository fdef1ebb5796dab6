/*
 * Builds and sends an expense-reimbursement or loan form, either filled from a BillBean passed in
 * the starting intent or started empty with a code fetched from the server. The photo grid shows
 * `datas`, whose last entry is always an add tile. Camera, gallery and preview results are merged
 * in `onActivityResult`, and the category, department, project and reason choices also come back
 * there from child screens. On save or submit, `getResult` sorts photos into new local files and
 * already stored URLs. It then checks the fields with `requiredFieldsFilled`, builds the request
 * in `getFormJson`, and either saves at once or uploads first and saves when handler message 5
 * arrives. `Money`, `list`, `status` and `type` are shared state these steps read in that order.
 */
package com.welnovo.cw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.CwApplication;
import com.welnovo.cw.adapter.PhotoAdapter;
import com.welnovo.cw.bean.AllListItem;
import com.welnovo.cw.bean.BillBean;
import com.welnovo.cw.bean.BillPhotoBean;
import com.welnovo.cw.bean.BillProcessBean;
import com.welnovo.cw.bean.UnderlyingDocumentPhotoBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.request.ExpenseReimbursementRequest;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.ExpensePhotoResponse;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.ExpenseReimbursmentResponseData;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.BanRollGridView;
import com.welnovo.cw.view.ExecutiveReimbursementView;
import com.welnovo.cw.view.OperatePhotoPopupWindow;
import com.welnovo.cw.view.RewriteEditText;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;

/**
 * One screen serves both form kinds: `type` 1 gets the loan title and a hidden photo section, and
 * `type` 0 gets the reimbursement title with photos required.
 */
public class ExpenseReimbursementActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request object rebuilt by `getFormJson` on every save or submit and passed to
	 * `saveApplicationForm`, directly or from handler message 5.
	 */
	private ExpenseReimbursementRequest billBean;
	private RewriteEditText expenseMoney;
	private EditText expenseRemark;
	private Intent intent;
	private TextView expensePhotoCount, expenseDate, expenseType, expenseDepartment, expenseProject, expenseReason,
			expenseCode;
	private BanRollGridView expensePhoto;
	private Button save, submit, go_back;
	private PhotoAdapter mPhotoAdapter;
	/**
	 * Size of `datas` including the add tile, so the gallery is told `mPhotoCount - 1` photos are
	 * already chosen.
	 */
	private int mPhotoCount;
	public final static int CAMERA_WITH_DATA = 1001;
	public final static int PHOTO_PICKED_WITH_DATA = 1002;
	/**
	 * 1 for reimbursement and 2 for loan; passed to `getPhotoList` when the approver list is
	 * requested.
	 */
	private int photoType = 1;
	private File mCurrentPhotoFile;
	private OperatePhotoPopupWindow mPhotoMenuWindow;
	private Context mContext;
	/**
	 * `Money` is written by `requiredFieldsFilled` and read by `getFormJson`, so the check must
	 * run before the request is built.
	 */
	private String classfiyId, projectId, departmentId, reasonId, reasonName, applicationFormInfo, Money, code;
	/**
	 * `status` is 0 for save and 1 for submit; `type` comes from the bill or the intent and picks
	 * the form kind.
	 */
	private int status, type, applicationForm = 0;
	private LinearLayout view_photo, expense_layout;
	/**
	 * Approver list delivered by handler message 4 and handed to the approval view.
	 */
	private ArrayList<ExpensePhotoResponse.PhotoDatas> photoDatas = new ArrayList<ExpensePhotoResponse.PhotoDatas>();
	/**
	 * Approvers copied from the bill being edited; an empty list blocks saving in
	 * `requiredFieldsFilled` and sets the loop length in `getFormJson`.
	 */
	private ArrayList<ExpensePhotoResponse.PhotoDatas> list = new ArrayList<ExpensePhotoResponse.PhotoDatas>();
	private ExecutiveReimbursementView executiveView;
	private ExpenseReimbursmentResponseData data = new ExpenseReimbursmentResponseData();
	private TextView title;
	private Sharedpreferences preferences;
	private String token;
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/6d_photos");
	public static final int PIC_PREVIEW_CODE = 1004;
	public static final int MATTER_CODE = 1005;
	/**
	 * Local paths already added to the grid, so picking or shooting the same file again does not
	 * add a duplicate entry.
	 */
	private HashSet<String> filterSet = new HashSet<String>();
	private CwApplication mCustomApplication;
	/**
	 * Backing list of the photo grid; new photos are always inserted at `size() - 1` so the add
	 * tile stays last.
	 */
	private List<UnderlyingDocumentPhotoBean> datas;
	private RelativeLayout linearlayout;
	private BillBean mBillBean;
	private List<BillPhotoBean> storedPhotos;
	public static ExpenseReimbursementActivity getInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static handle to the live instance, replaced each time the screen is created.
		getInstance = this;
		setContentView(R.layout.activity_add_loan_submit_account);
		mContext = this;
		preferences = new Sharedpreferences();
		// The token is read before `initData`, which uses it for the code and approver requests.
		token = preferences.getUserToken(mContext);
		mCustomApplication = (CwApplication) getApplication();
		mBillBean = (BillBean) getIntent().getSerializableExtra("billBean");
		// `initView` must run first, because `initData` writes into the views it looks up and sets
		// the grid adapter.
		initView();
		initData();
	}

	@Override
	public void onResume() {
		// The token is re-read on every resume, so requests made later use the current one.
		token = preferences.getUserToken(mContext);
		List<UnderlyingDocumentPhotoBean> photoDatasSelected = new ArrayList<UnderlyingDocumentPhotoBean>();
		// The fresh list is discarded: the variable now refers to the adapter's own list, so the
		// removals below change what the grid shows.
		photoDatasSelected = mPhotoAdapter.list;
		// Past the eighth position, entries with neither a local path nor a URL (the add tile) are
		// dropped. This trims the add tile once eight photos are shown, keeping at least one entry.
		for (int i = 0; i < photoDatasSelected.size(); i++) {
			if (i > 7) {
				if (mPhotoAdapter.list.get(i).getLocalPath() == null && mPhotoAdapter.list.get(i).getPhotoUrl() == null && mPhotoAdapter.list.size() > 1) {
					photoDatasSelected.remove(i);
					i--;
				}
			}
		}

		// The count leaves out the add tile: three photos plus the tile give four entries and show
		// 3. At eight or more entries, the tile is subtracted only if it is still last, so eight
		// photos with no tile show 8.
		if (photoDatasSelected.size() < 8) {
			expensePhotoCount.setText(photoDatasSelected.size() - 1 + "");
		} else {
			if (photoDatasSelected.get(photoDatasSelected.size() - 1).getLocalPath() == null
					&& photoDatasSelected.get(photoDatasSelected.size() - 1).getPhotoUrl() == null) {
				expensePhotoCount.setText(photoDatasSelected.size() - 1 + "");
			} else {
				expensePhotoCount.setText(photoDatasSelected.size() + "");
			}
		}
		super.onResume();
	}

	private void initData() {
		datas = new ArrayList<UnderlyingDocumentPhotoBean>();
		// A passed-in bill means editing: its fields, photos and approvers are copied into the
		// screen; otherwise a new form is started.
		if (mBillBean != null) {
			if (mBillBean.getCode() != null) {
				expenseCode.setText(mBillBean.getCode());
			}
			List<BillPhotoBean> applicationFormPhotos = mBillBean.getApplicationFormPhotos();
			// Stored photos carry only a URL and no local path, which is how `getResult` later
			// tells them apart from new files.
			for (int i = 0; applicationFormPhotos != null && i < applicationFormPhotos.size(); i++) {
				UnderlyingDocumentPhotoBean udpb = new UnderlyingDocumentPhotoBean();
				udpb.setId(Integer.valueOf(applicationFormPhotos.get(i).getId()));
				udpb.setLocalPath(null);
				udpb.setPhotoPath(null);
				udpb.setPhotoUrl(applicationFormPhotos.get(i).getUrl());
				udpb.setResourceId(0);
				datas.add(udpb);
			}
			type = mBillBean.getType();
			if (mBillBean.getType() == 1) {
				photoType = 2;
				title.setText(getString(R.string.add_loan));
				view_photo.setVisibility(View.GONE);
			} else if (mBillBean.getType() == 0) {
				photoType = 1;
				title.setText(getString(R.string.add_reimbursement));
				view_photo.setVisibility(View.VISIBLE);
			}
			if (mBillBean.getAccountingBusiness() != null) {
				classfiyId = mBillBean.getAccountingBusiness().getId();
				expenseType.setText(mBillBean.getAccountingBusiness().getName());
			}
			// The amount field holds cents. For a bill amount of "12.5", `setScale` gives 12.50
			// and multiplying by 100 gives 1250.00; the text replacements turn that into "1250",
			// and any minus sign is dropped.
			BigDecimal a = new BigDecimal(mBillBean.getMoney());
			BigDecimal b = new BigDecimal("100");
			BigDecimal d = a.setScale(2, BigDecimal.ROUND_HALF_UP);
			BigDecimal c = d.multiply(b);
			String centsText = c.toPlainString().replace(".00", "").replace(".0", "").replace("-", "").trim();
			// The text is set only after layout, because `setTextContent` needs the view's
			// measured width and height.
			setContent(expenseMoney, centsText);
			departmentId = mBillBean.getDepartmentId();
			expenseDepartment.setText(mBillBean.getDepartmentName());
			projectId = mBillBean.getProjectId();
			expenseProject.setText(mBillBean.getProjectName());
			reasonId = mBillBean.getReasonId();
			expenseReason.setText(mBillBean.getParticularsMatter() == null ? "" : mBillBean.getParticularsMatter()
					.getName());
			expenseRemark.setText(mBillBean.getRemark());
			// Each approval step of the bill becomes a PhotoDatas entry in `list`, keeping its
			// order, avatar URL, name and user id.
			if (mBillBean.getApprovalProcesses() != null && mBillBean.getApprovalProcesses().size() != 0) {
				ExpensePhotoResponse expensePhoto = new ExpensePhotoResponse();
				for (int i = 0; i < mBillBean.getApprovalProcesses().size(); i++) {
					ExpensePhotoResponse.PhotoDatas datas = expensePhoto.new PhotoDatas();
					datas.setApprovalProcessOrder(((BillProcessBean) mBillBean.getApprovalProcesses().get(i))
							.getApprovalProcessOrder() + "");
					datas.setIconUrl(((BillProcessBean) mBillBean.getApprovalProcesses().get(i)).getUserFaceImgUrl());
					datas.setName(((BillProcessBean) mBillBean.getApprovalProcesses().get(i)).getUserName());
					datas.setUserId(((BillProcessBean) mBillBean.getApprovalProcesses().get(i)).getUserId());
					list.add(datas);
				}
			}
		} else {
			// With no bill, the type comes from the intent; the default of -1 matches neither
			// branch, so title and photo section stay as `initView` left them.
			type = getIntent().getIntExtra("type", -1);
			// The code arrives asynchronously and is written into `expenseCode` only when the
			// server reports success.
			getApproveCode(mContext, token, type, mHandler);
			if (type == 1) {
				expenseRemark.setHint(getString(R.string.loan_description));
				photoType = 2;
				title.setText(getString(R.string.add_loan));
				view_photo.setVisibility(View.GONE);
				expenseRemark.setHint(getString(R.string.loan_description));
			} else if (type == 0) {
				expenseRemark.setHint(getString(R.string.expense_description));
				photoType = 1;
				title.setText(getString(R.string.add_reimbursement));
				view_photo.setVisibility(View.VISIBLE);
				expenseRemark.setHint(getString(R.string.loan_description));
			}
		}
		// The add tile is appended after any stored photos, so it starts as the last entry.
		datas.add(new UnderlyingDocumentPhotoBean(R.drawable.plus_sign_big_normal));
		mPhotoAdapter = new PhotoAdapter(mContext, datas);
		expensePhoto.setAdapter(mPhotoAdapter);
		expensePhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismissSoftInput(parent);
				// An entry with neither a local path nor a URL is the add tile and opens the
				// camera/gallery menu; any other entry opens the preview at its position.
				if (mPhotoAdapter.list.get(position).getLocalPath() == null
						&& mPhotoAdapter.list.get(position).getPhotoUrl() == null) {
					mPhotoMenuWindow = new OperatePhotoPopupWindow((Activity) mContext, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mPhotoMenuWindow.dismiss();
							switch (v.getId()) {
							// 拍照
							case R.id.av_bottom_photo_menu_camera:
								getPicFromCamera();
								break;

							// 从图册选取
							case R.id.av_bottom_photo_menu_gallery:
								getPicFromGallery();
								break;
							default:
								break;
							}
						}
					});
					// The backdrop layout is shown while the menu is open and hidden again by the
					// dismiss listener below.
					linearlayout.setVisibility(View.VISIBLE);
					mPhotoMenuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					mPhotoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							linearlayout.setVisibility(View.GONE);
						}
					});
				} else {
					Intent intent = new Intent(mContext, PicPreviewActivity.class);
					intent.putExtra("picp", position);
					// The preview gets the whole adapter list and returns the edited list under
					// "datas" with result code `PIC_PREVIEW_CODE`.
					intent.putExtra("pics", (Serializable) mPhotoAdapter.list);
					startActivityForResult(intent, PIC_PREVIEW_CODE);
				}
			}
		});
		// Counted after the add tile was appended, so the value includes it.
		mPhotoCount = datas.size();
		// The approver list comes back through `mHandler` as message 4.
		data.getPhotoList(mContext, token, photoType, mHandler);
	}

	private void setContent(final RewriteEditText view, final String content) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so the text is applied once, on the first layout
				// pass.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				view.getMeasuredWidth();
				// An empty string leaves the field untouched.
				if (!"".equals(content)) {
					view.setTextContent(content, view.getMeasuredWidth(), view.getMeasuredHeight());
				}
			}
		});
	}

	private void initView() {
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.select_reason));
		linearlayout = (RelativeLayout) findViewById(R.id.linearlayout);
		expensePhoto = (BanRollGridView) findViewById(R.id.expense_photo);
		expensePhotoCount = (TextView) findViewById(R.id.expense_photo_count);
		expenseCode = (TextView) findViewById(R.id.expense_code);
		expenseDate = (TextView) findViewById(R.id.expense_date);
		expenseType = (TextView) findViewById(R.id.expense_type);
		expenseMoney = (RewriteEditText) findViewById(R.id.expense_money);
		expenseDepartment = (TextView) findViewById(R.id.expense_department);
		expenseProject = (TextView) findViewById(R.id.expense_project);
		expenseReason = (TextView) findViewById(R.id.expense_reason);
		expenseRemark = (EditText) findViewById(R.id.expense_remark);
		expense_layout = (LinearLayout) findViewById(R.id.expense_layout);
		view_photo = (LinearLayout) findViewById(R.id.view_photo);
		save = (Button) findViewById(R.id.save);
		submit = (Button) findViewById(R.id.submit);
		expenseDate.setText(DateUtil.getCurrentDate());
		expenseType.setOnClickListener(this);
		expenseDepartment.setOnClickListener(this);
		expenseProject.setOnClickListener(this);
		expenseReason.setOnClickListener(this);
		save.setOnClickListener(this);
		submit.setOnClickListener(this);
		Typeface mFace = Typeface.createFromAsset(this.getAssets(), "fonts/arial_narrow.ttf");
		expenseMoney.setTypeface(mFace);
		expenseMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit is re-rendered at the current measured size, so the display tracks
				// the typed cents.
				expenseMoney.setTextContent(s.toString(), expenseMoney.getMeasuredWidth(),
						expenseMoney.getMeasuredHeight());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ExpensePhotoResponse expensePhoto = new ExpensePhotoResponse();
		for (int i = 0; i < 4; i++) {
			ExpensePhotoResponse.PhotoDatas datas = expensePhoto.new PhotoDatas();
			datas.setIconUrl("");
			datas.setMobile("");
			datas.setName("");
			datas.setUserId("");
		}
	}

	public void dismissSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Called before opening the photo menu so the keyboard does not cover it.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/********************** 拍照 ********************************/
	public void getPicFromCamera() {
		// 判断内存卡是否可用，可用的话就进行储存
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// `mkdir` creates only the last directory level and does nothing if it already exists.
			PHOTO_DIR.mkdir();// 创建照片的储存目录
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
			// Files are named from the current time to the second, with a .jpg suffix.
			String photoName = dateFormat.format(date) + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, photoName);// 给新照的照片文件命名
			final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			Uri.fromFile(mCurrentPhotoFile);
			// The camera writes the full image to `mCurrentPhotoFile`; the result handler later
			// takes the path from this field, not from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Toast.makeText(mContext, R.string.accountvoucher_farhas_sdcard, Toast.LENGTH_SHORT).show();
		}
	}

	/**************************
	 * 
	 * 从相册取图片
	 * 
	 ***************************/
	private void getPicFromGallery() {
		Intent intent = new Intent(mContext, ImagesScanActivity.class);
		int photoCount = mPhotoCount;
		// The tile is subtracted, so the picker receives the number of entries already in the grid
		// as text.
		intent.putExtra("photoCount", String.valueOf(photoCount - 1));
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is `Activity.RESULT_OK`; a cancelled camera shot returns here and adds nothing.
		if (requestCode == CAMERA_WITH_DATA && resultCode != -1)
			return;

		switch (requestCode) {
		case CAMERA_WITH_DATA:
			if (resultCode == -1) {
				String strPath = mCurrentPhotoFile.getAbsolutePath();
				if (!filterSet.contains(strPath)) {
					filterSet.add(strPath);
					// Inserting at `size() - 1` puts the new photo just before the add tile.
					datas.add(datas.size() - 1, new UnderlyingDocumentPhotoBean(strPath));
					mPhotoAdapter.setData(datas);
					mPhotoCount = datas.size();
				}
			}
			break;
		// Results under 101 and 500 both set the category id and label; `onClick` itself starts
		// only the 500 request.
		case 101:
			if (data != null) {
				classfiyId = data.getStringExtra("id");
				expenseType.setText(data.getStringExtra("name"));
			}
			break;
		case AccountVoucherActivity.PROJECT_CODE:
			if (data != null) {
				projectId = data.getStringExtra("id");
				expenseProject.setText(data.getStringExtra("name"));
			}
			break;
		case AccountVoucherActivity.DEPARTMENT_CODE:
			if (data != null) {
				departmentId = data.getStringExtra("id");
				expenseDepartment.setText(data.getStringExtra("name"));
			}
			break;
		case 500:
			if (data != null) {
				// The category screen returns a whole `AllListItem` rather than separate id and
				// name extras.
				AllListItem allListItem = (AllListItem) data.getSerializableExtra("allListItem");
				classfiyId = allListItem.getId();
				expenseType.setText(allListItem.getName());
			}
			break;
		}
		// The reason is taken only when the result code also equals `MATTER_CODE`, so a plain back
		// press changes nothing.
		if (requestCode == MATTER_CODE && resultCode == MATTER_CODE) {
			if (data != null) {
				reasonId = data.getStringExtra("id");
				reasonName = data.getStringExtra("name");
				expenseReason.setText(reasonName);
			}
		}
		// The preview result replaces the whole grid. If two photos come back, `datas` becomes
		// photo1, photo2, add tile, and the duplicate filter is cleared.
		if (requestCode == PIC_PREVIEW_CODE && resultCode == PIC_PREVIEW_CODE) {
			List<UnderlyingDocumentPhotoBean> tmp = (List<UnderlyingDocumentPhotoBean>) data
					.getSerializableExtra("datas");
			filterSet.clear();
			datas.clear();
			datas.add(new UnderlyingDocumentPhotoBean(R.drawable.plus_sign_big_normal));
			int size = tmp.size();
			if (size != 0 && size > 0) {
				for (UnderlyingDocumentPhotoBean temp : tmp) {
					datas.add(datas.size() - 1, temp);
				}
			}
			mPhotoAdapter.setData(datas);
			mPhotoCount = datas.size();
		}
		if (PHOTO_PICKED_WITH_DATA == requestCode) {
			if (PHOTO_PICKED_WITH_DATA == resultCode) {
				// Gallery picks are read from the application object, not from the result intent.
				List<UnderlyingDocumentPhotoBean> list = mCustomApplication.getSelectedImages();
				for (UnderlyingDocumentPhotoBean bean : list) {
					String strPath = bean.getLocalPath();
					if (!filterSet.contains(strPath)) {
						filterSet.add(strPath);
						datas.add(datas.size() - 1, bean);
					}
				}
				mPhotoAdapter.setData(datas);
				// Here the count is taken from the adapter's list rather than from `datas`.
				mPhotoCount = mPhotoAdapter.list.size();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expense_type:
			Intent intents = new Intent(mContext, AccountSelectSummaryActivity.class);
			startActivityForResult(intents, 500);
			break;
		case R.id.expense_department:
			intent = new Intent(mContext, DepartmentItemActivity.class);
			intent.putExtra("isSelect", true);
			intent.putExtra("code", 103);
			startActivityForResult(intent, AccountVoucherActivity.DEPARTMENT_CODE);
			break;
		case R.id.expense_project:
			intent = new Intent(mContext, ProjectItemActivity.class);
			intent.putExtra("isSelect", true);
			intent.putExtra("code", 102);
			startActivityForResult(intent, AccountVoucherActivity.PROJECT_CODE);
			break;
		case R.id.expense_reason:
			Intent intent2 = new Intent(mContext, SelectReasonActivity.class);
			startActivityForResult(intent2, MATTER_CODE);
			break;
		case R.id.save:
			// Save and submit share one path and differ only in the status placed in the request.
			status = 0;
			getResult();
			break;
		case R.id.submit:
			status = 1;
			getResult();
			break;
		case R.id.go_back:
			finish();
			break;
		}
	}

	/**
	 * Splits the grid into new local files and stored URLs, validates the form, and chooses
	 * between saving directly and uploading first.
	 */
	private void getResult() {
		List<File> list = new ArrayList<File>();
		storedPhotos = new ArrayList<BillPhotoBean>();
		for (int i = 0; i < datas.size(); i++) {
			// A local path wins over a URL; the add tile has neither and is skipped.
			if (datas.get(i).getLocalPath() != null) {
				File file = new File(datas.get(i).getLocalPath());
				list.add(file);
			} else if (!TextUtils.isEmpty(datas.get(i).getPhotoUrl())) {
				BillPhotoBean photo = new BillPhotoBean();
				photo.setUrl(datas.get(i).getPhotoUrl());
				storedPhotos.add(photo);
			}
		}
		// A loan needs no photos and is saved with a null photo list.
		if (type == 1) {
			if (requiredFieldsFilled()) {
				getFormJson();
				data.saveApplicationForm("Application_form_detail", mContext, token, applicationFormInfo, billBean,
						null, type);
			}
		} else {
			// `datas.size() - 1` is the photo count without the tile; zero photos stops a
			// reimbursement with a toast.
			if (datas.size() - 1 > 0) {
				if (requiredFieldsFilled()) {
					getFormJson();
					// New local photos are uploaded first. The handler's message 5 then saves the
					// form once the uploads finish. With no new files, the stored photos still on the
					// form are sent.
					if (list.size() > 0) {
						data.getPhotoUrl(mContext, token, datas, mHandler);
					} else {
						data.saveApplicationForm("Application_form_detail", mContext, token, applicationFormInfo,
								billBean, storedPhotos, type);
					}
				}
			} else {
				// Duration 0 is `Toast.LENGTH_SHORT`.
				Toast.makeText(mContext, "照片凭证不能为空", 0).show();
			}
		}
	}

	/**
	 * Message 4 delivers the approver list and builds the approval view. Message 5 follows a
	 * finished photo upload and saves the form with the form's stored photos besides the uploads.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				photoDatas = (ArrayList<ExpensePhotoResponse.PhotoDatas>) msg.obj;
				// A new approval view is added to the layout each time message 4 is handled, built
				// from the bill's approvers and the fetched list.
				executiveView = new ExecutiveReimbursementView(mContext, list, photoDatas);
				expense_layout.addView(executiveView);
				break;
			case 5:
				// `storedPhotos` was filled by the `getResult` call that started the upload, so it
				// holds the URLs kept on the form at that moment.
				data.saveApplicationForm("Application_form_detail", mContext, token, applicationFormInfo, billBean,
						storedPhotos, type);
				break;
			}
			return false;
		}
	});

	/**
	 * Builds the request from the fields and the shared state; `Money` must already have been set
	 * by `requiredFieldsFilled`.
	 */
	private void getFormJson() {
		billBean = new ExpenseReimbursementRequest();
		ExpenseReimbursementRequest.ApplicationFormClassify classifyBean = billBean.new ApplicationFormClassify();
		// The category id and reason id are set as they are, possibly null, while money,
		// department and project fall back to empty strings.
		classifyBean.setId(classfiyId);
		billBean.setAccountingBusiness(classifyBean);
		billBean.setMoney(Money == null ? "" : Money);
		billBean.setDepartmentId(departmentId == null ? "" : departmentId);
		billBean.setProjectId(projectId == null ? "" : projectId);
		ExpenseReimbursementRequest.ParticularsMatter reasonBean = billBean.new ParticularsMatter();
		reasonBean.setId(reasonId);
		billBean.setParticularsMatter(reasonBean);
		billBean.setRemark(expenseRemark.getText().toString() == null ? "" : expenseRemark.getText().toString());
		// This always equals `status`, and the type line below always equals `type`.
		billBean.setStatus(status == 0 ? 0 : status);
		billBean.setType(type == 0 ? 0 : type);
		billBean.setCode(expenseCode.getText().toString() == null ? "" : expenseCode.getText().toString());
		ArrayList<ExpenseReimbursementRequest.ApprovalProcesses> processBean = new ArrayList<ExpenseReimbursementRequest.ApprovalProcesses>();
		// The loop runs over the size of list, and reads each entry from executiveView.list.
		// executiveView exists only after message 4 has arrived; until then list itself is read.
		for (int i = 0; i < list.size(); i++) {
			ExpenseReimbursementRequest.ApprovalProcesses bean = billBean.new ApprovalProcesses();
			if (executiveView != null) {
				bean.setUserId(executiveView.list.get(i).getUserId());
				bean.setUserName(executiveView.list.get(i).getName());
				bean.setApprovalProcessOrder(executiveView.list.get(i).getApprovalProcessOrder());
			} else {
				bean.setUserId(list.get(i).getUserId());
				bean.setUserName(list.get(i).getName());
				bean.setApprovalProcessOrder(list.get(i).getApprovalProcessOrder());
			}
			processBean.add(bean);
		}
		billBean.setApprovalProcesses(processBean);
	}

	/**
	 * Returns true when every required field is filled. On the first
	 * missing field it shows a toast and returns false. As a side effect it sets Money to the
	 * amount to be sent.
	 */
	private boolean requiredFieldsFilled() {
		String typeText = expenseType.getText().toString();
		// The field holds cents, so "1250" is divided by 100 to give "12.5". Division by 100
		// always terminates, so `divide` needs no rounding mode. When the field is empty, the
		// bill's original amount is used as it is.
		Money = expenseMoney.getText().toString();
		if (Money.equals("") || Money == null) {
			if (mBillBean != null) {
				if (mBillBean.getMoney() != null) {
					Money = mBillBean.getMoney();
				}
			}
		} else {
			BigDecimal a = new BigDecimal(Money);
			BigDecimal b = new BigDecimal("100");
			BigDecimal c = a.divide(b);
			Money = c.toString();
		}
		String Department = expenseDepartment.getText().toString();
		String Project = expenseProject.getText().toString();

		expenseReason.getText().toString();
		boolean filled = true;
		// Only the first missing field is reported, checked in the order category, money,
		// department, project, approvers.
		if (typeText == null || "".equals(typeText)) {
			Toast.makeText(mContext, "类别不能为空", 0).show();
			filled = false;
		} else if (Money == null || "".equals(Money)) {
			Toast.makeText(mContext, "金额不能为空", 0).show();
			filled = false;
		} else if (Department == null || "".equals(Department)) {
			Toast.makeText(mContext, "部门不能为空", 0).show();
			filled = false;
		} else if (Project == null || "".equals(Project)) {
			Toast.makeText(mContext, "项目不能为空", 0).show();
			filled = false;
		} else if (list.size() == 0) {
			Toast.makeText(mContext, "请设置审批程序流", 0).show();
			filled = false;
		}
		return filled;
	}

	/**
	 * Shows a progress dialog, asks the server for a new form code of the given type, and writes
	 * it to `code` and `expenseCode` on success. The dialog is dismissed on both success and
	 * failure.
	 */
	public void getApproveCode(final Context context, String token, int billType, final Handler mHandler) {
		((BaseActivity) context).showProgressDialog(context.getString(R.string.loading));
		StaffRequestHelper mHelper = StaffRequestHelper.getInstance();
		mHelper.getApproveCode(token, billType, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] header, String result) {
				// The body is parsed into a `BaseStringResponse`, whose data string is the code;
				// on a server-side failure its message is shown instead.
				BaseStringResponse response = JsonUtils.fromJson(result,
						BaseStringResponse.class);
				if (response.isSuccess()) {
					code = response.getData();
					expenseCode.setText(code);
				} else {
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
				((BaseActivity) context).dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] header, String result, Throwable message) {
				((BaseActivity) context).dismissProgressDialog();
				Toast.makeText(context, message.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
