package androidx.activity;

import androidx.appcompat.widget.z0;

/** Stand-in for a shrunk runnable; kind 5 ends a SearchView's opening as z0's kind 1 does. */
public final class e_2 implements Runnable {
    private final Object target;

    public e_2(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        new z0(1, target).run();
    }
}
