package com.torviria.widget.privacycompliance;

/**
 * VPrivacyComplianceView点击事件
 *
 */
public interface VPrivacyComplianceViewClickListener {
    /**
     * positiveButton点击回调
     */
    public void onPositiveButtonClick();
    /**
     * negativeButton点击回调
     */
    public void onNegativeButtonClick();
    /**
     * Checkbox选择事件
     */
    public void onCheckBoxSelect(String content, boolean isChecked);
}
