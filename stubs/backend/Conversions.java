/*
 * Stand-in back end (not the real server): the accountant turns approved bills (Claims) into
 * vouchers (Vouchers), one at a time with adjusted lines or several at once. A bill waiting for
 * its voucher has status 2 (approved), one whose voucher was made status 6. Part of StandInServer.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Conversions {

	private static final Gson gson = new Gson();

	private static String orgId(Accounts.User user) {
		return People.orgId(user);
	}

	private static String day(Claims.Bill bill) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bill.createTime)));
	}

	private static boolean given(Map<String, String> p, String name) {
		return p.get(name) != null && !p.get(name).isEmpty();
	}

	/**
	 * The organization's bills of the type in the status (2 waiting, 6 generated, 0 both) that the
	 * filter keeps, newest first. classify names the parameter of the bill category.
	 */
	private static List<Claims.Bill> bills(Accounts.User user, Map<String, String> p, String classify) {
		int status = Integer.parseInt(p.getOrDefault("approvalStatus", "0"));
		List<Claims.Bill> found = new ArrayList<Claims.Bill>();
		for (Claims.Bill bill : Claims.bills.values()) {
			if (!Objects.equals(bill.orgId, orgId(user)) || !String.valueOf(bill.type).equals(p.get("type"))
					|| !(status == 0 ? bill.status == 2 || bill.status == 6 : bill.status == status)
					|| given(p, "startTime") && day(bill).compareTo(p.get("startTime")) < 0
					|| given(p, "endTime") && day(bill).compareTo(p.get("endTime")) > 0
					|| given(p, "startMoney") && new BigDecimal(bill.money).compareTo(new BigDecimal(p.get("startMoney"))) < 0
					|| given(p, "endMoney") && new BigDecimal(bill.money).compareTo(new BigDecimal(p.get("endMoney"))) > 0
					|| given(p, classify) && (bill.accountingBusiness == null || !p.get(classify).equals(bill.accountingBusiness.get("id")))
					|| given(p, "departmentId") && !p.get("departmentId").equals(bill.departmentId)
					|| given(p, "projectId") && !p.get("projectId").equals(bill.projectId)
					|| given(p, "userId") && !p.get("userId").equals(bill.userId)
					|| given(p, "particularsMatter.id") && !p.get("particularsMatter.id").equals(bill.reasonId)) {
				continue;
			}
			found.add(bill);
		}
		found.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
		return found;
	}

	/** A subject as a line carries it, with its detail subjects (accountItems); null for none. */
	private static Map<String, Object> subject(Books.Book book, Books.Subject s) {
		if (s == null) {
			return null;
		}
		Map<String, Object> item = Books.tree(book, s);
		item.remove("accountItemAccrualBalance");
		return item;
	}

	private static Books.Subject byId(Books.Book book, Object ref) {
		Object id = ref instanceof Map ? ((Map<?, ?>) ref).get("id") : null;
		return id == null ? null : book.byId(String.valueOf(id));
	}

	/**
	 * The bill's accounting lines as the app reads them (AllListItem.AccountingBusinessItems): those
	 * stored with it (by an accountant approving it or making its voucher), else the lines of the
	 * summary that is its category, each of the bill's amount.
	 */
	static List<Map<String, Object>> lines(Claims.Bill bill, Map<String, Object> org) {
		Books.Book book = Books.book(org);
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		if (!bill.applicationFormItems.isEmpty()) {
			for (Map<String, Object> item : bill.applicationFormItems) {
				Map<String, Object> line = new LinkedHashMap<String, Object>();
				line.put("accountItemByMainAccountItem", subject(book, byId(book, item.get("accountItemByMainAccountItem"))));
				line.put("accountItemByDetailAccountItem", subject(book, byId(book, item.get("accountItemByDetailAccountItem"))));
				line.put("direction", String.valueOf(item.get("direction")));
				line.put("money", item.get("money") == null ? null : String.valueOf(item.get("money")));
				line.put("collectionItem", item.get("collectionItem") == null ? "" : String.valueOf(item.get("collectionItem")));
				Object change = item.get("augmentOrReduce");
				line.put("augmentOrReduce", change instanceof Number ? String.valueOf(((Number) change).intValue()) : "0");
				lines.add(line);
			}
			return lines;
		}
		String category = bill.accountingBusiness == null ? null : bill.accountingBusiness.get("id");
		for (Vouchers.Summary s : Vouchers.ledger(org).summaries) {
			if (s.id.equals(category)) {
				for (String[] l : s.lines) {
					Map<String, Object> line = new LinkedHashMap<String, Object>();
					line.put("accountItemByMainAccountItem", subject(book, book.byCode(l[0])));
					line.put("direction", l[1]);
					line.put("money", bill.money);
					line.put("collectionItem", "");
					line.put("augmentOrReduce", "0");
					lines.add(line);
				}
			}
		}
		return lines;
	}

	/** The bill as the conversion and bill screens read it (AccountExpenseResponse.Datas, BillBean). */
	static Map<String, Object> detail(Claims.Bill bill, Map<String, Object> org) {
		Map<String, Object> datas = gson.fromJson(gson.toJson(bill), new TypeToken<Map<String, Object>>() {}.getType());
		datas.put("applicationFormItems", lines(bill, org));
		return datas;
	}

	/**
	 * Makes the bill's voucher from its lines (amounts in yuan) and stores it with the
	 * organization's vouchers; the bill is then generated (6). The failure, or null.
	 */
	private static String generate(Claims.Bill bill, List<Map<String, Object>> lines, Map<String, Object> org) {
		if (lines.size() < 2) {
			return "单据" + bill.code + "没有会计分录";
		}
		BigDecimal debit = BigDecimal.ZERO;
		BigDecimal credit = BigDecimal.ZERO;
		JsonArray items = new JsonArray();
		for (Map<String, Object> line : lines) {
			if (line.get("accountItemByMainAccountItem") == null) {
				return "请填写" + ("1".equals(line.get("direction")) ? "借方科目" : "贷方科目");
			}
			if (line.get("money") == null) {
				return "请填写金额";
			}
			BigDecimal money = new BigDecimal(String.valueOf(line.get("money")));
			if ("1".equals(line.get("direction"))) {
				debit = debit.add(money);
			} else {
				credit = credit.add(money);
			}
			JsonObject item = JsonParser.parseString(gson.toJson(line)).getAsJsonObject();
			item.addProperty("money", Books.money(money));
			items.add(item);
		}
		if (debit.compareTo(credit) != 0) {
			return "借贷双方金额不一致";
		}
		JsonObject v = new JsonObject();
		v.addProperty("occurDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		v.addProperty("sumMoney", Books.money(debit));
		v.addProperty("remark", bill.remark == null ? "" : bill.remark);
		String summary = bill.accountingBusiness == null ? "" : bill.accountingBusiness.get("name");
		v.addProperty("accountingBusinessName", summary);
		v.add("accountingBusiness", JsonParser.parseString(gson.toJson(bill.accountingBusiness)));
		v.addProperty("departmentId", bill.departmentId);
		v.addProperty("departmentName", bill.departmentName);
		v.addProperty("projectId", bill.projectId);
		v.addProperty("projectName", bill.projectName);
		v.addProperty("employeeId", bill.userId);
		v.addProperty("employeeName", bill.userName);
		JsonArray photos = new JsonArray();
		for (Map<String, String> photo : bill.applicationFormPhotos) {
			JsonObject p = new JsonObject();
			p.addProperty("url", photo.get("url"));
			photos.add(p);
		}
		v.add("underlyingDocumentPhotos", photos);
		v.add("accountVoucherItems", items);
		Vouchers.add(org, v);
		bill.status = 6;
		return null;
	}

	static void register() {
		StandInServer.route("/Akk/applicationForm/change/list.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			List<Claims.Bill> found = bills(user, p, "applicationFormClassify.id");
			int size = p.get("pageSize") == null ? 10 : Integer.parseInt(p.get("pageSize"));
			int page = p.get("currentPage") == null ? 1 : Integer.parseInt(p.get("currentPage"));
			Map<String, Object> datas = new LinkedHashMap<String, Object>();
			datas.put("list", new ArrayList<Object>(found.subList(Math.min((page - 1) * size, found.size()), Math.min(page * size, found.size()))));
			datas.put("totalPage", String.valueOf(Math.max(1, (found.size() + size - 1) / size)));
			return StandInServer.ok(datas);
		});
		// the ticked bills (ids), or every waiting bill the filter keeps (isCheckAll=1), each
		// turned into a voucher from its lines; none is if one of them cannot be
		StandInServer.route("/Akk/applicationForm/change/vouthers.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			List<Claims.Bill> chosen = new ArrayList<Claims.Bill>();
			for (Claims.Bill bill : bills(user, p, "accountingBusiness.id")) {
				if (bill.status == 2 && ("1".equals(p.get("isCheckAll")) || People.ids(p.get("ids")).contains(bill.id))) {
					chosen.add(bill);
				}
			}
			if (chosen.isEmpty()) {
				return StandInServer.fail("没有可生成凭证的单据");
			}
			for (Claims.Bill bill : chosen) {
				if (lines(bill, user.organization).size() < 2) {
					return StandInServer.fail("单据" + bill.code + "没有会计分录");
				}
			}
			for (Claims.Bill bill : chosen) {
				String failure = generate(bill, lines(bill, user.organization), user.organization);
				if (failure != null) {
					return StandInServer.fail(failure);
				}
			}
			return StandInServer.ok(String.valueOf(chosen.size()));
		});
		// /Akk/applicationForm/change/detail/{id}.json: that bill (isNextPage 0), or the one after
		// it (2) or before it (1) among the bills the list shows
		StandInServer.route("/Akk/applicationForm/change/detail/", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			String id = path.substring(path.lastIndexOf('/') + 1).replace(".json", "");
			Claims.Bill bill = Claims.bills.get(id);
			if (bill == null || !Objects.equals(bill.orgId, orgId(user))) {
				return StandInServer.fail("单据不存在");
			}
			int step = "2".equals(p.get("isNextPage")) ? 1 : "1".equals(p.get("isNextPage")) ? -1 : 0;
			if (step != 0) {
				List<Claims.Bill> shown = bills(user, p, "applicationFormClassify.id");
				int at = shown.indexOf(bill) + step;
				if (at < 0 || at >= shown.size()) {
					return StandInServer.fail(step > 0 ? "已经是最后一条了" : "已经是第一条了");
				}
				bill = shown.get(at);
			}
			return StandInServer.ok(detail(bill, user.organization));
		});
		// /Akk/applicationForm/change/vouther/{id}.json: the bill's voucher from the lines and the
		// summary the accountant set (applicationFormData), kept with the bill
		StandInServer.route("/Akk/applicationForm/change/vouther/", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null || user.organization == null) {
				return StandInServer.fail("登录已失效");
			}
			String id = path.substring(path.lastIndexOf('/') + 1).replace(".json", "");
			Claims.Bill bill = Claims.bills.get(id);
			if (bill == null || !Objects.equals(bill.orgId, orgId(user))) {
				return StandInServer.fail("单据不存在");
			}
			if (bill.status != 2) {
				return StandInServer.fail("该单据已生成凭证");
			}
			Map<String, Object> data = gson.fromJson(p.get("applicationFormData"), new TypeToken<Map<String, Object>>() {}.getType());
			List<Map<String, Object>> items = (List<Map<String, Object>>) data.get("applicationFormItems");
			List<Map<String, Object>> kept = bill.applicationFormItems;
			Map<String, String> category = bill.accountingBusiness;
			bill.applicationFormItems = items == null ? new ArrayList<Map<String, Object>>() : items;
			Claims.classify(bill, data, user.organization);
			String failure = generate(bill, lines(bill, user.organization), user.organization);
			if (failure != null) {
				bill.applicationFormItems = kept;
				bill.accountingBusiness = category;
				return StandInServer.fail(failure);
			}
			return StandInServer.ok(null);
		});
	}
}
