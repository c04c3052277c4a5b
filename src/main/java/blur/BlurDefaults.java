/*
 * Holds default blur settings: a radius range from 0 to 12dp in pixels, and an alpha scale of 1.
 */
package blur;

import com.torviria.core.utils.DisplayUtils;

/**
 * 模糊相关的默认配置
 */
public class BlurDefaults {

    // 最大模糊程度-半径
    private float maxRadius = DisplayUtils.dp2Px(12f);
    // 最小模糊程度-半径
    private float minRadius = 0f;
    private float alphaScale = 1.0f;

}
