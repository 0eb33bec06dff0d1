/*
 * Stand-in for the app's server, which cannot be had here: a small HTTP server on 127.0.0.1 that
 * answers every path the app posts to, computed from the request and its data file
 * (stubs/server/data.json: books with chapter text, store blocks, sorts, filters, finder topics, hot words, ad
 * positions, a version record). Users, coins, bought chapters and read history live in memory.
 * Replies have the app's envelope {"ServerNo": "SN000", "ResultData": {...}}; "SN001" is a bad
 * request and "SN002" a user call without a valid uid and token.
 * Tests start it in-process with AppServer.start(0); `java server.AppServer [port]` runs it alone.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppServer implements HttpHandler {

    /** A chapter at or past a book's VIP line costs this many coins. */
    static final int CHAPTER_PRICE = 10;
    /** The stat action that carries a book's reading progress (ReportUploader.ACTION_READ_UPDATE). */
    static final int ACTION_READ_UPDATE = 9;
    /** A solid 1x1 PNG served as every book cover. */
    static final byte[] COVER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPomr0BAAOIAda/TxicAAAAAElFTkSuQmCC");

    static class User {
        int uid, tokenTime, money, monthEnd, sex;
        String token, nickname, avatar = "";
        final List<Integer> bought = new ArrayList<>();
        final Map<Integer, JSONObject> history = new LinkedHashMap<>();
    }

    private final HttpServer http;
    private final JSONObject data;
    private final List<JSONObject> books = new ArrayList<>();
    private final Map<Integer, User> users = new HashMap<>();
    private final List<JSONObject> stats = new ArrayList<>();

    public AppServer(int port, String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        for (int i = 0; i < data.getJSONArray("books").length(); i++) {
            books.add(data.getJSONArray("books").getJSONObject(i));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
    }

    /** Starts on 127.0.0.1 at the port (0: any free one) with the data file of system property "server.data". */
    public static AppServer start(int port) throws IOException, JSONException {
        AppServer server = new AppServer(port, System.getProperty("server.data", "stubs/server/data.json"));
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("app server at " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized List<JSONObject> getStats() {
        return new ArrayList<>(stats);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/cover/") || path.startsWith("/download/")) {
                // A download link gets the version record as JSON under the package-archive type,
                // not an installable package.
                reply(ex, 200, path.startsWith("/cover/") ? "image/png" : "application/vnd.android.package-archive",
                        path.startsWith("/cover/") ? COVER : data.getJSONObject("version").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            if (path.equals("/sc/system/fuwuinfo")) {
                reply(ex, 200, "text/html; charset=utf-8", ("<html><body><p>" + data.getString("terms") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = params.containsKey("data") && !params.get("data").isEmpty() ? params.get("data") : "{}";
            JSONObject req = new JSONObject(body);
            JSONObject envelope = answer(path, req, params);
            if (envelope == null) {
                reply(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply(ex, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized JSONObject answer(String path, JSONObject req, Map<String, String> params) throws JSONException {
        User user = findUser(params);
        JSONObject r = new JSONObject().put("status", 1);
        switch (path) {
            case "/index/bookstore/index": {
                int pageId = req.optInt("page_id", 1);
                int sex = pageId == 2 ? 1 : pageId == 3 ? 2 : 0;
                List<JSONObject> blocks = new ArrayList<>();
                JSONArray store = data.getJSONArray("store");
                for (int i = 0; i < store.length(); i++) blocks.add(storeBlock(10 + i, store.getJSONObject(i), sex));
                return ok(putPage(r, "recommend_data", "page_counts", blocks, req.optInt("page", 1), 6));
            }
            case "/index/bookstore/project": {
                List<JSONObject> topics = new ArrayList<>();
                for (int i = 0; i < data.getJSONArray("topics").length(); i++) topics.add(topicRec(data.getJSONArray("topics").getJSONObject(i)));
                int page = req.optInt("page", 1);
                List<JSONObject> slice = slice(topics, page, 10);
                JSONArray recData = new JSONArray();
                if (page == 1) recData.put(block(100, "专题", 1, topics.subList(0, Math.min(3, topics.size()))));
                recData.put(block(101, "发现", 6, slice));
                return ok(r.put("recommend_data", recData).put("page_counts", pages(topics.size(), 10)));
            }
            case "/index/bookstore/project_index": {
                JSONObject topic = find(data.getJSONArray("topics"), "zid", req.optInt("zid"));
                if (topic == null) return error("SN001", "专题不存在");
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < topic.getJSONArray("books").length(); i++) list.add(book(topic.getJSONArray("books").getInt(i)));
                return ok(r.put("rec_data", fullRec(200 + topic.getInt("zid"), topic.getString("title"), 4, list)).put("rec_info", topicRec(topic)));
            }
            case "/index/work/info": {
                JSONObject book = book(req.optInt("wid"));
                if (book == null) return ok(r.put("status", 0).put("msg", "书籍不存在"));
                JSONArray chapters = book.getJSONArray("chapters");
                JSONObject last = chapters.getJSONObject(chapters.length() - 1);
                return ok(r.put("info", bookJson(book, req.optInt("rec_id"))).put("latest", new JSONObject().put("id", last.getInt("id"))
                        .put("title", last.getString("title")).put("order", chapters.length()).put("update_time", book.getInt("update_time"))));
            }
            case "/index/work/catalog": {
                JSONObject book = book(req.optInt("wid"));
                if (book == null) return ok(r.put("count", 0).put("msg", "暂无目录"));
                JSONArray chapters = book.getJSONArray("chapters"), catalog = new JSONArray();
                int index = Math.max(0, req.optInt("index")), num = req.optInt("num", -1);
                for (int i = index; i < chapters.length() && (num < 0 || i < index + num); i++) {
                    JSONObject c = chapters.getJSONObject(i);
                    catalog.put(new JSONObject().put("id", c.getInt("id")).put("title", c.getString("title")).put("order", i + 1).put("isvip", c.getInt("isvip")));
                }
                return ok(r.put("count", chapters.length()).put("update_time", book.getInt("update_time")).put("catalog", catalog));
            }
            case "/index/work/app_update_work": {
                JSONObject book = book(req.optInt("wid"));
                return ok(book == null ? r.put("status", 0).put("msg", "书籍不存在") : r.put("update_time", book.getInt("update_time")));
            }
            case "/index/consume/pay_single_cont": {
                JSONObject book = book(req.optInt("wid"));
                JSONObject chapter = book == null ? null : find(book.getJSONArray("chapters"), "id", req.optInt("cid"));
                if (chapter == null) return ok(r.put("status", 0).put("msg", "章节不存在"));
                int cid = chapter.getInt("id");
                if (chapter.getInt("isvip") == 1 && (user == null || !user.bought.contains(cid))) {
                    if (user == null || user.money < CHAPTER_PRICE) return ok(r.put("status", 0).put("msg", "书币不足，请充值"));
                    user.money -= CHAPTER_PRICE;
                    user.bought.add(cid);
                }
                if (user != null) readTo(user, book.getInt("wid"), cid);
                return ok(r.put("content", chapter.getString("text")));
            }
            case "/index/recommend_v0200/detail":
            case "/index/recommend_v0200/end": {
                JSONObject book = book(req.optInt("wid"));
                List<JSONObject> list = new ArrayList<>(book == null ? books : filter(books, "sex", book.getInt("sex")));
                list.remove(book);
                return ok(r.put("sort_rec", fullRec(300, "猜你喜欢", 4, sortByHot(list))));
            }
            case "/index/recommend_v0120/search": {
                JSONArray words = data.getJSONArray("hot_words"), search = new JSONArray(), sortList = new JSONArray();
                StringBuilder hot = new StringBuilder();
                for (int i = 0; i < words.length(); i++) {
                    hot.append(i == 0 ? "" : ";").append(words.getString(i)).append('#').append(search(words.getString(i)).size());
                    search.put(new JSONObject().put("advertise_type", 8).put("rec_id", 400 + i).put("rec_title", words.getString(i)).put("rec_url", "").put("rec_text", ""));
                }
                for (JSONObject b : sortByHot(books)) sortList.put(bookJson(b, 0));
                return ok(r.put("hot_words", hot.toString()).put("search", search).put("sort_list", sortList));
            }
            case "/index/recommend_v0120/sort_search":
                return ok(putPage(r, "sort_list", "total", bookJsons(sortByHot(books)), req.optInt("page", 1), 25).put("total", books.size()));
            case "/index/recommend_v0200/shelf_banner": {
                List<JSONObject> list = byGender(0);
                return ok(r.put("recommend_data", fullRec(500, "书架推荐", 1, list.subList(0, Math.min(3, list.size())))));
            }
            case "/index/recommend_v0200/start_advertise":
            case "/index/push/user_mapping":
            case "/index/system/feed_back":
                stats.add(new JSONObject().put("path", path).put("data", req));
                return ok(r);
            case "/index/rank/rank_list": {
                // rank types 1-4 (boys) and 5-8 (girls): 收藏飙升 by hot, 完结经典 the finished by hot,
                // 畅读更新 by last update, 抢先追书 the ongoing by hot
                int rankType = (req.optInt("rank_type", 1) - 1) % 4 + 1;
                List<JSONObject> list = byGender(req.optInt("page_type", 1));
                if (rankType == 2 || rankType == 4) list = filter(list, "is_finish", rankType == 2 ? 1 : 0);
                if (rankType == 3) list = sortBy(list, "update_time");
                int size = req.optInt("pagesize", 20);
                return ok(new JSONObject().put("total", list.size()).put("lists", new JSONArray(bookJsons(slice(list, req.optInt("page", 1), size)))));
            }
            case "/index/rank_v0200/library": {
                JSONArray list = new JSONArray();
                for (JSONObject sort : sortsOf(req.optInt("sex", 1))) {
                    list.put(new JSONObject().put("pid", sort.getInt("pid")).put("sid", sort.getInt("sid")).put("title", sort.getString("title"))
                            .put("h_url", sortCover(sort)));
                }
                return ok(r.put("list", list));
            }
            case "/index/rank_v0200/sort_filter": {
                JSONArray filters = data.getJSONArray("filters"), out = new JSONArray();
                for (int i = 0; i < filters.length(); i++) {
                    JSONObject f = new JSONObject(filters.getJSONObject(i).toString());
                    if (!f.has("data")) {
                        JSONArray options = new JSONArray();
                        for (JSONObject sort : sortsOf(parentOf(req.optInt("parent_sortid")))) options.put(new JSONObject().put("sid", sort.getInt("sid")).put("title", sort.getString("title")));
                        f.put("data", options);
                    }
                    out.put(f);
                }
                return ok(new JSONObject().put("filterlists", out));
            }
            case "/index/rank_v0200/sort_filter_list": {
                int parent = req.optInt("parent_sortid");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject b : books) if (b.getInt("pid") == parent || b.getInt("sid") == parent) list.add(b);
                JSONArray filters = data.getJSONArray("filters");
                for (int i = 0; i < filters.length(); i++) {
                    String type = filters.getJSONObject(i).getString("type");
                    if (req.optInt(type, -1) != -1) list = filter(list, type, req.getInt(type));
                }
                return ok(new JSONObject().put("total", list.size()).put("lists", new JSONArray(bookJsons(slice(sortByHot(list), req.optInt("page", 1), req.optInt("pagesize", 20))))));
            }
            case "/index/search/result": {
                List<JSONObject> found = search(req.optString("keyword"));
                return ok(putPage(r, "lists", "total", bookJsons(found), req.optInt("page", 1), req.optInt("size", 20)).put("total", found.size()));
            }
            case "/index/shelf/book_update": {
                JSONArray list = new JSONArray();
                for (String id : req.optString("books").split("##")) {
                    JSONObject b = id.matches("\\d+") ? book(Integer.parseInt(id)) : null;
                    if (b != null) list.put(bookJson(b, 0));
                }
                return ok(r.put("booklist", list));
            }
            case "/index/login_v102/device_login": {
                boolean isNew = user == null;
                if (isNew) {
                    user = new User();
                    user.uid = 1000 + users.size() + 1;
                    user.money = data.optInt("start_money");
                    user.monthEnd = now() + data.optInt("new_user_days") * 86400;
                    users.put(user.uid, user);
                }
                user.token = UUID.randomUUID().toString();
                user.tokenTime = now();
                // a guest's new account is a visitor; the login screen's sign-in with that session is not
                return ok(r.put("uid", user.uid).put("token", user.token).put("token_time", user.tokenTime).put("is_visitor", isNew ? 1 : 0)
                        .put("is_newuser", isNew ? 1 : 0).put("freeday", isNew ? data.optInt("new_user_days") : 0));
            }
        }
        if (user == null && (path.startsWith("/index/user") || path.equals("/index/user_v0200/finance"))) {
            return error("SN002", "请先登录");
        }
        switch (path) {
            case "/index/user_v0200/index":
                return ok(r.put("base", new JSONObject().put("prefer_sex", 0).put("avatar_url", user.avatar)
                                .put("nickname", user.nickname == null ? "读者" + user.uid : user.nickname).put("sex", user.sex))
                        .put("finance", new JSONObject().put("money", user.money).put("month_end", user.monthEnd))
                        .put("message", new JSONObject().put("total", 0))
                        .put("sign", new JSONObject().put("continue", 0).put("sign", new JSONObject())));
            case "/index/user_v0200/update_info":
                user.nickname = req.getString("nickname");
                user.sex = req.optInt("sex");
                if (req.has("avatar")) {
                    user.avatar = "data:image/png;base64," + req.getString("avatar");
                }
                return ok(r.put("status", 1));
            case "/index/user_v0200/finance":
                return ok(r.put("money", user.money));
            case "/index/user/user_history": {
                List<JSONObject> list = new ArrayList<>(user.history.values());
                Collections.reverse(list);
                return ok(putPage(r, "booklist", "nums", list, req.optInt("page", 1), req.optInt("size", 20)).put("nums", list.size()));
            }
            case "/index/user/delete_read_history":
                user.history.clear();
                return ok(r);
            case "/index/report_v0200/big_ad_stat":
                stats.add(req);
                if (req.optInt("action") == ACTION_READ_UPDATE && user != null && book(req.optInt("bid")) != null) {
                    readTo(user, req.getInt("bid"), req.optInt("cid"));
                }
                return ok(r);
            // version_check and is_upgrade are fixed at 1 and the request is not read, so every
            // client is told to upgrade, whatever version it runs.
            case "/index/system_v1100/version_param":
                return ok(r.put("version_check", 1).put("version_info", new JSONObject(data.getJSONObject("version").toString())
                        .put("is_upgrade", 1).put("link", getUrl() + "/download/reader-" + data.getJSONObject("version").getString("version") + ".apk")));
            case "/index/ad/adlist": {
                JSONArray ads = data.getJSONArray("ads"), list = new JSONArray();
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.getJSONObject(i);
                    JSONObject plan = new JSONObject().put("id", i + 1).put("show_num", 10).put("loop_type", 0).put("loop_time", 5)
                            .put("company_id", ad.getInt("company_id")).put("sdk_key", String.valueOf(Integer.parseInt(ad.getString("pos")) * 100 + ad.getInt("company_id")))
                            .put("sdk_type", ad.getInt("sdk_type")).put("other", ad.optString("other"));
                    list.put(new JSONObject().put("pos_Id", ad.getString("pos")).put("rec_id", 600 + i).put("data", new JSONArray().put(plan)));
                }
                return ok(r.put("request_interval", 600).put("adlist", list));
            }
            case "/index/ad/book_read_rank": {
                List<JSONObject> list = sortByHot(books);
                list.remove(book(req.optInt("wid")));
                return ok(r.put("max", 30).put("nums", 3).put("booklist", new JSONArray(bookJsons(list))));
            }
            case "/index/ad/last_read_update": {
                int latest = 0;
                for (JSONObject b : books) latest = Math.max(latest, b.getInt("update_time"));
                return ok(r.put("updatetime", latest));
            }
        }
        return null;
    }

    // ---- users and books ----

    private User findUser(Map<String, String> params) {
        User user = users.get(parseInt(params.get("uid")));
        return user != null && user.token.equals(params.get("token")) ? user : null;
    }

    private void readTo(User user, int wid, int cid) throws JSONException {
        JSONObject b = book(wid);
        JSONObject entry = bookJson(b, 0).put("cid", cid).put("readtime", now());
        JSONArray chapters = b.getJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) if (chapters.getJSONObject(i).getInt("id") == cid) entry.put("order", i + 1);
        user.history.remove(wid);
        user.history.put(wid, entry);
    }

    private JSONObject book(int wid) throws JSONException {
        for (JSONObject b : books) if (b.getInt("wid") == wid) return b;
        return null;
    }

    private List<JSONObject> byGender(int sex) throws JSONException {
        return sortByHot(sex == 1 || sex == 2 ? filter(books, "sex", sex) : books);
    }

    private List<JSONObject> search(String keyword) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject b : sortByHot(books)) {
            if (!keyword.isEmpty() && (b.getString("title") + b.getString("author") + b.getString("sort")).contains(keyword)) found.add(b);
        }
        return found;
    }

    private List<JSONObject> sortsOf(int pid) throws JSONException {
        return filter(toList(data.getJSONArray("sorts")), "pid", pid);
    }

    private int parentOf(int sortId) throws JSONException {
        JSONObject sort = find(data.getJSONArray("sorts"), "sid", sortId);
        return sort == null ? sortId : sort.getInt("pid");
    }

    private String coverUrl(int wid) {
        return getUrl() + "/cover/" + wid + ".png";
    }

    /** The cover of the sort's hottest book. */
    private String sortCover(JSONObject sort) throws JSONException {
        List<JSONObject> inSort = sortByHot(filter(books, "sid", sort.getInt("sid")));
        return inSort.isEmpty() ? "" : coverUrl(inSort.get(0).getInt("wid"));
    }

    private static int wordTotal(JSONObject book) {
        int words = 0;
        JSONArray chapters = book.optJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) words += chapters.optJSONObject(i).optString("text").length();
        return words;
    }

    private JSONObject bookJson(JSONObject b, int recId) throws JSONException {
        return new JSONObject().put("wid", b.getInt("wid")).put("h_url", coverUrl(b.getInt("wid"))).put("title", b.getString("title"))
                .put("author", b.getString("author")).put("description", b.getString("description")).put("is_finish", b.getInt("is_finish"))
                .put("sort", b.getString("sort")).put("sort_title", b.getString("sort")).put("counts", b.getJSONArray("chapters").length())
                .put("word_total", wordTotal(b)).put("rec_id", recId).put("parent_sortid", b.getInt("pid")).put("sid", b.getInt("sid"));
    }

    private List<JSONObject> bookJsons(List<JSONObject> list) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : list) out.add(bookJson(b, 0));
        return out;
    }

    /**
     * A store block of the page's books (sex 0: all): by hot or by its "order", those with its
     * "is_finish" if given, cut to its "size" with the whole list as "更多"; "sorts" adds the page's
     * sorts as type-7 recommends. "换一换" when it asks for it and holds more than a batch of four.
     */
    private JSONObject storeBlock(int id, JSONObject spec, int sex) throws JSONException {
        List<JSONObject> list = byGender(sex);
        if (spec.has("order")) list = sortBy(list, spec.getString("order"));
        if (spec.has("is_finish")) list = filter(list, "is_finish", spec.getInt("is_finish"));
        int size = Math.min(spec.optInt("size", list.size()), list.size());
        JSONObject block = fullRec(id, spec.getString("title"), spec.getInt("show_type"), list.subList(0, size));
        if (spec.optInt("sorts") == 1) {
            for (JSONObject sort : sex == 0 ? toList(data.getJSONArray("sorts")) : sortsOf(sex)) {
                block.getJSONArray("list").put(new JSONObject().put("advertise_type", 7).put("rec_id", id).put("rec_title", sort.getString("title"))
                        .put("rec_url", sortCover(sort)).put("rec_text", "").put("advertise_data", new JSONObject().put("sid", sort.getInt("sid")).put("sname", sort.getString("title"))));
            }
        }
        JSONObject info = block.getJSONObject("info").put("change_type", spec.optInt("change") == 1 && list.size() > 4 ? 1 : 0);
        if (size < list.size()) info.put("more_rec_data", fullRec(id, "", 0, list).getJSONArray("list"));
        return block;
    }

    /** A block of type-1 (book) recommends. */
    private JSONObject fullRec(int id, String title, int showType, List<JSONObject> list) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject b : list) {
            items.add(bookJson(b, id).put("advertise_type", 1).put("rec_title", b.getString("title")).put("rec_url", coverUrl(b.getInt("wid")))
                    .put("rec_text", b.getString("description")).put("advertise_data", new JSONObject().put("readflag", 0).put("cid", 1)));
        }
        return block(id, title, showType, items);
    }

    private JSONObject block(int id, String title, int showType, List<JSONObject> items) throws JSONException {
        return new JSONObject().put("info", new JSONObject().put("id", id).put("title", title).put("show_type", showType)
                .put("change_type", 0).put("more_rec_data", new JSONArray())).put("list", new JSONArray(items));
    }

    /** A type-6 (finder topic) recommend. */
    private JSONObject topicRec(JSONObject topic) throws JSONException {
        int first = topic.getJSONArray("books").getInt(0);
        return new JSONObject().put("advertise_type", 6).put("rec_id", 700 + topic.getInt("zid")).put("rec_title", topic.getString("title"))
                .put("rec_url", coverUrl(first)).put("rec_text", topic.getString("title")).put("advertise_data", new JSONObject().put("zid", topic.getInt("zid")));
    }

    // ---- lists and paging ----

    private static List<JSONObject> filter(List<JSONObject> list, String key, int value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) if (o.optInt(key, Integer.MIN_VALUE) == value) out.add(o);
        return out;
    }

    private static List<JSONObject> sortByHot(List<JSONObject> list) {
        return sortBy(list, "hot");
    }

    /** Highest value of the key first. */
    private static List<JSONObject> sortBy(List<JSONObject> list, final String key) {
        List<JSONObject> out = new ArrayList<>(list);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(b.optInt(key), a.optInt(key));
            }
        });
        return out;
    }

    private static JSONObject find(JSONArray array, String key, int value) throws JSONException {
        List<JSONObject> found = filter(toList(array), key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JSONObject> toList(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private static <T> List<T> slice(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    private static JSONObject putPage(JSONObject r, String key, String countKey, List<JSONObject> list, int page, int size) throws JSONException {
        return r.put(key, new JSONArray(slice(list, page, size))).put(countKey, pages(list.size(), size));
    }

    // ---- HTTP ----

    private static JSONObject ok(JSONObject resultData) throws JSONException {
        return new JSONObject().put("ServerNo", "SN000").put("ResultData", resultData);
    }

    private static JSONObject error(String serverNo, String msg) throws JSONException {
        return new JSONObject().put("ServerNo", serverNo).put("ResultData", new JSONObject().put("status", 0).put("msg", msg));
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static int parseInt(String s) {
        return s != null && s.matches("-?\\d+") ? Integer.parseInt(s) : 0;
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
