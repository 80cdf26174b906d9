/*
 * One shared presenter is set up through the chain getInstance().init(view).addPermission(...)
 * before requestPermissions is called. init empties the list, so each round starts fresh.
 * requestPermissions keeps only the permissions not yet granted and either answers at once or asks
 * the system with REQUEST_CODE. The activity must then pass the system's reply to
 * onRequestPermissionsResult. Both paths report to the view set by the latest init.
 */
package com.xy.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of an activity, which hands its
 * onRequestPermissionsResult back here. The view hears onAuthSuccess when all are granted, else
 * onAuthFailure with the denied ones.
 */
public class PermissionPresenter {
    /**
     * Replies that carry any other code are ignored, so the activity can forward all of its
     * permission results here.
     */
    private static final int REQUEST_CODE = 1024;
    private static PermissionPresenter permissionPresenter;
    private PermissionView permissionView;
    private List<String> permissions = new ArrayList<>();

    public interface PermissionView {
        void onAuthSuccess();

        void onAuthFailure(String[] permissions);
    }

    /**
     * Created on first use; later calls get the same object, holding the view and list from the
     * last init.
     */
    public static PermissionPresenter getInstance() {
        if (permissionPresenter == null) {
            permissionPresenter = new PermissionPresenter();
        }
        return permissionPresenter;
    }

    public PermissionPresenter init(PermissionView permissionView) {
        this.permissionView = permissionView;
        permissions.clear();
        return this;
    }

    /**
     * Duplicates are kept, and each copy still missing is passed to the system request.
     */
    public PermissionPresenter addPermission(String... permission) {
        for (String p : permission) {
            permissions.add(p);
        }
        return this;
    }

    /**
     * Only the permissions not yet granted are asked for; before Android 6 all are granted at
     * install.
     */
    public void requestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
        }
        // Also taken for an empty list and below Android 6, so the view hears success without any
        // system dialog.
        if (missing.isEmpty()) {
            permissionView.onAuthSuccess();
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Reads the arrays the system returned, not the field of the same name, which the
        // parameter hides here.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionView.onAuthSuccess();
        } else {
            permissionView.onAuthFailure(denied.toArray(new String[0]));
        }
    }
}
