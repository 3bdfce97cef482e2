// Stand-in for the clinic backend, for tests and the start: the doctor's own data (profile,
// portrait, introduction, certificates, card, practice points, switches, shelves, release) and the
// hospital / department / dictionary look-ups.
package stubserver;

import static stubserver.Store.filter;
import static stubserver.Store.find;
import static stubserver.Store.map;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.res;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

class DoctorApi {

	/** Parent dictionary ids of job titles, dossier photo types and certificate types. */
	static final long TITLES = 2001, PHOTO_TYPES = 3001, CERTS = 4050;

	static void install(final StubServer s, final Store st) {
		s.on("retrieveDoctorDetail", r -> {
			Store.Doctor d = r.me;
			Store.Hospital h = st.hospitalOf(d);
			Store.Department dep = st.department(d.departmentid);
			// unknown gender and ids as -1: the app unboxes them
			return ok(map("accountname", d.accountname, "name", d.name, "gender", d.gender == null ? -1 : d.gender,
					"hospitalid", h == null ? -1 : h.hospitalid, "hospitalname", h == null ? null : h.name,
					"departmentid", dep == null ? -1 : dep.departmentid, "departmentname", dep == null ? null : dep.name,
					"titleid", d.titleid == null ? -1 : d.titleid, "title", d.titleid == null ? null : st.dictName(d.titleid),
					"qualification", d.qualification, "brief", d.brief, "speciality", d.speciality));
		});
		Handler update = r -> {
			// "" / absent / -1 leave a field unchanged; the hospital follows the department
			Store.Doctor d = r.me;
			String account = r.str("accountname"), name = r.str("name"), qualification = r.str("qualification");
			long title = r.lng("title", -1), dept = r.lng("departmentid", -1), gender = r.lng("gender", -1);
			Store.Doctor other = st.doctorByLogin(account);
			if (account != null && other != null && other != d) {
				return res("020000", "该用户名已被使用");
			}
			Store.Dict t = st.dict(title);
			if (title != -1 && (t == null || t.parentid != TITLES)) {
				return res("020000", "职称不存在");
			}
			if (dept != -1 && st.department(dept) == null) {
				return res("020000", "科室不存在");
			}
			if (account != null) {
				d.accountname = account;
			}
			if (name != null) {
				d.name = name;
			}
			if (qualification != null) {
				d.qualification = qualification;
			}
			if (title != -1) {
				d.titleid = title;
			}
			if (dept != -1) {
				d.departmentid = dept;
			}
			if (gender != -1) {
				d.gender = (short) gender;
			}
			if (r.file != null) {
				d.portrait = st.saveFile("portrait", r.fileName, r.file);
			}
			return ok("保存成功");
		};
		s.on("updateDocdor", update);
		s.on("updateDocdorInformation", update);
		s.on("updateDocdorPortrait", r -> {
			if (r.file == null) {
				return res("020000", "请选择头像");
			}
			r.me.portrait = st.saveFile("portrait", r.fileName, r.file);
			return ok(r.me.portrait);
		});
		s.on("createorupdateintroduce", r -> {
			String brief = r.str("brief"), speciality = r.str("speciality");
			if ("1".equals(r.str("type"))) {
				if (brief == null) {
					return res("020000", "请输入反馈内容");
				}
				r.me.feedbacks.add(brief);
				return ok("反馈已提交");
			}
			r.me.brief = brief;
			r.me.speciality = speciality;
			return ok("修改成功");
		});
		s.on("uploadFile", r -> {
			long type = r.lng("type", 0);
			if (type < 5 || type > 7) {
				return res("020000", "证书类型错误");
			}
			if (r.file == null) {
				return res("020000", "请选择图片");
			}
			return ok(st.saveFile("cert", r.fileName, r.file));
		});
		s.on("createOrUpdateMyPhoto", r -> {
			List<Store.Photo> certs = new ArrayList<Store.Photo>();
			for (Map<String, String> m : r.indexed("dmyphotos")) {
				Store.Photo p = new Store.Photo();
				p.id = st.id();
				p.path = m.get("path");
				Store.Dict t = st.dict(parse(m.get("dictionary.dictionaryid")));
				if (p.path == null || !st.files.containsKey(p.path) || t == null || t.parentid != CERTS) {
					return res("020000", "证书图片无效,请重新上传");
				}
				p.dictionaryid = t.dictionaryid;
				certs.add(p);
			}
			if (certs.isEmpty()) {
				return res("020000", "请上传资格证书");
			}
			r.me.certs = certs;
			if (r.me.status == null || r.me.status != 1) {
				r.me.status = 2;
			}
			return ok("提交成功,请等待审核");
		});
		s.on("retrieveApplycardPath", r -> r.me.cardpath == null ? res("020000", "名片尚未生成") : ok(r.me.cardpath));
		s.on("createapplycard", r -> {
			if (r.me.status == null || r.me.status != 1) {
				return res("020000", "您还未通过认证,暂不能申请名片");
			}
			if (r.me.cardapplied) {
				return res("020000", "您已提交过申请,请耐心等待");
			}
			r.me.cardapplied = true;
			return ok("申请已提交,我们会尽快为您制作名片");
		});
		s.on("retrieveShelfByUserid", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Store.Goods g : st.goods) {
				Store.Shelf shelf = find(st.shelves, x -> x.doctorid == r.me.userid && x.goodsid == g.goodsid);
				l.add(map("goodsid", g.goodsid, "goodsname", g.goodsname, "price", g.price,
						"remain", shelf == null ? 0 : shelf.remain, "total", shelf == null ? 0 : shelf.total));
			}
			return ok(l);
		});
		s.on("checkRelease", r -> {
			// the latest release held in the store; a relative downloadUrl is made absolute
			Store.Release rel = st.release;
			String url = rel.downloadUrl == null || rel.downloadUrl.contains("://") ? rel.downloadUrl : s.getBase() + rel.downloadUrl;
			return ok(map("versionCode", rel.versionCode, "versionName", rel.versionName, "downloadUrl", url,
					"updateLog", rel.updateLog));
		});

		// look-ups
		s.on("retrieveHostitalByName", r -> {
			String q = r.str("name");
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Store.Hospital h : st.hospitals) {
				if (q == null || h.name.contains(q) || (h.alias != null && h.alias.contains(q))) {
					l.add(hospital(h));
				}
			}
			return ok(r.page(l));
		});
		s.on("retrieveDepartmentListByhospitalidAndName", r -> {
			String q = r.str("name");
			long hid = r.lng("hospitalid", -1);
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Store.Department d : st.departments) {
				if (d.hospitalid == hid && (q == null || d.name.contains(q))) {
					l.add(map("departmentid", d.departmentid, "name", d.name));
				}
			}
			return ok(r.page(l));
		});
		s.on("retrieveDictionaryByParentid", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Store.Dict d : st.children(r.lng("dictionaryid", -1))) {
				l.add(dict(d, false));
			}
			return ok(l);
		});
		s.on("retrievedossierphotoDictionaryList", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Store.Dict d : st.children(PHOTO_TYPES)) {
				l.add(dict(d, true));
			}
			return ok(l);
		});

		// practice points
		s.on("retrievePracticepoint", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Store.Practice p : r.page(filter(st.practices, p -> p.doctorid == r.me.userid))) {
				l.add(practice(st, p));
			}
			return ok(l);
		});
		s.on("createPracticepoint", r -> savePractice(st, r, null));
		s.on("updatePracticepoint", r -> {
			Store.Practice p = practice(st, r.me, r.lng("practicepointid", -1));
			return p == null ? res("020000", "执业点不存在") : savePractice(st, r, p);
		});
		s.on("deletePracticepoint", r -> {
			Store.Practice p = practice(st, r.me, r.lng("practicepointid", -1));
			return p != null && st.practices.remove(p) ? res("010012", "删除成功") : res("020000", "删除失败");
		});

		// switches: one profile row per (doctor, child of parent 1..4), made from the default on first read
		s.on("retrieveProfileList", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Store.Dict d : st.children(r.lng("dictionaryid", -1))) {
				Store.Profile p = profile(st, r.me, d);
				l.add(map("profileid", p.profileid, "dictionaryid", p.dictionaryid, "value", p.value));
			}
			return ok(l);
		});
		s.on("updateProfileList", r -> {
			long profileid = r.lng("profileid", 0);
			Long value = r.lng("value");
			Store.Profile p = null;
			if (profileid > 0) {
				p = find(st.profiles, x -> x.profileid == profileid && x.doctorid == r.me.userid);
			} else {
				// upsert by (doctor, dictionaryid); a parent key stands for its first row
				Store.Dict d = st.dict(r.lng("dictionaryid"));
				List<Store.Dict> kids = d == null ? null : st.children(d.dictionaryid);
				if (kids != null && !kids.isEmpty()) {
					d = kids.get(0);
				}
				p = d == null || d.parentid < 1 || d.parentid > 4 ? null : profile(st, r.me, d);
			}
			if (p == null || value == null) {
				return res("020000", "设置项不存在");
			}
			p.value = (short) (long) value;
			return ok("修改成功");
		});
	}

	static Long parse(String v) {
		try {
			return v == null ? null : Long.valueOf(v.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Map<String, Object> hospital(Store.Hospital h) {
		return map("hospitalid", h.hospitalid, "name", h.name, "alias", h.alias, "address", h.address);
	}

	private static Map<String, Object> dict(Store.Dict d, boolean withChildren) {
		Map<String, Object> m = map("dictionaryid", d.dictionaryid, "name", d.name);
		if (withChildren) {
			m.put("dictionarys", new ArrayList<Object>());
		}
		return m;
	}

	private static Store.Profile profile(Store st, Store.Doctor me, Store.Dict d) {
		Store.Profile p = find(st.profiles, x -> x.doctorid == me.userid && x.dictionaryid == d.dictionaryid);
		if (p != null) {
			return p;
		}
		p = new Store.Profile();
		p.profileid = st.id();
		p.doctorid = me.userid;
		p.dictionaryid = d.dictionaryid;
		p.value = d.def;
		st.profiles.add(p);
		return p;
	}

	private static Store.Practice practice(Store st, Store.Doctor me, long id) {
		return find(st.practices, p -> p.practicepointid == id && p.doctorid == me.userid);
	}

	private static Map<String, Object> practice(Store st, Store.Practice p) {
		Store.Department d = st.department(p.departmentid);
		List<Map<String, Object>> times = new ArrayList<Map<String, Object>>();
		for (Store.Visit v : p.visittime) {
			times.add(map("visittimeid", v.visittimeid, "week", v.week, "period", v.period,
					"upperlimit", v.upperlimit, "remain", v.remain));
		}
		return map("practicepointid", p.practicepointid, "department", map("departmentid", d.departmentid,
				"name", d.name, "dhospital", hospital(st.hospital(d.hospitalid))), "doctor", null, "visittime", times);
	}

	/** Creates (p == null) or replaces a practice point from department.departmentid and visittime[i].*. */
	private static Res savePractice(Store st, Req r, Store.Practice p) {
		Long dept = r.lng("department.departmentid");
		if (st.department(dept) == null) {
			return res("020000", "请选择科室");
		}
		List<Store.Visit> times = new ArrayList<Store.Visit>();
		for (Map<String, String> m : r.indexed("visittime")) {
			Store.Visit v = new Store.Visit();
			Long week = parse(m.get("week")), period = parse(m.get("period")), limit = parse(m.get("upperlimit"));
			if (week == null || week < 0 || week > 6 || period == null || period < 0 || period > 2) {
				return res("020000", "出诊时间错误");
			}
			v.visittimeid = st.id();
			v.week = (short) (long) week;
			v.period = (short) (long) period;
			v.upperlimit = limit == null ? null : (short) (long) limit;
			v.remain = v.upperlimit;
			times.add(v);
		}
		if (p == null) {
			p = new Store.Practice();
			p.practicepointid = st.id();
			p.doctorid = r.me.userid;
			st.practices.add(p);
		}
		p.departmentid = dept;
		p.visittime = times;
		return ok("保存成功");
	}
}
