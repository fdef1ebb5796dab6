/*
 * Shows the user's organizations and lets them switch to one, delete one or add one. On creation
 * it turns the host activity's shared top-bar right menu into an "add company" button, binds an
 * adapter to an empty list and fetches the list from the server with the session token. The
 * adapter's enter callback passes a row position to switchCompany, which on success writes the
 * returned user data into the session and starts the home page. Long-pressing a row that is not in
 * current use opens a delete popup. Adding goes through AddCompanyActivity under request code
 * 1001, and onDestroy hides the shared menu again.
 */
package com.welnovo.cw.fragmnet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.AddCompanyActivity;
import com.welnovo.cw.activity.HomePageActivity;
import com.welnovo.cw.adapter.CompanyListAdapter;
import com.welnovo.cw.http.utils.JsonUtilsLocal;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.bean.BasicUserInfoBean;
import com.welnovo.cw.bean.UserBean;
import com.welnovo.cw.net.PersonalRequestHelper;
import com.welnovo.cw.utils.ScreenUtils;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.uguan.cw.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 *切换组织
 */
public class ChangeCompanyFragment extends BaseFragment implements OnClickListener {

    private static final String TAG = ChangeCompanyFragment.class.getSimpleName();
    private Context context;
    private ListView companyList;
    private UserSession userSession;
    private PersonalRequestHelper dataManager;
    private CompanyListAdapter companyAdapter;
    /**
     * Backs the adapter and is replaced on each successful load, so the positions used by the
     * long-click handler and switchCompany index the most recently loaded list.
     */
    private ArrayList<BasicUserInfoBean.Organization> companies;
    private LinearLayout rightMenu;
    private TextView rightText;
    private Activity activity;
    private Bundle savedState;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_company, null, false);
        // The activity is captured first because initTopBar looks up the right menu in the
        // activity's layout, not in the fragment's view.
        this.activity = getActivity();
        this.context = activity;
        userSession = new UserSession();
        dataManager = PersonalRequestHelper.getInstance();
        savedState = savedInstanceState;
        // Order matters: initViews sets companyList before initAdapter attaches the adapter to it,
        // and initAdapter also starts the first load, so the list is fetched once per view
        // creation.
        initViews(v);
        initAdapter();
        setListeners();
        return v;
    }

    private void initViews(View v) {
        initTopBar();
        companyList = (ListView) v.findViewById(R.id.lv_change_company_list);
    }

    private void initTopBar() {
        // right_menu and right_text belong to the host activity and are shared with other screens;
        // this fragment shows them and claims the click here, and onDestroy hides them. The host
        // layout must contain both ids, otherwise findViewById returns null and setVisibility
        // throws.
        rightMenu = (LinearLayout) activity.findViewById(R.id.right_menu);
        rightMenu.setVisibility(View.VISIBLE);
        rightMenu.setOnClickListener(this);
        rightText = (TextView) activity.findViewById(R.id.right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(activity.getResources().getString(R.string.add_company));
    }

    private void initAdapter() {
        companies = new ArrayList<BasicUserInfoBean.Organization>();
        // The adapter starts on an empty list; the position that OnEnterListener reports is an
        // index into companies.
        companyAdapter = new CompanyListAdapter(context, companies, new CompanyListAdapter.OnEnterListener() {
            @Override
            public void onEnter(int pos) {
                switchCompany(pos);
            }
        });
        companyList.setAdapter(companyAdapter);
        loadCompanies();
    }

    private void setListeners() {
        companyList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View v, int position, long arg3) {
            }
        });

        companyList.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v,
                                           int position, long arg3) {
                // The organization flagged "1" (in use) cannot be deleted. Because equals is
                // called on the literal, a null flag counts as not in use. Returning true consumes
                // the long press.
                if (!"1".equals(companies.get(position).getIsCurrentUse())) {
                    showDeletePopup(v, companies.get(position).getId());
                }
                return true;
            }
        });
    }

    private void loadCompanies() {
        // The dialog shown here is dismissed in both the success and failure callbacks.
        showProgressDialog(activity.getResources().getString(R.string.loading));
        String token = userSession.getUserToken(context);
        dataManager.getZT(token, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(
                    int arg0, Header[] arg1, String arg2) {
                // The response is parsed twice: first the envelope, then its data string as the
                // organization list. The TypeToken carries the generic element type, which a plain
                // Class cannot.
                BaseStringResponse response = JsonUtils.fromJson(arg2, BaseStringResponse.class);
                // Dismissed before the success check so the dialog closes on both branches.
                dismissProgressDialog();
                if(response.isSuccess()) {
                    Type dataType = new TypeToken<ArrayList<BasicUserInfoBean.Organization>>() {
                    }.getType();
                    companies = JsonUtilsLocal.fromJson(response.getData(), dataType);
                    // Hands the new list reference to the adapter, matching the field that was
                    // just replaced.
                    companyAdapter.setmCompanies(companies);
                } else {
                    // Appending "" makes a null message display as the text "null".
                    Toast.makeText(context, response.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int arg0,
                                  Header[] arg1, String arg2, Throwable arg3) {
                dismissProgressDialog();
                Toast.makeText(context, context.getResources().getString(R.string.load_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void switchCompany(int position) {
        // On success this dialog is not dismissed in this method. loadCompanies shows it again and
        // its own callback dismisses it.
        showProgressDialog(getString(R.string.changing));
        // The organization id is read from companies when the switch starts, not when the response
        // arrives.
        dataManager.selectZT(userSession.getUserToken(context), companies.get(position).getId(), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                BaseStringResponse response = JsonUtils.fromJson(arg2, BaseStringResponse.class);
                if(response.isSuccess()) {
                    // The data holds the user record for the chosen organization: a new token,
                    // user info and the organization itself.
                    UserBean bean = JsonUtilsLocal.fromJson(response.getData(), UserBean.class);
                    // This reload runs before the session write below, so its request is sent with
                    // the token that was stored before the switch.
                    loadCompanies();
                    final String id=bean.getUserInfo().getId();
                    final String mobile=bean.getUserInfo().getMobile();
                    final	String token=bean.getUserToken();
                    // Stores mobile, id, token and the whole bean, so later session reads see the
                    // switched organization. The balance flag of the new organization is then
                    // stored separately.
                    userSession.WriteSharedPreferences(getActivity(),mobile, id,token, bean);
                    userSession.writeIsBalance(context,bean.getOrganization().getIsBalance());
                    Intent intent = new Intent();
                    // Starts the home page on top. The current activity is not finished here.
                    intent.setClass(context, HomePageActivity.class);
                    startActivity(intent);
                } else {
                    dismissProgressDialog();
                    Toast.makeText(getActivity(), response.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                dismissProgressDialog();
                Toast.makeText(getActivity(), context.getString(R.string.select_zt_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * popupWindow 删除item
     * @param view
     * @param orgId
     */
    protected void showDeletePopup(View view, final String orgId) {

        // The popup's delete button sends deleteZT for orgId, and a successful delete reloads the
        // list.
        View contentView = View.inflate(getActivity(), R.layout.popup_delete, null);
        final PopupWindow popWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        Button btnDel = (Button) contentView.findViewById(R.id.btn_delete);
        btnDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showProgressDialog(context.getResources().getString(R.string.deleting));
                // Uses a fresh UserSession to read the current token from the activity.
                dataManager.deleteZT(new UserSession().getUserToken(getActivity()), orgId, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        dismissProgressDialog();
                        BaseStringResponse response = JsonUtils.fromJson(arg2, BaseStringResponse.class);
                        if(response.isSuccess()) {
                            Toast.makeText(context, context.getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                            loadCompanies();
                        } else {
                            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                        dismissProgressDialog();
                        Toast.makeText(context, context.getResources().getString(R.string.delete_error), Toast.LENGTH_SHORT).show();
                    }
                });
                // The popup closes as soon as the request is sent, without waiting for the reply;
                // the progress dialog covers the wait.
                popWindow.dismiss();
            }
        });

        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it on older Android versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        int[] arr = new int[2];
        // With BOTTOM gravity the y offset is measured up from the screen bottom. For example,
        // with a screen height of 1920 and a row top at 600, the offset is 1320, so the popup's
        // bottom edge sits at y 600, just above the pressed row.
        view.getLocationOnScreen(arr);
        int mScreenHeight = ScreenUtils.getScreenHeight(getActivity());
        popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, mScreenHeight - arr[1]);
    }



    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.right_menu:
                Intent intent = new Intent(context, AddCompanyActivity.class);
                // Request code 1001 is matched in onActivityResult.
                startActivityForResult(intent, 1001);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored and resultCode is not checked; only the isModified
        // extra decides whether to reload.
        if(data != null) {
            switch(requestCode) {
                case 1001:
                    boolean isModified = data.getBooleanExtra("isModified", false);
                    if(isModified) {
                        loadCompanies();
                    }
                    break;
            }
        }
    }



    @Override
    public void onDestroy() {
        // Hides the shared top-bar items so that later screens in the same activity do not show
        // the add button.
        rightMenu.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        super.onDestroy();
    }
}
