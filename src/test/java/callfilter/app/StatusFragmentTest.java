package callfilter.app;

import static callfilter.app.UpdateServer.archive;
import static callfilter.app.UpdateServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import callfilter.app.ui.status.StatusFragment;
import com.google.android.play.core.assetpacks.v0_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusFragmentTest {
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

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static StatusFragment start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        return (StatusFragment) activity.getFragmentManager().findFragmentById(R.id.statusFragment);
    }

    private long scheduledHours() {
        return context.getSystemService(JobScheduler.class).getPendingJob(0).getIntervalMillis() / 3600000;
    }

    private String statusText(StatusFragment status) {
        return status.binding.statusText.getText().toString();
    }

    @Test
    public void updateButtonDownloadsShowingProgressThenTheNewStatus() throws Exception {
        server.files.put("/iidata6.zip", archive("42"));
        AutoUpdateServiceTest.setWifi(context);
        StatusFragment status = start();
        List<String> texts = new ArrayList<>();
        status.binding.statusText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable text) {
                texts.add(text.toString());
            }
        });
        Button update = status.binding.updateButton;
        update.performClick();

        assertEquals(8, scheduledHours());
        assertFalse(update.isEnabled());
        assertEquals(context.getString(R.string.sStatusConecting), statusText(status));
        await(update::isEnabled);
        assertTrue(server.requests.get(0).startsWith("/iidata6.zip CallFilter 1075 "));
        assertTrue(texts.toString(), texts.contains("Loading 64 of 64 KB"));
        assertEquals(context.getString(R.string.sStatusDb, prefs("Main").getString("dbUpdateDate", ""), 42), statusText(status));
        assertTrue(update.isClickable());
        assertFalse(v0_2.v0);
    }

    @Test
    public void tapDuringAnUpdateOnlyReschedulesAtTheSubscribersInterval() {
        prefs("Settings").edit().putBoolean("isSubscribed", true).putInt("updateTime", 12).commit();
        v0_2.v0 = true;
        StatusFragment status = start();
        status.binding.updateButton.performClick();

        assertEquals(12, scheduledHours());
        assertEquals(context.getString(R.string.sStatusAlreadyUpdating), statusText(status));
        assertTrue(status.binding.updateButton.isEnabled());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void serverErrorClearsTheRunFlag() throws Exception {
        StatusFragment status = start();
        status.binding.updateButton.performClick();
        await(status.binding.updateButton::isEnabled);

        assertTrue(server.requests.get(0).startsWith("/dddata.zip "));
        assertFalse(v0_2.v0);
        assertEquals(context.getString(R.string.sStatusError), statusText(status));
    }

    @Test
    public void freshStartShowsTheLastStatus() {
        prefs("Main").edit().putString("dbUpdateDate", "2026-12-01 10:00").putInt("dbSize", 5).commit();
        assertEquals("Database updated 2026-12-01 10:00: 5 numbers", statusText(start()));
    }
}
