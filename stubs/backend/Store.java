package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory state of the backend replacement and the operations several areas share: money
 * movements (balance, fund flows), messages, unread counters, publishing and peeking, expiry, and
 * the QuestionBean shape. Money is integer fen; times are epoch millis.
 */
final class Store {
    static final long DAY = 24L * 60 * 60 * 1000;
    /** A question runs this long from its payment. */
    static final long RUN_TIME = 3 * DAY;

    /** Question status: 0 unpaid, 2 published, 4 deleted. */
    static final int UNPAID = 0, PUBLISHED = 2, DELETED = 4;
    /** Fund-flow business types: 1 answer prize, 2 reward, 3 peek income, 4 refund, 5 payment, 6 withdrawal. */
    static final int FLOW_PRIZE = 1, FLOW_REWARD = 2, FLOW_PEEK = 3, FLOW_REFUND = 4, FLOW_PAY = 5, FLOW_WITHDRAW = 6;

    static final class User {
        int id, sex, age, balance;
        String mobile, passwordHash, userName, icon, introduction, province, city;
        String openid, qqToken, weiboUid;
        long createTime;
    }

    static final class Question {
        int id, userId, type, targetId, prize, anonymous, status, answerCount, peekCount, profit;
        String title, description;
        long createTime, publishTime, endTime;
        /** Set once the deadline has been dealt with (refund or not). */
        boolean settled, refunded;

        int peekPrice() {
            return prize / 10;
        }
    }

    /** An answer to a public question, or one chat entry of a private question. */
    static final class Answer {
        int id, questionId, userId, submit, status, praiseCount, replyNum, profit;
        String answerDesc, audio;
        long createTime;
    }

    static final class Reply {
        int id, answerId, userId, replyUserId;
        String content;
        long createTime;
    }

    static final class Peek {
        int userId, questionId;
        /** The half of the peek fee kept for the answer this peeker rewards. */
        int held;
    }

    static final class Message {
        int id, userId, type, status = 1, profit, releatedId, questionType;
        String title, contents;
        long createTime;
    }

    static final class Flow {
        int id, userId, amount, businessType;
        String detail;
        long createTime;
    }

    static final class Withdrawal {
        int id, userId, amount, fee;
        long createTime;
    }

    /** A WeChat or Alipay order, unpaid until the provider's notice arrives. */
    static final class Order {
        String orderNo, prepayId;
        int userId, questionId, type, amount;
        boolean paid;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Question> questions = new LinkedHashMap<>();
    final Map<Integer, Answer> answers = new LinkedHashMap<>();
    final List<Reply> replies = new ArrayList<>();
    final List<Peek> peeks = new ArrayList<>();
    /** userId → collected question ids, in collecting order. */
    final Map<Integer, LinkedHashSet<Integer>> collects = new HashMap<>();
    /** "fan:master" pairs in following order. */
    final LinkedHashSet<String> follows = new LinkedHashSet<>();
    /** "user:question" → id of the answer that user rewarded in that question. */
    final Map<String, Integer> rewards = new HashMap<>();
    final Set<String> reported = new HashSet<>();
    final Set<String> viewed = new HashSet<>();
    final List<String> feedbacks = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Flow> flows = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** "user:question" → new answers / chat entries not read yet. */
    final Map<String, Integer> questionUnread = new HashMap<>();
    /** "user:answer" → replies not read yet. */
    final Map<String, Integer> answerUnread = new HashMap<>();
    private final Map<Class<?>, Integer> mSeq = new HashMap<>();

    int newId(Class<?> kind) {
        return mSeq.merge(kind, 1, Integer::sum);
    }

    static String key(int a, int b) {
        return a + ":" + b;
    }

    /** Added to the real time; set by tests through BackendServer.setClockOffset. */
    static volatile long sClockOffset;

    static long now() {
        return System.currentTimeMillis() + sClockOffset;
    }

    User byToken(String token) {
        Integer id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    User newUser(String userName) {
        User u = new User();
        u.id = newId(User.class);
        u.userName = userName + u.id;
        u.createTime = now();
        users.put(u.id, u);
        return u;
    }

    void flow(int userId, int amount, int businessType, String detail) {
        Flow f = new Flow();
        f.id = newId(Flow.class);
        f.userId = userId;
        f.amount = amount;
        f.businessType = businessType;
        f.detail = detail;
        f.createTime = now();
        flows.add(f);
    }

    /** Adds fen to a balance and writes the fund-flow row. */
    void credit(User u, int fen, int businessType, String detail) {
        u.balance += fen;
        flow(u.id, fen, businessType, detail);
    }

    /** Sum of a user's income rows (prize, reward, peek) since the given time. */
    int income(int userId, long since) {
        int sum = 0;
        for (Flow f : flows) {
            if (f.userId == userId && f.businessType <= FLOW_PEEK && f.createTime >= since) {
                sum += f.amount;
            }
        }
        return sum;
    }

    void message(int userId, int type, String title, String contents, int profit, Question q) {
        Message m = new Message();
        m.id = newId(Message.class);
        m.userId = userId;
        m.type = type;
        m.title = title;
        m.contents = contents;
        m.profit = profit;
        if (q != null) {
            m.releatedId = q.id;
            m.questionType = q.type;
        }
        m.createTime = now();
        messages.add(m);
    }

    static void bump(Map<String, Integer> counters, int userId, int id) {
        counters.merge(key(userId, id), 1, Integer::sum);
    }

    static int count(Map<String, Integer> counters, int userId, int id) {
        return counters.getOrDefault(key(userId, id), 0);
    }

    boolean follows(int fan, int master) {
        return follows.contains(key(fan, master));
    }

    boolean collected(int userId, int questionId) {
        LinkedHashSet<Integer> set = collects.get(userId);
        return set != null && set.contains(questionId);
    }

    Peek peek(int userId, int questionId) {
        for (Peek p : peeks) {
            if (p.userId == userId && p.questionId == questionId) {
                return p;
            }
        }
        return null;
    }

    /** The user's submitted (submit 1) or draft (submit 2) answer in a question, oldest first. */
    Answer answerOf(int userId, int questionId, int submit) {
        for (Answer a : answers.values()) {
            if (a.userId == userId && a.questionId == questionId && a.submit == submit) {
                return a;
            }
        }
        return null;
    }

    /** Marks a paid question published and starts its deadline; a private one goes to its target. */
    void publish(Question q) {
        q.status = PUBLISHED;
        q.publishTime = now();
        q.endTime = q.publishTime + RUN_TIME;
        if (q.type == 2) {
            bump(questionUnread, q.targetId, q.id);
            message(q.targetId, 3, "有人向你提问", q.title, 0, q);
        }
    }

    /** Records a paid peek: collect it, count it, half of the fee to the asker, half held. */
    void applyPeek(User u, Question q) {
        int price = q.peekPrice();
        Peek p = new Peek();
        p.userId = u.id;
        p.questionId = q.id;
        p.held = price - price / 2;
        peeks.add(p);
        collects.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).add(q.id);
        q.peekCount++;
        int half = price / 2;
        if (half > 0) {
            User asker = users.get(q.userId);
            credit(asker, half, FLOW_PEEK, "偷看收益：" + q.title);
            q.profit += half;
            message(asker.id, 2, "有人偷看了你的问题", "偷看收益" + yuan(half) + "元：" + q.title, half, q);
        }
    }

    /**
     * Deals with questions whose deadline has passed: a public one nobody answered or peeked at,
     * and a private one its target never answered, give the prize back to the asker.
     */
    void settle() {
        long now = now();
        for (Question q : questions.values()) {
            if (q.status != PUBLISHED || q.settled || q.endTime > now) {
                continue;
            }
            q.settled = true;
            boolean untouched = q.type == 1 ? q.answerCount == 0 && q.peekCount == 0
                    : answerOf(q.targetId, q.id, 1) == null;
            if (untouched && q.prize > 0) {
                q.refunded = true;
                credit(users.get(q.userId), q.prize, FLOW_REFUND, "过期赏金已退回：" + q.title);
                message(q.userId, 8, "过期赏金已退回", q.title, q.prize, q);
            }
        }
    }

    static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    /** QuestionBean as the app reads it, flags relative to the viewer (null = anonymous). */
    Map<String, Object> questionBean(Question q, User viewer) {
        int me = viewer == null ? 0 : viewer.id;
        boolean isMy = q.userId == me;
        boolean hidden = q.anonymous == 2 && !isMy;
        User asker = users.get(q.userId);
        User target = users.get(q.targetId);
        long now = now();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", q.id);
        m.put("questionId", q.id);
        m.put("createTime", q.createTime);
        m.put("title", q.title);
        m.put("description", q.description);
        m.put("prize", q.prize);
        m.put("peekPrice", (double) q.peekPrice());
        m.put("publishTime", q.publishTime);
        m.put("endTime", String.valueOf(q.endTime));
        m.put("days", (int) (Math.max(0, q.endTime - now) / DAY));
        m.put("expire", q.endTime > now ? 1 : 2);
        m.put("userId", q.userId);
        m.put("userName", hidden ? null : asker.userName);
        m.put("icon", hidden ? null : asker.icon);
        m.put("anonymous", q.anonymous);
        m.put("status", q.status);
        m.put("answerCount", q.answerCount);
        m.put("peekCount", q.peekCount);
        m.put("sum", q.answerCount);
        m.put("profit", q.profit);
        m.put("notReadNum", count(questionUnread, me, q.id));
        m.put("isMy", isMy ? 1 : 0);
        m.put("hadPeeked", peek(me, q.id) != null ? 1 : 0);
        m.put("hadAnswered", answerOf(me, q.id, 1) != null ? 1 : 0);
        m.put("isReport", reported.contains(key(me, q.id)) ? 1 : 0);
        m.put("isPraised", rewards.containsKey(key(me, q.id)) ? 1 : 0);
        m.put("collectStatus", collected(me, q.id) ? 1 : 0);
        m.put("showStatus", viewed.contains(key(me, q.id)) ? 1 : 0);
        m.put("oid", q.targetId);
        m.put("oname", target == null ? null : target.userName);
        m.put("oicon", target == null ? null : target.icon);
        return m;
    }
}
