package com.quameren.wrapper.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quameren.wrapper.Main;
import com.quameren.wrapper.aussiecupid.R;

import java.util.ArrayList;
import java.util.List;

public class FileChooserChromeClient extends WebChromeClient {

    private final Main mainActivity;
    private final CMWebView webView;

    public FileChooserChromeClient(Context c, CMWebView w) {
        mainActivity = (Main) c;
        webView = w;
    }

    /**
     * Handles <input type="file"> by asking for missing permissions or opening the image chooser.
     * @param webView The WebView that is initiating the callback.
     * @param filePathCallback Receives the list of chosen files, or null to cancel.
     * @param fileChooserParams Describes the mode of file chooser to be opened.
     * @return always true, the file chooser is handled here.
     */
    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams
    ) {
        // A pending callback is answered with null first, so the earlier file input is cancelled
        // rather than left waiting.
        if (this.webView.filePathCallback != null) {
            this.webView.filePathCallback.onReceiveValue(null);
        }

        this.webView.filePathCallback = filePathCallback;

        final List<String> permissions = new ArrayList<>();
        List<String> permissionsRationale = new ArrayList<>();

        // A permission is named in the rationale when it is missing and the system would not show
        // a rationale for it.
        if (!requestPermissionIfNeeded(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsRationale.add("Read Storage");
        }
        if (!requestPermissionIfNeeded(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsRationale.add("Write Storage");
        }
        if (!requestPermissionIfNeeded(permissions, Manifest.permission.CAMERA)) {
            permissionsRationale.add("Camera");
        }

        if (permissions.size() > 0) {
            if (permissionsRationale.size() > 0) {
                // For example, the permission_rationale text followed by "Read Storage, Camera".
                String rationale =
                        mainActivity.getString(R.string.permission_rationale) + " " +
                        permissionsRationale.get(0);
                for (int i = 1; i < permissionsRationale.size(); i++) {
                    rationale += ", " + permissionsRationale.get(i);
                }

                showRationaleDialog(
                        rationale, (dialog, which) -> {
                            ActivityCompat.requestPermissions(
                                    mainActivity,
                                    permissions.toArray(new String[permissions.size()]),
                                    9500
                            );
                        }
                );
            }
            else {
                // The permission results arrive under request code 9500.
                ActivityCompat.requestPermissions(
                        mainActivity,
                        permissions.toArray(new String[permissions.size()]),
                        9500
                );
            }
        }
        else {
            // All permissions are already granted, so the chooser opens directly.
            this.webView.openImageChooser();
        }
        return true;

    }

    // Adds a missing permission to the list; returns false when the system would not show a rationale for it
    private boolean requestPermissionIfNeeded(List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(mainActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            return ActivityCompat.shouldShowRequestPermissionRationale(mainActivity, permission);
        }
        return true;
    }

    /**
     * The dialog is skipped while the activity is finishing, since showing a dialog then can fail.
     * No permission request follows in that case, and the file input is answered with null, as it
     * is when the dialog is cancelled.
     */
    private void showRationaleDialog(String rationale, DialogInterface.OnClickListener listener) {
        if (!mainActivity.isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(mainActivity)
                    .setMessage(rationale)
                    .setPositiveButton(mainActivity.getString(R.string.genericOKAction), listener)
                    .setNegativeButton(mainActivity.getString(R.string.genericCancelAction),
                            (d, which) -> webView.onFileChooserResult(Activity.RESULT_CANCELED, null))
                    .setOnCancelListener(d -> webView.onFileChooserResult(Activity.RESULT_CANCELED, null))
                    .create();
            dialog.show();
        }
        else {
            webView.onFileChooserResult(Activity.RESULT_CANCELED, null);
        }
    }
}
