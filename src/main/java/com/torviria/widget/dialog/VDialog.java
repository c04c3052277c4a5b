package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.torviria.widget.button.VButton;

/**
 * The library's alert dialog: a title block (icon, title, subtitle or a custom title view), a
 * message, a list or a custom view, and up to three VButtons. Its frame is the theme's
 * android:layout (torviria_dialog_rom13_5); everything set before show() is installed in
 * onCreate, and the setters keep working afterwards. A button click reports BUTTON_POSITIVE,
 * BUTTON_NEGATIVE or BUTTON_NEUTRAL to its listener and dismisses the dialog.
 */
public class VDialog extends Dialog {
    private CharSequence mTitle;
    private CharSequence mSubTitle;
    private CharSequence mMessage;
    private Drawable mIcon;
    private int mIconId;
    private View mCustomTitleView;
    private View mView;
    private int mViewLayoutResId;
    private boolean mTitleScrollable;
    private final CharSequence[] mButtonText = new CharSequence[3];
    private final Drawable[] mButtonIcon = new Drawable[3];
    private final OnClickListener[] mButtonListener = new OnClickListener[3];
    private final VButton[] mButtons = new VButton[3];
    private ListAdapter mAdapter;
    private int mChoiceMode = ListView.CHOICE_MODE_NONE;
    private int mCheckedItem = -1;
    private boolean[] mCheckedItems;
    private OnClickListener mListListener;
    private OnMultiChoiceClickListener mMultiChoiceListener;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    private ListView mListView;
    private View mBackgroundView;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private TextView mMessageView;
    private ImageView mIconView;
    private boolean mInstalled;

    public VDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypedArray ta = getContext().obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
        int layout = ta.getResourceId(R.styleable.VDialog_android_layout, R.layout.torviria_dialog_rom13_5);
        int listLayout = ta.getResourceId(R.styleable.VDialog_listLayout, R.layout.torviria_dialog_list_view_rom13_5);
        ta.recycle();
        setContentView(layout);
        mBackgroundView = findViewById(R.id.parentPanel);
        mTitleView = findViewById(R.id.alertTitle);
        mSubTitleView = findViewById(android.R.id.summary);
        mIconView = findViewById(android.R.id.icon);
        mMessageView = findViewById(android.R.id.message);
        int[] buttonIds = {android.R.id.button1, android.R.id.button2, android.R.id.button3};
        for (int i = 0; i < 3; i++) {
            final int which = -1 - i;
            mButtons[i] = findViewById(buttonIds[i]);
            mButtons[i].setOnClickListener(v -> {
                if (mButtonListener[-1 - which] != null) {
                    mButtonListener[-1 - which].onClick(VDialog.this, which);
                }
                dismiss();
            });
        }
        if (mAdapter != null) {
            mListView = (ListView) LayoutInflater.from(getContext()).inflate(listLayout, (ViewGroup) findViewById(R.id.contentPanel), false);
            ((ViewGroup) findViewById(R.id.contentPanel)).addView(mListView);
            installList();
        }
        if (mCustomTitleView != null) {
            ViewGroup topPanel = findViewById(R.id.topPanel);
            topPanel.removeAllViews();
            topPanel.addView(mCustomTitleView);
        }
        mInstalled = true;
        updateViews();
    }

    private void installList() {
        mListView.setAdapter(mAdapter);
        mListView.setChoiceMode(mChoiceMode);
        if (mCheckedItem > -1) {
            mListView.setItemChecked(mCheckedItem, true);
            mListView.setSelection(mCheckedItem);
        }
        for (int i = 0; mCheckedItems != null && i < mCheckedItems.length; i++) {
            mListView.setItemChecked(i, mCheckedItems[i]);
        }
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                if (mCheckedItems != null && position < mCheckedItems.length) {
                    mCheckedItems[position] = mListView.isItemChecked(position);
                }
                if (mMultiChoiceListener != null) {
                    mMultiChoiceListener.onClick(VDialog.this, position, mListView.isItemChecked(position));
                }
                return;
            }
            if (mListListener != null) {
                mListListener.onClick(VDialog.this, position);
            }
            if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
                dismiss();
            }
        });
        if (mOnItemSelectedListener != null) {
            mListView.setOnItemSelectedListener(mOnItemSelectedListener);
        }
    }

    private void updateViews() {
        if (!mInstalled) {
            return;
        }
        boolean hasTitle = !TextUtils.isEmpty(mTitle);
        mTitleView.setText(mTitle);
        mTitleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        if (mTitleScrollable) {
            mTitleView.setSingleLine(false);
            mTitleView.setMovementMethod(new ScrollingMovementMethod());
        }
        mSubTitleView.setText(mSubTitle);
        mSubTitleView.setVisibility(TextUtils.isEmpty(mSubTitle) ? View.GONE : View.VISIBLE);
        if (mIconId != 0) {
            mIconView.setImageResource(mIconId);
        } else {
            mIconView.setImageDrawable(mIcon);
        }
        boolean hasIcon = mIconId != 0 || mIcon != null;
        mIconView.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
        findViewById(R.id.topPanel).setVisibility(hasTitle || hasIcon || mCustomTitleView != null ? View.VISIBLE : View.GONE);
        mMessageView.setText(mMessage);
        boolean hasMessage = !TextUtils.isEmpty(mMessage);
        findViewById(R.id.torviria_dialog_top_scroll_view).setVisibility(hasMessage ? View.VISIBLE : View.GONE);
        findViewById(R.id.contentPanel).setVisibility(hasMessage || mListView != null ? View.VISIBLE : View.GONE);
        ViewGroup custom = findViewById(R.id.custom);
        if (mView == null && mViewLayoutResId != 0) {
            mView = LayoutInflater.from(getContext()).inflate(mViewLayoutResId, custom, false);
        }
        if (mView != null && mView.getParent() != custom) {
            custom.removeAllViews();
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            custom.addView(mView);
        }
        findViewById(R.id.customPanel).setVisibility(mView != null ? View.VISIBLE : View.GONE);
        boolean hasButton = false;
        for (int i = 0; i < 3; i++) {
            boolean shown = !TextUtils.isEmpty(mButtonText[i]) || mButtonIcon[i] != null;
            mButtons[i].setText(mButtonText[i]);
            if (mButtonIcon[i] != null) {
                mButtons[i].setIcon(mButtonIcon[i]);
            }
            mButtons[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            hasButton |= shown;
        }
        findViewById(R.id.buttonPanel).setVisibility(hasButton ? View.VISIBLE : View.GONE);
    }

    /**
     * The dialog's frame, the view that carries its background (null before the dialog is
     * created).
     */
    public View getBackgroundView() {
        return mBackgroundView;
    }

    /**
     * The button for BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL; null before the dialog is
     * created or for any other value.
     */
    public VButton getButton(int whichButton) {
        return whichButton <= -1 && whichButton >= -3 ? mButtons[-1 - whichButton] : null;
    }

    public ListView getListView() {
        return mListView;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitle = title;
        updateViews();
    }

    public void setSubTitle(CharSequence subTitle) {
        mSubTitle = subTitle;
        updateViews();
    }

    public void setCustomTitle(View customTitleView) {
        mCustomTitleView = customTitleView;
        if (mInstalled && customTitleView != null) {
            ViewGroup topPanel = findViewById(R.id.topPanel);
            topPanel.removeAllViews();
            topPanel.addView(customTitleView);
        }
        updateViews();
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        updateViews();
    }

    public void setIcon(int resId) {
        mIconId = resId;
        mIcon = null;
        updateViews();
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        mIconId = 0;
        updateViews();
    }

    public void setView(View view) {
        mView = view;
        mViewLayoutResId = 0;
        updateViews();
    }

    public void setView(int layoutResId) {
        mView = null;
        mViewLayoutResId = layoutResId;
        updateViews();
    }

    /**
     * Lets a long title wrap and scroll instead of being cut to one line.
     */
    public void setAutoTitleScrollable() {
        mTitleScrollable = true;
        updateViews();
    }

    /**
     * Collects what a VDialog shows and builds it; the setters mirror AlertDialog.Builder.
     */
    public static class Builder {
        private final Context mContext;
        private final int mThemeResId;
        private CharSequence mTitle;
        private CharSequence mSubTitle;
        private CharSequence mMessage;
        private Drawable mIcon;
        private int mIconId;
        private View mCustomTitleView;
        private View mView;
        private int mViewLayoutResId;
        private final CharSequence[] mButtonText = new CharSequence[3];
        private final Drawable[] mButtonIcon = new Drawable[3];
        private final OnClickListener[] mButtonListener = new OnClickListener[3];
        private boolean mCancelable = true;
        private OnCancelListener mOnCancelListener;
        private OnDismissListener mOnDismissListener;
        private OnKeyListener mOnKeyListener;
        private CharSequence[] mItems;
        private ListAdapter mAdapter;
        private Cursor mCursor;
        private String mLabelColumn;
        private String mIsCheckedColumn;
        private int mChoiceMode = ListView.CHOICE_MODE_NONE;
        private int mCheckedItem = -1;
        private boolean[] mCheckedItems;
        private OnClickListener mListListener;
        private OnMultiChoiceClickListener mMultiChoiceListener;
        private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

        public Builder(Context context, int themeResId) {
            mContext = context;
            mThemeResId = themeResId;
        }

        public Context getContext() {
            return mContext;
        }

        public VDialog create() {
            VDialog dialog = new VDialog(mContext, mThemeResId);
            dialog.mTitle = mTitle;
            dialog.mSubTitle = mSubTitle;
            dialog.mMessage = mMessage;
            dialog.mIcon = mIcon;
            dialog.mIconId = mIconId;
            dialog.mCustomTitleView = mCustomTitleView;
            dialog.mView = mView;
            dialog.mViewLayoutResId = mViewLayoutResId;
            System.arraycopy(mButtonText, 0, dialog.mButtonText, 0, 3);
            System.arraycopy(mButtonIcon, 0, dialog.mButtonIcon, 0, 3);
            System.arraycopy(mButtonListener, 0, dialog.mButtonListener, 0, 3);
            dialog.mAdapter = createAdapter();
            dialog.mChoiceMode = mChoiceMode;
            dialog.mCheckedItem = mCheckedItem;
            dialog.mCheckedItems = mCheckedItems;
            dialog.mListListener = mListListener;
            dialog.mMultiChoiceListener = mMultiChoiceListener;
            dialog.mOnItemSelectedListener = mOnItemSelectedListener;
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            dialog.setOnCancelListener(mOnCancelListener);
            dialog.setOnDismissListener(mOnDismissListener);
            dialog.setOnKeyListener(mOnKeyListener);
            return dialog;
        }

        /**
         * The list's adapter: the one given, else items or a cursor in the theme's row layout
         * for plain, single-choice or multi-choice lists.
         */
        private ListAdapter createAdapter() {
            if (mAdapter != null || (mItems == null && mCursor == null)) {
                return mAdapter;
            }
            TypedArray ta = mContext.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Minelin_VDialog_Alert);
            int layout = mChoiceMode == ListView.CHOICE_MODE_MULTIPLE
                    ? ta.getResourceId(R.styleable.VDialog_multiChoiceItemLayout, R.layout.torviria_dialog_list_item_multichoice_rom13_5)
                    : mChoiceMode == ListView.CHOICE_MODE_SINGLE
                    ? ta.getResourceId(R.styleable.VDialog_singleChoiceItemLayout, R.layout.torviria_dialog_list_item_singlechoice_rom13_5)
                    : ta.getResourceId(R.styleable.VDialog_listItemLayout, R.layout.torviria_dialog_list_item_singleline_rom13_5);
            ta.recycle();
            if (mItems != null) {
                return new ArrayAdapter<>(mContext, layout, android.R.id.text1, mItems);
            }
            if (mIsCheckedColumn != null && mCursor.moveToFirst()) {
                mCheckedItems = new boolean[mCursor.getCount()];
                int column = mCursor.getColumnIndexOrThrow(mIsCheckedColumn);
                do {
                    mCheckedItems[mCursor.getPosition()] = mCursor.getInt(column) == 1;
                } while (mCursor.moveToNext());
            }
            return new SimpleCursorAdapter(mContext, layout, mCursor, new String[] {mLabelColumn}, new int[] {android.R.id.text1}, 0);
        }

        private Builder setButton(int whichButton, CharSequence text, Drawable icon, OnClickListener listener) {
            if (text != null || listener != null) {
                mButtonText[-1 - whichButton] = text;
                mButtonListener[-1 - whichButton] = listener;
            }
            if (icon != null) {
                mButtonIcon[-1 - whichButton] = icon;
            }
            return this;
        }

        private Builder setList(int choiceMode, CharSequence[] items, ListAdapter adapter, Cursor cursor, String labelColumn, OnClickListener listener) {
            mChoiceMode = choiceMode;
            mItems = items;
            mAdapter = adapter;
            mCursor = cursor;
            mLabelColumn = labelColumn;
            mListListener = listener;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(mContext.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setSubTitle(int subTitleId) {
            return setSubTitle(mContext.getText(subTitleId));
        }

        public Builder setSubTitle(CharSequence subTitle) {
            mSubTitle = subTitle;
            return this;
        }

        public Builder setCustomTitle(View customTitleView) {
            mCustomTitleView = customTitleView;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            mIconId = iconId;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            mIcon = icon;
            return this;
        }

        public Builder setIconAttribute(int attrId) {
            TypedValue out = new TypedValue();
            mContext.getTheme().resolveAttribute(attrId, out, true);
            return setIcon(out.resourceId);
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setButton(BUTTON_POSITIVE, mContext.getText(textId), null, listener);
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            return setButton(BUTTON_POSITIVE, text, null, listener);
        }

        public Builder setPositiveButtonIcon(Drawable icon) {
            return setButton(BUTTON_POSITIVE, null, icon, null);
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setButton(BUTTON_NEGATIVE, mContext.getText(textId), null, listener);
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            return setButton(BUTTON_NEGATIVE, text, null, listener);
        }

        public Builder setNegativeButtonIcon(Drawable icon) {
            return setButton(BUTTON_NEGATIVE, null, icon, null);
        }

        public Builder setNeutralButton(int textId, OnClickListener listener) {
            return setButton(BUTTON_NEUTRAL, mContext.getText(textId), null, listener);
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            return setButton(BUTTON_NEUTRAL, text, null, listener);
        }

        public Builder setNeutralButtonIcon(Drawable icon) {
            return setButton(BUTTON_NEUTRAL, null, icon, null);
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            mOnKeyListener = onKeyListener;
            return this;
        }

        public Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            mOnItemSelectedListener = listener;
            return this;
        }

        public Builder setItems(int itemsId, OnClickListener listener) {
            return setItems(mContext.getResources().getTextArray(itemsId), listener);
        }

        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            return setList(ListView.CHOICE_MODE_NONE, items, null, null, null, listener);
        }

        public Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
            return setList(ListView.CHOICE_MODE_NONE, null, adapter, null, null, listener);
        }

        public Builder setCursor(Cursor cursor, OnClickListener listener, String labelColumn) {
            return setList(ListView.CHOICE_MODE_NONE, null, null, cursor, labelColumn, listener);
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem, OnClickListener listener) {
            return setSingleChoiceItems(mContext.getResources().getTextArray(itemsId), checkedItem, listener);
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
            mCheckedItem = checkedItem;
            return setList(ListView.CHOICE_MODE_SINGLE, items, null, null, null, listener);
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, OnClickListener listener) {
            mCheckedItem = checkedItem;
            return setList(ListView.CHOICE_MODE_SINGLE, null, adapter, null, null, listener);
        }

        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, OnClickListener listener) {
            mCheckedItem = checkedItem;
            return setList(ListView.CHOICE_MODE_SINGLE, null, null, cursor, labelColumn, listener);
        }

        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            return setMultiChoiceItems(mContext.getResources().getTextArray(itemsId), checkedItems, listener);
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            mCheckedItems = checkedItems;
            mMultiChoiceListener = listener;
            return setList(ListView.CHOICE_MODE_MULTIPLE, items, null, null, null, null);
        }

        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, OnMultiChoiceClickListener listener) {
            mIsCheckedColumn = isCheckedColumn;
            mMultiChoiceListener = listener;
            return setList(ListView.CHOICE_MODE_MULTIPLE, null, null, cursor, labelColumn, null);
        }

        public Builder setView(int layoutResId) {
            mView = null;
            mViewLayoutResId = layoutResId;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            mViewLayoutResId = 0;
            return this;
        }
    }
}
