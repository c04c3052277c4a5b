/*
 * Opens a local file in another app through an ACTION_VIEW intent. It falls back to a dialog
 * fragment for the path when no type is usable or the launch throws.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.file.dialog.FileOpenDialogFragment;

import com.vivo.easyshare.web.R;
import com.vivo.share.web.support.util.MimeTypes;

import java.io.File;

/**
 * 文件打开的工具
 *
 */
public class FileOpener {
    public static void showErrorDialog(Context context, String path) {
        // Only a FragmentActivity has the fragment manager the dialog needs, so any other context
        // shows nothing.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
        FileOpenDialogFragment fragment = FileOpenDialogFragment.newInstance(path);
        fragment.show(fm, "");
    }

    public static void openFile(Context context, String path, String mime_type) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file shows a toast and returns, without the fallback dialog.
            Toast.makeText(context,context.getString(R.string.web_file_no_exist),Toast.LENGTH_SHORT).show();
            return;
        }
        if(!TextUtils.isEmpty(mime_type) && !TextUtils.equals(mime_type, "*/*")){
            LogUtils.logInfo("mime_type = " + mime_type);
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                String type = mime_type;
                Uri uri = FileUtils.getUriFromFile(file);
                if (uri.toString().startsWith("content://")) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                //video/*,image/*,audio/*
                if (MimeTypes.isVideo(mime_type)) {
                    type = "video/*";
                } else if (MimeTypes.isImage(mime_type)) {
                    type = "image/*";
                } else if (MimeTypes.isAudio(mime_type)) {
                    type = "audio/*";
                }
                intent.setDataAndType(uri, type);
                context.startActivity(intent);
                // Returning here skips the dialog, and either caught exception falls through to
                // it.
                return;
            }catch (ActivityNotFoundException e){
                LogUtils.logErrorWithTagAndThrowable("IntentBuilder", "IntentBuilder ActivityNotFoundException", e);
            }catch (Exception e) {
                LogUtils.logErrorWithTagAndThrowable("IntentBuilder", "IntentBuilder FileUriExposedException ", e);
            }
        }

        showErrorDialog(context, path);
    }
}
