package com.torviria.resmap.map;

import android.content.res.Resources;

/**
 * <b>@description</b> 资源映射<br>
 **/
public interface MapInterface {
    /**
     * 给定一个原始资源id, 返回映射后的id
     *
     * @param resources 上下文的Resources, 用于获取资源名, 资源获取等
     * @param resId     原始资源
     * @return 映射后的资源id
     */
    int getMapId(Resources resources, int resId);
}
