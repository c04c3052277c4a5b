package com.torviria.resmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.display.DisplayManagerGlobal;
import android.view.ContextThemeWrapper;
import android.view.DisplayInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.DeviceTypeUtils;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.resmap.map.DeviceResMap;
import com.torviria.widget.dialog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The library's resources read through its resource maps, as the widgets read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResMapManagerTest {

    private static Context appThemed() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.vivo.share.R.style.AppTheme);
    }

    @Test
    public void dialogThemeAttributesResolveToTheLibraryLayoutWhichInflatesThroughTheBridge() {
        ContextBridge bridge = ResMapManager.byRomVer(appThemed());
        TypedArray ta = ResMapManager.obtainTypedArray(bridge, null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
        int layout = ta.getResourceId(R.styleable.VDialog_minelinLoadingLayout, 0);
        float dividerHeight = ta.getDimension(R.styleable.VDialog_dialogMinelinItemDividerHeight, -1f);
        ta.recycle();

        assertEquals(R.layout.torviria_dialog_minelin_loading_layout, layout);
        assertEquals(bridge.getResources().getDimension(R.dimen.torviria_dialog_minelin_item_divider_height), dividerHeight, 0f);
        View root = LayoutInflater.from(bridge).inflate(layout, null);
        assertSame(bridge, root.getContext());
        assertTrue(root.findViewById(R.id.content_loading_layout_progressbar) instanceof LinearLayout);
        assertTrue(root.findViewById(R.id.content_loading_layout_desc) instanceof TextView);
    }

    @Test
    public void olderRomReadsTheOldestVariantOfAVersionedResource() {
        // No ROM version here (0): a colour named for rom 15 is answered from the rom 13.5 one.
        ContextBridge bridge = ResMapManager.byRomVer(appThemed());
        int rom15 = com.torviria.widget.components.R.color.torviria_vcomponents_moveboolbutton_bg_beginColor_rom15_0;
        int rom135 = com.torviria.widget.components.R.color.torviria_vcomponents_moveboolbutton_bg_beginColor_rom13_5;
        assertEquals(rom135, bridge.getResMapId(rom15));
        assertEquals(bridge.getResources().getColor(rom135, null), bridge.getResources().getColor(rom15, null));
        int unversioned = R.layout.torviria_dialog_minelin_loading_layout;
        assertEquals(unversioned, bridge.getResMapId(unversioned));
    }

    @Test
    public void foldableSwitchingScreensMapsToTheNewScreensResources() throws Exception {
        // A foldable on its large screen (display 0 is not "local:secondary") reads the _4_fold
        // variant; after it switches to the secondary screen the plain resource again.
        Field deviceType = DeviceTypeUtils.class.getDeclaredField("sDeviceType");
        deviceType.setAccessible(true);
        Object type = deviceType.get(null);
        deviceType.set(null, "foldable");
        try {
            Context context = appThemed();
            DeviceResMap map = new DeviceResMap(context);
            int plain = R.dimen.torviria_dialog_button_min_height;
            assertEquals(R.dimen.torviria_dialog_button_min_height_4_fold, map.getMapId(context.getResources(), plain));

            DisplayInfo info = new DisplayInfo(DisplayManagerGlobal.getInstance().getDisplayInfo(0));
            info.uniqueId = "local:secondary";
            Object displays = Shadow.extract(DisplayManagerGlobal.getInstance());
            Method changeDisplay = displays.getClass().getDeclaredMethod("changeDisplay", int.class, DisplayInfo.class);
            changeDisplay.setAccessible(true);
            changeDisplay.invoke(displays, 0, info);
            map.refreshDeviceConfig(context);
            assertEquals(plain, map.getMapId(context.getResources(), plain));
        } finally {
            deviceType.set(null, type);
        }
    }
}
