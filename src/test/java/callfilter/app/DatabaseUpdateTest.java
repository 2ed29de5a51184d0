/*
 * Each test serves archives through files and drives either AutoUpdateService's job or the status
 * screen's update button. It then waits on the main looper until the outcome lands. Last it checks
 * the requests, the unpacked folders, the Main and Settings preferences, the scheduled job and
 * RunFlags. The server starts fresh for every test, while the key store is made once and reused.
 */
package callfilter.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import callfilter.app.services.AutoUpdateService;
import callfilter.app.services.RunFlags;
import callfilter.app.ui.status.StatusFragment;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The update job and the status screen's update button against the update server's stand-in:
 * HTTPS on 127.0.0.1:443, where src/test/hosts points the update hosts, with a self-signed
 * certificate that the test JVM trusts (surefire's argLine). It serves the archives in files and
 * records each request as "path user-agent".
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateTest {
    private static final String KEY_STORE = "target/tls/updates.p12";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Concurrent collections, since the server's handler thread and the test thread both use them.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpsServer server;

    @Before
    public void startServer() throws Exception {
        // RunFlags is static, so a flag left set by an earlier test would otherwise carry into
        // this one.
        RunFlags.updateRunning = false;
        // The key pair is generated once with the JDK's keytool and kept under target. A non-zero
        // exit fails the setup.
        if (!new File(KEY_STORE).exists()) {
            new File(KEY_STORE).getParentFile().mkdirs();
            assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "updates", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=updates.example", "-ext", "SAN=dns:updates.example,dns:api.updates.example",
                    "-storetype", "PKCS12", "-keystore", KEY_STORE, "-storepass", "changeit").start().waitFor());
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(KEY_STORE), "changeit".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given: the server presents its certificate and asks nothing of
        // clients, so it needs no trust managers.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Backlog 0 lets the system choose its default queue length.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Recorded before the lookup, so a request for an archive that files lacks still shows
            // up, answered with 404.
            requests.add(path + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = files.get(path);
            // For 404 the length -1 tells the server no body follows; for 200 the exact length is
            // sent.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** An archive with ccounter.dat holding count (none when null) and a 64 KB data file. */
    private static byte[] archive(String count) throws Exception {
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
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s. Idling the main looper each round runs work the app
        // posted there, such as the status refresh.
        for (int tries = 0; tries < 500 && !condition.getAsBoolean(); tries++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more idle after the loop runs anything posted during the last sleep before the final
        // check.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void setWifi() {
        // Gives a connected Wi-Fi network. Tests that call this expect /iidata6.zip, and tests
        // that don't expect a delta archive.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private AutoUpdateService startJob() {
        AutoUpdateService service = Robolectric.setupService(AutoUpdateService.class);
        // true from onStartJob means the job goes on after the call returns, which is why the
        // tests await its end.
        assertTrue(service.onStartJob(null));
        return service;
    }

    private StatusFragment tapUpdate() {
        StatusFragment status = startStatus();
        status.binding.updateButton.performClick();
        return status;
    }

    static StatusFragment startStatus() {
        // Starts MainActivity and finds the status fragment by its layout id.
        return (StatusFragment) Robolectric.setupActivity(MainActivity.class).getFragmentManager().findFragmentById(R.id.statusFragment);
    }

    private long scheduledHours() {
        // The pending job's interval in ms is divided by 3,600,000, so 28,800,000 ms reads as 8.
        return context.getSystemService(JobScheduler.class).getPendingJob(0).getIntervalMillis() / 3600000;
    }

    @Test
    public void jobUnpacksTheFullArchiveOnWifi() throws Exception {
        files.put("/iidata6.zip", archive("1234"));
        setWifi();
        // The value stored under Security's key reappears in the user agent after the version,
        // followed by -- and the locale.
        prefs("Security").edit().putString("key", "abc").commit();
        long before = System.currentTimeMillis();
        AutoUpdateService service = startJob();
        await(() -> prefs("Main").contains("MainUpdateTime"));

        String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        // With locale en-US the expected line is /iidata6.zip CallFilter 1075 abc--en-US followed
        // by the brand, model and API level in brackets.
        assertEquals("/iidata6.zip CallFilter 1075 abc--" + locale + " (" + Build.BRAND + " " + Build.MODEL + ", API "
                + Build.VERSION.SDK_INT + ")", requests.get(0));
        assertEquals(65536, new File(context.getFilesDir(), "zzdata/numbers.db").length());
        SharedPreferences main = prefs("Main");
        assertEquals(1234, main.getInt("dbSize", -1));
        // parse throws if dbUpdateDate does not match dateTimeFormat, which fails the test.
        new SimpleDateFormat(context.getString(R.string.dateTimeFormat), Locale.getDefault()).parse(main.getString("dbUpdateDate", ""));
        assertTrue(main.getLong("dbUpdateTimestamp", 0) >= before);
        // MainUpdateTime is in seconds and must equal dbUpdateTimestamp / 1000 within 1; for
        // example, 5,500 ms allows 5 or 6.
        assertEquals(main.getLong("dbUpdateTimestamp", 0) / 1000, main.getLong("MainUpdateTime", 0), 1);
        // An empty cache dir shows the downloaded archive was removed after unpacking.
        assertEquals(0, context.getCacheDir().list().length);
        assertFalse(RunFlags.updateRunning);
        assertTrue(shadowOf(service).getIsJobFinished());
        // Finished with no reschedule request marks a completed run.
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void meteredSubscriberGetsThePremiumDeltaAfterTheSubscriptionCheck() throws Exception {
        // No Wi-Fi and a subscriber, and the premium delta is the only archive served.
        files.put("/deltapremium.zip", archive("7"));
        prefs("Settings").edit().putBoolean("isSubscribed", true).commit();
        startJob();
        // dbUpdateDate is awaited here because this path writes no MainUpdateTime, as asserted
        // below.
        await(() -> prefs("Main").contains("dbUpdateDate"));

        assertTrue(requests.get(0).startsWith("/deltapremium.zip "));
        assertTrue(new File(context.getFilesDir(), "dddata/ccounter.dat").exists());
        assertEquals(7, prefs("Main").getInt("dbSize", -1));
        assertFalse(prefs("Main").contains("MainUpdateTime"));
        // Read with default true, so false proves the job stored false after its check.
        assertFalse(prefs("Settings").getBoolean("isSubscribed", true));
    }

    @Test
    public void archiveWithoutACountLeavesNoDatabase() throws Exception {
        files.put("/iidata6.zip", archive(null));
        setWifi();
        startJob();
        await(() -> prefs("Main").contains("MainUpdateTime"));

        // The default -1 tells a stored 0 apart from a missing key.
        assertEquals(0, prefs("Main").getInt("dbSize", -1));
        assertFalse(new File(context.getFilesDir(), "zzdata").exists());
        // Neither folder survives an archive without a count.
        assertFalse(new File(context.getFilesDir(), "dddata").exists());
    }

    @Test
    public void startDuringAnUpdateAsksForAReschedule() {
        RunFlags.updateRunning = true;
        AutoUpdateService service = startJob();

        // A running update makes the job ask for a reschedule without contacting the server.
        assertTrue(shadowOf(service).getIsRescheduleNeeded());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void updateButtonDownloadsShowingProgressThenTheNewStatus() throws Exception {
        files.put("/iidata6.zip", archive("42"));
        setWifi();
        List<String> texts = new CopyOnWriteArrayList<>();
        StatusFragment status = tapUpdate();
        Button update = status.binding.updateButton;
        // The tap also schedules the job, at 8 hours for a non-subscriber.
        assertEquals(8, scheduledHours());
        assertFalse(update.isEnabled());
        assertEquals(context.getString(R.string.sStatusConecting), status.binding.statusText.getText().toString());
        // From here on the watcher records every text the status line takes, progress included.
        status.binding.statusText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

            public void onTextChanged(CharSequence text, int start, int before, int count) {}

            public void afterTextChanged(Editable text) {
                texts.add(text.toString());
            }
        });
        await(update::isEnabled);

        assertTrue(requests.get(0).startsWith("/iidata6.zip CallFilter 1075 "));
        // The archive is a little over 65,536 bytes, which the division by 1024 rounds down to 64.
        assertTrue(texts.toString(), texts.contains("Loading 64 of 64 KB"));
        assertEquals(context.getString(R.string.sStatusDb, prefs("Main").getString("dbUpdateDate", ""), 42),
                status.binding.statusText.getText().toString());
        assertTrue(update.isClickable());
        assertFalse(RunFlags.updateRunning);
        // A new start shows the same status.
        assertEquals(status.binding.statusText.getText().toString(), startStatus().binding.statusText.getText().toString());
    }

    @Test
    public void tapDuringAnUpdateOnlyReschedulesAtTheSubscribersInterval() {
        // A subscriber's updateTime of 12 should take the place of the default interval.
        prefs("Settings").edit().putBoolean("isSubscribed", true).putInt("updateTime", 12).commit();
        RunFlags.updateRunning = true;
        StatusFragment status = tapUpdate();

        assertEquals(12, scheduledHours());
        // With an update already running, the tap only reschedules and reports it, and the button
        // stays enabled.
        assertEquals(context.getString(R.string.sStatusAlreadyUpdating), status.binding.statusText.getText().toString());
        assertTrue(status.binding.updateButton.isEnabled());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void serverErrorOrACorruptArchiveClearsTheRunFlag() throws Exception {
        StatusFragment status = tapUpdate();
        await(status.binding.updateButton::isEnabled);

        // With nothing served, the first request is for /dddata.zip, the delta a non-subscriber
        // without Wi-Fi asks for, and it gets 404.
        assertTrue(requests.get(0).startsWith("/dddata.zip "));
        assertFalse(RunFlags.updateRunning);
        assertEquals(context.getString(R.string.sStatusError), status.binding.statusText.getText().toString());

        // The first 1000 bytes of a valid archive download fine but cannot be unpacked, and the
        // flag must still end up cleared.
        files.put("/dddata.zip", Arrays.copyOf(archive("7"), 1000));
        status.binding.updateButton.performClick();
        await(status.binding.updateButton::isEnabled);
        assertFalse(RunFlags.updateRunning);
    }
}
