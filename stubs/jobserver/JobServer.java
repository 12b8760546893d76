// Stands in for the app's remote server (JobDefines.HttpUrl): every "do" of the app's API on
// 127.0.0.1, answered from state held in memory and seeded from data.json beside this file; it
// also serves the images (banners, avatars, uploaded avatars) and the app download at its own
// base address. Codes go out through SmsGateway, recharges ask PaymentService.
package jobserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipOutputStream;

public class JobServer {

	private static final int PAGE_SIZE = 10;

	private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

	private static final String[] TABLES = {"members", "companies", "jobs", "orders", "favs", "finance", "infos", "feedback"};

	private final HttpServer mHttp;
	private final ExecutorService mExecutor;
	private final String mBaseUrl;

	private final JSONObject mData;
	private final Map<String, List<JSONObject>> mTables = new HashMap<String, List<JSONObject>>();
	private final Map<String, JSONObject> mRegions = new HashMap<String, JSONObject>();
	private final Map<String, byte[]> mImages = new HashMap<String, byte[]>();
	private final Map<String, String> mCodes = new HashMap<String, String>();
	private final Random mRandom = new Random();

	/** The request being answered. */
	private Map<String, String> mParams;
	private Map<String, Upload> mFiles;

	private static class Upload {
		String filename;
		byte[] bytes;
	}

	/** Starts a server seeded afresh on 127.0.0.1:port (0 takes a free port); clears the log and sets the payment service to unpaid. */
	public static JobServer start(int port) throws IOException {
		LOG.clear();
		PaymentService.setPaid(false);
		return new JobServer(port);
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("jobserver.port", "8765"));
		JobServer server = start(port);
		System.out.println("jobserver listening at " + server.getBaseUrl());
	}

	/** The server's log: one line per SMS sent ("sms MOBILE CODE") and per payment asked ("pay USERID MONEY paid|unpaid"). */
	public static List<String> log() {
		synchronized (LOG) {
			return new ArrayList<String>(LOG);
		}
	}

	static void writeLog(String line) {
		System.out.println("[jobserver] " + line);
		LOG.add(line);
	}

	private JobServer(int port) throws IOException {
		try {
			mData = new JSONObject(new String(readSeed(), StandardCharsets.UTF_8));
			for (String table : TABLES) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				JSONArray array = mData.getJSONArray(table);
				for (int i = 0; i < array.length(); i++) {
					rows.add(array.getJSONObject(i));
				}
				mTables.put(table, rows);
			}
			indexRegions(mData.getJSONArray("regions"));
			JSONArray images = mData.getJSONArray("images");
			for (int i = 0; i < images.length(); i++) {
				JSONObject image = images.getJSONObject(i);
				mImages.put(image.getString("file"), png(image.getInt("width"), image.getInt("height"),
						Integer.parseInt(image.getString("color"), 16)));
			}
		} catch (JSONException e) {
			throw new IOException("data.json: " + e.getMessage(), e);
		}
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mExecutor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "jobserver");
			thread.setDaemon(true);
			return thread;
		});
		mHttp.setExecutor(mExecutor);
		mHttp.createContext("/", this::handle);
		mHttp.start();
		mBaseUrl = "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
	}

	/** data.json from the classpath (jobserver/data.json) or else from stubs/jobserver/ under the working directory. */
	private static byte[] readSeed() throws IOException {
		InputStream in = JobServer.class.getResourceAsStream("data.json");
		if (in == null) {
			in = new FileInputStream("stubs/jobserver/data.json");
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private void indexRegions(JSONArray regions) throws JSONException {
		for (int i = 0; i < regions.length(); i++) {
			JSONObject region = regions.getJSONObject(i);
			mRegions.put(region.getString("region_id"), region);
			indexRegions(region.getJSONArray("list"));
		}
	}

	public String getBaseUrl() {
		return mBaseUrl;
	}

	public int getPort() {
		return mHttp.getAddress().getPort();
	}

	public void stop() {
		mHttp.stop(0);
		mExecutor.shutdownNow();
	}

	/** Publishes another app version, as the operator does when a new release is out. */
	public synchronized void setAppVersion(String version) throws JSONException {
		mData.getJSONObject("app").put("app_version", version);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/images/")) {
				byte[] image;
				synchronized (this) {
					image = mImages.get(path.substring("/images/".length()));
				}
				send(exchange, image, path.endsWith(".jpg") ? "image/jpeg" : "image/png");
			} else if (path.startsWith("/download/")) {
				send(exchange, path.endsWith(mData.getJSONObject("app").getString("app_file")) ? emptyPackage() : null,
						"application/vnd.android.package-archive");
			} else {
				Map<String, String> params = new HashMap<String, String>();
				Map<String, Upload> files = new HashMap<String, Upload>();
				parseForm(exchange.getRequestURI().getRawQuery(), params);
				byte[] body = exchange.getRequestBody().readAllBytes();
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("multipart/form-data")) {
					parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, files);
				} else {
					parseForm(new String(body, StandardCharsets.UTF_8), params);
				}
				JSONObject reply;
				synchronized (this) {
					mParams = params;
					mFiles = files;
					reply = answer(p("do"));
				}
				send(exchange, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, Upload> files) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			Matcher name = NAME.matcher(head);
			Matcher filename = FILENAME.matcher(head);
			if (name.find()) {
				if (filename.find()) {
					Upload upload = new Upload();
					upload.filename = filename.group(1);
					upload.bytes = data;
					files.put(name.group(1), upload);
				} else {
					params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- the API

	private JSONObject answer(String action) throws JSONException {
		switch (action) {
			case "app": return app();
			case "regionlist": return regionlist();
			case "opencity": return opencity();
			case "index": return index();
			case "goodscate": return goodscate();
			case "goodslist": return goodslist();
			case "goodsdetail": return goodsdetail();
			case "toorder": return toorder();
			case "tofav": return tofav();
			case "mygoodsfav": return mygoodsfav();
			case "infocate": return infocate();
			case "infolist": return infolist();
			case "infodetail": return infodetail();
			case "member": return member();
			case "memberdetail": return memberdetail();
			case "artile": return artile();
			case "mymoney": return mymoney();
			case "myfinancelist": return myfinancelist();
			case "myorderlist": return myorderlist();
			case "withdraw": return withdraw();
			case "sysorderlist": return sysorderlist();
			case "login": return login("members");
			case "syslogin": return login("companies");
			case "code": return code();
			case "reg": return register("members");
			case "sysreg": return register("companies");
			case "updateavatar": return updateavatar();
			case "editmember": return editmember();
			case "towithdraw": return towithdraw();
			case "sysmember": return sysmember();
			case "sysindex": return sysindex();
			case "sysgoodsdetail": return sysgoodsdetail();
			case "mlookemberdetail": return mlookemberdetail();
			case "syscate": return ok(mData.getJSONArray("categories"));
			case "towages": return towages();
			case "store": return store();
			case "addgoods": return addgoods();
			case "feedback": return feedback();
			case "forgetpwd": return forgetpwd();
			case "bindpay": return bindpay();
			case "recharge": return recharge();
			default: return fail("404", "未知请求");
		}
	}

	private JSONObject app() throws JSONException {
		JSONObject app = mData.getJSONObject("app");
		JSONObject data = new JSONObject();
		data.put("app_version", app.getString("app_version"));
		data.put("app_url", mBaseUrl + "download/" + app.getString("app_file"));
		return ok(data);
	}

	/** The whole tree unless the caller's copy (dated "date") is already as new as the regions. */
	private JSONObject regionlist() throws JSONException {
		String date = p("date");
		boolean changed = date.isEmpty() || date.compareTo(mData.getString("region_update")) < 0;
		JSONObject reply = ok(null);
		reply.put("list", changed ? mData.getJSONArray("regions") : new JSONArray());
		return reply;
	}

	private JSONObject opencity() throws JSONException {
		JSONArray cities = new JSONArray();
		JSONArray open = mData.getJSONArray("open_cities");
		for (int i = 0; i < open.length(); i++) {
			cities.put(pick(mRegions.get(open.getString(i)), "region_id", "region_name"));
		}
		return ok(cities);
	}

	private JSONObject index() throws JSONException {
		JSONArray banners = new JSONArray();
		JSONArray seeded = mData.getJSONArray("banners");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject banner = new JSONObject();
			banner.put("image", mBaseUrl + "images/" + seeded.getJSONObject(i).getString("image"));
			banners.put(banner);
		}
		List<JSONObject> jobs = new ArrayList<JSONObject>();
		for (JSONObject job : t("jobs")) {
			if (job.optString("region_bid").equals(p("cityid")) && job.optString("status").equals("1")
					&& job.optString("recommend").equals("1")) {
				jobs.add(job);
			}
		}
		sortNewest(jobs);
		JSONArray list = new JSONArray();
		for (JSONObject job : jobs.subList(0, Math.min(PAGE_SIZE, jobs.size()))) {
			list.put(jobItem(job));
		}
		JSONObject data = new JSONObject();
		data.put("banner", banners);
		data.put("list", list);
		return ok(data);
	}

	private JSONObject goodscate() throws JSONException {
		JSONArray districts = new JSONArray();
		JSONObject city = mRegions.get(p("cityid"));
		if (city != null) {
			JSONArray list = city.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				districts.put(pick(list.getJSONObject(i), "region_id", "region_name"));
			}
		}
		JSONObject data = new JSONObject();
		data.put("cate", mData.getJSONArray("categories"));
		data.put("region", districts);
		data.put("sort", mData.getJSONArray("sorts"));
		return ok(data);
	}

	/** Recruiting jobs of the city, filtered by category and district (empty or "0": any), sorted (1 newest, 2 nearest, 3 best paid), 10 a page. */
	private JSONObject goodslist() throws JSONException {
		List<JSONObject> jobs = new ArrayList<JSONObject>();
		for (JSONObject job : t("jobs")) {
			if (job.optString("region_bid").equals(p("cityid")) && job.optString("status").equals("1")
					&& any(p("cateid"), job.optString("cate_id")) && any(p("regionid"), job.optString("region_cid"))) {
				jobs.add(job);
			}
		}
		sortNewest(jobs);
		final double lon = number(p("lon"));
		final double lat = number(p("lat"));
		if (p("sort").equals("2")) {
			jobs.sort(Comparator.comparingDouble(job -> metres(job, lon, lat)));
		} else if (p("sort").equals("3")) {
			jobs.sort(Comparator.comparingDouble((JSONObject job) -> number(job.optString("price"))).reversed());
		}
		JSONArray list = new JSONArray();
		for (JSONObject job : page(jobs)) {
			list.put(jobItem(job));
		}
		return ok(list);
	}

	private JSONObject goodsdetail() throws JSONException {
		JSONObject job = find("jobs", "goods_id", p("goodsid"));
		if (job == null) {
			return fail("002", "该兼职不存在");
		}
		job.put("hit", String.valueOf((int) number(job.optString("hit")) + 1));
		JSONObject data = jobDetail(job);
		data.put("distance", String.valueOf(Math.round(metres(job, number(p("lon")), number(p("lat"))))));
		data.put("isfav", fav(p("userid"), p("goodsid")) != null ? "1" : "0");
		return ok(data);
	}

	private JSONObject toorder() throws JSONException {
		JSONObject member = find("members", "user_id", p("userid"));
		JSONObject job = find("jobs", "goods_id", p("goodsid"));
		if (member == null) {
			return fail("001", "请先登录");
		}
		if (job == null) {
			return fail("002", "该兼职不存在");
		}
		List<JSONObject> orders = where("orders", "goods_id", p("goodsid"));
		for (JSONObject order : orders) {
			if (order.optString("user_id").equals(p("userid"))) {
				return fail("003", "已报名");
			}
		}
		if (!job.optString("status").equals("1")) {
			return fail("004", "该兼职已截止报名");
		}
		if (orders.size() >= (int) number(job.optString("num"))) {
			return fail("005", "报名人数已满");
		}
		String id = nextId("order_id", "orders");
		JSONObject order = new JSONObject();
		order.put("order_id", id);
		order.put("order_sn", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + String.format("%04d", Integer.parseInt(id)));
		order.put("user_id", p("userid"));
		order.put("goods_id", p("goodsid"));
		order.put("status", "1");
		order.put("add_time", now());
		order.put("money", "0.00");
		t("orders").add(order);
		return okMessage("报名成功");
	}

	private JSONObject tofav() throws JSONException {
		if (find("members", "user_id", p("userid")) == null) {
			return fail("001", "请先登录");
		}
		if (find("jobs", "goods_id", p("goodsid")) == null) {
			return fail("002", "该兼职不存在");
		}
		JSONObject fav = fav(p("userid"), p("goodsid"));
		if (fav != null) {
			t("favs").remove(fav);
			return ok("0");
		}
		fav = new JSONObject();
		fav.put("user_id", p("userid"));
		fav.put("goods_id", p("goodsid"));
		t("favs").add(fav);
		return ok("1");
	}

	private JSONObject mygoodsfav() throws JSONException {
		if (find("members", "user_id", p("userid")) == null) {
			return fail("001", "请先登录");
		}
		JSONArray list = new JSONArray();
		for (JSONObject fav : where("favs", "user_id", p("userid"))) {
			JSONObject job = find("jobs", "goods_id", fav.optString("goods_id"));
			JSONObject item = pick(job, "cate_id", "goods_name", "goods_id", "price");
			item.put("cate_name", cateName(job));
			item.put("do_date", doDate(job));
			list.put(item);
		}
		return ok(list);
	}

	private JSONObject infocate() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("cate", mData.getJSONArray("info_categories"));
		data.put("sort", mData.getJSONArray("info_sorts"));
		return ok(data);
	}

	/** Free-service posts of the city by category ("0": any), newest first or (sortid 2) most read first, 10 a page. */
	private JSONObject infolist() throws JSONException {
		List<JSONObject> infos = new ArrayList<JSONObject>();
		for (JSONObject info : where("infos", "city_id", p("cityid"))) {
			if (any(p("cateid"), info.optString("cate_id"))) {
				infos.add(info);
			}
		}
		infos.sort(Comparator.comparing((JSONObject info) -> info.optString("add_time")).reversed());
		if (p("sortid").equals("2")) {
			infos.sort(Comparator.comparingDouble((JSONObject info) -> number(info.optString("hit"))).reversed());
		}
		JSONArray list = new JSONArray();
		for (JSONObject info : page(infos)) {
			JSONObject item = pick(info, "title", "info_id", "tel", "address", "cate_id");
			item.put("cate_name", name(mData.getJSONArray("info_categories"), info.optString("cate_id")));
			list.put(item);
		}
		return ok(list);
	}

	private JSONObject infodetail() throws JSONException {
		JSONObject info = find("infos", "info_id", p("infoid"));
		if (info == null) {
			return fail("002", "该信息不存在");
		}
		info.put("hit", String.valueOf((int) number(info.optString("hit")) + 1));
		JSONObject data = pick(info, "cate_id", "add_time", "title", "address", "hit", "tel", "description", "store_name");
		data.put("cate_name", name(mData.getJSONArray("info_categories"), info.optString("cate_id")));
		return ok(data);
	}

	private JSONObject member() throws JSONException {
		JSONObject member = find("members", "user_id", p("userid"));
		return member == null ? fail("001", "请先登录") : ok(centre(member));
	}

	private JSONObject memberdetail() throws JSONException {
		JSONObject member = find("members", "user_id", p("userid"));
		return member == null ? fail("001", "请先登录") : ok(resume(member));
	}

	private JSONObject artile() throws JSONException {
		JSONObject article = mData.getJSONObject("articles").optJSONObject(p("todo"));
		return article == null ? fail("002", "文章不存在") : ok(pick(article, "title", "value"));
	}

	private JSONObject mymoney() throws JSONException {
		JSONObject account = account(p("userid"));
		return account == null ? fail("001", "请先登录") : ok(account.optString("user_money"));
	}

	/** The account's records of one type (1 income, 2 expense), newest first. */
	private JSONObject myfinancelist() throws JSONException {
		if (account(p("userid")) == null) {
			return fail("001", "请先登录");
		}
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (JSONObject record : where("finance", "user_id", p("userid"))) {
			if (record.optString("type").equals(p("type"))) {
				records.add(0, record);
			}
		}
		records.sort(Comparator.comparing((JSONObject record) -> record.optString("change_time")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject record : records) {
			list.put(pick(record, "change_desc", "change_time", "user_money"));
		}
		return ok(list);
	}

	private static final String[][] ORDER_STATUS = {{"1", "已报名"}, {"2", "已录用"}, {"4", "已到岗"}, {"5", "已结算"}};

	/** The member's sign-ups with the given status ("0" or none: all), newest first. */
	private JSONObject myorderlist() throws JSONException {
		if (find("members", "user_id", p("userid")) == null) {
			return fail("001", "请先登录");
		}
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (JSONObject order : where("orders", "user_id", p("userid"))) {
			if (any(p("status"), order.optString("status"))) {
				orders.add(order);
			}
		}
		orders.sort(Comparator.comparing((JSONObject order) -> order.optString("add_time")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject order : orders) {
			JSONObject job = find("jobs", "goods_id", order.optString("goods_id"));
			JSONObject item = pick(job, "cate_id", "goods_name", "goods_id", "price");
			item.put("order_sn", order.optString("order_sn"));
			item.put("add_time", order.optString("add_time"));
			item.put("order_id", order.optString("order_id"));
			item.put("status", order.optString("status"));
			item.put("cate_name", cateName(job));
			item.put("do_date", doDate(job));
			item.put("status_txt", text(ORDER_STATUS, order.optString("status")));
			list.put(item);
		}
		return ok(list);
	}

	private JSONObject withdraw() throws JSONException {
		JSONObject account = account(p("userid"));
		if (account == null) {
			return fail("001", "请先登录");
		}
		JSONObject data = new JSONObject();
		data.put("real_name", account.optString("account_name"));
		data.put("account", account.optString("account"));
		data.put("user_money", account.optString("user_money"));
		return ok(data);
	}

	private static final String[][] JOB_STATUS = {{"1", "正在招聘"}, {"2", "截止报名"}};

	/** The company's jobs with the given status (1 recruiting, 2 closed), newest first. */
	private JSONObject sysorderlist() throws JSONException {
		if (find("companies", "user_id", p("userid")) == null) {
			return fail("001", "请先登录");
		}
		List<JSONObject> jobs = new ArrayList<JSONObject>();
		for (JSONObject job : where("jobs", "user_id", p("userid"))) {
			if (any(p("status"), job.optString("status"))) {
				jobs.add(job);
			}
		}
		sortNewest(jobs);
		JSONArray list = new JSONArray();
		for (JSONObject job : jobs) {
			JSONObject item = pick(job, "cate_id", "goods_name", "goods_id", "price", "add_time");
			item.put("cate_name", cateName(job));
			item.put("status_txt", text(JOB_STATUS, job.optString("status")));
			item.put("do_date", doDate(job));
			list.put(item);
		}
		return ok(list);
	}

	private JSONObject login(String table) throws JSONException {
		JSONObject account = find(table, "mobile", p("mobile"));
		if (account == null) {
			return fail("001", "该手机号未注册");
		}
		if (!account.optString("password").equals(p("password"))) {
			return fail("002", "密码错误");
		}
		JSONObject reply = okMessage("登录成功");
		reply.put("data", new JSONObject().put("userid", account.optString("user_id")));
		return reply;
	}

	/** Issues a six-digit code for the mobile and sends it through the SMS gateway; a later code replaces an earlier one. */
	private JSONObject code() throws JSONException {
		if (!p("mobile").matches("1\\d{10}")) {
			return fail("001", "手机号码格式不正确");
		}
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(p("mobile"), code);
		SmsGateway.send(p("mobile"), code);
		return okMessage("验证码已发送");
	}

	private static final String[] MEMBER_FIELDS = {"user_name", "avatar", "gender", "real_name", "height", "birth", "edu",
			"email", "qq", "tel", "workexp", "introduction", "account", "account_name"};
	private static final String[] COMPANY_FIELDS = {"user_name", "store_name", "avatar", "gender", "is_check", "address",
			"region_aid", "region_bid", "region_cid", "tel", "description", "real_name", "account", "account_name"};

	private JSONObject register(String table) throws JSONException {
		String mobile = p("mobile");
		if (!mobile.matches("1\\d{10}")) {
			return fail("001", "手机号码格式不正确");
		}
		if (find(table, "mobile", mobile) != null) {
			return fail("002", "该手机号已注册");
		}
		if (p("password").isEmpty()) {
			return fail("003", "密码不能为空");
		}
		if (!p("code").equals(mCodes.get(mobile))) {
			return fail("004", "验证码错误");
		}
		mCodes.remove(mobile);
		JSONObject account = new JSONObject();
		for (String field : table.equals("members") ? MEMBER_FIELDS : COMPANY_FIELDS) {
			account.put(field, "");
		}
		account.put("user_id", nextId("user_id", "members", "companies"));
		account.put("mobile", mobile);
		account.put("password", p("password"));
		account.put("user_name", mobile);
		account.put("gender", "0");
		account.put("user_money", "0.00");
		if (table.equals("members")) {
			account.put("tel", mobile);
		} else {
			account.put("is_check", "0");
		}
		t(table).add(account);
		JSONObject reply = okMessage("注册成功");
		reply.put("data", new JSONObject().put("userid", account.getString("user_id")));
		return reply;
	}

	private JSONObject updateavatar() throws JSONException {
		JSONObject account = account(p("userid"));
		Upload upload = mFiles.get("avatar");
		if (account == null) {
			return fail("001", "请先登录");
		}
		if (upload == null || upload.bytes.length == 0) {
			return fail("002", "请选择图片");
		}
		String file = "avatar_" + p("userid") + "_" + mImages.size()
				+ (upload.filename.toLowerCase().endsWith(".jpg") ? ".jpg" : ".png");
		mImages.put(file, upload.bytes);
		account.put("avatar", file);
		JSONObject reply = okMessage("上传成功");
		reply.put("data", new JSONObject().put("avatar", mBaseUrl + "images/" + file));
		return reply;
	}

	/** Updates the resume fields that were filled in; the resume's mobile is a contact number, not the login. */
	private JSONObject editmember() throws JSONException {
		JSONObject member = find("members", "user_id", p("userid"));
		if (member == null) {
			return fail("001", "请先登录");
		}
		String[][] fields = {{"realname", "real_name"}, {"gender", "gender"}, {"height", "height"}, {"birth", "birth"},
				{"edu", "edu"}, {"email", "email"}, {"qq", "qq"}, {"mobile", "tel"}, {"introduction", "introduction"},
				{"workexp", "workexp"}};
		for (String[] field : fields) {
			if (!p(field[0]).isEmpty()) {
				member.put(field[1], p(field[0]));
			}
		}
		return okMessage("修改成功");
	}

	private JSONObject towithdraw() throws JSONException {
		JSONObject account = account(p("userid"));
		if (account == null) {
			return fail("001", "请先登录");
		}
		if (!account.optString("password").equals(p("password"))) {
			return fail("002", "密码错误");
		}
		if (account.optString("account").isEmpty()) {
			return fail("003", "请先绑定支付宝");
		}
		BigDecimal amount = money(p("nomoney"));
		if (amount == null) {
			return fail("004", "提现金额不正确");
		}
		if (amount.compareTo(new BigDecimal(account.optString("user_money"))) > 0) {
			return fail("005", "余额不足");
		}
		addMoney(account, amount.negate());
		record(account, "2", "提现到支付宝" + account.optString("account"), amount);
		return okMessage("提现申请已提交");
	}

	private JSONObject sysmember() throws JSONException {
		JSONObject company = find("companies", "user_id", p("userid"));
		return company == null ? fail("001", "请先登录") : ok(centre(company));
	}

	/** The company's head: the app reads avatar, store_name and is_check; the certified details come along. */
	private JSONObject sysindex() throws JSONException {
		JSONObject company = find("companies", "user_id", p("userid"));
		if (company == null) {
			return fail("001", "请先登录");
		}
		JSONObject data = pick(company, "store_name", "is_check", "address", "region_aid", "region_bid", "region_cid", "tel",
				"description", "real_name");
		data.put("avatar", avatar(company));
		return ok(data);
	}

	private JSONObject sysgoodsdetail() throws JSONException {
		JSONObject job = find("jobs", "goods_id", p("goodsid"));
		if (find("companies", "user_id", p("userid")) == null) {
			return fail("001", "请先登录");
		}
		if (job == null || !job.optString("user_id").equals(p("userid"))) {
			return fail("002", "该兼职不存在");
		}
		JSONObject data = jobDetail(job);
		data.put("bili", mData.getString("bili"));
		JSONArray applicants = new JSONArray();
		for (JSONObject order : where("orders", "goods_id", p("goodsid"))) {
			JSONObject applicant = pick(order, "add_time", "user_id", "status", "money");
			applicant.put("user_name", find("members", "user_id", order.optString("user_id")).optString("user_name"));
			applicants.put(applicant);
		}
		data.put("memberlist", applicants);
		return ok(data);
	}

	private JSONObject mlookemberdetail() throws JSONException {
		JSONObject member = find("members", "user_id", p("mid"));
		if (find("companies", "user_id", p("userid")) == null) {
			return fail("001", "请先登录");
		}
		return member == null ? fail("002", "该会员不存在") : ok(resume(member));
	}

	/** The company pays member mid the money plus the platform's fee (bili percent of the money); the sign-up becomes 已结算. */
	private JSONObject towages() throws JSONException {
		JSONObject company = find("companies", "user_id", p("userid"));
		JSONObject job = find("jobs", "goods_id", p("goodsid"));
		JSONObject member = find("members", "user_id", p("mid"));
		if (company == null) {
			return fail("001", "请先登录");
		}
		if (job == null || !job.optString("user_id").equals(p("userid"))) {
			return fail("002", "该兼职不存在");
		}
		JSONObject order = null;
		for (JSONObject each : where("orders", "goods_id", p("goodsid"))) {
			if (each.optString("user_id").equals(p("mid"))) {
				order = each;
			}
		}
		if (order == null || member == null) {
			return fail("003", "该会员未报名此兼职");
		}
		if (order.optString("status").equals("5")) {
			return fail("004", "工资已结算");
		}
		BigDecimal amount = money(p("money"));
		if (amount == null) {
			return fail("005", "金额不正确");
		}
		BigDecimal total = amount.add(amount.multiply(new BigDecimal(mData.getString("bili"))).movePointLeft(2)).setScale(2, RoundingMode.HALF_UP);
		if (total.compareTo(new BigDecimal(company.optString("user_money"))) > 0) {
			return fail("006", "余额不足，请先充值");
		}
		addMoney(company, total.negate());
		addMoney(member, amount);
		order.put("status", "5");
		order.put("money", format(amount));
		record(company, "2", "发放工资-" + job.optString("goods_name") + "-" + member.optString("user_name"), total);
		record(member, "1", "兼职工资-" + job.optString("goods_name"), amount);
		return okMessage("发放成功");
	}

	private JSONObject store() throws JSONException {
		JSONObject company = find("companies", "user_id", p("userid"));
		if (company == null) {
			return fail("001", "请先登录");
		}
		if (p("store_name").isEmpty()) {
			return fail("002", "请填写企业名称");
		}
		for (String field : new String[] {"store_name", "address", "region_aid", "region_bid", "region_cid", "tel", "description", "real_name"}) {
			company.put(field, p(field));
		}
		company.put("is_check", "1");
		return okMessage("认证成功");
	}

	private static final String[] JOB_FIELDS = {"goods_name", "cate_id", "goods_sdate", "goods_edate", "start_time", "end_time",
			"num", "price", "address", "description", "region_aid", "region_bid", "region_cid", "tel", "real_name", "longitude", "latitude"};

	private JSONObject addgoods() throws JSONException {
		JSONObject company = find("companies", "user_id", p("userid"));
		if (company == null) {
			return fail("001", "请先登录");
		}
		if (!company.optString("is_check").equals("1")) {
			return fail("002", "请先完成企业认证");
		}
		for (String field : JOB_FIELDS) {
			if (p(field).isEmpty()) {
				return fail("003", "请填写完整！");
			}
		}
		if (name(mData.getJSONArray("categories"), p("cate_id")).isEmpty() || !mRegions.containsKey(p("region_bid"))) {
			return fail("004", "类型或地区不正确");
		}
		JSONObject job = new JSONObject();
		for (String field : JOB_FIELDS) {
			job.put(field, p(field));
		}
		job.put("goods_id", nextId("goods_id", "jobs"));
		job.put("user_id", p("userid"));
		job.put("recommend", "0");
		job.put("status", "1");
		job.put("add_time", now());
		job.put("hit", "0");
		t("jobs").add(job);
		JSONObject reply = okMessage("发布成功");
		reply.put("data", new JSONObject().put("goods_id", job.getString("goods_id")));
		return reply;
	}

	private JSONObject feedback() throws JSONException {
		if (account(p("userid")) == null) {
			return fail("001", "请先登录");
		}
		if (p("content").trim().isEmpty()) {
			return fail("002", "请输入反馈内容");
		}
		JSONObject feedback = new JSONObject();
		feedback.put("user_id", p("userid"));
		feedback.put("content", p("content"));
		feedback.put("add_time", now());
		t("feedback").add(feedback);
		return okMessage("提交成功，感谢您的反馈");
	}

	/** Sets the new password of every account (member and company) registered with the mobile. */
	private JSONObject forgetpwd() throws JSONException {
		List<JSONObject> accounts = where("members", "mobile", p("mobile"));
		accounts.addAll(where("companies", "mobile", p("mobile")));
		if (accounts.isEmpty()) {
			return fail("001", "该手机号未注册");
		}
		if (!p("code").equals(mCodes.get(p("mobile")))) {
			return fail("004", "验证码错误");
		}
		if (p("password").isEmpty()) {
			return fail("003", "密码不能为空");
		}
		mCodes.remove(p("mobile"));
		for (JSONObject account : accounts) {
			account.put("password", p("password"));
		}
		return okMessage("密码已重置");
	}

	private JSONObject bindpay() throws JSONException {
		JSONObject account = account(p("userid"));
		if (account == null) {
			return fail("001", "请先登录");
		}
		if (p("account").isEmpty() || p("real_name").isEmpty()) {
			return fail("002", "请填写完整！");
		}
		account.put("account", p("account"));
		account.put("account_name", p("real_name"));
		return okMessage("绑定成功");
	}

	/** Asks the payment service; only a paid answer adds the money to the balance. */
	private JSONObject recharge() throws JSONException {
		JSONObject account = account(p("userid"));
		if (account == null) {
			return fail("001", "请先登录");
		}
		BigDecimal amount = money(p("money"));
		if (amount == null) {
			return fail("002", "金额不正确");
		}
		if (!PaymentService.pay(p("userid"), format(amount))) {
			return fail("003", "支付未完成，余额未变");
		}
		addMoney(account, amount);
		record(account, "1", "充值", amount);
		JSONObject reply = okMessage("充值成功");
		reply.put("data", account.optString("user_money"));
		return reply;
	}

	// ---------------------------------------------------------------- state helpers

	private String p(String key) {
		String value = mParams.get(key);
		return value == null ? "" : value;
	}

	private List<JSONObject> t(String table) {
		return mTables.get(table);
	}

	private JSONObject find(String table, String key, String value) {
		for (JSONObject row : t(table)) {
			if (row.optString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : t(table)) {
			if (row.optString(key).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** A member or a company: their ids do not overlap. */
	private JSONObject account(String userid) {
		JSONObject member = find("members", "user_id", userid);
		return member != null ? member : find("companies", "user_id", userid);
	}

	private JSONObject fav(String userid, String goodsid) {
		for (JSONObject fav : where("favs", "user_id", userid)) {
			if (fav.optString("goods_id").equals(goodsid)) {
				return fav;
			}
		}
		return null;
	}

	private String nextId(String key, String... tables) {
		int max = 0;
		for (String table : tables) {
			for (JSONObject row : t(table)) {
				max = Math.max(max, Integer.parseInt(row.optString(key)));
			}
		}
		return String.valueOf(max + 1);
	}

	private <T> List<T> page(List<T> rows) {
		int page = Math.max(1, (int) number(p("page")));
		int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
		return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
	}

	private static void sortNewest(List<JSONObject> jobs) {
		jobs.sort(Comparator.comparing((JSONObject job) -> job.optString("add_time"))
				.thenComparingInt(job -> Integer.parseInt(job.optString("goods_id"))).reversed());
	}

	/** An empty filter or "0" takes any value. */
	private static boolean any(String filter, String value) {
		return filter.isEmpty() || filter.equals("0") || filter.equals(value);
	}

	private JSONObject jobItem(JSONObject job) throws JSONException {
		JSONObject item = pick(job, "cate_id", "goods_name", "goods_id", "price", "recommend", "longitude", "latitude", "status");
		item.put("cate_name", cateName(job));
		item.put("distance", String.valueOf(Math.round(metres(job, number(p("lon")), number(p("lat"))))));
		item.put("do_date", doDate(job));
		return item;
	}

	private JSONObject jobDetail(JSONObject job) throws JSONException {
		JSONObject detail = pick(job, "goods_name", "goods_id", "cate_id", "hit", "price", "latitude", "longitude", "num",
				"real_name", "tel", "description", "address", "add_time");
		detail.put("store_name", find("companies", "user_id", job.optString("user_id")).optString("store_name"));
		detail.put("cate_name", cateName(job));
		detail.put("do_date", doDate(job));
		return detail;
	}

	private JSONObject centre(JSONObject account) throws JSONException {
		JSONObject data = pick(account, "gender", "user_name", "user_money");
		data.put("avatar", avatar(account));
		return data;
	}

	private static JSONObject resume(JSONObject member) throws JSONException {
		JSONObject data = pick(member, "real_name", "gender", "height", "birth", "edu", "email", "qq", "workexp", "introduction");
		data.put("mobile", member.optString("tel"));
		return data;
	}

	private String avatar(JSONObject account) {
		String file = account.optString("avatar");
		return file.isEmpty() ? "" : mBaseUrl + "images/" + file;
	}

	private String cateName(JSONObject job) throws JSONException {
		return name(mData.getJSONArray("categories"), job.optString("cate_id"));
	}

	private static String name(JSONArray cates, String id) throws JSONException {
		for (int i = 0; i < cates.length(); i++) {
			if (cates.getJSONObject(i).getString("cate_id").equals(id)) {
				return cates.getJSONObject(i).getString("cate_name");
			}
		}
		return "";
	}

	private static String doDate(JSONObject job) {
		return job.optString("goods_sdate") + "~" + job.optString("goods_edate");
	}

	private static String text(String[][] texts, String status) {
		for (String[] text : texts) {
			if (text[0].equals(status)) {
				return text[1];
			}
		}
		return "";
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.optString(key));
		}
		return to;
	}

	/** Great-circle (haversine) distance in metres from lon/lat to the job. */
	private static double metres(JSONObject job, double lon, double lat) {
		double lat1 = Math.toRadians(lat);
		double lat2 = Math.toRadians(number(job.optString("latitude")));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(number(job.optString("longitude")) - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** The number a parameter holds, 0 when it holds none (a request without a location sends "null"). */
	private static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A positive amount of money, or null. */
	private static BigDecimal money(String value) {
		try {
			BigDecimal amount = new BigDecimal(value.trim());
			return amount.signum() > 0 ? amount.setScale(2, RoundingMode.HALF_UP) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String format(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static void addMoney(JSONObject account, BigDecimal delta) throws JSONException {
		account.put("user_money", format(new BigDecimal(account.optString("user_money")).add(delta)));
	}

	private void record(JSONObject account, String type, String desc, BigDecimal amount) throws JSONException {
		JSONObject record = new JSONObject();
		record.put("user_id", account.optString("user_id"));
		record.put("type", type);
		record.put("change_desc", desc);
		record.put("change_time", now());
		record.put("user_money", (type.equals("1") ? "+" : "-") + format(amount));
		t("finance").add(record);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static JSONObject ok(Object data) throws JSONException {
		JSONObject reply = okMessage("成功");
		if (data != null) {
			reply.put("data", data);
		}
		return reply;
	}

	private static JSONObject okMessage(String message) throws JSONException {
		return fail("000", message);
	}

	private static JSONObject fail(String code, String message) throws JSONException {
		JSONObject reply = new JSONObject();
		reply.put("code", code);
		reply.put("message", message);
		return reply;
	}

	// ---------------------------------------------------------------- files

	/** A PNG of one solid colour. */
	private static byte[] png(int width, int height, int rgb) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
			for (int y = 0; y < height; y++) {
				deflater.write(0);
				for (int x = 0; x < width; x++) {
					deflater.write(rgb >> 16);
					deflater.write(rgb >> 8);
					deflater.write(rgb);
				}
			}
			deflater.close();
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream ihdr = new DataOutputStream(header);
			ihdr.writeInt(width);
			ihdr.writeInt(height);
			ihdr.write(new byte[] {8, 2, 0, 0, 0});
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream stream = new DataOutputStream(out);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		stream.writeInt(data.length);
		stream.write(name);
		stream.write(data);
		stream.writeInt((int) crc.getValue());
	}

	/** The app download: an empty package, for there is no newer build to hand out. */
	private static byte[] emptyPackage() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ZipOutputStream(out).close();
		return out.toByteArray();
	}
}
