// Stand-in: the shortened name of androidx's ViewCompat, with the one call AttachInsetsListener makes.
package b.i.l;

import android.view.View;

import androidx.core.view.ViewCompat;

public class n {
    public static void W(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
