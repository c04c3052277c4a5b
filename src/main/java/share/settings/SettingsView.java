/*
 * Screen operations the settings presenter calls: share and web-share state, loading, enabled
 * state, exit confirmation, finishing and the upgrade badge.
 */
package share.settings;

public interface SettingsView {

    void setShareState(boolean isWorking, boolean justClosed);

    void setLoading(boolean loading);

    void setEnabled(boolean enabled);

    void showExitConfirm();

    void finishApp();

    void setUpgradeBadgeVisible(boolean visible);

    void setWebShareConnected(boolean connected);
}
