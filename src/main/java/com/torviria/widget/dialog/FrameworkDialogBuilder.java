package com.torviria.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torviria.resmap.ConfigMonitor;

import java.util.List;

/**
 * The builder over the framework's AlertDialog, used below ROM 13. It sets the same feature bits
 * as VDialogBuilder; the framework dialog has no subtitle or button icons, so the subtitle goes
 * into a custom title view and the icons are put on the buttons once the dialog shows.
 */
public class FrameworkDialogBuilder extends BaseDialogBuilder {
    private final AlertDialog.Builder mBuilder;
    private final Drawable[] mButtonIcons = new Drawable[3];
    private CharSequence mTitle;
    private CharSequence mSubTitle;

    public FrameworkDialogBuilder(Context context) {
        this(context, R.style.Minelin_VDialog_Alert);
    }

    public FrameworkDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        mBuilderType = BUILDER_TYPE_FRAMEWORK;
        mThemeId = themeResId <= 0 ? getMinelinThemeId(themeResId) : themeResId;
        mBuilder = new AlertDialog.Builder(mContext);
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = mBuilder.create();
        updateCustomStyle(dialog);
        dialog.setOnShowListener(baseListener);
        if (mMultiTypeAdapter != null) {
            mMultiTypeAdapter.setDialog(dialog);
        }
        ConfigMonitor.get().onDialogCreate(dialog);
        return dialog;
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }

    @Override
    public void updateCustomStyleAfterShow(Dialog dialog) {
        super.updateCustomStyleAfterShow(dialog);
        for (int i = 0; i < 3; i++) {
            if (mButtonIcons[i] != null && ((AlertDialog) dialog).getButton(-1 - i) != null) {
                ((AlertDialog) dialog).getButton(-1 - i).setCompoundDrawablesRelativeWithIntrinsicBounds(mButtonIcons[i], null, null, null);
            }
        }
    }

    @Override
    public FrameworkDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x10000;
        mBuilder.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn) {
        mDialogFeature |= 0x8000;
        mBuilder.setCursor(cursor, listener, labelColumn);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setCustomTitle(View customTitleView) {
        mDialogFeature |= 8;
        mBuilder.setCustomTitle(customTitleView);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setIcon(int iconId) {
        mDialogFeature |= 2;
        mBuilder.setIcon(iconId);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setIcon(Drawable icon) {
        mDialogFeature |= 2;
        mBuilder.setIcon(icon);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setIconAttribute(int attrId) {
        mDialogFeature |= 2;
        mBuilder.setIconAttribute(attrId);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x8000;
        mBuilder.setItems(itemsId, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x8000;
        mBuilder.setItems(items, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setMessage(int message) {
        mDialogFeature |= 0x10;
        mBuilder.setMessage(message);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setMessage(CharSequence message) {
        mDialogFeature |= 0x10;
        mBuilder.setMessage(message);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature |= 0x20000;
        mBuilder.setMultiChoiceItems(itemsId, checkedItems, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature |= 0x20000;
        mBuilder.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature |= 0x20000;
        mBuilder.setMultiChoiceItems(items, checkedItems, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setMultiTypeMultiChoiceItems(List<MultiTypeData> data, DialogInterface.OnMultiChoiceClickListener listener) {
        mDialogFeature |= 0x20000;
        mMultiTypeAdapter = new MultiTypeAdapter(getContext(), data, listener);
        mBuilder.setAdapter(mMultiTypeAdapter, null);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setMultiTypeSingleChoiceItems(List<MultiTypeData> data, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x40000;
        mMultiTypeAdapter = new MultiTypeAdapter(getContext(), data, listener);
        mBuilder.setAdapter(mMultiTypeAdapter, null);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x200000;
        mBuilder.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x200000;
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setNegativeButtonIcon(Drawable icon) {
        mDialogFeature |= 0x200000;
        mButtonIcons[1] = icon;
        return this;
    }

    @Override
    public FrameworkDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x400000;
        mBuilder.setNeutralButton(textId, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x400000;
        mBuilder.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setNeutralButtonIcon(Drawable icon) {
        mDialogFeature |= 0x400000;
        mButtonIcons[2] = icon;
        return this;
    }

    @Override
    public FrameworkDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mBuilder.setOnCancelListener(onCancelListener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mBuilder.setOnDismissListener(onDismissListener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        mBuilder.setOnItemSelectedListener(onItemSelectedListener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mBuilder.setOnKeyListener(onKeyListener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x100000;
        mBuilder.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x100000;
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setPositiveButtonIcon(Drawable icon) {
        mDialogFeature |= 0x100000;
        mButtonIcons[0] = icon;
        return this;
    }

    @Override
    public FrameworkDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x40000;
        mBuilder.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x40000;
        mBuilder.setSingleChoiceItems(itemsId, checkedItem, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x40000;
        mBuilder.setSingleChoiceItems(adapter, checkedItem, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x40000;
        mBuilder.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setSubTitle(int subTitleId) {
        return setSubTitle(getContext().getText(subTitleId));
    }

    @Override
    public FrameworkDialogBuilder setSubTitle(CharSequence subTitle) {
        mDialogFeature |= 4;
        mSubTitle = subTitle;
        return setTitle(mTitle);
    }

    @Override
    public FrameworkDialogBuilder setTitle(int titleId) {
        return setTitle(getContext().getText(titleId));
    }

    @Override
    public FrameworkDialogBuilder setTitle(CharSequence title) {
        mDialogFeature |= 1;
        mTitle = title;
        mBuilder.setTitle(title);
        if (mSubTitle != null) {
            // The framework dialog has no subtitle: both go into the theme's title layout.
            TypedArray ta = getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
            View titleView = View.inflate(getContext(), ta.getResourceId(R.styleable.VDialog_frameworkDialogTitleLayout, R.layout.torviria_dialog_title_view_rom12_0), null);
            ta.recycle();
            ((TextView) titleView.findViewById(R.id.alertTitle)).setText(title);
            TextView subTitleView = titleView.findViewById(android.R.id.summary);
            subTitleView.setText(mSubTitle);
            subTitleView.setVisibility(View.VISIBLE);
            mBuilder.setCustomTitle(titleView);
        }
        return this;
    }

    @Override
    public FrameworkDialogBuilder setView(int layoutResId) {
        mDialogFeature |= 0x80000;
        mBuilder.setView(layoutResId);
        return this;
    }

    @Override
    public FrameworkDialogBuilder setView(View view) {
        mDialogFeature |= 0x80000;
        mBuilder.setView(view);
        return this;
    }
}
