package com.torviria.widget.toolbar;

import android.view.View;

/** The select-all box as a menu item (id VToolbar.DEFAULT_MENUID_VCHECKBOX). */
public final class VToolBarVCheckBoxUtils {
    private VToolBarVCheckBoxUtils() {
    }

    public static void addMenuItemVCheckBox(VToolbar toolbar) {
        if (getMenuItemVCheckBox(toolbar) == null) {
            VToolbarCheckBox checkBox = new VToolbarCheckBox(toolbar.getContext());
            checkBox.setId(R.id.torviria_vtoolbar_menu_vcheckbox_rom14_0);
            toolbar.addMenuView(checkBox, VToolbar.DEFAULT_MENUID_VCHECKBOX);
        }
    }

    public static VToolbarCheckBox getMenuItemVCheckBox(VToolbar toolbar) {
        View view = VToolbarBaseUtils.getMenuItemView(toolbar, VToolbar.DEFAULT_MENUID_VCHECKBOX);
        return view instanceof VToolbarCheckBox ? (VToolbarCheckBox) view : null;
    }

    public static int getMenuItemVCheckBoxType(VToolbar toolbar) {
        VToolbarCheckBox checkBox = getMenuItemVCheckBox(toolbar);
        return checkBox == null ? VToolbar.VCHECKBOX_TYPE_SELECT_UNKNOW : checkBox.getSelectType();
    }

    /** Adds the box when missing, then sets its type and, when given, its listener. */
    public static void setMenuItemVCheckBoxSelectType(VToolbar toolbar, int selectType,
                                                      VToolbarCheckBox.OnCheckTypeChangedListener listener) {
        addMenuItemVCheckBox(toolbar);
        VToolbarCheckBox checkBox = getMenuItemVCheckBox(toolbar);
        checkBox.setSelectType(selectType);
        if (listener != null) {
            checkBox.setOnCheckTypeChangedListener(listener);
        }
    }

    public static void setMenuItemVCheckBoxStatusChanged(VToolbar toolbar, VToolbarCheckBox.OnCheckTypeChangedListener listener) {
        addMenuItemVCheckBox(toolbar);
        getMenuItemVCheckBox(toolbar).setOnCheckTypeChangedListener(listener);
    }
}
