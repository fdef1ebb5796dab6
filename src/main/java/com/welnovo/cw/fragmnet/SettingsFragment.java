/*
 * Builds the settings screen: it inflates the layout, shows the installed app version and the
 * stored user avatar, and routes taps on four rows through one shared click handler. The account
 * row opens the account activity, while the disclaimer and about rows open the same web-view
 * activity, told apart by a "type" extra. The version row first shows the host activity's progress
 * dialog and then asks the server whether an update exists. The response handler then opens an
 * update dialog or shows a toast, and both of its callbacks dismiss that progress dialog. mContext
 * is set in onCreateView and is cast to BaseActivity in several places, so the host activity must
 * be a BaseActivity.
 */
package com.welnovo.cw.fragmnet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.activity.CommonWebViewActivity;
import com.welnovo.cw.activity.UserAccountManageActivity;
import com.welnovo.cw.bean.VersionBean;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.net.SettingsRequestHelper;
import com.welnovo.cw.response.BaseStringResponse;
import com.welnovo.cw.utils.Sharedpreferences;
import com.welnovo.cw.view.CircleImageView;
import com.welnovo.uguan.cw.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class SettingsFragment extends BaseFragment
{

    /**
     * Host activity, captured in onCreateView; the progress dialog calls cast it to BaseActivity.
     */
    private Context mContext;
    private TextView mTvVersion;
    private CircleImageView mCivUserIcon;
    private LinearLayout mLLAccountManage;
    private LinearLayout mLLVersionUpdate;
    private LinearLayout mLLDisclaimer;
    private LinearLayout mLLAbout;
    private Sharedpreferences sharedpreferences;
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    // 客户端类型
    private String mSystemType = "2";
    // 客户端版本号
    private String mVersionNum = "1.0.0";
    // 是否更新
    private boolean mIsUpdate = false;

    /**
     * Result of the last successful version check, kept as a field so the confirm button's
     * listener can read the download URL after the callback has returned.
     */
    private VersionBean bean;
    private Sharedpreferences mSharedpreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null parent, the layout params declared on the layout's root are not applied from
        // any container.
        View view = inflater.inflate(R.layout.fragment_settings, null);
        mContext = getActivity();
        mSharedpreferences = new Sharedpreferences();
        // initView must run before initData, because initData writes into mTvVersion and
        // mCivUserIcon, which initView looks up.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view)
    {
        mTvVersion = (TextView) view.findViewById(R.id.tv_version);
        mCivUserIcon = (CircleImageView) view.findViewById(R.id.civ_user_icon);
        mLLAccountManage = (LinearLayout) view.findViewById(R.id.ll_account_manage);
        mLLAbout = (LinearLayout) view.findViewById(R.id.ll_about);
        mLLDisclaimer = (LinearLayout) view.findViewById(R.id.ll_disclaimer);
        mLLVersionUpdate = (LinearLayout) view.findViewById(R.id.ll_version_update);

        // Each row gets its own listener instance, but all of them share the view-id switch in
        // clickListener.
        mLLAccountManage.setOnClickListener(new clickListener());
        mLLVersionUpdate.setOnClickListener(new clickListener());
        mLLDisclaimer.setOnClickListener(new clickListener());
        mLLAbout.setOnClickListener(new clickListener());
    }

    private void initData()
    {
        mTvVersion.setText(getVersionName());
        // The avatar URL comes from the stored user data, and the shared ImageLoader loads it into
        // the circular view.
        ImageLoader.getInstance().displayImage(new Sharedpreferences().getDatas(mContext).getUserInfo().getIconUrl(),
                mCivUserIcon);
    }

    /**
     * 获取版本号
     * 
     * @return
     */
    private String getVersionName()
    {
        // Returned unchanged when the package lookup throws NameNotFoundException.
        String version = "V1.0.0";
        try
        {
            // 获取packagemanager的实例
            PackageManager packageManager = mContext.getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // For example, a versionName of "2.3.1" yields "V2.3.1", and this prefixed string is
            // what the version row sends to the server.
            version = "V" + packInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return version;
    }

    /**
     * Asks the server, by client type and version string, whether an update exists. The caller
     * must already have shown the progress dialog, because both callbacks dismiss it.
     */
    private void getVersionInfo(String type, String versionNum)
    {
        SettingsRequestHelper helper = SettingsRequestHelper.getInstance();
        helper.getVersionInfo(type, versionNum, new TextHttpResponseHandler()
        {

            @Override
            public void onSuccess(int statusCode, Header[] header, String response)
            {
                // The parse has two steps: the outer wrapper carries the success flag and message,
                // and its data field holds a JSON string that is parsed again into VersionBean.
                BaseStringResponse setesponse = JsonUtils.fromJson(response,
                        BaseStringResponse.class);
                if (setesponse.isSuccess())
                {
                    bean = JsonUtils.fromJson(setesponse.getData(), VersionBean.class);
                    if (bean.isUpdate())
                    {
                        // Reuses the email-statement dialog layout. The following lines hide its
                        // clear icon, retitle it, and turn its edit box into disabled multi-line
                        // text that shows the server's hint.
                        final Dialog dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
                        Window window = dialog.getWindow();
                        dialog.setContentView(R.layout.dialog_statement_email);
                        TextView dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
                        ImageView clearText = (ImageView) window.findViewById(R.id.clear_text);
                        clearText.setVisibility(View.GONE);
                        dialogTitle.setText(mContext.getString(R.string.version_update));
                        EditText editName = (EditText) window.findViewById(R.id.edit_email);
                        // 能否编辑
                        editName.setEnabled(false);
                        editName.setSingleLine(false);
                        editName.setText(bean.getHint());
                        editName.setInputType(InputType.TYPE_CLASS_TEXT);
                        TextView cancel = (TextView) window.findViewById(R.id.cancel);
                        TextView confirm = (TextView) window.findViewById(R.id.confirm);
                        cancel.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                dialog.cancel();
                            }
                        });
                        confirm.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // 打开新版本地址
                                Uri uri = Uri.parse(bean.getProductUrl());
                                // Confirm hands the product URL to whichever app handles
                                // ACTION_VIEW for it, and the dialog stays open afterwards.
                                Intent it = new Intent();
                                it.setData(uri);
                                it.setAction(Intent.ACTION_VIEW);
                                startActivity(it); // 启动浏览器

                            }
                        });
                        // A touch outside the dialog does not close it; only the cancel button
                        // does so explicitly.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                    else
                    {
                        // No update is available, so the server's hint is shown as a short toast
                        // instead of the dialog.
                        Toast.makeText(mContext, bean.getHint(), Toast.LENGTH_SHORT).show();
                    }

                }
                else
                {
                    // Appending "" turns a null message into the text "null", so makeText never
                    // receives null.
                    Toast.makeText(mContext, setesponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
                ((BaseActivity) mContext).dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] header, String response, Throwable throwable)
            {
                // Covers any transport or HTTP failure; the progress dialog is dismissed here as
                // well as in onSuccess.
                Toast.makeText(mContext, "网络连接错误!", Toast.LENGTH_SHORT).show();
                ((BaseActivity) mContext).dismissProgressDialog();
            }
        });
    }

    /**
     * Dispatches clicks from all four settings rows by view id.
     */
    class clickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.ll_account_manage:
                    Intent intentAccount = new Intent(mContext, UserAccountManageActivity.class);
                    startActivity(intentAccount);
                    break;
                case R.id.ll_version_update:
                    ((BaseActivity) mContext).showProgressDialog("正在检查更新...");
                    // Sends the installed version with its "V" prefix (for example "V2.3.1"), and
                    // mSystemType supplies the client type "2".
                    getVersionInfo(mSystemType, getVersionName());

                    break;
                case R.id.ll_disclaimer:
                    Intent intentDisclaimer = new Intent(mContext, CommonWebViewActivity.class);
                    // The web-view activity receives type "1" here and "2" from the about row,
                    // plus a title string taken from resources.
                    intentDisclaimer.putExtra("type", "1");
                    intentDisclaimer.putExtra("title", getString(R.string.disclaimer));
                    startActivity(intentDisclaimer);
                    break;
                case R.id.ll_about:
                    Intent intentAbout = new Intent(mContext, CommonWebViewActivity.class);
                    intentAbout.putExtra("type", "2");
                    intentAbout.putExtra("title", getString(R.string.about_cxb));
                    startActivity(intentAbout);
                    break;

                default:
                    break;
            }
        }

    }
}
