/*
 * Stand-in back end (not the real server): each organization's vouchers and the summaries
 * (business templates) they are made from, kept in memory. Part of StandInServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Vouchers {

	/** A summary: its name and the lines (first-level subject code, direction "1" debit or "2" credit, a formula if any) it fills in. */
	public static class Summary {
		public String id;
		public String name;
		/** "0" the system's, "1" the organization's own ("my summaries", classify 9). */
		public String type;
		public String classify;
		/** The business note the organization attached to it (null: none). */
		public String note;
		public final List<String[]> lines = new ArrayList<String[]>();
	}

	/** An organization's summaries and vouchers (as the app sent them, with id and number). */
	public static class Ledger {
		public final List<Summary> summaries = new ArrayList<Summary>();
		public final List<JsonObject> vouchers = new ArrayList<JsonObject>();
		private int nextId = 1;

		public Summary summary(String name, String type, String classify, String... lines) {
			Summary s = new Summary();
			s.id = String.valueOf(nextId++);
			s.name = name;
			s.type = type;
			s.classify = classify;
			for (String line : lines) {
				s.lines.add(line.split(":"));
			}
			summaries.add(s);
			return s;
		}

		public JsonObject voucher(String id) {
			for (JsonObject v : vouchers) {
				if (id != null && id.equals(string(v, "id"))) {
					return v;
				}
			}
			return null;
		}
	}

	public static final Map<String, Ledger> ledgers = new ConcurrentHashMap<String, Ledger>();
	/** The formulas worked out, in order: the formula and its result ("" when it could not be). */
	public static final List<String[]> calculations = java.util.Collections.synchronizedList(new ArrayList<String[]>());

	private static final int PAGE_SIZE = 10;
	/** The voucher pages the previews gave, by the path they are served at. */
	private static final Map<String, JsonObject> previews = new ConcurrentHashMap<String, JsonObject>();

	/** The system's summaries by class: name, then lines as code:direction or code:direction:formula. */
	private static final String[][] STANDARD = {
			{"1", "提取现金", "1001:1", "1002:2"}, {"1", "收回应收账款", "1002:1", "1122:2"}, {"1", "支付应付账款", "2202:1", "1002:2"},
			{"2", "购入商品", "1405:1", "2202:2"}, {"3", "销售商品", "1122:1", "6001:2:单价*数量"},
			{"4", "支付管理费用", "6602:1", "1002:2"}, {"4", "结转销售成本", "6401:1", "1405:2"},
			{"5", "计提工资", "6602:1", "2211:2"}, {"6", "缴纳税费", "2221:1", "1002:2"},
			{"7", "收到投资款", "1002:1", "4001:2"}, {"7", "取得短期借款", "1002:1", "2001:2"},
			{"8", "结转本年利润", "6001:1", "4103:2"}};

	/** The organization's ledger, made with the system's summaries when first asked for. */
	public static Ledger ledger(Map<String, Object> org) {
		return ledgers.computeIfAbsent(String.valueOf(org.get("id")), id -> {
			Ledger ledger = new Ledger();
			for (String[] s : STANDARD) {
				String[] lines = new String[s.length - 2];
				System.arraycopy(s, 2, lines, 0, lines.length);
				ledger.summary(s[1], "0", s[0], lines);
			}
			return ledger;
		});
	}

	static void register() {
		// formula: + - * / and brackets over numbers and the names in variableMap (JSON); an unset name is 0
		StandInServer.route("/Akk/accountVoucherRest/getCalculateResult.json", (path, p) -> {
			String formula = String.valueOf(p.get("formula"));
			try {
				JsonElement vars = p.get("variableMap") == null ? null : JsonParser.parseString(p.get("variableMap"));
				Map<String, BigDecimal> values = new LinkedHashMap<String, BigDecimal>();
				if (vars != null && vars.isJsonObject()) {
					for (Map.Entry<String, JsonElement> e : vars.getAsJsonObject().entrySet()) {
						values.put(e.getKey(), new BigDecimal(e.getValue().getAsString().isEmpty() ? "0" : e.getValue().getAsString()));
					}
				}
				// a money amount: to cents, half up, as the app's own totals
				String result = new Formula(formula.replace(" ", ""), values).sum().setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
				calculations.add(new String[] {formula, result});
				return StandInServer.ok(result);
			} catch (RuntimeException e) {
				calculations.add(new String[] {formula, ""});
				return StandInServer.fail("公式有误");
			}
		});
		// type 0: the system's summaries of the class; type 1: the organization's own.
		// "common" holds those of them the organization's vouchers used, latest first.
		StandInServer.route("/Akk/accountVoucherRest/getAccBs.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			Ledger ledger = ledger(user.organization);
			Books.Book book = Books.book(user.organization);
			List<Object> all = new ArrayList<Object>();
			List<Object> common = new ArrayList<Object>();
			for (Summary s : ledger.summaries) {
				if (s.classify.equals(p.get("classify")) && s.type.equals("1".equals(p.get("type")) ? "1" : "0")) {
					all.add(summary(book, s));
				}
			}
			List<String> used = new ArrayList<String>();
			for (int i = ledger.vouchers.size() - 1; i >= 0; i--) {
				JsonObject business = ledger.vouchers.get(i).getAsJsonObject("accountingBusiness");
				String id = business == null ? null : string(business, "id");
				for (Summary s : ledger.summaries) {
					if (s.id.equals(id) && s.classify.equals(p.get("classify")) && !used.contains(id)) {
						used.add(id);
						common.add(summary(book, s));
					}
				}
			}
			Map<String, Object> datas = new LinkedHashMap<String, Object>();
			datas.put("allList", all);
			datas.put("common", common);
			return StandInServer.ok(datas);
		});
		StandInServer.route("/Akk/accountVoucherRest/updateAccBus.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			Ledger ledger = ledger(user.organization);
			String ids = p.get("ids").replace("[", "").replace("]", "");
			for (String id : ids.split(",")) {
				ledger.summaries.removeIf(s -> s.id.equals(id.trim()) && "1".equals(s.type));
			}
			return StandInServer.ok(null);
		});
		// the next number in the month of the date
		StandInServer.route("/Akk/accountVoucherRest/getAccVCode.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			return StandInServer.ok(nextCode(ledger(user.organization), p.get("date")));
		});
		// savePhotos.json: Claims keeps the photos of bills and vouchers alike
		StandInServer.route("/Akk/accountVoucherRest/updateAccV.json", (path, p) -> save(p, true));
		StandInServer.route("/Akk/accountVoucherRest/modifyAccountVoucher.json", (path, p) -> save(p, false));
		StandInServer.route("/Akk/accountVoucherRest/getAccountVouchers.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject v : ledger(user.organization).vouchers) {
				if (matches(v, p)) {
					found.add(v);
				}
			}
			// latest date first, then the higher number
			found.sort((a, b) -> {
				int byDate = string(b, "occurDate").compareTo(string(a, "occurDate"));
				return byDate != 0 ? byDate : Integer.compare(number(string(b, "code")), number(string(a, "code")));
			});
			int page = p.get("currentPage") == null ? 1 : Integer.parseInt(p.get("currentPage"));
			Map<String, Object> datas = new LinkedHashMap<String, Object>();
			datas.put("list", found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE)));
			datas.put("totalPage", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			datas.put("currentPage", String.valueOf(page));
			datas.put("pageSize", PAGE_SIZE);
			return StandInServer.ok(datas);
		});
		// the voucher with each line's first-level subject carrying its detail subjects
		StandInServer.route("/Akk/accountVoucherRest/getAccountVoucherVById.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			JsonObject v = ledger(user.organization).voucher(p.get("accVId"));
			if (v == null) {
				return StandInServer.fail("凭证不存在");
			}
			JsonObject answer = v.deepCopy();
			Books.Book book = Books.book(user.organization);
			for (JsonElement line : answer.getAsJsonArray("accountVoucherItems")) {
				JsonObject main = line.getAsJsonObject().getAsJsonObject("accountItemByMainAccountItem");
				Books.Subject s = main == null ? null : book.byCode(string(main, "code"));
				if (s != null) {
					main.add("accountItems", JsonParser.parseString(StandInServer.json(subject(book, s).get("accountItems"))));
				}
			}
			return StandInServer.ok(answer);
		});
		StandInServer.route("/Akk/accountVoucherRest/getAnnouncementsByBusiness.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			for (Summary s : ledger(user.organization).summaries) {
				if (s.id.equals(p.get("accountingBusinessId"))) {
					return StandInServer.ok(s.note == null ? "" : s.note);
				}
			}
			return StandInServer.ok("");
		});
		// previews: a page of the first saved voucher named (way one) or of the voucher as the app holds it (way two)
		StandInServer.route("/Akk/accountVoucherRest/accountVoucherPreviewWayOne.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			JsonObject v = ledger(user.organization).voucher(JsonParser.parseString(p.get("accountVoucherIds")).getAsJsonArray().get(0).getAsString());
			return v == null ? StandInServer.fail("凭证不存在") : StandInServer.ok(preview(v));
		});
		StandInServer.route("/Akk/accountVoucherRest/accountVoucherPreviewWayTwo.json", (path, p) -> {
			if (Accounts.byToken(p) == null) {
				return StandInServer.fail("登录已失效");
			}
			return StandInServer.ok(preview(JsonParser.parseString(p.get("accountVoucherDatas")).getAsJsonArray().get(0).getAsJsonObject()));
		});
		StandInServer.route("/pages/voucher/", (path, p) -> previews.containsKey(path) ? page(previews.get(path)) : null);
		StandInServer.route("/Akk/accountVoucherRest/deleteAccountVoucher.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			Ledger ledger = ledger(user.organization);
			JsonObject v = ledger.voucher(p.get("accountVoucherId"));
			if (v == null) {
				return StandInServer.fail("凭证不存在");
			}
			ledger.vouchers.remove(v);
			return StandInServer.ok(null);
		});
	}

	/** Adds (add) or replaces a voucher; a voucher whose summary is new (no id) adds it to "my summaries". */
	private static String save(Map<String, String> p, boolean add) {
		Accounts.User user = Accounts.byToken(p);
		if (user == null || user.organization == null) {
			return StandInServer.fail("登录已失效");
		}
		if (!Integer.valueOf(0).equals(user.organization.get("isBalance"))) {
			return StandInServer.fail("期初余额试算不平衡,不能录入凭证");
		}
		Ledger ledger = ledger(user.organization);
		JsonObject v = JsonParser.parseString(p.get("accountVoucher")).getAsJsonObject();
		JsonArray lines = v.getAsJsonArray("accountVoucherItems");
		BigDecimal debit = BigDecimal.ZERO;
		BigDecimal credit = BigDecimal.ZERO;
		for (JsonElement e : lines) {
			JsonObject line = e.getAsJsonObject();
			BigDecimal money = new BigDecimal(string(line, "money"));
			if (line.get("direction").getAsInt() == 1) {
				debit = debit.add(money);
			} else {
				credit = credit.add(money);
			}
		}
		if (lines.size() < 2 || debit.compareTo(credit) != 0) {
			return StandInServer.fail("借贷双方金额不一致");
		}
		v.addProperty("sumMoney", Books.money(debit));
		JsonObject business = v.getAsJsonObject("accountingBusiness");
		if (business != null && string(business, "id").isEmpty() && "1".equals(string(business, "type"))) {
			Summary s = ledger.summary(string(v, "accountingBusinessName"), "1", "9");
			for (JsonElement e : lines) {
				JsonObject main = e.getAsJsonObject().getAsJsonObject("accountItemByMainAccountItem");
				s.lines.add(new String[] {string(main, "code"), e.getAsJsonObject().get("direction").getAsString()});
			}
			business.addProperty("id", s.id);
		}
		if (add) {
			v.addProperty("id", String.valueOf(ledger.nextId++));
			// the number the app showed, unless another voucher of the month took it meanwhile
			boolean taken = string(v, "code").isEmpty();
			for (JsonObject other : ledger.vouchers) {
				taken |= string(v, "code").equals(string(other, "code")) && month(other).equals(month(v));
			}
			if (taken) {
				v.addProperty("code", nextCode(ledger, string(v, "occurDate")));
			}
			ledger.vouchers.add(v);
		} else {
			JsonObject old = ledger.voucher(string(v, "id"));
			if (old == null) {
				return StandInServer.fail("凭证不存在");
			}
			ledger.vouchers.set(ledger.vouchers.indexOf(old), v);
		}
		return StandInServer.ok(string(v, "id"));
	}

	/** Keeps the voucher for its page; the page's URL. */
	private static String preview(JsonObject v) {
		String path = "/pages/voucher/" + (previews.size() + 1) + ".html";
		previews.put(path, v.deepCopy());
		return "http://finance-app.example" + path;
	}

	/** A voucher as a plain page: number, date, summary, each line's subject with its debit or credit amount, the total. */
	private static String page(JsonObject v) {
		StringBuilder html = new StringBuilder("<html><body><h3>记账凭证</h3><p>记-" + string(v, "code") + " " + string(v, "occurDate") + "</p><table>");
		html.append("<tr><th>摘要</th><th>科目</th><th>借方金额</th><th>贷方金额</th></tr>");
		for (JsonElement e : v.getAsJsonArray("accountVoucherItems")) {
			JsonObject line = e.getAsJsonObject();
			JsonObject main = line.getAsJsonObject("accountItemByMainAccountItem");
			JsonObject detail = line.getAsJsonObject("accountItemByDetailAccountItem");
			String subject = (main == null ? "" : string(main, "name")) + (detail == null || string(detail, "name").isEmpty() ? "" : "-" + string(detail, "name"));
			boolean debit = line.get("direction").getAsInt() == 1;
			html.append("<tr><td>").append(string(v, "accountingBusinessName")).append("</td><td>").append(subject).append("</td><td>")
					.append(debit ? string(line, "money") : "").append("</td><td>").append(debit ? "" : string(line, "money")).append("</td></tr>");
		}
		return html.append("<tr><td>合计</td><td></td><td>").append(string(v, "sumMoney")).append("</td><td>").append(string(v, "sumMoney"))
				.append("</td></tr></table></body></html>").toString();
	}

	/** Stores a voucher made by the back end (from a bill) with the next id and the next number of its month. */
	static void add(Map<String, Object> org, JsonObject v) {
		Ledger ledger = ledger(org);
		v.addProperty("id", String.valueOf(ledger.nextId++));
		v.addProperty("code", nextCode(ledger, string(v, "occurDate")));
		ledger.vouchers.add(v);
	}

	private static boolean matches(JsonObject v, Map<String, String> p) {
		String date = string(v, "occurDate");
		BigDecimal money = new BigDecimal(string(v, "sumMoney"));
		String keyword = p.get("keyword");
		return (empty(p.get("startTime")) || date.compareTo(p.get("startTime")) >= 0)
				&& (empty(p.get("endTime")) || date.compareTo(p.get("endTime")) <= 0)
				&& (empty(p.get("startMoney")) || money.compareTo(new BigDecimal(p.get("startMoney"))) >= 0)
				&& (empty(p.get("endMoney")) || money.compareTo(new BigDecimal(p.get("endMoney"))) <= 0)
				&& (empty(keyword) || string(v, "accountingBusinessName").contains(keyword) || string(v, "remark").contains(keyword));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String nextCode(Ledger ledger, String date) {
		int max = 0;
		for (JsonObject v : ledger.vouchers) {
			if (month(v).equals(date == null || date.length() < 7 ? "" : date.substring(0, 7))) {
				max = Math.max(max, number(string(v, "code")));
			}
		}
		return String.valueOf(max + 1);
	}

	private static String month(JsonObject v) {
		String date = string(v, "occurDate");
		return date.length() < 7 ? "" : date.substring(0, 7);
	}

	private static int number(String code) {
		try {
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String string(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A summary as the app reads it (AllListItem): its lines with their first-level subjects. */
	private static Map<String, Object> summary(Books.Book book, Summary s) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", s.id);
		item.put("name", s.name);
		item.put("type", s.type);
		item.put("classify", s.classify);
		List<Object> lines = new ArrayList<Object>();
		for (String[] l : s.lines) {
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			Books.Subject subject = book.byCode(l[0]);
			line.put("accountItemByMainAccountItem", subject == null ? null : subject(book, subject));
			line.put("direction", l[1]);
			line.put("augmentOrReduce", "0");
			line.put("money", "0");
			if (l.length > 2) {
				line.put("formula", formula(l[2]));
			}
			lines.add(line);
		}
		item.put("accountingBusinessItems", lines);
		return item;
	}

	/** A formula as the app reads it (FormulaBean): each name in it a variable the user types (input mode 3, red). */
	private static Map<String, Object> formula(String text) {
		List<Object> variables = new ArrayList<Object>();
		for (String name : text.split("[-+*/()]+")) {
			if (!name.isEmpty() && !Character.isDigit(name.charAt(0))) {
				Map<String, Object> variable = new LinkedHashMap<String, Object>();
				variable.put("name", name);
				variable.put("abbr", name);
				variable.put("inputMode", "3");
				variables.add(variable);
			}
		}
		Map<String, Object> formula = new LinkedHashMap<String, Object>();
		formula.put("showContent", text.replace("*", "×").replace("/", "÷"));
		formula.put("computeContent", text);
		formula.put("formulaVariables", variables);
		return formula;
	}

	/** A subject with its detail subjects nested (accountItems). */
	private static Map<String, Object> subject(Books.Book book, Books.Subject s) {
		Map<String, Object> item = Books.tree(book, s);
		item.remove("accountItemAccrualBalance");
		return item;
	}

	/** Works out a formula from left to right: sums of products of numbers, names and bracketed formulas. */
	private static class Formula {
		private final String text;
		private final Map<String, BigDecimal> values;
		private int at;

		Formula(String text, Map<String, BigDecimal> values) {
			this.text = text;
			this.values = values;
		}

		BigDecimal sum() {
			BigDecimal sum = product();
			while (at < text.length() && (text.charAt(at) == '+' || text.charAt(at) == '-')) {
				sum = text.charAt(at++) == '+' ? sum.add(product()) : sum.subtract(product());
			}
			return sum;
		}

		private BigDecimal product() {
			BigDecimal product = factor();
			while (at < text.length() && (text.charAt(at) == '*' || text.charAt(at) == '/')) {
				product = text.charAt(at++) == '*' ? product.multiply(factor()) : product.divide(factor(), 2, java.math.RoundingMode.HALF_UP);
			}
			return product;
		}

		private BigDecimal factor() {
			if (text.charAt(at) == '(') {
				at++;
				BigDecimal inner = sum();
				at++;
				return inner;
			}
			int start = at;
			while (at < text.length() && "+-*/()".indexOf(text.charAt(at)) < 0) {
				at++;
			}
			String token = text.substring(start, at);
			if (Character.isDigit(token.charAt(0))) {
				return new BigDecimal(token);
			}
			return values.containsKey(token) ? values.get(token) : BigDecimal.ZERO;
		}
	}
}
