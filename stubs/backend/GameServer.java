// Stand-in for the game's backend (activation, login, user data, rewards, withdraw and ad report
// endpoints): a small loopback HTTP server with one player in memory, seeded from player.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class GameServer {
    /** The activation answer's settings (login_type, against_type, certificationType, ad ids, rates, timer). */
    public final JSONObject config;
    /** The player as userdata returns it. */
    public final JSONObject player;
    /** Server side values: openid, new-user gift, reward rates, last piggy bank claim day, issued token. */
    public final JSONObject server;
    private final HttpServer http;

    private GameServer(int port) throws IOException {
        JSONObject seed;
        try (InputStream in = GameServer.class.getResourceAsStream("player.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        config = seed.getJSONObject("config");
        player = seed.getJSONObject("player");
        server = seed.getJSONObject("server");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        JSONObject user = player.getJSONObject("user_data");
        user.put("inviter_url", baseUrl() + "/invite?code=" + user.getString("Invitation_code"));
    }

    public static GameServer start(int port) throws IOException {
        GameServer s = new GameServer(port);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("game server: " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer;
        synchronized (this) {
            JSONObject req = JSON.parseObject(des(Cipher.DECRYPT_MODE, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            answer = answer(ex.getRequestURI().getPath(), req == null ? new JSONObject() : req);
        }
        // Non-ASCII text goes out escaped (BrowserCompatible): the app decodes the answer with the default charset.
        byte[] body = answer == null ? new byte[0] : des(Cipher.ENCRYPT_MODE, JSON.toJSONString(answer, SerializerFeature.BrowserCompatible)).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The same DES and Base64 framing as the app's EncryptedPostTask. */
    static String des(int mode, String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes())));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private JSONObject answer(String path, JSONObject req) {
        countLogs(req.getString("log"));
        JSONObject user = player.getJSONObject("user_data");
        switch (path) {
            case "/brickgame/activation":
                JSONObject act = (JSONObject) config.clone();
                act.putIfAbsent("status", 1);
                server.put("token", UUID.randomUUID().toString());
                act.put("token", server.getString("token"));
                return act;
            case "/brickgame/login":
                return login(req, user);
            case "/brickgame/userdata":
                JSONObject data = JSON.parseObject(player.toJSONString());
                boolean claimed = today().equals(server.getString("pot_claim_day"));
                data.put("day_pot", claimed ? 1 : 0);
                data.put("kelingqu_pot_day", claimed ? 0 : user.getIntValue("saving_pot"));
                JSONArray records = player.getJSONArray("withdraw_list");
                BigDecimal sum = BigDecimal.ZERO;
                for (int i = 0; i < records.size(); i++) {
                    sum = sum.add(new BigDecimal(records.getJSONObject(i).getString("amount")));
                }
                data.put("all_withdraw_count_text", records.size());
                data.put("all_withdraw_money_text", sum.toPlainString());
                data.put("status", 1);
                return data;
            case "/brickgame/game_task":
                return gameTask(req, user);
            case "/brickgame/redget":
                return withdraw(req, user);
            case "/brickgame/getday_task_red":
                if (!"1".equals(req.getString("type"))) return result(0, "未知类型");
                if (today().equals(server.getString("pot_claim_day"))) return result(0, "今日已领，请明日再领");
                int pot = user.getIntValue("saving_pot");
                if (pot <= 0) return result(0, "存钱罐暂时还没有");
                user.put("red_arch", user.getIntValue("red_arch") + pot);
                user.put("saving_pot", 0);
                server.put("pot_claim_day", today());
                return result(1, "领取成功").fluentPut("redarch", pot);
            case "/brickgame/step":
            case "/brickgame/fill":
            case "/game/callbackadvtime":
                return result(1, "ok");
            default:
                return null;
        }
    }

    private JSONObject login(JSONObject req, JSONObject user) {
        String token = req.getString("token");
        if (token == null || !token.equals(server.getString("token"))) return result(0, "token无效，请重新激活");
        String code = req.getString("code");
        boolean hasCode = code != null && !code.isEmpty();
        if ("1".equals(req.getString("login_type")) && !hasCode) return result(0, "请先微信授权");
        if (hasCode) user.put("login_type", "1");
        String inviter = req.getString("inviter");
        if (inviter != null && !inviter.isEmpty() && user.getString("inviter").isEmpty()) user.put("inviter", inviter);
        if (!server.containsKey("first_channelid")) server.put("first_channelid", req.getString("channel_id"));
        player.getJSONObject("day_task_data").put("day_login", true);
        JSONObject ans = result(1, "登录成功").fluentPut("openid", server.getString("openid"))
                .fluentPut("first_channelid", server.getString("first_channelid"));
        int gift = server.getIntValue("new_user_red_arch");
        if (gift > 0) {
            user.put("red_arch", user.getIntValue("red_arch") + gift);
            server.put("new_user_red_arch", 0);
            ans.put("red_arch", gift);
            ans.put("walletCount", user.getFloatValue("walletCount"));
        }
        return ans;
    }

    private JSONObject gameTask(JSONObject req, JSONObject user) {
        double ecpm;
        try {
            ecpm = Double.parseDouble(req.getString("ECPM"));
        } catch (Exception e) {
            ecpm = 0;
        }
        int red = 0, cash = 0;
        if (ecpm > 0) {
            int max = user.getIntValue("max_adcount");
            if (max > 0 && user.getIntValue("day_user_catv_count") >= max) return result(0, "今日观看次数已达上限");
            red = Math.max(1, (int) Math.round(ecpm * server.getDoubleValue("red_arch_per_ecpm")));
            cash = (int) Math.round(ecpm * server.getDoubleValue("cash_coupon_per_ecpm"));
            user.put("red_arch", user.getIntValue("red_arch") + red);
            user.put("day_user_catv_count", user.getIntValue("day_user_catv_count") + 1);
            player.put("cash_coupon", player.getIntValue("cash_coupon") + cash);
            JSONObject task = player.getJSONObject("day_task_data");
            task.put("watch_video_already", task.getIntValue("watch_video_already") + 1);
            int exp = player.getIntValue("schedule") + server.getIntValue("exp_per_video");
            player.put("class", String.valueOf(player.getIntValue("class") + exp / 100));
            player.put("schedule", String.valueOf(exp % 100));
            if ("9".equals(req.getString("type"))) {
                JSONObject draws = player.getJSONObject("choujiang_cishu");
                draws.put("cishu", Math.max(0, draws.getIntValue("cishu") - 1));
            }
        }
        return result(1, ecpm > 0 ? "奖励已发放" : "未获得奖励").fluentPut("redarch", red)
                .fluentPut("cash_coupon", cash).fluentPut("cash_coupon_all", player.getIntValue("cash_coupon"))
                .fluentPut("walletCount", user.getFloatValue("walletCount"));
    }

    private JSONObject withdraw(JSONObject req, JSONObject user) {
        String type = req.getString("type");
        String amount;
        if ("1".equals(type)) {
            JSONObject option = option(player.getJSONArray("dw_data"), req.getString("dangwei"));
            if (option == null) return result(0, "提现档位不存在");
            int need = option.getIntValue("red_arch");
            if (user.getIntValue("red_arch") < need) return result(0, "红包券不足，无法提现");
            user.put("red_arch", user.getIntValue("red_arch") - need);
            option.put("count", String.valueOf(option.getIntValue("count") + 1));
            amount = option.getString("amount");
        } else if ("6".equals(type)) {
            JSONArray options = player.getJSONArray("temp_cash_coupon");
            JSONObject option = option(options, req.getString("amount"));
            if (option == null) return result(0, "提现档位不存在");
            int index = options.indexOf(option);
            int need = option.getIntValue("red_arch");
            if (option.getIntValue("count") > 0) return result(0, "该档位已提现");
            if (player.getIntValue("cash_coupon") < need) return result(0, "现金券不足");
            if (index > 0 && options.getJSONObject(index - 1).getIntValue("count") <= 0) {
                return result(0, "需要先提现" + options.getJSONObject(index - 1).getString("amount") + "元现金券");
            }
            if (player.getIntValue("class") < option.getIntValue("lv")) return result(0, "等级不足");
            player.put("cash_coupon", player.getIntValue("cash_coupon") - need);
            option.put("count", "1");
            amount = option.getString("amount");
        } else if ("3".equals(type)) {
            BigDecimal can = new BigDecimal(user.getString("can_cash_out_total"));
            if (can.signum() <= 0) return result(0, "暂无可提现的邀请收益");
            user.put("already_cash_out_total", new BigDecimal(user.getString("already_cash_out_total")).add(can).toPlainString());
            user.put("can_cash_out_total", "0.00");
            amount = can.toPlainString();
        } else {
            return result(0, "未知提现类型");
        }
        // The record's remark is the withdraw type, which WithdrawRecordAdapter turns into its label.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        player.getJSONArray("withdraw_list").add(0, new JSONObject().fluentPut("remark", type)
                .fluentPut("addtime", time).fluentPut("amount", amount));
        return result(1, "提现成功，" + amount + "元");
    }

    private static JSONObject option(JSONArray options, String amount) {
        for (int i = 0; i < options.size(); i++) {
            JSONObject option = options.getJSONObject(i);
            if (option.getString("amount").equals(amount)) return option;
        }
        return null;
    }

    /** Adds each reported ad event (the app's AdEventLogger entries) to the player's show/click counters. */
    private void countLogs(String log) {
        if (log == null || log.isEmpty()) return;
        JSONObject user = player.getJSONObject("user_data");
        try {
            JSONArray events = JSON.parseArray(log);
            for (int i = 0; i < events.size(); i++) {
                JSONObject event = events.getJSONObject(i);
                String key = event.getString("adType") + event.getString("eventName");
                if (user.containsKey(key)) user.put(key, user.getIntValue(key) + 1);
            }
        } catch (Exception e) {
            System.err.println("game server: unreadable log " + log);
        }
    }

    private static JSONObject result(int status, String msg) {
        return new JSONObject().fluentPut("status", status).fluentPut("msg", msg);
    }

    private static String today() {
        return LocalDate.now().toString();
    }
}
