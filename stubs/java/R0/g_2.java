// Stand-in for a shrunk library class known only as R0.g_2: its one caller (app.inline.SwitchFunction kind 5,
// which nothing in the app builds) sets its boolean flag l; the class has that field and nothing else.
package R0;

public final class g_2 {
    public boolean l;
}
