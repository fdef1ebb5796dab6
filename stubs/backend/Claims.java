/*
 * Stand-in back end (not the real server): employees' reimbursement and loan bills per
 * organization, with their photos and approval processes, kept in memory. Part of StandInServer.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Claims {

	/** A bill as the app reads it (BillBean). type 0 reimbursement, 1 loan; status 0 draft, 1 under review, 2 approved, 3 rejected. */
	public static class Bill {
		public String id;
		public String code;
		public int type;
		public int status;
		public String money;
		public String createTime;
		public String userId;
		public String userName;
		public String orgId;
		public Map<String, String> accountingBusiness;
		public Map<String, String> particularsMatter;
		public String reasonId;
		public String departmentId;
		public String departmentName;
		public String projectId;
		public String projectName;
		public String remark;
		public List<Step> approvalProcesses = new ArrayList<Step>();
		public List<Map<String, String>> applicationFormPhotos = new ArrayList<Map<String, String>>();
		/** The accounting lines an accountant set when approving; none before. */
		public List<Map<String, Object>> applicationFormItems = new ArrayList<Map<String, Object>>();
	}

	/** One approver of a bill, in order. status 0 not reached, 1 their turn, 2 agreed, 3 rejected. */
	public static class Step {
		public String id;
		public String userId;
		public String userName;
		public String userFaceImgUrl;
		public int approvalProcessOrder;
		public int status;
		public String operationTime;
		public String description;
	}

	public static final Map<String, Bill> bills = new ConcurrentHashMap<String, Bill>();
	private static final AtomicInteger nextId = new AtomicInteger(100);
	private static final AtomicInteger nextCode = new AtomicInteger(0);
	private static final Gson gson = new Gson();

	/** A new id for a bill, an approval step or a photo. */
	public static String newId() {
		return String.valueOf(nextId.incrementAndGet());
	}

	public static void clear() {
		bills.clear();
	}

	private static String orgId(Accounts.User user) {
		return user.organization == null ? null : String.valueOf(user.organization.get("id"));
	}

	private static Accounts.User userById(String id) {
		for (Accounts.User u : Accounts.users.values()) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** The bill of the caller's organization with the id at the end of the path (…/{id}.json). */
	private static Bill bill(String path, Accounts.User user) {
		String id = path.substring(path.lastIndexOf('/') + 1, path.length() - ".json".length());
		Bill bill = bills.get(id);
		return bill != null && Objects.equals(bill.orgId, orgId(user)) ? bill : null;
	}

	private static List<Object> page(List<?> all, Map<String, String> p) {
		int size = p.get("pageSize") == null ? all.size() : Integer.parseInt(p.get("pageSize"));
		int from = p.get("currentPage") == null ? 0 : (Integer.parseInt(p.get("currentPage")) - 1) * size;
		return new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	private static Map<String, Object> list(List<Object> rows) {
		Map<String, Object> datas = new LinkedHashMap<String, Object>();
		datas.put("list", rows);
		return datas;
	}

	private static Map<String, String> named(String id, String name) {
		if (id == null) {
			return null;
		}
		Map<String, String> item = new LinkedHashMap<String, String>();
		item.put("id", id);
		item.put("name", name);
		return item;
	}

	/** The name of the one with the id among another area's items (each has an id and a name), as its picker listed them. */
	private static String name(Collection<?> items, String id) {
		for (Object item : items == null ? new ArrayList<Object>() : items) {
			Map<String, Object> fields = gson.fromJson(gson.toJson(item), new TypeToken<Map<String, Object>>() {}.getType());
			if (fields.get("id").equals(id)) {
				return (String) fields.get("name");
			}
		}
		return null;
	}

	/** The summary the accountant sent with the bill's lines (accountingBusiness), if any, is the bill's category from now on. */
	static void classify(Bill bill, Map<String, Object> data, Map<String, Object> org) {
		Map<String, String> sent = (Map<String, String>) data.get("accountingBusiness");
		if (sent != null && sent.get("id") != null) {
			bill.accountingBusiness = named(sent.get("id"), name(Vouchers.ledger(org).summaries, sent.get("id")));
		}
	}

	/** Sends the bill to its first approver (submitting), or back to a draft. */
	private static void restart(Bill bill, int status) {
		bill.status = status;
		for (Step step : bill.approvalProcesses) {
			step.status = status == 1 && step == bill.approvalProcesses.get(0) ? 1 : 0;
			step.description = null;
			step.operationTime = null;
		}
	}

	/** An approver agrees (2) or rejects (3) their step: the next approver's turn, or the bill is done. */
	private static String decide(Accounts.User user, String stepId, int status, String description) {
		for (Bill bill : bills.values()) {
			for (int i = 0; i < bill.approvalProcesses.size(); i++) {
				Step step = bill.approvalProcesses.get(i);
				if (!step.id.equals(stepId)) {
					continue;
				}
				if (step.status != 1 || !step.userId.equals(user.id) || bill.status != 1) {
					return "该单据不在您的审批中";
				}
				step.status = status;
				step.description = description;
				step.operationTime = String.valueOf(System.currentTimeMillis());
				if (status == 3) {
					bill.status = 3;
				} else if (i + 1 < bill.approvalProcesses.size()) {
					bill.approvalProcesses.get(i + 1).status = 1;
				} else {
					bill.status = 2;
				}
				return null;
			}
		}
		return "单据不存在";
	}

	/** The bill an approval step belongs to. */
	private static Bill stepBill(String stepId) {
		for (Bill bill : bills.values()) {
			for (Step step : bill.approvalProcesses) {
				if (step.id.equals(stepId)) {
					return bill;
				}
			}
		}
		return null;
	}

	private static boolean between(String value, String min, String max) {
		return (min == null || min.isEmpty() || Double.parseDouble(value) >= Double.parseDouble(min))
				&& (max == null || max.isEmpty() || Double.parseDouble(value) <= Double.parseDouble(max));
	}

	static void register() {
		// the next form number: BX (reimbursement) or JK (loan), the date and a running number
		StandInServer.route("/Akk/employee/applicationForm/getCode.json", (path, p) -> {
			if (Accounts.byToken(p) == null) {
				return StandInServer.fail("登录已失效");
			}
			String prefix = "1".equals(p.get("type")) ? "JK" : "BX";
			return StandInServer.ok(prefix + new SimpleDateFormat("yyyyMMdd").format(new Date())
					+ String.format("%03d", nextCode.incrementAndGet()));
		});
		// who may approve: the organization's users holding the authority of that type (1 reimbursement, 2 loan)
		StandInServer.route("/UserCenter/authority/userList.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			List<Map<String, Object>> approvers = new ArrayList<Map<String, Object>>();
			for (Accounts.User u : Accounts.users.values()) {
				if (!Objects.equals(orgId(u), orgId(user))) {
					continue;
				}
				for (Map<String, Object> authority : u.authorities) {
					if (String.valueOf(authority.get("type")).equals(p.get("type"))) {
						Map<String, Object> approver = new LinkedHashMap<String, Object>();
						approver.put("userId", u.id);
						approver.put("name", u.name);
						approver.put("mobile", u.mobile);
						approver.put("iconUrl", u.iconUrl);
						approver.put("approvalProcessOrder", String.valueOf(approvers.size() + 1));
						approvers.add(approver);
					}
				}
			}
			return StandInServer.ok(approvers);
		});
		// photos of a bill (or voucher): each file kept, its URL answered
		StandInServer.route("/Akk/accountVoucherRest/savePhotos.json", (path, p) -> {
			if (Accounts.byToken(p) == null) {
				return StandInServer.fail("登录已失效");
			}
			List<Map<String, String>> photos = new ArrayList<Map<String, String>>();
			for (String url : p.getOrDefault("files", "").split(",")) {
				if (!url.isEmpty()) {
					Map<String, String> photo = new LinkedHashMap<String, String>();
					photo.put("path", url.substring(url.indexOf("/files/")));
					photo.put("url", url);
					photos.add(photo);
				}
			}
			return StandInServer.ok(photos);
		});
		// saves (status 0) or submits (status 1) bills; a bill whose code is stored already is
		// changed, while it is still a draft
		StandInServer.route("/Akk/employee/applicationForm/save.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			List<Map<String, Object>> forms = gson.fromJson(p.get("applicationFormInfo"),
					new TypeToken<List<Map<String, Object>>>() {}.getType());
			for (Map<String, Object> form : forms) {
				Bill bill = null;
				for (Bill b : bills.values()) {
					if (Objects.equals(b.orgId, orgId(user)) && b.code != null && b.code.equals(form.get("code"))) {
						bill = b;
					}
				}
				if (bill != null && (bill.status != 0 || !bill.userId.equals(user.id))) {
					return StandInServer.fail("单据已提交，不能修改");
				}
				List<Map<String, Object>> approvers = (List<Map<String, Object>>) form.get("approvalProcesses");
				int status = ((Number) form.get("status")).intValue();
				if (status == 1 && (approvers == null || approvers.isEmpty())) {
					return StandInServer.fail("请设置审批程序流");
				}
				if (bill == null) {
					bill = new Bill();
					bill.id = newId();
					bill.code = (String) form.get("code");
					bill.createTime = String.valueOf(System.currentTimeMillis());
					bill.userId = user.id;
					bill.userName = user.name;
					bill.orgId = orgId(user);
					bills.put(bill.id, bill);
				}
				bill.type = ((Number) form.get("type")).intValue();
				bill.money = (String) form.get("money");
				bill.remark = (String) form.get("remark");
				bill.departmentId = (String) form.get("departmentId");
				bill.departmentName = name(People.departments.values(), bill.departmentId);
				bill.projectId = (String) form.get("projectId");
				bill.projectName = name(Projects.byOrg.get(bill.orgId), bill.projectId);
				Map<String, String> classify = (Map<String, String>) form.get("accountingBusiness");
				String classifyId = classify == null ? null : classify.get("id");
				bill.accountingBusiness = named(classifyId, name(Vouchers.ledger(user.organization).summaries, classifyId));
				Map<String, String> reason = (Map<String, String>) form.get("particularsMatter");
				bill.reasonId = reason == null ? null : reason.get("id");
				bill.particularsMatter = named(bill.reasonId, name(Reasons.byOrg.get(bill.orgId), bill.reasonId));
				bill.approvalProcesses = new ArrayList<Step>();
				for (Map<String, Object> a : approvers == null ? new ArrayList<Map<String, Object>>() : approvers) {
					Step step = new Step();
					step.id = newId();
					step.userId = (String) a.get("userId");
					Accounts.User approver = userById(step.userId);
					step.userName = approver == null ? (String) a.get("userName") : approver.name;
					step.userFaceImgUrl = approver == null ? null : approver.iconUrl;
					step.approvalProcessOrder = bill.approvalProcesses.size() + 1;
					bill.approvalProcesses.add(step);
				}
				List<Map<String, Object>> photos = (List<Map<String, Object>>) form.get("applicationFormPhotos");
				bill.applicationFormPhotos = new ArrayList<Map<String, String>>();
				for (Map<String, Object> ph : photos == null ? new ArrayList<Map<String, Object>>() : photos) {
					Map<String, String> photo = new LinkedHashMap<String, String>();
					photo.put("id", newId());
					photo.put("url", (String) ph.get("url"));
					bill.applicationFormPhotos.add(photo);
				}
				restart(bill, status);
			}
			return StandInServer.ok(null);
		});
		// the caller's own bills of a type (0 reimbursement, 1 loan), newest first, by status:
		// -1 all, 0 drafts, 1 under review, 2 finished (approved or rejected)
		StandInServer.route("/Akk/employee/applicationForm/list.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			int status = Integer.parseInt(p.getOrDefault("approvalStatus", "-1"));
			List<Bill> mine = new ArrayList<Bill>();
			for (Bill bill : bills.values()) {
				if (bill.userId.equals(user.id) && String.valueOf(bill.type).equals(p.get("type"))
						&& (status == -1 || bill.status == status || status == 2 && bill.status == 3)) {
					mine.add(bill);
				}
			}
			mine.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
			return StandInServer.ok(list(page(mine, p)));
		});
		StandInServer.route("/Akk/employee/applicationForm/detail/", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			Bill bill = bill(path, user);
			return bill == null ? StandInServer.fail("单据不存在") : StandInServer.ok(Conversions.detail(bill, user.organization));
		});
		// the owner takes a bill under review back: a draft again
		StandInServer.route("/Akk/employee/applicationForm/revoke/", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			Bill bill = bill(path, user);
			if (bill == null || !bill.userId.equals(user.id) || bill.status != 1) {
				return StandInServer.fail("该单据不能撤回");
			}
			restart(bill, 0);
			return StandInServer.ok(null);
		});
		StandInServer.route("/Akk/employee/applicationForm/delete/", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			Bill bill = bill(path, user);
			if (bill == null || !bill.userId.equals(user.id) || bill.status != 0) {
				return StandInServer.fail("只能删除未提交的单据");
			}
			bills.remove(bill.id);
			return StandInServer.ok(null);
		});
		// the caller's approval steps, with their bill: status 1 their turn now, 2 decided, -1 both
		StandInServer.route("/Akk/employee/applicationForm/approval/list.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			int status = Integer.parseInt(p.getOrDefault("status", "-1"));
			String day = "yyyy-MM-dd";
			List<Bill> all = new ArrayList<Bill>(bills.values());
			all.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Bill bill : all) {
				String date = new SimpleDateFormat(day).format(new Date(Long.parseLong(bill.createTime)));
				if (!Objects.equals(bill.orgId, orgId(user)) || !String.valueOf(bill.type).equals(p.get("applicationForm.type"))
						|| p.get("startTime") != null && date.compareTo(p.get("startTime")) < 0
						|| p.get("endTime") != null && date.compareTo(p.get("endTime")) > 0
						|| !between(bill.money, p.get("startMoney"), p.get("endMoney"))
						|| p.get("applicationForm.applicationFormClassify.id") != null && (bill.accountingBusiness == null
								|| !p.get("applicationForm.applicationFormClassify.id").equals(bill.accountingBusiness.get("id")))
						|| p.get("applicationForm.departmentId") != null && !p.get("applicationForm.departmentId").equals(bill.departmentId)
						|| p.get("applicationForm.projectId") != null && !p.get("applicationForm.projectId").equals(bill.projectId)
						|| p.get("applicationUserIds") != null && !p.get("applicationUserIds").equals(bill.userId)) {
					continue;
				}
				for (Step step : bill.approvalProcesses) {
					boolean mine = step.userId.equals(user.id) && (step.status == 1 && bill.status == 1 || step.status >= 2);
					if (mine && (status == -1 || status == 1 && step.status == 1 || status == 2 && step.status >= 2)) {
						Map<String, Object> row = gson.fromJson(gson.toJson(step), new TypeToken<Map<String, Object>>() {}.getType());
						row.put("billBean", bill);
						rows.add(row);
					}
				}
			}
			return StandInServer.ok(list(page(rows, p)));
		});
		StandInServer.route("/Akk/employee/applicationForm/approval/submit.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			String failure = decide(user, p.get("id"), Integer.parseInt(p.get("status")), p.get("description"));
			// an accountant agreeing sends the bill's accounting lines and summary too
			if (failure == null && p.get("applicationFormData") != null) {
				Map<String, Object> data = gson.fromJson(p.get("applicationFormData"), new TypeToken<Map<String, Object>>() {}.getType());
				List<Map<String, Object>> lines = (List<Map<String, Object>>) data.get("applicationFormItems");
				stepBill(p.get("id")).applicationFormItems = lines == null ? new ArrayList<Map<String, Object>>() : lines;
				classify(stepBill(p.get("id")), data, user.organization);
			}
			return failure == null ? StandInServer.ok(null) : StandInServer.fail(failure);
		});
		StandInServer.route("/Akk/employee/applicationForm/approval/submitBatch.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			for (String id : p.get("ids").split(",")) {
				String failure = decide(user, id, Integer.parseInt(p.get("status")), null);
				if (failure != null) {
					return StandInServer.fail(failure);
				}
			}
			return StandInServer.ok(null);
		});
		// the remarks this approver gave before, newest first
		StandInServer.route("/Akk/employee/applicationForm/approval/description/list.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (user == null) {
				return StandInServer.fail("登录已失效");
			}
			List<Step> given = new ArrayList<Step>();
			for (Bill bill : bills.values()) {
				for (Step step : bill.approvalProcesses) {
					if (step.userId.equals(user.id) && step.description != null && !step.description.isEmpty()) {
						given.add(step);
					}
				}
			}
			given.sort((a, b) -> b.operationTime.compareTo(a.operationTime));
			List<String> remarks = new ArrayList<String>();
			for (Step step : given) {
				if (!remarks.contains(step.description)) {
					remarks.add(step.description);
				}
			}
			return StandInServer.ok(remarks);
		});
	}
}
