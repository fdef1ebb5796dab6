/*
 * Lists projects for the selected status tab and opens each one in ProjectInfoActivity. The radio
 * group maps its four buttons to categoryType 1–4 and reloads on every change. onResume also
 * reloads, so coming back from the detail screen refreshes the list. Users who hold an authority
 * of type 3 get the host activity's shared right menu as a create-project button, which opens
 * ProjectInfoActivity with ISADD 0. A list tap passes ISADD 1 and the chosen project. The token is
 * read once in initData and reused by every request.
 */
package com.welnovo.cw.fragmnet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.activity.ProjectInfoActivity;
import com.welnovo.cw.adapter.ProjectListAdapter;
import com.welnovo.cw.bean.ProjectBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.cw.response.ContactListResponse;
import com.welnovo.cw.response.ProjectResponse;
import com.welnovo.uguan.cw.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

//项目经理角色
public class ProgectManagerfor3Fragment extends BaseFragment implements OnClickListener {
    private RadioGroup categoryGroup;

    private RadioButton negotiateButton;
    private RadioButton endButton;
    private RadioButton runningButton;
    private RadioButton inProgressButton;

    private Context context;
    //请求相关内容

    private StaffRequestHelper projectManager;
    private ArrayList<ProjectBean> projects;
    private String token;
    private UserSession userSession;
    private ListView projectListView;
    private ProjectListAdapter projectAdapter;
    private TextView emptyView;
    /**
     * The category sent by loads that happen before any tab change.
     */
    private int categoryType = 1;
    /**
     * Nothing in this class assigns pageNo, so every request sends the int default 0.
     */
    private int pageNo;
    private LinearLayout rightMenu;
    private TextView rightText;
    /**
     * Stays 0 unless an authority of type 3 is found. It decides both whether the right menu is
     * set up and whether onDestroy touches it.
     */
    private int authorityType;//判断用户权限

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_project_managerfor3, null);
        // initData must run before initRightMenu, which reads userSession. The first load waits
        // for onResume, which comes after the views exist.
        context = getActivity();
        initData();
        initRightMenu();
        initViews(v);
        return v;
    }


    @Override
    public void onResume() {
        // Runs on every resume, including the first display, so the list reflects changes made in
        // ProjectInfoActivity.
        loadProjects();
        super.onResume();
    }

    private void initRightMenu() {
        // Scans every authority entry and sets authorityType to 3 if any entry has type 3. Other
        // types leave it unchanged, and a null or empty list leaves it at 0.
        if (userSession.getDatas(context).getUserInfo().getAuthorities() != null
                && userSession.getDatas(context).getUserInfo().getAuthorities().size() != 0) {
            for (int j = 0; j < userSession.getDatas(context).getUserInfo().getAuthorities().size(); j++) {
                if (((ContactListResponse.Authorities) userSession.getDatas(context).getUserInfo().getAuthorities().get(j)).getType() == 3) {
                    authorityType = ((ContactListResponse.Authorities) userSession.getDatas(context).getUserInfo().getAuthorities().get(j)).getType();
                }
            }
        }
        // rightMenu and rightText are assigned only in this branch, which is why onDestroy repeats
        // the same check before using them.
        if (authorityType == 3) {
            rightMenu = (LinearLayout) getActivity().findViewById(R.id.right_menu);
            rightMenu.setVisibility(View.VISIBLE);
            rightMenu.setOnClickListener(this);
            rightText = (TextView) getActivity().findViewById(R.id.right_text);
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(getString(R.string.create_project));
        }
    }

    private void initData() {
        projectManager = StaffRequestHelper.getInstance();
        userSession = new UserSession();
        token = userSession.getUserToken(context);
    }

    private void initViews(View v) {
        categoryGroup = (RadioGroup) v.findViewById(R.id.projectCategory);
        categoryGroup.setVisibility(View.VISIBLE);
        negotiateButton = (RadioButton) v.findViewById(R.id.RbNegotiate);
        inProgressButton = (RadioButton) v.findViewById(R.id.RbProgect);
        runningButton = (RadioButton) v.findViewById(R.id.RbRunning);
        endButton = (RadioButton) v.findViewById(R.id.RbEnd);
        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that matches no case keeps the previous categoryType but still triggers a
                // reload.
                switch (checkedId) {
                    case R.id.RbNegotiate:
                        categoryType = 1;
                        break;
                    case R.id.RbProgect:
                        categoryType = 2;
                        break;
                    case R.id.RbRunning:
                        categoryType = 3;
                        break;
                    case R.id.RbEnd:
                        categoryType = 4;
                        break;

                    default:
                        break;
                }
                loadProjects();
            }
        });
        projectListView = (ListView) v.findViewById(R.id.projectList);
        projectListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                Intent intent = new Intent(context, ProjectInfoActivity.class);
                intent.putExtra("ISADD", 1);
                // The position indexes whatever list the last successful load stored. The cast is
                // needed to put the item in the intent as a Serializable extra.
                intent.putExtra("project", (Serializable) projects.get(position));
                startActivity(intent);

            }
        });
        emptyView = (TextView) v.findViewById(R.id.tv_no_data);
        projectAdapter = new ProjectListAdapter(context, 0);
        projectListView.setAdapter(projectAdapter);
    }


    private void loadProjects() {
        showProgressDialog(getResources().getString(R.string.loading));
        // A list is made only on the first load. The field is then replaced by the response's
        // list, so the click handler reads whatever the last successful load returned.
        if (projects == null) {
            projects = new ArrayList<ProjectBean>();
        }
        // The request uses the categoryType and pageNo values at call time, so a tab change right
        // before this call is included.
        projectManager.getProjectListNew(token, null, categoryType, pageNo, 0, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] header, String result) {
                ProjectResponse response = JsonUtils.fromJson(result, ProjectResponse.class);
                if (response.isSuccess()) {
                    projects.clear();
                    // The field now points to the response's list. If it is empty, the adapter is
                    // not updated; the list view is hidden instead and the empty view is shown.
                    projects = response.getDatas();
                    if (!projects.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                        projectListView.setVisibility(View.VISIBLE);
                        projectAdapter.setDatas(projects);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        projectListView.setVisibility(View.GONE);
                    }
                } else {
                    // Both the server-error branch and onFailure hide the list and show the empty
                    // view, so data from an earlier load is not left on screen.
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    emptyView.setVisibility(View.VISIBLE);
                    projectListView.setVisibility(View.GONE);
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] header, String response, Throwable message) {
                dismissProgressDialog();
                Toast.makeText(context, message.getMessage(), Toast.LENGTH_SHORT).show();
                emptyView.setVisibility(View.VISIBLE);
                projectListView.setVisibility(View.GONE);
            }


        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.right_menu:
                Intent intent = new Intent(context, ProjectInfoActivity.class);
                // ISADD 0 opens the detail screen for creating a project, while list taps send 1
                // along with an existing project.
                intent.putExtra("ISADD", 0);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Skipped when the user lacks authority type 3, because rightText and rightMenu were never
        // assigned in that case.
        if (authorityType == 3) {
            rightText.setVisibility(View.GONE);
            rightMenu.setVisibility(View.GONE);
        }
        super.onDestroy();
    }

}
