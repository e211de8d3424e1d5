/*
 * Requests Android runtime permissions for a caller and reports the outcome through an IPermission
 * listener. PermissionRequest stores the listener in a static field, packs the permissions,
 * request code and rationale into the intent, and starts this activity. onCreate unpacks them, and
 * requestPermission then reports success at once, shows a rationale dialog, or asks the system.
 * onRequestPermissionsResult calls permissionGranted, permissionDenied or permissionNoAskDenied,
 * clears the listener and finishes. Because the listener is static, a second request started
 * before the first one finishes replaces the first listener.
 */
package com.zalletra.aopapply.permissionCheck.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.zalletra.aopapply.R;
import com.zalletra.aopapply.permissionCheck.interfac.IPermission;
import com.zalletra.aopapply.permissionCheck.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于申请权限的界面
 *
 */
public class AopPermissionActivity extends AppCompatActivity {
    public static final String TAG = AopPermissionActivity.class.getSimpleName();
    /**
     * 请求的权限
     */
    private static final String PERMISSION_VALUE = "permission_value";
    /**
     * 请求码
     */
    private static final String PERMISSION_CODE = "permission_key";
    /**
     * 请求说明
     */
    private static final String REQUEST_RATIONALE = "request_rationale";
    /**
     * 权限结果的回调接口
     */
    private static IPermission permissionListener;

    private String[] permissions;
    int requestCode;
    private String rationale;

    /**
     * The listener is set before startActivity so that it is in place when onCreate runs. NEW_TASK
     * lets a non-Activity context start this screen, and the transition is turned off only when
     * the context is an Activity.
     */
    public static void PermissionRequest(Context context, String[] permissions, int requestCode,
                                         String rationale, IPermission permissionListener) {
        AopPermissionActivity.permissionListener = permissionListener;
        Intent intent = new Intent(context, AopPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putStringArray(PERMISSION_VALUE, permissions);
        bundle.putInt(PERMISSION_CODE, requestCode);
        bundle.putString(REQUEST_RATIONALE, rationale);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aop_permission);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            //android 8.0 上不固定竖屏方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // If the extras are missing or the permission array is empty, the activity finishes
        // without calling the listener, so the caller gets no callback.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            permissions = bundle.getStringArray(PERMISSION_VALUE);
            requestCode = bundle.getInt(PERMISSION_CODE, 0);
            rationale = bundle.getString(REQUEST_RATIONALE);
        }
        if (permissions != null && permissions.length > 0) {
            Log.e(TAG, " / " + permissions.toString() + " / " + requestCode + " / " + rationale);
            requestPermission(permissions);
        } else {
            finish();
        }
    }

    private void requestPermission(String[] permissions) {
        // When every permission is already held, success is reported at once and the listener is
        // cleared, so no later callback reaches it.
        if (PermissionUtil.hasSelfPermissions(this, permissions)) {
            if (permissionListener != null) {
                permissionListener.permissionGranted();
                permissionListener = null;
            }
            Log.e(TAG, "hasSelfPermissions = true / " + permissions.toString() + " / " + requestCode + " / " + rationale);
            finish();
            overridePendingTransition(0, 0);
        } else {
            Log.e(TAG, "hasSelfPermissions = false / " + permissions.toString() + " / " + requestCode + " / " + rationale);
            //用于检查应用程序是否应该显示正在询问用户的信息，以授予Android M或更高的应用程序权限，以一种简单的方式
            boolean shouldShowRequestPermissionsRationale = PermissionUtil.shouldShowRequestPermissionsRationale(this, permissions);
            Log.e(TAG, "shouldShowRequestPermissionsRationale =  / " + shouldShowRequestPermissionsRationale);
            // The dialog appears only when a rationale was given and the system says a rationale
            // should be shown. For example, a non-empty rationale on a first request, where the
            // system usually reports false, still goes straight to the system prompt.
            if (TextUtils.isEmpty(rationale)) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            } else {
                if (shouldShowRequestPermissionsRationale) {
                    showRequestPermissionRationale(this, permissions, rationale);
                } else {
                    ActivityCompat.requestPermissions(this, permissions, requestCode);
                }
            }
        }
    }

    /**
     * Confirming asks the system again. Pressing the cancel button or dismissing the dialog only
     * finishes the activity: neither path calls the listener or clears it.
     */
    private void showRequestPermissionRationale(final Activity activity, final String[] permissions, final String rationale) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(rationale)
                .setPositiveButton(R.string.permission_rationale_sure, new ConfirmClickListener(activity, permissions))
                .setNegativeButton(R.string.permission_rationale_cancel, new CancelClickListener())
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                })
                .create()
                .show();
    }

    /**
     * Reads the outer requestCode when clicked, so the result arrives with the same code that
     * onCreate unpacked.
     */
    class ConfirmClickListener implements DialogInterface.OnClickListener {
        private Activity activity;
        private String[] permissions;

        public ConfirmClickListener(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    class CancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 权限请求完成之后，系统会回调该方法
     *
     * @param requestCode  请求requestCode
     * @param permissions  请求的权限
     * @param grantResults 请求权限返回的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限判断
        if (PermissionUtil.verifyPermissions(grantResults)) {
            if (permissionListener != null) {
                permissionListener.permissionGranted();
            }
            Log.e(TAG, "verifyPermissions =  true/ ");
        } else {
            Log.e(TAG, "verifyPermissions =  false/ ");
            // After a denial, a false rationale flag is taken to mean the user chose not to be
            // asked again.
            boolean permissionsRationale = PermissionUtil.shouldShowRequestPermissionsRationale(this, permissions);
            if (!permissionsRationale) {
                //拒绝且不再询问
                if (permissions.length != grantResults.length) {
                    return;
                }
                // Collects the denied names by index. For example, permissions [CAMERA, LOCATION]
                // with results [GRANTED, DENIED] give [LOCATION].
                List<String> deniedPerms = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        deniedPerms.add(permissions[i]);
                    }
                }
                if (permissionListener != null) {
                    permissionListener.permissionNoAskDenied(requestCode, deniedPerms);
                }
            } else {
                // Here the denied list is built only when a listener exists to receive it.
                if (permissionListener != null) {
                    List<String> deniedPerms = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            deniedPerms.add(permissions[i]);
                        }
                    }
                    permissionListener.permissionDenied(requestCode, deniedPerms);
                }
            }
        }
        // Runs after every outcome except the early return above, so the next request starts with
        // no stale listener.
        permissionListener = null;
        finish();
        overridePendingTransition(0, 0);
    }
}
