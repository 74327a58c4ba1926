// Stand-in for the desugared runtime's j$.util.Objects, which no registry serves: only the
// member the app calls, handing on to java.util.Objects.
package j$.util;

public final class Objects {
    private Objects() {
    }

    public static String toString(Object o) {
        return java.util.Objects.toString(o);
    }
}
