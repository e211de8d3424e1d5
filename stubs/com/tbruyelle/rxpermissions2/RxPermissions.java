// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): asks for runtime permissions and emits whether all were granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final FragmentActivity mActivity;
    private final FragmentManager mFragmentManager;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
        mFragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        mActivity = fragment.getActivity();
        mFragmentManager = fragment.getChildFragmentManager();
    }

    /** Emits true once every permission is granted, false when any is refused. */
    public Observable<Boolean> request(final String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        // each request asks through its own headless fragment, whose subject keeps the answer for its subscriber
        RequestFragment fragment = new RequestFragment();
        fragment.mResult = AsyncSubject.create();
        mFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, 42);
        return fragment.mResult;
    }

    /** Headless fragment that receives the system's answer. */
    public static class RequestFragment extends Fragment {
        AsyncSubject<Boolean> mResult;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (grantResults.length == 0) {
                // a cancelled request (another one was still open): no answer yet
                return;
            }
            boolean granted = true;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (mResult != null) {
                mResult.onNext(granted);
                mResult.onComplete();
            }
        }
    }
}
