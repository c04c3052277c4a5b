/* Stand-in for the phone framework's listener of the system colour list (ROM 14 and later). */
package vivo.app.themeicon;

public interface SystemColorWheelListener {
    void onSystemColorWheelChanged(int themeMode, int[] colorWheels);
}
