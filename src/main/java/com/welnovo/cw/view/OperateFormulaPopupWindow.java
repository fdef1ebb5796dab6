package com.welnovo.cw.view;

import android.widget.PopupWindow;

/**
 * 公式操作的弹出菜单。AccountVoucherActivity只声明了这个类型的字段，从未创建或显示它，
 * 所以这里没有任何成员。
 */
public class OperateFormulaPopupWindow extends PopupWindow {
}
