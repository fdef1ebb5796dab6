/*
 * Stand-in back end (not the real server): each organization's chart of accounts (subjects) with
 * their opening balances, and the trial balance over them, kept in memory. Part of StandInServer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Books {

	/** One subject of a chart of accounts; its balances are its own (a parent's are its children's sum). */
	public static class Subject {
		public String id;
		public String code;
		public String name;
		/** "1" debit, "2" credit. */
		public String direction;
		public int level;
		/** 0 chosen for the company, 1 not. */
		public int status = 1;
		/** How its amounts are worked out, shown as its calculation help (null: none). */
		public String help;
		public BigDecimal beginningBalance = BigDecimal.ZERO;
		public BigDecimal beginningYearBalance = BigDecimal.ZERO;
		public BigDecimal debitAccrual = BigDecimal.ZERO;
		public BigDecimal creditAccrual = BigDecimal.ZERO;
		/** Marked as an attention item (a subject the user follows). */
		public boolean attention;
	}

	/** An organization's books: its subjects in code order and the month its books start. */
	public static class Book {
		public final List<Subject> subjects = new ArrayList<Subject>();
		public String month = "1";
		private int nextId = 1;

		public Subject add(String code, String name, String direction) {
			Subject s = new Subject();
			s.id = String.valueOf(nextId++);
			s.code = code;
			s.name = name;
			s.direction = direction;
			s.level = 1 + (code.length() - 4) / 2;
			int at = 0;
			while (at < subjects.size() && subjects.get(at).code.compareTo(code) < 0) {
				at++;
			}
			subjects.add(at, s);
			return s;
		}

		public Subject byCode(String code) {
			for (Subject s : subjects) {
				if (s.code.equals(code)) {
					return s;
				}
			}
			return null;
		}

		Subject byId(String id) {
			for (Subject s : subjects) {
				if (s.id.equals(id)) {
					return s;
				}
			}
			return null;
		}

		List<Subject> children(Subject parent) {
			List<Subject> list = new ArrayList<Subject>();
			for (Subject s : subjects) {
				if (s.level == parent.level + 1 && s.code.startsWith(parent.code)) {
					list.add(s);
				}
			}
			return list;
		}
	}

	/** Books by organization id. */
	public static final Map<String, Book> books = new ConcurrentHashMap<String, Book>();

	/** The standard chart a new account set starts with, nothing chosen yet. */
	private static final String[][] STANDARD = {
			{"1001", "库存现金", "1"}, {"1002", "银行存款", "1"}, {"1122", "应收账款", "1"}, {"1221", "其他应收款", "1"},
			{"1405", "库存商品", "1"}, {"1511", "长期股权投资", "1"}, {"1601", "固定资产", "1"}, {"1602", "累计折旧", "2"},
			{"2001", "短期借款", "2"}, {"2202", "应付账款", "2"}, {"2211", "应付职工薪酬", "2"}, {"2221", "应交税费", "2"},
			{"2241", "其他应付款", "2"},
			{"4001", "实收资本", "2"}, {"4103", "本年利润", "2"}, {"4104", "利润分配", "2"},
			{"5001", "生产成本", "1"}, {"5101", "制造费用", "1"},
			{"6001", "主营业务收入", "2"}, {"6051", "其他业务收入", "2"}, {"6401", "主营业务成本", "1"},
			{"6601", "销售费用", "1"}, {"6602", "管理费用", "1"}, {"6603", "财务费用", "1"}};

	/** The first-level subjects the app's kind filter of the boss reports sends under fixed codes (as the small-business chart): this chart's code, the app's. */
	private static final String[][] OLD_CODES = {{"6601", "5601"}, {"6602", "5602"}, {"6603", "5603"}};

	/** A code of this chart as the app's fixed codes number it. */
	static String recode(String code) {
		for (String[] c : OLD_CODES) {
			if (code.startsWith(c[0])) {
				return c[1] + code.substring(4);
			}
		}
		return code;
	}

	/** The organization's books, made with the standard chart when first asked for. */
	public static Book book(Map<String, Object> org) {
		// Books exist only in this map, so after a restart every organization starts again from
		// the standard chart with zero balances.
		return books.computeIfAbsent(String.valueOf(org.get("id")), id -> {
			Book book = new Book();
			for (String[] s : STANDARD) {
				book.add(s[0], s[1], s[2]);
			}
			return book;
		});
	}

	static void register() {
		StandInServer.route("/Akk/accountItemRest/getStairAccountItems.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			return StandInServer.ok(chart(book(user.organization)));
		});
		// for a voucher line: the chosen first-level subjects of a class (1 when none is given), or
		// the chosen detail subjects of one (accId)
		StandInServer.route("/Akk/accountItemRest/getSubAccountItems.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			Book book = book(user.organization);
			Subject parent = p.get("accId") == null ? null : book.byId(p.get("accId"));
			String classify = p.get("classify") == null ? "1" : p.get("classify");
			List<Object> list = new ArrayList<Object>();
			for (Subject s : parent == null ? book.subjects : book.children(parent)) {
				if (s.status == 0 && (parent != null || s.level == 1 && s.code.startsWith(classify))) {
					list.add(tree(book, s));
				}
			}
			return StandInServer.ok(list);
		});
		// the chosen subjects as trees of first-level subjects; those without an id are new ones
		// a new detail subject under accountItemId, chosen for the company, numbered after its siblings
		StandInServer.route("/Akk/accountItemRest/updateSingleAccountItem.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			Book book = book(user.organization);
			Subject parent = book.byId(String.valueOf(p.get("accountItemId")));
			if (parent == null) {
				return StandInServer.fail("科目不存在");
			}
			int last = 0;
			for (Subject c : book.children(parent)) {
				if (c.name.equals(p.get("accountItemName"))) {
					return StandInServer.fail("科目已存在");
				}
				last = Math.max(last, Integer.parseInt(c.code.substring(parent.code.length())));
			}
			Subject s = book.add(parent.code + String.format("%02d", last + 1), p.get("accountItemName"), parent.direction);
			s.status = 0;
			return StandInServer.ok(s.id);
		});
		// the page of a subject's calculation help, by its code (the app's oldCode)
		StandInServer.route("/Akk/accountItemRest/getFormulaHelpUrl.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			Subject s = book(user.organization).byCode(String.valueOf(p.get("code")));
			if (s == null || s.help == null) {
				return StandInServer.fail("暂无计算帮助");
			}
			return StandInServer.ok("http://finance-app.example/pages/formula/" + user.organization.get("id") + "/" + s.code + ".html");
		});
		StandInServer.route("/pages/formula/", (path, p) -> {
			String[] parts = path.replace(".html", "").split("/");
			Book book = books.get(parts[3]);
			Subject s = book == null ? null : book.byCode(parts[4]);
			return s == null || s.help == null ? null : "<html><body><h3>" + s.name + " 计算帮助</h3><p>" + s.help + "</p></body></html>";
		});
		StandInServer.route("/Akk/accountItemRest/updateAccountItems.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			Book book = book(user.organization);
			for (Subject s : book.subjects) {
				s.status = 1;
			}
			choose(book, JsonParser.parseString(p.get("accountItems")).getAsJsonArray());
			if (((Number) user.organization.getOrDefault("pageStatus", 0)).intValue() == 0) {
				user.organization.put("pageStatus", 1);
			}
			return StandInServer.ok(chart(book));
		});
		// one subject's opening balances; answers whether the books now balance (0) or not (1)
		StandInServer.route("/Akk/accountItemRest/updateAccountItemBalance.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			Book book = book(user.organization);
			JsonObject item = JsonParser.parseString(p.get("accountItem")).getAsJsonObject();
			Subject s = item.has("id") ? book.byId(item.get("id").getAsString()) : null;
			if (s == null) {
				return StandInServer.fail("科目不存在");
			}
			// a parent's balances are its children's sums: saving it (read-only in the app) keeps them
			if (book.children(s).isEmpty()) {
				JsonObject balance = item.getAsJsonObject("accountItemAccrualBalance");
				s.beginningBalance = amount(balance, "beginningBalance");
				s.beginningYearBalance = amount(balance, "beginningYearBalance");
				s.debitAccrual = amount(balance, "debitAccrual");
				s.creditAccrual = amount(balance, "creditAccrual");
			}
			int isBalance = balanced(book) ? 0 : 1;
			user.organization.put("isBalance", isBalance);
			return StandInServer.ok(String.valueOf(isBalance));
		});
		// marks the subjects (comma-separated ids) as attention items, or unmarks them (add false)
		StandInServer.route("/Akk/accountItemRest/saveOrDelAttentionItem.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			Book book = book(user.organization);
			for (String id : p.get("accountItemIds").split(",")) {
				if (book.byId(id) == null) {
					return StandInServer.fail("科目不存在");
				}
			}
			for (String id : p.get("accountItemIds").split(",")) {
				book.byId(id).attention = Boolean.parseBoolean(p.get("add"));
			}
			return StandInServer.ok(null);
		});
		// debit balances of the chosen first-level subjects against their credit balances
		StandInServer.route("/Akk/accountItemRest/getTrialBalancingMsg.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			Book book = book(user.organization);
			BigDecimal[] totals = totals(book);
			boolean ok = totals[0].compareTo(totals[1]) == 0;
			String sums = "借方合计:" + money(totals[0]) + ",贷方合计:" + money(totals[1]);
			Map<String, Object> datas = new LinkedHashMap<String, Object>();
			datas.put("message", ok ? "试算平衡。" + sums : "试算不平衡,差额" + money(totals[0].subtract(totals[1]).abs()) + "。" + sums);
			datas.put("isBalance", ok ? 0 : 1);
			user.organization.put("isBalance", ok ? 0 : 1);
			if (ok) {
				user.organization.put("pageStatus", 2);
			}
			return StandInServer.ok(datas);
		});
	}

	private static void choose(Book book, JsonArray items) {
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			Subject s = item.has("id") && !item.get("id").isJsonNull() ? book.byId(item.get("id").getAsString()) : null;
			if (s == null) {
				String code = item.get("oldCode").getAsString();
				s = book.byCode(code);
				if (s == null) {
					s = book.add(code, item.get("name").getAsString(), item.get("direction").getAsString());
				}
			}
			s.status = item.has("status") ? item.get("status").getAsInt() : 0;
			if (item.has("accountItems") && item.get("accountItems").isJsonArray()) {
				choose(book, item.getAsJsonArray("accountItems"));
			}
		}
	}

	private static BigDecimal amount(JsonObject balance, String name) {
		if (balance == null || !balance.has(name) || balance.get(name).isJsonNull()) {
			return BigDecimal.ZERO;
		}
		String text = balance.get(name).getAsString().replace(",", "").trim();
		return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
	}

	static String money(BigDecimal value) {
		return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** The subject's balances: its own for a leaf, the sum of its children's for a parent. */
	static BigDecimal[] balances(Book book, Subject s) {
		List<Subject> children = book.children(s);
		if (children.isEmpty()) {
			return new BigDecimal[] {s.beginningBalance, s.beginningYearBalance, s.debitAccrual, s.creditAccrual};
		}
		BigDecimal[] sum = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
		for (Subject c : children) {
			BigDecimal[] b = balances(book, c);
			for (int i = 0; i < 4; i++) {
				sum[i] = sum[i].add(b[i]);
			}
		}
		return sum;
	}

	/** Opening balances of the chosen first-level subjects: debit total, credit total. */
	private static BigDecimal[] totals(Book book) {
		BigDecimal[] totals = {BigDecimal.ZERO, BigDecimal.ZERO};
		for (Subject s : book.subjects) {
			if (s.level == 1 && s.status == 0) {
				int side = "2".equals(s.direction) ? 1 : 0;
				totals[side] = totals[side].add(balances(book, s)[0]);
			}
		}
		return totals;
	}

	private static boolean balanced(Book book) {
		BigDecimal[] totals = totals(book);
		return totals[0].compareTo(totals[1]) == 0;
	}

	/** The chart as the app reads it: five classes of first-level subjects with their children nested. */
	private static Map<String, Object> chart(Book book) {
		String[] lists = {"propertyList", "liabilitiesList", null, "ownersEquityList", "costList", "profitAndLossList"};
		Map<String, Object> datas = new LinkedHashMap<String, Object>();
		for (String name : lists) {
			if (name != null) {
				datas.put(name, new ArrayList<Object>());
			}
		}
		for (Subject s : book.subjects) {
			if (s.level == 1) {
				String name = lists[s.code.charAt(0) - '1'];
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) datas.get(name);
				list.add(tree(book, s));
			}
		}
		datas.put("date", book.month);
		return datas;
	}

	static Map<String, Object> tree(Book book, Subject s) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", s.id);
		item.put("name", s.name);
		item.put("code", s.code);
		item.put("oldCode", s.code);
		item.put("direction", s.direction);
		item.put("level", s.level);
		item.put("status", s.status);
		BigDecimal[] b = balances(book, s);
		Map<String, Object> balance = new LinkedHashMap<String, Object>();
		balance.put("beginningBalance", money(b[0]));
		balance.put("beginningYearBalance", money(b[1]));
		balance.put("debitAccrual", money(b[2]));
		balance.put("creditAccrual", money(b[3]));
		item.put("accountItemAccrualBalance", balance);
		List<Object> children = new ArrayList<Object>();
		for (Subject c : book.children(s)) {
			children.add(tree(book, c));
		}
		item.put("accountItems", children);
		return item;
	}
}
