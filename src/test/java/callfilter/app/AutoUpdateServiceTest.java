package callfilter.app;

import static callfilter.app.UpdateServer.archive;
import static callfilter.app.UpdateServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import billing.SubscriptionServer;
import callfilter.app.services.AutoUpdateService;
import com.google.android.play.core.assetpacks.v0_2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import util.SubscriptionSync;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        v0_2.v0 = false;
        server = new UpdateServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void setWifi(Context context) {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private AutoUpdateService startJob() {
        AutoUpdateService service = Robolectric.setupService(AutoUpdateService.class);
        assertTrue(service.onStartJob(null));
        return service;
    }

    @Test
    public void jobUnpacksTheFullArchiveOnWifi() throws Exception {
        server.files.put("/iidata6.zip", archive("1234"));
        setWifi(context);
        prefs("Security").edit().putString("key", "abc").commit();
        long before = System.currentTimeMillis();
        AutoUpdateService service = startJob();
        await(() -> prefs("Main").contains("MainUpdateTime"));

        String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        assertEquals("/iidata6.zip CallFilter 1075 abc--" + locale + " (" + Build.BRAND + " " + Build.MODEL + ", API "
                + Build.VERSION.SDK_INT + ")", server.requests.get(0));
        assertEquals(65536, new File(context.getFilesDir(), "zzdata/numbers.db").length());
        SharedPreferences main = prefs("Main");
        assertEquals(1234, main.getInt("dbSize", -1));
        new SimpleDateFormat(context.getString(R.string.dateTimeFormat), Locale.getDefault()).parse(main.getString("dbUpdateDate", ""));
        assertTrue(main.getLong("dbUpdateTimestamp", 0) >= before);
        assertEquals(main.getLong("dbUpdateTimestamp", 0) / 1000, main.getLong("MainUpdateTime", 0), 1);
        assertEquals(0, context.getCacheDir().list().length);
        assertFalse(v0_2.v0);
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void meteredSubscriberGetsThePremiumDeltaAfterTheSubscriptionCheck() throws Exception {
        server.files.put("/deltapremium.zip", archive("7"));
        prefs("Settings").edit().putBoolean("isSubscribed", true).commit();
        startJob();
        await(() -> prefs("Main").contains("dbUpdateDate"));

        assertTrue(server.requests.get(0).startsWith("/deltapremium.zip "));
        assertTrue(new File(context.getFilesDir(), "dddata/ccounter.dat").exists());
        assertEquals(7, prefs("Main").getInt("dbSize", -1));
        assertFalse(prefs("Main").contains("MainUpdateTime"));
        assertFalse(prefs("Settings").getBoolean("isSubscribed", true));

        SubscriptionServer.setPaidForTest(true);
        new SubscriptionSync(context).sync(1, "token", "order");
        SubscriptionServer.setPaidForTest(false);
        assertTrue(prefs("Settings").getBoolean("isSubscribed", false));
    }

    @Test
    public void archiveWithoutACountLeavesNoDatabase() throws Exception {
        server.files.put("/iidata6.zip", archive(null));
        setWifi(context);
        startJob();
        await(() -> prefs("Main").contains("MainUpdateTime"));

        assertEquals(0, prefs("Main").getInt("dbSize", -1));
        assertFalse(new File(context.getFilesDir(), "zzdata").exists());
        assertFalse(new File(context.getFilesDir(), "dddata").exists());
    }

    @Test
    public void startDuringAnUpdateAsksForAReschedule() {
        v0_2.v0 = true;
        AutoUpdateService service = startJob();

        assertTrue(shadowOf(service).getIsJobFinished());
        assertTrue(shadowOf(service).getIsRescheduleNeeded());
        assertTrue(server.requests.isEmpty());
    }
}
