/*
 * Offers a list of four media kinds for a path passed in the fragment's arguments, then opens that
 * file with a view intent typed by the chosen kind. newInstance stores the path, onCreateDialog
 * reads it back, and the item listener builds the intent and starts it from the application
 * context.
 */
package app.file.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.vivo.easyshare.web.R;

import app.util.FileUtils;
import app.webshare.ShareApi;

import java.io.File;

public class FileOpenDialogFragment extends DialogFragment {

    /**
     * The path travels in the arguments bundle under the same key onCreateDialog reads, so it
     * survives the fragment being recreated.
     */
    public static FileOpenDialogFragment newInstance(String path) {
        FileOpenDialogFragment dialogFragment = new FileOpenDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_param_file", path);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle bundle = getArguments();
        String path = "";
        // A missing bundle or empty path leaves path as the empty string, and then picking any
        // item does nothing.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("arg_param_file"))) {
            path = bundle.getString("arg_param_file");
        }

        String finalPath = path;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.web_dialog_select_type);
        builder.setItems(new CharSequence[]{ShareApi.getAppContext().getString(R.string.web_dialog_type_text),
                ShareApi.getAppContext().getString(R.string.web_dialog_type_audio),
                ShareApi.getAppContext().getString(R.string.web_dialog_type_video),
                ShareApi.getAppContext().getString(R.string.web_dialog_type_image)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String type = "";
                // The index follows the order of the item array above: 0 text, 1 audio, 2 video, 3
                // image.
                switch (which) {
                    case 0:
                        type = "text/plain";
                        break;
                    case 1:
                        type = "audio/*";
                        break;
                    case 2:
                        type = "video/*";
                        break;
                    case 3:
                        type = "image/*";
                        break;
                    default:
                        type = "*/*";
                        break;
                }
                Intent intent = new Intent();
                // NEW_TASK is needed because the intent is started from the application context
                // rather than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                if (TextUtils.isEmpty(finalPath)) {
                    return;
                }
                Uri uri = FileUtils.getUriFromFile(new File(finalPath));
                // A content URI needs the read grant so the receiving app can open it; a file URI
                // gets no grant.
                if (uri.toString().startsWith("content://")) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setDataAndType(uri, type);
                ShareApi.getAppContext().startActivity(intent);
            }
        });

        return builder.create();
    }
}
