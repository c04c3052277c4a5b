/*
 * Declares how callers control a dialog: cancelability, showing, hiding and refreshing.
 */
package com.vivo.upgradelibrary.moduleui.dialog;

public interface DialogController {
    void setCancelable(boolean cancelable);

    void show();

    void hide();

    void refresh();
}
