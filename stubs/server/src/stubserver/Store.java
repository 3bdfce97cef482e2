// Stand-in for the clinic backend, for tests and the start: the in-memory store of the stand-in
// server. It is loaded from seed.json; seeded images and voice clips are generated at load time, uploads
// are kept here.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.LongNode;
import org.codehaus.jackson.node.ObjectNode;

public class Store {

	public static class Hospital {
		public long hospitalid;
		public String name, alias, address;
	}

	/** Departments of one hospital in the seed: ids first, first+1, ... in the order of names. */
	public static class DeptGroup {
		public long hospitalid, first;
		public List<String> names;
	}

	public static class Department {
		public long departmentid, hospitalid;
		public String name;
	}

	/** Dictionary row; def is the default value of a profile (switch) row. */
	public static class Dict {
		public long dictionaryid, parentid;
		public String name;
		public Short def;
	}

	public static class Third {
		public short type;
		public String uid;
	}

	/** A typed photo (health record, dossier or certificate). */
	public static class Photo {
		public long id, dictionaryid;
		public String path;
	}

	public static class Doctor {
		public long userid;
		public String accountname, mobile, password, name, portrait, dpcode, qrcodepath, cardpath;
		public String qualification, brief, speciality, imei;
		public Short gender, status;
		public Long departmentid, titleid;
		public boolean cardapplied;
		public List<Third> thirds = new ArrayList<Third>();
		public List<Photo> certs = new ArrayList<Photo>();
		public List<String> feedbacks = new ArrayList<String>();
	}

	public static class Patient {
		public long userid;
		public String name, nickname, accountname, portrait;
		public Short gender, age;
	}

	/**
	 * A patient follows a doctor (attentionstatus 1; 0 = the patient cancelled). doctorattentionid is
	 * set while the doctor follows back; followedback stays true once the doctor has followed back.
	 */
	public static class Attention {
		public long patientattentionid, patientid, doctorid;
		public String comment;
		public short attentionstatus = 1;
		public Long doctorattentionid;
		public boolean followedback;
	}

	/** Extra-register application; status 0 pending, 1 accepted, 2 refused (3 expired is derived). */
	public static class Apply {
		public long extraregisterid, patientid, doctorid;
		public Long applydate, visittime, approvedate, approvedtime, endapprovedtime;
		public String etiology, approvedmessage, medicalcard, reservedcard;
		public Short period;
		public short status;
	}

	public static class Record {
		public long hrid, patientid, medicaldate;
		public short medicaltype;
		public String diagnosis;
		public long hospitalid, departmentid, doctorid;
		public List<Photo> photos = new ArrayList<Photo>();
	}

	public static class Dossier {
		public long dossierid, patientid, doctorid, diagnosisdate;
		public String patientidno, diagnose, comment;
		public List<Photo> photos = new ArrayList<Photo>();
	}

	public static class Message {
		public long messageid, userid, ddictionaryid, messagedate;
		public String title, content;
		public short infostatus;
	}

	public static class Chat {
		public long chatid, senderid, receiverid, chatdate;
		public short type, infostatus;
		public String content;
		public Double duration;
	}

	public static class Profile {
		public long profileid, doctorid, dictionaryid;
		public Short value;
	}

	public static class Goods {
		public int goodsid;
		public String goodsname;
		public double price;
	}

	public static class Shelf {
		public long doctorid;
		public int goodsid, remain, total;
	}

	public static class Visit {
		public long visittimeid;
		public Short week, period, upperlimit, remain;
	}

	public static class Practice {
		public long practicepointid, doctorid, departmentid;
		public List<Visit> visittime = new ArrayList<Visit>();
	}

	public static class Release {
		public String versionCode, versionName, downloadUrl, updateLog;
	}

	public List<Hospital> hospitals = new ArrayList<Hospital>();
	public List<DeptGroup> departmentGroups = new ArrayList<DeptGroup>();
	public List<Department> departments = new ArrayList<Department>();
	public List<Dict> dictionaries = new ArrayList<Dict>();
	public List<Doctor> doctors = new ArrayList<Doctor>();
	public List<Patient> patients = new ArrayList<Patient>();
	public List<Attention> attentions = new ArrayList<Attention>();
	public List<Apply> applies = new ArrayList<Apply>();
	public List<Record> records = new ArrayList<Record>();
	public List<Dossier> dossiers = new ArrayList<Dossier>();
	public List<Message> messages = new ArrayList<Message>();
	public List<Chat> chats = new ArrayList<Chat>();
	public List<Profile> profiles = new ArrayList<Profile>();
	public List<Goods> goods = new ArrayList<Goods>();
	public List<Shelf> shelves = new ArrayList<Shelf>();
	public List<Practice> practices = new ArrayList<Practice>();
	public Release release;

	/** Stored files by relative path (upload/...). */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Last SMS code by mobile. */
	public final Map<String, String> sms = new HashMap<String, String>();
	/** Open consultation orders as "doctorid:patientid". */
	public final Set<String> orders = new HashSet<String>();
	final Random random = new Random();
	private long seq = 100000;

	public long id() {
		return ++seq;
	}

	/** Seed times are written "@<day offset> HH:mm" (relative to today) and become epoch ms. */
	private static final Pattern WHEN = Pattern.compile("@(-?\\d+) (\\d\\d):(\\d\\d)");

	static Store load(InputStream in) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode root = (ObjectNode) mapper.readTree(in);
		root.remove("about");
		List<String> paths = new ArrayList<String>();
		fix(root, paths);
		Store s = mapper.readValue(root, Store.class);
		for (DeptGroup g : s.departmentGroups) {
			for (int i = 0; i < g.names.size(); i++) {
				Department d = new Department();
				d.departmentid = g.first + i;
				d.hospitalid = g.hospitalid;
				d.name = g.names.get(i);
				s.departments.add(d);
			}
		}
		for (String p : paths) {
			if (!p.endsWith(".mp3")) {
				s.files.put(p, png(p));
			}
		}
		for (Chat c : s.chats) {
			if (c.type == 2) {
				s.files.put(c.content, clip(c.duration));
			}
		}
		return s;
	}

	private static void fix(JsonNode node, List<String> paths) {
		if (node.isObject()) {
			ObjectNode o = (ObjectNode) node;
			List<String> names = new ArrayList<String>();
			for (Iterator<String> it = o.getFieldNames(); it.hasNext();) {
				names.add(it.next());
			}
			for (String n : names) {
				JsonNode v = o.get(n);
				Long t = v.isTextual() ? when(v.getTextValue()) : null;
				if (t != null) {
					o.put(n, t);
				} else {
					fix(v, paths);
				}
			}
		} else if (node.isArray()) {
			ArrayNode a = (ArrayNode) node;
			for (int i = 0; i < a.size(); i++) {
				Long t = a.get(i).isTextual() ? when(a.get(i).getTextValue()) : null;
				if (t != null) {
					a.set(i, LongNode.valueOf(t));
				} else {
					fix(a.get(i), paths);
				}
			}
		} else if (node.isTextual() && node.getTextValue().startsWith("upload/")) {
			paths.add(node.getTextValue());
		}
	}

	private static Long when(String v) {
		Matcher m = WHEN.matcher(v);
		if (!m.matches()) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
		c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	static long midnight(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** A small solid PNG whose colour follows the path. */
	static byte[] png(String path) {
		try {
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f));
			g.fillRect(0, 0, 96, 96);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A voice clip as the phones record it: MPEG-4 audio whose header (mvhd, in ms) holds its length. */
	static byte[] clip(double seconds) {
		ByteBuffer b = ByteBuffer.allocate(24 + 8 + 108);
		b.putInt(24).put(ascii("ftypM4A ")).putInt(0).put(ascii("M4A isom"));
		b.putInt(8 + 108).put(ascii("moov")).putInt(108).put(ascii("mvhd")).putInt(0).putInt(0).putInt(0)
				.putInt(1000).putInt((int) (seconds * 1000)).putInt(0x00010000).putShort((short) 0x0100);
		return b.array();
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	/** A new unique relative path upload/<kind>/...<name>.<ext>: one '.', no "file" in it. */
	String newPath(String kind, String fileName) {
		String ext = "jpg";
		if (fileName != null && fileName.lastIndexOf('.') >= 0) {
			String e = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
			if (e.matches("[a-z0-9]{1,5}") && !e.contains("file")) {
				ext = e;
			}
		}
		// The client matches an upload to its local picture by the last path segment, so a plain
		// uploaded name is kept as that segment, under a fresh numbered folder.
		if (fileName != null && fileName.matches("[A-Za-z0-9_-]+\\.[A-Za-z0-9]{1,5}") && !fileName.toLowerCase().contains("file")) {
			return "upload/" + kind + "/" + id() + "/" + fileName;
		}
		return "upload/" + kind + "/" + kind.charAt(0) + System.currentTimeMillis() + "_" + id() + "." + ext;
	}

	String saveFile(String kind, String fileName, byte[] data) {
		String p = newPath(kind, fileName);
		files.put(p, data);
		return p;
	}

	// look-ups

	static <T> T find(List<T> list, Predicate<T> test) {
		for (T t : list) {
			if (test.test(t)) {
				return t;
			}
		}
		return null;
	}

	static <T> List<T> filter(List<T> list, Predicate<T> test) {
		return list.stream().filter(test).collect(Collectors.toList());
	}

	/** An ordered JSON object from name, value, name, value, ... */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	Doctor doctor(long id) {
		return find(doctors, d -> d.userid == id);
	}

	Doctor doctorByMobile(String mobile) {
		return mobile == null ? null : find(doctors, d -> mobile.equals(d.mobile));
	}

	Doctor doctorByLogin(String name) {
		return name == null ? null : find(doctors, d -> name.equals(d.accountname) || name.equals(d.mobile));
	}

	Patient patient(long id) {
		return find(patients, p -> p.userid == id);
	}

	Hospital hospital(long id) {
		return find(hospitals, h -> h.hospitalid == id);
	}

	Department department(Long id) {
		return id == null ? null : find(departments, d -> d.departmentid == id);
	}

	Dict dict(Long id) {
		return id == null ? null : find(dictionaries, d -> d.dictionaryid == id);
	}

	List<Dict> children(long parent) {
		return filter(dictionaries, d -> d.parentid == parent);
	}

	String dictName(long id) {
		Dict d = dict(id);
		return d == null ? null : d.name;
	}

	Attention attention(long doctorid, long patientid) {
		return find(attentions, a -> a.doctorid == doctorid && a.patientid == patientid);
	}

	Hospital hospitalOf(Doctor d) {
		Department dep = department(d.departmentid);
		return dep == null ? null : hospital(dep.hospitalid);
	}

	/** The user's portrait, doctor or patient. */
	String portrait(long userid) {
		Doctor d = doctor(userid);
		Patient p = patient(userid);
		return d != null ? d.portrait : p == null ? null : p.portrait;
	}

	// views shared by several areas (property names = the app's DTO bean names)

	Map<String, Object> loginInfo(Doctor d) {
		Department dep = department(d.departmentid);
		Hospital h = hospitalOf(d);
		return map("userid", d.userid, "accountname", d.accountname, "mobile", d.mobile, "name", d.name,
				"gender", d.gender, "hospitalid", h == null ? null : h.hospitalid, "hospitalname", h == null ? null : h.name,
				"departmentid", dep == null ? null : dep.departmentid, "departmentname", dep == null ? null : dep.name,
				"titleid", d.titleid, "title", d.titleid == null ? null : dictName(d.titleid), "status", d.status,
				"portrait", d.portrait, "dpcode", d.dpcode, "qrcodepath", d.qrcodepath);
	}

	/** VoPatientattention of a patient as seen by a doctor (a may be null). */
	Map<String, Object> patientView(long doctorid, Patient p, Attention a) {
		Long last = chats.stream().filter(c -> between(c, doctorid, p.userid)).map(c -> c.chatdate)
				.max(Long::compare).orElse(null);
		int dossierCount = filter(dossiers, s -> s.doctorid == doctorid && s.patientid == p.userid).size();
		int hrCount = filter(records, r -> r.patientid == p.userid).size();
		return map("name", p.name, "userid", p.userid, "patientattentionid", a == null ? null : a.patientattentionid,
				"portrait", p.portrait, "gender", p.gender, "age", p.age, "comment", a == null ? null : a.comment,
				"latestchatdate", last, "dossierCount", dossierCount, "hrCount", hrCount,
				"attentionstatus", a == null ? null : a.attentionstatus, "infostatus", null,
				"doctorattentionid", a == null ? null : a.doctorattentionid);
	}

	static boolean between(Chat c, long a, long b) {
		return (c.senderid == a && c.receiverid == b) || (c.senderid == b && c.receiverid == a);
	}
}
