package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Answer;
import backend.Store.Peek;
import backend.Store.Question;
import backend.Store.Reply;
import backend.Store.User;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Questions (public with a reward, private to one user), answers, drafts, replies and rewards. */
final class QuestionRoutes {
    private final BackendServer mServer;
    private final Store mStore;

    QuestionRoutes(BackendServer server) {
        mServer = server;
        mStore = server.store;
    }

    void register() {
        registerQuestions();
        registerLists();
        registerAnswers();
    }

    private void registerQuestions() {
        mServer.post("/question/create", true, r -> {
            Question q = new Question();
            q.userId = r.user.id;
            q.type = r.i("type", 1) == 2 ? 2 : 1;
            if (q.type == 2) {
                User target = mStore.users.get(r.i("answerId", 0));
                if (target == null) {
                    throw new Fail("提问对象不存在");
                }
                if (target.id == r.user.id) {
                    throw new Fail("不能向自己提问");
                }
                q.targetId = target.id;
            }
            fill(q, r);
            q.id = mStore.newId(Question.class);
            q.status = Store.UNPAID;
            q.createTime = Store.now();
            q.endTime = q.createTime + Store.RUN_TIME;
            mStore.questions.put(q.id, q);
            return q.id;
        });
        mServer.post("/question/edit", true, r -> {
            Question q = unpaidOwn(r.i("id", 0), r.user);
            fill(q, r);
            return null;
        });
        mServer.get("/question/deleteNotSubmitQuestion/{id}", true, r -> {
            unpaidOwn(r.pathInt(0), r.user).status = Store.DELETED;
            return null;
        });
        mServer.get("/question/detail/{id}", false, r -> {
            Question q = visible(r.pathInt(0), r.user);
            mStore.viewed.add(Store.key(r.me0(), q.id));
            return mStore.questionBean(q, r.user);
        });
        mServer.post("/question/detail", false, r -> {
            List<Object> rows = new ArrayList<>();
            JsonElement ids = r.body().get("ids");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    Question q = mStore.questions.get(id.getAsInt());
                    if (q != null && q.status == Store.PUBLISHED && (q.type == 1 || canSee(q, r.user))) {
                        rows.add(mStore.questionBean(q, r.user));
                    }
                }
            }
            return rows;
        });
        mServer.get("/question/collect/{id}", true, r -> {
            Question q = visible(r.pathInt(0), r.user);
            mStore.collects.computeIfAbsent(r.user.id, k -> new LinkedHashSet<>()).add(q.id);
            return null;
        });
        mServer.get("/question/cancel/{id}", true, r -> {
            LinkedHashSet<Integer> set = mStore.collects.get(r.user.id);
            if (set == null || !set.remove(r.pathInt(0))) {
                throw new Fail("还未收藏该问题");
            }
            return null;
        });
        mServer.post("/question/report", true, r -> {
            if (r.i("reason", 0) <= 0) {
                throw new Fail("请选择举报原因");
            }
            // A question's key is the one QuestionBean.isReport reads; other targets add their type.
            int type = r.i("type", 0);
            if (!mStore.reported.add(Store.key(r.user.id, r.i("reportedId", 0)) + (type == 1 ? "" : ":" + type))) {
                throw new Fail("举报过,请耐心等待");
            }
            mStore.feedbacks.add(r.user.id + " 举报 type=" + type + " id=" + r.i("reportedId", 0)
                    + " reason=" + r.i("reason", 0) + ": " + r.s("detail"));
            return null;
        });
        mServer.post("/question/answerRead", true, r -> {
            mStore.questionUnread.remove(Store.key(r.user.id, r.i("questionId", 0)));
            return null;
        });
    }

    private void registerLists() {
        mServer.post("/question/recent", false, r -> {
            Comparator<Question> byTime = Comparator.comparingLong(q -> q.publishTime);
            return questionPage(r, q -> true, "ASC".equalsIgnoreCase(r.s("order")) ? byTime : byTime.reversed());
        });
        mServer.post("/question/hot", false, r -> questionPage(r, q -> true,
                Comparator.comparingInt((Question q) -> q.answerCount + q.peekCount).reversed()
                        .thenComparing(Comparator.comparingLong((Question q) -> q.publishTime).reversed())));
        mServer.post("/question/reward", false, r -> {
            long since = r.i("scope", 0) > 0 ? Store.now() - r.i("scope", 0) * Store.DAY : 0;
            Comparator<Question> byPrize = Comparator.comparingInt(q -> q.prize);
            return questionPage(r, q -> q.endTime > Store.now() && q.publishTime >= since,
                    "ASC".equalsIgnoreCase(r.s("order")) ? byPrize : byPrize.reversed());
        });
        mServer.post("/question/query", false, r -> {
            String keyword = r.s("keyword") == null ? "" : r.s("keyword").trim();
            int valid = r.i("valid", 0);
            return questionPage(r, q -> (q.title + " " + text(q.description)).contains(keyword)
                            && (valid != 1 || q.endTime > Store.now()) && (valid != 2 || q.endTime <= Store.now()),
                    Comparator.comparingLong((Question q) -> q.publishTime).reversed());
        });
        mServer.post("/question/other", false, r -> {
            int userId = r.i("userId", 0);
            return questionPage(r, q -> q.userId == userId && q.anonymous != 2,
                    Comparator.comparingLong((Question q) -> q.publishTime).reversed());
        });
        mServer.post("/question/other/answered", false, r -> {
            int userId = r.i("userId", 0);
            return questionPage(r, q -> mStore.answerOf(userId, q.id, 1) != null,
                    Comparator.comparingLong((Question q) -> mStore.answerOf(userId, q.id, 1).createTime).reversed());
        });
        mServer.post("/question/my", true, r -> {
            int type = r.i("type", 1);
            List<Object> rows = new ArrayList<>();
            List<Question> all = new ArrayList<>(mStore.questions.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Question q = all.get(i);
                if (q.userId == r.user.id && q.type == type && q.status != Store.DELETED) {
                    rows.add(mStore.questionBean(q, r.user));
                }
            }
            return BackendServer.page(rows, r);
        });
        mServer.post("/question/peek", true, r -> {
            int valid = r.i("valid", 0);
            List<Integer> ids = new ArrayList<>(mStore.collects.getOrDefault(r.user.id, new LinkedHashSet<>()));
            List<Object> rows = new ArrayList<>();
            for (int i = ids.size() - 1; i >= 0; i--) {
                Question q = mStore.questions.get(ids.get(i));
                boolean running = q.endTime > Store.now();
                if (q.status == Store.PUBLISHED && (valid != 1 || running) && (valid != 2 || !running)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", q.id);
                    m.put("createTime", q.createTime);
                    m.put("title", q.title);
                    m.put("prize", q.prize);
                    m.put("endTime", q.endTime);
                    m.put("notReadNum", Store.count(mStore.questionUnread, r.user.id, q.id));
                    rows.add(m);
                }
            }
            return BackendServer.page(rows, r);
        });
    }

    private void registerAnswers() {
        mServer.post("/answer/list", false, r -> {
            Question q = visible(r.i("questionId", 0), r.user);
            List<Object> rows = new ArrayList<>();
            for (Answer a : mStore.answers.values()) {
                if (a.questionId == q.id && a.submit == 1) {
                    rows.add(answerBean(a, q, r.user));
                }
            }
            return BackendServer.page(rows, r);
        });
        mServer.post("/answer/personally/list", true, r -> {
            Question q = privateOf(r.i("questionId", 0), r.user);
            List<Object> rows = new ArrayList<>();
            for (Answer a : mStore.answers.values()) {
                if (a.questionId == q.id && a.submit == 1) {
                    rows.add(answerBean(a, q, r.user));
                }
            }
            return BackendServer.page(rows, r);
        });
        mServer.post("/answer/my", true, r -> r.i("type", 1) == 2 ? invitedPage(r) : myAnswerPage(r));
        mServer.post("/answer/answerQuestion", true, r -> {
            Question q = answerable(r.i("questionId", 0), r.user);
            Answer a = write(mStore.answerOf(r.user.id, q.id, 2), q, r, true);
            a.submit = 1;
            a.createTime = Store.now();
            q.answerCount++;
            Store.bump(mStore.questionUnread, q.userId, q.id);
            for (Map.Entry<Integer, LinkedHashSet<Integer>> e : mStore.collects.entrySet()) {
                if (e.getValue().contains(q.id) && e.getKey() != r.user.id) {
                    Store.bump(mStore.questionUnread, e.getKey(), q.id);
                }
            }
            mStore.message(q.userId, 1, "有人回答了你的问题", q.title, 0, q);
            return null;
        });
        mServer.post("/answer/answerDraft", true, r -> {
            Question q = mStore.questions.get(r.i("questionId", 0));
            if (q != null && q.type == 2) {
                q = privateOf(q.id, r.user);
                if (q.targetId != r.user.id || mStore.answerOf(r.user.id, q.id, 1) != null) {
                    throw new Fail("不能保存草稿");
                }
            } else {
                q = answerable(r.i("questionId", 0), r.user);
            }
            write(mStore.answerOf(r.user.id, q.id, 2), q, r, false);
            return null;
        });
        mServer.post("/answer/editDraft", true, r -> {
            Answer a = mStore.answers.get(r.i("answerId", 0));
            if (a == null || a.userId != r.user.id || a.submit != 2) {
                throw new Fail("草稿不存在");
            }
            write(a, null, r, false);
            return null;
        });
        mServer.post("/answer/personally", true, r -> {
            Question q = privateOf(r.i("questionId", 0), r.user);
            if (q.endTime <= Store.now()) {
                throw new Fail("问题已过期");
            }
            if (text(r.s("answerDesc")).isEmpty()) {
                throw new Fail("请输入回答内容");
            }
            boolean byTarget = q.targetId == r.user.id;
            boolean first = byTarget && mStore.answerOf(r.user.id, q.id, 1) == null;
            Answer a = byTarget ? mStore.answerOf(r.user.id, q.id, 2) : null;
            a = a != null ? a : newAnswer(q, r.user);
            a.answerDesc = r.s("answerDesc");
            a.submit = 1;
            a.createTime = Store.now();
            int other = byTarget ? q.userId : q.targetId;
            Store.bump(mStore.questionUnread, other, q.id);
            if (first) {
                q.answerCount = 1;
                a.profit = q.prize;
                mStore.credit(r.user, q.prize, Store.FLOW_PRIZE, "私问回答收益：" + q.title);
                mStore.message(r.user.id, 7, "私问回答收益", "收益" + Store.yuan(q.prize) + "元：" + q.title, q.prize, q);
            }
            mStore.message(other, byTarget ? 1 : 4, byTarget ? "TA回答了你的私问" : "提问者追问了你", q.title, 0, q);
            return null;
        });
        registerReplies();
        mServer.post("/answer/reward", true, r -> {
            Answer a = submitted(r.i("answerId", 0));
            Question q = mStore.questions.get(a.questionId);
            if (a.userId == r.user.id) {
                throw new Fail("不能打赏自己的回答");
            }
            if (q.type != 1 || mStore.rewards.containsKey(Store.key(r.user.id, q.id))) {
                throw new Fail("每个问题只能赏一次哦");
            }
            int amount;
            if (q.userId == r.user.id) {
                amount = q.prize;
                a.status = 2;
            } else {
                Peek p = mStore.peek(r.user.id, q.id);
                if (p == null) {
                    throw new Fail("偷看后才能打赏哦");
                }
                amount = p.held;
                p.held = 0;
            }
            a.praiseCount++;
            mStore.rewards.put(Store.key(r.user.id, q.id), a.id);
            if (amount > 0) {
                a.profit += amount;
                mStore.credit(mStore.users.get(a.userId), amount, Store.FLOW_REWARD, "回答被打赏：" + q.title);
                mStore.message(a.userId, 5, "你的回答被打赏了", q.title, amount, q);
            }
            return amount;
        });
    }

    private void registerReplies() {
        BackendServer.Handler reply = r -> {
            Answer a = submitted(r.i("answerId", 0));
            Question q = mStore.questions.get(a.questionId);
            User me = r.user;
            if (me.id != q.userId && me.id != a.userId && mStore.peek(me.id, q.id) == null) {
                throw new Fail("偷看后才能追问哦");
            }
            if (text(r.s("content")).isEmpty()) {
                throw new Fail("请输入回复内容");
            }
            Reply parent = null;
            for (Reply p : mStore.replies) {
                if (p.answerId == a.id && p.id == r.i("replyId", 0)) {
                    parent = p;
                }
            }
            Reply rp = new Reply();
            rp.id = mStore.newId(Reply.class);
            rp.answerId = a.id;
            rp.userId = me.id;
            rp.replyUserId = parent == null ? 0 : parent.userId;
            rp.content = r.s("content");
            rp.createTime = Store.now();
            mStore.replies.add(rp);
            a.replyNum++;
            int target = me.id != a.userId ? a.userId : parent != null ? parent.userId : q.userId;
            if (target != me.id) {
                Store.bump(mStore.answerUnread, target, a.id);
                mStore.message(target, 4, me.id == a.userId ? "回答者回复了你" : "有人回复了你的回答", rp.content, 0, q);
            }
            return replyBean(rp, q, me);
        };
        mServer.post("/answer//answerReply", true, reply);
        mServer.post("/answer/answerReply", true, reply);
        mServer.post("/answer/queryAnswerReply", true, r -> {
            Answer a = submitted(r.i("answerId", 0));
            Question q = mStore.questions.get(a.questionId);
            List<Object> rows = new ArrayList<>();
            for (Reply rp : mStore.replies) {
                if (rp.answerId == a.id) {
                    rows.add(replyBean(rp, q, r.user));
                }
            }
            return BackendServer.page(rows, r);
        });
        mServer.post("/answer/answerReplyRead", true, r -> {
            mStore.answerUnread.remove(Store.key(r.user.id, r.i("answerId", 0)));
            return null;
        });
    }

    /** A page of published public questions matching a filter, in the given order. */
    private Map<String, Object> questionPage(Req r, Predicate<Question> filter, Comparator<Question> order) {
        List<Question> hits = new ArrayList<>();
        for (Question q : mStore.questions.values()) {
            if (q.type == 1 && q.status == Store.PUBLISHED && filter.test(q)) {
                hits.add(q);
            }
        }
        hits.sort(order);
        List<Object> rows = new ArrayList<>();
        for (Question q : hits) {
            rows.add(mStore.questionBean(q, r.user));
        }
        return BackendServer.page(rows, r);
    }

    /** My answers and drafts to public questions, newest first. */
    private Map<String, Object> myAnswerPage(Req r) {
        List<Answer> all = new ArrayList<>(mStore.answers.values());
        all.sort(Comparator.comparingLong((Answer a) -> a.createTime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Answer a : all) {
            Question q = mStore.questions.get(a.questionId);
            if (a.userId == r.user.id && q.type == 1) {
                rows.add(myAnswerBean(q, a, a.submit, q.endTime, Store.count(mStore.answerUnread, r.user.id, a.id)));
            }
        }
        return BackendServer.page(rows, r);
    }

    /** Private questions asked of me, with my answer (submit 1), my draft (2) or nothing (0). */
    private Map<String, Object> invitedPage(Req r) {
        List<Question> all = new ArrayList<>(mStore.questions.values());
        all.sort(Comparator.comparingLong((Question q) -> q.publishTime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Question q : all) {
            if (q.type == 2 && q.targetId == r.user.id && q.status == Store.PUBLISHED) {
                Answer mine = mStore.answerOf(r.user.id, q.id, 1);
                Answer draft = mStore.answerOf(r.user.id, q.id, 2);
                int submit = mine != null ? 1 : draft != null ? 2 : 0;
                rows.add(myAnswerBean(q, mine != null ? mine : draft, submit, q.refunded ? 0 : q.endTime,
                        Store.count(mStore.questionUnread, r.user.id, q.id)));
            }
        }
        return BackendServer.page(rows, r);
    }

    private Map<String, Object> myAnswerBean(Question q, Answer a, int submit, long endTime, int unread) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", q.id);
        m.put("createTime", a != null ? a.createTime : q.publishTime);
        m.put("answerId", a != null ? a.id : 0);
        m.put("title", q.title);
        m.put("prize", q.prize);
        m.put("praiseCount", a != null ? a.praiseCount : 0);
        m.put("reward", a != null ? a.praiseCount : 0);
        m.put("answerDesc", a != null ? a.answerDesc : null);
        m.put("audio", a != null ? a.audio : null);
        m.put("endTime", endTime);
        m.put("status", a != null ? a.status : 0);
        m.put("profit", a != null ? a.profit : 0);
        m.put("notReadNum", unread);
        m.put("submit", submit);
        return m;
    }

    private Map<String, Object> answerBean(Answer a, Question q, User viewer) {
        int me = viewer == null ? 0 : viewer.id;
        User u = mStore.users.get(a.userId);
        boolean hidden = q.anonymous == 2 && a.userId == q.userId && me != q.userId;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("createTime", a.createTime);
        m.put("questionId", q.id);
        m.put("userId", a.userId);
        m.put("userName", hidden ? null : u.userName);
        m.put("icon", hidden ? null : u.icon);
        m.put("answerDesc", a.answerDesc);
        m.put("audio", a.audio);
        m.put("praiseCount", a.praiseCount);
        m.put("replyNum", a.replyNum);
        m.put("replyUnreadNum", Store.count(mStore.answerUnread, me, a.id));
        Integer rewarded = mStore.rewards.get(Store.key(me, q.id));
        m.put("isPraised", rewarded != null && rewarded == a.id ? 1 : 0);
        m.put("status", a.status);
        return m;
    }

    /** ReplyBean; on an anonymous question the asker's name stays hidden from others. */
    private Map<String, Object> replyBean(Reply rp, Question q, User viewer) {
        boolean mask = q.anonymous == 2 && (viewer == null || viewer.id != q.userId);
        User u = mStore.users.get(rp.userId);
        User to = mStore.users.get(rp.replyUserId);
        boolean hideAuthor = mask && rp.userId == q.userId;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", rp.id);
        m.put("createTime", rp.createTime);
        m.put("userId", rp.userId);
        m.put("userName", hideAuthor ? null : u.userName);
        m.put("userIcon", hideAuthor ? null : u.icon);
        m.put("content", rp.content);
        m.put("replyUserId", rp.replyUserId);
        m.put("replyUserName", to == null ? null : mask && to.id == q.userId ? "匿名" : to.userName);
        return m;
    }

    private Answer newAnswer(Question q, User u) {
        Answer a = new Answer();
        a.id = mStore.newId(Answer.class);
        a.questionId = q.id;
        a.userId = u.id;
        a.submit = 2;
        a.createTime = Store.now();
        mStore.answers.put(a.id, a);
        return a;
    }

    /**
     * Puts answerDesc and audio of the body ("null,0" or an empty url means no audio) into the
     * answer, or into a new draft of q when there is none yet.
     */
    private Answer write(Answer a, Question q, Req r, boolean submitting) {
        String desc = r.s("answerDesc");
        String audio = r.s("audio");
        if (audio != null && (audio.isEmpty() || audio.startsWith("null") || audio.startsWith(","))) {
            audio = null;
        }
        if (submitting && text(desc).isEmpty() && images(desc) == 0 && audio == null) {
            throw new Fail("请输入回答内容");
        }
        if (images(desc) > 9) {
            throw new Fail("图片最多9张哦～");
        }
        a = a != null ? a : newAnswer(q, r.user);
        a.answerDesc = desc;
        a.audio = audio;
        return a;
    }

    /** Title, description, prize and anonymity from the body, keeping what is absent. */
    private static void fill(Question q, Req r) {
        String title = r.s("title") != null ? r.s("title").trim() : q.title;
        String description = r.s("description") != null ? r.s("description") : q.description;
        int prize = r.i("prize", q.prize);
        if (title == null || title.isEmpty()) {
            throw new Fail("请填写问题标题");
        }
        if (text(description).isEmpty() && images(description) == 0) {
            throw new Fail("请填写问题描述");
        }
        if (images(description) > 9) {
            throw new Fail("图片最多9张哦～");
        }
        if (prize < 100) {
            throw new Fail("悬赏价格不能小于1元");
        }
        if (prize > 9_999_900) {
            throw new Fail("悬赏价格不能大于99999元");
        }
        q.title = title;
        q.description = description;
        q.prize = prize;
        q.anonymous = r.i("anonymous", q.anonymous) == 2 ? 2 : 1;
    }

    private Question unpaidOwn(int id, User u) {
        Question q = mStore.questions.get(id);
        if (q == null || q.status == Store.DELETED || q.userId != u.id) {
            throw new Fail("问题不存在");
        }
        if (q.status == Store.PUBLISHED) {
            throw new Fail("问题已支付，不能再修改或删除");
        }
        return q;
    }

    private boolean canSee(Question q, User u) {
        return u != null && (u.id == q.userId || u.id == q.targetId);
    }

    /** A question the viewer may open: published public ones for all, the rest for those involved. */
    private Question visible(int id, User viewer) {
        Question q = mStore.questions.get(id);
        if (q == null || q.status == Store.DELETED
                || (q.status != Store.PUBLISHED && (viewer == null || viewer.id != q.userId))) {
            throw new Fail("问题不存在");
        }
        if (q.type == 2 && !canSee(q, viewer)) {
            throw new Fail("无权查看该问题");
        }
        return q;
    }

    /** A published private question the caller asked or was asked. */
    private Question privateOf(int id, User u) {
        Question q = visible(id, u);
        if (q.type != 2 || q.status != Store.PUBLISHED) {
            throw new Fail("问题不存在");
        }
        return q;
    }

    /** A published public question the caller may still answer. */
    private Question answerable(int id, User u) {
        Question q = visible(id, u);
        if (q.type != 1 || q.status != Store.PUBLISHED) {
            throw new Fail("问题不存在");
        }
        if (q.endTime <= Store.now()) {
            throw new Fail("问题已过期，不能回答");
        }
        if (q.userId == u.id) {
            throw new Fail("不能回答自己的问题");
        }
        if (mStore.answerOf(u.id, q.id, 1) != null) {
            throw new Fail("只能回答一次");
        }
        if (mStore.peek(u.id, q.id) != null) {
            throw new Fail("偷看后就不能回答咯~");
        }
        return q;
    }

    private Answer submitted(int id) {
        Answer a = mStore.answers.get(id);
        if (a == null || a.submit != 1) {
            throw new Fail("回答不存在");
        }
        return a;
    }

    /** The visible text of rich-editor HTML. */
    static String text(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    private static int images(String html) {
        return html == null ? 0 : html.toLowerCase().split("<img", -1).length - 1;
    }
}
