/*
 * Stand-in for the lottery service the app posts to, which can't be had here. A plain HTTP server
 * that the app reaches as its HTTP proxy: it serves POST http://<any host>/<path> by path, ignoring
 * ";jsessionid=...". Draws and group-buy plans come from draws.txt and plans.txt beside this file;
 * members, sessions and bought shares live in memory. Sign-in is a plain stand-in.
 *
 * Run from the project root: java stubs/LotteryService.java <port> [data folder, default stubs]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LotteryService {
    // one draw or plan ticket: numbers[0..5] the reds, numbers[6] the blue
    static class Ticket {
        int id, period, shares, left;
        String date, sponsor;
        int[] numbers = new int[7];
    }

    static class Member {
        int userId;
        String phone, password, name, idNumber;
    }

    static List<Ticket> draws = new ArrayList<>(); // newest first
    static List<Ticket> plans = new ArrayList<>();
    static Map<String, Member> members = new HashMap<>();

    public static void main(String[] args) throws Exception {
        String dir = args.length > 1 ? args[1] : "stubs";
        for (String line : Files.readAllLines(Paths.get(dir, "draws.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split(" ");
            if (line.startsWith("#") || f.length < 9) continue;
            Ticket draw = new Ticket();
            draw.period = Integer.parseInt(f[0]);
            draw.date = f[1];
            for (int i = 0; i < 7; i++) draw.numbers[i] = Integer.parseInt(f[2 + i]);
            draws.add(draw);
        }
        for (String line : Files.readAllLines(Paths.get(dir, "plans.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split(" ");
            if (line.startsWith("#") || f.length < 11) continue;
            Ticket plan = new Ticket();
            plan.id = Integer.parseInt(f[0]);
            plan.period = Integer.parseInt(f[1]);
            plan.sponsor = f[2];
            plan.shares = plan.left = Integer.parseInt(f[3]);
            for (int i = 0; i < 7; i++) plan.numbers[i] = Integer.parseInt(f[4 + i]);
            plans.add(plan);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", LotteryService::handle);
        server.start();
        System.out.println("lottery service stand-in on port " + server.getAddress().getPort());
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.indexOf(';') >= 0) path = path.substring(0, path.indexOf(';'));
        String query = exchange.getRequestURI().getQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            for (int i = 0; i < 5; i++) in.readInt();
            readString(in);
            System.out.println("POST " + exchange.getRequestURI());
            switch (path) {
                case "n_ssciletoureg.do": register(in, out); break;
                case "n_ssciletoulogin.do": login(in, out); break;
                case "n_iletoussqloaddata.do": drawData(out); break;
                case "n_listhm.do": planList(out); break;
                case "n_hmdetail.do": planPage(params.get("id"), out); break;
                case "n_hmbuy.do": buyShares(in, out); break;
                case "n_bonusindex.do": winners(out); break;
                case "c_listqihao.do": history(out); break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
        } catch (Exception e) {
            buffer.reset();
            refuse(out, "请求有误：" + e);
        }
        byte[] body = buffer.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // the app's string encoding: a flag (false for null), then the UTF text
    static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    static void writeString(DataOutputStream out, String text) throws IOException {
        out.writeBoolean(text != null);
        if (text != null) out.writeUTF(text);
    }

    static void refuse(DataOutputStream out, String text) throws IOException {
        out.writeInt(1);
        out.writeInt(0);
        writeString(out, "");
        writeString(out, text);
    }

    static void ok(DataOutputStream out, int count) throws IOException {
        out.writeInt(0);
        out.writeInt(count);
        writeString(out, "");
    }

    static void register(DataInputStream in, DataOutputStream out) throws IOException {
        Member member = new Member();
        member.phone = readString(in);
        member.password = readString(in);
        member.name = readString(in);
        in.readInt();
        member.idNumber = readString(in);
        if (members.containsKey(member.phone)) {
            refuse(out, "该手机号已经注册！");
            return;
        }
        member.userId = 1000 + members.size() + 1;
        members.put(member.phone, member);
        ok(out, 15);
        out.writeInt(member.userId);
        writeString(out, member.password);
        writeString(out, member.phone);
        writeString(out, UUID.randomUUID().toString());
    }

    static void login(DataInputStream in, DataOutputStream out) throws IOException {
        String phone = readString(in);
        String password = readString(in);
        Member member = members.get(phone);
        if (member == null || !member.password.equals(password)) {
            refuse(out, "手机号或密码错误！");
            return;
        }
        ok(out, 16);
        out.writeInt(member.userId);
        writeString(out, member.phone);
        writeString(out, member.password);
        writeString(out, UUID.randomUUID().toString());
    }

    static String numbers(Ticket t, String separator, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) text.append(i > 0 ? separator : "").append(String.format("%02d", t.numbers[i]));
        return text.toString();
    }

    static void drawData(DataOutputStream out) throws IOException {
        Ticket latest = draws.get(0);
        ok(out, 1032);
        writeString(out, "双色球");
        writeString(out, latest.date);
        out.writeInt(latest.period);
        writeString(out, "第" + latest.period + "期 " + numbers(latest, " ", 6) + " + " + String.format("%02d", latest.numbers[6]));
        StringBuilder reds = new StringBuilder("红球号码(近" + draws.size() + "期)");
        for (Ticket d : draws) reds.append('\n').append(d.period).append(": ").append(numbers(d, " ", 6));
        writeString(out, reds.toString());
        StringBuilder results = new StringBuilder("双色球第" + latest.period + "期开奖结果\n开奖日期: " + latest.date
                + "\n红球: " + numbers(latest, " ", 6) + "\n蓝球: " + String.format("%02d", latest.numbers[6]) + "\n近期开奖:");
        for (Ticket d : draws.subList(1, Math.min(6, draws.size())))
            results.append('\n').append(d.period).append(": ").append(numbers(d, " ", 6)).append(" + ").append(String.format("%02d", d.numbers[6]));
        writeString(out, results.toString());
        out.writeLong(System.currentTimeMillis());
        int n = Math.min(17, draws.size());
        out.writeInt(n);
        for (Ticket d : draws.subList(0, n)) {
            writeString(out, numbers(d, ",", 6) + "#" + String.format("%02d", d.numbers[6]));
            writeString(out, String.valueOf(d.period % 1000));
        }
        writeString(out, hotCold());
        writeString(out, omissions());
    }

    // 冷热分析: how often each number came in the draws, the most frequent first
    static String hotCold() {
        StringBuilder text = new StringBuilder("冷热分析(近" + draws.size() + "期)");
        for (int blue = 0; blue < 2; blue++) {
            int max = blue == 0 ? 33 : 16;
            Integer[] order = new Integer[max];
            int[] counts = new int[max + 1];
            for (Ticket d : draws)
                for (int i = blue == 0 ? 0 : 6; i < (blue == 0 ? 6 : 7); i++) counts[d.numbers[i]]++;
            for (int i = 0; i < max; i++) order[i] = i + 1;
            Arrays.sort(order, (a, b) -> counts[b] != counts[a] ? counts[b] - counts[a] : a - b);
            text.append('\n').append(blue == 0 ? "红球" : "蓝球").append("热号:");
            for (int i = 0; i < 5; i++) text.append(String.format(" %02d(%d次)", order[i], counts[order[i]]));
            text.append('\n').append(blue == 0 ? "红球" : "蓝球").append("冷号:");
            for (int i = max - 5; i < max; i++) text.append(String.format(" %02d(%d次)", order[i], counts[order[i]]));
        }
        return text.toString();
    }

    // 遗漏分析: how many draws since each number last came (all the draws when it never did)
    static String omissions() {
        StringBuilder text = new StringBuilder("遗漏分析(当前遗漏期数)");
        for (int blue = 0; blue < 2; blue++) {
            int max = blue == 0 ? 33 : 16;
            text.append('\n').append(blue == 0 ? "红球:" : "蓝球:");
            for (int number = 1; number <= max; number++) {
                int missed = 0;
                search:
                for (Ticket d : draws) {
                    for (int i = blue == 0 ? 0 : 6; i < (blue == 0 ? 6 : 7); i++) if (d.numbers[i] == number) break search;
                    missed++;
                }
                text.append(String.format(number % 4 == 1 ? "\n%02d:%d" : " %02d:%d", number, missed));
            }
        }
        return text.toString();
    }

    // A page: its items are written into items, count counts them.
    static class Page {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream items = new DataOutputStream(bytes);
        int count;

        Page text(String name, String url) throws IOException {
            count++;
            writeString(items, name);
            writeString(items, url);
            items.writeInt(0);
            items.writeBoolean(true);
            return this;
        }

        Page field(int type, String label, String target, String value, int maxLength, String... options) throws IOException {
            count++;
            writeString(items, null);
            writeString(items, null);
            items.writeInt(type);
            writeString(items, label);
            writeString(items, target);
            writeString(items, value);
            items.writeInt(maxLength);
            items.writeBoolean(true);
            if (type == 102) {
                items.writeInt(options.length / 2);
                for (String option : options) writeString(items, option);
            }
            items.writeBoolean(true);
            return this;
        }

        void send(DataOutputStream out, String header) throws IOException {
            ok(out, 0);
            out.writeBoolean(false);
            out.writeBoolean(true);
            writeString(out, header);
            out.writeInt(count);
            out.write(bytes.toByteArray());
        }
    }

    static boolean open(Ticket plan) {
        return plan.period > draws.get(0).period;
    }

    static void planList(DataOutputStream out) throws IOException {
        Page page = new Page().text("双色球合买 第" + (draws.get(0).period + 1) + "期", null);
        for (Ticket plan : plans)
            if (open(plan))
                page.text("方案" + plan.id + " " + plan.sponsor + "发起 共" + plan.shares + "份 剩" + plan.left + "份", "n_hmdetail.do?id=" + plan.id);
        page.send(out, "双色球合买");
    }

    static Ticket plan(String id) {
        for (Ticket plan : plans) if (String.valueOf(plan.id).equals(id) && open(plan)) return plan;
        return null;
    }

    static void planPage(String id, DataOutputStream out) throws IOException {
        Ticket plan = plan(id);
        if (plan == null) {
            refuse(out, "方案不存在或已截止！");
            return;
        }
        new Page().text("方案" + plan.id + " 发起人:" + plan.sponsor, null)
                .text("号码: " + numbers(plan, " ", 6) + " + " + String.format("%02d", plan.numbers[6]), null)
                .text("每份1元 共" + plan.shares + "份 剩余" + plan.left + "份", null)
                .field(100, "昵称", "submit_field_nick", "", 16)
                .field(107, "认购份数", "submit_field_shares", "", 4)
                .field(106, "支付密码", "submit_field_password", "", 16)
                .field(102, "支付方式", "submit_field_pay", "1", 0, "1", "账户余额", "2", "手机话费")
                .field(103, null, "submit_field_plan", String.valueOf(plan.id), 0)
                .field(104, "认购", "submit_local", "n_hmbuy.do", 0)
                .text("彩民中奖榜", "n_bonusindex.do")
                .send(out, "方案" + plan.id);
    }

    static void buyShares(DataInputStream in, DataOutputStream out) throws IOException {
        int fieldCount = in.readInt();
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        DataInputStream form = new DataInputStream(new ByteArrayInputStream(bytes));
        readString(form);
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < fieldCount; i++) {
            String target = readString(form);
            int type = form.readInt();
            if (type == 100 || type == 102 || type == 103 || type == 106 || type == 107) fields.put(target, readString(form));
        }
        Ticket plan = plan(fields.get("submit_field_plan"));
        String nick = fields.get("submit_field_nick"), shares = fields.get("submit_field_shares");
        if (plan == null) {
            refuse(out, "方案不存在或已截止！");
        } else if (nick == null || nick.trim().isEmpty()) {
            refuse(out, "请填写昵称！");
        } else if (shares == null || !shares.matches("[0-9]{1,4}") || Integer.parseInt(shares) < 1 || Integer.parseInt(shares) > plan.left) {
            refuse(out, "认购份数须在1到" + plan.left + "之间！");
        } else if (fields.get("submit_field_password") == null || fields.get("submit_field_password").isEmpty()) {
            refuse(out, "请填写支付密码！");
        } else if (!"1".equals(fields.get("submit_field_pay")) && !"2".equals(fields.get("submit_field_pay"))) {
            refuse(out, "请选择支付方式！");
        } else {
            plan.left -= Integer.parseInt(shares);
            ok(out, 419);
        }
    }

    // the prize of a ticket in a draw, by the reds and the blue it hit
    static String prize(Ticket ticket, Ticket draw) {
        int reds = 0;
        for (int i = 0; i < 6; i++)
            for (int j = 0; j < 6; j++) if (ticket.numbers[i] == draw.numbers[j]) reds++;
        boolean blue = ticket.numbers[6] == draw.numbers[6];
        if (reds == 6) return blue ? "一等奖" : "二等奖";
        if (reds == 5 && blue) return "三等奖";
        if (reds == 5 || reds == 4 && blue) return "四等奖";
        if (reds == 4 || reds == 3 && blue) return "五等奖";
        return blue ? "六等奖" : null;
    }

    static void winners(DataOutputStream out) throws IOException {
        Page page = new Page().text("彩民中奖榜", null);
        for (Ticket draw : draws)
            for (Ticket plan : plans)
                if (plan.period == draw.period && prize(plan, draw) != null)
                    page.text(draw.period + "期 " + plan.sponsor + "合买方案 中" + prize(plan, draw), null);
        page.send(out, "彩民中奖榜");
    }

    static void history(DataOutputStream out) throws IOException {
        Page page = new Page().text("双色球历史开奖号", null);
        for (Ticket d : draws)
            page.text(d.period + "期 " + numbers(d, " ", 6) + " + " + String.format("%02d", d.numbers[6]), null);
        page.send(out, "历史开奖");
    }
}
