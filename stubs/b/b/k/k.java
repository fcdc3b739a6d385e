// Stand-in: shortened names of outside helpers. i.m is a null check (androidx's Preconditions);
// i.m0 starts the ads SDK, which here is a plain stand-in that fetches nothing and reports the
// start as complete at once.
package b.b.k;

import android.content.Context;

import androidx.core.util.Preconditions;

import c.b.b.a.a.y.b_2;
import c.b.b.a.a.y.c_2;

public class k {
    public static class i {
        public static <T> T m(T object) {
            return Preconditions.checkNotNull(object);
        }

        public static void m0(Context context, c_2 listener) {
            listener.a(new b_2());
        }
    }
}
