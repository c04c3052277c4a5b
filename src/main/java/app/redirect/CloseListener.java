/*
 * Callback that RedirectThread invokes after its copy has ended.
 */
package app.redirect;

public interface CloseListener {
    void onClose();
}
