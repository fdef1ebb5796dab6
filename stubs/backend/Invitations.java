/*
 * Stand-in back end (not the real server): inviting people into the caller's organization, the
 * invitation link and its QR image (a plain PNG the stand-in draws). Part of StandInServer.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class Invitations {

	/** The page a person opens to join the organization. */
	static String link(String orgId) {
		return "http://finance-app.example/UserCenter/invitation/join.html?org=" + orgId;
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
			String org = People.orgId(Accounts.byToken(p));
			if (org == null) {
				return StandInServer.fail("登录已失效");
			}
			Map<String, Object> code = new LinkedHashMap<String, Object>();
			code.put("imageUrl", StandInServer.serve("invitation-" + org + ".png", image(link(org))));
			code.put("linkTarget", link(org));
			return StandInServer.ok(code);
		});
	}
}
