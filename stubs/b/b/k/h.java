// Stand-in: the shortened name under which BaseActivity extends AppCompatActivity; hands on to androidx.
package b.b.k;

import androidx.appcompat.app.AppCompatActivity;

public class h extends AppCompatActivity {
}
