/*
 * Routes a view click to one of ten handlers by `kind`, casting `target` per case. Most cases are
 * short: opening screens, store searches with a web fallback, pausing protection, recording
 * consent, requesting permissions, or recording a review reason. Kind 9 starts a data update: it
 * reschedules the periodic update job, guards against a second run through the static
 * `RunFlags.updateRunning` flag, and picks a full or delta archive from connectivity and
 * subscription state. It then builds temp, cache and files paths and a client id, and hands
 * everything to a `StatusUpdateDownload` coroutine on `GlobalScope`. The default case starts the
 * material `SearchView` show sequence.
 */
package app.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.SearchViewShownRunnable;
import androidx.appcompat.widget.ShowKeyboardRunnable;

import callfilter.app.AskActivity;
import callfilter.app.CoinActivity;
import callfilter.app.DbUpdateSetActivity;
import callfilter.app.DisableSecurityActivity;
import callfilter.app.HelpDefaultApp10;
import callfilter.app.HelpUsActivity;
import callfilter.app.PassiveModeActivity;
import callfilter.app.R;
import callfilter.app.addReview_negative;
import callfilter.app.addReview_positive;
import callfilter.app.services.RunFlags;
import callfilter.app.ui.bwlist.addBWActivity;
import callfilter.app.ui.status.StatusFragment;
import callfilter.app.ui.status.StatusUpdateDownload;

import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;
import com.google.android.material.search.SearchViewAnimationHelper;

import java.io.File;
import java.util.Locale;
import java.util.NoSuchElementException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import network.ConnectionChecker;

import update.UpdateScheduler;

import util.SubscriptionSync;

public final class MultiClickListener implements View.OnClickListener {
    // Selects which of the merged click handlers runs.
    public final int kind;

    public final Object target;

    /**
     * Neither argument is checked. Any `kind` outside 0–9 reaches the default case and requires
     * `target` to be a `SearchView`.
     */
    public MultiClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                final AskActivity askActivity = (AskActivity) this.target;
                String stringExtra = askActivity.getIntent().getStringExtra("phone");
                // Unlike the `ActionClickListener` button, which stores a rule at once, this opens
                // `addBWActivity` prefilled with the number and type 1, and leaves `AskActivity`
                // open.
                Intent intent2 = new Intent(askActivity, addBWActivity.class);
                intent2.putExtra("phone", stringExtra);
                intent2.putExtra("type", 1);
                askActivity.startActivity(intent2);
                return;
            case 1:
                CoinActivity coinActivity = (CoinActivity) this.target;
                // Same pattern as case 5: the market search URI is tried first, and the web search
                // page is opened only on `ActivityNotFoundException`. A failure of the fallback is
                // not caught.
                try {
                    coinActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:ExamplePublisher")));
                    return;
                } catch (ActivityNotFoundException e) {
                    coinActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/search?q=pub:ExamplePublisher")));
                    return;
                }
            case 2:
                DbUpdateSetActivity dbUpdateSetActivity = (DbUpdateSetActivity) this.target;
                Intent intent3 = new Intent(dbUpdateSetActivity.getApplicationContext(), CoinActivity.class);
                dbUpdateSetActivity.startActivity(intent3);
                return;
            case 3:
                DisableSecurityActivity disableSecurityActivity = (DisableSecurityActivity) this.target;
                // Passes 28800000, the largest of the three pause values across the listeners,
                // eight times the `ActionClickListener` value.
                disableSecurityActivity.disableFor(28800000L);
                return;
            case 4:
                HelpDefaultApp10 helpDefaultApp10 = (HelpDefaultApp10) this.target;
                // The agreement flag is written with apply(), which does not block. The caller
                // then gets RESULT_OK with result "ok".
                SharedPreferences sharedPreferences = helpDefaultApp10.getSharedPreferences("agreement", Context.MODE_PRIVATE);
                // If the preferences object were null, the editor stays null and both writes are
                // skipped, but the result is still set and the activity still finishes.
                SharedPreferences.Editor editor = sharedPreferences != null ? sharedPreferences.edit() : null;
                if (editor != null) {
                    editor.putBoolean("isAgreed", true);
                }
                if (editor != null) {
                    editor.apply();
                }
                Intent intent4 = new Intent();
                intent4.putExtra("result", "ok");
                helpDefaultApp10.setResult(Activity.RESULT_OK, intent4);
                helpDefaultApp10.finish();
                return;
            case 5:
                HelpUsActivity helpUsActivity = (HelpUsActivity) this.target;
                try {
                    helpUsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:ExamplePublisher")));
                    return;
                } catch (ActivityNotFoundException e) {
                    helpUsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/search?q=pub:ExamplePublisher")));
                    return;
                }
            case 6:
                PassiveModeActivity passiveModeActivity = (PassiveModeActivity) this.target;
                // The overlay settings screen is launched with request code 68, and the activity's
                // own intent is replaced by it. The phone-state request below still runs in the
                // same click, before the user returns from that screen.
                if (!Settings.canDrawOverlays(passiveModeActivity)) {
                    Intent intent5 = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + passiveModeActivity.getPackageName()));
                    passiveModeActivity.setIntent(intent5);
                    passiveModeActivity.startActivityForResult(intent5, 68);
                }
                // Both branches issue the same request with code 67, so whether a rationale should
                // be shown does not change the outcome here.
                if (passiveModeActivity.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                    if (passiveModeActivity.shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")) {
                        passiveModeActivity.requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 67);
                    } else {
                        passiveModeActivity.requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 67);
                    }
                }
                if (Settings.canDrawOverlays(passiveModeActivity)) {
                    passiveModeActivity.checkSelfPermission("android.permission.READ_PHONE_STATE");
                }
                // Runs immediately, before either permission result has come back, so it reflects
                // the state at click time.
                passiveModeActivity.updateStatus();
                return;
            case 7:
                addReview_negative addreview_negative = (addReview_negative) this.target;
                addreview_negative.submitReason(5);
                return;
            case 8:
                addReview_positive addreview_positive = (addReview_positive) this.target;
                addreview_positive.submitReason(3);
                return;
            case 9:
                StatusFragment statusFragment = (StatusFragment) this.target;
                Context context = statusFragment.requireContext();
                SharedPreferences settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                // Hours are chosen first: subscribers use the stored "updateTime" (default 24),
                // others always get 8. The result is then converted to milliseconds. For example,
                // a non-subscriber gets 8 × 60 × 60 × 1000 = 28,800,000, and a subscriber with
                // updateTime 12 gets 43,200,000.
                long intervalMillis = (context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("isSubscribed", false) ? settings != null ? settings.getInt("updateTime", 24) : 24 : 8) * 60 * 60 * 1000L;
                // Rescheduling happens before the running check, so even a click that is rejected
                // as already updating restarts the periodic job's timing.
                UpdateScheduler.cancel(statusFragment.requireContext());
                UpdateScheduler.schedule(statusFragment.requireContext(), intervalMillis);
                // The button is disabled up front. The early-return paths below re-enable it,
                // while the launched download path leaves it disabled.
                statusFragment.binding.updateButton.setEnabled(false);
                statusFragment.binding.updateButton.setClickable(false);
                // A static flag shared with other code through `RunFlags` acts as the single-run
                // guard. It is set true just below, and nothing in this method clears it.
                if (RunFlags.updateRunning) {
                    statusFragment.binding.statusText.setText(statusFragment.getString(R.string.sStatusAlreadyUpdating));
                    statusFragment.binding.updateButton.setEnabled(true);
                    statusFragment.binding.updateButton.setClickable(true);
                    return;
                }
                RunFlags.updateRunning = true;
                final ConnectionChecker connectionChecker = new ConnectionChecker(statusFragment.requireContext());
                // Connectivity alone decides between the full and delta archives. `fullUpdate`
                // also selects `dataName` below and is passed on to the coroutine.
                boolean fullUpdate = connectionChecker.isOnline();
                Context currentContext = statusFragment.getContext();
                SharedPreferences updatePrefs = currentContext != null ? currentContext.getSharedPreferences("Settings", Context.MODE_PRIVATE) : null;
                boolean subscribed = updatePrefs != null ? updatePrefs.getBoolean("isSubscribed", false) : false;
                // Four archives are possible: online with subscription, online without, offline
                // with subscription, and offline without. Subscription state is reread here
                // through `getContext()` and treated as false when the fragment has no context.
                String url = fullUpdate ? subscribed ? "https://api.updates.example/mainpremium.zip" : "https://api.updates.example/iidata6.zip" : subscribed ? "https://api.updates.example/deltapremium.zip" : "https://api.updates.example/dddata.zip";
                final String dataName = fullUpdate ? "zzdata" : "dddata";
                IntRange range = new IntRange(0, 10000);
                Random.Default random = Random.Default;
                int tempIndex;
                try {
                    // `IntRange(0, 10000)` is inclusive at both ends, so the temp name runs from
                    // tempData0 to tempData10000. For example, a draw of 42 gives tempData42.
                    tempIndex = RangesKt.random(range, random);
                } catch (IllegalArgumentException e) {
                    throw new NoSuchElementException(e.getMessage());
                }
                final String tempName = "tempData" + tempIndex;
                StringBuilder cacheBuilder = new StringBuilder();
                Context cacheContext = statusFragment.getContext();
                // The cache directory's path is followed by a '/', so `tempName` can be appended
                // directly, giving for example "<cacheDir>/tempData42".
                cacheBuilder.append(cacheContext != null ? cacheContext.getCacheDir() : null);
                cacheBuilder.append('/');
                final String cachePath = cacheBuilder.toString();
                Context filesContext = statusFragment.getContext();
                // `String.valueOf` gives the files directory's path string. `filesDir` below holds
                // the same directory as a `File`, and both are passed to the coroutine.
                final String filesPath = String.valueOf(filesContext != null ? filesContext.getFilesDir() : null);
                File filesDir = null;
                Context dirContext = statusFragment.getContext();
                if (dirContext != null) {
                    filesDir = dirContext.getFilesDir();
                }
                Context syncContext = statusFragment.getContext();
                String fallbackKey = "";
                if (syncContext != null) {
                    Context requiredContext = statusFragment.requireContext();
                    SubscriptionSync subscriptionSync = new SubscriptionSync(requiredContext);
                    // The sync runs only for subscribers, with 1 and the stored token and order.
                    // Missing or null values are replaced by empty strings before the call.
                    if (requiredContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("isSubscribed", false)) {
                        SharedPreferences subscriptionPrefs = statusFragment.requireContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                        String storedToken = subscriptionPrefs.getString("token", "");
                        String token = storedToken == null ? "" : storedToken;
                        String storedOrder = subscriptionPrefs.getString("order", "");
                        subscriptionSync.sync(1, token, storedOrder == null ? "" : storedOrder);
                    }
                }
                // If the fragment has lost its context by now, the button is restored and the
                // already-updating text is shown, and no download starts.
                if (statusFragment.getContext() == null) {
                    statusFragment.binding.statusText.setText(statusFragment.getString(R.string.sStatusAlreadyUpdating));
                    statusFragment.binding.updateButton.setEnabled(true);
                    statusFragment.binding.updateButton.setClickable(true);
                    return;
                }
                String connectingText = statusFragment.getString(R.string.sStatusConecting);
                statusFragment.binding.statusText.setText(connectingText);
                String loadingText = statusFragment.getString(R.string.sAutoUpdateLoading);
                final String ofText = statusFragment.getString(R.string.sAutoUpdateOf);
                String kbytesText = statusFragment.getString(R.string.sAutoUpdateKbytes);
                Integer versionCode = 1075;
                // The tag is language, a dash, then country, as in "en-US" for an English/United
                // States default locale.
                String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
                if (locale == null) {
                    locale = "nn";
                }
                StringBuilder keyBuilder = new StringBuilder();
                String key = null;
                SharedPreferences security = statusFragment.requireContext().getSharedPreferences("Security", Context.MODE_PRIVATE);
                if (security != null) {
                    key = security.getString("key", "");
                }
                // The client id is the stored security key (or `fallbackKey` if that is null),
                // then "--", then the locale tag. For example, key "abc" with "en-US" gives
                // "abc--en-US".
                final String clientId = keyBuilder.append(key != null ? key : fallbackKey).append("--").append(locale).toString();
                // Every per-run value is captured into StatusUpdateDownload here. The
                // handler returns right after.
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StatusUpdateDownload(url, cachePath, tempName, versionCode, clientId, loadingText, ofText, kbytesText, statusFragment, filesDir, dataName, filesPath, fullUpdate, connectionChecker, null));
                return;
            default:
                final SearchView searchView = (SearchView) this.target;
                // Clicks while the view is already shown or showing do nothing, so repeated taps
                // do not restart the sequence.
                if (!searchView.currentTransitionState.equals(SearchView.TransitionState.SHOWN) && !searchView.currentTransitionState.equals(SearchView.TransitionState.SHOWING)) {
                    SearchViewAnimationHelper animationHelper = searchView.animationHelper;
                    SearchBar searchBar = animationHelper.searchBar;
                    final View rootView = animationHelper.rootView;
                    final SearchView searchView2 = animationHelper.searchView;
                    if (searchBar != null) {
                        // In adjust-nothing input mode, focus and keyboard are cleared before the
                        // transition. The branch without a search bar instead shows the keyboard
                        // after a 150 ms delay.
                        if (searchView2.isAdjustNothingSoftInputMode()) {
                            searchView2.clearFocusAndHideKeyboard();
                        }
                        searchView2.setTransitionState(SearchView.TransitionState.SHOWING);
                        Toolbar toolbar = animationHelper.toolbar;
                        Menu menu = toolbar.getMenu();
                        if (menu != null) {
                            // Clearing first prevents items from a previous show from piling up
                            // when the menu is inflated again.
                            menu.clear();
                        }
                        // The menu is copied into the toolbar only when the search bar has a menu
                        // resource (not -1) and animated menu items are enabled. Otherwise the
                        // toolbar is hidden.
                        if (animationHelper.searchBar.getMenuResId() == -1 || !searchView2.animatedMenuItems) {
                            toolbar.setVisibility(View.GONE);
                        } else {
                            toolbar.inflateMenu(animationHelper.searchBar.getMenuResId());
                            ViewGroup menuGroup = com.google.android.material.internal.ToolbarUtils.getActionMenuView(toolbar);
                            if (menuGroup != null) {
                                int childIndex = 0;
                                // Every item in the copied menu is made non-clickable and
                                // non-focusable, so taps and focus cannot reach these copies.
                                while (childIndex < menuGroup.getChildCount()) {
                                    View childAt = menuGroup.getChildAt(childIndex);
                                    childAt.setClickable(false);
                                    childAt.setFocusable(false);
                                    childAt.setFocusableInTouchMode(false);
                                    childIndex++;
                                }
                            }
                            toolbar.setVisibility(View.VISIBLE);
                        }
                        CharSequence text = animationHelper.searchBar.getText();
                        EditText editText = animationHelper.editText;
                        editText.setText(text);
                        // The bar's text is copied into the edit field and the cursor is placed
                        // after its last character.
                        editText.setSelection(editText.getText().length());
                        // INVISIBLE keeps the view laid out, so it still has a size when the
                        // posted runnable runs.
                        rootView.setVisibility(View.INVISIBLE);
                        rootView.post(new SearchViewShownRunnable(1, animationHelper));
                    } else {
                        if (searchView2.isAdjustNothingSoftInputMode()) {
                            searchView2.postDelayed(new ShowKeyboardRunnable(2, searchView2), 150L);
                        }
                        rootView.setVisibility(View.INVISIBLE);
                        rootView.post(new androidx.activity.SearchViewShownRunnable(5, animationHelper));
                    }
                    // Runs in both branches, once the show sequence has been started.
                    searchView.setModalForAccessibility(true);
                }
                return;
        }
    }
}
