/*
 * Stand-in back end (not the real server): the boss's dashboard and reports, summed plainly from
 * the organization's opening balances (Books) and vouchers (Vouchers) through Reports. A report
 * line's detail is answered at a URL the report gives. Part of StandInServer.
 */
package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class BossReports {

	/** The subjects each report module (1-22) covers, and whether it lists their lines ("detail") or sums them. */
	private static final String[][] MODULES = {
			{"summary", "1001"}, {"detail", "1001"}, {"summary", "1002"}, {"detail", "1002"},
			{"summary", "6001", "6051"}, {"detail", "6001", "6051"}, {"summary", "6401", "6601", "6602", "6603"},
			{"summary", "6602"}, {"summary", "6601"}, {"summary", "6603"},
			{"detail", "6602"}, {"detail", "6601"}, {"detail", "6603"}, {"profit"},
			{"summary", "1122", "1221"}, {"detail", "1122"}, {"detail", "1221"},
			{"summary", "2202", "2241"}, {"detail", "2202"}, {"detail", "2241"},
			{"summary", "2001"}, {"summary", "1511"}};

	/** The answers a report's lines link to, by the number in their URL. */
	private static final Map<String, Callable<String>> details = new ConcurrentHashMap<String, Callable<String>>();

	/** The amoeba query combinations each organization saved (conditionInfo as sent, with its id), by organization id. */
	public static final Map<String, List<JsonObject>> combinations = new ConcurrentHashMap<String, List<JsonObject>>();
	/** For each condition type (1 project, 2 department, 3 person, 4 subject): its ids, names and the voucher field it matches. */
	private static final String[][] CONDITIONS = {{"projectIds", "projectNames", "projectId"}, {"departmentIds", "departmentNames", "departmentId"},
			{"employeeIds", "employeeNames", "employeeId"}, {"accountItemCodes", "accountItemNames", null}};
	private static int nextCombination = 1;

	static void register() {
		StandInServer.route("/Akk/boss/amb/condition/list.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			return StandInServer.ok(combinations(user.organization));
		});
		// saves a new combination (no id) or replaces the one with the id given
		StandInServer.route("/Akk/boss/amb/condition/saveOrUpdate.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			JsonObject condition = JsonParser.parseString(p.get("conditionInfo")).getAsJsonObject();
			List<JsonObject> list = combinations(user.organization);
			JsonObject old = find(list, Vouchers.string(condition, "id"));
			if (old != null) {
				list.set(list.indexOf(old), condition);
			} else if (list.size() >= 4) {
				return StandInServer.fail("保存组合数量不能超过四个");
			} else {
				condition.addProperty("id", String.valueOf(nextCombination++));
				list.add(condition);
			}
			return StandInServer.ok(null);
		});
		StandInServer.route("/Akk/boss/amb/condition/delete.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			JsonObject old = find(combinations(user.organization), p.get("id"));
			if (old == null) {
				return StandInServer.fail("组合不存在");
			}
			combinations(user.organization).remove(old);
			return StandInServer.ok(null);
		});
		// level n of each combination (only the one given below level 1): one item per value of its n-th
		// condition, within the values picked above (identifying: their ids or subject codes joined by "/");
		// money is the debit side of the vouchers in its dates that match, or the lines of the subject
		StandInServer.route("/Akk/boss/amb/chart.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			int level = Integer.parseInt(p.get("hierarchy"));
			List<Object> datas = new ArrayList<Object>();
			for (JsonObject c : combinations(user.organization)) {
				if (level > 1 && !Vouchers.string(c, "id").equals(p.get("conditionId"))) {
					continue;
				}
				String[] types = Vouchers.string(c, "conditionResultType").split(",");
				String[] above = level > 1 ? p.get("identifying").split("/") : new String[0];
				String[] condition = CONDITIONS[Integer.parseInt(types[level - 1]) - 1];
				String[] ids = Vouchers.string(c, condition[0]).split(",");
				String[] names = Vouchers.string(c, condition[1]).split("，");
				List<Object> items = new ArrayList<Object>();
				for (int i = 0; i < ids.length; i++) {
					String[] chain = Arrays.copyOf(above, level);
					chain[level - 1] = ids[i];
					BigDecimal money = BigDecimal.ZERO;
					for (Reports.Line line : Reports.lines(user.organization, Reports.day(Vouchers.string(c, "startTime")), Reports.day(Vouchers.string(c, "endTime")))) {
						if (matches(line, types, chain)) {
							money = money.add(line.money);
						}
					}
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("name", names[i]);
					item.put("money", Books.money(money));
					item.put("identifying", String.join("/", chain));
					items.add(item);
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("condition", c);
				data.put("dataList", items);
				datas.add(data);
			}
			return StandInServer.ok(datas);
		});
		// income, expense (costs and expenses) and profit of each month from startTime to endTime
		StandInServer.route("/Akk/boss/financesTrend.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			LocalDate end = p.get("endTime") == null ? LocalDate.now() : Reports.day(p.get("endTime"));
			LocalDate start = p.get("startTime") == null ? end.withDayOfYear(1) : Reports.day(p.get("startTime"));
			Books.Book book = Books.book(user.organization);
			List<Object> months = new ArrayList<Object>();
			for (YearMonth m = YearMonth.from(start); !m.isAfter(YearMonth.from(end)); m = m.plusMonths(1)) {
				LocalDate from = m.atDay(1).isBefore(start) ? start : m.atDay(1);
				LocalDate to = m.atEndOfMonth().isAfter(end) ? end : m.atEndOfMonth();
				BigDecimal[] amounts = incomeAndExpense(book, Reports.lines(user.organization, from, to));
				Map<String, Object> month = new LinkedHashMap<String, Object>();
				month.put("time", m.toString());
				month.put("income", Books.money(amounts[0]));
				month.put("expense", Books.money(amounts[1]));
				month.put("profit", Books.money(amounts[0].subtract(amounts[1])));
				months.add(month);
			}
			return StandInServer.ok(months);
		});
		StandInServer.route("/Akk/boss/report.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			int module = p.get("module") == null ? -1 : Integer.parseInt(p.get("module"));
			if (module < 1 || module > MODULES.length) {
				return StandInServer.fail("没有该报表");
			}
			LocalDate end = empty(p.get("endTime")) ? LocalDate.now() : Reports.day(p.get("endTime"));
			LocalDate start = empty(p.get("startTime")) ? end.withDayOfYear(1) : Reports.day(p.get("startTime"));
			return report(user.organization, MODULES[module - 1], p, start, end);
		});
		// for the report filter's subject picker: the chosen detail subjects of a first-level subject, nested
		StandInServer.route("/Akk/accountItemRest/getSubAccountItemsByCode.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			Books.Book book = Books.book(user.organization);
			Books.Subject parent = book.byCode(String.valueOf(p.get("code")));
			List<Object> list = new ArrayList<Object>();
			for (Books.Subject s : parent == null ? new ArrayList<Books.Subject>() : book.children(parent)) {
				if (s.status == 0) {
					Map<String, Object> item = Books.tree(book, s);
					item.remove("accountItemAccrualBalance");
					list.add(item);
				}
			}
			return StandInServer.ok(list);
		});
		StandInServer.route("/Akk/boss/detail/", (path, p) -> {
			Callable<String> answer = details.get(path.substring(path.lastIndexOf('/') + 1).replace(".json", ""));
			return answer == null ? StandInServer.fail("明细不存在") : answer.call();
		});
	}

	/** The lines of the period that the report's filters keep. */
	private static List<Reports.Line> lines(Map<String, Object> org, LocalDate start, LocalDate end, Predicate<Reports.Line> kept) {
		List<Reports.Line> lines = Reports.lines(org, start, end);
		lines.removeIf(kept.negate());
		return lines;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** Income (the credit-side profit and loss subjects) and expense (the debit-side ones) over the lines. */
	private static BigDecimal[] incomeAndExpense(Books.Book book, List<Reports.Line> lines) {
		BigDecimal[] amounts = {BigDecimal.ZERO, BigDecimal.ZERO};
		for (Books.Subject s : book.subjects) {
			if (s.level == 1 && s.code.startsWith("6")) {
				int side = "2".equals(s.direction) ? 0 : 1;
				amounts[side] = amounts[side].add(Reports.net(s, Reports.sums(lines, s.code)));
			}
		}
		return amounts;
	}

	/** The report: its conditions, its items and their format (1 one line each, 2 with a nested list). */
	private static String report(Map<String, Object> org, String[] module, Map<String, String> p, LocalDate start, LocalDate end) {
		Books.Book book = Books.book(org);
		String range = start + " 至 " + end;
		String codes = p.get("codes");
		List<Object> conditions = new ArrayList<Object>();
		conditions.add(condition("时间", range));
		// department, project and employee filters: the lines of the vouchers made for them
		Predicate<Reports.Line> kept = l -> true;
		String[][] filters = {{"departmentIds", "departmentId", "departmentName", "部门"}, {"projectIds", "projectId", "projectName", "项目"},
				{"employeeIds", "employeeId", "employeeName", "人员"}};
		for (String[] f : filters) {
			if (!empty(p.get(f[0]))) {
				List<String> ids = Arrays.asList(p.get(f[0]).split(","));
				kept = kept.and(l -> ids.contains(Vouchers.string(l.voucher, f[1])));
				Set<String> names = new LinkedHashSet<String>();
				for (Reports.Line l : Reports.lines(org, null, null)) {
					if (ids.contains(Vouchers.string(l.voucher, f[1]))) {
						names.add(Vouchers.string(l.voucher, f[2]));
					}
				}
				conditions.add(condition(f[3], String.join("，", names)));
			}
		}
		List<Books.Subject> subjects = new ArrayList<Books.Subject>();
		for (int i = 1; i < module.length; i++) {
			Books.Subject s = book.byCode(module[i]);
			if (s != null) {
				subjects.add(s);
			}
		}
		// a subject filter: the report's subjects or their detail subjects of the codes given (销售/管理/财务费用 as the app's fixed codes 5601-5603)
		if (!empty(codes)) {
			List<String> picked = Arrays.asList(codes.split(","));
			List<Books.Subject> filtered = new ArrayList<Books.Subject>();
			List<String> names = new ArrayList<String>();
			for (Books.Subject s : book.subjects) {
				for (Books.Subject r : subjects) {
					if (picked.contains(Books.recode(s.code)) && s.code.startsWith(r.code)) {
						filtered.add(s);
						names.add(s.name);
					}
				}
			}
			subjects = filtered;
			conditions.add(condition("科目", String.join("，", names)));
		}
		List<Object> items = new ArrayList<Object>();
		String format;
		if ("profit".equals(module[0])) {
			format = "1";
			BigDecimal[] amounts = incomeAndExpense(book, lines(org, start, end, kept));
			items.add(item("收入", amounts[0], range, false, null));
			items.add(item("成本费用", amounts[1], range, false, null));
			items.add(item("利润", amounts[0].subtract(amounts[1]), range, true, null));
		} else if ("detail".equals(module[0])) {
			format = "1";
			List<Reports.Line> period = lines(org, start, end, kept);
			BigDecimal total = BigDecimal.ZERO;
			for (Books.Subject s : subjects) {
				for (Reports.Line l : period) {
					if (l.code.startsWith(s.code) || l.detail.startsWith(s.code)) {
						BigDecimal[] one = l.direction == 1 ? new BigDecimal[] {l.money, BigDecimal.ZERO} : new BigDecimal[] {BigDecimal.ZERO, l.money};
						BigDecimal amount = Reports.net(s, one);
						total = total.add(amount);
						items.add(item(l.summary, amount, l.date.toString(), false, voucherDetail(org, l)));
					}
				}
			}
			items.add(item("合计", total, range, true, null));
		} else {
			format = "2";
			BigDecimal total = BigDecimal.ZERO;
			// the total's nested list: each row of the subjects' lists, summed by its name
			Map<String, BigDecimal> sums = new LinkedHashMap<String, BigDecimal>();
			for (Books.Subject s : subjects) {
				Map<String, Object> item = summary(org, s, start, end, kept);
				total = total.add(new BigDecimal(String.valueOf(item.get("money"))));
				for (Object o : (List<?>) item.get("detailList")) {
					Map<?, ?> row = (Map<?, ?>) o;
					sums.merge(String.valueOf(row.get("name")), new BigDecimal(String.valueOf(row.get("money"))), BigDecimal::add);
				}
				items.add(item);
			}
			List<Object> rows = new ArrayList<Object>();
			sums.forEach((name, money) -> rows.add(row(name, money)));
			Map<String, Object> sum = item("合计", total, range, true, null);
			sum.put("detailList", rows);
			items.add(sum);
		}
		Map<String, Object> datas = new LinkedHashMap<String, Object>();
		datas.put("conditionList", conditions);
		datas.put("dataList", items);
		datas.put("resultFormat", format);
		return StandInServer.ok(datas);
	}

	/** A subject's sums: opening balance, debit, credit and closing balance (a profit and loss subject: the amount). */
	private static Map<String, Object> summary(Map<String, Object> org, Books.Subject s, LocalDate start, LocalDate end, Predicate<Reports.Line> kept) {
		BigDecimal[] sums = Reports.sums(lines(org, start, end, kept), s.code);
		BigDecimal amount;
		List<Object> rows = new ArrayList<Object>();
		if (s.code.startsWith("6")) {
			amount = Reports.net(s, sums);
			rows.add(row("本期发生额", amount));
		} else {
			BigDecimal opening = Reports.balance(org, s, start.minusDays(1));
			amount = opening.add(Reports.net(s, sums));
			rows.add(row("期初余额", opening));
			rows.add(row("本期借方", sums[0]));
			rows.add(row("本期贷方", sums[1]));
			rows.add(row("期末余额", amount));
		}
		// the subject's lines of the period, as its detail
		String id = String.valueOf(details.size() + 1);
		details.put(id, () -> {
			List<Object> lines = new ArrayList<Object>();
			for (Reports.Line l : lines(org, start, end, kept)) {
				if (l.code.startsWith(s.code) || l.detail.startsWith(s.code)) {
					BigDecimal[] one = l.direction == 1 ? new BigDecimal[] {l.money, BigDecimal.ZERO} : new BigDecimal[] {BigDecimal.ZERO, l.money};
					lines.add(item(l.summary, Reports.net(s, one), l.date.toString(), false, voucherDetail(org, l)));
				}
			}
			return detailAnswer(lines);
		});
		Map<String, Object> item = item(s.name, amount, start + " 至 " + end, false, url(id));
		item.put("detailList", rows);
		return item;
	}

	/** The detail of a voucher line: each line of its voucher. */
	private static String voucherDetail(Map<String, Object> org, Reports.Line line) {
		String id = String.valueOf(details.size() + 1);
		details.put(id, () -> {
			List<Object> lines = new ArrayList<Object>();
			for (Reports.Line l : Reports.lines(org, line.date, line.date)) {
				if (l.voucher == line.voucher) {
					Books.Subject s = Books.book(org).byCode(l.code);
					lines.add(item((s == null ? l.code : s.name) + (l.direction == 1 ? "(借)" : "(贷)"), l.money, l.date.toString(), false, null));
				}
			}
			return detailAnswer(lines);
		});
		return url(id);
	}

	private static String detailAnswer(List<Object> lines) {
		Map<String, Object> datas = new LinkedHashMap<String, Object>();
		datas.put("conditionList", new ArrayList<Object>());
		datas.put("dataList", lines);
		datas.put("resultFormat", "1");
		return StandInServer.ok(datas);
	}

	private static String url(String id) {
		return "http://finance-app.example/Akk/boss/detail/" + id + ".json";
	}

	private static Map<String, Object> item(String name, BigDecimal money, String time, boolean summary, String detailUrl) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("name", name);
		item.put("money", Books.money(money));
		item.put("timeRangeText", time);
		item.put("summaryData", summary);
		Map<String, Object> detail = new LinkedHashMap<String, Object>();
		detail.put("exist", detailUrl != null);
		detail.put("url", detailUrl);
		item.put("detail", detail);
		return item;
	}

	private static Map<String, Object> row(String name, BigDecimal money) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("name", name);
		row.put("money", Books.money(money));
		return row;
	}

	private static Map<String, Object> condition(String name, String value) {
		Map<String, Object> condition = new LinkedHashMap<String, Object>();
		condition.put("keyName", name);
		condition.put("valueText", value);
		return condition;
	}

	private static List<JsonObject> combinations(Map<String, Object> org) {
		return combinations.computeIfAbsent(String.valueOf(org.get("id")), id -> new ArrayList<JsonObject>());
	}

	private static JsonObject find(List<JsonObject> list, String id) {
		for (JsonObject c : list) {
			if (Vouchers.string(c, "id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** Whether the voucher line falls under the values picked (path) for the first conditions (types). */
	private static boolean matches(Reports.Line line, String[] types, String[] path) {
		boolean subject = false;
		for (int i = 0; i < path.length; i++) {
			String field = CONDITIONS[Integer.parseInt(types[i]) - 1][2];
			if (field == null) {
				subject = true;
				if (!line.code.startsWith(path[i]) && !line.detail.startsWith(path[i])) {
					return false;
				}
			} else if (!Vouchers.string(line.voucher, field).equals(path[i])) {
				return false;
			}
		}
		return subject || line.direction == 1;
	}
}
