/*
 * Calls the page's Firebase bridge directly and checks its effects in the log. Messages under
 * FirebaseAnalytics show what reached Firebase, and messages under Raygun show what was reported
 * instead. Setup starts Main, takes the interface registered as Firebase and clears the log. The
 * tests cover user properties with the shared AppModel, the user id, and event payloads that
 * parse, fail to parse or fail validation.
 */
package com.quameren.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quameren.wrapper.firebase.analytics.jsinterface.FirebaseAnalyticsInterface;
import com.quameren.wrapper.model.AppModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseBridgeTest {

    private FirebaseAnalyticsInterface bridge;

    @Before
    public void startMain() {
        bridge = (FirebaseAnalyticsInterface) shadowOf(AppStart.startMain().mWebView).getJavascriptInterface("Firebase");
        ShadowLog.clear();
    }

    private static String firebaseLog() {
        return lastMessage("FirebaseAnalytics");
    }

    /**
     * Newest message for the tag, or null if nothing has been logged since the last clear.
     */
    private static String lastMessage(String tag) {
        var logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void thePagesPropertiesIdAndEventsReachFirebase() {
        assertTrue(bridge.setUserProperty("gender", "female"));
        assertEquals("female", AppModel.getInstance().getGender());
        // The page's gender key goes to Firebase as user_gender, and the value is also kept in
        // AppModel.
        assertEquals("setUserProperty user_gender=female", firebaseLog());

        bridge.setUserId("42");
        assertEquals("setUserId 42", firebaseLog());

        assertTrue(bridge.logEvent("unlock_achievement", "{\"achievement_id\":\"photo_added\"}"));
        assertEquals("logEvent unlock_achievement Bundle[{achievement_id=photo_added}]", firebaseLog());
        assertEquals(null, lastMessage("Raygun"));
    }

    @Test
    public void onlyKnownKeysAreSentAndOnlyNumbersSetTheAge() {
        assertTrue(bridge.setUserProperty("age", "33"));
        assertEquals("setUserProperty user_age=33", firebaseLog());
        assertEquals(33, AppModel.getInstance().getAge());

        // A non-numeric age is still sent, but AppModel keeps the last number, 33.
        assertTrue(bridge.setUserProperty("age", "abc"));
        assertEquals("setUserProperty user_age=abc", firebaseLog());
        assertEquals(33, AppModel.getInstance().getAge());

        // An empty value goes out as null, for a property and for the user id alike.
        assertTrue(bridge.setUserProperty("membergrade", ""));
        assertEquals("setUserProperty membergrade=null", firebaseLog());
        bridge.setUserId("");
        assertEquals("setUserId null", firebaseLog());

        // An unknown key returns false and sends nothing, since the last Firebase message is still
        // the earlier one. Raygun gets the field and the payload instead.
        assertFalse(bridge.setUserProperty("shoeSize", "9"));
        assertEquals("setUserId null", firebaseLog());
        assertTrue(lastMessage("Raygun").contains("{field=shoeSize, payload=9}"));
    }

    @Test
    public void signUpsAndPurchasesAreParsedIntoTheirParameters() {
        for (String type : new String[]{"sign_up", "sign_up_male", "sign_up_female"}) {
            assertTrue(bridge.logEvent(type, "{\"sign_up_method\":\"email\"}"));
            assertEquals("logEvent " + type + " Bundle[{sign_up_method=email}]", firebaseLog());
        }
        assertTrue(bridge.logEvent("ecommerce_purchase", "{\"currency\":\"USD\",\"value\":9.99,"
                + "\"membership_grade\":\"gold\",\"membership_length\":3}"));
        String purchase = firebaseLog();
        for (String parameter : new String[]{"currency=USD", "value=9.99", "membership_grade=gold", "membership_length=3"}) {
            assertTrue(purchase, purchase.contains(parameter));
        }
        // The JSON has no payment_type, so no such parameter appears.
        assertFalse(purchase.contains("payment_type"));
    }

    @Test
    public void eventsThatDoNotParseOrValidateAreReportedAndNotSent() {
        // Each row holds the event type, the payload and a fragment of the Raygun report. A
        // lowercase currency or a zero value fails validation, a length of 5 or cut-off JSON fails
        // parsing, and an empty sign_up or an unknown type counts as wrongly constructed.
        String[][] rejected = {
                {"ecommerce_purchase", "{\"currency\":\"usd\",\"value\":9.99}", "currency and value"},
                {"ecommerce_purchase", "{\"currency\":\"USD\",\"value\":0}", "currency and value"},
                {"ecommerce_purchase", "{\"currency\":\"USD\",\"value\":9.99,\"membership_length\":5}", "Parsing failed"},
                {"unlock_achievement", "{\"achievement_id\":", "Parsing failed"},
                {"sign_up", "{}", "constructed wrongly"},
                {"login", "{\"sign_up_method\":\"email\"}", "constructed wrongly"},
        };
        for (String[] event : rejected) {
            // The log is cleared for each row, so the null check proves that this event alone sent
            // nothing.
            ShadowLog.clear();
            assertFalse(event[1], bridge.logEvent(event[0], event[1]));
            assertEquals(null, firebaseLog());
            assertTrue(lastMessage("Raygun"), lastMessage("Raygun").contains(event[2]));
        }
    }
}
