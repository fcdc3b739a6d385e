// Stand-in: the shortened name of an outside helper. i.m0 starts the ads SDK, which here is a plain
// stand-in that fetches nothing and reports the start as complete at once.
package b.b.k;

import android.content.Context;

import c.b.b.a.a.y.b_2;
import c.b.b.a.a.y.c_2;

public class k {
    public static class i {
        public static void m0(Context context, c_2 listener) {
            listener.a(new b_2());
        }
    }
}
