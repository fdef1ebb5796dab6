/*
 * Stand-in back end (not the real server): inviting people into the caller's organization: the
 * invitation links (and a plain PNG the stand-in draws for the QR code), the page a link opens,
 * and the invitation SMS it would send (kept, not sent). Part of StandInServer.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class Invitations {

	/** Where the app's invitation links point (its R.string.invitation_url). */
	static final String BASE = "http://finance-app.example/UserCenter/invitation/";

	/** The invitation codes made: code → organization id, mode (1 SMS, 2 WeChat, 0 QR code) and inviter. */
	public static final Map<String, Map<String, String>> links = new ConcurrentHashMap<String, Map<String, String>>();
	/** The invitation SMS asked for, in order: mobile, content, role (1 boss, 2 accountant, 3 employee), url. */
	public static final List<Map<String, Object>> messages = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	/** A new invitation code of the caller's organization; the part of the link after BASE. */
	static String link(Accounts.User user, String mode) {
		String code = UUID.randomUUID().toString().substring(0, 8);
		Map<String, String> link = new LinkedHashMap<String, String>();
		link.put("org", People.orgId(user));
		link.put("mode", mode);
		link.put("by", user.id);
		links.put(code, link);
		return "join.html?code=" + code;
	}

	/** A plain black and white PNG made from the link's text (not a real QR code). */
	static byte[] image(String text) throws Exception {
		int cells = 21;
		int side = 8;
		BufferedImage image = new BufferedImage(cells * side, cells * side, BufferedImage.TYPE_INT_RGB);
		int hash = text.hashCode();
		for (int y = 0; y < cells; y++) {
			for (int x = 0; x < cells; x++) {
				hash = hash * 31 + x * 7 + y;
				int rgb = (hash & 4) == 0 ? 0x000000 : 0xFFFFFF;
				for (int i = 0; i < side * side; i++) {
					image.setRGB(x * side + i % side, y * side + i / side, rgb);
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	static void register() {
		StandInServer.route("/UserCenter/invitation/rqCode.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (People.orgId(user) == null) {
				return StandInServer.fail("登录已失效");
			}
			// linkTarget is the part after the app's invitation_url, as registerUrl's answer
			String link = link(user, "0");
			Map<String, Object> code = new LinkedHashMap<String, Object>();
			code.put("imageUrl", StandInServer.keep("invitation.png", image(BASE + link)));
			code.put("linkTarget", link);
			return StandInServer.ok(code);
		});
		StandInServer.route("/UserCenter/invitation/internal/registerUrl.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (People.orgId(user) == null) {
				return StandInServer.fail("登录已失效");
			}
			return StandInServer.ok(link(user, p.get("mode")));
		});
		// the app sends content and url encoded once more than the form does
		StandInServer.route("/UserCenter/invitation/internal/sendSms.json", (path, p) -> {
			Accounts.User user = Accounts.byToken(p);
			if (People.orgId(user) == null) {
				return StandInServer.fail("登录已失效");
			}
			List<String> mobiles = People.ids(p.get("mobiles"));
			if (mobiles.isEmpty()) {
				return StandInServer.fail("请选择联系人");
			}
			for (String mobile : mobiles) {
				Map<String, Object> message = new LinkedHashMap<String, Object>();
				message.put("mobile", mobile);
				message.put("content", URLDecoder.decode(p.get("content"), "UTF-8"));
				message.put("role", Integer.valueOf(p.get("role")));
				message.put("url", URLDecoder.decode(p.get("url"), "UTF-8"));
				messages.add(message);
			}
			return StandInServer.ok("已发送");
		});
		// the page an invitation link opens
		StandInServer.route("/UserCenter/invitation/join.html", (path, p) -> {
			Map<String, String> link = links.get(String.valueOf(p.get("code")));
			if (link == null) {
				return "<html><body><h3>邀请已失效</h3></body></html>";
			}
			String name = "";
			for (Accounts.User user : People.people(link.get("org"))) {
				name = String.valueOf(user.organization.get("orgName"));
			}
			return "<html><body><h3>邀请您加入" + name + "</h3><p>下载应用并注册即可加入。</p></body></html>";
		});
	}
}
