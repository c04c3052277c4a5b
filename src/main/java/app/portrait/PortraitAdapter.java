/*
 * Adapts a list of ScanDialog.DeviceItem entries into RecyclerView cells, each showing a ring
 * progress avatar, a title and a status subtitle. onBindViewHolder picks the icon and ring colour
 * from device type and brand, loads a saved avatar through Glide when one exists, and builds the
 * spoken label. Newly enabled items animate in once, and removeItem animates a cell out before the
 * item is dropped from the shared list. Removal needs the attached RecyclerView, so it works only
 * between onAttachedToRecyclerView (or setRecyclerView) and detach. updateProgress speaks
 * throttled progress announcements, timed by two fields it shares with startProgressTimer.
 */
package app.portrait;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.utils.AccessibilityUtils;
import com.vivo.share.utils.AvatarUtils;
import com.vivo.share.utils.FontsUtil;
import com.vivo.share.utils.SharedPrefUtils;
import app.util.VivoNightModeUtils;
import com.vivo.share.view.custom_view.VivoRingProgressBar;
import com.vivo.share.view.dialog.scanner.ScanDialog;

import app.log.AppLog;

import java.io.File;
import java.util.List;
import java.util.Map;

public class PortraitAdapter extends RecyclerView.Adapter<PortraitAdapter.PortraitViewHolder> {

    private Context context;
    /**
     * The list is used as given, not copied; removals from it update what the caller holds, and
     * the view holders index into it directly.
     */
    private List<ScanDialog.DeviceItem> items;
    /**
     * Set on attach or by setRecyclerView and cleared on detach; removeItem and updateProgress
     * dereference it, so they must run while it is non-null.
     */
    private RecyclerView recyclerView;
    private ItemClickListener clickListener;
    /**
     * Maps a device id to a stored avatar name; loaded once here and only refreshed by
     * reloadAvatarMap.
     */
    private Map<String, String> avatarMap;
    /**
     * Time of the last progress reset or spoken announcement, in wall-clock milliseconds.
     */
    private long lastProgressTime = 0;
    /**
     * True from a progress reset until the first announcement, which switches updateProgress from
     * the 7000 ms wait to the 3000 ms interval.
     */
    private boolean progressStarted = false;

    public PortraitAdapter(Context context, List<ScanDialog.DeviceItem> items) {
        this.items = items;
        this.context = context;
        this.avatarMap = SharedPrefUtils.getAllAvatars(context);
        AppLog.debug("PortraitRecyclerViewAdapter", "avatarMap = " + avatarMap);
    }

    /**
     * Sets the progress view's accessibility label and click hint. States 2, 3, 4, 14 and 17 get
     * the clickable hint, the same set getTypeHint uses. For example, state 4 with a non-zero
     * state string is read as title plus status text, state 3 as title only, and state 5 as title
     * with the unclickable hint.
     */
    private void setItemDescription(View view, String title, ScanDialog.DeviceItem item) {
        if (view == null || item == null) {
            return;
        }
        int state = item.getState();
        String typeHint = getTypeHint(view.getContext(), item);
        String statusDescription = null;
        // The status text is added only for states 2 and 4, and only when a string resource is
        // set; 0 means none.
        if (item.getStateString() != 0 && (state == 2 || state == 4)) {
            statusDescription = view.getContext().getString(item.getStateString());
        }
        if (state == 2 || state == 3 || state == 4 || state == 14 || state == 17) {
            AccessibilityUtils.applyAccessibilityDelegate(view, title + (statusDescription == null ? "" : statusDescription), typeHint);
            return;
        }
        AccessibilityUtils.applyAccessibilityDelegate(view, title, typeHint);
    }

    /**
     * Builds the spoken label, while the visible title stays the raw name. getName() must not be
     * null, since contains() would throw. Names without "****" come back unchanged.
     */
    private String buildTitle(Context context, ScanDialog.DeviceItem item) {
        String title = item.getName();
        StringBuilder sb = new StringBuilder();
        // Only masked names get a brand prefix. Brand 1 with device type 1 uses the phone prefix,
        // brand 16 its own prefix, and everything else the generic one.
        if (title.contains("****")) {
            int brand = item.getBrand();
            if (brand == 1) {
                if(item.getDeviceType() == 1) {
                    sb.append(context.getString(R.string.new_device_vivo_phone));
                } else {
                    sb.append(context.getString(R.string.another_device));
                }
            } else if (brand == 16){
                sb.append(context.getString(R.string.new_device_honor));
            } else {
                sb.append(context.getString(R.string.another_device));
            }

            // Splits on exactly four asterisks. "Phone****1234" becomes ["Phone", "1234"], read as
            // prefix + "Phone" + tail_info + "1234", while "ABC****" gives ["ABC"] and gets no
            // tail.
            String[] split = title.split("\\*{4}");
            // A name that is only "****" splits to an empty array, because trailing empty strings
            // are dropped, so the prefix is followed by the raw name.
            if(split == null || split.length == 0) {
                sb.append(title);
                return sb.toString();
            }
            sb.append(split[0]);

            if (split.length >= 2 && !TextUtils.isEmpty(split[1])) {
                sb.append(context.getString(R.string.tail_info));
                sb.append(split[1]);
            }

            return sb.toString();
        }
        return sb.append(title).toString();
    }

    /**
     * Returns the clickable hint for states 2, 3, 4, 14 and 17 and the unclickable hint for every
     * other state.
     */
    private String getTypeHint(Context context, ScanDialog.DeviceItem item) {
        int state = item.getState();
        return context.getString(
                (state == 2 || state == 3 || state == 4 || state == 14 || state == 17) ? R.string.item_click_hint_clickable : R.string.item_click_hint_unclickable);
    }

    /**
     * Marks every item hovered and rebinds the whole list; the removal paths call it after taking
     * an item out, so remaining cells redraw at their new positions.
     */
    private void selectAll() {
        for (ScanDialog.DeviceItem item : items) {
            item.setHovered(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Loads a stored avatar over the icon already set on the progress view, only when the device
     * id has a non-empty entry in avatarMap. defaultPic is Glide's error fallback.
     */
    private void loadAvatar(ScanDialog.DeviceItem data, PortraitAdapter.PortraitViewHolder holder, int defaultPic) {
        if(avatarMap != null && !TextUtils.isEmpty(avatarMap.get(data.getId()))) {
            // Path is filesDir/avatar/ plus the name AvatarUtils derives from the stored value
            // prefixed with a separator.
            String path = context.getFilesDir().getAbsolutePath() + File.separator
                    + "avatar" + File.separator
                    + AvatarUtils.getFileName(File.separator + avatarMap.get(data.getId()));
            File file = new File(path);
            // A missing file drops the preference entry in the background and keeps the default
            // icon. The in-memory avatarMap still holds the entry until reloadAvatarMap runs, so
            // later binds repeat this check.
            if(!file.exists()) {
                SharedPrefUtils.removeAvatarAsync(App.getInstance(), data.getId());
                AppLog.warn("PortraitRecyclerViewAdapter", "avatarFile not exists!");
                return;
            }
            // Glide is tied to the application instance rather than the view, and circleCrop makes
            // the image round inside the ring.
            Glide.with(App.getInstance())
                    .load(file)
                    .circleCrop()
                    .error(defaultPic)
                    .into(holder.progressBar);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Starts the same 7000 ms first-announcement window that a progress value of 0 starts in
     * updateProgress.
     */
    public void startProgressTimer() {
        lastProgressTime = System.currentTimeMillis();
        progressStarted = true;
    }

    /**
     * Binds one cell: text, status and progress, then accessibility labels, then icon and ring
     * colour by device type and brand, and finally the one-time entry animation.
     */
    @Override
    public void onBindViewHolder(PortraitAdapter.PortraitViewHolder holder, int position) {
        ScanDialog.DeviceItem item = items.get(position);
        holder.titleView.setText(item.getName());
        int stateStringId = item.getStateString();
        // When the item has no status string, the subtitle's text and colour are left as the
        // recycled view had them.
        if (stateStringId != 0) {
            holder.subtitleView.setText(stateStringId);
            holder.subtitleView.setTextColor(item.getStateColor());
        }
        // getLastStatus is passed straight to setVisibility, so it has to hold a View visibility
        // value.
        holder.subtitleView.setVisibility(item.getLastStatus());
        holder.progressBar.setProgressEnable(item);
        holder.progressBar.setProgress(item.getProgress());

        // The visible title keeps the raw name, while the content description and the progress
        // view's label use the expanded spoken form.
        String targetItemTitle = buildTitle(holder.itemView.getContext(), item);
        holder.titleView.setContentDescription(targetItemTitle);
        setItemDescription(holder.progressBar, targetItemTitle, item);
        // The row itself is hidden from accessibility, so focus lands on the title and on the
        // labelled progress view instead.
        holder.itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // pic is the fallback icon and also the Glide error image. It stays the generic device
        // icon unless a branch below replaces it.
        int pic = R.drawable.icon_default_device;
        int type = item.getDeviceType();
        // Type 1 uses the brand 1 phone icon and a stored avatar only for brand 1; other brands
        // keep the generic icon. Both use the same ring colour.
        if (type == 1) {
            if(item.getBrand() == 1) {
                pic = R.drawable.device_phone_brand_1;
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, pic));
                holder.progressBar.setProgressColor(0xFF6385F6);
                loadAvatar(item, holder, pic);
            } else {
                holder.progressBar.setImageDrawable((ContextCompat.getDrawable(context, pic)));
                holder.progressBar.setProgressColor(0xFF6385F6);
            }

        } else if (item.getDeviceType() == 3) {
            int brand = item.getBrand();
            // Type 3 uses brand-specific icons and colours for brands 1 and 2, and any other brand
            // falls back to the brand 1 icon with the default ring colour.
            pic = R.drawable.device_pc_brand_1;
            if (brand == 1) {
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_pc_brand_1));
                holder.progressBar.setProgressColor(0xFFD70C19);
            } else if (brand == 2) {
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_pc_brand_2));
                holder.progressBar.setProgressColor(0xFF043490);
            } else {
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, pic));
                holder.progressBar.setProgressColor(0xFF6385F6);
            }

        } else {
        // Every other device type picks an icon and ring colour by brand, with 1 to 16 listed and
        // the generic icon for the rest. Only brand 1 also tries a stored avatar.
        switch (item.getBrand()) {
            case 1:
                pic = R.drawable.device_brand_1;
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, pic));
                holder.progressBar.setProgressColor(0xFF6385F6);
                loadAvatar(item, holder, pic);
                break;
            case 2:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_2));
                holder.progressBar.setProgressColor(0xFF34D194);
                break;
            case 3:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_3));
                holder.progressBar.setProgressColor(0xFFFF9E5E);
                break;
            case 4:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_4));
                holder.progressBar.setProgressColor(0xFFF0C73E);
                break;
            case 5:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_5));
                holder.progressBar.setProgressColor(0xFF000000);
                break;
            case 6:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_6));
                holder.progressBar.setProgressColor(0xFF50B1F9);
                break;
            case 7:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_7));
                holder.progressBar.setProgressColor(0xFF000000);
                break;
            case 8:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_8));
                holder.progressBar.setProgressColor(0xFF004A98);
                break;
            case 9:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_9));
                holder.progressBar.setProgressColor(0xFF000000);
                break;
            case 10:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_10));
                holder.progressBar.setProgressColor(0xFFEB807D);
                break;
            case 11:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_11));
                holder.progressBar.setProgressColor(0xFF4CA8A5);
                break;
            case 12:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_12));
                holder.progressBar.setProgressColor(0xFFFF3332);
                break;
            case 13:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_13));
                holder.progressBar.setProgressColor(0xFFD81E06);
                break;
            case 14:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_14));
                holder.progressBar.setProgressColor(0xFF0085D0);
                break;
            case 15:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.device_brand_15));
                holder.progressBar.setProgressColor(0xFF407CDE);
                break;
            case 16:
                pic = R.drawable.device_brand_16;
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, pic));
                holder.progressBar.setProgressColor(0xFF6385F6);
                break;
            default:
                holder.progressBar.setImageDrawable(ContextCompat.getDrawable(context, pic));
                holder.progressBar.setProgressColor(0xFF6385F6);
                break;
            }
        }
        // isEnabled works as a one-shot flag: clearing it here means later rebinds of the same
        // item do not replay the entry animation. The last cell only fades and scales, while
        // earlier cells also grow in width.
        if (item.isEnabled()) {
            item.setEnabled(false);
            if (position == items.size() - 1) {
                holder.animateReveal();
            } else {
                holder.animateExpand();
            }
        }
    }

    /**
     * Builds a cell view and adjusts it for large font scales before the holder measures its
     * natural width.
     */
    @Override
    public PortraitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This replaces the parent's accessibility delegate each time a holder is created.
        parent.setAccessibilityDelegate(new View.AccessibilityDelegate(){
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // For events whose action equals this constant, an empty string is added to the
                // event text; other events pass through unchanged.
                if (event.getAction() == 8388608) {
                    event.getText().add("");
                }
            }
        });
        // Inflated with no parent, so the root view has no layout params from the RecyclerView at
        // this point.
        View item = View.inflate(context, R.layout.item_layout, null);
        VivoNightModeUtils.setViewNightMode(item, 0);
        // Two thresholds: above 1.2 the container is widened to item_width, and above 1.5 the
        // title may also wrap to three lines. For example, scale 1.3 changes width only and 1.6
        // changes both.
        double portraitFontScale = FontsUtil.getFontScale(context);
        if (portraitFontScale > 1.2) {
            ViewGroup container = item.findViewById(R.id.item_container);
            if (container != null) {
                LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                containerParams.width = context.getResources().getDimensionPixelOffset(R.dimen.item_width);
                container.setLayoutParams(containerParams);
            }
        }
        if (portraitFontScale > 1.5) {
            TextView titleTextView = item.findViewById(R.id.item_title);
            if (titleTextView != null) {
                titleTextView.setMaxLines(3);
            }
        }
        return new PortraitViewHolder(item);
    }

    /*移除某一条数据*/
    public int removeItem(int position) {
        // Removes the item at position. Returns -1 when the removal happened at once (single item,
        // or no view or holder found). Otherwise it returns the list size before removal, and the
        // item is removed only when the exit animation ends.
        if(items.size() == 1) {
            items.remove(position);
            notifyDataSetChanged();
            return -1;
        }

        // An off-screen position has no view to animate, so the item is removed at once and every
        // cell is rebound.
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view == null) {
            AppLog.error("PortraitRecyclerViewAdapter", "Error: can not get view by position, position = [" + position + "]");
            items.remove(position);
            selectAll();
            return -1;
        }

        PortraitViewHolder itemHolder = (PortraitViewHolder)recyclerView.getChildViewHolder(view);
        if (itemHolder == null) {
            AppLog.error("PortraitRecyclerViewAdapter", "Error: can not get viewHolder by position, position = [" + position + "]");
            items.remove(position);
            selectAll();
            return -1;
        }

        // Size is read before removal, since removal is deferred to the animation's end listener.
        int listSize = items.size();
        ScanDialog.DeviceItem targetItem = items.get(position);

        // The last cell fades and scales in place. Any other cell also collapses its width, so
        // later cells slide into the gap.
        if(listSize <= 1 || position == listSize - 1){
            itemHolder.animateRemoveInPlace(this, targetItem);
        } else {
            itemHolder.animateRemoveShrink(this, targetItem);
        }
        return listSize;
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, ScanDialog.DeviceItem item);
    }

    /**
     * Stores the listener; null disables click callbacks without any other effect.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Allows removeItem and updateProgress to be used with a given RecyclerView;
     * onAttachedToRecyclerView sets the same field.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Rereads all avatars from preferences; entries removed by loadAvatar only disappear from the
     * map after this call.
     */
    public void reloadAvatarMap() {
        this.avatarMap = SharedPrefUtils.getAllAvatars(context);
        AppLog.debug("PortraitRecyclerViewAdapter", "avatarMap = " + avatarMap);
    }

    /**
     * Updates one visible cell's ring and speaks progress at most so often. Progress 0 resets the
     * timer. The first announcement needs 7000 ms since the reset, later ones 3000 ms since the
     * last, and 100 is never announced. For example, reset at t=0: 40 at t=5000 is silent, 55 at
     * t=7200 is spoken, 60 at t=9000 is silent, and 70 at t=10300 is spoken.
     */
    public void updateProgress(int position, final ScanDialog.DeviceItem item) {
        PortraitViewHolder holder = (PortraitAdapter.PortraitViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
        if(holder != null) {
            holder.progressBar.setProgress(item.getProgress());
            // Zero marks a new transfer, starting the longer first wait.
            if (item.getProgress() == 0) {
                lastProgressTime = System.currentTimeMillis();
                progressStarted = true;
            } else {
                long currentTime = System.currentTimeMillis();
                long progress = item.getProgress();
                // After the first announcement progressStarted goes false, so later updates use
                // the shorter interval.
                if (progressStarted) {
                    if (currentTime - lastProgressTime >= 7000L && progress < 100L) {
                        progressStarted = false;
                        lastProgressTime = currentTime;
                        String progressToReport = holder.progressBar.getContext().getString(R.string.progress_report, item.getProgress() + "");
                        AccessibilityUtils.announceMessage(holder.progressBar, progressToReport + "%");
                    }
                } else {
                    if (currentTime - lastProgressTime >= 3000L && progress < 100L) {
                        lastProgressTime = currentTime;
                        String progressToReport = holder.progressBar.getContext().getString(R.string.progress_report, item.getProgress() + "");
                        AccessibilityUtils.announceMessage(holder.progressBar, progressToReport + "%");
                    }
                }
            }
        } else {
            // A cell scrolled off-screen gets no ring update or announcement; its progress shows
            // on the next bind from item.getProgress().
            AppLog.debug("PortraitRecyclerViewAdapter", "updatePortraitProgress holder is null");
        }
    }

    /**
     * Holds one cell's views and runs its entry and exit animations. It is an inner class, so the
     * animations and clicks reach the adapter's items, recyclerView and clickListener.
     */
    public class PortraitViewHolder extends RecyclerView.ViewHolder {

        private VivoRingProgressBar progressBar;
        private TextView titleView;
        private TextView subtitleView;
        private LinearLayout container;
        /**
         * Natural width measured once in the constructor; it is the target of the expand animation
         * and the start width of the shrink animation.
         */
        private int itemWidth;

        public PortraitViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.avatar_view);
            titleView = view.findViewById(R.id.item_title);
            subtitleView = view.findViewById(R.id.tv_subtitle);
            container = view.findViewById(R.id.item_container);
            // Unconstrained measuring gives the width the layout wants before any animation
            // changes the container's width.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            itemWidth = view.getMeasuredWidth();
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Layout position can be negative while the list is changing; such clicks are
                    // logged and dropped.
                    int position = getLayoutPosition();
                    if (position < 0) {
                        AppLog.error("PortraitRecyclerViewAdapter", "recyclerview position error: [" + position + "]");
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(recyclerView, view, position, items.get(position));
                    }
                }
            });
        }

        /**
         * Restores the alpha and scale the exit animations changed, so the recycled holder shows
         * fully when bound again.
         */
        void resetViews() {
            progressBar.setAlpha(1f);
            progressBar.setScaleX(1f);
            progressBar.setScaleY(1f);
            titleView.setAlpha(1f);
            subtitleView.setAlpha(1f);
        }

        /*初始动画*/
        void animateExpand() {
            // Initial animation. Over 350 ms the container width grows from 1 to itemWidth and the
            // ring scales from 0.25 to 1, both eased from a linear fraction; over 150 ms the
            // content fades in.
            TimeInterpolator progressInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
            TimeInterpolator scaleInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
            final ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            final int startWidth = 1;
            // With itemWidth 200 the change is 199, so an eased fraction of 0.5 gives width 1 +
            // 99.5, truncated to 100, and scale 0.25 + 0.5 × 0.75 = 0.625.
            final int widthChange = itemWidth - startWidth;
            ValueAnimator sizeAnimator = ValueAnimator.ofFloat(0f, 1f);
            sizeAnimator.setDuration(500L * 7 / 10);
            sizeAnimator.setInterpolator(new LinearInterpolator());
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float widthFraction = progressInterpolator.getInterpolation(fraction);
                    float scaleFraction = (float) (0.25 + scaleInterpolator.getInterpolation(fraction) * 0.75);
                    progressBar.setScaleX(scaleFraction);
                    progressBar.setScaleY(scaleFraction);
                    containerParams.width = (int) (startWidth + widthChange * widthFraction);
                    // Reassigning the layout params asks for a new layout, so neighbouring cells
                    // move with the width on each frame.
                    container.setLayoutParams(containerParams);
                }
            });

            ValueAnimator contentAnimator = ValueAnimator.ofFloat(0f, 1f);
            contentAnimator.setDuration(500L * 3 / 10);
            contentAnimator.setInterpolator(new LinearInterpolator());
            contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    titleView.setAlpha(alpha);
                    subtitleView.setAlpha(alpha);
                    progressBar.setAlpha(alpha);
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(sizeAnimator, contentAnimator);
            animatorSet.start();
        }

        /**
         * Entry for the last cell: the width is left alone, the ring scales from 0.25 to 1 over
         * 350 ms, and the content fades in over 150 ms.
         */
        void animateReveal() {
            TimeInterpolator progressInterpolator = new PathInterpolator(0.3f, 0.977f, 0.32f, 1f);

            ValueAnimator sizeAnimator = ValueAnimator.ofFloat(0.25f, 1f);
            sizeAnimator.setDuration(500L * 7 / 10);
            sizeAnimator.setInterpolator(progressInterpolator);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    progressBar.setScaleX(fraction);
                    progressBar.setScaleY(fraction);
                }
            });

            ValueAnimator contentAnimator = ValueAnimator.ofFloat(0f, 1f);
            contentAnimator.setDuration(500L * 3 / 10);
            contentAnimator.setInterpolator(new LinearInterpolator());
            contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    titleView.setAlpha(alpha);
                    subtitleView.setAlpha(alpha);
                    progressBar.setAlpha(alpha);
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(sizeAnimator, contentAnimator);
            animatorSet.start();
        }

        /**
         * Exit for a non-last cell: over 250 ms the container narrows from itemWidth to 1 and the
         * ring scales to half, while the content fades out in 150 ms. Removal and the rebind
         * happen in the end listener.
         */
        void animateRemoveShrink(final PortraitAdapter adapter, final ScanDialog.DeviceItem item) {
            TimeInterpolator progressInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
            TimeInterpolator contentInterpolator = new PathInterpolator(0.1f, 0.25f, 0.4f, 1f);
            final ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            final int startWidth = itemWidth;
            final int widthChange = 1 - startWidth;

            ValueAnimator sizeAnimator = ValueAnimator.ofFloat(0f, 1f);
            sizeAnimator.setDuration(250);
            sizeAnimator.setInterpolator(progressInterpolator);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float scaleFraction = (float) (1f - fraction * 0.5);

                    // With itemWidth 200 the change is -199, so fraction 0.5 gives a width of 200
                    // - 99.5, truncated to 100, and a ring scale of 0.75.
                    containerParams.width = (int) (startWidth + widthChange * fraction);
                    container.setLayoutParams(containerParams);

                    progressBar.setScaleX(scaleFraction);
                    progressBar.setScaleY(scaleFraction);
                }
            });

            ValueAnimator contentAnimator = ValueAnimator.ofFloat(1f, 0f);
            contentAnimator.setDuration(150L);
            contentAnimator.setInterpolator(contentInterpolator);
            contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    titleView.setAlpha(alpha);
                    subtitleView.setAlpha(alpha);
                    progressBar.setAlpha(alpha);
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(sizeAnimator, contentAnimator);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The width is put back because the holder is reused for another item after
                    // the rebind.
                    containerParams.width = startWidth;
                    container.setLayoutParams(containerParams);
                    // Removes by object rather than by index, so the result does not depend on the
                    // position still being valid when the animation ends.
                    items.remove(item);
                    adapter.selectAll();
                    resetViews();
                }
            });
            animatorSet.start();
        }

        /**
         * Exit for the last cell: no width change, the ring scales from 1 to 0.5 over 250 ms, and
         * the content fades out over 150 ms, then the item is removed and the list rebound.
         */
        void animateRemoveInPlace(final PortraitAdapter adapter, final ScanDialog.DeviceItem item) {
            TimeInterpolator progressInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
            TimeInterpolator contentInterpolator = new PathInterpolator(0.1f, 0.25f, 0.4f, 1f);

            ValueAnimator sizeAnimator = ValueAnimator.ofFloat(1f, 0.5f);
            sizeAnimator.setDuration(250);
            sizeAnimator.setInterpolator(progressInterpolator);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    progressBar.setScaleX(fraction);
                    progressBar.setScaleY(fraction);
                }
            });

            ValueAnimator contentAnimator = ValueAnimator.ofFloat(1f, 0f);
            contentAnimator.setDuration(150L);
            contentAnimator.setInterpolator(contentInterpolator);
            contentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    titleView.setAlpha(alpha);
                    subtitleView.setAlpha(alpha);
                    progressBar.setAlpha(alpha);
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(sizeAnimator, contentAnimator);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Same order as the shrink exit: remove the item, rebind every cell, then
                    // restore this holder's alpha and scale for reuse.
                    items.remove(item);
                    adapter.selectAll();
                    resetViews();
                }
            });

            animatorSet.start();
        }
    }
}
