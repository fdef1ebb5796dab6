/*
 * Shows a bottom popup calculator that edits one expression string held in the screen TextView and
 * returns the evaluated amount. The constructor seeds the screen from the caller's text, hooks
 * digit keys, operator keys and the other keys to three listeners, and sets a tap-above-to-dismiss
 * handler. Digit and operator keys append their button tag to the text. A second operator, or
 * Confirm, first runs calculate(), which replaces an "a op b" text with its result. Confirm then
 * trims a trailing point or operator, checks the length limit, rounds to two decimals and passes
 * the string to CalculatorResultCallBack.
 */
package com.welnovo.cw.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovo.uguan.cw.R;

import java.math.BigDecimal;

public class CalculatorPopupWindow extends PopupWindow {
	private View mMenuView;
	private TextView mNumScreen;
	private ImageButton mIbPoint;
	private ImageButton mIbDel;
	private ImageButton mIbAc;
	private ImageButton mIbHelp;
	private TextView mTvConfirm;
	private HelpCallBack mHelpCallBack;
	private CalculatorResultCallBack mCalculatorResultCallBack;
	private Context mContext;
	/**
	 * The text that gets appended comes from each button's tag, not from these IDs; "00" has its
	 * own key, so one tap can append two characters.
	 */
	private int[] numberIDs = { R.id.pop_calculator_0, R.id.pop_calculator_00,
			R.id.pop_calculator_1, R.id.pop_calculator_2,
			R.id.pop_calculator_3, R.id.pop_calculator_4,
			R.id.pop_calculator_5, R.id.pop_calculator_6,
			R.id.pop_calculator_7, R.id.pop_calculator_8,
			R.id.pop_calculator_9 };
	private int[] operatorIDs = { R.id.pop_calculator_jia,
			R.id.pop_calculator_jian, R.id.pop_calculator_cheng,
			R.id.pop_calculator_chu };
	/**
	 * A lone "0" is cleared before appending, so tapping 5 gives "5" rather than "05"; any other
	 * text is simply extended.
	 */
	private View.OnClickListener mCalculatorNumberClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String numOld = mNumScreen.getText().toString().trim();
			if ("0".equals(numOld)) {
				numOld = "";
				mNumScreen.setText(numOld);
			}
			mNumScreen.setText(numOld + String.valueOf(((ImageButton) view).getTag()));
		}
	};
	/**
	 * With no operator on screen, the tapped operator is appended; with one already there, the
	 * pending expression is evaluated instead, and the tapped operator is not added.
	 */
	private View.OnClickListener mCalculatorOperatorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String hintOperator = mNumScreen.getText().toString();
			if (hintOperator.indexOf("+") != -1
					|| hintOperator.indexOf("×") != -1
					|| hintOperator.indexOf("-") != -1
					|| hintOperator.indexOf("÷") != -1) {

				// A leading "-" is the sign of the first operand, not an operator, so "-5" (one
				// minus, nothing else) still gets the operator appended, while "-5-3" (two
				// minuses) or "-5+3" is evaluated.
				if (String.valueOf(hintOperator.charAt(0)).equals("-")) {
					if (getSubString(hintOperator, "+") == 1
							|| getSubString(hintOperator, "-") == 2
							|| getSubString(hintOperator, "×") == 1
							|| getSubString(hintOperator, "÷") == 1) {
						calculate();
					} else {
						mNumScreen.setText(hintOperator
								+ String.valueOf(((ImageButton) view).getTag()));
					}
				} else {
					calculate();
				}
			} else {
				mNumScreen.setText(hintOperator + String.valueOf(((ImageButton) view).getTag()));
			}
		}
	};
	private View.OnClickListener mCalculatorOtherKeyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String numOld = mNumScreen.getText().toString().trim();
			switch (view.getId()) {
			// 小数点
			case R.id.pop_calculator_point:
				// "0" becomes "0.". Once an operator is present, a point is added only while the
				// last point sits before some operator, meaning the second operand has none yet:
				// "1.5+2" has its point at 1 and "+" at 3, so it becomes "1.5+2.".
				if ("0".equals(numOld)) {
					mNumScreen.setText(numOld + ".");
				} else if (numOld.indexOf("+") != -1
						|| numOld.indexOf("×") != -1
						|| numOld.indexOf("-") != -1
						|| numOld.indexOf("÷") != -1) {
					if (numOld.lastIndexOf(".") < numOld.indexOf("+")
							|| numOld.lastIndexOf(".") < numOld.indexOf("×")
							|| numOld.lastIndexOf(".") < numOld.indexOf("-")
							|| numOld.lastIndexOf(".") < numOld.indexOf("÷")) {
						mNumScreen.setText(numOld + ".");
					}
				} else {
					// With no operator, a point is added only if the number has none yet.
					if (numOld.indexOf("+") == -1
							&& numOld.indexOf("×") == -1
							&& numOld.indexOf("-") == -1
							&& numOld.indexOf("÷") == -1
							&& numOld.indexOf(".") == -1) {
						mNumScreen.setText(numOld + ".");
					}
				}
				break;
			// 删除
			case R.id.pop_calculator_del:
				// Delete drops the last character and falls back to "0" when the text would become
				// empty.
				if (TextUtils.isEmpty(numOld) || "0".equals(numOld)) {
					mNumScreen.setText("0");
				} else {
					mNumScreen.setText(numOld.substring(0,
							numOld.length() - 1));
					if (mNumScreen.getText().toString().length() < 1) {
						mNumScreen.setText("0");
					}
				}
				break;
			// 归零
			case R.id.pop_calculator_ac:
				mNumScreen.setText("0");
				break;
			// 帮助
			case R.id.pop_calculator_help:
				mHelpCallBack.onHelp();
				break;
			// 确认
			case R.id.pop_calculator_confirm:
				
				// Evaluating first reduces "a op b" to a single number before it is trimmed,
				// checked and parsed.
				calculate();
				String hintOperatorConfirm = mNumScreen.getText().toString()
						.trim();
				if (".".equals(String.valueOf(hintOperatorConfirm
						.charAt(hintOperatorConfirm.length() - 1)))
						|| "+".equals(String.valueOf(hintOperatorConfirm
								.charAt(hintOperatorConfirm.length() - 1)))
						|| "-".equals(String.valueOf(hintOperatorConfirm
								.charAt(hintOperatorConfirm.length() - 1)))
						|| "×".equals(String.valueOf(hintOperatorConfirm
								.charAt(hintOperatorConfirm.length() - 1)))
						|| "÷".equals(String.valueOf(hintOperatorConfirm
								.charAt(hintOperatorConfirm.length() - 1)))) {
					hintOperatorConfirm = hintOperatorConfirm.substring(0,
							hintOperatorConfirm.length() - 1);
				}
				// At most 10 digits before the point, or 11 when the text starts with "-". For
				// example, "12345678901" has length 11 > 10, so a toast is shown and no result is
				// sent.
				int si = 10;
				if (String.valueOf(hintOperatorConfirm.charAt(0)).equals("-"))
					si = 11;
				if (hintOperatorConfirm.indexOf(".") < 0) {
					if (hintOperatorConfirm.length() > si) {
						Toast.makeText(mContext, "已超过规定限额", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} else {
					if (hintOperatorConfirm.substring(0,
							hintOperatorConfirm.indexOf(".")).length() > si) {
						Toast.makeText(mContext, "已超过规定限额",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Rounds half-up to two places: "3.005" becomes "3.01" and "7" becomes "7.00".
				hintOperatorConfirm = new BigDecimal(hintOperatorConfirm)
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				mCalculatorResultCallBack.onConfirm(hintOperatorConfirm);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The screen starts with the caller's text, with ".00" and ".0" removed, so "12.00" shows as
	 * "12".
	 */
	public CalculatorPopupWindow(Activity context, String editTextString,
			CalculatorResultCallBack calculatorResultCallBack,
			HelpCallBack helpCallBack) {
		super(context);
		mContext = context;
		this.mCalculatorResultCallBack = calculatorResultCallBack;
		this.mHelpCallBack = helpCallBack;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_calculator, null);
		mNumScreen = (TextView) mMenuView
				.findViewById(R.id.pop_calculator_num_screen);
		mNumScreen.setText(editTextString.replace(".00", "").replace(".0", "")
				.trim());
		for (int i = 0; i < numberIDs.length; i++) {
			mMenuView.findViewById(numberIDs[i]).setOnClickListener(
					mCalculatorNumberClickListener);
		}
		for (int i = 0; i < operatorIDs.length; i++) {
			mMenuView.findViewById(operatorIDs[i]).setOnClickListener(
					mCalculatorOperatorClickListener);
		}
		mIbPoint = (ImageButton) mMenuView
				.findViewById(R.id.pop_calculator_point);
		mIbDel = (ImageButton) mMenuView.findViewById(R.id.pop_calculator_del);
		mIbAc = (ImageButton) mMenuView.findViewById(R.id.pop_calculator_ac);
		mIbHelp = (ImageButton) mMenuView.findViewById(R.id.pop_calculator_help);
		mTvConfirm = (TextView) mMenuView
				.findViewById(R.id.pop_calculator_confirm);
		mIbPoint.setOnClickListener(mCalculatorOtherKeyClickListener);
		mIbDel.setOnClickListener(mCalculatorOtherKeyClickListener);
		mIbAc.setOnClickListener(mCalculatorOtherKeyClickListener);
		mIbHelp.setOnClickListener(mCalculatorOtherKeyClickListener);
		mTvConfirm.setOnClickListener(mCalculatorOtherKeyClickListener);

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focusable lets the popup take key and touch focus while shown.
		this.setFocusable(true);

		this.setAnimationStyle(R.style.pop_bottom_menu_anim);

		// A near-transparent grey background for the window area around the keypad.
		ColorDrawable dw = new ColorDrawable(0x0bcdcdcd);

		this.setBackgroundDrawable(dw);
		// On finger lift, a touch above the top of pop_calculator_layout (y is measured in
		// mMenuView) closes the popup; every touch is consumed.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(
						R.id.pop_calculator_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	/**
	 * Strips a leading "-" and records it in isFu, so the sign is not split on as an operator.
	 * Each operator found after index 0 then splits the rest; "+" and "-" are escaped because
	 * split takes a regex. The sign is applied afterwards: "-5+3" gives num1=5, num2=3, result
	 * (5-3)×-1 = -2; "-5-3" gives -(5+3) = -8. Division uses scale 2 with rounding mode 6
	 * (half-even), so "7÷2" gives 3.50. A zero divisor shows a toast and leaves the text
	 * unchanged.
	 */
	private void calculate() {
		String numOld = mNumScreen.getText().toString();
		String num = "";
		boolean isFu = false;
		if (String.valueOf(numOld.charAt(0)).equals("-")) {
			num = numOld.substring(1, numOld.length());
			isFu = true;
		} else {
			num = numOld;
			isFu = false;
		}
		String[] operatorStrings = { "+", "-", "×", "÷" };
		for (int i = 0; i < operatorStrings.length; i++) {
			String operatorString = operatorStrings[i];
			if (num.indexOf(operatorString) > 0) {
				if (i < 2) {
					operatorString = "\\" + operatorString;
				}
				String[] nums = num.split(operatorString);
				if (nums.length > 1) {
					BigDecimal num1 = new BigDecimal(nums[0]);
					BigDecimal num2 = new BigDecimal(nums[1]);
					BigDecimal result = new BigDecimal(0);
					if ("\\+".equals(operatorString)) {
						result = num1.add(num2);
						if (isFu) {
							if (num1.compareTo(num2) == -1) {
								result = num1
										.subtract(num2)
										.multiply(new BigDecimal(-1));
							} else if (num1.compareTo(num2) == 0) {
								result = new BigDecimal(0);
							} else if (num1.compareTo(num2) == 1) {
								result = num1
										.subtract(num2)
										.multiply(new BigDecimal(-1));
							}
						}
					} else if ("\\-".equals(operatorString)) {
						result = num1.subtract(num2);
						if (isFu) {
							result = num1.add(num2).multiply(new BigDecimal(-1));
						}
					} else if ("×".equals(operatorString)) {
						result = num1.multiply(num2);
						if (isFu) {
							result = result.multiply(new BigDecimal(-1));
						}
					} else if ("÷".equals(operatorString)) {
						if (num2.compareTo(new BigDecimal(0)) == 0) {
							Toast.makeText(mContext, "除数不能为0",
									Toast.LENGTH_LONG).show();
							return;
						}
						result = num1.divide(num2, 2, 6);
						if (isFu) {
							result = result.multiply(new BigDecimal(-1));
						}
					}
					mNumScreen.setText(result + "");
				}
			}
		}
	}

	/**
	 * Counts non-overlapping occurrences of key by resuming the search just past each match:
	 * ("-5-3", "-") returns 2.
	 */
	public int getSubString(String str, String key) {
		int count = 0;
		int index = 0;
		while ((index = str.indexOf(key, index)) != -1) {
			index = index + key.length();
			count++;
		}
		return count;
	}

	/**
	 * Receives the final two-decimal amount string when Confirm passes the length check.
	 */
	public interface CalculatorResultCallBack {
		public void onConfirm(String hintOperatorConfirm);
	}

	/**
	 * Called when the help key is tapped.
	 */
	public interface HelpCallBack {
		public void onHelp();
	}
}
