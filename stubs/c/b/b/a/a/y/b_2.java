// Stand-in: the status of the ads SDK's start (shortened name), handed to c_2; its readers ignore it.
package c.b.b.a.a.y;

public class b_2 {
}
