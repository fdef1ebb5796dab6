/*
 * Lets the user pick accounting subjects from a tree fetched from the server, then returns or
 * saves the choice. onCreate reads the mode and any previously checked ids from the launching
 * intent, builds the title bar and list, then requests the opening-balance data. The response is
 * flattened into displayedItems, the one list the adapter shows and that every click, select-all
 * and save handler reads and changes through each item's checked flag. Saving either hands
 * comma-joined ids, names and codes back to the caller (type 1) or posts the ids to the server and
 * returns a refresh flag.
 */
package com.welnovo.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.welnovo.cw.BaseActivity;
import com.welnovo.cw.adapter.SubjectAdapter;
import com.welnovo.cw.net.SubjectRequestHelper;
import com.welnovo.cw.utils.UserSession;
import com.welnovo.cw.response.BaseJsonResponse;
import com.welnovo.cw.response.OpiningBalanceResponse;
import com.welnovo.cw.response.OpiningBalanceResponse.LiabilitiesList;
import com.welnovo.cw.http.utils.JsonUtils;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ExpandingSubjectActivity extends BaseActivity implements OnClickListener {

    private Button backButton;
    private TextView titleView;
    
    private ListView listView;
    private RelativeLayout bottomView;
    private Button saveButton;
    
    private SubjectRequestHelper balanceService;
    private SubjectRequestHelper attentionService;
    private UserSession userHelper;
    
    private String userToken;
    
    private Context context;
    private SubjectAdapter listAdapter;
    //获取科目信息list
    private ArrayList<LiabilitiesList> allItems = new ArrayList<LiabilitiesList>();
    /**
     * Filled once per response by collectAccountItems. The same list instance is given to the
     * adapter, so ListView positions match indexes here and onItemClick can index it directly.
     */
    private ArrayList<LiabilitiesList> displayedItems = new ArrayList<LiabilitiesList>();//当前显示的item
    //获取选中的条目
    private ArrayList<LiabilitiesList> selectedItems = new ArrayList<LiabilitiesList>();
    /**
     * Kept in step with the item flags by updateSelectAllState, and drives mass check or uncheck
     * only on a user tap.
     */
    private CheckBox selectAllBox;
    // listView中显示的是科目或者报表标志位默认为-1
    private int type = -1;
    //包含了选中的科目id
    private List<String> checkedItemIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_department_item);
        context = this;

        Intent it = getIntent();
        // Type 1 means subject selection returned to the caller. Any other value, including the -1
        // default when the extra is absent, takes the path that saves to the server.
        type = it.getIntExtra("type", -1);
        checkedItemIds = it.getStringArrayListExtra("checkedItemIds");
        // A missing extra becomes an empty list, so the marking loop after loading checks nothing.
        if (checkedItemIds == null) {
            checkedItemIds = new ArrayList<String>();
        }

        initTitleBar();
        initListView();
        loadOpeningBalance();
    }

    private void initTitleBar() {
        backButton = (Button) findViewById(R.id.go_back);
        titleView = (TextView) findViewById(R.id.title);

        if (type == 1) {
            titleView.setText("选择科目");
        } else {
            titleView.setText("选择报表");
        }

        backButton.setOnClickListener(this);
    }

    private void loadOpeningBalance() {
        showProgressDialog(getString(R.string.loading));

        balanceService = SubjectRequestHelper.getInstance();
        userHelper = new UserSession();
        userToken = userHelper.getUserToken(context);
        showProgressDialog(context.getResources().getString(R.string.loading));
        // On a successful response with data, the five category lists are merged in this order:
        // property, liabilities, owners' equity, cost, profit-and-loss. They are then flattened.
        balanceService.getSubjectOpiningBalance(userToken, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                dismissProgressDialog();
                OpiningBalanceResponse res = JsonUtils.fromJson(response, OpiningBalanceResponse.class);
                if (res.isSuccess()) {
                    // When the request succeeds but data is null, nothing is added and the list
                    // stays empty.
                    if (res.getDatas() != null) {
                        allItems.addAll(res.getDatas().getPropertyList());
                        allItems.addAll(res.getDatas().getLiabilitiesList());
                        allItems.addAll(res.getDatas().getOwnersEquityList());
                        allItems.addAll(res.getDatas().getCostList());
                        allItems.addAll(res.getDatas().getProfitAndLossList());
                        // Flattening must finish before marking, because nested items are matched
                        // by id too.
                        collectAccountItems(allItems);
                        // Each displayed item whose id equals any passed-in id is pre-checked. Ids
                        // with no matching item are ignored, and each item is compared against
                        // every id.
                        for (int i = 0; i < displayedItems.size(); i++) {
                            for (int j = 0; j < checkedItemIds.size(); j++) {
                                if (displayedItems.get(i).getId().equals(checkedItemIds.get(j))) {
                                    displayedItems.get(i).setChecked(true);
                                }
                            }
                        }
                        listAdapter.setDatas(displayedItems);
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Appending "" turns a null message into the text "null" before it reaches
                    // makeText.
                    Toast.makeText(context, res.getMessage() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissProgressDialog();
                Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each call first appends the whole list, then recurses into every item's non-empty
     * accountItems, so children come after all of their siblings. Example: [A(a1, a2), B] yields
     * A, B, a1, a2. Items whose children are null or empty end the recursion.
     */
    protected void collectAccountItems(ArrayList<LiabilitiesList> list) {
        displayedItems.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAccountItems() != null && list.get(i).getAccountItems().size() != 0) {
                collectAccountItems(list.get(i).getAccountItems());
            }
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.list_item);
        bottomView = (RelativeLayout) findViewById(R.id.bottomView);
        bottomView.setVisibility(View.VISIBLE);
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        selectAllBox = (CheckBox) findViewById(R.id.cbx_select_all);
        // The adapter starts empty and is given displayedItems only in the load success callback.
        listAdapter = new SubjectAdapter(context);
        listView.setAdapter(listAdapter);
        //给条目添加点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the clicked item's flag and redraws, then resyncs the select-all box.
                if (displayedItems.get(position).isChecked()) {
                    displayedItems.get(position).setChecked(false);
                    listAdapter.notifyDataSetChanged();
                } else {
                    displayedItems.get(position).setChecked(true);
                    listAdapter.notifyDataSetChanged();
                }
                updateSelectAllState();//更新全选checkbox状态
            }
        });
        //全选反选
        selectAllBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // isPressed is true only for a user tap, so the setChecked calls made by
                // updateSelectAllState do not trigger a mass change. Without this check,
                // unchecking a single item would clear every item.
                if (selectAllBox.isPressed()) {
                    if (arg1) {
                        for (int i = 0; i < displayedItems.size(); i++) {
                            displayedItems.get(i).setChecked(true);
                            listAdapter.notifyDataSetChanged();
                        }
                    } else {
                        for (int i = 0; i < displayedItems.size(); i++) {
                            displayedItems.get(i).setChecked(false);
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    //更新selectAllBox的状态
    protected void updateSelectAllState() {
        // Gathers the checked items into temp. The select-all box is checked only when temp's size
        // equals the number of displayed items.
        ArrayList<LiabilitiesList> temp = new ArrayList<LiabilitiesList>();
        for (int i = 0; i < displayedItems.size(); i++) {
            if (displayedItems.get(i).isChecked()) {
                temp.add(displayedItems.get(i));
            } else {
                for (int j = 0; j < temp.size(); j++) {
                    if (displayedItems.get(i) == (temp.get(j))) {
                        temp.remove(i);
                    }
                }
            }
        }
        if (temp.size() == displayedItems.size()) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_save:
            // The selection is rebuilt from the checked flags on each press, so nothing carries
            // over from an earlier press.
            selectedItems.clear();
            for (int i = 0; i < displayedItems.size(); i++) {
                if (displayedItems.get(i).isChecked()) {
                    selectedItems.add(displayedItems.get(i));
                }
            }
            // With nothing checked, the screen stays open and shows a prompt.
            if (selectedItems == null || selectedItems.size() == 0) {
                Toast.makeText(context, "请选择科目", Toast.LENGTH_SHORT).show();
                return;
            }
            String ids = "";
            String names = "";
            String codes = "";
            // Joins the items in list order. Ids and codes use an ASCII comma and names use a
            // full-width comma "，". Three items with ids 1, 2, 3 give "1,2,3".
            for (int i = 0; i < selectedItems.size(); i++) {
                ids += selectedItems.get(i).getId();
                names += selectedItems.get(i).getName();
                codes += selectedItems.get(i).getCode();
                if (i < (selectedItems.size() - 1)) {
                    ids += ",";
                    names += "，";
                    codes += ",";
                }
            }
            if (type == 1) {
                Intent intent = new Intent();
                intent.putExtra("accountItemIds", ids);
                intent.putExtra("accountItemNames", names);
                intent.putExtra("accountItemCodes", codes);
                // Uses result code 100 with the three joined strings. The back button uses the
                // same code with empty strings, so the caller can only tell them apart by content.
                setResult(100, intent);
                finish();
            } else {
                attentionService = SubjectRequestHelper.getInstance();
                showProgressDialog(context.getResources().getString(R.string.saving));
                // Sends the ids with the flag true and a freshly read token. Only a success
                // response closes the screen, with code 102 and isRefresh. Otherwise a toast is
                // shown and the screen stays open.
                attentionService.saveOrDelAttentionItem(new UserSession().getUserToken(context), true, ids, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        dismissProgressDialog();
                        BaseJsonResponse response = JsonUtils.fromJson(content, BaseJsonResponse.class);
                        if (response.isSuccess()) {
                            Intent intent = new Intent();
                            intent.putExtra("isRefresh", true);
                            setResult(102, intent);
                            finish();
                        } else {
                            Toast.makeText(context, response.getMessage()+"", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                        dismissProgressDialog();
                        Toast.makeText(context, context.getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            break;
        case R.id.go_back:
            // Back answers with empty strings and code 100 instead of a canceled result.
            Intent it = new Intent();
            it.putExtra("accountItemIds", "");
            it.putExtra("accountItemNames", "");
            it.putExtra("accountItemCodes", "");
            setResult(100, it);
            finish();
            break;
        }
    }

}
