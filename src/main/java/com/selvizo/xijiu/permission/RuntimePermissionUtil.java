/*
 * Requests runtime permissions from an activity and reports an all-or-nothing result to a
 * PermissionCallback. If every permission is already granted, the callback fires at once.
 * Otherwise a headless fragment is added, asks for the permissions in its onCreate, removes itself
 * when the result arrives, and then calls succeed or Failure.
 */
package com.selvizo.xijiu.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 运行时权限申请，结果经无界面 Fragment 回传
 */
public class RuntimePermissionUtil {
    private static final String FRAGMENT_TAG = "RuntimePermissionFragment";
    /**
     * Results that carry any other request code are ignored by the fragment.
     */
    private static final int REQUEST_CODE = 1001;

    public static void requestSDCard(Activity activity, PermissionCallback callback) {
        requestPermission(activity, callback,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The activity must be a FragmentActivity, because it is cast to reach the support fragment
     * manager.
     */
    public static void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        // An empty permissions array counts as all granted, so succeed runs immediately.
        if (allGranted(activity, permissions)) {
            callback.succeed();
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        // commitNow runs the add synchronously instead of queuing it.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
    }

    private static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class PermissionFragment extends Fragment {
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The callback and permissions are plain fields that are not saved in state, so a
            // fragment the system restores has them null.
            if (permissions == null) {
                //重建后无回调，直接移除
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Starting from length > 0 makes an empty result, as happens when the request is
            // interrupted, count as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            // The fragment is removed before the callback runs. commitAllowingStateLoss avoids an
            // exception if the activity's state has already been saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                callback.succeed();
            } else {
                callback.Failure();
            }
        }
    }
}
