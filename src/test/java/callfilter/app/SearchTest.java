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
import com.google.android.material.internal.u_2;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;
import com.google.android.material.textfield.l_2;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The listeners' default branches, set up as a caller of the search and text field widgets does. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final Activity activity = Robolectric.setupActivity(HelpDefaultApp79.class);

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
        bar.performClick();
        assertEquals(SHOWING, search.M);
        ShadowLooper.idleMainLooper();

        assertEquals(SHOWN, search.M);
        assertEquals(View.VISIBLE, search.C.c.getVisibility());
        assertEquals("abc", search.C.i.getText().toString());
        assertEquals(3, search.C.i.getSelectionEnd());
        assertEquals(View.VISIBLE, search.C.g.getVisibility());
        ViewGroup menu = u_2.a(search.C.g);
        assertEquals(1, menu.getChildCount());
        assertFalse(menu.getChildAt(0).isClickable() || menu.getChildAt(0).isFocusable());
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, bar.getImportantForAccessibility());
        search.C.i.setText("changed");
        bar.performClick();
        assertEquals("changed", search.C.i.getText().toString());
    }

    @Test
    public void withoutABarTheSearchViewOpensAndTakesTheKeyboard() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        SearchView search = new SearchView(activity);
        show(search);
        new MultiClickListener(10, search).onClick(search);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);

        assertEquals(SHOWN, search.M);
        assertTrue(search.C.i.hasFocus());
    }

    @Test
    public void endIconTogglesTheDropdown() {
        AutoCompleteTextView field = new AutoCompleteTextView(activity);
        field.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"one", "two"}));
        View icon = new View(activity);
        show(field, icon);
        new l_2(field, icon);
        icon.performClick();
        assertTrue(field.isPopupShowing());
        icon.performClick();
        assertFalse(field.isPopupShowing());
    }
}
