/*
 * Supplies the rows of a dialog list in which each entry shows an optional icon, a title, an
 * optional subtitle and either a check box or a radio button. The constructor that is called
 * decides the row type: a plain click listener gives single-choice radio rows, and a multi-choice
 * listener gives check rows. getView inflates or reuses a row, binds one MultiTypeData item,
 * installs a click handler that flips the item's checked flag and reports it to the listener
 * together with the dialog from setDialog, and installs an accessibility delegate that presents
 * the row as a radio button or a check box. setDialog has to run before the first click, because
 * the click handlers read mDialogRef without a null check.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.FileUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.ThumbnailCache;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import java.lang.ref.WeakReference;
import java.util.List;

class MultiTypeAdapter extends BaseAdapter {
    /**
     * Held by reference and changed in place: clicks toggle the checked flags of these items, so
     * the caller's list always reflects the current selection.
     */
    private List<MultiTypeData> mMultiTypeDataList;
    /**
     * Position of the radio row currently known to be checked, or -1 when none is. Row clicks
     * update it, and so does getView whenever it binds a checked radio item.
     */
    private int mLastSelectedPos = -1;
    private DialogInterface.OnClickListener mOnClickListener;
    private DialogInterface.OnMultiChoiceClickListener mOnMultiChoiceClickListener;
    private LayoutInflater layoutInflater;
    /**
     * Held weakly. When the context has been collected, getView skips the screen-size check and
     * the background setup.
     */
    private WeakReference<Context> mContextRef;
    /**
     * Bottom padding in pixels, read once in initRes. It is given to the title only when a
     * subtitle is shown below it.
     */
    private int mMainItemPaddingBottom = 0;
    /**
     * Stays null until setDialog is called. Its referent is the dialog passed to both listener
     * types.
     */
    private WeakReference<Dialog> mDialogRef = null;

    /**
     * Radio constructor: with only mOnClickListener set, getView builds single-choice rows.
     */
    MultiTypeAdapter(Context context, List<MultiTypeData> multiTypeDataList, DialogInterface.OnClickListener onClickListener) {
        mContextRef = new WeakReference<>(context);
        layoutInflater = LayoutInflater.from(context);
        this.mMultiTypeDataList = multiTypeDataList;
        mOnClickListener = onClickListener;
        initRes(context);
    }

    /**
     * Check constructor: with only mOnMultiChoiceClickListener set, getView builds multi-choice
     * rows.
     */
    MultiTypeAdapter(Context context, List<MultiTypeData> multiTypeDataList, DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
        mContextRef = new WeakReference<>(context);
        layoutInflater = LayoutInflater.from(context);
        this.mMultiTypeDataList = multiTypeDataList;
        mOnMultiChoiceClickListener = onMultiChoiceClickListener;
        initRes(context);
    }

    /**
     * A non-empty checkBox argument selects radio-button semantics, and a null or empty one
     * selects check-box semantics; this class passes RadioButton's class name for radio rows and
     * null for check rows. stateDescription receives the item's subtitle. Each call replaces the
     * view's delegate, so the checked value captured by the latest call is the one reported.
     */
    private void initAccessibility(View view, final boolean checked, CharSequence checkBox, String title, String stateDescription) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);//设置可选择
                info.setChecked(checked);//设置是否选中
                String description;
                if (!TextUtils.isEmpty(checkBox)) {
                    info.setCollectionItemInfo(null);
                    // setStateDescription exists only from API 30 (R). On older releases the state
                    // is carried only by the checked flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        int id1 = ThumbnailCache.getIdentifier(view.getContext(), "selected", "string", "android");
                        int id2 = ThumbnailCache.getIdentifier(view.getContext(), "not_selected", "string", "android");
                        // The helper yields -1 for a string it cannot resolve. Both framework
                        // strings must resolve, otherwise no state text is set.
                        if (id1 != -1 && id2 != -1) {
                            String stateDescription = info.isChecked() ? view.getContext().getString(id1) : view.getContext().getString(id2);
                            info.setStateDescription(stateDescription);
                        }

                    }
                    // Adds a click action labelled with a string from a non-framework package, but
                    // only when that string resolves.
                    int i = ThumbnailCache.getIdentifier(view.getContext(), "bbk_edit_selectText", "string", "vivo");
                    if (i != -1) {
                        AccessibilityNodeInfo.AccessibilityAction action = new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, ThumbnailCache.getString(view.getContext(), i));
                        info.addAction(action);
                    }
                    info.setClassName(RadioButton.class.getName());
                    // A checked radio row is reported as neither clickable nor checkable, and it
                    // loses its select and click actions. Clicking an already selected radio row
                    // does not change the selection.
                    if (info.isEnabled() && info.isChecked()) {
                        info.setClickable(false);
                        info.setCheckable(false);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    }
                    // Here the name refers to the method parameter (the subtitle), not to the
                    // block-local of the same name, which is out of scope. Example: title "Mobile
                    // data" with subtitle "On" gives "Mobile data, On"; a null subtitle leaves
                    // just the title.
                    if (stateDescription == null) {
                        description = title;
                    } else {
                        description = title + ", " + stateDescription;
                    }

                } else {
                    info.setClassName(CheckBox.class.getName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        int id1 = ThumbnailCache.getIdentifier(view.getContext(), "checked", "string", "android");
                        int id2 = ThumbnailCache.getIdentifier(view.getContext(), "not_checked", "string", "android");
                        if (id1 != -1 && id2 != -1) {
                            String stateDescription = info.isChecked() ? view.getContext().getString(id1) : view.getContext().getString(id2);
                            info.setStateDescription(stateDescription);
                        }

                    }
                    if (stateDescription == null) {
                        description = title;
                    } else {
                        description = title + ", " + stateDescription;
                    }
                }
                info.setContentDescription(description);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // checked is the value captured when this delegate was installed, so an unchecked
                // row announces the selected/checked text and a checked row announces the
                // opposite. After the click, the handler installs a new delegate carrying the new
                // value.
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {//双击状态通知
                    if (!TextUtils.isEmpty(checkBox)) {
                        if (!checked) {
                            int id = ThumbnailCache.getIdentifier(host.getContext(), "selected", "string", "android");
                            if (id != -1) {
                                host.announceForAccessibility(ThumbnailCache.getString(host.getContext(), id));
                            }
                        } else {
                            int id = ThumbnailCache.getIdentifier(host.getContext(), "not_selected", "string", "android");
                            if (id != -1) {
                                host.announceForAccessibility(ThumbnailCache.getString(host.getContext(), id));
                            }
                        }
                    } else {
                        if (!checked) {
                            int id = ThumbnailCache.getIdentifier(host.getContext(), "checked", "string", "android");
                            if (id != -1) {
                                host.announceForAccessibility(ThumbnailCache.getString(host.getContext(), id));
                            }
                        } else {
                            int id = ThumbnailCache.getIdentifier(host.getContext(), "not_checked", "string", "android");
                            if (id != -1) {
                                host.announceForAccessibility(ThumbnailCache.getString(host.getContext(), id));
                            }
                        }
                    }
                }
                // Default handling still runs, so the click reaches the row's OnClickListener.
                return super.performAccessibilityAction(host, action, args);
            }
        });
    }

    private void initRes(Context context) {
        mMainItemPaddingBottom = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_dialog_multi_type_main_item_padding_bottom);
    }

    @Override
    public int getCount() {
        return mMultiTypeDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the MultiTypeData at the position and throws for an index outside the list.
        return mMultiTypeDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay stable if items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final MultiTypeViewHolder holder;

        // Exactly one listener must be set for a selector to appear. If both or neither are set,
        // both flags are false and the row has no check box or radio button.
        boolean isCheckType = mOnClickListener == null && mOnMultiChoiceClickListener != null;
        boolean isRadioType = mOnClickListener != null && mOnMultiChoiceClickListener == null;
        boolean configurationChanged = false;
        Context context = mContextRef.get();
        // Compares the current screen size in dp, formatted as "width-height" (for example
        // "360-780"), with the size tag on the recycled row. A differing or missing tag sends the
        // row down the inflation path.
        if (view != null && context != null) {
            Configuration configuration = context.getResources().getConfiguration();
            String screenConfigSize = configuration.screenWidthDp + "-" + configuration.screenHeightDp;
            String lastConfigSize = (String) view.getTag(R.id.torviria_vdialog_multiline_view_tag);
            configurationChanged = !screenConfigSize.equals(lastConfigSize);
            if (configurationChanged) {
                view.setTag(R.id.torviria_vdialog_multiline_view_tag, screenConfigSize);
            }
        }
        if (view == null || configurationChanged) {
            // Inflated without a parent, so the parent's layout params are not applied at
            // inflation time.
            view = layoutInflater.inflate(R.layout.torviria_dialog_list_item_multitype_rom14_0, null);
            holder = new MultiTypeViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.list_icon);
            holder.mainItem = (TextView) view.findViewById(R.id.list_main_item);
            FileUtils.applyTextStyle(holder.mainItem);
            holder.subItem = (TextView) view.findViewById(R.id.list_sub_item);
            holder.dividerView = view.findViewById(R.id.divider);
            FileUtils.applyTextStyle(holder.subItem);
            if (context != null) {
                // The rom15 selector colour is used only off the overseas build and on ROM 15 or
                // later. Every other case gets the default selector drawable.
                if (VDialogUtils.isOverseas()) {
                    view.setBackground(new VListItemSelectorDrawable(context));
                } else if (RomVersionUtils.getRomVersion(context) >= 15.0F) {
                    view.setBackground(new VListItemSelectorDrawable(context, context.getResources().getColor(R.color.torviria_dialog_item_background_selector_color_rom15_0)));
                } else {
                    view.setBackground(new VListItemSelectorDrawable(context));
                }
            }
            ViewGroup.LayoutParams layoutParams = holder.iconView.getLayoutParams();
            // Both sides come from the same dimension, so the icon area is square whatever the
            // drawable's size.
            layoutParams.height = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_dialog_multi_type_icon_size);
            layoutParams.width = ThumbnailCache.getDimensionPixelSize(context, R.dimen.torviria_dialog_multi_type_icon_size);
            holder.iconView.setLayoutParams(layoutParams);
            LinearLayout frameLayout = (LinearLayout) view.findViewById(R.id.list_select_item_container);
            // The selector is created in code and added to the container. It is made non-clickable
            // and unimportant for accessibility, so taps and spoken feedback go to the whole row.
            if (isCheckType) {
                CustomCheckBox checkBox = CustomCheckBox.createCheckBox(context, 0);
                CheckBox innerCheckBox = (CheckBox) checkBox.getView();
                innerCheckBox.setVerticalScrollBarEnabled(false);
                innerCheckBox.setId(R.id.list_select_item_container_checkbox);
                innerCheckBox.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                innerCheckBox.setClickable(false);
                innerCheckBox.setGravity(Gravity.CENTER);
                frameLayout.addView(innerCheckBox);
                // When the system check box is shown, the container wraps its content instead of
                // keeping the size set in the layout.
                if (checkBox.isShowSysCheckBox(innerCheckBox)) {
                    ViewGroup.LayoutParams frameLayoutLayoutParams = frameLayout.getLayoutParams();
                    frameLayoutLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    frameLayoutLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    frameLayout.setLayoutParams(frameLayoutLayoutParams);
                }
                // The holder keeps only the selector that matches the row type; the other field
                // stays null.
                holder.checkboxView = innerCheckBox;
            } else if (isRadioType) {
                CustomRadioButton customRadioButton = CustomRadioButton.createRadioButton(context);
                RadioButton radioButton = (RadioButton) customRadioButton.getView();
                radioButton.setVerticalScrollBarEnabled(false);
                radioButton.setId(R.id.list_select_item_container_radiobtn);
                radioButton.setClickable(false);
                radioButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                frameLayout.addView(radioButton);
                if (customRadioButton.isShowSysRadioBtn(radioButton)) {
                    ViewGroup.LayoutParams frameLayoutLayoutParams = frameLayout.getLayoutParams();
                    frameLayoutLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    frameLayoutLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    frameLayout.setLayoutParams(frameLayoutLayoutParams);
                }
                holder.radioBtnView = radioButton;
            }
            view.setTag(holder);
        } else {
            holder = (MultiTypeViewHolder) view.getTag();
        }
        final MultiTypeData multiTypeData = mMultiTypeDataList.get(position);
        final boolean fIsCheckType = isCheckType;
        final boolean fIsRadioType = isRadioType;
        // The listener is set again on every bind because it captures this position and this item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fIsCheckType) {
                    // Check rows flip the item, copy the new state into the inner check box found
                    // by id, report it, and then refresh the accessibility delegate.
                    multiTypeData.setChecked(!multiTypeData.isChecked());
                    View innerCheckboxView = view.findViewById(R.id.list_select_item_container_checkbox);
                    if (innerCheckboxView instanceof CheckBox) {
                        ((CheckBox) innerCheckboxView).setChecked(multiTypeData.isChecked());
                    }
                    mOnMultiChoiceClickListener.onClick(mDialogRef.get(), position, multiTypeData.isChecked());
                    initAccessibility(view, multiTypeData.isChecked(), null, multiTypeData.getTitle(), multiTypeData.getSubTitle());
                } else if (fIsRadioType) {
                    // Radio rows change state only when a different row is clicked. The previous
                    // row is unchecked in the data and, if it is on screen, in its radio button.
                    if (position != mLastSelectedPos) {
                        multiTypeData.setChecked(!multiTypeData.isChecked());
                        View innerRadioBtnView = view.findViewById(R.id.list_select_item_container_radiobtn);
                        if (innerRadioBtnView instanceof RadioButton) {
                            ((RadioButton) innerRadioBtnView).setChecked(multiTypeData.isChecked());
                        }
                        if (mLastSelectedPos != -1) {
                            MultiTypeData lastMultiTypeData = mMultiTypeDataList.get(mLastSelectedPos);
                            lastMultiTypeData.setChecked(!lastMultiTypeData.isChecked());
                            // The child index is the position minus the first visible position.
                            // For example, last selected 12 with first visible 10 gives child 2. A
                            // row that is off screen picks up its state when it is next bound.
                            int firstVisiblePos = parent instanceof AdapterView ? ((AdapterView<?>) parent).getFirstVisiblePosition() : 0;
                            View lastPositionView = parent.getChildAt(mLastSelectedPos - firstVisiblePos);
                            if (lastPositionView != null) {
                                View lastInnerRadioButton = lastPositionView.findViewById(R.id.list_select_item_container_radiobtn);
                                if (lastInnerRadioButton instanceof RadioButton) {
                                    ((RadioButton) lastInnerRadioButton).setChecked(lastMultiTypeData.isChecked());
                                }
                            }
                        }
                        mLastSelectedPos = position;
                        mOnClickListener.onClick(mDialogRef.get(), position);
                        initAccessibility(view, multiTypeData.isChecked(), RadioButton.class.getName(), multiTypeData.getTitle(), multiTypeData.getSubTitle());
                    } else {
                        // Clicking the selected row again notifies the listener without toggling
                        // anything.
                        mOnClickListener.onClick(mDialogRef.get(), position);
                    }
                }
            }
        });
        if (multiTypeData.getIcon() != null) {
            holder.iconView.setImageDrawable(multiTypeData.getIcon());
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the text moves into the icon's space.
            holder.iconView.setVisibility(View.GONE);
        }
        holder.mainItem.setText(multiTypeData.getTitle());
        final TextView fMainItemView = holder.mainItem;
        RelativeLayout.LayoutParams mainItemLayoutParams = (RelativeLayout.LayoutParams) fMainItemView.getLayoutParams();
        // Every property is set in both branches, so a recycled row coming from the other case is
        // fully reset. Without a subtitle, the title is centred vertically with font padding and
        // no bottom padding. With a subtitle, the title is not centred and gets
        // mMainItemPaddingBottom above the subtitle.
        if (TextUtils.isEmpty(multiTypeData.getSubTitle())) {
            fMainItemView.setIncludeFontPadding(true);
            fMainItemView.setPadding(fMainItemView.getPaddingLeft(), fMainItemView.getPaddingTop(), fMainItemView.getPaddingRight(), 0);
            mainItemLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.subItem.setVisibility(View.GONE);
        } else {
            mainItemLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            fMainItemView.setIncludeFontPadding(false);
            fMainItemView.setPadding(fMainItemView.getPaddingLeft(), fMainItemView.getPaddingTop(), fMainItemView.getPaddingRight(), mMainItemPaddingBottom);
            holder.subItem.setVisibility(View.VISIBLE);
            holder.subItem.setText(multiTypeData.getSubTitle());
        }
        // Assigning the params again makes the changed CENTER_VERTICAL rule take effect on the
        // next layout.
        fMainItemView.setLayoutParams(mainItemLayoutParams);

        if (isCheckType) {
            holder.checkboxView.setChecked(multiTypeData.isChecked());
            initAccessibility(view, multiTypeData.isChecked(), null, multiTypeData.getTitle(), multiTypeData.getSubTitle());
        } else if (isRadioType) {
            holder.radioBtnView.setChecked(multiTypeData.isChecked());
            // Recording the position lets a later click on another row uncheck this one. If
            // several items are checked, the last one bound wins.
            if (multiTypeData.isChecked()) mLastSelectedPos = position;
            initAccessibility(view, multiTypeData.isChecked(), RadioButton.class.getName(), multiTypeData.getTitle(), multiTypeData.getSubTitle());
        }
        // Divider visibility is managed only off the overseas build on ROM 15 or later, where the
        // last row hides its divider. Elsewhere the divider keeps the visibility set in the
        // layout.
        if (!VDialogUtils.isOverseas() && RomVersionUtils.getRomVersion(view.getContext()) >= 15.0F) {
            if (position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    public void setDialog(Dialog dialog) {
        // Held weakly, so the adapter does not keep the dialog alive. Clicks pass the referent,
        // which may be null once the dialog has been collected.
        mDialogRef = new WeakReference<>(dialog);
    }

    /**
     * Cached in the row's default tag so that reused rows skip the findViewById lookups.
     */
    private static final class MultiTypeViewHolder {
        ImageView iconView;
        TextView mainItem;
        TextView subItem;
        View dividerView;
        CheckBox checkboxView;
        RadioButton radioBtnView;
    }
}
