/*
 * Inflates the status layout once and looks up its four views into final fields. StatusFragment
 * and StatusUpdateDownload then reach those views through the fields with no further lookups.
 */
package callfilter.app.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import callfilter.app.R;

/** View binding of fragment_status.xml, shaped as a generated one. */
public final class FragmentStatusBinding {
    private final LinearLayout rootView;
    public final TextView statusText;
    public final Button updateButton;
    public final Button defaultAppHelpButton;
    public final Button dataSaverButton;

    private FragmentStatusBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup gives null if the layout lacks that id, so a field is set only when the
        // layout has a view under that id.
        statusText = rootView.findViewById(R.id.statusText);
        updateButton = rootView.findViewById(R.id.updateButton);
        defaultAppHelpButton = rootView.findViewById(R.id.defaultAppHelpButton);
        dataSaverButton = rootView.findViewById(R.id.dataSaverButton);
    }

    /**
     * Kotlin callers read this as binding.root.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentStatusBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout's root must be a LinearLayout or the cast fails. With attachToParent false,
        // as StatusFragment passes, the inflated root itself is what comes back.
        return new FragmentStatusBinding((LinearLayout) inflater.inflate(R.layout.fragment_status, parent, attachToParent));
    }
}
