// Stand-in for the clinic backend, for tests and the start: account endpoints (SMS codes, login,
// register, passwords, bound phone, third-party sign-in, logout).
package stubserver;

import static stubserver.Store.find;
import static stubserver.Store.map;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.res;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Res;

class AccountApi {

	static void install(final StubServer s, final Store st) {
		s.on("genveritycode", r -> {
			String mobile = r.str("mobile"), type = r.str("type") == null ? "" : r.str("type");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return res("020000", "请输入正确的手机号码");
			}
			boolean known = st.doctorByMobile(mobile) != null;
			if (!type.matches("|1|2|3")) {
				return res("020000", "验证码类型错误");
			}
			if ((type.isEmpty() || type.equals("2")) && known) {
				return res("020000", "该手机号已注册");
			}
			if (type.equals("1") && !known) {
				return res("020000", "该手机号尚未注册");
			}
			String code = String.format("%06d", st.random.nextInt(1000000));
			st.sms.put(mobile, code);
			System.out.println("[SMS] " + mobile + " " + code);
			return ok("验证码已发送");
		});
		s.on("veritycode", r -> codeOk(st, r.str("mobile"), r.str("code")) ? res("010013", "验证成功")
				: res("020002", "验证码错误"));
		s.on("validateDPCode", r -> {
			Store.Doctor inviter = byDpcode(st, r.str("invitecode"));
			return inviter == null ? res("020008", "邀请码无效") : res("010000", "邀请码有效,邀请人:" + inviter.name + "医生");
		});
		s.on("register", r -> {
			String mobile = r.str("mobile"), password = r.str("password"), invite = r.str("invitecode");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return res("020000", "请输入正确的手机号码");
			}
			if (st.doctorByMobile(mobile) != null) {
				return res("020000", "该手机号已注册");
			}
			if (invite != null && byDpcode(st, invite) == null) {
				return res("020008", "邀请码无效");
			}
			Store.Doctor d = newDoctor(st, mobile, password);
			d.imei = r.str("imei");
			return login(st, d, "010000");
		});
		s.on("login", r -> {
			Store.Doctor d = st.doctorByLogin(r.str("accountname"));
			if (d == null) {
				return res("020001", "用户不存在");
			}
			if (!d.password.equals(r.p.get("password"))) {
				return res("020007", "密码错误");
			}
			d.imei = r.str("imei");
			return login(st, d, "000000");
		});
		s.on("validateLogin", r -> ok(st.loginInfo(r.me)));
		s.on("logout", r -> {
			s.endSession(r.token);
			return ok("退出成功");
		});
		s.on("thirdPartyLogin", r -> {
			Store.Doctor d = byThird(st, (short) r.lng("type", 0), r.str("uid"));
			if (d == null) {
				return res("010041", "该账号尚未绑定手机号");
			}
			d.imei = r.str("imei");
			return login(st, d, "000000");
		});
		s.on("bindingThirdParty", r -> {
			short type = (short) r.lng("type", 0);
			String mobile = r.str("mobile"), uid = r.str("uid");
			if (type < 1 || type > 3 || uid == null || mobile == null || !mobile.matches("1\\d{10}")) {
				return res("020000", "绑定信息不完整");
			}
			Store.Doctor d = st.doctorByMobile(mobile), other = byThird(st, type, uid);
			if (other != null && other != d) {
				return res("020000", "该账号已绑定其他医生");
			}
			if (d == null) {
				// a new account for that phone; its password can be set through 忘记密码
				d = newDoctor(st, mobile, String.format("%08d", st.random.nextInt(100000000)));
			}
			bind(d, type, uid);
			d.imei = r.str("imei");
			return login(st, d, "000000");
		});
		s.on("resetUserPassword", r -> {
			Store.Doctor d = st.doctorByMobile(r.str("mobile"));
			if (d == null) {
				return res("020001", "用户不存在");
			}
			if (!codeOk(st, d.mobile, r.str("code"))) {
				return res("020003", "验证码错误");
			}
			String password = r.str("password");
			d.password = password;
			d.imei = r.str("imei");
			return login(st, d, "000000");
		});
		s.on("updateUserPassword", r -> {
			String password = r.str("password");
			if (!r.me.password.equals(r.p.get("oldpassword"))) {
				return res("020000", "原密码错误");
			}
			r.me.password = password;
			return ok(password);
		});
		s.on("updateMobile", r -> {
			String mobile = r.str("newMobile");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return res("020000", "请输入正确的手机号码");
			}
			if (!codeOk(st, mobile, r.str("code"))) {
				return res("020002", "验证码错误");
			}
			Store.Doctor other = st.doctorByMobile(mobile);
			if (other != null && other != r.me) {
				return res("020000", "该手机号已注册");
			}
			r.me.mobile = mobile;
			return ok(mobile);
		});
		s.on("retrieveThirdparty", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Store.Third t : r.me.thirds) {
				l.add(map("type", t.type, "uid", t.uid));
			}
			return ok(l);
		});
		s.on("unBindingThirdParty", r -> {
			short type = (short) r.lng("type", 0);
			return r.me.thirds.removeIf(t -> t.type == type) ? ok("解绑成功") : res("020000", "尚未绑定该账号");
		});
		s.on("reBindingThirdParty", r -> {
			short type = (short) r.lng("type", 0);
			String uid = r.str("uid");
			if (type < 1 || type > 3 || uid == null) {
				return res("020000", "绑定信息不完整");
			}
			Store.Doctor other = byThird(st, type, uid);
			if (other != null && other != r.me) {
				return res("020000", "该账号已绑定其他医生");
			}
			bind(r.me, type, uid);
			return ok("绑定成功");
		});
	}

	private static Res login(Store st, Store.Doctor d, String code) {
		Res res = res(code, st.loginInfo(d));
		res.login = d.userid;
		return res;
	}

	private static boolean codeOk(Store st, String mobile, String code) {
		return code != null && mobile != null && code.equals(st.sms.get(mobile));
	}

	private static Store.Doctor byDpcode(Store st, String code) {
		return code == null ? null : find(st.doctors, d -> code.equalsIgnoreCase(d.dpcode));
	}

	private static Store.Doctor byThird(Store st, short type, String uid) {
		return find(st.doctors, d -> find(d.thirds, t -> t.type == type && t.uid.equals(uid)) != null);
	}

	private static void bind(Store.Doctor d, short type, String uid) {
		Store.Third t = find(d.thirds, x -> x.type == type);
		if (t == null) {
			t = new Store.Third();
			t.type = type;
			d.thirds.add(t);
		}
		t.uid = uid;
	}

	/** A new doctor with a fresh account name, invite code, QR image and card, profile not filled in. */
	private static Store.Doctor newDoctor(Store st, String mobile, String password) {
		Store.Doctor d = new Store.Doctor();
		d.userid = st.id();
		d.mobile = mobile;
		d.password = password;
		d.accountname = "ys" + mobile;
		while (st.doctorByLogin(d.accountname) != null) {
			d.accountname = "ys" + mobile + st.random.nextInt(100);
		}
		do {
			d.dpcode = "DP" + (1000 + st.random.nextInt(9000));
		} while (byDpcode(st, d.dpcode) != null);
		d.status = 0;
		d.qrcodepath = st.newPath("qrcode", "x.png");
		d.cardpath = st.newPath("card", "x.png");
		st.files.put(d.qrcodepath, Store.png(d.qrcodepath));
		st.files.put(d.cardpath, Store.png(d.cardpath));
		st.doctors.add(d);
		return d;
	}
}
