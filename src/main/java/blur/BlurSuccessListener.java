/*
 * Callback interface reporting, as a boolean, whether blurring succeeded.
 */
package blur;

/**
 * 设置模糊成功状态监听
 */
public interface BlurSuccessListener {

    void isBlurSuccess(boolean isBlurSuccess);
}
