/*
 * Runs one application form, either an expense reimbursement or a loan, and chooses the mode by
 * comparing the host activity's title text in initView. Values picked in other screens (category,
 * department, project, matter) come back through onActivityResult and are kept as id fields.
 * Attached photos live in datas, whose last element is always the plus-sign tile that opens the
 * camera or gallery menu. Save and submit validate the fields, and getFormJson then builds
 * billBean. A loan form is saved at once, while a reimbursement is handed with its photos and
 * mHandler to data.getPhotoUrl, and handler message 5 runs the same save call.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welnovo.cw.activity.AccountSelectSummaryActivity;
import com.welnovo.cw.activity.AccountVoucherActivity;
import com.welnovo.cw.activity.DepartmentItemActivity;
import com.welnovo.cw.activity.ImagesScanActivity;
import com.welnovo.cw.activity.PicPreviewActivity;
import com.welnovo.cw.activity.ProjectItemActivity;
import com.welnovo.cw.activity.SelectReasonActivity;
import com.welnovo.cw.adapter.PhotoAdapter;
import com.welnovo.cw.bean.AllListItem;
import com.welnovo.cw.bean.BillClassifyBean;
import com.welnovo.cw.bean.UnderlyingDocumentPhotoBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.request.ExpenseReimbursementRequest;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.ExpenseDepartmentResponse;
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
 * 费用报销申请
 *
 */
public class ExpenseReimbursementFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Set to the most recently created instance in onCreateView, so other code can reach the
	 * fragment through this static field.
	 */
	public static ExpenseReimbursementFragment getInstance = null;

	private TextView title;

	
	private TextView expenseCode;
	private TextView expenseDate;
	private TextView expenseType;
	/**请求类别id*/
	private String classfiyId,reasonId,reasonName;
	private LinearLayout expense_layout,view_photo;
	private RewriteEditText expenseMoney;
	private TextView expenseDepartment;
	private TextView expenseProject;
	private TextView expenseReason;
	private EditText expenseRemark;
	/**照片*/
	private TextView expensePhotoCount;
	private BanRollGridView expensePhoto;
	private ExecutiveReimbursementView view2;
	
	/**
	 * Replaced by the approver data that arrives with handler message 4.
	 */
	private ArrayList<ExpensePhotoResponse.PhotoDatas> photoDatas = new ArrayList<ExpensePhotoResponse.PhotoDatas>();
	
	/**
	 * Passed to ExecutiveReimbursementView together with photoDatas. requiredFieldsFilled refuses
	 * to continue while it is empty, and its size bounds the approval loop in getFormJson.
	 */
	private ArrayList<ExpensePhotoResponse.PhotoDatas> list = new ArrayList<ExpensePhotoResponse.PhotoDatas>();
	private ArrayList<BillClassifyBean>classfiyContent;
	private ArrayList<ExpenseDepartmentResponse.DempartmentDatas> dempartmentDatas;//部门
	private ExpenseReimbursmentResponseData data = new ExpenseReimbursmentResponseData();
	private Button save,submit;
	/**
	 * 1 for a reimbursement and 2 for a loan, set in initView and sent with the photo list request
	 * in initData.
	 */
	private int photoType;//图片类别
	private int status;//保存或提交，保存为0，提交为1
	private int type;//费用报销0，借款报销1
	private String token;
	private Sharedpreferences preferences;
	private String projectId;
	private String departmentId;
	private String applicationFormInfo;
	private ExpenseReimbursementRequest billBean;
	
	private OperatePhotoPopupWindow mPhotoMenuWindow;
	/**
	 * Reserved for the form; the code shown here never reads or writes it again after this
	 * initialization.
	 */
	private int applicationForm = 0;
	private File mCurrentPhotoFile;
	private RelativeLayout mLayer;

	private PhotoAdapter mPhotoAdapter;
	private List<UnderlyingDocumentPhotoBean> datas;
	private int mPhotoCount;
	private CwApplication mCustomApplication;
	//拍照
	public static final int CAMERA_WITH_DATA = 1001;
	public static final int PHOTO_PICKED_WITH_DATA = 1002;
	public static final int PIC_PREVIEW_CODE = 1004;
	public static final int MATTER_CODE = 1005;//发生事项
	/**
	 * Directory directly under the external storage root; getPicFromCamera creates it with mkdir,
	 * which creates only this one level.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/6d_photos");


	private String code;
	/**
	 * Absolute paths of photos already added from the camera or gallery, so the same file is not
	 * inserted into datas twice; it is emptied when the preview screen returns its list.
	 */
	private HashSet<String> filterSet = new HashSet<String>();
	/**
	 * Built in a field initializer, so the Handler binds to the looper of the thread that creates
	 * the fragment. Message codes are 1 for categories, 2 for departments, 4 for approver data and
	 * 5 to save the form. Returning false lets Handler's own handleMessage run as well.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1://借款类别
				classfiyContent = (ArrayList<BillClassifyBean>) msg.obj;

				break;
			case 2://部门
				dempartmentDatas = (ArrayList<ExpenseDepartmentResponse.DempartmentDatas>) msg.obj;
				break;
			case 4://审批人照片信息
				photoDatas = (ArrayList<ExpensePhotoResponse.PhotoDatas>) msg.obj;
				// Every message 4 adds another view to expense_layout, and view2 then refers to
				// the newest one, which getFormJson reads.
				view2 = new ExecutiveReimbursementView(getActivity(),list,photoDatas);
				expense_layout.addView(view2); // 显示数据
				break;
			case 5:
				//费用报销申请提交
				data.saveApplicationForm("Application_form", getActivity(), token, applicationFormInfo, billBean, null, type);
				break;

			default:
				break;
			}

			return false;
		}
	});


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initView must run before initData: initData uses expensePhoto, and it needs the
		// photoType and type values that initView sets from the title.
		getInstance = this;
		preferences = new Sharedpreferences();
		token = preferences.getUserToken(getActivity());
		View view = View.inflate(getActivity(), R.layout.fragment_add_loan_submit_account, null);
		mCustomApplication = (CwApplication) getActivity().getApplication();

		initView(view);
		initData();
		return view;
	}
	/**
	 * Drops entries past index 7 that have no local path and updates the counter. The tile is
	 * excluded from the count. For example, three photos plus the tile shows 3. With eight photos
	 * plus the tile at index 8, the tile is removed, so the label shows all 8.
	 */
	@Override
	public void onResume() {
		token = preferences.getUserToken(getActivity());
		
		List<UnderlyingDocumentPhotoBean> tmp = new ArrayList<UnderlyingDocumentPhotoBean>();
		// Same list object the adapter holds, so removals here change the adapter's data directly.
		List<UnderlyingDocumentPhotoBean> lists = mPhotoAdapter.list;
		for (int i=0;i<lists.size();i++) {
			if (i>7 && mPhotoAdapter.list.get(i).getLocalPath() == null && mPhotoAdapter.list.size()>1) {
				lists.remove(i);
				i--;
			}
		}
		// Below eight entries the last one is always the tile, so one is subtracted. At eight or
		// more, one is subtracted only if the last entry still has no local path and no URL.
		if (lists.size()<8) {
			expensePhotoCount.setText((lists.size()-1)+"");
		}else {
			if (lists.get(lists.size()-1).getLocalPath() == null&&lists.get(lists.size()-1).getPhotoUrl() == null) {
				expensePhotoCount.setText((lists.size()-1)+"");
			}else {
				expensePhotoCount.setText(lists.size()+"");
			}
			
		}

		super.onResume();
	}

	/**
	 * The photo list starts as only the plus-sign tile; later inserts use datas.size()-1 to keep
	 * it last.
	 */
	private void initData() {

		datas = new ArrayList<UnderlyingDocumentPhotoBean>();
		datas.add(new UnderlyingDocumentPhotoBean(R.drawable.plus_sign_big_normal));
		mPhotoAdapter = new PhotoAdapter(getActivity(), datas);
		expensePhoto.setAdapter(mPhotoAdapter);
		expensePhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismissSoftInput(parent);
				// An entry with neither a local path nor a URL is treated as the tile and opens
				// the camera or gallery menu; any other entry opens the preview.
				if(mPhotoAdapter.list.get(position).getLocalPath() == null&&mPhotoAdapter.list.get(position).getPhotoUrl() == null){
					mPhotoMenuWindow = new OperatePhotoPopupWindow(getActivity(), new View.OnClickListener() {
						public void onClick(View v) {
							mPhotoMenuWindow.dismiss();
							switch (v.getId()) {
							case R.id.av_bottom_photo_menu_camera:
								getPicFromCamera();
								break;
							case R.id.av_bottom_photo_menu_gallery:
								getPicFromGallery();
								break;

							default:
								break;
							}
						}
					});
					// mLayer shades the screen while the menu is visible and is hidden again by
					// the dismiss listener below.
					mLayer.setVisibility(View.VISIBLE);
					mPhotoMenuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					mPhotoMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

						public void onDismiss() {
							mLayer.setVisibility(View.GONE);

						}
					});
				}else {
					// The preview receives the tapped position and the whole list, tile included,
					// and answers with PIC_PREVIEW_CODE.
					Intent intent = new Intent(getActivity(), PicPreviewActivity.class);
					intent.putExtra("picp", position);
					intent.putExtra("pics", (Serializable) mPhotoAdapter.list);
					startActivityForResult(intent, PIC_PREVIEW_CODE);
				}
			}
		});

		// Counts the tile too, so getPicFromGallery sends mPhotoCount-1. For example, three photos
		// plus the tile sends "3".
		mPhotoCount = datas.size(); 

		//获得照片列表
		data.getPhotoList(getActivity(), token, photoType, mHandler);
		//获得审批单号
		getApproveCode(getActivity(), token, type, mHandler);
	}



	private void initView(View view) {
		// title and mLayer are looked up in the host activity's layout rather than the fragment's
		// view, so the activity must contain both ids.
		title = (TextView) getActivity().findViewById(R.id.title);
		mLayer = (RelativeLayout) getActivity().findViewById(R.id.main_layer);
		expensePhoto = (BanRollGridView) view.findViewById(R.id.expense_photo);
		expensePhotoCount = (TextView) view.findViewById(R.id.expense_photo_count);
		expenseCode = (TextView) view.findViewById(R.id.expense_code);
		expenseDate = (TextView) view.findViewById(R.id.expense_date);
		expenseType =(TextView) view.findViewById(R.id.expense_type);
		expenseMoney = (RewriteEditText) view.findViewById(R.id.expense_money);//钱
		expenseDepartment = (TextView) view.findViewById(R.id.expense_department);
		expenseProject = (TextView) view.findViewById(R.id.expense_project);
		expenseReason = (TextView) view.findViewById(R.id.expense_reason);
		expenseRemark = (EditText) view.findViewById(R.id.expense_remark);

		expense_layout = (LinearLayout) view.findViewById(R.id.expense_layout);
		save = (Button) view.findViewById(R.id.save);
		submit = (Button) view.findViewById(R.id.submit);
		view_photo = (LinearLayout) view.findViewById(R.id.view_photo);
		expenseDate.setText(DateUtil.getCurrentDate());//获取当前时间
		//事件监听
		expenseType.setOnClickListener(this);
		expenseDepartment.setOnClickListener(this);
		expenseProject.setOnClickListener(this);
		expenseReason.setOnClickListener(this);
		save.setOnClickListener(this);
		submit.setOnClickListener(this);

		Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/arial_narrow.ttf");
		//设置字体
		expenseMoney.setTypeface(fontFace);

		// Every edit re-renders the amount at the view's measured size; before the first layout
		// pass both measurements are 0.
		expenseMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				expenseMoney.setTextContent(s.toString(), expenseMoney.getMeasuredWidth(), expenseMoney.getMeasuredHeight());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});


		/** 假数据 */
		ExpensePhotoResponse expensePhoto = new ExpensePhotoResponse();
		for(int i = 0;i < 4 ; i++) {
			ExpensePhotoResponse.PhotoDatas photos = expensePhoto.new PhotoDatas();
			photos.setIconUrl("");
			photos.setMobile("");
			photos.setName("");
			photos.setUserId("");
		}

		// The loan mode hides the photo section, and getResult skips the photo requirement for it.
		if(title.getText().equals(getActivity().getString(R.string.add_loan))){
			expenseRemark.setHint(getString(R.string.loan_description));
			photoType = 2;//借款单
			type = 1;//借款
			view_photo.setVisibility(View.GONE);
		}else {
			expenseRemark.setHint(getString(R.string.expense_description));
			photoType = 1;//报销
			type = 0;//报销
			view_photo.setVisibility(View.VISIBLE);
		}


	}

	public void dismissSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * The file name comes from the current time to the second. Two captures within the same second
	 * map to the same path, and filterSet then skips the second one.
	 */
	public void getPicFromCamera(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			PHOTO_DIR.mkdir();// 创建照片的存储目录
			Date d = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
			String filename = sdf.format(d) + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, filename);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri u = Uri.fromFile(mCurrentPhotoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		}else {
			Toast.makeText(getActivity(), R.string.accountvoucher_farhas_sdcard, Toast.LENGTH_SHORT).show();
		}
	}

	private void getPicFromGallery() {
		Intent intent = new Intent(getActivity(), ImagesScanActivity.class);
		intent.putExtra("photoCount", String.valueOf(mPhotoCount-1));
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}


	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so only a cancelled or failed camera capture returns early.
		// The other request codes continue whatever their result code is.
		if (requestCode == CAMERA_WITH_DATA && resultCode != -1) {
			return;
		}

		switch (requestCode) {
		case CAMERA_WITH_DATA:

			String path = mCurrentPhotoFile.getAbsolutePath();
			if(!filterSet.contains(path)){
				filterSet.add(path);
				// Inserting at size-1 keeps the tile last; for example, [tile] becomes [photo,
				// tile].
				datas.add(datas.size()-1, new UnderlyingDocumentPhotoBean(path));
				mPhotoAdapter.setData(datas);
				mPhotoCount = datas.size(); 
			}

			break;

			//项目
		case AccountVoucherActivity.PROJECT_CODE:
			if(data != null){
				projectId = data.getStringExtra("id");
				expenseProject.setText(data.getStringExtra("name"));
			}
			break;
			//部门
		case AccountVoucherActivity.DEPARTMENT_CODE:
			if(data != null){
				departmentId = data.getStringExtra("id");
				expenseDepartment.setText(data.getStringExtra("name"));
			}
			break;
			//类别
		case 101:
			if(data != null){
				classfiyId = data.getStringExtra("id");
				expenseType.setText(data.getStringExtra("name"));
			}
			break;
		case 500:
			if(data != null){
				AllListItem allListItem = (AllListItem) data.getSerializableExtra("allListItem");
				classfiyId = allListItem.getId();
				expenseType.setText(allListItem.getName());
			}
			break;
		default:
			break;
		}

		//发生事项
		if (requestCode==MATTER_CODE&&resultCode==MATTER_CODE) {
			if (data!=null) {
				reasonId=data.getStringExtra("id");
				reasonName=data.getStringExtra("name");
				expenseReason.setText(reasonName);
			}
		}
		//照片预览
		if (requestCode==PIC_PREVIEW_CODE&&resultCode==PIC_PREVIEW_CODE) {
			// Rebuilds datas from the list the preview returns: a fresh tile first, then each
			// photo inserted before it. filterSet is cleared at this point and is not refilled.
			List<UnderlyingDocumentPhotoBean> tmp = (List<UnderlyingDocumentPhotoBean>) data.getSerializableExtra("datas");
			
			filterSet.clear();
			datas.clear();
			datas.add(new UnderlyingDocumentPhotoBean(R.drawable.plus_sign_big_normal));
			
			int size = tmp.size();
			if(size != 0 && size > 0)
			for (UnderlyingDocumentPhotoBean photos : tmp) {
				datas.add(datas.size()-1, photos);
			}

			mPhotoAdapter.setData(datas);
			mPhotoCount = datas.size();
		}
		//相册
		if (PHOTO_PICKED_WITH_DATA == requestCode && PHOTO_PICKED_WITH_DATA == resultCode) {
			// Gallery choices are read from the application object rather than from the result
			// intent, and each one is filtered by local path.
			List<UnderlyingDocumentPhotoBean> list = mCustomApplication.getSelectedImages();
			for (UnderlyingDocumentPhotoBean photo : list) {
				String path2 = photo.getLocalPath();
				if(!filterSet.contains(path2)){
					filterSet.add(path2);
					datas.add(datas.size()-1, photo);
				}
			}
			mPhotoAdapter.setData(datas);
			mPhotoCount = mPhotoAdapter.list.size();
		}
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		//单据类别
		case R.id.expense_type:
			intent = new Intent(getActivity(),AccountSelectSummaryActivity.class);
			startActivityForResult(intent, 500);
			break;
			//部门
		case R.id.expense_department:
			intent = new Intent(getActivity(),DepartmentItemActivity.class);
			intent.putExtra("isSelect", true);
			startActivityForResult(intent, AccountVoucherActivity.DEPARTMENT_CODE);
			break;
			//项目
		case R.id.expense_project:
			intent = new Intent(getActivity(),ProjectItemActivity.class);
			intent.putExtra("isSelect", true);
			startActivityForResult(intent, AccountVoucherActivity.PROJECT_CODE);
			break;
			//选择发生事项
		case R.id.expense_reason:
			intent = new Intent(getActivity(),SelectReasonActivity.class);//事由列表
			startActivityForResult(intent, MATTER_CODE);
			break;
			//保存
		case R.id.save:
			// status 0 saves the form and 1 submits it; getFormJson copies the value into
			// billBean.
			status = 0;
			getResult();
			break;
			//提交
		case R.id.submit:
			status = 1;
			getResult();
			break;

		default:
			break;
		}

	}

	private void getResult() {
		if(type==1){//借款
			if(requiredFieldsFilled()){
				getFormJson();
				data.saveApplicationForm("Application_form", getActivity(), token, applicationFormInfo, billBean, null, type);
			}
		}else{//报销
			// size()-1 leaves out the tile, so at least one real photo is needed. A reimbursement
			// with only the tile shows a toast and sends nothing.
			if(datas.size()-1>0){
				if(requiredFieldsFilled()){
					getFormJson();
					data.getPhotoUrl(getActivity(), token, datas, mHandler);
				}
			}else {
				Toast.makeText(getActivity(), "照片凭证不能为空", Toast.LENGTH_SHORT).show();
			}
		}
	}

	//判断不能为空
	private boolean requiredFieldsFilled() {
		// Fields are checked in order, and only the first empty one triggers a toast. The matter
		// field is read but never checked, and an empty approver list also blocks the save.
		boolean filled = false;
		String typeText = expenseType.getText().toString();
		String Money = expenseMoney.getText().toString();
		String Department = expenseDepartment.getText().toString();
		String Project = expenseProject.getText().toString();
		String Reason = expenseReason.getText().toString();
		if(typeText == null || "".equals(typeText)){
			Toast.makeText(getActivity(), "类别不能为空", Toast.LENGTH_SHORT).show();
		}else if(Money == null || "".equals(Money)){
			Toast.makeText(getActivity(), "金额不能为空", Toast.LENGTH_SHORT).show();
		}else if(Department == null || "".equals(Department)){
			Toast.makeText(getActivity(), "部门不能为空", Toast.LENGTH_SHORT).show();
		}else if(Project == null || "".equals(Project)){
			Toast.makeText(getActivity(), "项目不能为空", Toast.LENGTH_SHORT).show();
		}else if(list.size()==0){
			Toast.makeText(getActivity(), "请设置审批程序流", Toast.LENGTH_SHORT).show();
		} else {
			filled = true;
		}
		return filled;
	}

	//组装请求数据
	private void getFormJson() {

		billBean = new ExpenseReimbursementRequest();
		ExpenseReimbursementRequest.ApplicationFormClassify application = billBean.new ApplicationFormClassify();
		application.setId(classfiyId);
		billBean.setAccountingBusiness(application);
		//金额
		BigDecimal bd1 = new BigDecimal(expenseMoney.getText().toString());
		BigDecimal bd2 = new BigDecimal("100");
		bd1 = bd1.divide(bd2);
		billBean.setMoney(bd1.toString());

		billBean.setDepartmentId(departmentId);
		billBean.setProjectId(projectId);
		ExpenseReimbursementRequest.ParticularsMatter particularsMatter = billBean.new ParticularsMatter();
		particularsMatter.setId(reasonId);
		billBean.setParticularsMatter(particularsMatter);

		billBean.setRemark(expenseRemark.getText().toString());
		billBean.setStatus(status);
		billBean.setType(type);
		// The code sent is whatever expenseCode shows, filled in by getApproveCode once its
		// request succeeds.
		billBean.setCode(expenseCode.getText().toString());
		ArrayList<ExpenseReimbursementRequest.ApprovalProcesses> processBean = new ArrayList<ExpenseReimbursementRequest.ApprovalProcesses>();
		// One approval entry is built per element of list, copying the user id, name and approval
		// order from view2.list at the same index.
		for (int i = 0; i < list.size(); i++) {
			ExpenseReimbursementRequest.ApprovalProcesses approval = billBean.new ApprovalProcesses();
			approval.setUserId(view2.list.get(i).getUserId());
			approval.setUserName(view2.list.get(i).getName());
			approval.setApprovalProcessOrder(view2.list.get(i).getApprovalProcessOrder());
			processBean.add(approval);
		}
		billBean.setApprovalProcesses(processBean);
	}

	//获取审批单号
	public void getApproveCode(final Context context,String token,int type,final Handler mHandler){

		((BaseActivity)context).showProgressDialog(context.getString(R.string.loading));
		// context must be a BaseActivity because of the progress dialog calls. On success the
		// returned code is stored and shown in expenseCode; a server error or a failed request
		// shows a toast, and the dialog is dismissed on every path.
		final StaffRequestHelper mHelper = StaffRequestHelper.getInstance();
		mHelper.getApproveCode(token, type, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				BaseStringResponse response = JsonUtils.fromJson(result, BaseStringResponse.class);
				// When isSuccess is false, the server's message is shown and code keeps its
				// previous value.
				if (response.isSuccess()) {
					code = response.getData();
					expenseCode.setText(code);
				}else{
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
				((BaseActivity)context).dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String result,Throwable error) {
				((BaseActivity)context).dismissProgressDialog();
				Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

}
