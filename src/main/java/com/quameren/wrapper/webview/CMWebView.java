/*
 * A WebView subclass that turns on JavaScript and DOM storage, appends a wrapper token to the user
 * agent, loads the app server's home page in the device language, and forwards page events to a
 * CMWebViewEventHandler. It also serves the page's file inputs: filePathCallback is set from
 * outside, openImageChooser offers gallery and camera apps, and onFileChooserResult answers the
 * callback once. Any constructor needs a Main context, and setEventHandler must be called before
 * any page callback, since each one calls the handler directly.
 */
package com.quameren.wrapper.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.quameren.wrapper.BuildConfig;
import com.quameren.wrapper.Main;
import com.quameren.wrapper.MainApplication;
import com.quameren.wrapper.aussiecupid.R;
import com.quameren.wrapper.util.LocaleResolver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class CMWebView extends WebView {

    private CMWebViewEventHandler eventHandler;
    private boolean firstLoadFinished;

    /**
     * Content URI string of the file the camera app was told to write; set in openImageChooser,
     * cleared after each result.
     */
    private String cameraImagePath;
    /**
     * Pending answer for the current file input; onFileChooserResult delivers to it at most once,
     * then nulls it, so later calls return early.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Starts as "ok" and becomes "error" or "offline" in the error handlers; nothing here resets
     * it.
     */
    public String loadState = "ok";

    private Main mainActivity;

    public void setEventHandler(CMWebViewEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public CMWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public CMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public CMWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings(context);
    }

    public boolean isFirstLoadFinished() {
        return firstLoadFinished;
    }

    private void setFirstLoadFinished(boolean val) {
        this.firstLoadFinished = val;
    }

    private void initSettings(Context context) {

        // Throws ClassCastException if the view is inflated or built with any context other than
        // Main.
        mainActivity = (Main) context;

        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            if (0 != (mainActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Appending keeps the platform's default agent tokens and adds a fixed wrapper token after
        // them.
        String customUA = webSettings.getUserAgentString();
        customUA += " CupidWrapper_android_2.3.9.1937";
        webSettings.setUserAgentString(customUA);

    }

    public void loadHomePage() {
        Properties properties = MainApplication.getGlobalProperties();
        String language = new LocaleResolver().resolveLanguage(Locale.getDefault(), properties);
        String url = "https://" + properties.getProperty("appServer") + "/";
        url += (language.equals("en") ? "" : language);

        loadUrl(url);
    }

    /**
     * The flag is set before notifying, so the handler always receives true here.
     */
    void onPageFinished(Uri uri) {
        setFirstLoadFinished(true);
        eventHandler.onFirstLoadFinished(uri, isFirstLoadFinished());
    }

    /**
     * The current load is stopped before the state is recorded and the handler is told.
     */
    void onPageError(Uri uri) {
        stopLoading();
        loadState = "error";
        eventHandler.onSPAError(uri);

    }

    public void onOfflineError(Uri uri) {
        stopLoading();
        loadState = "offline";
        eventHandler.onOffline(uri);

    }

    public void onPageStarted(Uri uri) {
        eventHandler.onSubsequentLoadFinished(uri);
    }

    public void openImageChooser() {
        List<Intent> allIntents = new ArrayList<>();
        Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Gallery apps come first, one intent per resolving activity, each pinned to its package.
        allIntents = collectIntents(mainActivity, allIntents, imageIntent);

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Camera apps are added only when some app handles capture and the temp file is created;
        // otherwise only gallery apps are offered.
        if (captureIntent.resolveActivity(mainActivity.getPackageManager()) != null) {
            File outfile = null;
            try {
                outfile = createImageFile();
            }
            catch (IOException e) {
                Log.e("CMWrapper-CMWebView", "Unable to create Image File", e);
            }

            if (outfile != null) {
                // The path is kept so that a camera result that carries no content URI of its own
                // can still be answered with this file.
                cameraImagePath =
                FileProvider.getUriForFile(mainActivity, "com.quameren.wrapper.aussiecupid.provider", outfile)
                            .toString();
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                       FileProvider.getUriForFile(
                mainActivity,
                                               "com.quameren.wrapper.aussiecupid.provider",
                                               outfile
                                       ));

                allIntents = collectIntents(mainActivity, allIntents, captureIntent);
            }
        }

        Intent mainIntent = null;

        // The last collected intent becomes the chooser's main target and the rest become initial
        // intents; e.g. two gallery intents and one camera intent make the camera intent the
        // target.
        if (allIntents.size() > 0) {
            mainIntent = Intent.createChooser(
                    allIntents.remove(allIntents.size() - 1),
                    mainActivity.getString(R.string.photo_intent_chooser_title)
            );

            mainIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        }

        // The result comes back under request code 8500; with no app to pick or take a photo, the
        // file input is answered with null at once.
        if (mainIntent == null) {
            onFileChooserResult(Activity.RESULT_CANCELED, null);
            return;
        }
        mainActivity.startActivityForResult(mainIntent, 8500);
    }

    /**
     * Creates an empty JPEG in the public Pictures directory; createTempFile adds a generated part
     * to the timestamped prefix, so two calls in one second still get distinct names.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
        );
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Appends to and returns the same list it was given.
     */
    private static List<Intent> collectIntents(
            Context context, List<Intent> allIntents, Intent intent
    ) {
        Log.d("CMWrapper-CMWebView", "Adding intents of type: " + intent.getAction());
        List<ResolveInfo> listAppsToDo = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo res : listAppsToDo) {
            String packageName = res.activityInfo.packageName;
            Intent finalIntent = new Intent(intent);
            finalIntent.setPackage(packageName);
            allIntents.add(finalIntent);
            Log.d("CMWrapper-CMWebView", "App package: " + packageName);
        }
        return allIntents;
    }

    public void onFileChooserResult(int resultCode, Intent data) {

        if (filePathCallback == null) return;

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK, the camera file is used when the result has no content-scheme URI and
            // a camera path exists; otherwise the result's data string, e.g. a gallery content
            // URI, is passed on. Any other result code yields null.
            if ((data == null || data.getData() == null || !data.getData().getScheme().contentEquals(
                    "content"
            )) && cameraImagePath != null) {
                results = new Uri[]{Uri.parse(cameraImagePath)};
            }
            else {
                String dataString = data != null ? data.getDataString() : null;
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
                else {
                    results = null;
                }
            }
        }
        // Clearing both fields after delivery keeps a later result from reusing this callback or
        // an old camera path.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
        cameraImagePath = null;

    }

    /**
     * Receives the outcome of the permission request; on a grant it goes straight on to
     * openImageChooser.
     */
    public void onPermissionsResult(int[] grantResults) {
        // Only the first grant entry decides. An empty array, as from an interrupted request,
        // counts as denied, and a denial answers the file input with null.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openImageChooser();
        }
        else {
            onFileChooserResult(Activity.RESULT_CANCELED, null);
            Toast.makeText(
                    mainActivity,
                    mainActivity.getString(R.string.permissions_not_granted_toast),
                    Toast.LENGTH_LONG
            ).show();
        }
    }
}
