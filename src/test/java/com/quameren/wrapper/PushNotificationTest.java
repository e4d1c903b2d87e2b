/*
 * Checks that a push broadcast becomes a notification and that incomplete pushes are turned away.
 * serveAThumbnail runs a local HTTP server that hands out a 5 by 3 PNG, and push points both
 * thumbnail links at it. receive sends the extras to the app as a push-received broadcast. It then
 * polls the notification manager until a notification appears, tagged with mType and numbered by
 * mId, or until the wait runs out.
 */
package com.quameren.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.quameren.wrapper.util.BundleTools;
import com.sun.net.httpserver.HttpServer;
import com.urbanairship.AirshipReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private HttpServer server;
    private String thumbLink;

    @Before
    public void serveAThumbnail() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A width of 5 lets the tests tell the fetched image apart from any other icon.
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 makes the system pick a free port, which thumbLink then reads back from the
        // running server.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/thumb.png", exchange -> {
            // The declared length must equal the bytes that follow, here png.size().
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        thumbLink = "http://localhost:" + server.getAddress().getPort() + "/thumb.png";
    }

    @After
    public void stopServing() {
        server.stop(0);
    }

    /**
     * Both thumbnail links get the same value, so stopping the server or passing a bad link
     * affects both.
     */
    private Bundle push(String link) {
        Bundle extras = new Bundle();
        extras.putString("com.urbanairship.push.ALERT", "Anna sent you a message");
        extras.putString("heading", "New message");
        extras.putString("gender", "male");
        extras.putString("mId", "7");
        extras.putString("mType", "MAIL.SENT");
        extras.putString("notificationLink", "/messages/7");
        extras.putString("notificationLinkText", "Read it");
        extras.putString("memberThumbLink", link);
        extras.putString("fallbackThumbLink", link);
        return extras;
    }

    private static Notification receive(Bundle extras) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast inside the app, and the intent's extras become the push's
        // extras.
        app.sendBroadcast(new Intent(AirshipReceiver.ACTION_PUSH_RECEIVED).setPackage(app.getPackageName()).putExtras(extras));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The thumbnail is fetched on a background thread, then the notification is posted on the main one.
        int id = Integer.parseInt(extras.getString("mId"));
        // The loop runs up to 100 rounds of 50 ms, about 5 seconds. Each round idles the main
        // looper so that a post queued after the fetch can run. The lookup uses tag "MAIL.SENT"
        // and id 7, parsed from mId "7".
        for (int i = 0; i < 100 && shadowOf(manager).getNotification("MAIL.SENT", id) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null when nothing was posted in time, which anInvalidPushPostsNoNotification relies on.
        return shadowOf(manager).getNotification("MAIL.SENT", id);
    }

    @Test
    public void aPushShowsANotificationWithItsThumbnailThatOpensItsLink() throws Exception {
        AppStart.startMain();

        Notification notification = receive(push(thumbLink));

        assertEquals("New message", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Anna sent you a message", notification.extras.getString(Notification.EXTRA_TEXT));
        // A width of 5 shows that the icon is the served thumbnail.
        assertEquals(5, notification.getLargeIcon().getBitmap().getWidth());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // A second push, with id 8 and another link, arrives before the first tap intent is read.
        // So this fails if the second pending intent overwrote the first one's link.
        Bundle another = push(thumbLink);
        another.putString("mId", "8");
        another.putString("notificationLink", "/messages/8");
        receive(another);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Main opened = AppStart.startMain(tap).get();
        // The link "/messages/7" is joined to the site's base address.
        assertEquals("https://localhost/messages/7", shadowOf(opened.mWebView).getLastLoadedUrl());
    }

    @Test
    public void anUnreachableThumbnailGivesTheGendersPlaceholder() throws Exception {
        // With the server stopped, both thumbnail links fail, so the icon is the placeholder drawn
        // for "male".
        server.stop(0);

        Notification notification = receive(push(thumbLink));

        assertEquals(Color.rgb(0x42, 0x7A, 0xC8), notification.getLargeIcon().getBitmap().getPixel(0, 0));
    }

    @Test
    public void onlyABundleWithEveryKeyAndThumbnailUrlsIsValid() {
        assertTrue(BundleTools.isValidBundle(push(thumbLink)));

        Bundle missingKey = push(thumbLink);
        missingKey.remove("notificationLinkText");
        assertFalse(BundleTools.isValidBundle(missingKey));
        // A link that is not a URL, a null link or a missing key each make the bundle invalid.
        assertFalse(BundleTools.isValidBundle(push("thumb.jpg")));
        assertFalse(BundleTools.isValidBundle(push(null)));
    }

    @Test
    public void anInvalidPushPostsNoNotification() throws Exception {
        // Nothing is posted, so receive waits out its whole poll before returning null.
        assertNull(receive(push("thumb.jpg")));
    }
}
