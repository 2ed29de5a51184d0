/*
 * Runs the app's main screen under Robolectric with native graphics, so drawing produces real
 * pixels. visible() attaches the screen to a window so its views get sizes. The shown texts and
 * the menu titles are printed first. Then the menu is opened and the looper idled so its popup
 * window exists before both windows are drawn side by side into one bitmap and written out as a
 * PNG.
 */
package callfilter.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The README's start command: starts MainActivity in Robolectric, its host here, prints the texts on
 * the screen and the menu's titles, and saves a screenshot beside its open menu to target/start.png.
 * Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Without visible() the views stay unmeasured, and a zero width or height makes
        // createBitmap throw.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View screen = activity.getWindow().getDecorView().getRootView();
        printTexts(screen);
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int index = 0; index < menu.size(); index++) {
            System.out.println("menu: " + menu.getItem(index).getTitle());
        }
        activity.openOptionsMenu();
        ShadowLooper.idleMainLooper();
        // The screen's window, and the open menu's window beside it.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The menu's window is taken to be the one added last.
        View menuWindow = windows.get(windows.size() - 1);
        // The widths add up, but only the screen's height is used, so a taller menu is cut off at
        // the bottom.
        Bitmap screenshot = Bitmap.createBitmap(screen.getWidth() + menuWindow.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        screen.draw(canvas);
        canvas.translate(screen.getWidth(), 0);
        menuWindow.draw(canvas);
        // The target folder must already exist, or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // Any shown TextView counts, including subclasses such as Button; children are visited
        // depth first, in layout order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                printTexts(((ViewGroup) view).getChildAt(index));
            }
        }
    }
}
