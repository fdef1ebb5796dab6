/*
 * Stand-in back end (not the real server): the financial statements and account books, computed
 * plainly from each organization's opening balances (Books) and vouchers (Vouchers) as pages it
 * keeps and serves at a URL, and the statements it was asked to mail. Part of StandInServer.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reports {

	/** The mails the stand-in was asked to send: to, subject, body (the statement's page). */
	public static final List<Map<String, String>> mails = new ArrayList<Map<String, String>>();

	private static final String[] STATEMENTS = {"资产负债表", "利润表", "现金流量表"};
	/** The cash subjects a cash-flow statement follows. */
	private static final String[] CASH = {"1001", "1002"};

	/** A date as the app sends it (2026-1-1, 2026-01-31, with or without a time). */
	static LocalDate day(String text) {
		return LocalDate.parse(text.trim().split(" ")[0], DateTimeFormatter.ofPattern("y-M-d"));
	}

	/** One voucher line: date, first-level code, detail code (or ""), direction 1 debit / 2 credit, money, summary, voucher. */
	public static class Line {
		public LocalDate date;
		public String code;
		public String detail;
		public int direction;
		public BigDecimal money;
		public String summary;
		public JsonObject voucher;
	}

	/** The organization's voucher lines dated from..to (either may be null), in date order. */
	static List<Line> lines(Map<String, Object> org, LocalDate from, LocalDate to) {
		List<Line> lines = new ArrayList<Line>();
		for (JsonObject v : new ArrayList<JsonObject>(Vouchers.ledger(org).vouchers)) {
			LocalDate date = day(Vouchers.string(v, "occurDate"));
			if (from != null && date.isBefore(from) || to != null && date.isAfter(to)) {
				continue;
			}
			for (JsonElement e : v.getAsJsonArray("accountVoucherItems")) {
				JsonObject item = e.getAsJsonObject();
				JsonObject main = item.getAsJsonObject("accountItemByMainAccountItem");
				JsonElement detail = item.get("accountItemByDetailAccountItem");
				Line line = new Line();
				line.date = date;
				line.code = Vouchers.string(main, "code");
				line.detail = detail != null && detail.isJsonObject() ? Vouchers.string(detail.getAsJsonObject(), "code") : "";
				line.direction = item.get("direction").getAsInt();
				line.money = new BigDecimal(Vouchers.string(item, "money"));
				line.summary = Vouchers.string(v, "accountingBusinessName");
				line.voucher = v;
				lines.add(line);
			}
		}
		lines.sort((a, b) -> a.date.compareTo(b.date));
		return lines;
	}

	/** Debit and credit sums of the lines whose subject (first-level or detail) code starts with the code. */
	static BigDecimal[] sums(List<Line> lines, String code) {
		BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO};
		for (Line l : lines) {
			if (l.code.startsWith(code) || l.detail.startsWith(code)) {
				sums[l.direction == 1 ? 0 : 1] = sums[l.direction == 1 ? 0 : 1].add(l.money);
			}
		}
		return sums;
	}

	/** The movement on the subject's own side: debit - credit for a debit subject, credit - debit for a credit one. */
	static BigDecimal net(Books.Subject s, BigDecimal[] sums) {
		return "2".equals(s.direction) ? sums[1].subtract(sums[0]) : sums[0].subtract(sums[1]);
	}

	/** The subject's balance at the end of the day: its opening balance and every voucher up to then. */
	static BigDecimal balance(Map<String, Object> org, Books.Subject s, LocalDate end) {
		Books.Book book = Books.book(org);
		return Books.balances(book, s)[0].add(net(s, sums(lines(org, null, end), s.code)));
	}

	/** The statement (1 balance sheet, 2 income statement, 3 cash flow) of the period as table rows: item, amount. */
	static List<String[]> statement(Map<String, Object> org, int type, LocalDate start, LocalDate end) {
		Books.Book book = Books.book(org);
		List<String[]> rows = new ArrayList<String[]>();
		if (type == 1) {
			// first-level subjects of assets (1), liabilities (2) and equity (4) at the end date;
			// the profit not yet carried to equity counts with equity
			BigDecimal[] totals = {BigDecimal.ZERO, BigDecimal.ZERO};
			String[] names = {"资产合计", "负债和所有者权益合计"};
			for (Books.Subject s : book.subjects) {
				char c = s.code.charAt(0);
				if (s.level == 1 && (c == '1' || c == '2' || c == '4')) {
					BigDecimal b = balance(org, s, end);
					if (b.signum() != 0 || s.status == 0) {
						rows.add(new String[] {s.name, Books.money(b)});
						int side = c == '1' ? 0 : 1;
						totals[side] = totals[side].add(c == '1' && "2".equals(s.direction) ? b.negate() : b);
					}
				}
			}
			BigDecimal profit = profit(book, lines(org, null, end));
			rows.add(new String[] {"未结转利润", Books.money(profit)});
			totals[1] = totals[1].add(profit);
			rows.add(new String[] {names[0], Books.money(totals[0])});
			rows.add(new String[] {names[1], Books.money(totals[1])});
		} else if (type == 2) {
			List<Line> period = lines(org, start, end);
			for (Books.Subject s : book.subjects) {
				if (s.level == 1 && s.code.startsWith("6")) {
					BigDecimal amount = net(s, sums(period, s.code));
					if (amount.signum() != 0) {
						rows.add(new String[] {s.name, Books.money(amount)});
					}
				}
			}
			rows.add(new String[] {"净利润", Books.money(profit(book, period))});
		} else {
			List<Line> period = lines(org, start, end);
			BigDecimal in = BigDecimal.ZERO;
			BigDecimal out = BigDecimal.ZERO;
			for (String code : CASH) {
				BigDecimal[] sums = sums(period, code);
				in = in.add(sums[0]);
				out = out.add(sums[1]);
			}
			rows.add(new String[] {"现金流入小计", Books.money(in)});
			rows.add(new String[] {"现金流出小计", Books.money(out)});
			rows.add(new String[] {"现金净增加额", Books.money(in.subtract(out))});
		}
		return rows;
	}

	/** Income less costs and expenses: the profit and loss subjects (6) over the lines. */
	static BigDecimal profit(Books.Book book, List<Line> lines) {
		BigDecimal profit = BigDecimal.ZERO;
		for (Books.Subject s : book.subjects) {
			if (s.level == 1 && s.code.startsWith("6")) {
				BigDecimal amount = net(s, sums(lines, s.code));
				profit = "2".equals(s.direction) ? profit.add(amount) : profit.subtract(amount);
			}
		}
		return profit;
	}

	/** A plain page: a title, a subtitle and a table of rows (the first row is the header). */
	static String page(String title, String subtitle, List<String[]> rows) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>");
		html.append("<h3>").append(title).append("</h3><p>").append(subtitle).append("</p><table border=\"1\">");
		for (String[] row : rows) {
			html.append("<tr>");
			for (String cell : row) {
				html.append("<td>").append(cell).append("</td>");
			}
			html.append("</tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	/** Keeps the page and gives the URL it is served at. */
	static String serve(String page) {
		return StandInServer.keep("report.html", page.getBytes(StandardCharsets.UTF_8));
	}

	private static String statementPage(Map<String, Object> org, int type, Map<String, String> p) {
		LocalDate start = day(p.get("startTime"));
		LocalDate end = day(p.get("endTime"));
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] {"项目", "金额"});
		rows.addAll(statement(org, type, start, end));
		return page(org.get("orgName") + " " + STATEMENTS[type - 1], start + " 至 " + end, rows);
	}

	static void register() {
		String[] jumps = {"balanceSheetJump", "incomeStatementJump", "cashflowStatementJump"};
		String[] mailings = {"balanceSheet", "incomeStatement", "cashflowAccrualBalance"};
		for (int i = 0; i < 3; i++) {
			int type = i + 1;
			StandInServer.route("/Akk/reportRest/" + jumps[i] + ".json", (path, p) -> {
				Accounts.User user = Accounts.byToken(p);
				if (user == null || user.organization == null) {
					return StandInServer.fail("登录已失效");
				}
				return StandInServer.ok(serve(statementPage(user.organization, type, p)));
			});
			StandInServer.route("/Akk/mailing/report/" + mailings[i] + ".json", (path, p) -> {
				Accounts.User user = Accounts.byToken(p);
				if (user == null || user.organization == null) {
					return StandInServer.fail("登录已失效");
				}
				String email = p.get("email");
				if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					return StandInServer.fail("邮箱格式不正确");
				}
				Map<String, String> mail = new LinkedHashMap<String, String>();
				mail.put("to", email);
				mail.put("subject", user.organization.get("orgName") + " " + STATEMENTS[type - 1]);
				mail.put("body", statementPage(user.organization, type, p));
				synchronized (mails) {
					mails.add(mail);
				}
				return StandInServer.ok(null);
			});
		}
		// the statements can be made once the opening balances agree
		StandInServer.route("/Akk/report/generate.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			if (!Integer.valueOf(0).equals(user.organization.get("isBalance"))) {
				return StandInServer.fail("期初余额试算不平衡,不能生成报表");
			}
			return StandInServer.ok(null);
		});
		// the last day of the month of the latest voucher (this month when there is none)
		StandInServer.route("/Akk/accountVoucherRest/getOccurDateByTimeStatus.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			LocalDate last = LocalDate.now();
			List<Line> all = lines(user.organization, null, null);
			if (!all.isEmpty()) {
				last = all.get(all.size() - 1).date;
			}
			return StandInServer.ok(last.withDayOfMonth(last.lengthOfMonth()).toString());
		});
		books();
	}

	/** The account books: journals of cash, bank and VAT, and the books of a subject (code) or several (codes). */
	private static void books() {
		String[][] journals = {{"cashJournalJump", "1001", "现金日记账"}, {"cashInBankJournalJump", "1002", "银行存款日记账"},
				{"payableAppreciationTaxJump", "2221", "应交增值税明细账"}, {"generalLedgerJump", null, "总账"},
				{"threeColumnAccountsJump", null, "明细账"}};
		for (String[] j : journals) {
			StandInServer.route("/Akk/accountBookJumpRest/" + j[0] + ".json", (path, p) -> {
				Accounts.User user = Accounts.byToken(p);
				if (user == null || user.organization == null) {
					return StandInServer.fail("登录已失效");
				}
				String code = j[1] != null ? j[1] : p.get("code");
				Books.Book book = Books.book(user.organization);
				Books.Subject s = code == null ? null : book.byCode(code);
				if (s == null) {
					return StandInServer.fail("请选择科目");
				}
				return StandInServer.ok(serve(journal(user.organization, s, j[2], day(p.get("startTime")), day(p.get("endTime")))));
			});
		}
		String[][] tables = {{"accountsSummaryJump", "科目汇总表"}, {"accrualAndBalanceJump", "发生额及余额表"}};
		for (String[] t : tables) {
			StandInServer.route("/Akk/accountBookJumpRest/" + t[0] + ".json", (path, p) -> {
				Accounts.User user = Accounts.byToken(p);
				if (user == null || user.organization == null) {
					return StandInServer.fail("登录已失效");
				}
				Books.Book book = Books.book(user.organization);
				LocalDate start = day(p.get("startTime"));
				LocalDate end = day(p.get("endTime"));
				List<Line> period = lines(user.organization, start, end);
				List<String[]> rows = new ArrayList<String[]>();
				rows.add(new String[] {"科目编码", "科目名称", "期初余额", "借方发生额", "贷方发生额", "期末余额"});
				// the codes as the subject picker lists them: [1001, 1002]
				for (String code : String.valueOf(p.get("codes")).replace("[", "").replace("]", "").split(",")) {
					Books.Subject s = book.byCode(code.trim());
					if (s != null) {
						BigDecimal[] sums = sums(period, s.code);
						BigDecimal opening = balance(user.organization, s, start.minusDays(1));
						rows.add(new String[] {s.code, s.name, Books.money(opening), Books.money(sums[0]), Books.money(sums[1]),
								Books.money(opening.add(net(s, sums)))});
					}
				}
				return StandInServer.ok(serve(page(t[1], start + " 至 " + end, rows)));
			});
		}
	}

	/** A subject's book over the period: the balance brought forward, each line, the balance at the end. */
	static String journal(Map<String, Object> org, Books.Subject s, String title, LocalDate start, LocalDate end) {
		BigDecimal balance = balance(org, s, start.minusDays(1));
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] {"日期", "摘要", "借方", "贷方", "余额"});
		rows.add(new String[] {start.toString(), "期初余额", "", "", Books.money(balance)});
		for (Line l : lines(org, start, end)) {
			if (l.code.startsWith(s.code) || l.detail.startsWith(s.code)) {
				BigDecimal[] one = l.direction == 1 ? new BigDecimal[] {l.money, BigDecimal.ZERO} : new BigDecimal[] {BigDecimal.ZERO, l.money};
				balance = balance.add(net(s, one));
				rows.add(new String[] {l.date.toString(), l.summary, l.direction == 1 ? Books.money(l.money) : "",
						l.direction == 1 ? "" : Books.money(l.money), Books.money(balance)});
			}
		}
		rows.add(new String[] {end.toString(), "期末余额", "", "", Books.money(balance)});
		return page(title + " " + s.code + " " + s.name, start + " 至 " + end, rows);
	}
}
