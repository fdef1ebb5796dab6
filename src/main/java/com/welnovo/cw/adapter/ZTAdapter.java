/*
 * Backs a list of organizations shown inside a popup window, where each row shows an organization
 * name with edit and delete buttons. Edit opens EditAddBasicActivity with the row's organization
 * as a Serializable extra and "title_type" set to "edit". Delete sends a request carrying the
 * stored user token and reports the server's answer in a toast. Both buttons dismiss the popup
 * right after starting their action. The adapter reads the caller's list directly rather than a
 * copy of it.
 */
package com.welnovo.cw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.activity.EditAddBasicActivity;
import com.welnovo.cw.bean.BasicUserInfoBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.PersonalRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.ZTPopupWindow;
import com.welnovo.cw.widget.OnDeleteListioner;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

public class ZTAdapter extends BaseAdapter {


    /**
     * Caches a row's three TextViews in the view's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        private TextView orgName;
        private TextView editOrg;
        private TextView deleteOrg;
    }

    private Context mContext;
    private ArrayList<BasicUserInfoBean.Organization> arrayList;
    private ZTPopupWindow ztPopupWindow;//弹出窗口对象

    private boolean delete = false;
    private OnDeleteListioner mOnDeleteListioner;

    public ZTAdapter(Context context, ArrayList<BasicUserInfoBean.Organization> arrayList, ZTPopupWindow ztPopupWindow) {
        this.arrayList = arrayList;
        this.mContext = context;
        this.ztPopupWindow = ztPopupWindow;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item if the list is reordered or
        // shrinks.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        // A recycled row already carries its holder as a tag. A new row is inflated without a
        // parent and gets a fresh holder attached.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, R.layout.home_top_menu_item, null);
            holder = new ViewHolder();

            holder.orgName = (TextView) view.findViewById(R.id.home_top_menu_item_name);
            holder.editOrg = (TextView) view.findViewById(R.id.home_top_menu_item_edit_btn);
            holder.deleteOrg = (TextView) view.findViewById(R.id.delete_action);
            view.setTag(holder);
        }


        // Listeners are set again on every bind because a recycled row would otherwise keep a
        // listener that captured an earlier position.
        holder.deleteOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes at once without waiting for the response, and the local list is
                // not changed here.
                deleteOrganization(arrayList.get(position).getId());

                ztPopupWindow.dismiss();
            }
        });

        holder.orgName.setText(arrayList.get(position).getOrgName());

        holder.editOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditAddBasicActivity.class);
                // The cast throws ClassCastException at click time if Organization does not
                // implement Serializable.
                intent.putExtra("datas", (Serializable) arrayList.get(position));
                intent.putExtra("title_type", "edit");                    // add or edit
                mContext.startActivity(intent);

                ztPopupWindow.dismiss();
            }
        });

        return view;

    }


    //删除单位的请求
    private void deleteOrganization(String organizationId) {
        // Reads the user token on each call, and the response handler runs later. Any non-success
        // body gets the same message, saying that the account set now in use cannot be deleted.
        PersonalRequestHelper mPersonHelper = PersonalRequestHelper.getInstance();
        Sharedpreferences mSharedpreferences = new Sharedpreferences();
        mPersonHelper.deleteZT(mSharedpreferences.getUserToken(mContext), organizationId, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network or HTTP errors end here and show a failure string taken from resources.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.select_zt_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                BaseStringResponse baseStringResponse = JsonUtils.fromJson(responseString, BaseStringResponse.class);
                if (baseStringResponse.isSuccess()) {
                    Toast.makeText(mContext, "账套删除成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "当前正在使用的账套不可删除,请先切换账套!", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner) {
        this.mOnDeleteListioner = onDeleteListioner;
    }

}
