/*
 * Shows a flattened tree of account subjects as a checkable list, where each row's level and code
 * prefix place it in the hierarchy and status 0 means selected while 1 means unselected. The
 * constructor flattens nested account items depth-first unless isUpdate is set, in which case the
 * given list is used as is. Checking a row selects its ancestors and unchecking clears its
 * following descendants. The add button opens a dialog that inserts a new child with the next
 * two-digit code, and tapping the name of a row whose id is null lets it be renamed. Callers set
 * mCommand (and mDeletePostion for renumbering) and refresh the list, and the next getView applies
 * that command once before binding.
 */
package com.welnovo.cw.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.cw.response.OpiningBalanceResponse;
import com.welnovo.cw.response.OpiningBalanceResponse.LiabilitiesList;
import com.welnovo.cw.utils.FontUtils;
import com.welnovo.uguan.cw.R;

import java.util.ArrayList;
import java.util.Iterator;

public class SubjectListItemAdapter extends BaseAdapter {

    /**
     * Flat list in display order, built by mergeList so that each subject is directly followed by
     * its descendants, which are deeper in level and share its code as a prefix.
     */
    public ArrayList<LiabilitiesList> lists = new ArrayList<LiabilitiesList>();
    private Context mContext;
    private boolean isSelectSubject = false;
    private boolean isMutiSelect = false;
    /**
     * Number part of the most recently added child's code: one more than the count of that
     * parent's existing children.
     */
    private int itemsNum = 0;
    /**
     * One-shot command read by handleCommand on the next getView: "select_all", "unselect_all" or
     * "renumbered". Each is reset to "normal" once applied, and any other value does nothing.
     */
    public String mCommand = "normal";
    /**
     * Index after which a new child is inserted; getChildSubjectNum moves it to the last row of
     * the chosen subject's subtree.
     */
    public int mAddPosition = 0;
    /**
     * Row whose subtree renumberSujects removes; it must be set before "renumbered" is issued.
     */
    public int mDeletePostion = 0;
    private int mParentPosition = 0;
    /**
     * When true the constructor keeps the given list without flattening; renumberSujects also sets
     * it to true.
     */
    private boolean isUpdate = false;
    /**
     * Trimmed name typed in the add dialog, read by the confirm handler.
     */
    private String subjectAddName = null;


    /**
     * With isUpdate false, mergeList appends into the field's own initially empty list. With true,
     * the caller's list object itself is kept, so later edits here are visible to the caller.
     */
    public SubjectListItemAdapter(Context context,
            ArrayList<LiabilitiesList> lists, boolean isUpdate) {
        this.isUpdate = isUpdate;
        if (!isUpdate) {
            this.lists = this.mergeList(lists);
        } else {
            this.lists = lists;
        }

        mContext = context;
    }

    @Override
    public int getCount() {

        return lists.size();
    }

    @Override
    public Object getItem(int position) {

        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Inflates and caches the row views only for a fresh convert view, applies any pending
     * command, then sets this position's listeners and binds the row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_subject_detail_new, null);
            holder = new ViewHolder();
            holder.mIvAdd = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.mCbxSubject = (CheckBox) convertView
                    .findViewById(R.id.cbx_subject_count);
            holder.mTvSubjectName = (TextView) convertView
                    .findViewById(R.id.et_subject_name);

            holder.mTvBorrowOrLoan = (TextView) convertView
                    .findViewById(R.id.tv_subject_type);
            holder.mTvSubjectCode = (TextView) convertView
                    .findViewById(R.id.tv_subject_code);
            holder.mLLSubjectInfo = (LinearLayout) convertView
                    .findViewById(R.id.ll_subject_title);
            holder.mCbxSubject.setTypeface(FontUtils.setNumberFont(mContext));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /* 处理命令 */
        handleCommand();
        // The pending command runs first because "renumbered" can shrink lists; a position that is
        // then past the end returns the view without binding.
        if (position >= lists.size()) {
            return convertView;
        }

        // A new listener is set on each bind so that the closure captures the current position.
        holder.mCbxSubject
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Returns early when the box already matches the stored status, which
                        // includes the setChecked calls made while binding below; without this
                        // each bind would rewrite the tree.
                        if (isChecked == (lists.get(position).getStatus() == 0)) {
                            return;
                        }
                        // Checking a row also selects every ancestor up to level 1. Unchecking
                        // clears only the run of descendants that directly follow the row.
                        if (isChecked) {
                            lists.get(position).setStatus(0);
                            /* 往上置为选中 */
                            setParentChecked(position);
                            notifyDataSetChanged();
                        } else {
                            lists.get(position).setStatus(1);

                            /* 往下置为未选中 */
                            setChildUnchecked(position);
                            notifyDataSetChanged();
                        }

                    }

                });

        holder.mIvAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(mContext,
                        R.style.Translucent_NoTitle);
                Window window = dialog.getWindow();
                dialog.setContentView(R.layout.dialog_statement_email);

                TextView dialogTitle = (TextView) window
                        .findViewById(R.id.dialog_title);
                ImageView clearText = (ImageView) window
                        .findViewById(R.id.clear_text);
                clearText.setVisibility(View.GONE);
                dialogTitle.setText(mContext.getString(R.string.subject_title));
                final EditText editName = (EditText) window
                        .findViewById(R.id.edit_email);
                // The hint shows the parent's code and name so that the user sees where the child
                // will go.
                editName.setHint(lists.get(position).getOldCode()
                        + " "
                        + lists.get(position).getName());
                editName.setInputType(InputType.TYPE_CLASS_TEXT);
                TextView cancel = (TextView) window.findViewById(R.id.cancel);
                TextView confirm = (TextView) window.findViewById(R.id.confirm);
                cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                    }
                });
                confirm.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        /* 判断是否满足编码规则 ，满足则添加 */
                        subjectAddName = editName.getText().toString().trim();
                        // Input that is empty after trimming only shows a prompt and leaves the
                        // dialog open.
                        if (subjectAddName != null
                                && !"".equals(subjectAddName)) {

                            // The duplicate check covers rows whose code starts with this row's
                            // code, so it covers this row's descendants.
                            if (!checkExist(subjectAddName, position)) {

                                // Preset so that getChildSubjectNum ends at this row when it has
                                // no children; the new row then goes directly below it.
                                mAddPosition = position;
                                getChildSubjectNum(position);
                                LiabilitiesList bean = new OpiningBalanceResponse().new LiabilitiesList();

                                // Example: parent 1001 with three children gives itemsNum 4 and
                                // code 100104, and with nine children the tenth gets 100110. The
                                // new row is one level deeper, copies the parent's direction and
                                // starts selected.
                                itemsNum = getNextAddCode(position) + 1;
                                String itemName;
                                /* 科目编号的约定，小于10在前面加0 */
                                if (itemsNum < 10) {
                                    itemName = "0" + itemsNum;
                                } else {
                                    itemName = String.valueOf(itemsNum);
                                }
                                bean.setLevel(lists.get(position).getLevel() + 1);
                                bean.setOldCode(lists.get(position).getOldCode()
                                        + itemName);
                                bean.setCode(lists.get(position).getOldCode()
                                        + itemName);
                                bean.setName(subjectAddName);
                                bean.setDirection(lists.get(position)
                                        .getDirection());
                                bean.setStatus(0);
                                // Inserting after the subtree's last row keeps descendants
                                // contiguous; setParentChecked then selects the new row's ancestor
                                // chain.
                                lists.add(mAddPosition + 1, bean);
                                /* 往上置为选中 */
                                setParentChecked(mAddPosition + 1);
                                notifyDataSetChanged();
                                dialog.cancel();
                                Toast.makeText(mContext, "科目添加成功!",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "科目名称已存在!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "请输入科目名称!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
        final ViewHolder finalHolder = holder;
        holder.mTvSubjectName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only rows whose id is null can be renamed. Rows added through the dialog above
                // never get an id set here.
                if (lists.get(position).getId() == null) {
                    View view = LayoutInflater.from(mContext).inflate(
                            R.layout.dialog_input_layout, null);
                    final EditText edtInput = (EditText) view.findViewById(R.id.edt_input);
                    edtInput.setText(lists.get(position).getName());

                    new AlertDialog.Builder(mContext).setTitle("请输入科目名")
                            .setView(view)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Blank input is rejected, but the stored name is the
                                    // untrimmed text.
                                    if (!"".equals(edtInput.getText().toString().trim())) {
                                        lists.get(position).setName(edtInput.getText().toString());
                                        finalHolder.mTvSubjectName.setText(edtInput.getText());
                                        notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(mContext, "输入内容为空！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create().show();
                }
            }
        });

        /* 根据是否用户选过科目 设置相应的显示 */
        if (lists.get(position).getStatus() == 0) {
            // Status 0 shows the row checked on the selected background, and any other status
            // shows it unchecked on white.
            holder.mCbxSubject.setChecked(true);
            convertView
                    .setBackgroundResource(R.color.subject_item_selected);
        } else {
            holder.mCbxSubject.setChecked(false);
            convertView.setBackgroundResource(R.color.white);
        }
        holder.mTvSubjectName.setText(lists.get(position).getName());
        holder.mTvSubjectCode.setText(lists.get(position).getOldCode() + "");
        holder.mTvBorrowOrLoan.setText(getDirection(lists.get(position)
                .getDirection()));

        return convertView;
    }

    /**
     * Looks for another row with the same name whose code starts with parentCode.
     * findParentPosition is called with the row's own level, so it yields 0 when position is 0 and
     * -1 otherwise. Either way parentCode is the row's own code. Example: under 1001, an existing
     * 100102 named Cash blocks adding Cash, but a 1002 row named Cash does not.
     */
    private boolean checkExist(String subjectName, int position) {
        boolean isExist = false;
        int parentPosition = findParentPosition(position,
                lists.get(position).getLevel());
        String parentCode = lists.get(position).getOldCode();
        if (parentPosition != -1) {
            parentCode = lists.get(parentPosition).getOldCode();
        }
        for (int i = 0; i < lists.size(); i++) {
            if (i != position) {
                if (lists.get(i).getName().equals(subjectName)
                        && lists.get(i).getOldCode().startsWith(parentCode)) {
                    isExist = true;
                    break;
                }
            }

        }
        return isExist;

    }

    /**
     * Applies mCommand once and resets it to "normal", so a command set by a caller takes effect
     * on the next getView and is not repeated for later rows.
     */
    private void handleCommand() {
        switch (mCommand) {
        case "select_all":
            for (int i = 0; i < lists.size(); i++) {
                lists.get(i).setStatus(0);
            }
            mCommand = "normal";
            break;
        case "unselect_all":
            for (int i = 0; i < lists.size(); i++) {
                lists.get(i).setStatus(1);
            }
            mCommand = "normal";
            break;
        case "renumbered":
            renumberSujects();
            mCommand = "normal";
            break;
        default:
            break;
        }

    }

    /**
     * Removes the row at mDeletePostion and every row whose code starts with its code. When that
     * row was below level 1, it then renumbers the children of startPosition. startPosition is the
     * nearest earlier row exactly one level shallower, searched down to index 1 only, and it stays
     * 0 if none is found.
     */
    private void renumberSujects() {
        int level = lists.get(mDeletePostion).getLevel();
        String parentCode = lists.get(mDeletePostion).getOldCode();
        int startPosition = 0;
        int endPosition = 0;

        for (int i = mDeletePostion; i > 0; i--) {
            if (lists.get(i).getLevel() - lists.get(mDeletePostion).getLevel() == -1) {
                int parentLevel = lists.get(i).getLevel();
                String parentCede = lists.get(i).getOldCode();
                startPosition = i;
                break;
            }
        }

        // 删除原有的科目。
        for (Iterator<LiabilitiesList> iter = lists.iterator(); iter.hasNext();) {
            // Removal goes through the iterator so that the list can shrink during the scan.
            // Example: deleting 1001 removes 1001, 100101 and 10010101.
            LiabilitiesList bean = iter.next();
            if (bean.getOldCode().startsWith(parentCode)) {
                iter.remove();

            }
        }
        notifyDataSetChanged();
        // The end index is measured after removal, so the range matches the shortened list.
        endPosition = getSubjectLength(startPosition);
        // A deleted level-1 row has no parent whose children need renumbering.
        if (level > 1) {
            sortCode(startPosition, endPosition);
        }
        isUpdate = true;
        notifyDataSetChanged();
    }

    /**
     * Gives direct children of currentPosition consecutive codes parentCode+"01", "02", and so on,
     * within the range up to endPosition (exclusive). It recurses into each child's subtree. Nothing is done
     * when currentPosition is past endPosition.
     */
    private void sortCode(int currentPosition, int endPosition) {
        if (currentPosition > endPosition) {
            return;
        }
        int count = 1;
        int parentPosition = currentPosition;
        String parentCode = lists.get(currentPosition).getOldCode();
        for (int i = parentPosition + 1; i < endPosition; i++) {
            if (lists.get(i).getLevel() - lists.get(parentPosition).getLevel() == 1) {
                // Example: under parent 1001 the ninth child becomes 100109 and the tenth becomes
                // 100110.
                if (count < 10) {
                    lists.get(i).setOldCode(
                            parentCode + "0" + count);
                } else {
                    lists.get(i).setOldCode(
                            parentCode + count);
                }
                count++;
                // Recursing with the child's own subtree end gives grandchildren the child's new
                // code as their prefix.
                sortCode(i, getSubjectLength(i));
            }
        }
    }

    /**
     * Returns the index of the next row at the same or a shallower level than position, or the
     * list size when there is no such row.
     */
    private int getSubjectLength(int position) {

        int endPosition = lists.size();
        for (int i = position + 1; i < lists.size(); i++) {
            if (lists.get(i).getLevel() <= lists.get(position).getLevel()) {
                endPosition = i;
                break;
            }
        }

        return endPosition;
    }

    /**
     * 查找相同层上的父节点
     * 
     * @param position
     * @param levle
     * @return
     */
    private int findParentPosition(int position, int levle) {

        // Yields position when its row is shallower than levle or when position is 0; every other
        // call ends by returning -1 after the recursive call.
        if (lists.get(position).getLevel() < levle || position == 0) {
            return position;
        } else {
            findParentPosition(position - 1, levle);
        }
        return -1;

    }

    /**
     * 获取相同层上的兄弟节点的数量
     * 
     * @param position
     * @return
     */
    private int getNextAddCode(int position) {
        // Counts later rows that sit at the level of the row right after position and whose code
        // starts with position's code. Example: parent 1001 followed by 100101, 100102 and 100103
        // gives 3.
        int count = 0;
        int parentPosition = position;
        String parentCode = lists.get(position).getOldCode();
        for (int i = parentPosition + 1; i < lists.size(); i++) {
            if (lists.get(i).getLevel() == lists.get(parentPosition + 1)
                    .getLevel()) {
                if (lists.get(i).getOldCode().startsWith(parentCode)) {
                    count++;
                }
            }

        }

        return count;
    }

    /**
     * Sets mAddPosition to the last direct child of position, then repeats from that child, so it
     * ends on the last row of the subtree in display order. Recursion stops when a row has no
     * children and mAddPosition is unchanged. Example: under 1001 with children 100101 and 100102,
     * where 100102 has a child 10010201, it ends at 10010201.
     */
    private void getChildSubjectNum(int position) {

        int parentPosition = position;
        // 二级编码，三级编码....
        String parentCode = lists.get(position).getOldCode();
        for (int i = position + 1; i < lists.size(); i++) {
            if (lists.get(i).getLevel() - lists.get(parentPosition).getLevel() == 1) {
                if (lists.get(i).getOldCode().startsWith(parentCode)) {
                    mAddPosition = i;
                }
            }
        }
        if (!(position == mAddPosition)) {

            getChildSubjectNum(mAddPosition);
        }

    }

    /**
     * Walks upward. Each row exactly one level shallower than the last ancestor found is an
     * ancestor and is marked selected. Stops at index 0 or once level 1 is reached.
     */
    private void setParentChecked(int position) {
        int i = position;
        int level = lists.get(position).getLevel();
        do {
            /* 到了一级科目或列表开头跳出循环 */
            if (i <= 0 || level == 1) {
                break;
            }
            /* 置状态为选择 */
            if (lists.get(i - 1).getLevel() == level - 1) {

                // Example: from a level-3 row this selects the nearest level-2 row above, then the
                // nearest level-1 row above that.
                lists.get(i - 1).setStatus(0);
                level--;
            }
            i--;

        } while (true);

    }

    /**
     * Sets status 1 on the contiguous rows after position that are deeper and share its code
     * prefix. It stops at the first row that is not, or at the end of the list.
     */
    private void setChildUnchecked(int position) {

        int i = position;

        do {
            if (i >= lists.size() - 1) {
                break;
            }
            if (lists.get(i + 1).getLevel() > lists.get(position).getLevel()
                    && lists.get(i + 1).getOldCode()
                            .startsWith(lists.get(position).getOldCode())) {
                lists.get(i + 1).setStatus(1);
                i++;
            } else {
                break;
            }
        } while (true);

    }

    /**
     * Maps "1" to 借 and "2" to 贷; any other string falls back to 借.
     */
    private String getDirection(String position) {
        String subjectDirection = "借";
        switch (position) {
        case "1":
            subjectDirection = "借";
            break;

        case "2":
            subjectDirection = "贷";
            break;
        }
        return subjectDirection;
    }

    /**
     * Row views are kept in the convert view's tag so that findViewById runs only when a row is
     * inflated.
     */
    public final class ViewHolder {
        // 加号
        public ImageView mIvAdd;
        public CheckBox mCbxSubject;
        public TextView mTvSubjectCode;
        public TextView mTvSubjectName;
        public TextView mTvBorrowOrLoan;
        public LinearLayout mLLSubjectInfo;
    }

    /**
     * Appends each item, followed depth-first by its account items, into the lists field and
     * returns that same field; a null list adds nothing. Calling it again appends to what is
     * already there.
     */
    protected ArrayList<LiabilitiesList> mergeList(
            ArrayList<LiabilitiesList> liabilitiesList) {
        if (liabilitiesList != null) {
            for (int i = 0; i < liabilitiesList.size(); i++) {
                lists.add(liabilitiesList.get(i));
                if (liabilitiesList.get(i).getAccountItems() != null) {
                    mergeList(liabilitiesList.get(i).getAccountItems());
                }
            }
        }
        return lists;

    }
}
