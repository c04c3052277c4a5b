/*
 * Builds pieces of dialog content views. addCheckBox inflates a row layout, puts a CustomCheckBox
 * with the given text and listener inside it, and appends the row to a caller's container.
 * createDialogContent inflates one of two image-and-text layouts depending on the ROM version. It
 * returns a DialogContentHolder whose setters fill that layout's image and message views and
 * report each filled view to an optional callback.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.torviria.core.utils.HttpClientUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.widget.dialog.CustomCheckBox;
import com.vivo.easyshare.web.R;
import com.vivo.easyshare.web.originui.dialog.VirtualDialogUtils;
import theme.NightModeHelper;

public class DialogMessageHelper {

    public static void addCheckBox(Context context, LinearLayoutCompat container, String text, CompoundButton.OnCheckedChangeListener listener) {
        // 增加checkbox
        View checkLayout = View.inflate(context, R.layout.torviria_dialog_minelin_checkbox_message, null);
        LinearLayout checkLinearLayout = checkLayout.findViewById(R.id.content_checkbox_layout);
        CustomCheckBox checkBox = CustomCheckBox.createCheckBox(context);
        CheckBox check = (CheckBox) checkBox.getView();
        check.setText(text);
        // Adds 6 dp of start padding between the box and its text; relative padding follows the
        // layout direction.
        check.setPaddingRelative(HttpClientUtils.dp2Px(6), 0, 0, 0);
        check.setGravity(Gravity.CENTER_VERTICAL);
        // The checkbox goes into the inner content_checkbox_layout, while the whole inflated row
        // is what gets added to the container.
        checkLinearLayout.addView(checkBox.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_center_content_padding_start);
        // Start and end padding both use the centre-content padding dimension, the top uses the
        // divider-height dimension, and the bottom is 0.
        checkLayout.setPadding(margin, context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_minelin_item_divider_height), margin, 0);
        container.addView(checkLayout, layoutParams);
        check.setOnCheckedChangeListener(listener);
    }

    public static DialogContentHolder createDialogContent(Context context, VirtualDialogUtils.ContentListener.ViewCallback listener) {
        View contentView = null;
        float rom = RomVersionUtils.getRomVersion(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // ROM 13.0 and above get the vdialog layout. Below that, the older layout is used, and if
        // its root is the custom ScrollView its max height is capped at a weight of about two
        // thirds.
        if (rom >= 13.0f) {
            contentView = inflater.inflate(R.layout.web_dialog_img_content_vdialog_with_container, null);
        } else {
            contentView = inflater.inflate(R.layout.web_dialog_img_content_with_container, null);
            if (contentView instanceof com.vivo.easyshare.web.originui.widget.ScrollView) {
                ((com.vivo.easyshare.web.originui.widget.ScrollView) contentView).setMaxHeightWeight(0.6666667f);
            }
        }
        // Looked up once and captured by the holder; findViewById yields null if the inflated
        // layout has no such id.
        LinearLayoutCompat container = contentView.findViewById(R.id.img_text_layout_container);
        return new DialogContentHolder(contentView) {
            @Override
            public void setImageResource(int resId) {
                // Night mode is applied to whatever view has this id before the type check. The
                // image is set, and the callback invoked with (image, null), only when that view
                // is an ImageView.
                View dView = getView().findViewById(R.id.iv_dialog_image);
                NightModeHelper.applyNightMode(dView, 0);
                if (dView instanceof ImageView) {
                    ImageView imgView = (ImageView) dView;
                    imgView.setImageResource(resId);
                    if (listener != null) {
                        listener.onContentSet(imgView, null);
                    }
                }
            }

            @Override
            public LinearLayoutCompat getContainer() {
                return container;
            }

            @Override
            public void setMessage(String message) {
                // Looks up the platform id android.R.id.message. Only a TextView is filled, after
                // which the callback receives (null, textView); otherwise nothing happens.
                View mView = getView().findViewById(android.R.id.message);
                if (mView instanceof TextView) {
                    TextView textView = (TextView) mView;
                    textView.setText(message);
                    if (listener != null) {
                        listener.onContentSet(null, textView);
                    }
                }
            }
        };
    }

    /**
     * Wraps the inflated root view; subclasses decide how the image, message and container are
     * reached inside it.
     */
    public static abstract class DialogContentHolder {
        private final View view;

        public DialogContentHolder(View view) {
            this.view = view;
        }

        public View getView() {
            return this.view;
        }

        public abstract void setImageResource(int resId);

        public abstract LinearLayoutCompat getContainer();

        public abstract void setMessage(String message);
    }
}
