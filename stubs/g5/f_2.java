package g5;

import android.util.Log;

/** Stand-in for a shrunk crash-report client: it logs what it is given. */
public final class f_2 {
    private static final f_2 INSTANCE = new f_2();

    public static f_2 a() {
        return INSTANCE;
    }

    public void c(Throwable throwable) {
        Log.e("CrashReport", "caught", throwable);
    }
}
