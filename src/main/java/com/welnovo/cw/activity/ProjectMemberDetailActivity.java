/*
 * Shows one project member's settings and lets the user edit and save them: a leader flag, a
 * weight from 0 to 100 percent, whether weight applies, and a list of join/leave time records. The
 * member arrives serialized in the launching intent and seeds the fields leader, weight and
 * weightStatus. Checkbox listeners, the plus/minus buttons and a weight-entry dialog keep those
 * fields current. Tapping save flattens the records into one string and sends everything through
 * StaffRequestHelper. InnerCallBack then closes the screen on success or shows the server's
 * message.
 */
package com.welnovo.cw.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.MemberRecordAdapter;
import com.welnovo.cw.net.StaffRequestHelper;
import com.welnovo.cw.utils.ColorUtils;
import com.welnovo.cw.utils.DateUtil;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.cw.response.BaseJsonResponse;
import com.welnovo.cw.response.ProjectMemberResponse;
import com.welnovo.cw.view.BanRollListView;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Description: 项目设置--人员设置--人员信息页
 */
public class ProjectMemberDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stored as 0 when the leader box is checked and 1 when not, which is the value sent on save.
     */
    private int leader =1;
    /**
     * Percentage kept between 0 and 100 by the plus/minus handlers and the dialog's checks.
     */
    private int weight;
    /**
     * Like leader, 0 means the weight box is checked and 1 means unchecked.
     */
    private int weightStatus;
    private String memberId;
    private String projectId;
    private String userToken;
    private Button backButton;
    private TextView titleView;
    private TextView rightText;
    private LinearLayout rightMenu;

    private TextView memberNameView;
    private CheckBox leaderCheckBox;
    private RelativeLayout weightLayout;
    private CheckBox weightCheckBox;
    private TextView weightMinus;
    private TextView weightValue;
    private TextView weightPlus;
    private TextView addTime;
    private TextView startTime;
    private TextView stopTime;

    private ProjectMemberResponse.Datas memberBean;

    private BanRollListView timesList;
    private MemberRecordAdapter memberAdapter;

    private Context context;
    private StaffRequestHelper apiService;
    private UserSession userSession;

    /**
     * Backing list handed to memberAdapter; every add is followed by setDatas so the list view
     * shows the change.
     */
    private ArrayList<ProjectMemberResponse.Record> records = new ArrayList<ProjectMemberResponse.Record>();
    /**
     * Points to the most recently added blank record.
     */
    private ProjectMemberResponse.Record emptyRecord;

    static int sFlagOne = 0;
    static int sFlagTwo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadIntentData must run before initMemberViews, which reads memberBean and uses context
        // for the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_member_detail);
        loadIntentData();
        initTitleBar();
        initMemberViews();
    }

    private void loadIntentData(){
        context = this;
        apiService = StaffRequestHelper.getInstance();
        userSession = new UserSession();
        userToken = userSession.getUserToken(context);
        projectId = getIntent().getStringExtra("projectId");
        // The screen depends on this extra being present, since memberId and every view value come
        // from it.
        memberBean = (ProjectMemberResponse.Datas)getIntent().getSerializableExtra("memberBean");
        memberId = memberBean.getUserBaseInfo().getId();

    }

    private void initTitleBar() {
        backButton = (Button)findViewById(R.id.go_back);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(getString(R.string.member_detail));

        rightMenu = (LinearLayout)findViewById(R.id.right_menu);
        rightMenu.setVisibility(View.VISIBLE);
        rightText = (TextView)findViewById(R.id.right_text);
        rightText.setVisibility(View.VISIBLE);

        // The right-hand title menu becomes the save button; clicks on the whole menu reach
        // onClick.
        rightText.setText(getString(R.string.save));
        rightMenu.setOnClickListener(this);
    }

    private void initMemberViews(){
        memberNameView  = (TextView)findViewById(R.id.memberName);
        leaderCheckBox = (CheckBox)findViewById(R.id.memberLeader);

        weightLayout = (RelativeLayout)findViewById(R.id.rlWeight);
        weightCheckBox = (CheckBox)findViewById(R.id.memberWeight);
        weightMinus = (TextView)findViewById(R.id.weightMinus);
        weightMinus.setOnClickListener(this);
        weightValue = (TextView)findViewById(R.id.weightValue);
        weightValue.setOnClickListener(this);
        weightPlus = (TextView)findViewById(R.id.weightRight);
        weightPlus.setOnClickListener(this);
        addTime = (TextView)findViewById(R.id.addTime);
        addTime.setOnClickListener(this);
        startTime = (TextView)findViewById(R.id.startTime);
        startTime.setOnClickListener(this);
        stopTime = (TextView)findViewById(R.id.stopTime);
        stopTime.setOnClickListener(this);
        timesList = (BanRollListView)findViewById(R.id.times);

        memberNameView.setText(memberBean.getUserBaseInfo().getName());
        // A missing or empty weight from the server starts at 0; otherwise the stored string is
        // parsed, so "35" shows as "35%".
        if(memberBean.getWeight()!=null&&!"".equals(memberBean.getWeight())){
            weight = Integer.parseInt(memberBean.getWeight());
            updateWeightText(Integer.parseInt(memberBean.getWeight()));
        }else{
            weight = 0;
            updateWeightText(0);
        }

        // Initial checkbox states are set before the listeners are attached, so this setup does
        // not fire onCheckedChanged.
        if(memberBean.getLeader()==0){
            leader = 0;
            leaderCheckBox.setChecked(true);
        }else{
            leader = 1;
            leaderCheckBox.setChecked(false);
        }

        if(memberBean.getWeightStatus() == 0){
            weightStatus = 0;
            weightCheckBox.setChecked(true);
        }else{
            weightStatus = 1;
            weightCheckBox.setChecked(false);
        }

        leaderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    leader = 0;
                }else{
                    leader = 1;
                }
            }
        });

        weightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking the weight box enables the minus, value and plus controls, and
                // unchecking disables them, so weight edits follow weightStatus.
                if(b){
                    weightStatus = 0;
                    weightMinus.setClickable(true);
                    weightValue.setClickable(true);
                    weightPlus.setClickable(true);
                }else{
                    weightStatus = 1;
                    weightMinus.setClickable(false);
                    weightValue.setClickable(false);
                    weightPlus.setClickable(false);
                }
            }
        });

        memberAdapter = new MemberRecordAdapter(context);
        timesList.setAdapter(memberAdapter);

        // A member with no records gets one blank row so the list always has an entry to fill in.
        // Any existing records are then appended after it.
        if(memberBean.getMemberRecords()==null||memberBean.getMemberRecords().size()==0){
            addEmptyRecord();
        }
        if(memberBean.getMemberRecords()!=null){
            records.addAll(memberBean.getMemberRecords());
        }
        memberAdapter.setDatas(records);
    }

    private void addEmptyRecord(){
        // Record is an inner class, so it needs an enclosing ProjectMemberResponse instance. Empty
        // strings give the row no id and no times.
        emptyRecord = new ProjectMemberResponse().new Record();
        emptyRecord.setId("");
        emptyRecord.setJoinTime("");
        emptyRecord.setLeaveTime("");
        records.add(emptyRecord);
        memberAdapter.setDatas(records);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.go_back:
                finish();
                break;
            case R.id.right_menu:
                saveMemberDetail();
                break;
            case R.id.weightMinus:
                // Decrements stop at 0 and increments stop at 100, showing a toast instead of
                // going past the bound.
                if(weight<=0){
                    Toast.makeText(context,"权重不能小于0%",Toast.LENGTH_SHORT).show();
                }else{
                    weight--;
                    updateWeightText(weight);
                }
                break;
            case R.id.weightValue:
                showWeightDialog();
                break;
            case R.id.weightRight:
                if(weight>=100){
                    Toast.makeText(context,"权重不能大于100%",Toast.LENGTH_SHORT).show();
                }else{
                    weight++;
                    updateWeightText(weight);
                }
                break;
            case R.id.addTime:
                // Each tap appends another blank record; nothing limits how many are added.
                addEmptyRecord();
                break;
        }
    }

    private void updateWeightText(int weight){
        // Renders the number with a percent sign, e.g. 7 becomes "7%".
        weightValue.setText(new StringBuilder(String.valueOf(weight)).append("%").toString());
    }

    private void saveMemberDetail(){

        StringBuilder stringBuilder = new StringBuilder();
        // Builds one string with an entry per record, separated by commas, e.g. join J and leave L
        // for two records gives "J~L,J~L".
        for(int i=0;i<records.size();i++){
            // Numeric times are treated as epoch milliseconds and formatted by DateUtil. Other
            // non-null text is copied as-is.
            if(ColorUtils.isNumeric(records.get(i).getJoinTime())){
                stringBuilder.append(DateUtil.DateAndtime(Long.parseLong(records.get(i).getJoinTime())));
            }else if(records.get(i).getJoinTime()!=null){
                stringBuilder.append(records.get(i).getJoinTime());
            }

            // The "~" separator is written only when a leave time is present, so an open record
            // gives just its join time.
            if(records.get(i).getLeaveTime()!=null&&!"".equals(records.get(i).getLeaveTime())){
                stringBuilder.append("~");
            }

            if(ColorUtils.isNumeric(records.get(i).getLeaveTime())){
                stringBuilder.append(DateUtil.DateAndtime(Long.parseLong(records.get(i).getLeaveTime())));
            }else if(records.get(i).getLeaveTime()!=null){
                stringBuilder.append(records.get(i).getLeaveTime());
            }

            // Commas go between entries but not after the last one, whatever each entry contains.
            if(i!=records.size()-1){
                stringBuilder.append(",");
            }
        }

        String recordTime = stringBuilder.toString();
        // The progress dialog stays up until InnerCallBack dismisses it in onSuccess or onFailure.
        showProgressDialog(getString(R.string.saving));
        apiService.UpdateMemberDetail(userToken, projectId, memberId, weight, leader, weightStatus, recordTime, new InnerCallBack());
    }

    /**
     * 显示权重编辑Dialog
     */
    private void showWeightDialog() {
        final Dialog dialog;
        dialog = new Dialog(context, R.style.Translucent_NoTitle);
        dialog.setContentView(R.layout.dialog_statement_email);
        final Window window = dialog.getWindow(); // 得到dialog的窗口
        final EditText etContent = (EditText) window.findViewById(R.id.edit_email);
        final ImageView ivClear = (ImageView) window.findViewById(R.id.clear_text);
        // The phone keypad allows characters such as '+' or '#', so confirm still checks that the
        // input is numeric.
        etContent.setInputType(InputType.TYPE_CLASS_PHONE);
        TextView tvTitle = (TextView) window.findViewById(R.id.dialog_title);
        tvTitle.setText(getString(R.string.set_weight));
        TextView tvCancel = (TextView) window.findViewById(R.id.cancel);
        TextView tvConfirm = (TextView) window.findViewById(R.id.confirm);
        // Pre-fills the current weight and puts the cursor at its end.
        etContent.setText(new StringBuilder(String.valueOf(weight)).toString());
        etContent.setSelection(etContent.getText().toString().trim().length());
        ivClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                etContent.setText("");
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String content = etContent.getText().toString();
                // An empty field does nothing, and the dialog stays open.
                if (null != content && !"".equals(content)) {
                    if(ColorUtils.isNumeric(content)){
                        // Leading zeros are stripped before the length test, so "007" passes as 7
                        // while "1234" is rejected. Because of short-circuiting, parseInt runs
                        // only on at most three significant digits, keeping it within int range.
                        // "150" passes the length test but fails the 100 check.
                        if(content.replaceFirst("^0+","").length()>3||Integer.parseInt(content)>100){
                            Toast.makeText(context,"权重不能大于100%",Toast.LENGTH_SHORT).show();
                        }else{
                            // Only a valid value updates weight and closes the dialog; rejected
                            // input leaves it open for correction.
                            weight=Integer.parseInt(content);
                            updateWeightText(Integer.parseInt(content));
                            dialog.cancel();
                        }
                    }else{
                        Toast.makeText(context,"只需要输入数字",Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        // Touching outside does not close the dialog, so the cancel and confirm buttons are the
        // on-screen ways out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Handles the save response on the activity's behalf, reading context and the progress-dialog
     * methods from the enclosing instance.
     */
    class InnerCallBack extends TextHttpResponseHandler{
        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            dismissProgressDialog();
            BaseJsonResponse result = JsonUtils.fromJson(s,BaseJsonResponse.class);
            // The server's JSON success flag decides the outcome: on success the screen closes,
            // otherwise it stays open with the returned message so the user can retry.
            if(result.isSuccess()){
                Toast.makeText(context,getString(R.string.save_success),Toast.LENGTH_SHORT).show();
                finish();
            }else{
                Toast.makeText(context,result.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            dismissProgressDialog();
            // Transport or HTTP failures show a generic message and keep the screen open with the
            // edits intact.
            Toast.makeText(context,getString(R.string.response_field),Toast.LENGTH_SHORT).show();
        }
    }
}
