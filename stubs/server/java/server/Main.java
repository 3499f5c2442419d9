// Stand-in for the app's server: starts and stops it (HTTP and HTTPS), and routes each request.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app's URLs name *.example hosts; a JVM hosts file (-Djdk.net.hosts.file=stubs/server/hosts)
 * points them at 127.0.0.1, where this server listens on the HTTP and HTTPS ports (default 80 and
 * 443). "/" (with ?param=) is the command API; the paths of FileHost are files.
 *
 * Alone:  java -cp <classes> server.Main [httpPort [httpsPort]]   (stubs/server/run.sh)
 * Tests:  Main.start() / Main.start(httpPort, httpsPort), then stop().
 *
 * Settings (system properties): server.httpPort, server.httpsPort (0 = no HTTPS), server.bind
 * (127.0.0.1), server.home (stubs/server: seed.json, server.p12), server.seed, server.data (a folder
 * for state.json and the uploaded files; without it the state is not saved and files go to a
 * temporary folder), server.fileBase (the address files are handed out under; default
 * http://media.example, with the port when it is not 80), server.keystore,
 * server.keystorePassword (changeit), server.quiet (true: log only gaps and failures), server.date (the
 * day, yyyyMMdd, whose melodies melody._hotRecommend lists; default today).
 */
public final class Main {
    private static Main current;

    public final Store store;
    public final FileHost files;
    public final Registry registry;
    private final File uploadDir;
    private final boolean saving;
    private final boolean quiet = Boolean.getBoolean("server.quiet");
    private final ExecutorService executor;
    private final CountDownLatch stopped = new CountDownLatch(1);
    private HttpServer http;
    private HttpsServer https;

    private Main(int httpPort) throws IOException {
        File home = new File(System.getProperty("server.home", "stubs/server"));
        File seed = new File(System.getProperty("server.seed", new File(home, "seed.json").getPath()));
        String data = System.getProperty("server.data");
        File dataDir = data == null || data.isEmpty()
                ? Files.createTempDirectory("server-data").toFile() : new File(data);
        saving = data != null && !data.isEmpty();
        store = new Store(seed, saving ? new File(dataDir, "state.json") : null);
        uploadDir = new File(dataDir, "uploads");
        String base = System.getProperty("server.fileBase",
                "http://media.example" + (httpPort == 80 ? "" : ":" + httpPort));
        files = new FileHost(store, new File(dataDir, "files"), base);
        registry = new Registry(store, files);
        // Each command group registers its handlers here.
        AccountCommands.register(registry);
        UserCommands.register(registry);
        SongCommands.register(registry);
        WorkCommands.register(registry);
        MusicBoxCommands.register(registry);
        NoticeCommands.register(registry);
        MiscCommands.register(registry);
        WebPages.register(registry);
        GiftCommands.register(registry);
        RoomCommands.register(registry);
        FamilyCommands.register(registry);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server");
            t.setDaemon(true);
            return t;
        });
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.httpPort", 80);
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("server.httpsPort", 443);
        Main main = start(httpPort, httpsPort);
        Runtime.getRuntime().addShutdownHook(new Thread(main::stop));
        main.stopped.await();
    }

    /** Starts the server on the ports of the settings (default 80 and 443); see start(int, int). */
    public static Main start() throws IOException {
        return start(Integer.getInteger("server.httpPort", 80), Integer.getInteger("server.httpsPort", 443));
    }

    /**
     * Starts the server in this JVM and returns it; a server already running is returned as it is.
     * httpsPort 0 leaves HTTPS out.
     */
    public static synchronized Main start(int httpPort, int httpsPort) throws IOException {
        if (current != null) {
            return current;
        }
        Main main = new Main(httpPort);
        String bind = System.getProperty("server.bind", "127.0.0.1");
        main.http = HttpServer.create(new InetSocketAddress(bind, httpPort), 0);
        main.http.createContext("/", main::handle);
        main.http.setExecutor(main.executor);
        if (httpsPort > 0) {
            SSLContext tls = tls();
            if (tls != null) {
                main.https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 0);
                main.https.setHttpsConfigurator(new HttpsConfigurator(tls));
                main.https.createContext("/", main::handle);
                main.https.setExecutor(main.executor);
            }
        }
        main.http.start();
        if (main.https != null) {
            main.https.start();
        }
        ImServer.start(main.store, Integer.getInteger("server.imPort", 82));
        current = main;
        log("listening on " + bind + ":" + httpPort + (main.https != null ? " and https :" + httpsPort : "")
                + ", " + main.registry.commands().size() + " commands");
        return main;
    }

    /** The running server, or null. */
    public static synchronized Main current() {
        return current;
    }

    /** Stops the server (saving the state when a data folder is set). */
    public void stop() {
        synchronized (Main.class) {
            if (current != this) {
                return;
            }
            current = null;
        }
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        executor.shutdownNow();
        if (saving) {
            store.save();
        }
        stopped.countDown();
        log("stopped");
    }

    /** Back to the seed state (tests call it to start clean). */
    public void reset() {
        store.reset(false);
    }

    private static SSLContext tls() {
        File home = new File(System.getProperty("server.home", "stubs/server"));
        File file = new File(System.getProperty("server.keystore", new File(home, "server.p12").getPath()));
        char[] password = System.getProperty("server.keystorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(file)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            log("no HTTPS: cannot load the key store " + file + ": " + e);
            return null;
        }
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if (files.serves(path)) {
                files.serve(exchange);
            } else if (path.equals("/") || path.isEmpty()) {
                command(exchange);
            } else {
                log("no page at " + exchange.getRequestURI());
                byte[] body = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
            }
        } catch (Throwable e) {
            log("request " + exchange.getRequestURI() + " failed: " + e);
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // headers already sent
            }
        } finally {
            exchange.close();
        }
    }

    private void command(HttpExchange exchange) throws IOException {
        Request req = Request.read(exchange, uploadDir);
        Reply reply = registry.dispatch(req);
        for (Request.Upload upload : req.files.values()) {
            upload.file.delete();   // uploads not kept by the handler
        }
        if (!quiet || reply.code == Reply.SERVER_ERROR) {
            log(req.cmd + " -> " + reply.code + (reply.code == 0 ? "" : " " + reply.message));
        }
        if (saving) {
            store.save();
        }
        byte[] body = reply.toJson().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // OkHttp BaseRequest.execute (multipart, param in the URL) reads errors only from a non-2xx reply
        int status = reply.code != 0 && req.errorsAsStatus ? 400 : 200;
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    static void log(String message) {
        System.err.println("[server] " + message);
    }
}
