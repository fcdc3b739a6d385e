// Stand-in: the ads SDK's listener for the end of its start (shortened name).
package c.b.b.a.a.y;

public interface c_2 {
    void a(b_2 status);
}
