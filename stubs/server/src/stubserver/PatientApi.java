// Stand-in for the clinic backend, for tests and the start: patients who follow the doctor,
// extra-register (加号) applications, patients' health records and the doctor's dossiers.
//
// Old vs new followers: a follow is "old" (a contact) once the doctor has followed the patient back
// at least once, even if the doctor unfollowed later; until then it is "new" (新朋友). Contacts are
// the old follows the patient still holds (attentionstatus 1); the new list also shows follows the
// patient cancelled (attentionstatus 0), and the new-follower count counts the active ones.
package stubserver;

import static stubserver.Store.filter;
import static stubserver.Store.find;
import static stubserver.Store.map;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.res;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

class PatientApi {

	static final String NO_RIGHT = "您没有权限查看该患者的健康档案!";

	static void install(final StubServer s, final Store st) {
		s.on("retrieveOldPatientattentionList", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Store.Attention a : st.attentions) {
				if (a.doctorid == r.me.userid && a.followedback && a.attentionstatus == 1) {
					l.add(st.patientView(a.doctorid, st.patient(a.patientid), a));
				}
			}
			return ok(r.page(l));
		});
		s.on("retrievePatientattentionList", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Store.Attention a : st.attentions) {
				if (a.doctorid == r.me.userid && !a.followedback) {
					l.add(0, st.patientView(a.doctorid, st.patient(a.patientid), a));
				}
			}
			return ok(r.page(l));
		});
		s.on("retrieveNewPatientattentionCount", r -> ok(filter(st.attentions,
				a -> a.doctorid == r.me.userid && !a.followedback && a.attentionstatus == 1).size()));
		s.on("createDoctorattention", r -> {
			Store.Attention a = attention(st, r.me, r.lng("patientattentionid", -1));
			if (a == null) {
				return res("020000", "关注失败");
			}
			if (a.attentionstatus != 1) {
				return res("020000", "患者已取消关注");
			}
			if (a.doctorattentionid == null) {
				a.doctorattentionid = st.id();
			}
			a.followedback = true;
			return res("010022", "关注成功");
		});
		s.on("deleteDoctorattention", r -> {
			long id = r.lng("doctorattentionid", -1);
			Store.Attention a = find(st.attentions, x -> x.doctorid == r.me.userid && x.doctorattentionid != null
					&& x.doctorattentionid == id);
			if (a == null) {
				return res("020000", "取消关注失败");
			}
			a.doctorattentionid = null;
			return ok("已取消关注");
		});
		s.on("updatePatientattentionComment", r -> {
			Store.Attention a = attention(st, r.me, r.lng("patientattentionid", -1));
			String comment = r.str("comment");
			if (a == null) {
				return res("020000", "患者不存在");
			}
			a.comment = comment;
			return ok("修改成功");
		});
		s.on("retrievePatient", r -> {
			Store.Patient p = st.patient(r.lng("userid", -1));
			return p == null ? res("020000", null)
					: ok(st.patientView(r.me.userid, p, st.attention(r.me.userid, p.userid)));
		});

		// extra-register applications
		s.on("retrieveExtraregisterByDoctorAndStutas", r -> {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			long status = r.lng("status", 0);
			List<Store.Apply> all = filter(st.applies, a -> a.doctorid == r.me.userid && status(a) == status);
			all.sort(Comparator.comparingLong((Store.Apply a) -> a.applydate == null ? 0 : a.applydate).reversed());
			for (Store.Apply a : r.page(all)) {
				l.add(apply(st, r.me, a));
			}
			return ok(l);
		});
		s.on("retrieveExtraregisterCount", r -> ok(filter(st.applies, a -> a.doctorid == r.me.userid && status(a) == 0).size()));
		s.on("updateExtraregister", r -> {
			Store.Apply a = find(st.applies, x -> x.doctorid == r.me.userid && x.extraregisterid == r.lng("extraregisterid", -1));
			long status = r.lng("status", -1);
			if (a == null || status(a) != 0) {
				return res("020000", "该申请已处理或不存在");
			}
			if (status == 1) {
				String card = r.str("medicalcard");
				Long day = r.time("date");
				if (day == null && a.visittime != null) {
					day = Store.midnight(a.visittime);
				}
				Long from = clock(r.str("approvedtime")), to = clock(r.str("endapprovedtime"));
				if (card == null || !card.matches("[A-Za-z0-9]{1,12}")) {
					return res("020000", "取号密码为1-12位字母或数字");
				}
				if (day == null || from == null || to == null || to <= from) {
					return res("020000", "就诊时间有误");
				}
				a.medicalcard = card;
				a.visittime = day;
				a.approvedtime = day + from;
				a.endapprovedtime = day + to;
			} else if (status != 2) {
				return res("020000", "处理状态有误");
			}
			a.approvedmessage = r.str("approvedmessage");
			a.approvedate = System.currentTimeMillis();
			a.status = (short) status;
			return res("010001", "处理成功");
		});

		// health records (the patient's) and dossiers (the doctor's)
		s.on("retrieveSearchItem", r -> {
			long pid = r.lng("userid", -1);
			Map<Long, String> hospitals = new LinkedHashMap<Long, String>(), departments = new LinkedHashMap<Long, String>();
			Map<Long, String> doctors = new LinkedHashMap<Long, String>(), diseases = new LinkedHashMap<Long, String>();
			if (allowed(st, r.me, pid)) {
				for (Store.Record rec : records(st, pid)) {
					Store.Hospital h = st.hospital(rec.hospitalid);
					Store.Department d = st.department(rec.departmentid);
					Store.Doctor doc = st.doctor(rec.doctorid);
					if (h != null) {
						hospitals.put(h.hospitalid, h.name);
					}
					if (d != null) {
						departments.put(d.departmentid, d.name);
					}
					if (doc != null) {
						doctors.put(doc.userid, doc.name);
					}
					if (rec.diagnosis != null && !diseases.containsValue(rec.diagnosis)) {
						diseases.put((long) diseases.size() + 1, rec.diagnosis);
					}
				}
			}
			return ok(map("hospitals", hospitals, "departments", departments, "doctors", doctors, "diseases", diseases));
		});
		s.on("retrieveHealthrecordListAndHrphotoListByParamid", r -> {
			long pid = r.lng("userid", -1);
			if (!allowed(st, r.me, pid)) {
				return ok(NO_RIGHT);
			}
			String disease = r.str("diseasename");
			long hid = r.lng("hospitalid", 0), did = r.lng("departmentid", 0), doc = r.lng("doctorid", 0);
			Long from = r.time("startTime"), to = r.time("endTime");
			List<Store.Record> l = new ArrayList<Store.Record>();
			for (Store.Record rec : records(st, pid)) {
				if ((disease == null || disease.equals(rec.diagnosis)) && (hid == 0 || rec.hospitalid == hid)
						&& (did == 0 || rec.departmentid == did) && (doc == 0 || rec.doctorid == doc)
						&& (from == null || rec.medicaldate >= from) && (to == null || rec.medicaldate <= to)) {
					l.add(rec);
				}
			}
			return ok(recordViews(st, r.page(l)));
		});
		s.on("retrieveHealthrecordAndHRPhotoList", r -> {
			long pid = r.lng("patientid", -1);
			return allowed(st, r.me, pid) ? ok(recordViews(st, r.page(records(st, pid)))) : ok(NO_RIGHT);
		});
		s.on("retrieveDossierList", r -> {
			long pid = r.lng("userid", -1);
			List<Store.Dossier> l = filter(st.dossiers, d -> d.doctorid == r.me.userid && d.patientid == pid);
			l.sort(Comparator.comparingLong((Store.Dossier d) -> d.diagnosisdate).reversed());
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Dossier d : r.page(l)) {
				out.add(dossier(st, d));
			}
			return ok(out);
		});
		s.on("retrieveDossier", r -> {
			// a new dossier pre-filled from one health record of the patient
			Store.Record rec = record(st, r.lng("hrid", -1));
			if (rec == null || !allowed(st, r.me, rec.patientid)) {
				return res("020000", null);
			}
			Store.Hospital h = st.hospital(rec.hospitalid);
			Store.Department dep = st.department(rec.departmentid);
			Store.Doctor doc = st.doctor(rec.doctorid);
			List<Map<String, Object>> img = new ArrayList<Map<String, Object>>();
			for (Store.Photo p : rec.photos) {
				img.add(photo(st, null, p));
			}
			String comment = (rec.medicaltype == 1 ? "复诊" : "初诊") + ":" + (h == null ? "" : h.name)
					+ (dep == null ? "" : " " + dep.name) + (doc == null ? "" : " " + doc.name + "医生");
			return ok(map("dossierid", null, "userid", rec.patientid, "ddouserid", r.me.userid, "diagnosisdate",
					rec.medicaldate, "patientidno", "", "diagnose", rec.diagnosis, "comment", comment, "img", img));
		});
		s.on("createDossier", r -> saveDossier(st, r, null));
		s.on("updateDossier", r -> {
			Store.Dossier d = dossier(st, r.me, r.lng("dossierid", -1));
			return d == null ? res("020000", "病历不存在") : saveDossier(st, r, d);
		});
		s.on("deleteDossier", r -> {
			Store.Dossier d = dossier(st, r.me, r.lng("dossierid", -1));
			return d != null && st.dossiers.remove(d) ? ok("删除成功") : res("020000", "删除失败");
		});
		s.on("uploadDdossierphoto", r -> r.file == null ? res("020000", "请选择图片")
				: ok(st.saveFile("dossier", r.fileName, r.file)));
	}

	/** Effective status: a pending application whose visit day has passed counts as expired (3). */
	static long status(Store.Apply a) {
		return a.status == 0 && a.visittime != null && a.visittime < Store.midnight(System.currentTimeMillis()) ? 3 : a.status;
	}

	/** The doctor may see a patient's health records while the patient follows the doctor. */
	static boolean allowed(Store st, Store.Doctor me, long patientid) {
		Store.Attention a = st.attention(me.userid, patientid);
		return a != null && a.attentionstatus == 1;
	}

	/** "HH:mm[:ss]" as ms after midnight. */
	private static Long clock(String v) {
		if (v == null || !v.matches("\\d{1,2}:\\d{2}(:\\d{2})?")) {
			return null;
		}
		String[] p = v.split(":");
		int h = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]);
		return h > 23 || m > 59 ? null : (h * 60L + m) * 60000L;
	}

	private static Store.Attention attention(Store st, Store.Doctor me, long id) {
		return find(st.attentions, a -> a.patientattentionid == id && a.doctorid == me.userid);
	}

	private static Store.Record record(Store st, long hrid) {
		return find(st.records, r -> r.hrid == hrid);
	}

	private static List<Store.Record> records(Store st, long patientid) {
		List<Store.Record> l = filter(st.records, r -> r.patientid == patientid);
		l.sort(Comparator.comparingLong((Store.Record r) -> r.medicaldate).reversed());
		return l;
	}

	private static List<Map<String, Object>> recordViews(Store st, List<Store.Record> recs) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Store.Record rec : recs) {
			Store.Hospital h = st.hospital(rec.hospitalid);
			Store.Department d = st.department(rec.departmentid);
			Store.Doctor doc = st.doctor(rec.doctorid);
			l.add(map("hrid", rec.hrid, "medicaltype", rec.medicaltype, "medicaldate", rec.medicaldate,
					"diagnosis", rec.diagnosis, "doctorname", doc == null ? null : doc.name,
					"department", d == null ? null : d.name, "hospital", h == null ? null : h.name,
					"hrphotos", photos(st, rec)));
		}
		return l;
	}

	private static List<Map<String, Object>> photos(Store st, Store.Record rec) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Store.Photo p : rec.photos) {
			l.add(map("hrphotoid", p.id, "healthrecordid", rec.hrid, "dictionaryid", p.dictionaryid,
					"name", st.dictName(p.dictionaryid), "path", p.path));
		}
		return l;
	}

	private static Map<String, Object> photo(Store st, Long id, Store.Photo p) {
		return map("dossierphotoid", id, "dictionaryid", p.dictionaryid, "name", st.dictName(p.dictionaryid), "path", p.path);
	}

	private static Store.Dossier dossier(Store st, Store.Doctor me, long id) {
		return find(st.dossiers, d -> d.dossierid == id && d.doctorid == me.userid);
	}

	private static Map<String, Object> dossier(Store st, Store.Dossier d) {
		List<Map<String, Object>> img = new ArrayList<Map<String, Object>>();
		for (Store.Photo p : d.photos) {
			img.add(photo(st, p.id, p));
		}
		return map("dossierid", d.dossierid, "userid", d.patientid, "ddouserid", d.doctorid, "diagnosisdate",
				d.diagnosisdate, "patientidno", d.patientidno, "diagnose", d.diagnose, "comment", d.comment, "img", img);
	}

	/** Creates (d == null) or replaces a dossier; the photo list is the full new set. */
	private static Res saveDossier(Store st, Req r, Store.Dossier d) {
		Store.Patient p = st.patient(r.lng("patient.userid", -1));
		Long date = r.time("diagnosisdate");
		String no = r.str("patientidno"), diagnose = r.str("diagnose");
		if (p == null) {
			return res("020000", "患者不存在");
		}
		if (date == null || diagnose == null) {
			return res("020000", "请填写就诊日期和诊断");
		}
		if (no != null && !no.matches("[A-Za-z0-9]{1,30}")) {
			return res("020000", "病历号只能是字母或数字");
		}
		List<Store.Photo> photos = new ArrayList<Store.Photo>();
		for (Map<String, String> m : r.indexed("dossierphotos")) {
			Store.Photo ph = new Store.Photo();
			ph.id = st.id();
			ph.path = m.get("path");
			Store.Dict t = st.dict(DoctorApi.parse(m.get("dictionary.dictionaryid")));
			if (ph.path == null || !st.files.containsKey(ph.path) || t == null || t.parentid != DoctorApi.PHOTO_TYPES) {
				return res("020000", "病历图片无效,请重新上传");
			}
			ph.dictionaryid = t.dictionaryid;
			photos.add(ph);
		}
		if (d == null) {
			d = new Store.Dossier();
			d.dossierid = st.id();
			d.doctorid = r.me.userid;
			st.dossiers.add(d);
		}
		d.patientid = p.userid;
		d.diagnosisdate = date;
		d.patientidno = no == null ? "" : no;
		d.diagnose = diagnose;
		d.comment = r.str("comment");
		d.photos = photos;
		return ok("保存成功");
	}

	private static Map<String, Object> apply(Store st, Store.Doctor me, Store.Apply a) {
		Store.Patient p = st.patient(a.patientid);
		Store.Attention at = st.attention(me.userid, a.patientid);
		Store.Hospital h = st.hospitalOf(me);
		return map("extraregisterid", a.extraregisterid, "name", p.name, "accountname", p.accountname,
				"nickname", p.nickname, "gender", p.gender, "age", p.age, "comment", at == null ? null : at.comment,
				"portrait", p.portrait, "hospitalname", h == null ? null : h.name, "applydate", a.applydate,
				"etiology", a.etiology, "visittime", a.visittime, "period", a.period, "approvedate", a.approvedate,
				"approvedtime", a.approvedtime, "endapprovedtime", a.endapprovedtime,
				"approvedmessage", a.approvedmessage, "status", status(a), "medicalcard", a.medicalcard,
				"reservedcard", a.reservedcard, "doctorattentionid", at == null ? null : at.doctorattentionid,
				"patientattentionid", at == null ? null : at.patientattentionid);
	}
}
