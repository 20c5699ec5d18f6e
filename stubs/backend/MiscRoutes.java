package backend;

import backend.BackendServer.Fail;
import backend.Store.Message;
import backend.Store.Question;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Messages, share texts and pages, week rankings, provinces and cities (from the file named by
 * the system property backend.regions, default stubs/backend/regions.json), parameters, version,
 * uploads, and the /homepage aliases.
 */
final class MiscRoutes {
    static final String SHARE_PREFIX = "/share/question/";
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*src=[\"']([^\"']+)", Pattern.CASE_INSENSITIVE);
    private static final int RANK_SIZE = 20;

    private final BackendServer mServer;
    private final Store mStore;
    private final FileStore mFileStore;

    MiscRoutes(BackendServer server, FileStore fileStore) {
        mServer = server;
        mStore = server.store;
        mFileStore = fileStore;
    }

    void register() {
        registerMessages();
        registerRanks();
        mServer.get("/common/parameter/getAllProvinces", false, r -> addresses(regions()));
        mServer.get("/common/parameter/getCityByProvinceId/{id}", false, r -> {
            for (JsonElement p : regions()) {
                if (p.getAsJsonObject().get("key").getAsInt() == r.pathInt(0)) {
                    return addresses(p.getAsJsonObject().getAsJsonArray("cities"));
                }
            }
            throw new Fail("省份不存在");
        });
        mServer.get("/common/parameter/getParaValue/{param}", true, r -> {
            if (!"WITHDRAW_FEE".equals(r.params.get(0))) {
                throw new Fail("参数不存在");
            }
            return MoneyRoutes.WITHDRAW_FEE;
        });
        mServer.get("/version/latest", false, r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("version", mServer.version());
            m.put("link", mServer.versionLink());
            return m;
        });
        // Guide, welcome page and banners are edited content; a fresh server has none.
        mServer.get("/strategy/queryNew", false, r -> null);
        mServer.get("/page/queryNew", false, r -> null);
        mServer.get("/banner/list", false, r -> new ArrayList<>());
        mServer.post("/file/uploadImage", true, mFileStore::upload);
        mServer.post("/file/uploadAudio", true, mFileStore::upload);
        mServer.alias("/homepage/questionList", "/question/recent");
        mServer.alias("/homepage/question/answerList", "/answer/list");
        mServer.alias("/homepage/search", "/question/query");
        mServer.alias("/homepage/question/([^/]+)", "/question/detail/$1");
        mServer.alias("/homepage/messageList", "/message/list");
    }

    private void registerMessages() {
        mServer.get("/message/notReadNum", true, r -> {
            int unread = 0;
            for (Message m : mStore.messages) {
                unread += m.userId == r.user.id && m.status == 1 ? 1 : 0;
            }
            return unread;
        });
        mServer.post("/message/list", true, r -> {
            List<Object> rows = new ArrayList<>();
            for (int i = mStore.messages.size() - 1; i >= 0; i--) {
                Message msg = mStore.messages.get(i);
                if (msg.userId == r.user.id) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", msg.id);
                    m.put("createTime", msg.createTime);
                    m.put("type", msg.type);
                    m.put("status", msg.status);
                    m.put("title", msg.title);
                    m.put("contents", msg.contents);
                    m.put("profit", msg.profit);
                    m.put("releatedId", msg.releatedId);
                    m.put("questionType", msg.questionType);
                    rows.add(m);
                }
            }
            return BackendServer.page(rows, r);
        });
        mServer.get("/message/read/{id}", true, r -> {
            for (Message m : mStore.messages) {
                if (m.id == r.pathInt(0) && m.userId == r.user.id) {
                    m.status = 2;
                    return null;
                }
            }
            throw new Fail("消息不存在");
        });
        mServer.post("/message/share", false, r -> {
            int type = r.i("shareType", 6);
            Question q = mStore.questions.get(r.i("questionId", 0));
            q = q != null && q.status == Store.PUBLISHED && q.type == 1 ? q : null;
            Map<String, Object> m = new LinkedHashMap<>();
            if (type == 7 || q == null) {
                m.put("title", type == 7 ? "我提现了¥" + Store.yuan(r.i("count", 0)) : "回答问题，赚取赏金");
                m.put("desc", "有问题悬赏求答案，会回答就能赚赏金");
                m.put("url", mServer.baseUrl() + SHARE_PREFIX + "0");
                m.put("photoUrl", "");
                return m;
            }
            String reward = "悬赏¥" + Store.yuan(q.prize);
            String title = type == 1 || type == 4 ? "我" + reward + "求答案：" + q.title
                    : type == 2 ? "我回答了" + reward + "的问题：" + q.title
                    : type == 3 ? "我偷看了" + reward + "的问题：" + q.title
                    : q.title;
            String text = QuestionRoutes.text(q.description);
            Matcher img = IMG_SRC.matcher(q.description);
            m.put("title", title);
            m.put("desc", type == 6 ? reward + "，快来回答赚赏金" : text.length() > 60 ? text.substring(0, 60) : text);
            m.put("url", mServer.baseUrl() + SHARE_PREFIX + q.id + "?type=" + type);
            m.put("photoUrl", img.find() ? img.group(1) : "");
            return m;
        });
    }

    private void registerRanks() {
        mServer.get("/rank/question", false, r -> {
            long since = Store.now() - 7 * Store.DAY;
            List<Question> hits = new ArrayList<>();
            for (Question q : mStore.questions.values()) {
                if (q.type == 1 && q.status == Store.PUBLISHED && q.publishTime >= since) {
                    hits.add(q);
                }
            }
            hits.sort(Comparator.comparingInt((Question q) -> q.peekCount + q.answerCount)
                    .thenComparingInt(q -> q.profit).reversed());
            List<Object> rows = new ArrayList<>();
            for (Question q : hits.subList(0, Math.min(RANK_SIZE, hits.size()))) {
                rows.add(mStore.questionBean(q, r.user));
            }
            return rows;
        });
        mServer.get("/rank/user", false, r -> {
            long since = Store.now() - 7 * Store.DAY;
            List<User> hits = new ArrayList<>();
            for (User u : mStore.users.values()) {
                if (mStore.income(u.id, since) > 0) {
                    hits.add(u);
                }
            }
            hits.sort(Comparator.comparingInt((User u) -> mStore.income(u.id, since)).reversed());
            List<Object> rows = new ArrayList<>();
            for (User u : hits.subList(0, Math.min(RANK_SIZE, hits.size()))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userId", u.id);
                m.put("userName", u.userName);
                m.put("icon", u.icon);
                m.put("introduction", u.introduction);
                m.put("profit", mStore.income(u.id, since));
                m.put("isFocus", mStore.follows(r.me0(), u.id) ? 1 : 0);
                rows.add(m);
            }
            return rows;
        });
    }

    /** The public web page a share link opens: the question's title and description. */
    void sharePage(HttpExchange ex, String path) throws IOException {
        Question q = null;
        try {
            q = mStore.questions.get(Integer.parseInt(path.substring(SHARE_PREFIX.length())));
        } catch (NumberFormatException ignored) {
            // not a question id: the general page
        }
        boolean shown = q != null && q.type == 1 && q.status == Store.PUBLISHED;
        String title = shown ? q.title.replace("&", "&amp;").replace("<", "&lt;") : "回答问题，赚取赏金";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + (shown ? "<p>悬赏¥" + Store.yuan(q.prize) + "</p>" + q.description : "") + "</body></html>";
        BackendServer.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonArray regions() throws IOException {
        String path = System.getProperty("backend.regions", "stubs/backend/regions.json");
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** AddressBean rows {key, value}. */
    private static List<Object> addresses(JsonArray items) {
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", o.get("key").getAsInt());
            m.put("value", o.get("value").getAsString());
            rows.add(m);
        }
        return rows;
    }
}
