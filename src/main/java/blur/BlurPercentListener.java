package blur;

/**
 * 模糊程度监听回调
 */
public interface BlurPercentListener {

    /**
     * 根据顶部滑动距离动态设置顶部模糊程度的回调
     * @param alphaPercent 顶部滑动距离对应的模糊程度
     */
    void onTopPercentChanged(float alphaPercent);

    /**
     * 根据底部滑动距离动态设置底部模糊程度的回调
     * @param alphaPercent 底部滑动距离对应的模糊程度
     */
    void onBottomPercentChanged(float alphaPercent);
}
