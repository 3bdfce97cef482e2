// Stand-in for the clinic backend, for tests and the start: chat between the doctor and patients
// (conversations, history, unread messages, text/image/voice messages, consultation orders) and the
// doctor's system messages.
package stubserver;

import static stubserver.Store.filter;
import static stubserver.Store.find;
import static stubserver.Store.map;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.res;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

class ChatApi {

	private static final Comparator<Store.Chat> ORDER = Comparator.comparingLong((Store.Chat c) -> c.chatdate)
			.thenComparingLong(c -> c.chatid);

	static void install(final StubServer s, final Store st) {
		s.on("retrieveChatList", r -> {
			// one row per patient with messages, newest first; count = unread from that patient
			long me = r.me.userid;
			Map<Long, Store.Chat> last = new HashMap<Long, Store.Chat>();
			Map<Long, Integer> unread = new HashMap<Long, Integer>();
			for (Store.Chat c : st.chats) {
				long other = c.senderid == me ? c.receiverid : c.receiverid == me ? c.senderid : -1;
				if (st.patient(other) != null) {
					if (!last.containsKey(other) || ORDER.compare(c, last.get(other)) > 0) {
						last.put(other, c);
					}
					if (c.receiverid == me && c.infostatus == 0) {
						unread.merge(other, 1, Integer::sum);
					}
				}
			}
			List<Store.Chat> latest = new ArrayList<Store.Chat>(last.values());
			latest.sort(ORDER.reversed());
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Store.Chat c : r.page(latest)) {
				Store.Patient p = st.patient(c.senderid == me ? c.receiverid : c.senderid);
				Store.Attention a = st.attention(me, p.userid);
				l.add(map("userid", p.userid, "patientattentionid", a == null ? null : a.patientattentionid,
						"name", p.name, "nickname", p.nickname, "content", c.content, "age", p.age,
						"count", unread.get(p.userid), "gender", p.gender, "latestchatdate", c.chatdate,
						"portrait", p.portrait));
			}
			return ok(l);
		});
		s.on("retrieveChatMessage", r -> {
			// page 0 = the newest pageSize messages; every page in ascending time order
			List<Store.Chat> all = conversation(st, r.me.userid, r.lng("userid", -1), false);
			long size = r.lng("pageSize", 0), now = r.lng("pageNow", 0);
			int to = size <= 0 ? all.size() : (int) Math.max(0, all.size() - now * size);
			int from = size <= 0 ? 0 : (int) Math.max(0, to - size);
			List<Map<String, Object>> l = views(st, all.subList(from, to));
			markRead(all, r.me.userid);
			return ok(l);
		});
		s.on("retrieveUnreadChatMessage", r -> {
			List<Store.Chat> page = r.page(conversation(st, r.me.userid, r.lng("userid", -1), true));
			List<Map<String, Object>> l = views(st, page);
			markRead(page, r.me.userid);
			return ok(l);
		});
		s.on("retrieveUnreadCount", r -> {
			Long from = r.lng("userid");
			return ok(filter(st.chats, c -> c.receiverid == r.me.userid && c.infostatus == 0
					&& (from == null || c.senderid == from)).size());
		});
		s.on("createChat", r -> {
			long type = r.lng("type", 0);
			if (type < 0 || type > 2 || r.str("content") == null) {
				return res("020000", "消息内容不能为空");
			}
			return send(st, r, r.lng("receiver.userid", -1), (short) type, r.str("content"), null);
		});
		s.on("createChatAndFile", r -> sendFile(st, r, r.lng("receiver.userid", -1)));
		s.on("createOrder", r -> {
			long pid = r.lng("patientid", -1);
			Res res = r.file != null ? sendFile(st, r, pid) : r.str("content") == null
					? res("020000", "消息内容不能为空") : send(st, r, pid, (short) 0, r.str("content"), null);
			if (res.code.equals("000000")) {
				st.orders.add(r.me.userid + ":" + pid);
			}
			return res;
		});
		s.on("endOrder", r -> {
			st.orders.remove(r.me.userid + ":" + r.lng("patientid", -1));
			return ok("咨询已结束");
		});
		s.on("retrieveChatStatus", r -> ok(st.orders.contains(r.me.userid + ":" + r.lng("patientid", -1)) ? 1 : 0));

		// system messages
		s.on("retrieveMessageByUserid", r -> {
			List<Store.Message> mine = filter(st.messages, m -> m.userid == r.me.userid);
			mine.sort(Comparator.comparingLong((Store.Message m) -> m.messagedate).reversed());
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Store.Message m : r.page(mine)) {
				l.add(message(r.me, m));
			}
			return ok(l);
		});
		s.on("retrieveMessageById", r -> {
			Store.Message m = find(st.messages, x -> x.messageid == r.lng("messageid", -1) && x.userid == r.me.userid);
			if (m == null) {
				return res("020000", "消息不存在");
			}
			m.infostatus = 1;
			return ok(message(r.me, m));
		});
		s.on("deleteMessage", r -> {
			Store.Message m = find(st.messages, x -> x.messageid == r.lng("id", -1) && x.userid == r.me.userid);
			return m != null && st.messages.remove(m) ? ok("删除成功") : res("020000", "删除失败");
		});
		s.on("retrieveMessageCount", r -> ok(filter(st.messages, m -> m.userid == r.me.userid && m.infostatus == 0).size()));
	}

	/** Messages between the doctor and a patient, ascending; onlyUnread: the patient's unread ones. */
	private static List<Store.Chat> conversation(Store st, long me, long other, boolean onlyUnread) {
		List<Store.Chat> l = filter(st.chats, c -> onlyUnread ? c.senderid == other && c.receiverid == me
				&& c.infostatus == 0 : Store.between(c, me, other));
		l.sort(ORDER);
		return l;
	}

	private static void markRead(List<Store.Chat> l, long me) {
		for (Store.Chat c : l) {
			if (c.receiverid == me) {
				c.infostatus = 1;
			}
		}
	}

	private static List<Map<String, Object>> views(Store st, List<Store.Chat> l) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Chat c : l) {
			out.add(map("chatid", c.chatid, "senderid", c.senderid, "receiverid", c.receiverid, "type", c.type,
					"content", c.content, "chatdate", c.chatdate, "duration", c.duration, "infostatus", c.infostatus,
					"portrait", st.portrait(c.senderid)));
		}
		return out;
	}

	/** Stores a message from the doctor to a patient; R = the new chatid. */
	private static Res send(Store st, Req r, long to, short type, String content, Double duration) {
		if (st.patient(to) == null) {
			return res("020000", "接收者不存在");
		}
		Store.Chat c = new Store.Chat();
		c.chatid = st.id();
		c.senderid = r.me.userid;
		c.receiverid = to;
		c.type = type;
		c.content = content;
		c.duration = type == 2 ? duration : null;
		c.chatdate = System.currentTimeMillis();
		st.chats.add(c);
		return ok(c.chatid);
	}

	/** An image (type 1) or voice (type 2, with duration) message; the file is kept under upload/chat. */
	private static Res sendFile(Store st, Req r, long to) {
		if (r.file == null || st.patient(to) == null) {
			return res("020000", r.file == null ? "请选择文件" : "接收者不存在");
		}
		return send(st, r, to, (short) r.lng("type", 1), st.saveFile("chat", r.fileName, r.file), r.dbl("duration"));
	}

	private static Map<String, Object> message(Store.Doctor me, Store.Message m) {
		return map("messageid", m.messageid, "userid", m.userid, "title", m.title, "infostatus", m.infostatus,
				"ddictionaryid", m.ddictionaryid, "content", m.content, "messagedate", m.messagedate, "username", me.name);
	}
}
