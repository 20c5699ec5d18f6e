package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Flow;
import backend.Store.Order;
import backend.Store.Question;
import backend.Store.User;
import backend.Store.Withdrawal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Payments of a question's prize (type 1) or a peek (type 2) by balance, WeChat or Alipay;
 * withdrawals and income. WeChat and Alipay orders stay unpaid until the provider's notice
 * arrives on /notify/pay, which only tests send here.
 */
final class MoneyRoutes {
    /** Platform fee taken from a withdrawal, a fraction. */
    static final String WITHDRAW_FEE = "0.05";
    private static final int MIN_WITHDRAW = 200;

    private final BackendServer mServer;
    private final Store mStore;

    MoneyRoutes(BackendServer server) {
        mServer = server;
        mStore = server.store;
    }

    void register() {
        mServer.get("/balancepay/question/{id}", true, r -> {
            Question q = payable(r.user, r.pathInt(0), 1);
            charge(r.user, q.prize, "悬赏问题支付：" + q.title);
            mStore.publish(q);
            return null;
        });
        mServer.get("/balancepay/peek/{id}", true, r -> {
            Question q = payable(r.user, r.pathInt(0), 2);
            charge(r.user, q.peekPrice(), "偷看支付：" + q.title);
            mStore.applyPeek(r.user, q);
            return null;
        });
        mServer.post("/wxpay/pay", true, r -> {
            Order o = order(r, "wx");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("appid", "wxbackend");
            m.put("partnerid", "backend");
            m.put("prepayid", o.prepayId);
            m.put("package", "Sign=WXPay");
            m.put("_package", "Sign=WXPay");
            m.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            m.put("timestamp", String.valueOf(Store.now() / 1000));
            // The appid, partnerid and prepayid are made up here, and the sign is an uppercase MD5
            // of this map's toString with no merchant key. WeChat Pay instead expects a prepayid
            // from its own order call and a signature over the sorted key=value pairs plus the
            // merchant key. The WeChat client would therefore refuse to pay with these fields, and
            // only the shape of the reply matches.
            m.put("sign", sign(m.toString()));
            return m;
        });
        mServer.post("/alipay/pay", true, r -> {
            Order o = order(r, "alipay");
            String info = "partner=\"backend\"&out_trade_no=\"" + o.orderNo + "\"&subject=\""
                    + (o.type == 1 ? "悬赏问题" : "偷看答案") + "\"&total_fee=\"" + Store.yuan(o.amount)
                    + "\"&notify_url=\"" + mServer.payNotifyUrl() + "\"";
            return info + "&sign=\"" + sign(info) + "\"";
        });
        mServer.post("/notify/pay", false, r -> {
            Order o = null;
            for (Order each : mStore.orders.values()) {
                if (each.orderNo.equals(r.s("orderNo")) || each.prepayId != null && each.prepayId.equals(r.s("prepayId"))) {
                    o = each;
                }
            }
            if (o == null) {
                throw new Fail("订单不存在");
            }
            if (o.paid || !r.body().has("paid") || !r.body().get("paid").getAsBoolean()) {
                return null;
            }
            o.paid = true;
            User u = mStore.users.get(o.userId);
            Question q = mStore.questions.get(o.questionId);
            mStore.flow(u.id, -o.amount, Store.FLOW_PAY, (o.type == 1 ? "悬赏问题在线支付：" : "偷看在线支付：") + q.title);
            if (o.type == 1 && q.status == Store.UNPAID) {
                mStore.publish(q);
            } else if (o.type == 2 && mStore.peek(u.id, q.id) == null) {
                mStore.applyPeek(u, q);
            }
            return null;
        });
        registerWithdrawals();
    }

    private void registerWithdrawals() {
        mServer.post("/userWithdraw/withdraw", true, r -> {
            User u = r.user;
            if (u.openid == null || u.openid.isEmpty()) {
                throw new Fail("请先绑定微信");
            }
            int fen = (int) Math.round(r.d("amount") * 100);
            if (fen < MIN_WITHDRAW) {
                throw new Fail("提现金额要>2元哦");
            }
            if (fen > u.balance) {
                throw new Fail("余额不足");
            }
            Withdrawal w = new Withdrawal();
            w.id = mStore.newId(Withdrawal.class);
            w.userId = u.id;
            w.amount = fen;
            w.fee = (int) Math.round(fen * Double.parseDouble(WITHDRAW_FEE));
            w.createTime = Store.now();
            mStore.withdrawals.add(w);
            mStore.credit(u, -fen, Store.FLOW_WITHDRAW, "提现（平台服务费" + Store.yuan(w.fee) + "元）");
            return null;
        });
        mServer.post("/userWithdraw/list", true, r -> {
            List<Object> rows = new ArrayList<>();
            for (int i = mStore.withdrawals.size() - 1; i >= 0; i--) {
                Withdrawal w = mStore.withdrawals.get(i);
                if (w.userId == r.user.id) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", w.id);
                    m.put("createTime", w.createTime);
                    m.put("amount", w.amount);
                    m.put("fee", w.fee);
                    rows.add(m);
                }
            }
            return BackendServer.page(rows, r);
        });
        mServer.get("/userWithdraw/total", true, r -> {
            int total = 0;
            boolean any = false;
            for (Withdrawal w : mStore.withdrawals) {
                if (w.userId == r.user.id) {
                    total += w.amount;
                    any = true;
                }
            }
            return any ? total : null;
        });
        mServer.post("/userWithdraw/incomeList", true, r -> {
            List<Object> rows = new ArrayList<>();
            for (int i = mStore.flows.size() - 1; i >= 0; i--) {
                Flow f = mStore.flows.get(i);
                if (f.userId == r.user.id && f.businessType <= Store.FLOW_PEEK) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", f.id);
                    m.put("createTime", f.createTime);
                    m.put("amount", f.amount);
                    m.put("businessType", f.businessType);
                    m.put("detail", f.detail);
                    rows.add(m);
                }
            }
            return BackendServer.page(rows, r);
        });
    }

    /** The question to pay: its own unpaid question (type 1) or someone's answered one to peek (type 2). */
    private Question payable(User u, int id, int type) {
        Question q = mStore.questions.get(id);
        if (q == null || q.status == Store.DELETED) {
            throw new Fail("问题不存在");
        }
        if (type == 1) {
            if (q.userId != u.id) {
                throw new Fail("问题不存在");
            }
            if (q.status == Store.PUBLISHED) {
                throw new Fail("该问题已支付");
            }
        } else {
            if (q.type != 1 || q.status != Store.PUBLISHED) {
                throw new Fail("问题不存在");
            }
            if (q.userId == u.id) {
                throw new Fail("不能偷看自己的问题");
            }
            if (mStore.peek(u.id, q.id) != null) {
                throw new Fail("已经偷看过了");
            }
            if (q.answerCount == 0) {
                throw new Fail("还没有人回答，暂不能偷看");
            }
        }
        return q;
    }

    private void charge(User u, int fen, String detail) {
        if (u.balance < fen) {
            throw new Fail("余额不足");
        }
        mStore.credit(u, -fen, Store.FLOW_PAY, detail);
    }

    private Order order(Req r, String channel) {
        int type = r.i("type", 1) == 2 ? 2 : 1;
        Question q = payable(r.user, r.i("id", 0), type);
        Order o = new Order();
        o.orderNo = channel.toUpperCase() + Store.now() + mStore.newId(Order.class);
        o.prepayId = "wx".equals(channel) ? "wx" + UUID.randomUUID().toString().replace("-", "") : null;
        o.userId = r.user.id;
        o.questionId = q.id;
        o.type = type;
        o.amount = type == 1 ? q.prize : q.peekPrice();
        mStore.orders.put(o.orderNo, o);
        return o;
    }

    private static String sign(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
