/*
 * Drives the app's screens under Robolectric. Each test opens an activity with an optional "phone"
 * extra, clicks its views by id, then checks what the click left behind: the intent it started, a
 * toast, rows of the rules table read through RuleStore, the "Settings" or "agreement"
 * preferences, or a scheduled job. Each click's started intent is taken right after that click, so
 * one click's start is never read as another's. Every screen a test opens shares the rules table
 * and preferences, so a write made by one screen can be checked after another screen has run.
 */
package callfilter.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import callfilter.app.ui.bwlist.addBWActivity;
import callfilter.app.ui.status.StatusFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rules.RuleStore;

/** The start, and each screen's buttons through the first commit's listeners. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Robolectric builds a fresh application for every test, so the rules table and preferences
     * start empty in each one; the exact List.of checks on rules() depend on that.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the create, start and resume steps, so the screen's views exist and its click
     * listeners are set before a test clicks them. Screens that take no number get a null "phone"
     * extra, and T is taken from the variable the result is assigned to.
     */
    private <T extends Activity> T open(Class<? extends T> screen, String phone) {
        return Robolectric.buildActivity(screen, new Intent(context, screen).putExtra("phone", phone)).setup().get();
    }

    /**
     * Returns the intent the click started, or null when it started none; buttons that only store
     * something and finish are clicked for their effect, and the null is dropped.
     */
    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Matches the class name of the explicit component; a null or implicit intent throws here,
     * which also fails the test.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Only the action and the data string are compared, so extras, flags and the chosen component
     * go unchecked.
     */
    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    private SharedPreferences settings() {
        return context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    /**
     * Reads every row back as "number type name reason". A NULL text column prints as "null"
     * through the concatenation, and an empty name shows as two spaces in a row, as in "+15550100
     * 2  null". The try block closes both resources, the cursor first.
     */
    private List<String> rules() {
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase database = new RuleStore(context).getReadableDatabase();
                Cursor cursor = database.rawQuery("SELECT number, type, name, reason FROM rules", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getInt(1) + " " + cursor.getString(2) + " " + cursor.getString(3));
            }
        }
        return rows;
    }

    @Test
    public void startShowsStatusAndSettingsAndItsMenuOpensEachScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(main.findViewById(R.id.updateButton).isShown());
        assertTrue(main.findViewById(R.id.autoUpdateSwitch).isShown());
        // items and screens are parallel arrays: the menu item at an index must start the screen
        // at the same index. Each start is taken inside the loop, so the next item is checked on
        // its own.
        int[] items = {R.id.menuHelpPrivacy, R.id.menuHelpUs, R.id.menuDisableSecurity, R.id.menuPassiveMode, R.id.menuDbUpdateSet, R.id.menuUnsafeSettings};
        Class<?>[] screens = {HelpPrivacy.class, HelpUsActivity.class, DisableSecurityActivity.class, PassiveModeActivity.class, DbUpdateSetActivity.class, UnsafeSettings.class};
        for (int index = 0; index < items.length; index++) {
            assertTrue(shadowOf(main).clickMenuItem(items[index]));
            assertOpens(screens[index], shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void blockStoresOneRulePerNumber() {
        // Blocks the same number twice through two separate screens; each click finishes its
        // screen.
        for (int time = 0; time < 2; time++) {
            AskActivity ask = open(AskActivity.class, "+15550100");
            click(ask, R.id.buttonBlock);
            assertTrue(ask.isFinishing());
        }
        // Checked once after the loop, so this is the toast from the second block.
        assertEquals(context.getString(R.string.sAskAddedBwToast), ShadowToast.getTextOfLatestToast());
        // One row after two blocks: blocking a number again leaves a single rule with type 2, an
        // empty name and no reason.
        assertEquals(List.of("+15550100 2  null"), rules());
    }

    @Test
    public void addToListSavesTheNameOnTheAllowList() {
        // The add-to-list button hands over an intent for addBWActivity rather than storing
        // anything itself.
        Intent add = click(open(AskActivity.class, "+15550101"), R.id.buttonAddToList);
        assertOpens(addBWActivity.class, add);
        // The screen is built from that same intent, so the number it carries reaches the save.
        addBWActivity screen = Robolectric.buildActivity(addBWActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.nameEdit)).setText("Plumber");
        click(screen, R.id.buttonSave);
        // Saving stores type 1 with the typed name and no reason, unlike a block's type 2.
        assertEquals(List.of("+15550101 1 Plumber null"), rules());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reviewButtonsStoreTheirReasons() {
        // Both List.of elements are built before the loop: the ask screen's review button and the
        // question screen's positive button must each open the positive review screen and pass the
        // number on unchanged.
        for (Intent review : List.of(click(open(AskActivity.class, "+15550102"), R.id.buttonReview),
                click(open(addReview_question.class, "+15550102"), R.id.buttonPositive))) {
            assertOpens(addReview_positive.class, review);
            assertEquals("+15550102", review.getStringExtra("phone"));
        }
        // Each reason button stores the digit in its own id. The first three sit on the negative
        // screen and store type 2, and the last three sit on the positive screen and store type 1.
        int[] buttons = {R.id.buttonReason2, R.id.buttonReason1, R.id.buttonReason5, R.id.buttonReason6, R.id.buttonReason7, R.id.buttonReason3};
        for (int index = 0; index < buttons.length; index++) {
            Class<? extends Activity> screen = index < 3 ? addReview_negative.class : addReview_positive.class;
            Activity review = open(screen, "+15550103");
            click(review, buttons[index]);
            assertTrue(review.isFinishing());
            // All six reviews target one number, yet the table holds a single row each time, so a
            // new review replaces the earlier rule. At index 3, buttonReason6 on the positive
            // screen gives "+15550103 1  6", and the index 2 row "+15550103 2  5" is gone.
            assertEquals(List.of("+15550103 " + (index < 3 ? 2 : 1) + "  " + "215673".charAt(index)), rules());
        }
    }

    @Test
    public void helpScreensOpenTheirPagesAndTheDefaultAppHelpForTheApiLevel() {
        HelpPrivacy help = open(HelpPrivacy.class, null);
        assertView(context.getString(R.string.sHelpRulesUrl), click(help, R.id.buttonRules));
        // At the default API level, Next goes to HelpDefaultApp10 and closes the privacy screen.
        assertOpens(HelpDefaultApp10.class, click(help, R.id.buttonNext));
        assertTrue(help.isFinishing());
        StatusFragment status = DatabaseUpdateTest.startStatus();
        // The status screen's help button leads to the same screen but leaves its own activity
        // open.
        status.binding.defaultAppHelpButton.performClick();
        assertOpens(HelpDefaultApp10.class, shadowOf(status.getActivity()).getNextStartedActivity());
        assertFalse(status.getActivity().isFinishing());

        // A new HelpPrivacy is needed because the first one finished after its Next click.
        HelpPrivacy oldHelp = open(HelpPrivacy.class, null);
        int sdk = Build.VERSION.SDK_INT;
        // At API level 28, both paths choose HelpDefaultApp79 instead. The screens were built
        // before the change, so the level is read when the button is clicked.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            assertOpens(HelpDefaultApp79.class, click(oldHelp, R.id.buttonNext));
            status.binding.defaultAppHelpButton.performClick();
            assertOpens(HelpDefaultApp79.class, shadowOf(status.getActivity()).getNextStartedActivity());
        } finally {
            // Restored in finally, even when an assertion above fails, so the steps below run at
            // the real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // The data saver button answers with an alert dialog rather than a new screen.
        status.binding.dataSaverButton.performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(context.getString(R.string.data_saver_header), dialog.getTitle().toString());
        assertEquals(context.getString(R.string.data_saver_helptext), dialog.getMessage().toString());
    }

    @Test
    public void agreeingRecordsItAndReturnsOk() {
        HelpDefaultApp10 help = open(HelpDefaultApp10.class, null);
        assertView(context.getString(R.string.sHelpPrivacyUrl), click(help, R.id.buttonPrivacy));
        // Agree starts nothing; its effects are the stored flag, the OK result with an "ok" extra
        // and the finish checked below.
        click(help, R.id.buttonAgree);
        assertTrue(context.getSharedPreferences("agreement", 0).getBoolean("isAgreed", false));
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        assertEquals("ok", shadowOf(help).getResultIntent().getStringExtra("result"));
        assertTrue(help.isFinishing());
    }

    @Test
    public void storeLinksFallBackToTheWebWhenNoAppTakesMarket() throws Exception {
        // Robolectric records any started intent while activity checks are off, so the store
        // buttons' first choice, the market: links, shows up as it is.
        HelpUsActivity helpUs = open(HelpUsActivity.class, null);
        assertView("market://details?id=com.example.app", click(helpUs, R.id.buttonRate));
        assertView("market://search?q=pub:ExamplePublisher", click(helpUs, R.id.buttonOtherApps));
        // Share is a plain-text SEND that carries the https store link.
        Intent share = click(helpUs, R.id.buttonShare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", share.getStringExtra(Intent.EXTRA_TEXT));
        DbUpdateSetActivity dbUpdate = open(DbUpdateSetActivity.class, null);
        assertView(context.getString(R.string.db_help_link), click(dbUpdate, R.id.buttonHelp));
        assertOpens(CoinActivity.class, click(dbUpdate, R.id.buttonCoin));

        // Only a browser is installed, and the host refuses intents that no app takes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A browser that handles only https VIEW intents leaves no activity for market: links, so
        // starting them fails once the checks are on.
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        ComponentName browser = new ComponentName("browser.example", "browser.example.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is required, since an implicit startActivity only resolves to filters
        // that list it.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        // With the market: link refused, each button starts the same store page over https
        // instead, and CoinActivity's button falls back the same way.
        assertView("https://play.google.com/store/apps/details?id=com.example.app", click(helpUs, R.id.buttonRate));
        assertView("https://play.google.com/store/search?q=pub:ExamplePublisher", click(helpUs, R.id.buttonOtherApps));
        assertView("https://play.google.com/store/search?q=pub:ExamplePublisher", click(open(CoinActivity.class, null), R.id.buttonOtherApps));
    }

    @Test
    public void pauseButtonsStoreTheirTimes() {
        int[] buttons = {R.id.button1Hour, R.id.button3Hours, R.id.button8Hours};
        int[] hours = {1, 3, 8};
        for (int index = 0; index < buttons.length; index++) {
            // Each pause button finishes its screen, so a new screen is opened for every button.
            DisableSecurityActivity pause = open(DisableSecurityActivity.class, null);
            // The stored time must fall between now plus the pause taken before the click and the
            // same sum taken after it; for 3 hours, 10,800,000 ms is added on both sides.
            long from = System.currentTimeMillis() + hours[index] * 3600000L;
            click(pause, buttons[index]);
            // disabledUntil is an absolute time in milliseconds; the default 0 would fail the
            // range check if nothing was written.
            long until = settings().getLong("disabledUntil", 0);
            assertTrue(until >= from && until <= System.currentTimeMillis() + hours[index] * 3600000L);
            assertTrue(pause.isFinishing());
        }
    }

    @Test
    public void passiveModeAsksForBothPermissionsAndShowsWhenReady() {
        PassiveModeActivity passive = open(PassiveModeActivity.class, null);
        TextView status = passive.findViewById(R.id.statusText);
        // One Grant click asks for both the overlay permission, through its settings screen, and
        // READ_PHONE_STATE.
        passive.findViewById(R.id.buttonGrant).performClick();
        // The latest start comes first: the permission request (67), then the overlay settings (68).
        assertEquals(67, shadowOf(passive).getNextStartedActivityForResult().requestCode);
        ShadowActivity.IntentForResult overlay = shadowOf(passive).getNextStartedActivityForResult();
        assertEquals(68, overlay.requestCode);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlay.intent.getAction());
        // Only READ_PHONE_STATE goes through the runtime permission request; the overlay
        // permission is granted in settings.
        ShadowActivity.PermissionsRequest phone = shadowOf(passive).getLastRequestedPermission();
        assertEquals(67, phone.requestCode);
        assertEquals(List.of(Manifest.permission.READ_PHONE_STATE), List.of(phone.requestedPermissions));
        assertEquals(context.getString(R.string.sPassiveNotReady), status.getText().toString());

        // Both permissions are granted before the result arrives, and the result handler re-checks
        // both to show the ready text.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        passive.onRequestPermissionsResult(67, phone.requestedPermissions, new int[] {0});
        assertEquals(context.getString(R.string.sPassiveReady), status.getText().toString());
        // Taking the overlay away and returning from its settings with RESULT_CANCELED shows not
        // ready again, so that result also re-checks the state.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(passive).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertEquals(context.getString(R.string.sPassiveNotReady), status.getText().toString());
        assertView(context.getString(R.string.db_help_link), click(passive, R.id.buttonHelp));
    }

    @Test
    public void unsafeSwitchStoresAndShowsItsState() {
        ((Switch) open(UnsafeSettings.class, null).findViewById(R.id.unsafeSwitch)).setChecked(true);
        assertTrue(settings().getBoolean("unsafeMode", false));
        // A new screen shows the stored state, so the switch is set from the preferences when the
        // screen is created.
        assertTrue(((Switch) open(UnsafeSettings.class, null).findViewById(R.id.unsafeSwitch)).isChecked());
    }

    @Test
    public void autoUpdateSwitchSchedulesAndCancelsTheJob() {
        JobScheduler jobs = context.getSystemService(JobScheduler.class);
        ((Switch) Robolectric.setupActivity(MainActivity.class).findViewById(R.id.autoUpdateSwitch)).setChecked(true);
        // Turning the switch on schedules job 0 to repeat every 8 hours, 28,800,000 ms.
        assertEquals(8 * 3600000L, jobs.getPendingJob(0).getIntervalMillis());
        // A new MainActivity shows the switch on, read from the stored state.
        Switch again = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.autoUpdateSwitch);
        assertTrue(again.isChecked());
        again.setChecked(false);
        // The default of true makes this fail unless false was actually written.
        assertFalse(settings().getBoolean("autoUpdate", true));
        assertNull(jobs.getPendingJob(0));
    }
}
