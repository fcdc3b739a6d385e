// Stand-in: Material's snackbar manager under its shortened name (its own is not public), written
// for the members BaseActivity uses: one bar shows at a time, for its duration, and a newer one
// replaces it.
package c.b.b.b.f0;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class o {
    private static final int EVENT_TIMEOUT = 2;
    private static final int SHORT_MS = 1500;
    private static final int LONG_MS = 2750;
    private static o instance;

    /** The lock. */
    public final Object a = new Object();
    /** Runs the timeouts, with the record as the message's object. */
    public final Handler b = new Handler(Looper.getMainLooper(), message -> {
        timeout((c_2) message.obj);
        return true;
    });
    /** The record shown now. */
    public c_2 c;
    /** The record waiting to show. */
    public c_2 d;

    public static o b() {
        if (instance == null) {
            instance = new o();
        }
        return instance;
    }

    public boolean c(b_2 callback) {
        return c != null && c.a == callback;
    }

    public boolean d(b_2 callback) {
        return d != null && d.a == callback;
    }

    /** Schedules the record's timeout; an indefinite one (negative but short) never times out. */
    public void g(c_2 record) {
        if (record.b == -2) {
            return;
        }
        int millis = record.b > 0 ? record.b : record.b == -1 ? SHORT_MS : LONG_MS;
        b.removeCallbacksAndMessages(record);
        b.sendMessageDelayed(Message.obtain(b, 0, record), millis);
    }

    /** Asks the record's bar to go away; true when it was asked. */
    public boolean a(c_2 record, int event) {
        if (record.a == null) {
            return false;
        }
        b.removeCallbacksAndMessages(record);
        record.a.dismiss(event);
        return true;
    }

    /** Shows the next record, if there is one. */
    public void h() {
        if (d != null) {
            c = d;
            d = null;
            c.a.show();
            g(c);
        }
    }

    /** Called by a bar once it is gone. */
    public void dismissed(b_2 callback) {
        synchronized (a) {
            if (c(callback)) {
                c = null;
                h();
            } else if (d(callback)) {
                d = null;
            }
        }
    }

    private void timeout(c_2 record) {
        synchronized (a) {
            if (c == record || d == record) {
                a(record, EVENT_TIMEOUT);
            }
        }
    }

    /** What a bar does for the manager. */
    public interface b_2 {
        void show();

        void dismiss(int event);
    }

    /** A bar's record: its callback a and its duration b. */
    public static class c_2 {
        public final b_2 a;
        public int b;

        public c_2(int duration, b_2 callback) {
            this.a = callback;
            this.b = duration;
        }
    }
}
