/*
 * Shows a confirm dialog with the report number; Cancel only closes it, and the call button starts
 * a direct call to that number.
 */
package com.zalletra.talkpicture.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 举报电话拨打确认框
 */
public class DialogHeler {
    public static final String REPORT_PHONE = "400-000-0000";

    public static void showCallPhoneDialog(final Context context) {
        // context must be able to host a dialog, such as an Activity.
        new AlertDialog.Builder(context)
                .setMessage("拨打电话 " + REPORT_PHONE)
                .setNegativeButton("取消", null)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials without a further prompt and needs the CALL_PHONE
                        // permission; without it startActivity throws a SecurityException.
                        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + REPORT_PHONE)));
                    }
                })
                .show();
    }
}
