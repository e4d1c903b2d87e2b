/*
 * Tests Main's file chooser through the web view's chrome client. Setup points external storage at
 * one folder, registers fake gallery and camera apps and starts Main. Each test opens a file input
 * with or without permissions. It then checks the chooser, the camera's output file, the
 * rationale, the permission request, the toast and the answers given back to the page. answers
 * keeps every callback answer in order, so an index names the nth answer.
 */
package com.quameren.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

    /**
     * The permission request is compared with this array element by element, so the order matters.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private static final Path STORAGE = Path.of("target", "storage").toAbsolutePath();

    private Main main;
    private final List<Uri[]> answers = new ArrayList<>();

    @Before
    public void startMainWithGalleryAndCamera() throws Exception {
        // As on a device, the public Pictures folder lies in external storage; one folder for all
        // tests, since FileProvider keeps the first that it sees.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE);
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // These entries make the gallery pick intent and the camera capture intent resolve to an
        // app when Main builds the chooser.
        shadowOf(packageManager).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), app("gallery"));
        shadowOf(packageManager).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app("camera"));
        main = AppStart.startMain();
    }

    private static ResolveInfo app(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example." + name;
        info.activityInfo.name = "Main";
        return info;
    }

    /**
     * Calls onShowFileChooser as the web view would for a file input, with answers::add as the
     * callback and no chooser parameters. It then runs posted work and returns the activity
     * started for result, or null if none was started.
     */
    private ShadowActivity.IntentForResult openFileInput() {
        WebChromeClient chrome = shadowOf(main.mWebView).getWebChromeClient();
        chrome.onShowFileChooser(main.mWebView, answers::add, null);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void aFileInputWithPermissionsOpensTheChooserAndAnswersWithThePickedPhoto() {
        shadowOf(main.getApplication()).grantPermissions(PERMISSIONS);

        ShadowActivity.IntentForResult chooser = openFileInput();
        // 8500 is the chooser's request code; the permission test expects it again after a grant.
        assertEquals(8500, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri photo = Uri.parse("content://com.example.gallery/photos/1");
        // A picked item comes back as the result intent's data, and the page receives it as a
        // one-element array.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));

        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{photo}, answers.get(0));
    }

    @Test
    public void theCameraAnswersWithItsPictureFileAndCancelOrANewInputWithNull() {
        shadowOf(main.getApplication()).grantPermissions(PERMISSIONS);

        ShadowActivity.IntentForResult chooser = openFileInput();
        Intent camera = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri pictureFile = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.quameren.wrapper.aussiecupid.provider", pictureFile.getAuthority());
        // RESULT_OK with no result intent means the camera wrote to its EXTRA_OUTPUT file, so that
        // file's URI is the answer.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{pictureFile}, answers.get(0));

        chooser = openFileInput();
        // A second input answers the one still waiting with null. The cancel below then answers
        // the second with null, which gives three answers in all.
        openFileInput();
        assertNull(answers.get(1));
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(2));
        assertEquals(3, answers.size());
    }

    @Test
    public void withoutPermissionsTheRationaleAndRequestComeFirstAndDenialGivesAToast() {
        // Without permissions no activity starts; the dialog's negative button gives up and
        // answers the page with null.
        assertNull(openFileInput());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(answers.get(0));

        assertNull(openFileInput());
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(rationale).getMessage().toString().endsWith("Read Storage, Write Storage, Camera"));
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // 9500 is the permission request code, separate from the chooser's 8500.
        assertEquals(9500, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // The denial shows a toast and answers with null, the second answer after the earlier
        // cancel.
        main.onRequestPermissionsResult(9500, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(com.quameren.wrapper.aussiecupid.R.string.permissions_not_granted_toast),
                ShadowToast.getTextOfLatestToast());
        assertEquals(2, answers.size());

        shadowOf(main.getApplication()).grantPermissions(PERMISSIONS);
        // Once the permissions are granted, a grant result for 9500 starts the chooser with 8500
        // at once.
        main.onRequestPermissionsResult(9500, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(8500, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }
}
