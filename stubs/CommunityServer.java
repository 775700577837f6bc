package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;

/**
 * Stand-in for the community's server, which can't be had. It keeps accounts, friends, feeds, messages, games,
 * settings, challenge levels, arenas and scores in memory and computes each answer from the request, in the
 * format of stubs/protocol.md. Run: {@code java stubs/CommunityServer.java [port]} (default 8765); from Java code:
 * {@code CommunityServer s = CommunityServer.start(0); s.port(); ... s.stop();} (each start has fresh data).
 */
public final class CommunityServer {

	static final class Acc {
		String id, account, password, name, city;
		int best, achieve;
		final List<String> friends = new ArrayList<>(), games = new ArrayList<>();
		final List<Object[]> feed = new ArrayList<>(); // {Long time, String text}
		final List<Msg> inbox = new ArrayList<>(), sys = new ArrayList<>();
		final Map<String, String> settings = new LinkedHashMap<>();
	}

	static final class Msg {
		String id, title, body, from;
		long time;
		boolean listed;
	}

	static final class Battle {
		String id, level, owner, hours;
		long end;
		final Map<String, Integer> scores = new LinkedHashMap<>();
	}

	static final String[][] CHOICES = { { "allowfriend", "允许他人加我为好友" }, { "allowmsg", "允许非好友给我发消息" }, { "showfeed", "好友可以看到我的动态" } };
	static final String[] LEVELS = { "第1关", "第2关" }; // the game's two levels

	private final Map<String, Acc> accounts = new LinkedHashMap<>();
	private final Map<String, String> games = new LinkedHashMap<>(); // game id -> name
	private final Map<String, String> tokens = new HashMap<>(); // token -> account id
	private final List<Battle> battles = new ArrayList<>();
	private final List<Integer> scores = new ArrayList<>();
	private final Random random = new Random();
	private int nextId = 1;
	private HttpServer http;

	/** Starts a server with fresh seeded data on 127.0.0.1:port (0 = any free port). */
	public static CommunityServer start(int port) throws IOException {
		CommunityServer s = new CommunityServer();
		s.seed();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		CommunityServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Community server stand-in: Server-URL http://127.0.0.1:" + s.port() + "/sdk");
	}

	// ---- seed data ----

	private Acc account(String id, String account, String password, String name, String city, int best, int achieve, String... gameNames) {
		Acc a = new Acc();
		a.id = id; a.account = account; a.password = password; a.name = name; a.city = city; a.best = best; a.achieve = achieve;
		for (String[] c : CHOICES) a.settings.put(c[0], "1");
		for (String g : gameNames) {
			String gid = "g" + (games.size() + 1);
			games.put(gid, g);
			a.games.add(gid);
		}
		accounts.put(id, a);
		scores.add(best);
		return a;
	}

	private void seed() {
		long now = System.currentTimeMillis(), hour = 3600000L;
		Acc u1 = account("u1", "test1", "111111", "小明", "北京", 1200, 3, "勇者传说", "天天跑酷");
		Acc u2 = account("u2", "test2", "222222", "小红", "上海", 3400, 7, "消除大师", "勇者传说", "疯狂赛车");
		Acc u3 = account("u3", "test3", "333333", "阿强", "广州", 800, 1, "坦克大战", "天天跑酷");
		account("u4", "test4", "444444", "老王", "深圳", 2600, 5, "象棋残局", "消除大师");
		befriend(u1, u2);
		befriend(u1, u3);
		befriend(u2, u3);
		for (int i = 0; i < 12; i++) u1.feed.add(new Object[] { now - (24 - i) * hour, "小明 在" + LEVELS[i % LEVELS.length] + "得了" + (100 * (i + 1)) + "分" });
		for (Acc a : accounts.values()) {
			if (a != u1) a.feed.add(new Object[] { now - 5 * hour, a.name + " 得了" + a.best + "分" });
			for (int i = 1; i <= 12; i++) a.sys.add(msg("系统", "系统公告" + i + "：新活动第" + i + "期开始了，欢迎参加！", "", now - (13 - i) * hour));
		}
		u1.inbox.add(msg(u2.name, "你好，一起来玩擂台吧！", u2.id, now - 3 * hour));
		u1.inbox.add(msg(u3.name, "我的分数快超过你了", u3.id, now - 2 * hour));
		Battle b = newBattle(u2, "1", "24", now - 2 * hour);
		b.scores.put(u2.id, 3000);
		b.scores.put(u3.id, 700);
	}

	private Msg msg(String title, String body, String from, long time) {
		Msg m = new Msg();
		m.id = "m" + nextId++; m.title = title; m.body = body; m.from = from; m.time = time;
		return m;
	}

	private Battle newBattle(Acc owner, String level, String hours, long start) {
		Battle b = new Battle();
		b.id = "b" + (battles.size() + 1); b.owner = owner.id; b.level = level; b.hours = hours;
		b.end = start + Integer.parseInt(hours) * 3600000L;
		battles.add(b);
		return b;
	}

	private static void befriend(Acc a, Acc b) {
		a.friends.add(b.id);
		b.friends.add(a.id);
	}

	private static void feed(Acc a, String text) {
		a.feed.add(new Object[] { System.currentTimeMillis(), a.name + " " + text });
	}

	// ---- HTTP ----

	private void handle(HttpExchange x) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = x.getRequestURI().getRawQuery();
		if (raw != null) for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
		}
		byte[] body;
		int status = 200;
		String type = "text/plain; charset=UTF-8";
		synchronized (this) {
			byte[] png = "img".equals(q.get("op")) ? image(q.get("id")) : null;
			if (png != null) {
				body = png;
				type = "image/png";
			} else {
				if ("img".equals(q.get("op"))) status = 404;
				String text;
				try {
					text = answer(q);
				} catch (RuntimeException e) {
					text = err(2, "参数错误");
				}
				body = text.getBytes(StandardCharsets.UTF_8);
			}
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private byte[] image(String id) throws IOException {
		if (id == null || !accounts.containsKey(id) && !games.containsKey(id)) return null;
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		int h = id.hashCode() * 0x9E3779B1;
		g.setColor(new Color(h & 0xFFFFFF));
		g.fillRect(0, 0, 32, 32);
		g.setColor(new Color((h >>> 8 | 0x808080) & 0xFFFFFF));
		g.fillRect(8, 8, 16, 16);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- replies ----

	private static String err(int code, String message) {
		return code + "\n" + message + "\n";
	}

	private static String ok(String message, String... records) {
		StringBuilder b = new StringBuilder("0\n").append(message).append('\n');
		for (String r : records) b.append(r).append('\n');
		return b.toString();
	}

	private static String row(Object... fields) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) b.append('\t');
			b.append(String.valueOf(fields[i] == null ? "" : fields[i]).replace('\t', ' ').replace('\r', ' ').replace('\n', ' '));
		}
		return b.toString();
	}

	private static int num(Map<String, String> q, String key, int dflt) {
		try {
			return Integer.parseInt(q.get(key).trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** A paged reply: the asked page clamped to 1..max(1,pageCount), records formatted only for that page. */
	private static <T> String paged(List<T> items, Map<String, String> q, Function<T, String> format) {
		int size = Math.max(1, Math.min(50, num(q, "size", 10)));
		int count = (items.size() + size - 1) / size;
		int page = Math.max(1, Math.min(num(q, "page", 1), Math.max(1, count)));
		StringBuilder b = new StringBuilder("0\nok\n").append(count).append(' ').append(page).append('\n');
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) b.append(format.apply(items.get(i))).append('\n');
		return b.toString();
	}

	private static String date(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	private String profile(String token, Acc a) {
		return row(token, a.id, a.name, 1 + a.best / 1000, "级", a.city, "?op=img&id=" + a.id);
	}

	private String player(Acc a, int score, int rank) {
		return row(a.id, a.name, a.city, score, rank, "?op=img&id=" + a.id);
	}

	private int globalRank(Acc a) {
		int r = 1;
		for (Acc o : accounts.values()) if (o.best > a.best) r++;
		return r;
	}

	private String message(Msg m) {
		String r = row(m.id, m.listed ? 0 : 1, m.title, date(m.time, "yyyy-MM-dd HH:mm"), m.body, m.from);
		m.listed = true;
		return r;
	}

	private List<Object[]> feedOf(Acc a, Acc viewer) {
		List<Object[]> l = new ArrayList<>();
		if (a == viewer || "1".equals(a.settings.get("showfeed"))) l.addAll(a.feed);
		return l;
	}

	private String feedPage(List<Object[]> l, Map<String, String> q) {
		l.sort((x, y) -> Long.compare((Long) y[0], (Long) x[0]));
		return paged(l, q, e -> row(date((Long) e[0], "MM-dd HH:mm") + " " + e[1]));
	}

	private <T> List<T> newestFirst(List<T> l) {
		List<T> r = new ArrayList<>(l);
		Collections.reverse(r);
		return r;
	}

	private List<Acc> ranked(Collection<Acc> l, Function<Acc, Integer> key) {
		List<Acc> r = new ArrayList<>(l);
		r.sort((x, y) -> key.apply(y) - key.apply(x));
		return r;
	}

	private String answer(Map<String, String> q) {
		String op = String.valueOf(q.get("op"));
		long now = System.currentTimeMillis();
		switch (op) {
		case "login":
			for (Acc a : accounts.values())
				if (a.account.equals(q.get("account")) && a.password.equals(q.get("password"))) {
					String token = "t" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + nextId++;
					tokens.put(token, a.id);
					return ok("登录成功", profile(token, a));
				}
			return err(1002, "账号或密码错误");
		case "levels": {
			String[] r = new String[LEVELS.length];
			for (int i = 0; i < r.length; i++) r[i] = row(String.valueOf(i), LEVELS[i]);
			return ok("ok", r);
		}
		case "download":
			return games.containsKey(q.get("game")) ? ok(games.get(q.get("game"))) : err(1, "游戏不存在");
		case "img":
			return err(1, "图片不存在");
		case "score": {
			int s = Integer.parseInt(q.get("score").trim());
			Acc a = accounts.get(tokens.get(q.get("token")));
			scores.add(s);
			if (a != null) {
				feed(a, "得了" + s + "分");
				if (s > a.best) {
					a.best = s;
					a.achieve++;
				}
				Battle b = battle(q.get("battle"));
				if (b != null && b.end > now && (b.scores.get(a.id) == null || b.scores.get(a.id) < s)) b.scores.put(a.id, s);
			}
			int rank = 1;
			for (int o : scores) if (o > s) rank++;
			return ok("上传成功！" + (a == null ? "游客" : a.name) + "的排名：第" + rank + "名（共" + scores.size() + "个成绩）");
		}
		}
		Acc me = accounts.get(tokens.get(q.get("token")));
		if (me == null) return err(1001, "请先登录");
		Acc other = accounts.get(q.get("id"));
		switch (op) {
		case "session":
			return ok("ok", profile(q.get("token"), me));
		case "rename": {
			String name = q.get("name") == null ? "" : q.get("name").trim();
			if (name.isEmpty() || name.length() > 16) return err(1, "名字长度应为1-16个字");
			feed(me, "改名为" + name);
			me.name = name;
			return ok("修改成功");
		}
		case "myfeed":
			return feedPage(feedOf(me, me), q);
		case "friendfeed": {
			List<Object[]> l = new ArrayList<>();
			for (String f : me.friends) l.addAll(feedOf(accounts.get(f), me));
			return feedPage(l, q);
		}
		case "userfeed":
			return other == null ? err(1, "用户不存在") : feedPage(feedOf(other, me), q);
		case "games":
			return other == null ? err(1, "用户不存在") : paged(other.games, q, g -> row(games.get(g), "?op=download&game=" + g, "?op=img&id=" + g));
		case "addfriend":
			if (other == null) return err(1, "用户不存在");
			if (other == me) return err(1, "不能加自己为好友");
			if (me.friends.contains(other.id)) return err(1, "你们已经是好友");
			if (!"1".equals(other.settings.get("allowfriend"))) return err(1, "对方不允许加好友");
			befriend(me, other);
			feed(me, "和" + other.name + "成为了好友");
			feed(other, "和" + me.name + "成为了好友");
			other.sys.add(msg("系统", me.name + "加你为好友", "", now));
			return ok("已成为好友");
		case "friends": {
			List<Acc> l = new ArrayList<>();
			for (String f : me.friends) l.add(accounts.get(f));
			return paged(l, q, a -> player(a, a.best, globalRank(a)));
		}
		case "delfriend":
			if (other == null || !me.friends.remove(other.id)) return err(1, "对方不是你的好友");
			other.friends.remove(me.id);
			return ok("已删除好友");
		case "players": {
			List<Acc> l = new ArrayList<>(accounts.values());
			l.remove(me);
			return paged(l, q, a -> player(a, a.best, globalRank(a)));
		}
		case "ranking": {
			List<Acc> r = ranked(accounts.values(), a -> a.best);
			return paged(r, q, a -> player(a, a.best, r.indexOf(a) + 1));
		}
		case "achieve": {
			List<Acc> r = ranked(accounts.values(), a -> a.achieve);
			return paged(r, q, a -> player(a, a.achieve, r.indexOf(a) + 1));
		}
		case "mymsg":
			return paged(newestFirst(me.inbox), q, this::message);
		case "sysmsg": {
			List<Msg> l = newestFirst(me.sys);
			if ("1".equals(q.get("more"))) return paged(l, q, this::message);
			Map<String, String> first = new HashMap<>(q);
			first.put("page", "1");
			return paged(l.subList(0, Math.min(l.size(), Math.max(1, Math.min(50, num(q, "size", 10))))), first, this::message);
		}
		case "send": {
			Acc to = accounts.get(q.get("to"));
			String text = q.get("text") == null ? "" : q.get("text").trim();
			if (text.isEmpty()) return err(1, "内容不能为空");
			if (to == null) return err(1, "用户不存在");
			if (!to.friends.contains(me.id) && to != me && !"1".equals(to.settings.get("allowmsg"))) return err(1, "对方不接收非好友的消息");
			to.inbox.add(msg(me.name, text, me.id, now));
			return ok("发送成功");
		}
		case "delmsg":
			for (List<Msg> box : Arrays.asList(me.inbox, me.sys))
				for (Msg m : box)
					if (m.id.equals(q.get("id"))) {
						box.remove(m);
						return ok("删除成功");
					}
			return err(1, "消息不存在");
		case "battle": {
			String level = q.get("level"), hours = String.valueOf(q.get("hours")).trim(), name = q.get("player") == null ? "" : q.get("player").trim();
			if (!Arrays.asList("6", "12", "24", "48").contains(hours)) return err(1, "挑战时长只能是6、12、24或48小时");
			int li = num(q, "level", -1);
			if (li < 0 || li >= LEVELS.length || !String.valueOf(li).equals(level)) return err(1, "关卡不存在");
			Acc rival = null;
			if (!name.isEmpty()) {
				for (Acc a : accounts.values()) if (a.name.equals(name) && a != me) rival = a;
				if (rival == null) return err(1, "玩家不存在：" + name);
			}
			for (Battle b : battles)
				if (b.owner.equals(me.id) && b.end > now) return err(3001, "你已有一个进行中的擂台（" + LEVELS[Integer.parseInt(b.level)] + "），要查看吗？");
			Battle b = newBattle(me, level, hours, now);
			feed(me, "在" + LEVELS[li] + "发起了擂台挑战");
			if (rival != null) rival.inbox.add(msg(me.name, "我在" + LEVELS[li] + "摆了擂台，" + hours + "小时内来挑战吧！", me.id, now));
			return ok("擂台已创建", row(b.id));
		}
		case "battles": {
			List<Battle> l = new ArrayList<>();
			for (Battle b : newestFirst(battles))
				if ("1".equals(q.get("mine")) ? b.owner.equals(me.id) || b.scores.containsKey(me.id) : b.end > now) l.add(b);
			return paged(l, q, b -> row(b.id, b.level, LEVELS[Integer.parseInt(b.level)], accounts.get(b.owner).name, b.hours, date(b.end, "yyyy-MM-dd HH:mm")));
		}
		case "arena": {
			Battle b = battle(q.get("battle"));
			if (b == null) return err(1, "没有擂台");
			List<Map.Entry<String, Integer>> l = new ArrayList<>(b.scores.entrySet());
			l.sort((x, y) -> y.getValue() - x.getValue());
			return paged(l, q, e -> player(accounts.get(e.getKey()), e.getValue(), l.indexOf(e) + 1));
		}
		case "settings": {
			String[] r = new String[CHOICES.length];
			for (int i = 0; i < r.length; i++) r[i] = row(CHOICES[i][0], CHOICES[i][1], me.settings.get(CHOICES[i][0]));
			return ok("ok", r);
		}
		case "set": {
			String v = q.get("value");
			if (!me.settings.containsKey(q.get("id")) || !"1".equals(v) && !"0".equals(v)) return err(1, "设置项错误");
			me.settings.put(q.get("id"), v);
			return ok("设置成功");
		}
		default:
			return err(2, "未知操作");
		}
	}

	private Battle battle(String id) {
		for (Battle b : battles) if (b.id.equals(id)) return b;
		return null;
	}
}
