/*
 * A stand-in for the app's own servers (server.example, api-host.example, app-server.example,
 * accounts-host.example, upload.example), for the bank-card lookup host named in OutSideApi and for
 * the AMap search web service (MapSearchApi); not the real ones. One HTTPS server on this
 * machine's loopback address, port 443, answers for all of them; the JVM maps those host names to
 * it with a hosts file (-Djdk.net.hosts.file).
 */
package backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.LongSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Entry points: start() brings the server up once per JVM; lastSmsCode(phone) tells a test the
 * code the "gateway" delivered. The key store (PKCS12, password changeit) is named by the system
 * property backend.keystore.
 */
public final class Backend {

    public static final int PORT = 443;

    private static final char[] PASSWORD = "changeit".toCharArray();

    /**
     * The running server's SMS-code reader, kept in the system properties: Robolectric may load
     * this class once per sandbox class loader, and all of them must share the one server.
     */
    private static final String INSTANCE_KEY = "backend.instance";
    private static final String QUIET_KEY = "backend.quiet";

    private Backend() {
    }

    /**
     * Starts the server on the first call; later calls do nothing. Its threads are daemons, so it
     * never keeps the JVM alive.
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(INSTANCE_KEY) == null) {
                System.getProperties().put(INSTANCE_KEY, startServer());
                System.getProperties().put(QUIET_KEY, (LongSupplier) () -> Routes.IN_FLIGHT.get() > 0
                        ? 0 : (System.nanoTime() - Routes.LAST_DONE.get()) / 1_000_000);
            }
        }
    }

    /**
     * The last SMS code sent to this phone number, or null if none was sent.
     */
    @SuppressWarnings("unchecked")
    public static String lastSmsCode(String phone) {
        start();
        return ((Function<String, String>) System.getProperties().get(INSTANCE_KEY)).apply(phone);
    }

    /**
     * Starts the server if needed and brings its state back to the seed data, so each test starts
     * from the same data whatever ran before it.
     */
    @SuppressWarnings("unchecked")
    public static void reset() {
        start();
        ((Function<String, String>) System.getProperties().get(INSTANCE_KEY)).apply(null);
    }

    /**
     * Milliseconds since the server last answered a request, or 0 while it is answering one.
     */
    public static long quietMillis() {
        start();
        return ((LongSupplier) System.getProperties().get(QUIET_KEY)).getAsLong();
    }

    /** A fresh store with every endpoint group registered over it. */
    private static Routes routes(Store newStore) {
        Routes routes = new Routes(newStore);
        new CommonApi(newStore).register(routes);
        new MediaApi(newStore).register(routes);
        new OutsideApi().register(routes);
        new AccountApi(newStore).register(routes);
        new MineApi(newStore).register(routes);
        new ImApi(newStore).register(routes);
        new ServiceApi(newStore).register(routes);
        new CovenantApi(newStore).register(routes);
        new CovenantShopApi(newStore).register(routes);
        new CompanionApi(newStore).register(routes);
        new OrderApi(newStore).register(routes);
        new MapSearchApi(newStore).register(routes);
        return routes;
    }

    private static Function<String, String> startServer() {
        try {
            final AtomicReference<Store> current = new AtomicReference<>(new Store());
            final HttpsServer server = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getByName(System.getProperty("backend.address", "127.0.0.1")), PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.createContext("/", routes(current.get()));
            ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-worker");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            // The server's dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(server::start, "backend-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.out.println("[backend] listening on " + server.getAddress());
            return phone -> {
                if (phone == null) {
                    Store fresh = new Store();
                    Routes routes = routes(fresh);
                    synchronized (server) {
                        server.removeContext("/");
                        server.createContext("/", routes);
                        current.set(fresh);
                    }
                    return null;
                }
                Store store = current.get();
                synchronized (store) {
                    return store.smsCode(phone);
                }
            };
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("backend.keystore");
        if (path == null || path.isEmpty()) {
            throw new IllegalStateException("system property backend.keystore is not set");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
