/*
 * Lets the user pick a date range and a set of conditions (department, project, person, subject),
 * save them as a combination on the server, and then delete saved combinations or open the chart
 * screen. onCreateView finds the views, fills in defaults, fetches saved combinations through
 * BossHelper, and then binds listeners. Tapping a condition opens a picker activity with request
 * code 101 to 104, and onActivityResult writes the chosen names and ids back into the condition at
 * selectedPosition. Saving builds a CombinationItemBean from the checked conditions and posts it.
 * A successful save or delete reloads the combination list.
 */
package com.welnovo.cw.fragmnet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.activity.AddContactActivity;
import com.welnovo.cw.activity.AmbChartActivity;
import com.welnovo.cw.activity.ContactSelectDepartmentActivity;
import com.welnovo.cw.activity.ContactSelectProjectActivity;
import com.welnovo.cw.activity.ExpandingSubjectActivity;
import com.welnovo.cw.adapter.CombinationItemAdapter;
import com.welnovo.cw.adapter.ConditionAdapter;
import com.welnovo.cw.net.BossHelper;
import com.welnovo.cw.bean.CombinationItemBean;
import com.welnovo.cw.bean.ConditionBean;
import com.welnovo.cw.bean.DepartmentBean;
import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.response.CombinationResponse;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.uguan.cw.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AmbConditionFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = AmbConditionFragment.class
			.getSimpleName();
	/**
	 * Both context and activity point to the host activity. They are assigned in onCreateView, so
	 * they are null until then.
	 */
	private Context context;
	private Activity activity;
	/**开始时间*/
	private TextView startTimeView;
	/**结束时间*/
	private TextView endTimeView;
	/**条件拖动列表*/
	private DragSortListView dragListView;
	/**条件列表*/
	private List<ConditionBean> conditionList;
	/**条件列表适配器*/
	private ConditionAdapter conditionAdapter;
	/**被选中的条件的位置*/
	private int selectedPosition;
	/**保存按钮*/
	private TextView saveView;
	/**组合条件列表*/
	private ListView combinationListView;
	/**组合列表适配器*/
	private CombinationItemAdapter combinationAdapter;
	/**组合条件列表数据*/
	private List<CombinationItemBean> combinationItems;	
	/**开始查询按钮*/
	private Button startButton;
	/**
	 * Shared instance used to find, save and delete combinations, each call asynchronous with a
	 * TextHttpResponseHandler.
	 */
	private BossHelper conditionService;
	/**
	 * Supplies the user token that is sent with every request here.
	 */
	private UserSession userSession;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the XML root's layout params are not applied against
		// the container.
		View view = inflater.inflate(R.layout.fragment_amb_condition, null, false);
		// This must run before initData, because setupConditionList and loadCombinations both use
		// context.
		context = activity = getActivity();
		conditionService = BossHelper.getInstance();
		userSession = new UserSession();
		// initViews must come first, because initData writes into the views and bindListeners
		// attaches to them.
		initViews(view);
		initData();
		bindListeners();
		return view;
	}
	
	/**
	 * 初始化组件
	 */
	private void initViews(View view){
		startTimeView = (TextView) view.findViewById(R.id.tv_amb_condition_starttime);
		endTimeView = (TextView) view.findViewById(R.id.tv_amb_condition_endtime);
		dragListView = (DragSortListView) view.findViewById(R.id.dslv_amb_condition_condition);
		// Enables reordering of conditions; the dropListener applies each move through the
		// adapter.
		dragListView.setDragEnabled(true);
		saveView = (TextView) view.findViewById(R.id.tv_amb_condition_save);
		combinationListView = (ListView) view.findViewById(R.id.lv_amb_condition_combination);
		startButton = (Button) view.findViewById(R.id.btn_amb_condition_start);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The default range runs from one month ago to today; buildCondition later reads these
		// texts back as the saved start and end times.
		startTimeView.setText(DateUtil.getDateOfLastMonth());
		endTimeView.setText(DateUtil.getCurrentDate());
		setupConditionList();
		loadCombinations();
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindListeners(){
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		dragListView.setDropListener(dropListener);
		saveView.setOnClickListener(this);
		startButton.setOnClickListener(this);
	}
	
	/**
	 * 条件列表
	 */
	private void setupConditionList() {
		// The ids decide everything downstream: "2" department, "1" project, "3" person, "4"
		// subject. They choose the picker and request code here, and the bean fields in
		// buildCondition.
		conditionList = new ArrayList<ConditionBean>();
		conditionList.add(new ConditionBean("2", "部门：", ""));
		conditionList.add(new ConditionBean("1", "项目：", ""));
		conditionList.add(new ConditionBean("3", "人员：", ""));
		conditionList.add(new ConditionBean("4", "科目：", ""));
		conditionAdapter = new ConditionAdapter(context,conditionList ,
				new ConditionAdapter.OnSwitchCheckedListener() {

					@Override
					public void onSwitchChecked(int pos, boolean checked) {
						// The flag is stored before branching. Unchecking only clears the flag and
						// keeps any value already chosen.
						conditionList.get(pos).setChecked(checked);
						if(checked){
							// selectedPosition must be set before launching, because
							// onActivityResult writes the result into whatever position it holds.
							selectedPosition = pos;
							if("2".equals(conditionList.get(pos).getId())){
								Intent intent = new Intent(context,ContactSelectDepartmentActivity.class);
								startActivityForResult(intent, 101);
							}else if("1".equals(conditionList.get(pos).getId())){
								Intent intent = new Intent(context,ContactSelectProjectActivity.class);
								startActivityForResult(intent, 102);
							}else if("3".equals(conditionList.get(pos).getId())){
								Intent intent = new Intent(context,AddContactActivity.class);
								intent.putExtra("titleContent", "选择人员");
								// The person picker returns plain "ids" and "names" strings, which
								// are read under request code 103.
								intent.putExtra("type", 6);
								intent.putExtra("isSelect", "multi");
								startActivityForResult(intent, 103);
							}else if("4".equals(conditionList.get(pos).getId())){
								Intent intent = new Intent(context,ExpandingSubjectActivity.class);
									intent.putExtra("type", 1);
									startActivityForResult(intent, 104);
							}
						}
					}
				}, new ConditionAdapter.OnContentClickListener(){

					@Override
					public void onContentClick(int pos) {
						// Tapping the content opens the same picker as checking the switch, but it
						// does not change the checked flag.
						selectedPosition = pos;
						if("2".equals(conditionList.get(pos).getId())){
							Intent intent = new Intent(context,ContactSelectDepartmentActivity.class);
							startActivityForResult(intent, 101);
						}else if("1".equals(conditionList.get(pos).getId())){
							Intent intent = new Intent(context,ContactSelectProjectActivity.class);
							startActivityForResult(intent, 102);
						}else if("3".equals(conditionList.get(pos).getId())){
							Intent intent = new Intent(context,AddContactActivity.class);
							intent.putExtra("titleContent", "选择人员");
							intent.putExtra("type", 6);
							intent.putExtra("isSelect", "multi");
							startActivityForResult(intent, 103);
						}else if("4".equals(conditionList.get(pos).getId())){
							Intent intent = new Intent(context,ExpandingSubjectActivity.class);
							intent.putExtra("type", 1);
							startActivityForResult(intent, 104);
						}
					}
					
				} );
		// The adapter is attached to the drag list, so reorders and data updates both go through
		// conditionAdapter.
		dragListView.setAdapter(conditionAdapter);
	}
	
	/**
	 * 加载组合列表
	 */
	private void loadCombinations(){
		// The dialog opened here is dismissed in each callback branch, success or failure.
		showProgressDialog(context.getResources().getString(R.string.loading));
		String token = userSession.getUserToken(context);
		conditionService.findCondition(token, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// On success, the list and a new adapter replace the old ones, so clear positions
				// always index the latest combinationItems.
				CombinationResponse response = JsonUtils.fromJson(arg2, CombinationResponse.class);
				if (response.isSuccess()) {
					combinationItems = response.getDatas();
					combinationAdapter = new CombinationItemAdapter(context,combinationItems,new CombinationItemAdapter.OnClearClickListener() {

						@Override
						public void onClearClick(int position) {
								// Deletes by the server id of the tapped row; deleteCondition then
								// reloads the list.
								deleteCondition(combinationItems.get(position).getId());
						}
					});
					combinationListView.setAdapter(combinationAdapter);
				} else {
					// Appending "" makes a null message show as the text "null" instead of
					// failing.
					Toast.makeText(context, response.getMessage() + "", Toast.LENGTH_SHORT).show();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// A network or HTTP failure shows a generic error and leaves any previously loaded
				// list in place.
				Toast.makeText(context, context.getResources().getString(R.string.load_error), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

		});
	}
	
	/**
	 * 条件拖动排序
	 */
	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// A drop at the same index changes nothing. For example, moving 0 to 2 in [dept,
			// project, person, subject] removes index 0 to give [project, person, subject], then
			// inserts at 2 to give [project, person, dept, subject].
			if (from != to) {
				ConditionBean item = (ConditionBean) conditionAdapter.getItem(from);
				conditionAdapter.remove(from);
				conditionAdapter.insert(item, to);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result leaves all conditions untouched. resultCode is not checked, so any
		// returned data is used.
		if(data != null){
			// ids and names collect the selected values; both end up stored on the condition at
			// selectedPosition.
			String ids = "";
			String names = "";
			if(requestCode == 101){
				//部门
				@SuppressWarnings("unchecked")
				List<DepartmentBean> departmentBeans = (List<DepartmentBean>) data.getSerializableExtra("departments");
				if(departmentBeans != null && departmentBeans.size() > 0){
					// Ids are joined with an ASCII comma and names with a full-width comma. For
					// example, departments 5 and 9 give ids "5,9".
					for(int i=0;i< departmentBeans.size();i++){
						ids += departmentBeans.get(i).getId();
						names += departmentBeans.get(i).getName();
						if(i < departmentBeans.size() - 1){
							ids += ",";
							names += "，";
						}
					}
					// Values are only overwritten when at least one department came back, so an
					// empty pick keeps the previous value.
					conditionList.get(selectedPosition).setKeyName(names);
					conditionList.get(selectedPosition).setValueText(ids);
				}
			}else if(requestCode == 102){
				//项目
				@SuppressWarnings("unchecked")
				List<ProjectBean> projectBeans = (List<ProjectBean>) data.getSerializableExtra("projects");
				if(projectBeans != null && projectBeans.size() > 0){
					for(int i=0;i< projectBeans.size();i++){
						ids += projectBeans.get(i).getId();
						names += projectBeans.get(i).getName();
						if(i < projectBeans.size() - 1){
							ids += ",";
							names += "，";
						}
					}
					conditionList.get(selectedPosition).setKeyName(names);
					conditionList.get(selectedPosition).setValueText(ids);
				}
			}else if(requestCode == 103){
				ids = data.getStringExtra("ids");
				names = data.getStringExtra("names");
				// Both strings must be non-empty, otherwise the previous person selection stays.
				if(!TextUtils.isEmpty(ids) && !TextUtils.isEmpty(names)){
					conditionList.get(selectedPosition).setKeyName(names);
					conditionList.get(selectedPosition).setValueText(ids);
				}
			}else if(requestCode == 104){
				String accountItemIds = data.getStringExtra("accountItemIds");
				String accountItemNames = data.getStringExtra("accountItemNames");
				String accountItemCodes = data.getStringExtra("accountItemCodes");
				if(!TextUtils.isEmpty(accountItemIds) && !TextUtils.isEmpty(accountItemNames) && !TextUtils.isEmpty(accountItemCodes)){
					conditionList.get(selectedPosition).setKeyName(accountItemNames);
					// Subject ids and codes are packed into one field joined by "_". For example,
					// "12,13_6601,6602" is later split by buildCondition into "12,13" and
					// "6601,6602".
					conditionList.get(selectedPosition).setValueText(accountItemIds+"_"+accountItemCodes);
				}
			}
			// A condition that still has no value after the picker returns is switched back off,
			// so buildCondition never sees it checked and empty from this path.
			if(TextUtils.isEmpty(conditionList.get(selectedPosition).getValueText())){
					conditionList.get(selectedPosition).setChecked(false);
			}
			// Pushes the updated values and checked flags to the adapter so the rows redraw.
			conditionAdapter.setData(conditionList);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_amb_condition_starttime://开始时间
			DateUtil.setTextViewDate(context, startTimeView);
			break;
		case R.id.tv_amb_condition_endtime://结束时间
			DateUtil.setTextViewDate(context, endTimeView);
			break;
		case R.id.tv_amb_condition_save://保存组合
			// At most four combinations can be saved; with four already loaded, saving a fifth is
			// refused before anything is built.
			if(combinationItems != null && combinationItems.size() >= 4){
				Toast.makeText(context, "保存组合数量不能超过四个", Toast.LENGTH_SHORT).show();
			}else{
				buildCondition();
			}
			break;
		case R.id.btn_amb_condition_start://开始查询
			// Querying needs at least one saved combination. The chart intent carries no extras.
			if(combinationItems == null || combinationItems.size() < 1){
				Toast.makeText(context, "组合不能为空", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(context,AmbChartActivity.class);
				startActivity(intent);
			}
			
		default:
			break;
		}
	}
	
	/**
	 * 建立条件
	 */
	private void buildCondition(){
		CombinationItemBean bean = new CombinationItemBean();
		// Ids of checked conditions are joined with commas in list order. For example, checking
		// project and person in the default order gives "1,3".
		String conditionResultType = "";
		bean.setStartTime(startTimeView.getText().toString().trim());
		bean.setEndTime(endTimeView.getText().toString().trim());
		int notSelectedCount = 0;
		for(int i=0;i<conditionList.size();i++){
			if(!conditionList.get(i).isChecked()){
				notSelectedCount ++;
			}else{
				// A checked condition with no value aborts the whole build. The toast joins "请选择"
				// with the label minus its full-width colon, e.g. "请选择部门".
				if(TextUtils.isEmpty(conditionList.get(i).getValueText())){
					Toast.makeText(context, ("请选择" + conditionList.get(i).getKey()).replace("：", ""), Toast.LENGTH_SHORT).show();
					return;
				}
				if(!TextUtils.isEmpty(conditionResultType)){
					conditionResultType += ",";
				}
				conditionResultType += conditionList.get(i).getId();
				String valueText = conditionList.get(i).getValueText();
				String keyName = conditionList.get(i).getKeyName();
				// Each checked id fills its own pair of bean fields; unchecked conditions leave
				// theirs unset.
				if("1".equals(conditionList.get(i).getId())){
					bean.setProjectIds(valueText);
					bean.setProjectNames(keyName);
				}else if("2".equals(conditionList.get(i).getId())){
					bean.setDepartmentIds(valueText);
					bean.setDepartmentNames(keyName);
				}else if("3".equals(conditionList.get(i).getId())){
					bean.setEmployeeIds(valueText);
					bean.setEmployeeNames(keyName);
				}else if("4".equals(conditionList.get(i).getId())){
					if(!TextUtils.isEmpty(valueText)){
						// This relies on the "ids_codes" form that onActivityResult stores under
						// request code 104.
						String [] arr = valueText.split("_");
						bean.setAccountItemIds(arr[0]);
						bean.setAccountItemCodes(arr[1]);
					}else{
						bean.setAccountItemIds(null);
						bean.setAccountItemCodes(null);
					}
					bean.setAccountItemNames(keyName);
				}
			}
		}
		bean.setConditionResultType(conditionResultType);
		// If no condition is checked, nothing is sent to the server.
		if(notSelectedCount == conditionList.size()){
			Toast.makeText(context, "至少选择一个条件", Toast.LENGTH_SHORT).show();
		}else{
			saveCondition(bean);
		}
	}
	
	/**
	 * 保存组合
	 * @param bean
	 */
	private void saveCondition(CombinationItemBean bean){
		showProgressDialog(context.getResources().getString(R.string.saving));
		String token = userSession.getUserToken(context);
		// On success the list is reloaded, which rebuilds the adapter and counts the new
		// combination toward the limit of four.
		conditionService.saveOrUpdateCondition(token, bean, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				BaseStringResponse response = JsonUtils.fromJson(arg2, BaseStringResponse.class);
				if (response.isSuccess()) {
					loadCombinations();
				} else {
					Toast.makeText(context, response.getMessage() + "", Toast.LENGTH_SHORT).show();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(context, context.getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

		});
	}
	
	/**
	 * 删除组合
	 */
	private void deleteCondition(String id){
		showProgressDialog(context.getResources().getString(R.string.deleting));
		String token = userSession.getUserToken(context);
		// Sends the id from the tapped row. On success loadCombinations runs, which shows its own
		// progress dialog while this callback dismisses the delete one.
		conditionService.deleteCondition(token, id, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				BaseStringResponse response = JsonUtils.fromJson(arg2, BaseStringResponse.class);
				if (response.isSuccess()) {
					loadCombinations();
				} else {
					Toast.makeText(context, response.getMessage() + "", Toast.LENGTH_SHORT).show();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(context, context.getResources().getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

		});
	}
	
}
