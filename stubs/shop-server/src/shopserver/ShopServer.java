// Stand-in for the shop's backend (not available here): one HTTPS (127.0.0.1:443) and plain HTTP (127.0.0.1:80) server for every shop host, routing by path.
package shopserver;

import com.alibaba.fastjson.JSON;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A small HTTP/1.1 server over plain sockets (the JDK's HttpServer refuses the raw '{' in the
 * app's cart/add.json query). One request per connection ("Connection: close").
 */
public final class ShopServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern IMAGE = Pattern.compile("/(category|goods)/(\\d+)\\.png");

    private final Store store = new Store();
    private final Api api = new Api(store);
    private final ServerSocket https;
    private final ServerSocket http;
    private final ExecutorService pool = Executors.newFixedThreadPool(6, r -> {
        Thread t = new Thread(r, "shop-server");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final Map<Integer, byte[]> pngs = new ConcurrentHashMap<>();
    private volatile boolean stopped;

    /** The loopback address it listens on (system property shop.address); the hosts file points the shop's names at it. */
    static final String ADDRESS = System.getProperty("shop.address", "127.0.0.1");

    /** Starts HTTPS on 127.0.0.1:443 (key store: system property shop.keystore, default target/shop.p12) and HTTP on 127.0.0.1:80. */
    public static ShopServer start() throws IOException {
        return new ShopServer(System.getProperty("shop.keystore", "target/shop.p12"));
    }

    private ShopServer(String keyStore) throws IOException {
        https = bind(sslContext(keyStore).getServerSocketFactory(), 443);
        try {
            http = bind(ServerSocketFactory.getDefault(), 80);
        } catch (IOException e) {
            https.close();
            throw e;
        }
        accept(https);
        accept(http);
    }

    /** The server's state, to seed and inspect. */
    public Store store() {
        return store;
    }

    /** Closes both ports and every open connection at once. */
    public void stop() {
        stopped = true;
        closeQuietly(https);
        closeQuietly(http);
        for (Socket s : open) {
            closeQuietly(s);
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("shop: listening on https://" + ADDRESS + ":443 (key store "
                + System.getProperty("shop.keystore", "target/shop.p12") + ") and http://" + ADDRESS + ":80");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("no key store at " + file.getAbsolutePath() + " (make it with stubs/shop-server/keystore.sh)");
        }
        try (InputStream in = new FileInputStream(file)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (GeneralSecurityException e) {
            throw new IOException("key store " + path + ": " + e, e);
        }
    }

    private static ServerSocket bind(ServerSocketFactory factory, int port) throws IOException {
        ServerSocket s = factory.createServerSocket();
        s.setReuseAddress(true);
        try {
            s.bind(new InetSocketAddress(ADDRESS, port), 50);
        } catch (IOException e) {
            s.close();
            throw new IOException("cannot bind " + ADDRESS + ":" + port + ": " + e.getMessage(), e);
        }
        return s;
    }

    private void accept(ServerSocket server) {
        Thread t = new Thread(() -> {
            while (!stopped) {
                try {
                    Socket s = server.accept();
                    open.add(s);
                    pool.execute(() -> serve(s));
                } catch (Exception e) {
                    if (!stopped) {
                        System.out.println("shop: accept failed: " + e);
                    }
                }
            }
        }, "shop-accept-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    // ---- one request ----

    static final class Request {
        String method;
        String host;
        String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String cookie;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json;charset=UTF-8", JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        }

        Reply cookie(String setCookie) {
            cookie = setCookie;
            return this;
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    String name = h.substring(0, colon).trim().toLowerCase();
                    headers.merge(name, h.substring(colon + 1).trim(), (a, b) -> a + (name.equals("cookie") ? "; " : ", ") + b);
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            String length = headers.get("content-length");
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
            new DataInputStream(in).readFully(body);

            Request r = new Request();
            String[] parts = line.split(" ");
            r.method = parts[0];
            r.host = headers.getOrDefault("host", "").replaceAll(":\\d+$", "").toLowerCase();
            Reply reply;
            try {
                String target = parts.length > 1 ? parts[1] : "/";
                int q = target.indexOf('?');
                r.path = decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"))
                        .replaceAll("/{2,}", "/");
                parse(q < 0 ? "" : target.substring(q + 1), r.params);
                if (headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
                    parse(new String(body, StandardCharsets.UTF_8), r.params);
                }
                for (String c : headers.getOrDefault("cookie", "").split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) {
                        r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                    }
                }
                reply = dispatch(r);
            } catch (IllegalArgumentException e) {
                reply = Reply.json(400, Api.map("isOk", false, "msg", "请求格式不正确", "code", 400,
                        "data", Api.map("error", "请求格式不正确")));
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
                reply = Reply.json(500, Api.map("isOk", false, "msg", "服务器错误", "code", 500,
                        "data", Api.map("error", "服务器错误")));
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status).append(' ').append(reason(reply.status))
                    .append("\r\nContent-Type: ").append(reply.type)
                    .append("\r\nContent-Length: ").append(reply.body.length)
                    .append("\r\nConnection: close\r\n");
            if (reply.cookie != null) {
                head.append("Set-Cookie: ").append(reply.cookie).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (!r.method.equals("HEAD")) {
                out.write(reply.body);
            }
            out.flush();
            System.out.println("shop: " + r.method + " " + r.host + " " + r.path + " " + reply.status);
        } catch (IOException | RuntimeException e) {
            if (!stopped) {
                System.out.println("shop: connection failed: " + e);
            }
        } finally {
            open.remove(socket);
        }
    }

    private Reply dispatch(Request r) {
        Reply reply = api.handle(r);
        if (reply != null) {
            return reply;
        }
        if (r.path.endsWith(".html") || r.path.equals("/wap/")) {
            return new Reply(200, "text/html;charset=UTF-8",
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title></title></head><body></body></html>"
                            .getBytes(StandardCharsets.UTF_8));
        }
        byte[] image = image(r.path);
        if (image != null) {
            return new Reply(200, imageType(image), image);
        }
        return Reply.json(404, Api.map("isOk", false, "msg", "接口不存在", "code", 404, "data", Api.map("error", "接口不存在")));
    }

    /** Category and goods pictures (a small PNG of one colour per id) and stored avatars. */
    private byte[] image(String path) {
        Matcher m = IMAGE.matcher(path);
        if (m.matches()) {
            int id = Integer.parseInt(m.group(2));
            boolean exists;
            synchronized (store) {
                exists = (m.group(1).equals("category") ? store.categories : store.goods).containsKey(id);
            }
            if (exists) {
                return pngs.computeIfAbsent(id, ShopServer::png);
            }
        }
        return path.startsWith("/avatar/") ? store.avatar(path.substring(1)) : null;
    }

    /** "image/png", "image/jpeg" or null, from the first bytes. */
    static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
            return "image/jpeg";
        }
        return null;
    }

    /** A 16x16 RGB PNG filled with a colour derived from the id. */
    private static byte[] png(int id) {
        int size = 16;
        byte[] rgb = {(byte) (64 + id * 37 % 160), (byte) (64 + id * 71 % 160), (byte) (64 + id * 113 % 160)};
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < size; y++) {
                    z.write(0);
                    for (int x = 0; x < size; x++) {
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static void parse(String query, Map<String, String> into) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    /** One header line without its CR LF (UTF-8), or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            default: return "Internal Server Error";
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
