/*
 * Builds Minelin-styled VDialog instances by forwarding each standard builder call to a wrapped
 * VDialog.Builder. Each content setter also ORs a fixed bit into mDialogFeature. The
 * Minelin-specific setters keep their state in BaseDialogBuilder and only narrow the return type
 * here. create() asks the delegate for the dialog, then lets updateCustomStyle adjust it, installs
 * baseListener as the show listener, binds any multi-type adapter and reports the dialog to
 * ConfigMonitor. All setters must therefore run before create() or show() for their content and
 * bits to reach the dialog.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.attr.ParserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * minelin style dialog builder
 */
public class VDialogBuilder extends BaseDialogBuilder {
    /**
     * Delegate that holds the standard dialog content. Every setter reassigns it to the value the
     * delegate returns, so chaining keeps working even if a call hands back another builder
     * instance.
     */
    private VDialog.Builder vBuilder = null;

    public VDialogBuilder(Context context) {
        this(context, R.style.Minelin_VDialog_Alert);
    }

    /**
     * Only a non-positive themeResId is mapped through getMinelinThemeId. Super still receives the
     * value as passed, while mThemeId and the delegate get the mapped one.
     */
    public VDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        mBuilderType = BUILDER_TYPE_V;
        if (themeResId <= 0) {
            themeResId = getMinelinThemeId(themeResId);
        }
        mThemeId = themeResId;
        // The delegate is created last so that it receives the mapped theme. createBuilder is
        // protected and overridable, so a subclass can supply its own VDialog.Builder with the
        // same context and theme.
        vBuilder = createBuilder(mContext, themeResId);
    }

    @Override
    public VDialog create() {
        // Each call builds a fresh dialog from the same delegate, so calling create() twice yields
        // two dialogs with the same configured content.
        VDialog dialog = vBuilder.create();
        // Styling runs before the dialog is returned, so the padding below is already in place
        // when the caller shows it.
        updateCustomStyle(dialog);
        // A show listener set on the returned dialog afterwards would replace baseListener, since
        // a Dialog holds a single show listener.
        dialog.setOnShowListener(baseListener);
        // Non-null only after one of the multi-type item setters. The adapter is pointed at the
        // latest dialog, so a second create() rebinds it to the new one.
        if (mMultiTypeAdapter != null) {
            mMultiTypeAdapter.setDialog(dialog);
        }
        // The monitor is told only after styling and listener setup are done.
        ConfigMonitor.get().onDialogCreate(dialog);
        return dialog;
    }

    protected VDialog.Builder createBuilder(Context context, int themeId) {
        return new VDialog.Builder(context, themeId);
    }

    @Override
    public VDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        // Bits are ORed and never cleared here, so they only accumulate. For example, calling
        // setItems and then setAdapter leaves both 0x8000 and 0x10000 set.
        mDialogFeature |= 0x10000;
        vBuilder = vBuilder.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public VDialogBuilder setCancelable(boolean cancelable) {
        // Cancel behaviour and the listener setters record no feature bit; only content setters
        // do.
        vBuilder = vBuilder.setCancelable(cancelable);
        return this;
    }

    @Override
    public VDialogBuilder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn) {
        // Cursor lists share 0x8000 with both setItems variants, so the flag alone does not tell
        // these item sources apart.
        mDialogFeature |= 0x8000;
        vBuilder = vBuilder.setCursor(cursor, listener, labelColumn);
        return this;
    }

    @Override
    public VDialogBuilder setCustomTitle(View customTitleView) {
        // The custom title uses its own bit 8, separate from bit 1 set by setTitle.
        mDialogFeature |= 8;
        vBuilder = vBuilder.setCustomTitle(customTitleView);
        return this;
    }

    @Override
    public VDialogBuilder setIcon(int iconId) {
        // All three icon setters (resource id, drawable, theme attribute) set the same bit 2.
        mDialogFeature |= 2;
        vBuilder = vBuilder.setIcon(iconId);
        return this;
    }

    @Override
    public VDialogBuilder setIcon(Drawable icon) {
        mDialogFeature |= 2;
        vBuilder = vBuilder.setIcon(icon);
        return this;
    }

    @Override
    public VDialogBuilder setIconAttribute(int attrId) {
        mDialogFeature |= 2;
        vBuilder = vBuilder.setIconAttribute(attrId);
        return this;
    }

    @Override
    public VDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x8000;
        vBuilder = vBuilder.setItems(itemsId, listener);
        return this;
    }

    @Override
    public VDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x8000;
        vBuilder = vBuilder.setItems(items, listener);
        return this;
    }

    @Override
    public VDialogBuilder setMessage(int message) {
        mDialogFeature |= 0x10;
        vBuilder = vBuilder.setMessage(message);
        return this;
    }

    @Override
    public VDialogBuilder setMessage(CharSequence message) {
        mDialogFeature |= 0x10;
        vBuilder = vBuilder.setMessage(message);
        return this;
    }

    @Override
    public VDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        // Every multi-choice setter, including the multi-type variant, sets 0x20000 whatever the
        // checked state passed in.
        mDialogFeature |= 0x20000;
        vBuilder = vBuilder.setMultiChoiceItems(itemsId, checkedItems, listener);
        return this;
    }

    @Override
    public VDialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature |= 0x20000;
        vBuilder = vBuilder.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
        return this;
    }

    @Override
    public VDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature |= 0x20000;
        vBuilder = vBuilder.setMultiChoiceItems(items, checkedItems, listener);
        return this;
    }

    @Override
    public VDialogBuilder setMultiTypeMultiChoiceItems(List<MultiTypeData> data, DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature |= 0x20000;
        // The adapter is built from the builder's context and keeps the caller's listener itself.
        // The delegate gets null as its click listener, so item clicks reach the caller through
        // the adapter. create() later hands this adapter its dialog.
        mMultiTypeAdapter = new MultiTypeAdapter(getContext(), data, listener);
        vBuilder = vBuilder.setAdapter(mMultiTypeAdapter, null);
        return this;
    }

    @Override
    public VDialogBuilder setMultiTypeSingleChoiceItems(List<MultiTypeData> data, DialogInterface.OnClickListener listener) {
        // Shares 0x40000 with the ordinary single-choice setters, while clicks are routed through
        // MultiTypeAdapter as in the multi-choice variant.
        mDialogFeature |= 0x40000;
        mMultiTypeAdapter = new MultiTypeAdapter(getContext(), data, listener);
        vBuilder = vBuilder.setAdapter(mMultiTypeAdapter, null);
        return this;
    }

    @Override
    public VDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        // The negative button bit is 0x200000. The icon-only setter below sets the same bit, so an
        // icon given without text still records the button.
        mDialogFeature |= 0x200000;
        vBuilder = vBuilder.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public VDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x200000;
        vBuilder = vBuilder.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public VDialogBuilder setNegativeButtonIcon(Drawable icon) {
        mDialogFeature |= 0x200000;
        vBuilder = vBuilder.setNegativeButtonIcon(icon);
        return this;
    }

    @Override
    public VDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        // The neutral button uses 0x400000 in the same way, for text and icon alike.
        mDialogFeature |= 0x400000;
        vBuilder = vBuilder.setNeutralButton(textId, listener);
        return this;
    }

    @Override
    public VDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x400000;
        vBuilder = vBuilder.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public VDialogBuilder setNeutralButtonIcon(Drawable icon) {
        mDialogFeature |= 0x400000;
        vBuilder = vBuilder.setNeutralButtonIcon(icon);
        return this;
    }

    @Override
    public VDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        vBuilder = vBuilder.setOnCancelListener(onCancelListener);
        return this;
    }

    @Override
    public VDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        vBuilder = vBuilder.setOnDismissListener(onDismissListener);
        return this;
    }

    @Override
    public VDialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        vBuilder = vBuilder.setOnItemSelectedListener(onItemSelectedListener);
        return this;
    }

    @Override
    public VDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        vBuilder = vBuilder.setOnKeyListener(onKeyListener);
        return this;
    }

    @Override
    public VDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // The positive button uses 0x100000, shared by its text and icon setters.
        mDialogFeature |= 0x100000;
        vBuilder = vBuilder.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public VDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x100000;
        vBuilder = vBuilder.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public VDialogBuilder setPositiveButtonIcon(Drawable icon) {
        mDialogFeature |= 0x100000;
        vBuilder = vBuilder.setPositiveButtonIcon(icon);
        return this;
    }

    @Override
    public VDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener) {
        // All four single-choice setters set 0x40000, independent of the checkedItem value.
        mDialogFeature |= 0x40000;
        vBuilder = vBuilder.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
        return this;
    }

    @Override
    public VDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x40000;
        vBuilder = vBuilder.setSingleChoiceItems(itemsId, checkedItem, listener);
        return this;
    }

    @Override
    public VDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x40000;
        vBuilder = vBuilder.setSingleChoiceItems(adapter, checkedItem, listener);
        return this;
    }

    @Override
    public VDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x40000;
        vBuilder = vBuilder.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    @Override
    public VDialogBuilder setSubTitle(int subTitleId) {
        // The subtitle bit is 4, for both the resource and text variants.
        mDialogFeature |= 4;
        vBuilder = vBuilder.setSubTitle(subTitleId);
        return this;
    }

    @Override
    public VDialogBuilder setSubTitle(CharSequence subTitle) {
        mDialogFeature |= 4;
        vBuilder = vBuilder.setSubTitle(subTitle);
        return this;
    }

    @Override
    public VDialogBuilder setTitle(int titleId) {
        mDialogFeature |= 1;
        vBuilder = vBuilder.setTitle(titleId);
        return this;
    }

    @Override
    public VDialogBuilder setTitle(CharSequence title) {
        mDialogFeature |= 1;
        vBuilder = vBuilder.setTitle(title);
        return this;
    }

    @Override
    public VDialogBuilder setView(int layoutResId) {
        // Both view setters, layout id and view instance, set 0x80000.
        mDialogFeature |= 0x80000;
        vBuilder = vBuilder.setView(layoutResId);
        return this;
    }

    @Override
    public VDialogBuilder setView(View view) {
        mDialogFeature |= 0x80000;
        vBuilder = vBuilder.setView(view);
        return this;
    }

    @Override
    public VDialogBuilder setMinelinCheckBoxMessage(int messageId) {
        // The Minelin setters keep their state in the base class. The cast only narrows the return
        // type and relies on the base returning this builder.
        return (VDialogBuilder) super.setMinelinCheckBoxMessage(messageId);
    }

    @Override
    public VDialogBuilder setMinelinCheckBoxMessage(CharSequence message) {
        return (VDialogBuilder) super.setMinelinCheckBoxMessage(message);
    }

    @Override
    public VDialogBuilder setMinelinCustomView(View view) {
        return (VDialogBuilder) super.setMinelinCustomView(view);
    }

    @Override
    public VDialogBuilder setMinelinDescriptionMessage(int messageId) {
        return (VDialogBuilder) super.setMinelinDescriptionMessage(messageId);
    }

    @Override
    public VDialogBuilder setMinelinDescriptionMessage(CharSequence message) {
        return (VDialogBuilder) super.setMinelinDescriptionMessage(message);
    }

    @Override
    public VDialogBuilder setMinelinIconMessage(int iconId, int messageId) {
        return (VDialogBuilder) super.setMinelinIconMessage(iconId, messageId);
    }

    @Override
    public VDialogBuilder setMinelinIconMessage(int iconId, CharSequence message) {
        return (VDialogBuilder) super.setMinelinIconMessage(iconId, message);
    }

    @Override
    public VDialogBuilder setMinelinList(ArrayList<Integer> checkedIndeces, DialogInterface.OnClickListener listener) {
        return (VDialogBuilder) super.setMinelinList(checkedIndeces, listener);
    }

    @Override
    public VDialogBuilder setMinelinList(List<CharSequence[]> list, DialogInterface.OnClickListener listener) {
        return (VDialogBuilder) super.setMinelinList(list, listener);
    }

    @Override
    public VDialogBuilder setMinelinLoadingLayout(String systemColor) {
        return (VDialogBuilder) super.setMinelinLoadingLayout(systemColor);
    }

    @Override
    public VDialogBuilder setMinelinLoadingLayout(String systemColor, int animBgId) {
        return (VDialogBuilder) super.setMinelinLoadingLayout(systemColor, animBgId);
    }

    @Override
    public VDialogBuilder setMinelinLoadingLayout(String systemColor, int animBgId, int animFgId) {
        return (VDialogBuilder) super.setMinelinLoadingLayout(systemColor, animBgId, animFgId);
    }

    @Override
    public VDialogBuilder setMinelinLoadingLayout(String systemColor, int animBgId, boolean isFg) {
        return (VDialogBuilder) super.setMinelinLoadingLayout(systemColor, animBgId, isFg);
    }

    @Override
    public VDialogBuilder setMinelinLoadingLayout(String systemColor, boolean isBg) {
        return (VDialogBuilder) super.setMinelinLoadingLayout(systemColor, isBg);
    }

    @Override
    public VDialogBuilder setMinelinMessageCustom(int messageId) {
        return (VDialogBuilder) super.setMinelinMessageCustom(messageId);
    }

    @Override
    public VDialogBuilder setMinelinMessageCustom(CharSequence message) {
        return (VDialogBuilder) super.setMinelinMessageCustom(message);
    }

    @Override
    public VDialogBuilder setMinelinMessageFirst(int messageId) {
        return (VDialogBuilder) super.setMinelinMessageFirst(messageId);
    }

    @Override
    public VDialogBuilder setMinelinMessageFirst(CharSequence message) {
        return (VDialogBuilder) super.setMinelinMessageFirst(message);
    }

    @Override
    public VDialogBuilder setMinelinMessageSecond(int messageId) {
        return (VDialogBuilder) super.setMinelinMessageSecond(messageId);
    }

    @Override
    public VDialogBuilder setMinelinMessageSecond(CharSequence message) {
        return (VDialogBuilder) super.setMinelinMessageSecond(message);
    }

    @Override
    public VDialogBuilder setMinelinProgressLayout() {
        return (VDialogBuilder) super.setMinelinProgressLayout();
    }

    @Override
    public VDialogBuilder setMinelinTransportMessage(int messageId) {
        return (VDialogBuilder) super.setMinelinTransportMessage(messageId);
    }

    @Override
    public VDialogBuilder setMinelinTransportMessage(CharSequence message) {
        return (VDialogBuilder) super.setMinelinTransportMessage(message);
    }

    @Override
    public VDialog show() {
        // Going through create() gives shown dialogs the same styling, show listener, adapter
        // binding and monitor registration as created ones.
        VDialog dialog = create();
        dialog.show();
        return dialog;
    }

    @Override
    public void updateCustomStyle(Dialog dialog) {
        // Base styling runs first. The padding call below then passes values for all four sides of
        // minelinView.
        super.updateCustomStyle(dialog);
        // Padding is adjusted only when a Minelin content view exists, outside overseas builds, and
        // for dialogs without a list view.
        if (minelinView != null && !VDialogUtils.isOverseas() && !isDialogHasListView()) {
            // Because attrs is null and defStyleAttr is 0, the values come only from the
            // Minelin_VDialog_Alert style. A missing attribute yields the dimen given as fallback.
            TypedArray typedArray = mContext.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
            int marginTop = 0;
            int marginBottom = 0;
            // When mDialogFeature has 0x2000 set, the loading paddings are chosen; otherwise the
            // centred content paddings are. No setter in this class sets 0x2000.
            if ((mDialogFeature & 0x2000) == 0x2000) {
                marginTop = typedArray.getResourceId(R.styleable.VDialog_dialogLoadingTopPaddingNoTitle, R.dimen.torviria_dialog_loading_padding_top_no_title);
                marginBottom = typedArray.getResourceId(R.styleable.VDialog_dialogLoadingBottomPaddingNoButton, R.dimen.torviria_dialog_loading_content_padding_bottom_no_button);
            } else {
                marginTop = typedArray.getResourceId(R.styleable.VDialog_dialogContentTopPaddingNoTitle, R.dimen.torviria_dialog_center_content_padding_top_no_title);
                marginBottom = typedArray.getResourceId(R.styleable.VDialog_dialogContentBottomPaddingNoButton, R.dimen.torviria_dialog_center_content_padding_bottom_no_button);
            }
            // The array is recycled once both ids are read, because a TypedArray must not be used
            // after recycle.
            typedArray.recycle();
            // Resource ids, not pixels, are passed. A title zeroes the top padding and a button
            // zeroes the bottom; left and right always use torviria_dialog_no_dp.
            ParserUtil.setViewPadding(minelinView, R.dimen.torviria_dialog_no_dp, isDialogHasTitle() ? R.dimen.torviria_dialog_no_dp : marginTop, R.dimen.torviria_dialog_no_dp, isDialogHasButton() ? R.dimen.torviria_dialog_no_dp : marginBottom);
        }
    }

    @Override
    public void updateCustomStyleAfterShow(Dialog dialog) {
        // Adds nothing beyond the base behaviour.
        super.updateCustomStyleAfterShow(dialog);
    }
}
