// Stand-in: the status of the ads SDK's start (shortened name), handed to c_2.
package c.b.b.a.a.y;

public class b_2 {
    public final boolean complete;

    public b_2(boolean complete) {
        this.complete = complete;
    }
}
