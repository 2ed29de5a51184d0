/*
 * Builds Material search and text field widgets in code on a plain host activity and drives them
 * with clicks. show() makes the widgets the activity's content so they are attached to a window; a
 * click starts the widget's work, and idling the main looper runs the posted steps and animations
 * to their end. The search tests follow a SearchView from SHOWING to SHOWN and check what it
 * copied from the bar or which view took focus, and the last test checks that the dropdown end
 * icon opens and closes the field's list.
 */
package callfilter.app;

import static com.google.android.material.search.SearchView.TransitionState.SHOWING;
import static com.google.android.material.search.SearchView.TransitionState.SHOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import app.listeners.MultiClickListener;
import com.google.android.material.internal.ToolbarUtils;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The listeners' default branches, set up as a caller of the search and text field widgets does. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * HelpDefaultApp79 serves only as a host window; JUnit makes a new test instance, and so a new
     * activity, for each test.
     */
    private final Activity activity = Robolectric.setupActivity(HelpDefaultApp79.class);

    /**
     * Replaces the whole content view on each call, keeping the views in the order given.
     */
    private void show(View... views) {
        LinearLayout screen = new LinearLayout(activity);
        for (View view : views) {
            screen.addView(view);
        }
        activity.setContentView(screen);
    }

    @Test
    public void tapOnTheBarOpensTheSearchViewOnce() {
        SearchBar bar = new SearchBar(activity);
        bar.inflateMenu(R.menu.main);
        bar.setText("abc");
        SearchView search = new SearchView(activity);
        show(bar, search);
        search.setupWithSearchBar(bar);
        // The click only starts the opening; the view stays SHOWING until the looper runs.
        bar.performClick();
        assertEquals(SHOWING, search.currentTransitionState);
        ShadowLooper.idleMainLooper();

        assertEquals(SHOWN, search.currentTransitionState);
        assertEquals(View.VISIBLE, search.animationHelper.rootView.getVisibility());
        assertEquals("abc", search.animationHelper.editText.getText().toString());
        // The cursor sits at the end of the copied text, 3 for "abc".
        assertEquals(3, search.animationHelper.editText.getSelectionEnd());
        assertEquals(View.VISIBLE, search.animationHelper.toolbar.getVisibility());
        ViewGroup menu = ToolbarUtils.getActionMenuView(search.animationHelper.toolbar);
        assertEquals(1, menu.getChildCount());
        // The copied menu has one item, which is shown but neither clickable nor focusable.
        assertFalse(menu.getChildAt(0).isClickable() || menu.getChildAt(0).isFocusable());
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, bar.getImportantForAccessibility());
        // Changed text survives a second tap on the bar, so the bar's text is copied only on the
        // first opening.
        search.animationHelper.editText.setText("changed");
        bar.performClick();
        assertEquals("changed", search.animationHelper.editText.getText().toString());
    }

    @Test
    public void withoutABarTheSearchViewOpensAndTakesTheKeyboard() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        SearchView search = new SearchView(activity);
        show(search);
        new MultiClickListener(10, search).onClick(search);
        // With no bar linked, the click alone opens the view, and 150 ms of looper time is enough
        // to reach SHOWN and give the edit text focus.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);

        assertEquals(SHOWN, search.currentTransitionState);
        assertTrue(search.animationHelper.editText.hasFocus());
    }

    @Test
    public void endIconTogglesTheDropdown() {
        AutoCompleteTextView field = new AutoCompleteTextView(activity);
        field.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"one", "two"}));
        View icon = new View(activity);
        show(field, icon);
        // The delegate is not kept: building it wires the icon's click to the field, which the
        // clicks below depend on.
        new DropdownMenuEndIconDelegate(field, icon);
        // The first click shows the two-item list, and the second hides it again.
        icon.performClick();
        assertTrue(field.isPopupShowing());
        icon.performClick();
        assertFalse(field.isPopupShowing());
    }
}
