/* Stand-in for the phone framework's listener of the system colour (ROM 13): the theme engine calls it. */
package vivo.app.themeicon;

public interface SystemColorListener {
    void onSystemColorChanged(int themeMode, int primaryColor, int secondaryColor);
}
