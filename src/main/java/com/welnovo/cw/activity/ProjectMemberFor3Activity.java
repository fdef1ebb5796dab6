/*
 * Shows the members of one project, identified by the projectId extra. Each onResume requests the
 * project detail and parses it with the nested ProjectMembersResponse, which keeps only
 * projectUsers. The result replaces the members field, and MemberAdapter, which reads that same
 * field, is told to redraw. Tapping a row opens the member detail screen with the project ID and
 * the member object, and the reload on return shows any changes.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.response.BaseJsonResponse;
import com.welnovo.cw.response.ProjectMemberResponse;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 项目设置--人员设置: 显示项目的成员, 点击成员进入成员信息页设置负责人、权重和计时记录
 */
public class ProjectMemberFor3Activity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private StaffRequestHelper projectService;
	private UserSession userSession;
	private String token;
	private String projectId;

	private Button goBackButton;
	private TextView titleText;
	private ListView memberListView;
	private TextView emptyView;
	private MemberAdapter memberAdapter;
	/**
	 * MemberAdapter reads this field directly, so replacing the reference and calling
	 * notifyDataSetChanged is enough to update the list.
	 */
	private ArrayList<ProjectMemberResponse.Datas> members = new ArrayList<ProjectMemberResponse.Datas>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_member_for3);
		context = this;
		projectService = StaffRequestHelper.getInstance();
		userSession = new UserSession();
		token = userSession.getUserToken(context);
		projectId = getIntent().getStringExtra("projectId");
		initTitleBar();
		initViews();
	}

	/**
	 * 从成员信息页返回时重新加载, 显示修改后的负责人和权重
	 */
	@Override
	protected void onResume() {
		// onResume also runs after onCreate, so the first load happens here.
		loadMembers();
		super.onResume();
	}

	private void initTitleBar() {
		goBackButton = (Button) findViewById(R.id.go_back);
		goBackButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("项目成员");
	}

	private void initViews() {
		emptyView = (TextView) findViewById(R.id.tv_no_data);
		memberListView = (ListView) findViewById(R.id.list_item);
		memberAdapter = new MemberAdapter();
		memberListView.setAdapter(memberAdapter);
		memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ProjectMemberDetailActivity.class);
				intent.putExtra("projectId", projectId);
				// The member travels as an intent extra, so ProjectMemberResponse.Datas has to be
				// Serializable or Parcelable for this putExtra call to compile.
				intent.putExtra("memberBean", members.get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * 成员列表取自项目详情中的projectUsers
	 */
	private void loadMembers() {
		showProgressDialog(getString(R.string.loading));
		// Uses the project detail call, but the reply is parsed with the local response type
		// below.
		projectService.getProjectInfo(token, projectId, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				dismissProgressDialog();
				ProjectMembersResponse response = JsonUtils.fromJson(responseBody, ProjectMembersResponse.class);
				if (response.isSuccess() && response.getDatas() != null) {
					// A missing projectUsers array becomes an empty list and shows the no-data
					// view.
					members = response.getDatas().getProjectUsers() == null
							? new ArrayList<ProjectMemberResponse.Datas>() : response.getDatas().getProjectUsers();
					memberAdapter.notifyDataSetChanged();
					emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
					memberListView.setVisibility(members.isEmpty() ? View.GONE : View.VISIBLE);
				} else {
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				dismissProgressDialog();
				Toast.makeText(context, getString(R.string.response_field), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 项目详情响应, 只读取其中的成员(带负责人、权重和计时记录)
	 */
	static class ProjectMembersResponse extends BaseJsonResponse {
		/**
		 * Only datas.projectUsers is declared, so nothing else in the detail reply is read here.
		 */
		private Project datas;

		public Project getDatas() {
			return datas;
		}

		static class Project {
			private ArrayList<ProjectMemberResponse.Datas> projectUsers;

			public ArrayList<ProjectMemberResponse.Datas> getProjectUsers() {
				return projectUsers;
			}
		}
	}

	/**
	 * 成员列表: 头像、姓名、负责人标记(leader为0)、启用时的权重(weightStatus为0)
	 */
	class MemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is set for each position, not only when the
			// row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_project_member, parent, false);
			}
			ImageView photo = (ImageView) convertView.findViewById(R.id.member_photo);
			TextView name = (TextView) convertView.findViewById(R.id.member_name);
			TextView leader = (TextView) convertView.findViewById(R.id.member_leader);
			TextView weight = (TextView) convertView.findViewById(R.id.member_weight);
			ProjectMemberResponse.Datas member = members.get(position);
			// The default photo is set first so that a recycled row does not keep the previous
			// member's picture when this member has no icon URL.
			photo.setImageResource(R.drawable.side_header_default_photo);
			if (member.getUserBaseInfo() != null) {
				name.setText(member.getUserBaseInfo().getName());
				if (!TextUtils.isEmpty(member.getUserBaseInfo().getIconUrl())) {
					ImageLoader.getInstance().displayImage(member.getUserBaseInfo().getIconUrl(), photo);
				}
			}
			// For example, leader 0 shows the tag and leader 1 hides it.
			leader.setVisibility(member.getLeader() == 0 ? View.VISIBLE : View.GONE);
			// For example, weight 30 with weightStatus 0 shows 权重30; any other status, or an empty
			// weight, clears the text.
			if (member.getWeightStatus() == 0 && !TextUtils.isEmpty(member.getWeight())) {
				weight.setText("权重" + member.getWeight());
			} else {
				weight.setText("");
			}
			return convertView;
		}
	}

}
