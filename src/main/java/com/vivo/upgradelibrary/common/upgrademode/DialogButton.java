package com.vivo.upgradelibrary.common.upgrademode;

import android.view.View;

import com.vivo.upgradelibrary.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A dialog button (DialogConfig.buttons): reports its click code (ButtonClickCode) and runs its
 * action. Only the first click among the buttons of one dialog counts, so a double tap can't
 * start two actions.
 */
public final class DialogButton implements View.OnClickListener {
    public final Runnable action;
    public final UpgradeModel upgradeModel;
    public final int clickCode;
    public final Map group;
    public boolean clicked;

    public DialogButton(Runnable action, UpgradeModel upgradeModel, int clickCode, Map group) {
        this.action = action;
        this.upgradeModel = upgradeModel;
        this.clickCode = clickCode;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        for (Object button : group.values()) {
            if (button instanceof DialogButton && ((DialogButton) button).clicked) {
                return;
            }
        }
        clicked = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("button", String.valueOf(clickCode));
        CommonUtils.reportEvent("00024|165", upgradeModel, params);
        action.run();
    }
}
