// Stand-in for the app's backend server: users, sessions, per-user study records and orders,
// kept in memory and, when a state folder is given, saved to state.json there; and the
// verification codes sent, in memory only.
package wordserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Store {

    static class User {
        int id;
        String phone;
        String realName;
        String password;
        String groupId;
        String headImg;
        String token;
        /** bkId of the book last reported as the one being studied. */
        String currentBook;
        Map<String, Shelf> shelf = new LinkedHashMap<>();
        /** key: word + "\n" + sign */
        Map<String, WrongWord> wrongWords = new LinkedHashMap<>();
        /** key: yyyy-MM-dd, value: seconds studied that day */
        Map<String, Long> learnTimes = new LinkedHashMap<>();
        /** key: bookId + "\n" + unitName, value: testState */
        Map<String, Integer> testUnits = new LinkedHashMap<>();
        /** key: bookId + "\n" + word */
        Map<String, LearnWord> learnWords = new LinkedHashMap<>();
        List<TestRecord> tests = new ArrayList<>();
    }

    static class Shelf {
        String bookId;
        String lastUnit;
        String lastWord;
        int prepare;
    }

    static class WrongWord {
        String word;
        String wordMean;
        String uk;
        String us;
        String common;
        int createType;
        String createTime;
    }

    static class LearnWord {
        String bookId;
        String word;
        int wordState;
        String date;
    }

    static class TestRecord {
        String bookName;
        String date;
        int wordNum;
        int score;
        int type;
        String title;
        List<TestDetail> testDbs = new ArrayList<>();
    }

    static class TestDetail {
        String title;
        String trueAnswer;
        String userAnswer;
        int result;
        int detailType;
    }

    static class Order {
        String orderId;
        int uid;
        String orderNum;
        int orderState;
        String bookType;
        int priceCount;
        int useDay;
        String payTime;
        String endTime;
        String wxPayNum;
        String orderDetail;
    }

    static class State {
        int nextUserId = 1;
        int nextOrderId = 1;
        List<User> users = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        /** Tokens replaced by a later login, with the uid they belonged to. */
        Map<String, Integer> replacedTokens = new HashMap<>();
    }

    /** Verification codes sent and not checked yet, by phone (kept in memory only). */
    final Map<String, String> codes = new HashMap<>();
    private final File stateDir;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    final State state;

    Store(File stateDir) throws IOException {
        this.stateDir = stateDir;
        File file = stateDir == null ? null : new File(stateDir, "state.json");
        if (file != null && file.exists()) {
            state = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), State.class);
        } else {
            state = new State();
        }
    }

    void save() throws IOException {
        if (stateDir == null) {
            return;
        }
        stateDir.mkdirs();
        File tmp = new File(stateDir, "state.json.tmp");
        Files.write(tmp.toPath(), gson.toJson(state).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), new File(stateDir, "state.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Folder for uploaded head images, or null when nothing is saved to disk. */
    File headDir() {
        return stateDir == null ? null : new File(stateDir, "user");
    }

    User byId(int id) {
        for (User u : state.users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    User byPhone(String phone) {
        for (User u : state.users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** Users a login name stands for: the phone number first, then the registered name. */
    List<User> byLoginName(String name) {
        List<User> list = new ArrayList<>();
        User u = byPhone(name);
        if (u != null) {
            list.add(u);
        }
        for (User other : state.users) {
            if (other != u && name.equals(other.realName)) {
                list.add(other);
            }
        }
        return list;
    }

    User byToken(String token) {
        for (User u : state.users) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    User register(String name, String phone, String password, String groupId) {
        User u = new User();
        u.id = state.nextUserId++;
        u.realName = name;
        u.phone = phone;
        u.password = password;
        u.groupId = groupId;
        state.users.add(u);
        return u;
    }

    /** Issues a new token; the previous one is refused from now on. */
    void newToken(User u) {
        if (u.token != null) {
            state.replacedTokens.put(u.token, u.id);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
    }

    List<Order> orders(int uid) {
        List<Order> list = new ArrayList<>();
        for (Order o : state.orders) {
            if (o.uid == uid) {
                list.add(o);
            }
        }
        return list;
    }
}
