// Backend replacement, its state and JSON paths: stands in for the app's server behind
// www.account-api.example and www.goods-api.example (see Backend.java). Goods, batches, users,
// records, win orders, show orders, addresses and balance entries live in memory, from the seed.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Holds the replacement server's whole state in memory and answers each app path: call routes by
 * path, turns a Refuse into a status-and-message reply, and returns null for unknown paths. reset
 * reloads the seed with one open period per goods. An order from subGoRecord stays unpaid until
 * walletGoPay, which hands out consecutive codes. The sale that fills a period draws its winner
 * from the last 50 payment times and opens the next period, up to zoqishu. A win order then moves
 * from status 2 (address set) to 3, to 4 (shipped by the test side) and to 5 (received), after
 * which one show may be posted.
 */
final class Shop {
	static final String IMG = "http://img.upload-api.example/";

	static final class Goods { long id; String name, description; int zongcishu, zoqishu, pics, isRecommend, color; String createTime; }
	static final class Batch { long id; Goods g; int qishu, sold, isOver; String qCode = "", qContent = "", qCounttime = "", qEndTime = ""; Rec win; final List<Rec> recs = new ArrayList<>(); }
	static final class User { long id; String phone = "", pass = "", unionid = "", realName = "", image = ""; double money; }
	/** A purchase record; the winning record of a batch also holds the win order. */
	static final class Rec {
		long id, addressId; User u; Batch b; int n, firstCode, winStatus; long times; boolean shown;
		String number, payTime = "", ip = "", name = "", address = "", phone = "", zipCode = "", remark = "",
				deliveryName = "", deliveryNum = "", deliveryCode = "", sendTime = "", receiveTime = "";
	}
	static final class Show { long id; Rec r; String title, content, pics, sendTime; }
	static final class Refuse extends RuntimeException {
		final int status;
		Refuse(int status, String message) { super(message, null, false, false); this.status = status; }
	}

	final List<Goods> goods = new ArrayList<>();
	final List<JSONObject> ads = new ArrayList<>();
	final List<Batch> batches = new ArrayList<>();
	final List<User> users = new ArrayList<>();
	final Map<String, User> sessions = new HashMap<>();
	final List<Rec> recs = new ArrayList<>();
	/** Paid records in the order they were paid (the draw reads the last 50). */
	final List<Rec> paidLog = new ArrayList<>();
	final List<JSONObject> addrs = new ArrayList<>(), money = new ArrayList<>();
	final List<Show> shows = new ArrayList<>();
	final Map<String, List<String>> sms = new HashMap<>();
	/** Codes sent and not yet used, by "reg:" or "bind:" and the phone. */
	final Map<String, String> codes = new HashMap<>();
	long addrSeq, moneySeq, orderSeq;
	final Random random = new Random();

	/** Back to the seed catalog: one open batch (period 1) per goods, nothing else. */
	void reset() {
		for (List<?> l : List.of(goods, ads, batches, users, recs, paidLog, addrs, money, shows)) l.clear();
		sessions.clear(); sms.clear(); codes.clear();
		addrSeq = moneySeq = orderSeq = 0;
		try (InputStream in = Shop.class.getResourceAsStream("/seed/catalog.json")) {
			JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			String now = time(System.currentTimeMillis());
			JSONArray a = seed.getJSONArray("goods");
			for (int i = 0; i < a.length(); i++) {
				JSONObject j = a.getJSONObject(i);
				Goods g = new Goods();
				g.id = j.getLong("id"); g.name = j.getString("name"); g.description = j.getString("description");
				g.zongcishu = j.getInt("zongcishu"); g.zoqishu = j.getInt("zoqishu"); g.pics = j.getInt("pics");
				g.isRecommend = j.getInt("isRecommend"); g.color = Integer.parseInt(j.getString("color").substring(1), 16);
				g.createTime = now;
				goods.add(g);
				open(g, 1);
			}
			a = seed.getJSONArray("ads");
			for (int i = 0; i < a.length(); i++) {
				JSONObject j = a.getJSONObject(i);
				long id = j.getLong("id");
				ads.add(o("id", id, "title", j.getString("title"), "smallImage", IMG + "ad/" + id + ".png",
						"bigImage", IMG + "ad/" + id + ".png", "webImage", IMG + "ad/" + id + ".png", "type", 1,
						"startTime", now, "endTime", "", "publishTime", now, "remark", j.getString("remark"), "rate", 0,
						"outLink", "http://www.goods-api.example/ad/" + id + ".html", "orderNum", i + 1, "isDelete", 0,
						"color", j.getString("color")));
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed/catalog.json not readable", e);
		}
	}

	// ---- the app's paths -------------------------------------------------------------------

	/** Answers one of the app's JSON paths, or null when the path is not one of them. */
	JSONObject call(String path, Map<String, String> f, String ip) {
		try {
			return route(path, f, ip);
		} catch (Refuse r) {
			return o("status", r.status, "message", r.getMessage());
		}
	}

	private JSONObject route(String path, Map<String, String> f, String ip) {
		User u;
		Rec r;
		Batch b;
		switch (path) {
		// ManagerDaoImpl, http://www.account-api.example/
		case "weidian/adList":
			return list(ads.subList(0, Math.min(ads.size(), num(f, "num", ads.size()))), 1, 100);
		case "weidian/setDefaultAddress": {
			u = auth(f);
			JSONObject a = addr(u, f.get("addressId"));
			for (JSONObject x : addrs) if (x.optLong("userId") == u.id) put(x, "isDefault", 0);
			put(a, "isDefault", 1);
			return ok("设置成功");
		}
		case "weidian/myAddress": {
			u = auth(f);
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject x : addrs) if (x.optLong("userId") == u.id) l.add(x);
			return list(l, 1, 100);
		}
		case "weidian/deleteAddress": {
			u = auth(f);
			JSONObject a = addr(u, f.get("addressId"));
			addrs.remove(a);
			if (a.optInt("isDefault") == 1)
				for (JSONObject x : addrs) if (x.optLong("userId") == u.id) { put(x, "isDefault", 1); break; }
			return ok("删除成功");
		}
		case "weidian/updateAddress": {
			u = auth(f);
			JSONObject a = addr(u, f.get("id"));
			for (String k : new String[] {"name", "address", "phone", "zipCode"}) put(a, k, str(f, k));
			put(a, "fallAddr", str(f, "address"));
			return ok("修改成功");
		}
		case "weidian/addAddress": {
			u = auth(f);
			boolean first = true;
			for (JSONObject x : addrs) if (x.optLong("userId") == u.id) first = false;
			addrs.add(o("id", ++addrSeq, "userId", u.id, "createDate", time(System.currentTimeMillis()),
					"name", str(f, "name"), "address", str(f, "address"), "phone", str(f, "phone"),
					"zipCode", str(f, "zipCode"), "isDefault", first ? 1 : 0, "fallAddr", str(f, "address")));
			return ok("添加成功");
		}
		case "weidiangg/login":
			u = byPhone(str(f, "name"));
			if (u == null || u.pass.isEmpty() || !u.pass.equals(str(f, "pass"))) throw new Refuse(0, "用户名或密码错误");
			return data(userJson(u, session(u)));
		case "service2/getBackCode": {
			u = byPhone(str(f, "name"));
			if (u == null) throw new Refuse(0, "该手机号未注册");
			u.pass = code();
			send(u.phone, "【夺宝】您的新密码是" + u.pass + "，请登录后及时修改。");
			return ok("新密码已发送");
		}
		case "weidian/tencentLogin": {
			String unionid = str(f, "unionid");
			if (unionid.isEmpty()) throw new Refuse(0, "授权失败");
			u = null;
			for (User x : users) if (x.unionid.equals(unionid)) u = x;
			if (u == null) {
				u = newUser();
				u.unionid = unionid;
				u.realName = str(f, "nickname");
			}
			return data(userJson(u, session(u)));
		}
		case "weidiangg/updateUserImage":
			u = auth(f);
			u.image = str(f, "image");
			u.realName = str(f, "realName");
			return ok("资料更新成功");
		case "weidiangg/modifyPassWord":
			u = auth(f);
			if (!u.pass.equals(str(f, "pass"))) throw new Refuse(0, "原密码错误");
			if (str(f, "newPass").isEmpty()) throw new Refuse(0, "请填写新密码");
			u.pass = str(f, "newPass");
			return ok("修改成功");
		case "Weidiangg/getRegCaptcha": {
			String phone = phone(str(f, "userName"));
			if (byPhone(phone) != null) throw new Refuse(0, "该手机号已注册");
			String c = code();
			codes.put("reg:" + phone, c);
			send(phone, "【夺宝】您的注册验证码是" + c + "，请勿泄露给他人。");
			return ok("验证码已发送");
		}
		case "Weidiangg/regist": {
			String phone = phone(str(f, "userName"));
			if (byPhone(phone) != null) throw new Refuse(0, "该手机号已注册");
			if (str(f, "code").isEmpty() || !str(f, "code").equals(codes.get("reg:" + phone))) throw new Refuse(0, "验证码错误");
			if (str(f, "pass").isEmpty()) throw new Refuse(0, "请输入密码");
			codes.remove("reg:" + phone);
			u = newUser();
			u.phone = phone;
			u.pass = str(f, "pass");
			return ok("注册成功");
		}
		case "weidiangg/getUser":
			u = auth(f);
			return data(userJson(u, str(f, "sessionId")));
		case "weidian/userMoneyList": {
			u = auth(f);
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject x : money) if (x.optLong("person") == u.id) l.add(0, x);
			return list(l, num(f, "pageNo", 1), 10);
		}

		// GoGoodsDaoImpl, http://www.goods-api.example/
		case "json/GoGoodsApp_goGoodsList": {
			List<Batch> l = openBatches();
			String order = str(f, "orderCode");
			Comparator<Batch> c;
			switch (order) {
			case "jindu": c = Comparator.comparingDouble(x -> -(double) x.sold / x.g.zongcishu); break;
			case "renqi": c = Comparator.comparingInt(x -> -buyers(x)); break;
			case "news": c = Comparator.comparingLong(x -> -x.id); break;
			case "renci_asc": c = Comparator.comparingInt(x -> x.g.zongcishu); break;
			case "renci_desc": c = Comparator.comparingInt(x -> -x.g.zongcishu); break;
			default: c = Comparator.comparingLong(x -> x.g.id);
			}
			l.sort(c.thenComparingLong(x -> x.g.id));
			return list(map(l, this::batchJson), pager(f), size(f));
		}
		case "json/GoGoodsApp_goNoticeList": {
			List<JSONObject> l = new ArrayList<>();
			for (Batch x : drawn()) l.add(o("batchId", x.id, "goodsName", x.g.name, "userName", name(x.win.u)));
			return list(l, 1, size(f));
		}
		case "json/GoGoodsApp_topGoGoods": {
			List<Batch> l = new ArrayList<>();
			for (Batch x : openBatches()) if (x.g.isRecommend == 1) l.add(x);
			return list(map(l, this::batchJson), 1, size(f));
		}
		case "json/GoGoodsApp_indexGoGoods":
			return list(map(openBatches(), this::batchJson), 1, size(f));
		case "json/GoGoodsApp_goBatchDetail":
			return data(batchJson(batch(f)));
		case "json/GoGoodsApp_findRecordListByBatchId": {
			b = batch(f);
			List<JSONObject> l = new ArrayList<>();
			for (Rec x : b.recs)
				l.add(0, o("userId", x.u.id, "userName", name(x.u), "userImage", x.u.image, "ip", x.ip, "gocishu", x.n, "payTime", x.payTime));
			return list(l, pager(f), size(f));
		}
		case "json/GoGoodsApp_getUserBatchRecod": {
			b = batch(f);
			u = user(num(f, "userId", 0));
			List<String> c = new ArrayList<>();
			for (Rec x : b.recs) if (x.u == u) c.add(codes(x));
			if (c.isEmpty()) throw new Refuse(0, "");
			return data(o("goCishu", shares(b, u), "goCodeList", String.join(",", c)));
		}
		case "json/GoGoodsApp_goBatchDetailByGoodsId":
			return data(batchJson(newest(goods(f))));
		case "json/GoGoodsApp_showRecordDetail": {
			Goods g = goods(f);
			List<String> pics = new ArrayList<>();
			for (int i = 1; i <= g.pics; i++) pics.add(IMG + "goods/" + g.id + "_" + i + "_YM0000.png");
			return data(o("id", g.id, "shopId", 1, "name", g.name, "image", image(g), "pics", String.join(",", pics),
					"description", g.description, "goMoney", 1, "price", g.zongcishu, "qishu", g.zoqishu,
					"nowqishu", newest(g).qishu, "isRecommend", g.isRecommend, "orderNum", g.id, "createTime", g.createTime,
					"status", 1, "checkTime", g.createTime, "isDelete", 0, "enable", 1, "joinShare", 0, "remark", ""));
		}
		case "json/GoGoodsApp_findHistoryBatchList": {
			Goods g = goods(f);
			List<JSONObject> l = new ArrayList<>();
			for (Batch x : batches)
				if (x.g == g) l.add(0, o("id", x.id, "qishu", x.qishu, "isOver", x.isOver, "q_end_time", x.qEndTime, "userInfo", winnerText(x)));
			return list(l, pager(f), size(f));
		}
		case "json/GoGoodsApp_userBuyHistoryJson":
			return list(bought(user(num(f, "userId", 0)), -1), pager(f), size(f));
		case "json/GoGoodsApp_userWinHistoryJson":
			return list(won(user(num(f, "userId", 0)), 0), pager(f), size(f));
		case "json/GoGoodsApp_subGoRecord": {
			u = auth(f);
			if (u.phone.isEmpty()) throw new Refuse(2, "请先验证手机号");
			b = batch(f);
			if (b.isOver != 0) throw new Refuse(0, "本期已结束，请参与最新一期");
			int n = num(f, "gocishu", 0), left = b.g.zongcishu - b.sold;
			if (n < 1 || n > left) throw new Refuse(0, "参与人次须在1到" + left + "之间");
			r = new Rec();
			r.id = recs.size() + 1;
			r.u = u; r.b = b; r.n = n;
			r.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", r.id);
			recs.add(r);
			return o("status", 1, "message", "下单成功", "data", r.id);
		}
		case "json/GoGoodsApp_walletGoPay": {
			u = auth(f);
			r = unpaid(u, f);
			if (u.money < r.n) throw new Refuse(0, "余额不足");
			u.money -= r.n;
			entry(u, "夺宝消费", r.n, 1, 1, ip);
			pay(r, ip);
			return ok("支付成功");
		}
		case "json/GoPay_goWxAppPay":
			u = auth(f);
			r = unpaid(u, f);
			return data(wx("G" + r.number, r.n));
		case "json/GoPay_goAlipayPay":
			u = auth(f);
			r = unpaid(u, f);
			return data(o("payInfo", alipay("G" + r.number, "(第" + r.b.qishu + "期)" + r.b.g.name, r.n)));
		case "json/GoGoodsApp_newFinishBatchList":
			return list(map(drawn(), x -> orderJson(x, x.win.u, x.win, 1)), pager(f), size(f));
		case "json/GoGoodsApp_shaidanList": {
			List<JSONObject> l = new ArrayList<>();
			for (Show s : shows) l.add(0, showJson(s));
			return list(l, pager(f), size(f));
		}
		case "json/GoGoodsApp_getLastWinBatchInfo": {
			Goods g = goods(f);
			for (Batch x : drawn()) if (x.g == g) return data(winner(x));
			throw new Refuse(0, "");
		}
		case "json/GoRecharge_goWxAppRecharge":
		case "json/GoRecharge_goAlipayRecharge": {
			u = auth(f);
			double m;
			try { m = Double.parseDouble(str(f, "money")); } catch (NumberFormatException e) { m = 0; }
			if (!(m > 0)) throw new Refuse(0, "请输入正确的充值金额");
			boolean wx = path.endsWith("goWxAppRecharge");
			String no = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", ++orderSeq);
			entry(u, wx ? "微信充值" : "支付宝充值", m, 0, 0, ip);
			return data(wx ? wx(no, m) : o("payInfo", alipay(no, "余额充值", m)));
		}

		// UserAppDaoImpl, http://www.goods-api.example/json/UserApp_<method>
		case "json/UserApp_bangdingCaptcha": {
			u = auth(f);
			String phone = phone(str(f, "mobile"));
			User other = byPhone(phone);
			if (other != null && other != u) throw new Refuse(0, "该手机号已被绑定");
			String c = code();
			codes.put("bind:" + phone, c);
			send(phone, "【夺宝】您的手机绑定验证码是" + c + "，请勿泄露给他人。");
			return ok("验证码已发送");
		}
		case "json/UserApp_setBandingMobile": {
			u = auth(f);
			String phone = phone(str(f, "mobile"));
			User other = byPhone(phone);
			if (other != null && other != u) throw new Refuse(0, "该手机号已被绑定");
			if (str(f, "code").isEmpty() || !str(f, "code").equals(codes.get("bind:" + phone))) throw new Refuse(0, "验证码错误");
			codes.remove("bind:" + phone);
			u.phone = phone;
			return ok("手机绑定成功");
		}
		case "json/UserApp_userWinRecord":
			r = win(auth(f), f);
			return data(winOrderJson(r));
		case "json/UserApp_hasSendShaiDan":
			r = win(auth(f), f);
			return o("status", 1, "message", "", "data", r.shown ? 1 : 0);
		case "json/UserApp_setWinGoAddr": {
			u = auth(f);
			r = win(u, f);
			if (r.winStatus != 2) throw new Refuse(0, "该订单已确认收货地址");
			JSONObject a = addr(u, f.get("addressId"));
			r.addressId = a.optLong("id");
			r.name = a.optString("name"); r.address = a.optString("address");
			r.phone = a.optString("phone"); r.zipCode = a.optString("zipCode");
			r.remark = str(f, "remark");
			r.winStatus = 3;
			return ok("请等待商家发货");
		}
		case "json/UserApp_receiveWinGoods":
			r = win(auth(f), f);
			if (r.winStatus != 4) throw new Refuse(0, "商家尚未发货");
			r.winStatus = 5;
			r.receiveTime = time(System.currentTimeMillis());
			return ok("交易完成");
		case "json/UserApp_findWinRecordCount": {
			u = auth(f);
			int[] c = new int[6];
			for (Batch x : batches) if (x.win != null && x.win.u == u) c[x.win.winStatus]++;
			return data(o("waitAddAddress", c[2], "waitSend", c[3], "waitReceive", c[4], "finished", c[5]));
		}
		case "json/UserApp_findWinRecordJson":
			return list(won(auth(f), num(f, "status", 0)), pager(f), size(f));
		case "json/UserApp_myShaiDan": {
			u = auth(f);
			List<JSONObject> l = new ArrayList<>();
			for (Show s : shows) if (s.r.u == u) l.add(0, showJson(s));
			return list(l, pager(f), size(f));
		}
		case "json/UserApp_sendShaiDan": {
			r = win(auth(f), f);
			if (r.winStatus != 5) throw new Refuse(0, "确认收货后才能晒单");
			if (r.shown) throw new Refuse(0, "该奖品已晒单");
			Show s = new Show();
			s.id = shows.size() + 1;
			s.r = r;
			s.title = str(f, "title"); s.content = str(f, "content"); s.pics = str(f, "images");
			s.sendTime = time(System.currentTimeMillis());
			shows.add(s);
			r.shown = true;
			return ok("晒单成功");
		}
		case "json/UserApp_findUserGorecordList":
			return list(bought(auth(f), num(f, "isOver", 0)), pager(f), size(f));
		case "json/UserApp_getBatchGoHistoryVo":
			u = auth(f);
			b = batch(f);
			return data(o("goCishu", shares(b, u), "qishu", b.qishu, "goodsName", b.g.name));
		case "json/UserApp_getBatchGoHistoryList": {
			u = auth(f);
			b = batch(f);
			List<JSONObject> l = new ArrayList<>();
			for (Rec x : b.recs) if (x.u == u) l.add(0, o("id", x.id, "gocishu", x.n, "goucode", codes(x), "payTime", x.payTime));
			return list(l, 1, 1000);
		}
		default:
			return null;
		}
	}

	// ---- buying and drawing ----------------------------------------------------------------

	/** The user's unpaid record named by recordId, in a batch that still has its shares. */
	private Rec unpaid(User u, Map<String, String> f) {
		long id = num(f, "recordId", 0);
		if (id < 1 || id > recs.size() || recs.get((int) id - 1).u != u) throw new Refuse(0, "订单不存在");
		Rec r = recs.get((int) id - 1);
		if (!r.payTime.isEmpty()) throw new Refuse(0, "该订单已支付");
		if (r.b.isOver != 0) throw new Refuse(0, "本期已结束，请参与最新一期");
		if (r.n > r.b.g.zongcishu - r.b.sold) throw new Refuse(0, "本期剩余人次不足");
		return r;
	}

	/** Gives the paid record its codes; a sold-out batch is drawn at once. */
	private void pay(Rec r, String ip) {
		long now = System.currentTimeMillis();
		Batch b = r.b;
		r.payTime = time(now);
		r.times = Long.parseLong(new SimpleDateFormat("HHmmssSSS").format(new Date(now)));
		r.ip = ip;
		r.firstCode = 10000001 + b.sold;
		b.sold += r.n;
		b.recs.add(r);
		paidLog.add(r);
		if (b.sold == b.g.zongcishu) draw(b, now);
	}

	/** q_counttime = sum of the last 50 purchase times (HHmmssSSS), q_code = sum mod zongcishu + 10000001. */
	private void draw(Batch b, long now) {
		long sum = 0;
		JSONArray content = new JSONArray();
		for (int i = paidLog.size() - 1; i >= Math.max(0, paidLog.size() - 50); i--) {
			Rec x = paidLog.get(i);
			sum += x.times;
			content.put(o("goodsId", x.b.g.id, "goodsName", x.b.g.name, "userId", x.u.id, "userName", name(x.u),
					"gocishu", x.n, "payTime", x.payTime, "times", x.times));
		}
		int code = (int) (sum % b.g.zongcishu) + 10000001;
		b.qCounttime = String.valueOf(sum);
		b.qCode = String.valueOf(code);
		b.qContent = content.toString();
		b.qEndTime = time(now);
		b.isOver = 2;
		for (Rec x : b.recs) if (code >= x.firstCode && code < x.firstCode + x.n) b.win = x;
		b.win.winStatus = 2;
		if (b.qishu < b.g.zoqishu) open(b.g, b.qishu + 1);
	}

	private Batch open(Goods g, int qishu) {
		Batch b = new Batch();
		b.id = batches.size() + 1;
		b.g = g;
		b.qishu = qishu;
		batches.add(b);
		return b;
	}

	// ---- JSON views --------------------------------------------------------------------------

	/** A batch as GoGoods reads it. */
	private JSONObject batchJson(Batch b) {
		return o("id", b.id, "goodsId", b.g.id, "shopId", 1, "goodsName", b.g.name, "goodsImage", image(b.g),
				"qishu", b.qishu, "zoqishu", b.g.zoqishu, "zongcishu", b.g.zongcishu, "shengyucishu", b.g.zongcishu - b.sold,
				"yicanyucishu", b.sold, "isOver", b.isOver, "userInfo", winnerText(b), "userId", b.win == null ? 0 : b.win.u.id,
				"goRecordId", b.win == null ? 0 : b.win.id, "q_code", b.qCode, "q_content", b.qContent,
				"q_counttime", b.qCounttime, "q_end_time", b.qEndTime);
	}

	private JSONObject winner(Batch b) {
		return o("batchId", b.id, "userId", b.win.u.id, "winName", name(b.win.u), "winImage", b.win.u.image,
				"winGocishu", String.valueOf(shares(b, b.win.u)), "qcode", b.qCode, "ip", b.win.ip, "q_end_time", b.qEndTime);
	}

	/** The winner as JSON text (the userInfo field), "" before the draw. */
	private String winnerText(Batch b) {
		return b.win == null ? "" : winner(b).toString();
	}

	/** A batch as a row of someone's records (GoOrder). */
	private JSONObject orderJson(Batch b, User u, Rec r, int status) {
		return o("recordId", r.id, "number", r.number, "goodsId", b.g.id, "goodsName", b.g.name, "goodsImage", image(b.g),
				"qishu", b.qishu, "zongcishu", b.g.zongcishu, "shengyucishu", b.g.zongcishu - b.sold, "gocishu", shares(b, u),
				"status", status, "batchId", b.id, "isOver", b.isOver, "iswin", b.win != null && b.win.u == u ? 1 : 0,
				"userInfo", winnerText(b), "q_end_time", b.qEndTime);
	}

	/** The user's paid participation, one row per batch, latest first; isOver -1 for all. */
	private List<JSONObject> bought(User u, int isOver) {
		LinkedHashSet<Batch> seen = new LinkedHashSet<>();
		List<JSONObject> l = new ArrayList<>();
		for (int i = paidLog.size() - 1; i >= 0; i--) {
			Rec x = paidLog.get(i);
			if (x.u == u && seen.add(x.b) && (isOver < 0 || x.b.isOver == isOver)) l.add(orderJson(x.b, u, x, 1));
		}
		return l;
	}

	/** The user's wins, latest first; status 0 for all. */
	private List<JSONObject> won(User u, int status) {
		List<JSONObject> l = new ArrayList<>();
		for (Batch x : drawn())
			if (x.win.u == u && (status == 0 || x.win.winStatus == status)) l.add(orderJson(x, u, x.win, x.win.winStatus));
		return l;
	}

	private JSONObject winOrderJson(Rec r) {
		Batch b = r.b;
		return o("id", r.id, "number", r.number, "userId", r.u.id, "goodsName", b.g.name, "goodsImage", image(b.g),
				"batchId", b.id, "price", b.g.zongcishu, "qishu", b.qishu, "status", r.winStatus, "zongcishu", b.g.zongcishu,
				"gocishu", shares(b, r.u), "q_end_time", b.qEndTime, "deliveryCode", r.deliveryCode, "deliveryId", 0,
				"deliveryName", r.deliveryName, "deliveryNum", r.deliveryNum, "addressId", r.addressId,
				"createTime", b.qEndTime, "payTime", r.payTime, "sendTime", r.sendTime, "receiveTime", r.receiveTime,
				"name", r.name, "address", r.address, "phone", r.phone, "zipCode", r.zipCode, "remark", r.remark);
	}

	private JSONObject showJson(Show s) {
		Rec r = s.r;
		return o("id", s.id, "userId", r.u.id, "shopId", 1, "goodsId", r.b.g.id, "batchId", r.b.id, "recordId", r.id,
				"userName", name(r.u), "userImage", r.u.image, "goodsName", r.b.g.name, "goodsImage", image(r.b.g),
				"title", s.title, "pics", s.pics, "content", s.content, "sendTime", s.sendTime, "qishu", r.b.qishu, "isShow", 1);
	}

	private static JSONObject userJson(User u, String sessionId) {
		return o("id", u.id, "sessionId", sessionId, "realName", u.realName, "image", u.image, "money", u.money);
	}

	// ---- payment order data (left unpaid) ----------------------------------------------------

	private JSONObject wx(String orderNo, double yuan) {
		String ts = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject j = o("appid", "YOUR_WECHAT_APP_ID", "noncestr", md5(orderNo + ts).substring(0, 32), "package", "Sign=WXPay",
				"partnerid", "1000000001", "prepayid", "wx" + ts + orderNo, "timestamp", ts);
		StringBuilder s = new StringBuilder();
		for (String k : new String[] {"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"})
			s.append(k).append('=').append(j.optString(k)).append('&');
		put(j, "sign", md5(s + "key=backend").toUpperCase());
		put(j, "out_trade_no", orderNo);
		put(j, "total_fee", Math.round(yuan * 100));
		return j;
	}

	private static String alipay(String orderNo, String subject, double yuan) {
		String s = "partner=\"2088000000000001\"&seller_id=\"pay@goods-api.example\"&out_trade_no=\"" + orderNo
				+ "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + String.format("%.2f", yuan)
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		return s + "&sign=\"" + md5(s) + "\"&sign_type=\"MD5\"";
	}

	// ---- test side ---------------------------------------------------------------------------

	void credit(long userId, double m) {
		User u = user(userId);
		if (u == null) throw new IllegalArgumentException("no user " + userId);
		u.money += m;
		entry(u, "充值", m, 0, 1, "127.0.0.1");
	}

	void ship(long recordId, String courierName, String courierNumber) {
		Rec r = recordId >= 1 && recordId <= recs.size() ? recs.get((int) recordId - 1) : null;
		if (r == null || r.winStatus != 3) throw new IllegalStateException("record " + recordId + " is not a win order waiting to be shipped");
		r.winStatus = 4;
		r.deliveryName = courierName;
		r.deliveryNum = courierNumber;
		String[][] known = {{"顺丰", "shunfeng"}, {"圆通", "yuantong"}, {"中通", "zhongtong"}, {"申通", "shentong"}, {"韵达", "yunda"}, {"EMS", "ems"}};
		for (String[] k : known) if (courierName.contains(k[0])) r.deliveryCode = k[1];
		r.sendTime = time(System.currentTimeMillis());
	}

	// ---- lookups and helpers -----------------------------------------------------------------

	/** The user of the sessionId sent (and of the userId, when one is sent too), else status 3. */
	private User auth(Map<String, String> f) {
		User u = sessions.get(str(f, "sessionId"));
		if (u == null || (f.containsKey("userId") && num(f, "userId", 0) != u.id)) throw new Refuse(3, "请先登录");
		return u;
	}

	private String session(User u) {
		String s = UUID.randomUUID().toString().replace("-", "");
		sessions.put(s, u);
		return s;
	}

	private User newUser() {
		User u = new User();
		u.id = users.size() + 1;
		users.add(u);
		return u;
	}

	User user(long id) {
		return id >= 1 && id <= users.size() ? users.get((int) id - 1) : null;
	}

	User byPhone(String phone) {
		for (User u : users) if (!phone.isEmpty() && u.phone.equals(phone)) return u;
		return null;
	}

	/** Public display name: the nickname, else the phone with its middle hidden. */
	private static String name(User u) {
		if (!u.realName.isEmpty()) return u.realName;
		return u.phone.isEmpty() ? "" : u.phone.substring(0, 3) + "****" + u.phone.substring(7);
	}

	private static String phone(String p) {
		if (!p.matches("^1\\d{10}$")) throw new Refuse(0, "手机号格式错误");
		return p;
	}

	private String code() {
		return String.format("%06d", random.nextInt(1000000));
	}

	private void send(String phone, String text) {
		sms.computeIfAbsent(phone, k -> new ArrayList<>()).add(text);
	}

	private void entry(User u, String way, double m, int type, int done, String ip) {
		money.add(o("id", ++moneySeq, "userIp", ip, "shopId", 0, "shopName", "", "way", way, "person", u.id,
				"personName", name(u), "dateTime", time(System.currentTimeMillis()), "money", m, "succss", done,
				"acountId", 0, "type", type, "isDelete", 0, "userOrShop", 0));
	}

	private JSONObject addr(User u, String id) {
		for (JSONObject x : addrs) if (x.optLong("userId") == u.id && String.valueOf(x.optLong("id")).equals(id)) return x;
		throw new Refuse(0, "地址不存在");
	}

	private Rec win(User u, Map<String, String> f) {
		long id = num(f, "recordId", 0);
		Rec r = id >= 1 && id <= recs.size() ? recs.get((int) id - 1) : null;
		if (r == null || r.u != u || r.winStatus == 0) throw new Refuse(0, "订单不存在");
		return r;
	}

	private Batch batch(Map<String, String> f) {
		long id = num(f, "batchId", 0);
		if (id < 1 || id > batches.size()) throw new Refuse(0, "该期不存在");
		return batches.get((int) id - 1);
	}

	Goods goods(long id) {
		for (Goods g : goods) if (g.id == id) return g;
		return null;
	}

	private Goods goods(Map<String, String> f) {
		Goods g = goods(num(f, "goodsId", 0));
		if (g == null) throw new Refuse(0, "商品不存在");
		return g;
	}

	/** The goods' open batch, or its last one when all periods are over. */
	private Batch newest(Goods g) {
		Batch n = null;
		for (Batch b : batches) if (b.g == g) n = b;
		return n;
	}

	private List<Batch> openBatches() {
		List<Batch> l = new ArrayList<>();
		for (Batch b : batches) if (b.isOver == 0) l.add(b);
		l.sort(Comparator.comparingLong(b -> b.g.id));
		return l;
	}

	/** Drawn batches, the latest draw first. */
	private List<Batch> drawn() {
		List<Batch> l = new ArrayList<>();
		for (Batch b : batches) if (b.win != null) l.add(b);
		l.sort(Comparator.comparing((Batch b) -> b.qEndTime).thenComparingLong(b -> b.id));
		Collections.reverse(l);
		return l;
	}

	private static int shares(Batch b, User u) {
		int n = 0;
		for (Rec x : b.recs) if (x.u == u) n += x.n;
		return n;
	}

	private static int buyers(Batch b) {
		LinkedHashSet<User> s = new LinkedHashSet<>();
		for (Rec x : b.recs) s.add(x.u);
		return s.size();
	}

	private static String codes(Rec r) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < r.n; i++) s.append(i == 0 ? "" : ",").append(r.firstCode + i);
		return s.toString();
	}

	static String image(Goods g) {
		return IMG + "goods/" + g.id + "_YM0000.png";
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(millis));
	}

	private static <T> List<JSONObject> map(List<T> l, java.util.function.Function<T, JSONObject> fn) {
		List<JSONObject> out = new ArrayList<>();
		for (T t : l) out.add(fn.apply(t));
		return out;
	}

	private static int pager(Map<String, String> f) {
		return num(f, "pagerNo", 1);
	}

	private static int size(Map<String, String> f) {
		return num(f, "pagerSize", 10);
	}

	private static int num(Map<String, String> f, String k, int def) {
		try {
			return Integer.parseInt(f.get(k).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static String str(Map<String, String> f, String k) {
		String v = f.get(k);
		return v == null ? "" : v;
	}

	static String md5(String s) {
		try {
			StringBuilder h = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) h.append(String.format("%02x", x));
			return h.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- replies -----------------------------------------------------------------------------

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
		return j;
	}

	static void put(JSONObject j, String k, Object v) {
		try {
			j.put(k, v);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok(String message) {
		return o("status", 1, "message", message);
	}

	private static JSONObject data(JSONObject data) {
		return o("status", 1, "message", "", "data", data);
	}

	/** One page of the list under "data", with the whole count under "count". */
	private static JSONObject list(List<JSONObject> all, int pagerNo, int pagerSize) {
		JSONArray a = new JSONArray();
		int from = Math.max(0, (pagerNo - 1) * pagerSize);
		for (int i = from; i < Math.min(all.size(), from + pagerSize); i++) a.put(all.get(i));
		return o("status", 1, "message", "", "count", all.size(), "data", a);
	}
}
