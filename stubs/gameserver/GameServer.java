/*
 * Stand-in for the game's server (a game's server is not rebuilt here): a small HTTP server on
 * this machine that answers the endpoints AppExt and Base64Util call, in the shapes their parsers
 * read, computed from each request and from the accounts it has seen. It also serves the APK that
 * game/config offers and the faces whose addresses it hands out, and answers requests sent to it as an HTTP proxy the same way (Base64Util
 * names its own host). Point the app at it with -Dgame.server=<address()> and, for Base64Util,
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port()>.
 */
package gameserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class GameServer {
    /** What game/config offers: the newest version, whether it is forced, its note, the ad slots. */
    public volatile int version = 1;
    public volatile int forceUpdate = 0;
    public volatile String versionNote = "修复已知问题";
    public final Set<Integer> adSlots = new TreeSet<>(Arrays.asList(0, 1, 2, 3, 13, 14));
    /** While busy, every endpoint answers code 0, as an overloaded server does. */
    public volatile boolean busy = false;
    /** Each request as its path and decoded parameters. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final ServerSocket server;

    private GameServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "game-server");
        accept.setDaemon(true);
        accept.start();
    }

    public static GameServer start() throws IOException {
        return new GameServer();
    }

    public int port() {
        return server.getLocalPort();
    }

    public String address() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() throws IOException {
        server.close();
    }

    /** One request a connection: the request line and headers are read, the body is ignored. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] line = in.readLine().split(" ");
            String host = "";
            for (String header; (header = in.readLine()) != null && !header.isEmpty(); ) {
                if (header.toLowerCase().startsWith("host:")) {
                    host = header.substring(5).trim();
                }
            }
            // a request sent to this server as a proxy names the whole address
            String target = line[1].startsWith("/") ? line[1] : line[1].substring(line[1].indexOf('/', line[1].indexOf("//") + 2));
            int mark = target.indexOf('?');
            String path = mark < 0 ? target : target.substring(0, mark);
            Map<String, String> q = query(mark < 0 ? null : target.substring(mark + 1));
            q.put("path", path);
            requests.add(q);
            byte[] body = path.startsWith("/apk/") ? apk(path) : path.startsWith("/face/") ? face(path) : null;
            if (body == null) {
                JSONObject answer = answer(path, q, "http://" + host + "/");
                body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            }
            OutputStream out = s.getOutputStream();
            String status = body == null ? "404 Not Found" : "200 OK";
            body = body == null ? new byte[0] : body;
            out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException | JSONException | RuntimeException e) {
            System.err.println("game server: " + e);
        }
    }

    private JSONObject answer(String path, Map<String, String> q, String base) throws JSONException {
        if (busy) {
            return new JSONObject().put("code", 0).put("msg", "busy");
        }
        switch (path) {
            case "/game/config":
                JSONObject ads = new JSONObject();
                for (int slot : adSlots) {
                    ads.put(String.valueOf(slot), q.get("combine_channel_identify") + "_" + slot);
                }
                return ok(new JSONObject().put("version", version)
                        .put("apk_url", base + "apk/" + q.get("game_identify") + "-" + version + ".apk")
                        .put("is_force_update", forceUpdate).put("version_note", versionNote)
                        .put("watch", 1).put("ad_position", ads));
            case "/game/userinfo":
                return login("wx_" + q.get("code"), !isEmpty(q.get("code")), q.get("openid"), q, base);
            case "/qq_red_pack/userinfo":
                boolean bind = "1".equals(q.get("rear_auth"));
                String qq = q.get("app_openid");
                return login("qq_" + qq, !isEmpty(qq) && (bind || !users.containsKey(qq)), bind ? q.get("openid") : qq, q, base);
            case "/game/withdraw_show_list":
                JSONArray list = new JSONArray();
                for (int money : new int[]{30, 100, 500}) {
                    list.put(new JSONObject().put("money", money).put("openid", q.get("openid")));
                }
                return ok(list);
            case "/game/dividend":
                return ok(new JSONObject().put("game_identify", q.get("game_identify")).put("players", users.size())
                        .put("amount", users.size() * 100));
            case "/game/push":
                return ok(new JSONObject().put("channel_identify", q.get("channel_identify"))
                        .put("title", q.get("game_identify")).put("content", "新的活动已开启"));
            case "/client/report":
                return ok(new JSONObject().put("event_name", q.get("event_name")));
            case "/other/qq_img_url":
                return ok(new JSONObject().put("url", base + "face/" + Integer.toHexString(q.get("url").hashCode()) + ".png").toString());
            default:
                return null;
        }
    }

    /**
     * A login with a social account (new: the account's code came with it), or a returning player's
     * openid; with rear_auth=1 the account is bound to the player's openid unless bound already.
     */
    private JSONObject login(String account, boolean withAccount, String openid, Map<String, String> q, String base) throws JSONException {
        if ("1".equals(q.get("rear_auth"))) {
            if (!withAccount || accounts.containsKey(account)) {
                return new JSONObject().put("code", 99999).put("msg", "account already bound");
            }
            accounts.put(account, openid);
            return ok(user(openid, base));
        }
        if (withAccount) {
            accounts.putIfAbsent(account, account);
            return ok(user(accounts.get(account), base));
        }
        if (openid != null && users.containsKey(openid)) {
            return ok(users.get(openid));
        }
        return new JSONObject().put("code", 40029).put("msg", "not authorised");
    }

    private JSONObject user(String openid, String base) {
        return users.computeIfAbsent(openid, id -> {
            try {
                return new JSONObject().put("openid", id).put("nickname", "玩家" + id.substring(Math.max(0, id.length() - 4)))
                        .put("photo", base + "face/" + id + ".png");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 1).put("data", data);
    }

    /** The APK of the offered version: its bytes are made from its name. */
    private static byte[] apk(String path) {
        byte[] bytes = new byte[64 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (path.charAt(i % path.length()) + i);
        }
        return bytes;
    }

    /** A face is a small square in a colour made from its name. */
    private static byte[] face(String path) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }
}
