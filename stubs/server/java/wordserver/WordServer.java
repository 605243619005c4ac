// Stand-in for the app's backend server: the JSON API on 127.0.0.1:8085 and the file server
// (head images, book covers, book zips, audio) on 127.0.0.1:8090. Errors are HTTP 200 with a
// body that never contains "200"; billing only records unpaid orders. It sends no SMS: a
// verification code is printed on the console and kept until registration or a password reset
// uses it.
package wordserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WordServer {
    static final int API_PORT = 8085;
    static final int FILE_PORT = 8090;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final File dataDir;
    private final Catalogue catalogue;
    private final Store store;
    /** Uploaded head images by path ("head/..."). */
    private final Map<String, byte[]> headImages = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer api;
    private HttpServer files;
    private ExecutorService executor;

    private interface Endpoint {
        String handle(Request r) throws Exception;
    }

    /** A reply that ends a request early: an error body, sent with the given HTTP status. */
    private static class Refusal extends Exception {
        final int httpStatus;
        final String body;

        Refusal(int httpStatus, String body) {
            super(body);
            this.httpStatus = httpStatus;
            this.body = body;
        }
    }

    private static class Part {
        String filename;
        byte[] data;
    }

    private static class Request {
        HttpExchange exchange;
        Map<String, String> params = new HashMap<>();
        Map<String, Part> files = new HashMap<>();

        String p(String name) {
            return params.get(name);
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    private WordServer(File dataDir, File stateDir) throws IOException {
        this.dataDir = dataDir;
        this.catalogue = new Catalogue(dataDir);
        this.store = new Store(stateDir);
    }

    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/server/data");
        File stateDir = args.length > 1 ? new File(args[1]) : null;
        start(dataDir, stateDir);
        System.out.println("WordServer: API on 127.0.0.1:" + API_PORT + ", files on 127.0.0.1:" + FILE_PORT
                + ", data " + dataDir.getAbsolutePath()
                + (stateDir == null ? ", state in memory" : ", state in " + stateDir.getAbsolutePath()));
    }

    public static WordServer start(File dataDir) throws IOException {
        return start(dataDir, null);
    }

    /** Starts both servers; users and study records are saved in stateDir when it is not null. */
    public static WordServer start(File dataDir, File stateDir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        WordServer server = new WordServer(dataDir, stateDir);
        server.register();
        server.executor = Executors.newCachedThreadPool();
        server.api = HttpServer.create(new InetSocketAddress("127.0.0.1", API_PORT), 0);
        server.api.createContext("/", server::serveApi);
        server.api.setExecutor(server.executor);
        server.files = HttpServer.create(new InetSocketAddress("127.0.0.1", FILE_PORT), 0);
        server.files.createContext("/", server::serveFile);
        server.files.setExecutor(server.executor);
        server.api.start();
        server.files.start();
        return server;
    }

    public void stop() {
        api.stop(0);
        files.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- plumbing

    private void serveApi(HttpExchange exchange) throws IOException {
        try {
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = parse(exchange);
            String body;
            int status = 200;
            synchronized (store) {
                try {
                    body = endpoint.handle(request);
                    store.save();
                } catch (Refusal refusal) {
                    status = refusal.httpStatus;
                    body = refusal.body;
                }
            }
            send(exchange, status, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json;charset=UTF-8",
                    fail(500, "服务器错误").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.exchange = exchange;
        parseForm(exchange.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Request r) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = Math.max(headerEnd + 4, next - 2); // CRLF before the next delimiter
            byte[] data = new byte[dataEnd - headerEnd - 4];
            System.arraycopy(body, headerEnd + 4, data, 0, data.length);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (name != null) {
                if (filename == null) {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                } else {
                    Part part = new Part();
                    part.filename = filename;
                    part.data = data;
                    r.files.put(name, part);
                }
            }
            pos = next;
        }
    }

    /** Value of name="..." in a part's Content-Disposition header. */
    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String item : line.split(";")) {
                item = item.trim();
                if (item.startsWith(key + "=")) {
                    return item.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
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

    private String ok(String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", gson.toJsonTree(data));
        }
        return gson.toJson(o);
    }

    /** An error body: status and msg only, never the characters "200". */
    private String fail(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return gson.toJson(o);
    }

    private Refusal refuse(String msg) {
        return new Refusal(200, fail(500, msg));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** The user a token-checked request belongs to, refused with the app's session phrases. */
    private Store.User auth(Request r) throws Refusal {
        String token = r.exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.trim().isEmpty()) {
            throw new Refusal(200, fail(401, "未获取到token"));
        }
        Store.User user = store.byToken(token.trim());
        if (user == null) {
            throw new Refusal(200, fail(401, store.state.replacedTokens.containsKey(token.trim())
                    ? "该账号已在另一端登录" : "token有误"));
        }
        String uid = r.p("uid");
        if (uid != null && !uid.trim().equals(String.valueOf(user.id))) {
            throw new Refusal(200, fail(401, "token有误"));
        }
        return user;
    }

    // ---------------------------------------------------------------- endpoints

    private void register() {
        endpoints.put("/user/userLogin", this::login);
        endpoints.put("/user/automaticUserLogin", this::automaticLogin);
        endpoints.put("/user/selectOne", this::selectOne);
        endpoints.put("/user/userRegistration", this::registerUser);
        endpoints.put("/phone/getPhoneCode", this::phoneCode);
        endpoints.put("/user/updatePassword", this::updatePassword);
        endpoints.put("/user/user/updateHeadImg", this::updateHeadImg);
        endpoints.put("/user/user/userUpdate", this::userUpdate);
        endpoints.put("/user/user/loadUserWrongWord", r -> upload(r, this::wrongWords));
        endpoints.put("/user/user/loadUserLearnTime", r -> upload(r, this::learnTimes));
        endpoints.put("/user/user/loadUserLearnBookStatus", r -> upload(r, this::bookStatus));
        endpoints.put("/user/user/uploadUserLearnUnit", r -> upload(r, this::testUnits));
        endpoints.put("/user/user/loadUserLearnWord", r -> upload(r, this::learnWords));
        endpoints.put("/user/user/loadUserTestData", r -> upload(r, this::tests));
        endpoints.put("/user/user/downLoadFromSystem", this::downLoadFromSystem);
        endpoints.put("/book/selectBookParent", this::selectBookParent);
        endpoints.put("/user/user/selectChilds", this::selectChilds);
        endpoints.put("/user/addBook", this::addBook);
        endpoints.put("/user/user/delUserBook", this::delUserBook);
        endpoints.put("/priceType/queryPriceType", this::queryPriceType);
        endpoints.put("/wxPay/pay", this::pay);
        endpoints.put("/user/user/queryUserOrder", this::queryUserOrder);
        endpoints.put("/user/user/delUserOrder", this::delUserOrder);
        endpoints.put("/user/user/appUserDayWordCountView/selectByCondition", r -> ranking(r, true));
        endpoints.put("/user/user/appUserWordCountView/selectByPage", r -> ranking(r, false));
        endpoints.put("/content/selectByGroupId", this::notices);
    }

    private JsonObject userData(Store.User u) {
        JsonObject data = new JsonObject();
        data.addProperty("id", u.id);
        data.addProperty("name", u.phone);
        data.addProperty("realName", u.realName);
        data.addProperty("nickName", u.realName);
        data.addProperty("phone", u.phone);
        data.addProperty("headImg", u.headImg);
        data.addProperty("token", u.token);
        data.addProperty("age", 0);
        data.addProperty("sex", 0);
        JsonObject site = new JsonObject();
        site.addProperty("reviewState", 1);
        site.addProperty("reviewNum", 10);
        site.addProperty("studyNum", 5);
        data.add("userSite", site);
        return data;
    }

    private String login(Request r) throws Refusal {
        String name = r.p("name");
        String password = r.p("password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            throw refuse("账号或密码不能为空");
        }
        for (Store.User u : store.byLoginName(name.trim())) {
            if (password.equals(u.password)) {
                store.newToken(u);
                return ok("登录成功", userData(u));
            }
        }
        throw refuse("账号或密码错误");
    }

    private String automaticLogin(Request r) throws Refusal {
        String name = r.p("name");
        List<Store.User> users = store.byLoginName(name == null ? "" : name.trim());
        if (users.isEmpty()) {
            throw refuse("账号不存在");
        }
        Store.User u = users.get(0);
        store.newToken(u);
        return ok("登录成功", userData(u));
    }

    private String selectOne(Request r) throws Refusal {
        Store.User u = store.byId(r.i("uid", -1));
        if (u == null) {
            throw refuse("用户不存在");
        }
        return ok("查询成功", userData(u));
    }

    private String registerUser(Request r) throws Refusal {
        String name = r.p("name");
        String phone = r.p("phone");
        String password = r.p("password");
        if (name == null || name.trim().isEmpty() || password == null || password.length() < 6) {
            throw refuse("姓名或密码不符合要求");
        }
        if (phone == null || !phone.matches("1[0-9]{10}")) {
            throw refuse("手机号格式有误");
        }
        if (store.byPhone(phone) != null) {
            throw new Refusal(200, fail(101, "该用户已存在"));
        }
        checkCode(phone, r.p("code"));
        store.register(name.trim(), phone, password, r.p("groupId"));
        return ok("注册成功", null);
    }

    private String phoneCode(Request r) throws Refusal {
        String phone = r.p("phone");
        int state = r.i("state", 0);
        if (phone == null || !phone.matches("1[0-9]{10}")) {
            throw refuse("手机号格式有误");
        }
        if (state == 1 && store.byPhone(phone) != null) {
            throw refuse("该手机号已注册");
        }
        if (state == 2 && store.byPhone(phone) == null) {
            throw refuse("该手机号未注册");
        }
        if (state != 1 && state != 2) {
            throw refuse("参数有误");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(random.nextInt(10));
        }
        store.codes.put(phone, code.toString());
        System.out.println("WordServer: verification code for " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    /** Refuses a code other than the one last sent to the phone; the right one is used up. */
    private void checkCode(String phone, String code) throws Refusal {
        String sent = store.codes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw refuse("验证码错误");
        }
        store.codes.remove(phone);
    }

    private String updatePassword(Request r) throws Refusal {
        Store.User u = store.byPhone(String.valueOf(r.p("phone")));
        String password = r.p("newPassword");
        if (u == null) {
            throw refuse("该手机号未注册");
        }
        if (password == null || password.isEmpty()) {
            throw refuse("新密码不能为空");
        }
        checkCode(u.phone, r.p("code"));
        u.password = password;
        return ok("修改成功", null);
    }

    private String updateHeadImg(Request r) throws Exception {
        Store.User u = auth(r);
        Part file = r.files.get("file");
        if (file == null || file.data.length == 0) {
            throw refuse("未收到图片");
        }
        String ext = "jpg";
        int dot = file.filename.lastIndexOf('.');
        if (dot >= 0 && file.filename.substring(dot + 1).toLowerCase().matches("[a-z0-9]{1,5}")) {
            ext = file.filename.substring(dot + 1).toLowerCase();
        }
        String path = "head/" + u.id + "_" + System.currentTimeMillis() + "." + ext;
        headImages.put(path, file.data);
        File dir = store.headDir();
        if (dir != null) {
            File target = new File(dir, path);
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), file.data);
        }
        u.headImg = path;
        return ok("上传成功", path);
    }

    private String userUpdate(Request r) throws Refusal {
        Store.User u = auth(r);
        String password = r.p("password");
        if (!String.valueOf(r.p("oldPass")).equals(u.password)) {
            throw refuse("原密码错误");
        }
        if (password == null || password.isEmpty()) {
            throw refuse("新密码不能为空");
        }
        u.password = password;
        return ok("修改成功", null);
    }

    // ---- upload chain (util/Update.java): every list arrives as jsonStr

    private interface Upload {
        void store(Store.User u, JsonObject item, Request r);
    }

    /** Stores each jsonStr entry; data that cannot be read get HTTP 500 so the app sends them again. */
    private String upload(Request r, Upload upload) throws Refusal {
        Store.User u = auth(r);
        JsonArray list;
        try {
            list = JsonParser.parseString(String.valueOf(r.p("jsonStr"))).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refusal(500, fail(500, "数据格式有误"));
        }
        for (JsonElement e : list) {
            if (e.isJsonObject()) {
                upload.store(u, e.getAsJsonObject(), r);
            }
        }
        return ok("上传成功", null);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key, int def) {
        try {
            return o.get(key).getAsInt();
        } catch (RuntimeException e) {
            return def;
        }
    }

    private void wrongWords(Store.User u, JsonObject o, Request r) {
        String word = str(o, "vcVocabulary");
        if (word == null) {
            return;
        }
        int sign = num(o, "sign", 0);
        String key = word + "\n" + sign;
        if (num(o, "update", 1) == 2) {
            u.wrongWords.remove(key);
            return;
        }
        Store.WrongWord w = new Store.WrongWord();
        w.word = word;
        w.wordMean = str(o, "wordChinese");
        w.uk = str(o, "uk");
        w.us = str(o, "us");
        w.common = str(o, "common");
        w.createType = sign;
        String date = str(o, "date");
        w.createTime = date != null && date.length() >= 10 ? date : now("yyyy-MM-dd HH:mm");
        u.wrongWords.put(key, w);
    }

    private void learnTimes(Store.User u, JsonObject o, Request r) {
        String date = str(o, "date");
        if (date != null && date.length() >= 10) {
            long timer;
            try {
                timer = o.get("timer").getAsLong();
            } catch (RuntimeException e) {
                timer = 0;
            }
            u.learnTimes.put(date.substring(0, 10), timer);
        }
    }

    private void bookStatus(Store.User u, JsonObject o, Request r) {
        String bookId = str(o, "bookId");
        if (bookId == null || !catalogue.books.containsKey(bookId)) {
            return;
        }
        Store.Shelf shelf = u.shelf.computeIfAbsent(bookId, id -> newShelf(id));
        shelf.prepare = num(o, "prepare", shelf.prepare);
        if (str(o, "lastUnit") != null) {
            shelf.lastUnit = str(o, "lastUnit");
        }
        if (str(o, "lastWord") != null) {
            shelf.lastWord = str(o, "lastWord");
        }
        String bookName = r.p("bookName");
        if (bookName != null && bookName.equals(str(catalogue.bookBean(bookId), "bkName"))) {
            u.currentBook = bookId;
        }
    }

    private static Store.Shelf newShelf(String bookId) {
        Store.Shelf shelf = new Store.Shelf();
        shelf.bookId = bookId;
        return shelf;
    }

    private void testUnits(Store.User u, JsonObject o, Request r) {
        String bookId = str(o, "bookId");
        String unitName = str(o, "unitName");
        if (bookId != null && unitName != null) {
            u.testUnits.put(bookId + "\n" + unitName, num(o, "testState", 0));
        }
    }

    private void learnWords(Store.User u, JsonObject o, Request r) {
        String bookId = str(o, "bookId");
        String word = str(o, "word");
        if (bookId == null || word == null) {
            return;
        }
        Store.LearnWord w = new Store.LearnWord();
        w.bookId = bookId;
        w.word = word;
        w.wordState = num(o, "wordState", num(o, "type", 1));
        String date = str(o, "date");
        w.date = date != null && date.length() >= 10 ? date.substring(0, 10) : now("yyyy-MM-dd");
        u.learnWords.put(bookId + "\n" + word, w);
    }

    private void tests(Store.User u, JsonObject o, Request r) {
        String date = str(o, "date");
        String title = str(o, "title");
        String bookName = str(o, "bookName");
        for (Iterator<Store.TestRecord> it = u.tests.iterator(); it.hasNext(); ) {
            Store.TestRecord t = it.next();
            if (String.valueOf(t.date).equals(String.valueOf(date)) && String.valueOf(t.title).equals(String.valueOf(title))
                    && String.valueOf(t.bookName).equals(String.valueOf(bookName))) {
                it.remove();
            }
        }
        if (num(o, "update", 1) == 2 || date == null) {
            return;
        }
        Store.TestRecord t = new Store.TestRecord();
        t.bookName = bookName;
        t.date = date;
        t.title = title;
        t.wordNum = num(o, "wordNum", 0);
        t.score = num(o, "score", 0);
        t.type = num(o, "type", 0);
        JsonElement details = o.get("testDbs");
        if (details != null && details.isJsonArray()) {
            for (JsonElement e : details.getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject();
                Store.TestDetail detail = new Store.TestDetail();
                detail.title = str(d, "title");
                detail.trueAnswer = str(d, "answer");
                detail.userAnswer = str(d, "reply");
                detail.result = num(d, "result", 0);
                detail.detailType = num(d, "type", 0);
                t.testDbs.add(detail);
            }
        }
        u.tests.add(t);
    }

    private String downLoadFromSystem(Request r) throws Refusal {
        Store.User u = auth(r);
        List<Map<String, Object>> learnWords = new ArrayList<>();
        for (Store.LearnWord w : u.learnWords.values()) {
            Map<String, Object> m = new HashMap<>();
            m.put("bookId", w.bookId);
            m.put("word", w.word);
            m.put("wordState", w.wordState);
            m.put("createTime", w.date + " 00:00:00");
            learnWords.add(m);
        }
        List<Map<String, Object>> learnTimes = new ArrayList<>();
        for (Map.Entry<String, Long> e : u.learnTimes.entrySet()) {
            Map<String, Object> m = new HashMap<>();
            m.put("createTime", e.getKey() + " 00:00:00");
            m.put("learnTime", e.getValue());
            learnTimes.add(m);
        }
        List<Map<String, Object>> testUnits = new ArrayList<>();
        for (Map.Entry<String, Integer> e : u.testUnits.entrySet()) {
            String[] key = e.getKey().split("\n", 2);
            Map<String, Object> m = new HashMap<>();
            m.put("bookId", key[0]);
            m.put("unitName", key[1]);
            m.put("testState", e.getValue());
            testUnits.add(m);
        }
        List<Map<String, Object>> books = new ArrayList<>();
        for (Store.Shelf shelf : u.shelf.values()) {
            if (!catalogue.books.containsKey(shelf.bookId)) {
                continue;
            }
            // The app needs a unit of the book here; without a valid upload it starts at the front.
            List<String> units = catalogue.units(shelf.bookId);
            String unit = units.contains(shelf.lastUnit) ? shelf.lastUnit : units.get(0);
            String word = unit.equals(shelf.lastUnit) && shelf.lastWord != null
                    ? shelf.lastWord : catalogue.firstWord(shelf.bookId, unit);
            Map<String, Object> m = new HashMap<>();
            m.put("lastSign", shelf.bookId.equals(u.currentBook) ? 1 : 0);
            m.put("bookUnit", unit);
            m.put("lastWord", word);
            m.put("book", catalogue.bookBean(shelf.bookId));
            books.add(m);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("userWrongWords", new ArrayList<>(u.wrongWords.values()));
        data.put("userLearnWords", learnWords);
        data.put("userLearnTimes", learnTimes);
        data.put("dataModels", u.tests);
        data.put("userTestUnit", testUnits);
        data.put("userLearnBooks", books);
        return ok("查询成功", data);
    }

    // ---- catalogue, shelf and billing

    private String selectBookParent(Request r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : catalogue.categories) {
            JsonObject c = new JsonObject();
            c.add("bkId", e.getAsJsonObject().get("bkId"));
            c.add("bkName", e.getAsJsonObject().get("bkName"));
            data.add(c);
        }
        return ok("查询成功", data);
    }

    private String selectChilds(Request r) throws Refusal {
        auth(r);
        return ok("查询成功", catalogue.booksOf(String.valueOf(r.p("parentId"))));
    }

    /** Whether the user holds a paid, unexpired order for the category. */
    private boolean paid(Store.User u, String bookType) {
        String now = now("yyyy-MM-dd HH:mm:ss");
        for (Store.Order o : store.orders(u.id)) {
            if (o.orderState == 1 && bookType.equals(o.bookType) && o.endTime != null && o.endTime.compareTo(now) > 0) {
                return true;
            }
        }
        return false;
    }

    private String addBook(Request r) throws Refusal {
        Store.User u = store.byId(r.i("uid", -1));
        if (u == null) {
            throw refuse("用户不存在");
        }
        String bookId = String.valueOf(r.p("bookId"));
        JsonObject book = catalogue.bookBean(bookId);
        if (book == null) {
            throw refuse("课本不存在");
        }
        JsonObject category = catalogue.category(book.get("bkParentId").getAsString());
        if (category == null
                || !Catalogue.isFree(category) && !paid(u, category.get("bkName").getAsString())) {
            throw refuse("该课本尚未开通, 请先购买");
        }
        u.shelf.computeIfAbsent(bookId, WordServer::newShelf);
        return ok("添加成功", null);
    }

    private String delUserBook(Request r) throws Refusal {
        Store.User u = auth(r);
        String bookId = String.valueOf(r.p("bookId"));
        u.shelf.remove(bookId);
        if (bookId.equals(u.currentBook)) {
            u.currentBook = null;
        }
        return ok("删除成功", null);
    }

    private String queryPriceType(Request r) throws Refusal {
        auth(r);
        return ok("查询成功", catalogue.prices);
    }

    /** Billing stand-in: records an unpaid order and hands back a pay URL; no payment completes. */
    private String pay(Request r) throws Refusal {
        Store.User u = auth(r);
        JsonObject price = catalogue.price(r.i("priceTypeId", -1));
        if (price == null) {
            throw refuse("价格类型不存在");
        }
        String bookType = r.p("bookType");
        JsonObject category = bookType == null ? null : catalogue.categoryByName(bookType);
        if (category == null) {
            throw refuse("课本类型不存在");
        }
        if (Catalogue.isFree(category)) {
            throw refuse("该类课本免费, 无需购买");
        }
        String nonce = String.valueOf(r.p("randomStr")).replaceAll("[^A-Za-z0-9]", "");
        Store.Order o = new Store.Order();
        o.orderId = "o" + store.state.nextOrderId++;
        o.uid = u.id;
        o.orderNum = "W" + now("yyyyMMddHHmmss") + nonce;
        o.orderState = 0;
        o.bookType = bookType;
        o.priceCount = price.get("price").getAsInt();
        o.useDay = price.get("dayNum").getAsInt();
        o.payTime = now("yyyy-MM-dd HH:mm:ss");
        o.endTime = o.payTime;
        o.wxPayNum = "";
        o.orderDetail = bookType + "课本" + o.useDay + "天";
        store.state.orders.add(o);
        return ok("下单成功", "weixin://wxpay/bizpayurl?pr=" + o.orderNum);
    }

    private static <T> List<T> page(List<T> list, int page, int pageSize) {
        int from = (page - 1) * pageSize;
        if (page < 1 || pageSize < 1 || from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    private String queryUserOrder(Request r) throws Refusal {
        Store.User u = auth(r);
        List<Store.Order> orders = store.orders(u.id);
        Collections.reverse(orders);
        Map<String, Object> data = new HashMap<>();
        data.put("userOrders", page(orders, r.i("page", 1), r.i("pageSize", 10)));
        data.put("total", orders.size());
        return ok("查询成功", data);
    }

    private String delUserOrder(Request r) throws Refusal {
        Store.User u = auth(r);
        String orderId = String.valueOf(r.p("orderId"));
        for (Store.Order o : store.orders(u.id)) {
            if (o.orderId.equals(orderId)) {
                if (o.orderState == 1) {
                    throw refuse("已支付的订单不能删除");
                }
                store.state.orders.remove(o);
                return ok("删除成功", null);
            }
        }
        throw refuse("订单不存在");
    }

    // ---- rankings and notices

    /** Learned words per user, of one day (daily) or of all time, highest first. */
    private String ranking(Request r, boolean daily) throws Refusal {
        Store.User me = auth(r);
        String userName = r.p("userName");
        if (userName != null && store.byPhone(userName) != null) {
            me = store.byPhone(userName);
        }
        String day = r.p("time") == null ? now("yyyy-MM-dd") : r.p("time").trim();
        final Map<Integer, Integer> counts = new HashMap<>();
        List<Store.User> ranked = new ArrayList<>();
        for (Store.User u : store.state.users) {
            int count = 0;
            for (Store.LearnWord w : u.learnWords.values()) {
                if (!daily || day.equals(w.date)) {
                    count++;
                }
            }
            counts.put(u.id, count);
            if (count > 0) {
                ranked.add(u);
            }
        }
        ranked.sort((a, b) -> counts.get(a.id).equals(counts.get(b.id))
                ? a.id - b.id : counts.get(b.id) - counts.get(a.id));
        List<Map<String, Object>> views = new ArrayList<>();
        for (Store.User u : page(ranked, r.i("page", 1), r.i("pageSize", 10))) {
            Map<String, Object> m = new HashMap<>();
            m.put("userName", u.realName);
            m.put("img", u.headImg);
            m.put("count", counts.get(u.id));
            views.add(m);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("userCount", counts.get(me.id));
        data.put("ranking", ranked.contains(me) ? ranked.indexOf(me) + 1 : -1);
        data.put(daily ? "countView" : "userWordCountViews", views);
        return ok("查询成功", data);
    }

    private String notices(Request r) {
        String groupId = r.p("groupId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalogue.notices) {
            JsonObject n = e.getAsJsonObject();
            if (groupId == null || groupId.equals(str(n, "groupId"))) {
                JsonObject record = new JsonObject();
                record.add("contentName", n.get("contentName"));
                record.add("details", n.get("details"));
                record.add("createTime", n.get("createTime"));
                list.add(record);
            }
        }
        list.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        Map<String, Object> data = new HashMap<>();
        data.put("records", page(list, r.i("pageCount", r.i("page", 1)), r.i("pageSize", 10)));
        data.put("total", list.size());
        return ok("查询成功", data);
    }

    // ---------------------------------------------------------------- files on :8090

    private void serveFile(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath(); // already percent-decoded
            byte[] body = null;
            String type = "application/octet-stream";
            if (path.startsWith("/user/")) {
                String name = path.substring("/user/".length());
                body = headImages.get(name);
                File dir = store.headDir();
                if (body == null && dir != null) {
                    body = readInside(dir, name);
                }
                type = name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.startsWith("/book/")) {
                body = catalogue.cover(path.substring("/book/".length()));
                type = "image/png";
            } else if (path.startsWith("/bookZip/") && path.endsWith(".zip")) {
                body = catalogue.zip(path.substring("/bookZip/".length(), path.length() - ".zip".length()));
                type = "application/zip";
            } else {
                for (String kind : new String[]{"us", "uk", "sentence"}) {
                    if (path.startsWith("/" + kind + "/") && path.endsWith(".mp3")) {
                        body = readInside(new File(dataDir, "audio/" + kind), path.substring(kind.length() + 2));
                        type = "audio/mpeg";
                    }
                }
            }
            if (body == null) {
                send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, type, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain;charset=UTF-8", "error".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** A file's bytes when it exists inside dir, else null. */
    private static byte[] readInside(File dir, String name) throws IOException {
        File file = new File(dir, name).getCanonicalFile();
        if (!file.getPath().startsWith(dir.getCanonicalPath() + File.separator) || !file.isFile()) {
            return null;
        }
        return Files.readAllBytes(file.toPath());
    }
}
