package share.settings;

import android.content.Context;
import android.content.Intent;

/**
 * What the settings screens ask of their presenter: binding to the share service, opening and
 * closing sharing, and opening the rows' screens.
 */
public interface SettingsPresenter {

    void attach(SettingsView view, Context context, Intent intent);

    void destroy();

    boolean openVivoShare();

    boolean closeVivoShare();

    void connectWebShare();

    void openFileManager();

    void openGuide();

    void openHelp();

    void openPrivacyPolicy();

    void openUserAgreement();

    void onToggleClicked();

    void reportDuration();
}
