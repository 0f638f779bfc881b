/*
 * A stand-in for the app's own servers (server.example, api-host.example, app-server.example,
 * accounts-host.example, upload.example) and for the bank-card lookup host named in OutSideApi;
 * not the real ones. One HTTPS server on this machine's loopback address, port 443, answers for
 * all of them; the JVM maps those host names to it with a hosts file (-Djdk.net.hosts.file).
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

    private static Store store;

    private Backend() {
    }

    /**
     * Starts the server on the first call; later calls do nothing. Its threads are daemons, so it
     * never keeps the JVM alive.
     */
    public static synchronized void start() {
        if (store != null) {
            return;
        }
        try {
            final Store newStore = new Store();
            Routes routes = new Routes(newStore);
            new CommonApi(newStore).register(routes);
            new MediaApi(newStore).register(routes);
            new OutsideApi().register(routes);
            new AccountApi(newStore).register(routes);
            new MineApi(newStore).register(routes);
            new ImApi(newStore).register(routes);
            new ServiceApi(newStore).register(routes);

            final HttpsServer server = HttpsServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.createContext("/", routes);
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
            store = newStore;
            System.out.println("[backend] listening on " + server.getAddress());
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /**
     * The last SMS code sent to this phone number, or null if none was sent.
     */
    public static String lastSmsCode(String phone) {
        start();
        synchronized (store) {
            return store.smsCode(phone);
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
