/*
 * Stand-in for the game's servers, which can't be had: it serves the remote configuration,
 * translations and Market product list over HTTP, and plays the balancer and game server over TCP
 * (length-framed AMF3, as Connector and Amf3Encoder read and write). It listens on 127.0.0.1 only.
 *
 * Start: java -cp <test classes>:<flex-messaging jars> standin.StandInServer
 * Ports: -Dstandin.httpPort (default 18080), -Dstandin.tcpPort (default 18081).
 * Minimum app version in the remote configuration: -Dstandin.minVersion (default 1) or setMinVersion.
 * Others: -Dstandin.startChips, -Dstandin.balancerMode=redirect|direct, -Dstandin.turnMillis,
 * -Dstandin.botMillis, -Dstandin.handPauseMillis, -Dstandin.sngStartSeconds,
 * -Dstandin.sngBettingSeconds, -Dstandin.seed (repeatable shuffles), -Dstandin.odnoklassnikiLocale.
 * The Odnoklassniki API (OdnoklassnikiApi) is served on the HTTP port under /api/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.TypeMarshallingContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Entry point: start/stop for tests, main for the command line. All game logic runs on one
 * scheduler thread, so the state in {@link Game} and {@link Table} needs no locking.
 */
public class StandInServer {

    /** Message.Type keys: COMMAND = 0, RPC = 1. */
    static final int COMMAND = 0;
    static final int RPC = 1;
    /** RpcResponse.ReturnType keys. */
    static final int SUCCESS = 0;
    static final int EXCEPTION = 1;
    static final int BAD_REQUEST = 2;

    private static volatile int minVersion = Integer.getInteger("standin.minVersion", 1);
    private static final java.util.Set<String> disabledSns = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static StandInServer running;

    final int httpPort;
    final int tcpPort;
    final ScheduledExecutorService loop = Executors.newSingleThreadScheduledExecutor();
    final Game game;
    final OdnoklassnikiApi odnoklassniki;
    private HttpServer http;
    private ServerSocket tcp;
    private Thread acceptor;

    private StandInServer(int httpPort, int tcpPort) {
        this.httpPort = httpPort;
        this.tcpPort = tcpPort;
        this.game = new Game(this);
        this.odnoklassniki = new OdnoklassnikiApi("http://127.0.0.1:" + httpPort + "/");
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        start();
        System.out.println("Stand-in server: HTTP 127.0.0.1:" + running.httpPort + ", TCP 127.0.0.1:" + running.tcpPort);
        Thread.currentThread().join();
    }

    /** Starts the stand-in on the ports from the system properties (defaults 18080 / 18081). */
    public static synchronized void start() throws IOException {
        start(Integer.getInteger("standin.httpPort", 18080), Integer.getInteger("standin.tcpPort", 18081));
    }

    /** Starts the stand-in in this process; a running one is stopped first. */
    public static synchronized void start(int httpPort, int tcpPort) throws IOException {
        stop();
        StandInServer s = new StandInServer(httpPort, tcpPort);
        s.open();
        running = s;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    /** Closes every user's connection, as a server going down does; the game state stays. */
    public static synchronized void dropConnections() {
        StandInServer s = running;
        s.loop.execute(s.game::closeAll);
    }

    /** Sets the chips a new user starts with (and a play-money reset gives); also -Dstandin.startChips. */
    public static void setStartChips(long chips) {
        Game.startChips = chips;
    }

    /** Pushes a system message (user.systemMessage) to every connected user. */
    public static synchronized void systemMessage(String title, String text) {
        StandInServer s = running;
        s.loop.execute(() -> s.game.systemMessage(title, text));
    }

    /** Enables or disables a network (guest, facebook, odnoklassniki) in the remote configuration's list. */
    public static void setSnEnabled(String name, boolean enabled) {
        if (enabled) {
            disabledSns.remove(name);
        } else {
            disabledSns.add(name);
        }
    }

    /** Sets the MINVERSIONCODE the remote configuration announces (forced update when above the app's). */
    public static void setMinVersion(int version) {
        minVersion = version;
    }

    private void open() throws IOException {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        // TCP first: an HttpServer stopped before it was started keeps its port bound
        tcp = new ServerSocket(tcpPort, 50, lo);
        try {
            http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        } catch (IOException e) {
            tcp.close();
            throw e;
        }
        http.createContext("/", this::serveHttp);
        http.start();
        acceptor = new Thread(this::acceptLoop, "standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void close() {
        http.stop(0);
        try {
            tcp.close();
            acceptor.join(2000); // the port is free only once the thread blocked in accept has left it
        } catch (IOException | InterruptedException ignored) {
        }
        loop.submit(game::closeAll);
        loop.shutdown();
        try {
            loop.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serveHttp(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://127.0.0.1:" + httpPort;
        String type = "text/xml; charset=UTF-8";
        byte[] body;
        if (path.equals("/config.xml")) {
            body = xml("<DEBUG ENABLED=\"true\"/>"
                    + "<APPLICATION MINVERSIONCODE=\"" + minVersion + "\" LASTVERSIONCODE=\"" + Math.max(1, minVersion) + "\"/>"
                    + "<BALANCER HOST=\"127.0.0.1\" PORT=\"" + tcpPort + "\"/>"
                    + "<AVAILABLE-SN-LIST>"
                    + "<SN-ENTRY NAME=\"guest\" ENABLED=\"" + !disabledSns.contains("guest") + "\" URL=\"" + base + "/config/guest.xml\"/>"
                    + "<SN-ENTRY NAME=\"facebook\" ENABLED=\"" + !disabledSns.contains("facebook") + "\" URL=\"" + base + "/config/facebook.xml\"/>"
                    + "<SN-ENTRY NAME=\"odnoklassniki\" ENABLED=\"" + !disabledSns.contains("odnoklassniki") + "\" URL=\"" + base + "/config/odnoklassniki.xml\"/>"
                    + "</AVAILABLE-SN-LIST>"
                    + "<SN-ORDER NAME=\"def\"><SN-TYPE NAME=\"GUEST\"/><SN-TYPE NAME=\"FACEBOOK\"/><SN-TYPE NAME=\"ODNOKLASSNIKI\"/></SN-ORDER>"
                    + "<I18N URLTEMPLATE=\"" + base + "/i18n/{locale}/{code}.xml\"><LOCALE NAME=\"en\" LASTVERSIONCODE=\"1\"/></I18N>"
                    + "<GOOGLE-MARKET ENABLED=\"true\"><INVENTORY-CSV URL=\"" + base + "/market/products.csv\"/></GOOGLE-MARKET>"
                    + "<SUPPORT ENABLED=\"false\"><URL VALUE=\"" + base + "/support\"/></SUPPORT>");
        } else if (path.equals("/config/guest.xml") || path.equals("/config/odnoklassniki.xml")) {
            body = xml("<BALANCER HOST=\"127.0.0.1\" PORT=\"" + tcpPort + "\"/>");
        } else if (path.equals("/config/facebook.xml")) {
            body = xml("<BALANCER HOST=\"127.0.0.1\" PORT=\"" + tcpPort + "\"/><APPLICATION-ID VALUE=\"100000000000001\"/>");
        } else if (path.matches("/i18n/[a-zA-Z_-]+/[^/]+\\.xml")) {
            body = translations(path.split("/")[2]);
        } else if (path.equals("/market/products.csv")) {
            type = "text/csv; charset=UTF-8";
            body = ("10 000 chips,,$0.99,chips_10k\n100 000 chips,+10\\, bonus,$4.99,chips_100k\n100 gold,,$2.99,gold_100\n")
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/api/")) {
            type = "application/json; charset=UTF-8";
            Map<String, String> params = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            body = odnoklassniki.answer(path.substring(5), params).getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/avatars/[^/]+\\.png")) {
            type = "image/png";
            body = avatar(path.hashCode());
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(200, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] xml(String inner) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CONFIG>" + inner + "</CONFIG>\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A few entries per language; the client falls back to its own strings for every other key. */
    private static byte[] translations(String locale) {
        boolean ru = locale.equals("ru");
        String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<I18N>"
                + "<ENTRY KEY=\"error.room_no_free_seats\">" + (ru ? "Нет столов со свободными местами" : "No table with free seats") + "</ENTRY>"
                + "<ENTRY KEY=\"error.not_enough_money\">" + (ru ? "Недостаточно фишек" : "Not enough chips") + "</ENTRY>"
                + "<ENTRY KEY=\"SEATNGO_TEXAS_SitNGo\">Sit &amp; Go</ENTRY>"
                + "<ENTRY KEY=\"TOURNAMENT_TEXAS_Weekly\">" + (ru ? "Еженедельный турнир" : "Weekly tournament") + "</ENTRY>"
                + "<ENTRY KEY=\"weekly_reward\">" + (ru ? "Приз: 50 000 фишек" : "Prize: 50 000 chips") + "</ENTRY>"
                + "</I18N>\n";
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A small solid placeholder picture, its colour taken from the path. */
    private static byte[] avatar(int seed) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((seed & 0xff) / 255f, 0.6f, 0.9f)));
        g.fillOval(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- TCP

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                Conn conn = new Conn(socket);
                Thread reader = new Thread(() -> conn.readLoop(), "standin-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    static SerializationContext context() {
        SerializationContext ctx = SerializationContext.getSerializationContext();
        ctx.createASObjectForMissingType = true;
        ctx.legacyCollection = false;
        ctx.instantiateTypes = false; // requests are read as maps, whichever class the alias names
        return ctx;
    }

    /** Reads one AMF3 value from bytes that hold only that value (the "double serialized" payloads). */
    static Object decodeValue(byte[] bytes) throws IOException, ClassNotFoundException {
        Amf3Input in = new Amf3Input(context());
        in.setInputStream(new ByteArrayInputStream(bytes));
        return in.readObject();
    }

    /** A typed object, which the client turns into its bean of the same simple class name. */
    static ASObject bean(String alias, Object... keyValues) {
        ASObject o = new ASObject(alias);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** One client connection, balancer and game server alike. */
    final class Conn {
        final Socket socket;
        final DataOutputStream out;
        Game.User user;
        boolean balancerPhase;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void readLoop() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    Amf3Input amf = new Amf3Input(context());
                    amf.setInputStream(new ByteArrayInputStream(frame));
                    int type = amf.readByte();
                    int id = amf.readInt();
                    String service = amf.readUTF();
                    String function = amf.readUTF();
                    Object data = amf.readObject();
                    if (data instanceof byte[]) {
                        data = decodeValue((byte[]) data);
                    }
                    SerializationContext.clearThreadLocalObjects();
                    TypeMarshallingContext.clearThreadLocalObjects();
                    final Object payload = data;
                    loop.execute(() -> game.handle(this, type == RPC, id, service, function, payload));
                }
            } catch (Exception e) {
                if (!loop.isShutdown()) {
                    loop.execute(() -> game.disconnected(this));
                }
            }
        }

        void reply(int id, int returnType, Object data) {
            write(RPC, id, null, null, returnType, data);
        }

        void push(String service, String function, Object data) {
            write(COMMAND, 0, service, function, 0, data);
        }

        private void write(int type, int id, String service, String function, int returnType, Object data) {
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                Amf3Output amf = new Amf3Output(context());
                amf.setOutputStream(body);
                amf.writeByte(type);
                amf.writeInt(id);
                if (type == COMMAND) {
                    amf.writeUTF(service);
                    amf.writeUTF(function);
                } else {
                    amf.writeByte(returnType);
                }
                amf.writeObject(data);
                amf.flush();
                SerializationContext.clearThreadLocalObjects();
                TypeMarshallingContext.clearThreadLocalObjects();
                byte[] bytes = body.toByteArray();
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
