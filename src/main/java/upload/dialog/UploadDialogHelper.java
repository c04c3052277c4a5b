/*
 * Holds the single dialog config currently shown and decides, on each applyState, whether to draw
 * a new dialog or refresh the shown one. Callers get a config from obtainDialogState, fill it and
 * pass it to applyState; passing back the same object means an update, and any other object means
 * a fresh show. onDialogClosed forgets the config and recreate draws it again. Subclasses supply
 * the drawing.
 */
package upload.dialog;

import android.content.Context;

import com.torviria.widget.dialog.VDialogUtils;

import app.util.LogUtils;
import ui.dialog.BasicDialogConfig;
import ui.dialog.DialogConfig;
import ui.dialog.StringFormatter;

/**
 * Dialog helper
 */
public abstract class UploadDialogHelper {

    /**
     * Config on screen, compared by identity in applyState; null when no dialog is shown.
     */
    protected BasicDialogConfig dialogInfo;

    /**
     * The arguments are not kept here; subclasses store what they need.
     */
    public UploadDialogHelper(Context context, StringFormatter formatter) {


    }

    protected abstract void showDialog(DialogConfig dialogInfo);

    protected abstract void showCurrent();

    protected abstract void update(DialogConfig dialogInfo);

    public abstract void dismiss();

    /**
     * Clears the current dialog state once the dialog is closed
     */
    public void onDialogClosed() {
        LogUtils.logDebugWithTag("UploadDialogHelper", "notifyDialogClose");
        this.dialogInfo = null;
    }

    /**
     * Shows the current dialog state again
     */
    public void recreate() {
        LogUtils.logDebugWithTag("UploadDialogHelper", this.dialogInfo != null ? "recreate:" + this.dialogInfo.getExtras().toString() : "recreate no dialog");
        this.showCurrent();
    }

    public void applyState(BasicDialogConfig dialogState) {
        synchronized (this) {
            // Identity test: the same object is refreshed in place, while a different object
            // replaces the stored one and is shown.
            if (dialogState == this.dialogInfo) {
                LogUtils.logDebugWithTag("UploadDialogHelper", "update:" + dialogState.getExtras().toString());
                this.update(dialogState);
            } else {
                this.dialogInfo = dialogState;
                LogUtils.logDebugWithTag("UploadDialogHelper", "create:" + dialogState.getExtras().toString());
                // Night-mode auto-update is switched on before each new show.
                VDialogUtils.setAutoUpdateNightMode(true);
                this.showDialog(dialogState);
            }
        }
    }

    public BasicDialogConfig obtainDialogState(int dialogId) {
        synchronized (this) {
            BasicDialogConfig currentState = this.dialogInfo;
            // The current config is reused only when its iconRes matches; with a progress config
            // (1) shown, asking for 2 returns a new config, and applying it replaces the progress
            // dialog.
            if (null == currentState) {
                BasicDialogConfig newState = new BasicDialogConfig();
                newState.iconRes = dialogId;
                return newState;
            } else if (dialogId == currentState.iconRes) {
                return currentState;
            } else {
                BasicDialogConfig newState = new BasicDialogConfig();
                newState.iconRes = dialogId;
                return newState;
            }
        }
    }
}
