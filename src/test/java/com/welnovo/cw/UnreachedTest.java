package com.welnovo.cw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovo.cw.activity.EquationActivity;
import com.welnovo.cw.bean.FormulaBean;
import com.welnovo.cw.bean.FormulaVariableBean;
import com.welnovo.uguan.cw.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import backend.Vouchers;

/** Screens nothing in the app starts, opened as their would-be callers would (J82-J88). */
public class UnreachedTest extends AppTest {

	/** J86: the formula and a row per variable show; confirm has the stand-in work the formula out. */
	@Test
	public void equation() throws Exception {
		List<FormulaVariableBean> variables = new ArrayList<FormulaVariableBean>();
		variables.add(new FormulaVariableBean("销售收入", "a", "2", "", ""));
		variables.add(new FormulaVariableBean("销售成本", "b", "1", "", ""));
		Intent intent = new Intent().putExtra("formula", new FormulaBean("销售收入-销售成本", "a-b", variables));
		EquationActivity equation = Robolectric.buildActivity(EquationActivity.class, intent).setup().get();
		assertEquals("销售收入-销售成本", ((TextView) equation.findViewById(R.id.equation_tv_e)).getText().toString());
		ListView list = (ListView) equation.findViewById(R.id.equation_list);
		assertEquals(2, list.getAdapter().getCount());
		TextView hint = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.equation_list_item_tv_hint);
		assertEquals("销售成本：", hint.getText().toString());
		click(equation, R.id.equation_btn_confirm);
		await(() -> !Vouchers.calculations.isEmpty());
		assertArrayEquals(new String[] {"a+b+c", "0"}, Vouchers.calculations.get(0));
		click(equation, R.id.equation_btn_close);
		assertTrue(equation.isFinishing());
	}
}
