/*
 * Shows a one-button dialog in its own activity that asks the user to migrate data, with a message
 * formatted from two folder paths. createDialog builds and shows it, the dismiss listener closes
 * the activity, and recreateDialog rebuilds the dialog without closing the activity.
 */
package com.vivo.share.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.utils.SpannableUtils;
import com.vivo.share.utils.StorageManagerUtil;

import java.io.File;

import dialog.AlertDialogBuilder;

/**
 * 一个AlertDialog Activity, 显示一个对话框，提示用户去迁移数据。
 * <p>
 * 创建{@link #createDialog()}
 */
public class MigrateDialogActivity extends BaseDialogActivity {

    private Dialog dialog;

    /**
     * Start method
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MigrateDialogActivity.class);
        // setFlags replaces any existing flags and always requests a new task, so even a
        // non-Activity Context can launch this.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 创建dialog的地方
     */
    @Override
    protected void createDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this, -1).
                setTitle(R.string.title_migrate).
                setMessage(getString(R.string.summary_migrate,
                        SpannableUtils.toSpannable(StorageManagerUtil.jaldaVanRelativePath),
                        SpannableUtils.toSpannable(App.getInstance().getResources().getString(2131689735) + File.separator + StorageManagerUtil.downloadFolder))).
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        finish();
                    }
                }).
                setNegativeButton(R.string.confirm, null);
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void recreateDialog() {
        if (dialog != null) {
            // Clearing the listener first keeps the activity from finishing while the dialog is
            // replaced.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        createDialog();
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
