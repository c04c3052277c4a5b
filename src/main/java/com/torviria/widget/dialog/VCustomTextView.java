/*
 * A dialog text view that reads text size and line spacing resources from its layout attributes,
 * then picks a text color. Under the global theme, the color is a named resource chosen by view
 * id. Otherwise it is the layout's textColor, or a library default, mapped through the ROM-version
 * ContextBridge and stored on the view's TextViewAttr. For message ids, onMeasure centers
 * single-line text and start-aligns longer text, until a caller sets gravity explicitly. Listeners
 * hear about those alignment decisions and about visibility changes, and text and background
 * setters pass through DebugUtils.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.DebugUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.TextViewAttr;
import com.torviria.resmap.attr.ViewAttrConstant;
import com.torviria.resmap.bridge.ContextBridge;

/**
 * @功能简介:自定义弹窗的TextView
 */
public class VCustomTextView extends TextView {

    /**
     * The bridge is obtained from ResMapManager.byRomVer and is used to read the styled attributes
     * and to map color ids.
     */
    private ContextBridge mContext;
    private int viewId = 0;
    private boolean hasSetCustomGravity = false;
    private OnTextViewChangeListener onTextViewChangeListener = null;
    private OnVisibilityChangeListener onVisibilityChangeListener = null;

    private int mTextColorResId = 0;

    public VCustomTextView(Context context) {
        this(context, null);
    }

    public VCustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VCustomTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = ResMapManager.byRomVer(context);
        // The id is captured once, so a later setId does not change the color lookup or the
        // gravity rule in onMeasure.
        viewId = getId();
        TypedArray viewAttr = context.obtainStyledAttributes(attrs, com.torviria.resmap.R.styleable.ViewAttr, defStyleAttr, defStyleRes);
        int textSizeId = viewAttr.getResourceId(com.torviria.resmap.R.styleable.ViewAttr_android_textSize, 0);
        int lineSpacingId = viewAttr.getResourceId(com.torviria.resmap.R.styleable.ViewAttr_android_lineSpacingExtra, 0);
        // Only valid ids are applied. The size is set in pixels from the dimension's pixel size,
        // so it is not scaled a second time.
        if (ParserUtil.isValidResId(textSizeId)) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(textSizeId));
        }
        if (ParserUtil.isValidResId(lineSpacingId)) {
            // The current multiplier is kept and only the extra spacing is replaced.
            setLineSpacing(getResources().getDimensionPixelSize(lineSpacingId), getLineSpacingMultiplier());
        }
        viewAttr.recycle();
        if (VDialogUtils.isApplyGlobalTheme(context)) {
            // Title views look up dialog_title_color and transport_message gets 0, which keeps the
            // inherited color; every other id uses dialog_text_color.
            mTextColorResId = getTextColorResId(context, viewId);
            if (mTextColorResId != 0) {
                setTextColor(context.getResources().getColor(mTextColorResId));
            }
            BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(this);
            if (baseViewAttr instanceof TextViewAttr) {
                TextViewAttr documentTextViewAttr = (TextViewAttr) baseViewAttr;
                documentTextViewAttr.setGlobalTextColor(mTextColorResId);
            }
        } else {
            TypedArray attrTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.VCustomTextView);
            // When the layout sets no textColor, the library default color id is mapped instead.
            mTextColorResId = mContext.getResMapId(attrTypedArray.getResourceId(R.styleable.VCustomTextView_android_textColor, R.color.torviria_dialog_list_main_item_text_color_rom13_5));
            attrTypedArray.recycle();
            BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(this);
            if (baseViewAttr instanceof TextViewAttr) {
                TextViewAttr documentTextViewAttr = (TextViewAttr) baseViewAttr;
                documentTextViewAttr.setTextColor(mTextColorResId);
                // When night mode is not auto-updated, the color attribute gets an active mode
                // built from fixed flags by ViewAttrConstant.createActiveMode.
                if (!VDialogUtils.isAutoUpdateNightMode()) {
                    documentTextViewAttr.setTextColorActiveMode(ViewAttrConstant.createActiveMode(false, false, false, false, true));
                }
            }
            if (mTextColorResId != 0) {
                setTextColor(context.getResources().getColor(mTextColorResId));
            }
        }
    }

    /**
     * Chooses the named color resource by view id and returns 0 when none applies or the name does
     * not resolve.
     */
    private int getTextColorResId(Context context, int viewId){
        String colorName;
        if(viewId == R.id.alertTitle){
            colorName = "dialog_title_color";
        }else if(viewId == R.id.transport_message){
            return 0;
        }else {
            colorName = "dialog_text_color";
        }
        return ResourceUtils.getResId(context, colorName, "color", "vivo");
    }

    /**
     * 消息类文本多行时居左显示，单行时居中显示
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only message-type ids are realigned, and only until setGravity has been called from
        // outside.
        if (!hasSetCustomGravity && (viewId == android.R.id.message || viewId == R.id.message_custom  || viewId == R.id.message1
                || viewId == R.id.message2 || viewId == R.id.content_description)) {
            // 当行数大于等于2行，是居左显示，其他才是居中显示
            int gravity = getLineCount() >= 2 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER;
            // super.setGravity is used so that this automatic choice does not set
            // hasSetCustomGravity. Example: three lines give START | CENTER_VERTICAL, and the
            // listener receives isLeft true.
            super.setGravity(gravity);
            if (onTextViewChangeListener != null) {
                // The listener fires on every measure pass, not only when the alignment changes.
                onTextViewChangeListener.onViewChange(getId(), getLineCount() >= 2);
            }
        }
    }

    /**
     * 设置文本的显示对齐方式
     *
     * @param gravity
     */
    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // This field's initializer runs after the TextView constructor, so a setGravity call made
        // during that construction does not keep the flag set.
        hasSetCustomGravity = true;
    }

    /**
     * 设置监听文本对齐方式的变化
     *
     * @param onTextViewChangeListener
     */
    public void setOnTextViewChangeListener(OnTextViewChangeListener onTextViewChangeListener) {
        this.onTextViewChangeListener = onTextViewChangeListener;
    }

    /**
     * 设置监听器
     *
     * @param onVisibilityChangeListener
     */
    public void setOnVisibilityChangeListener(OnVisibilityChangeListener onVisibilityChangeListener) {
        this.onVisibilityChangeListener = onVisibilityChangeListener;
    }

    /**
     * 监听文本对齐方式的变化
     */
    public interface OnTextViewChangeListener {
        /**
         * 控件测量完成
         *
         * @param id      控件的id
         * @param isLeft  当前是否采用居左形式
         */
        void onViewChange(int id, boolean isLeft);
    }


    /**
     * 监听显示隐藏
     */
    public interface OnVisibilityChangeListener {
        /**
         * 监听布局的显示和隐藏
         * @param visible true显示，false隐藏
         */
        void onVisibilityChanged(boolean visible);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (text == null) {
            // A null value becomes an empty string before DebugUtils.prependDebugTag adds its tag.
            text = "";
        }
        super.setText(DebugUtils.prependDebugTag(text, "5.0.2.2"), type);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (onVisibilityChangeListener != null) {
            // Only VISIBLE reports true; INVISIBLE and GONE both report false, and the listener
            // fires even when the visibility is unchanged.
            onVisibilityChangeListener.onVisibilityChanged(visibility == View.VISIBLE ? true : false);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Each background, including one set through View.setBackground, is wrapped by
        // DebugUtils.wrapWithDebugStroke before being stored.
        super.setBackgroundDrawable(DebugUtils.wrapWithDebugStroke(background, "5.0.2.2"));
    }

}
