package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.DialogInterface.OnShowListener;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListAdapter;

import com.torviria.core.utils.RomVersionUtils;

import java.util.List;

/**
 * The builder the app uses: from ROM 13 on it builds the library's VDialog (VDialogBuilder),
 * below it the framework's AlertDialog (FrameworkDialogBuilder). themeId is a style, or one of
 * the V_DIALOG_* types (-1 alert, -2 mark ...) that getMinelinThemeId maps to its preset style.
 * The minelin content blocks (messages, progress, check box) are built here and handed to the
 * inner builder as the dialog's view.
 */
public class MinelinDialogBuilder extends BaseDialogBuilder {
    private final BaseDialogBuilder mBuilder;

    public MinelinDialogBuilder(Context context, int themeId) {
        super(context, themeId);
        mBuilder = RomVersionUtils.getRomVersion(context) >= 13.0f
                ? new VDialogBuilder(context, themeId) : new FrameworkDialogBuilder(context, themeId);
        mBuilderType = mBuilder.mBuilderType;
    }

    @Override
    public Dialog create() {
        mDialogFeature |= mBuilder.mDialogFeature;
        Dialog dialog = mBuilder.create();
        updateCustomStyle(dialog);
        return dialog;
    }

    @Override
    public Dialog show() {
        Dialog dialog = create();
        dialog.show();
        return dialog;
    }

    @Override
    public void setOnDialogShowListener(OnShowListener listener) {
        mBuilder.setOnDialogShowListener(listener);
    }

    @Override
    public MinelinDialogBuilder setView(int layoutResId) {
        mBuilder.setView(layoutResId);
        return this;
    }

    @Override
    public MinelinDialogBuilder setView(View view) {
        mBuilder.setView(view);
        return this;
    }

    @Override
    public MinelinDialogBuilder setTitle(int res) {
        mBuilder.setTitle(res);
        return this;
    }

    @Override
    public MinelinDialogBuilder setTitle(CharSequence title) {
        mBuilder.setTitle(title);
        return this;
    }

    @Override
    public MinelinDialogBuilder setSubTitle(int res) {
        mBuilder.setSubTitle(res);
        return this;
    }

    @Override
    public MinelinDialogBuilder setSubTitle(CharSequence subTitle) {
        mBuilder.setSubTitle(subTitle);
        return this;
    }

    @Override
    public MinelinDialogBuilder setCustomTitle(View customTitleView) {
        mBuilder.setCustomTitle(customTitleView);
        return this;
    }

    @Override
    public MinelinDialogBuilder setMessage(int res) {
        mBuilder.setMessage(res);
        return this;
    }

    @Override
    public MinelinDialogBuilder setMessage(CharSequence message) {
        mBuilder.setMessage(message);
        return this;
    }

    @Override
    public MinelinDialogBuilder setPositiveButton(int res, OnClickListener listener) {
        mBuilder.setPositiveButton(res, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setPositiveButton(CharSequence text, OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setPositiveButtonIcon(Drawable icon) {
        mBuilder.setPositiveButtonIcon(icon);
        return this;
    }

    @Override
    public MinelinDialogBuilder setNegativeButton(int res, OnClickListener listener) {
        mBuilder.setNegativeButton(res, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setNegativeButton(CharSequence text, OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setNegativeButtonIcon(Drawable icon) {
        mBuilder.setNegativeButtonIcon(icon);
        return this;
    }

    @Override
    public MinelinDialogBuilder setNeutralButton(int res, OnClickListener listener) {
        mBuilder.setNeutralButton(res, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setNeutralButton(CharSequence text, OnClickListener listener) {
        mBuilder.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setNeutralButtonIcon(Drawable icon) {
        mBuilder.setNeutralButtonIcon(icon);
        return this;
    }

    @Override
    public MinelinDialogBuilder setIcon(int res) {
        mBuilder.setIcon(res);
        return this;
    }

    @Override
    public MinelinDialogBuilder setIcon(Drawable icon) {
        mBuilder.setIcon(icon);
        return this;
    }

    @Override
    public MinelinDialogBuilder setIconAttribute(int attrId) {
        mBuilder.setIconAttribute(attrId);
        return this;
    }

    @Override
    public MinelinDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mBuilder.setOnCancelListener(onCancelListener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mBuilder.setOnKeyListener(onKeyListener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setCursor(Cursor cursor, OnClickListener listener, String labelColumn) {
        mBuilder.setCursor(cursor, listener, labelColumn);
        return this;
    }

    @Override
    public MinelinDialogBuilder setAdapter(ListAdapter adapter, OnClickListener listener) {
        mBuilder.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setItems(int itemsId, OnClickListener listener) {
        mBuilder.setItems(itemsId, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setItems(CharSequence[] items, OnClickListener listener) {
        mBuilder.setItems(items, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, OnClickListener listener) {
        mBuilder.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, OnClickListener listener) {
        mBuilder.setSingleChoiceItems(adapter, checkedItem, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, OnClickListener listener) {
        mBuilder.setSingleChoiceItems(itemsId, checkedItem, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
        mBuilder.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, OnMultiChoiceClickListener listener) {
        mBuilder.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
        mBuilder.setMultiChoiceItems(itemsId, checkedItems, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
        mBuilder.setMultiChoiceItems(items, checkedItems, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setMultiTypeSingleChoiceItems(List<MultiTypeData> multiTypeData, OnClickListener listener) {
        mBuilder.setMultiTypeSingleChoiceItems(multiTypeData, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setMultiTypeMultiChoiceItems(List<MultiTypeData> multiTypeData, OnMultiChoiceClickListener listener) {
        mBuilder.setMultiTypeMultiChoiceItems(multiTypeData, listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    @Override
    public MinelinDialogBuilder setOnDismissListener(OnDismissListener onDismissListener) {
        mBuilder.setOnDismissListener(onDismissListener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setOnItemSelectedListener(OnItemSelectedListener listener) {
        mBuilder.setOnItemSelectedListener(listener);
        return this;
    }

    @Override
    public MinelinDialogBuilder setMinelinMessageFirst(int res) {
        return (MinelinDialogBuilder) super.setMinelinMessageFirst(res);
    }

    @Override
    public MinelinDialogBuilder setMinelinMessageFirst(CharSequence message) {
        return (MinelinDialogBuilder) super.setMinelinMessageFirst(message);
    }

    @Override
    public MinelinDialogBuilder setMinelinDescriptionMessage(int res) {
        return (MinelinDialogBuilder) super.setMinelinDescriptionMessage(res);
    }

    @Override
    public MinelinDialogBuilder setMinelinDescriptionMessage(CharSequence message) {
        return (MinelinDialogBuilder) super.setMinelinDescriptionMessage(message);
    }

    @Override
    public MinelinDialogBuilder setMinelinProgressLayout() {
        return (MinelinDialogBuilder) super.setMinelinProgressLayout();
    }
}
