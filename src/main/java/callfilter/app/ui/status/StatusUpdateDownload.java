/*
 * Runs as a coroutine body: it builds a user agent, starts a PRDownloader download into cachePath
 * under tempName, and returns at once, leaving the rest to callbacks. Progress callbacks rewrite
 * the status text. On completion a GlobalScope coroutine runs DownloadCompleteAction and then
 * posts the status refresh and the button re-enable to the main looper. On error the callback
 * clears RunFlags.updateRunning itself, shows the error text and re-enables the button.
 */
package callfilter.app.ui.status;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import callfilter.app.R;
import callfilter.app.services.DownloadCompleteAction;
import callfilter.app.services.RunFlags;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import network.ConnectionChecker;

/**
 * The status screen's database download, launched by the update button: statusText shows its
 * progress, DownloadCompleteAction unpacks it, then the new status shows and the button is
 * enabled again.
 */
public final class StatusUpdateDownload implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final String url;
    private final String cachePath;
    private final String tempName;
    private final Integer versionCode;
    private final String clientId;
    private final String loadingText;
    private final String ofText;
    private final String kbytesText;
    private final StatusFragment statusFragment;
    private final String dataName;
    private final String filesPath;
    private final boolean fullUpdate;
    private final ConnectionChecker connectionChecker;

    public StatusUpdateDownload(String url, String cachePath, String tempName, Integer versionCode,
            String clientId, String loadingText, String ofText, String kbytesText, StatusFragment statusFragment,
            File filesDir, String dataName, String filesPath, boolean fullUpdate, ConnectionChecker connectionChecker,
            Continuation<?> continuation) {
        this.url = url;
        this.cachePath = cachePath;
        this.tempName = tempName;
        this.versionCode = versionCode;
        this.clientId = clientId;
        this.loadingText = loadingText;
        this.ofText = ofText;
        this.kbytesText = kbytesText;
        this.statusFragment = statusFragment;
        this.dataName = dataName;
        this.filesPath = filesPath;
        this.fullUpdate = fullUpdate;
        this.connectionChecker = connectionChecker;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Taken from the checker, so the download needs no context of its own; the same context
        // goes to DownloadCompleteAction.
        Context context = connectionChecker.getContext();
        // With versionCode 1075 and clientId abc--en-US this gives CallFilter 1075 abc--en-US
        // (Brand Model, API 30). A null versionCode prints as null.
        String userAgent = "CallFilter " + versionCode + " " + clientId + " (" + Build.BRAND + " " + Build.MODEL + ", API " + Build.VERSION.SDK_INT + ")";
        PRDownloader.download(url, cachePath, tempName)
                .setUserAgent(userAgent)
                .build()
                .setOnProgressListener(progress -> statusFragment.binding.statusText.setText(
                        loadingText + " " + progress.currentBytes / 1024 + " " + ofText + " " + progress.totalBytes / 1024 + " " + kbytesText))
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // launch with EmptyCoroutineContext runs on Dispatchers.Default, so the
                        // unpacking in complete() happens on a background pool thread.
                        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (completeScope, completeContinuation) -> {
                            new DownloadCompleteAction(context, dataName, cachePath, tempName, filesPath, context, fullUpdate, connectionChecker).complete();
                            // Views may only be touched on the main thread, so the refresh is
                            // posted to the main looper and runs after complete() has returned.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                statusFragment.showStatus();
                                enableButton();
                            });
                            return Unit.INSTANCE;
                        });
                    }

                    @Override
                    public void onError(Error error) {
                        // Cleared here on failure, so the next tap or job start is not met as an
                        // update already in progress.
                        RunFlags.updateRunning = false;
                        statusFragment.binding.statusText.setText(R.string.sStatusError);
                        enableButton();
                    }
                });
        // Returned before the download ends; the listener callbacks, not this coroutine, carry the
        // update through to its end.
        return Unit.INSTANCE;
    }

    private void enableButton() {
        // Both enabled and clickable are restored, because the tap left the button disabled.
        statusFragment.binding.updateButton.setEnabled(true);
        statusFragment.binding.updateButton.setClickable(true);
    }
}
