package callfilter.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.robolectric.shadows.ShadowLooper;

/**
 * The update server for the tests: HTTPS on 127.0.0.1:443, where src/test/hosts points the update
 * hosts, with a self-signed certificate that the test JVM trusts (surefire's argLine). It serves
 * the archives a test puts in files and records each request as "path user-agent".
 */
final class UpdateServer {
    private static final String KEY_STORE = "target/tls/updates.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpsServer server;

    UpdateServer() throws Exception {
        File store = new File(KEY_STORE);
        if (!store.exists()) {
            store.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "updates", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=updates.example", "-ext", "SAN=dns:updates.example,dns:api.updates.example",
                    "-storetype", "PKCS12", "-keystore", KEY_STORE, "-storepass", "changeit").inheritIO().start();
            assertEquals(0, keytool.waitFor());
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = files.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    /** An archive with ccounter.dat holding count (none when null) and a 64 KB data file. */
    static byte[] archive(String count) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (count != null) {
                zip.putNextEntry(new ZipEntry("ccounter.dat"));
                zip.write(count.getBytes());
            }
            byte[] data = new byte[65536];
            new Random(1).nextBytes(data);
            zip.putNextEntry(new ZipEntry("numbers.db"));
            zip.write(data);
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper until condition holds, for at most 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; tries < 500 && !condition.getAsBoolean(); tries++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
