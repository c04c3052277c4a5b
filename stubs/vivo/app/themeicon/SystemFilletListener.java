/* Stand-in for the phone framework's listener of the system corner (fillet) level. */
package vivo.app.themeicon;

public interface SystemFilletListener {
    void onSystemFilletChanged(int level, int fillet);
}
