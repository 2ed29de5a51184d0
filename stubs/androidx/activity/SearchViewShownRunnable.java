/*
 * Ignores kind and always runs the appcompat runnable with kind 1.
 */
package androidx.activity;

/** Stand-in for a shrunk runnable; kind 5 ends a SearchView's opening as the AppCompat one's kind 1 does. */
public final class SearchViewShownRunnable implements Runnable {
    private final Object target;

    public SearchViewShownRunnable(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        new androidx.appcompat.widget.SearchViewShownRunnable(1, target).run();
    }
}
