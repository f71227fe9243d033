// Stand-in for the B4A runtime's DateTime keywords: the current time.
package anywheresoftware.b4a.keywords;

public class DateTime {
    public static long getNow() {
        return System.currentTimeMillis();
    }
}
