/*
 * Bridges page JavaScript to Firebase Analytics. The annotated methods take strings from a
 * WebView, check them, copy some user properties into AppModel and pass the rest to one
 * FirebaseAnalytics instance. An event goes from logEvent to parseEventType, which picks a payload
 * class by event name. parsePayload then reads the JSON with Gson, validatePayload checks
 * purchases, and toBundle turns the payload object into a Bundle. Unknown keys, unparsable
 * payloads, invalid purchases and empty bundles are reported to Raygun, except under
 * instrumentation tests, and reach the caller as false.
 */
package com.quameren.wrapper.firebase.analytics.jsinterface

import android.content.Context
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.quameren.wrapper.MainApplication
import com.quameren.wrapper.model.AppModel
import com.quameren.wrapper.firebase.analytics.exception.InvalidPaymentException
import com.quameren.wrapper.firebase.analytics.exception.PayloadParseException
import com.quameren.wrapper.firebase.analytics.model.Achievement
import com.quameren.wrapper.firebase.analytics.model.AchievementPayload
import com.quameren.wrapper.firebase.analytics.model.CustomEvents
import com.quameren.wrapper.firebase.analytics.model.FirebasePayload
import com.quameren.wrapper.firebase.analytics.model.MembershipGrade
import com.quameren.wrapper.firebase.analytics.model.MembershipLength
import com.quameren.wrapper.firebase.analytics.model.MembershipLengthDeserializer
import com.quameren.wrapper.firebase.analytics.model.Method
import com.quameren.wrapper.firebase.analytics.model.PaymentPayload
import com.quameren.wrapper.firebase.analytics.model.RegistrationPayload
import com.quameren.wrapper.firebase.analytics.model.SignUpMethod
import com.quameren.wrapper.firebase.analytics.model.TrackedUser
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.GsonBuilder
import java.util.Currency
import kotlin.reflect.KClass
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import com.mindscapehq.android.raygun4android.RaygunClient

class FirebaseAnalyticsInterface(val mContext: Context) {

    val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)

    /**
     * Accepts only keys equal to some TrackedUser field name; any other key is reported and
     * returns false without touching AppModel or Firebase.
     */
    @JavascriptInterface
    fun setUserProperty(key: String, value: String): Boolean {
        // Storing whether we're in the if block or else block for logging errors to Raygun in the else block below
        var containsKey = false
        if (TrackedUser.values().any{ it.getFieldName() == key }) {
            containsKey = true
        } else {
            val logData: MutableMap<String, String?> = mutableMapOf("field" to key, "payload" to value)
            // Bypass logging to Raygun if in instrumented test.
            if (!MainApplication.isInstrumentationTest()) {
                RaygunClient.send(Exception("Firebase Analytics setUserProperty is using a non-existing" +
                        " TrackedUser property"), ArrayList(), logData)
            }
        }
        if (containsKey) {
            // Only these five keys are mirrored into AppModel, and an empty value never changes
            // the stored one.
            when (key) {
                "gender" -> {
                    if (value.length > 0) {
                        AppModel.getInstance().setGender(value)
                    }
                }
                "lang" -> {
                    if (value.length > 0) {
                        AppModel.getInstance().setLanguage(value)
                    }
                }
                "age" -> {
                    // toIntOrNull returns null for non-numeric or out-of-range text such as "abc"
                    // or "3000000000", which leaves the stored age as it was.
                    val age: Int? = if (value.length > 0) value.toIntOrNull() else null
                    if (age != null) {
                        AppModel.getInstance().setAge(age)
                    }
                }
                "membergrade" -> {
                    if (value.length > 0) {
                        AppModel.getInstance().setMemberGrade(value)
                    }
                }
                "potentialPayingCustomer" -> {
                    val potentialPayingCustomer: Int? = if (value.length > 0) value.toIntOrNull() else null
                    if (potentialPayingCustomer != null) {
                        AppModel.getInstance().setPotentialPayingCustomer(potentialPayingCustomer)
                    }
                }
            }
            // Renames two keys before sending, so setUserProperty("age", "31") stores age 31 in
            // AppModel and sends "user_age" = "31" to Firebase.
            var propertyKey = key
            when (key) {
                "gender" -> {
                    propertyKey = "user_gender"
                }
                "age" -> {
                    propertyKey = "user_age"
                }
            }
            // An empty value is sent as null, which clears the property in Firebase.
            mFirebaseAnalytics.setUserProperty(propertyKey, if (value.length > 0) value else null)
            return true
        } else {
            return false
        }
    }

    @JavascriptInterface
    fun setUserId(value: String) {
        // An empty string clears the user id.
        mFirebaseAnalytics.setUserId(if (value.length > 0) value else null)
    }

    /**
     * Returns true only when a non-empty bundle was logged under the raw type name; every failure
     * path is reported and returns false.
     */
    @JavascriptInterface
    fun logEvent(type: String, payload: String): Boolean {
        try {
            val bundle: Bundle = parseEventType(type, payload)
            // An empty bundle means the type was not recognised or the payload produced too few
            // entries.
            if (bundle.size() > 0) {
                mFirebaseAnalytics.logEvent(type, bundle)
                return true
            } else {
                logFAIIssuesToRaygun(type, payload, Exception("Firebase Analytics logEvent Bundle was" +
                        " constructed wrongly"))
                return false
            }
        } catch (parseException: PayloadParseException) {
            logFAIIssuesToRaygun(type, payload, parseException)
            return false
        } catch (invalidPayment: InvalidPaymentException) {
            logFAIIssuesToRaygun(type, payload, invalidPayment)
            return false
        }
    }

    private fun logFAIIssuesToRaygun(type: String, payload: String, exception: Exception) {
        val rgData: MutableMap<String, String?> = mutableMapOf("type" to type, "payload" to payload)
        if (!MainApplication.isInstrumentationTest()) {
            RaygunClient.send(exception, ArrayList(), rgData)
        }
    }

    // We'd have to return a bundle form at least one of these paths, but cases below would still have to
    // make the bundle.size() check to not send an empty bundle in several instances
    @Throws(PayloadParseException::class, InvalidPaymentException::class)
    private fun parseEventType(type: String, payload: String) : Bundle {
        var bundle: Bundle
        try {
            // Chooses the payload class from the event name; any other type produces an empty
            // bundle.
            bundle = when {
                type == FirebaseAnalytics.Event.SIGN_UP || type == CustomEvents.SIGN_UP_MALE ||
                        type == CustomEvents.SIGN_UP_FEMALE -> toBundle(
                        parsePayload(payload, RegistrationPayload::class.java)
                )
                type == FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT -> toBundle(
                        parsePayload(payload, AchievementPayload::class.java)
                )
                type == FirebaseAnalytics.Event.ECOMMERCE_PURCHASE -> toBundle(
                        validatePayload(parsePayload(payload, PaymentPayload::class.java))
                )
                else -> {
                    Bundle()
                }
            }
            bundle = when {
                type == FirebaseAnalytics.Event.SIGN_UP || type == CustomEvents.SIGN_UP_MALE ||
                        type == CustomEvents.SIGN_UP_FEMALE -> {
                    if (bundle.size() > 0) bundle else Bundle()
                }
                type == FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT -> {
                    if (bundle.size() > 0) bundle else Bundle()
                }
                // A purchase bundle with fewer than two entries is replaced by an empty one, so
                // logEvent rejects it.
                type == FirebaseAnalytics.Event.ECOMMERCE_PURCHASE -> {
                    // Checking whether there are 2 fields or more.
                    if (bundle.size() >= 2) bundle else Bundle()
                }
                else -> {
                    Bundle()
                }
            }
            return bundle
        } catch (parseException: PayloadParseException) {
            throw parseException
        } catch (invalidPayment: InvalidPaymentException) {
            throw invalidPayment
        }
    }

    @Throws(PayloadParseException::class)
    private fun parsePayload(payload: String, c: Class<*>): FirebasePayload {
        try {
            // The custom adapter lets MembershipLength fields be built from the JSON by
            // MembershipLengthDeserializer.
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapter(MembershipLength::class.java, MembershipLengthDeserializer())
            gsonBuilder.serializeNulls()
            // Gson returns null for an empty payload, and casting that null to FirebasePayload
            // throws, so "" also ends as PayloadParseException.
            return gsonBuilder.create().fromJson(payload, c) as FirebasePayload
        } catch (e: Exception) {
            throw PayloadParseException("Firebase Analytics - Payload Parsing failed")
        }
    }

    @Throws(InvalidPaymentException::class)
    private fun validatePayload(payload: FirebasePayload): FirebasePayload {
        // Payment payloads need both a valid currency and a positive value
        if (payload is PaymentPayload) {
            if (!isCurrencyValid(payload.getCurrency()) || !isValueValid(payload.getValue())) {
                throw InvalidPaymentException("Firebase Analytics - Payment Payload: currency and value both" +
                        " have to be valid")
            }
        }
        return payload
    }

    private fun isCurrencyValid(currency: String?): Boolean {
        // Codes are compared exactly, so "EUR" passes, "eur" fails the match and "EURO" fails the
        // length check.
        val currencies = Currency.getAvailableCurrencies()
        if (currency != null && currency.length == 3) {
            return currencies.any { currency == it.getCurrencyCode() }
        }
        return false
    }

    @Throws(IllegalAccessException::class)
    private fun toBundle(payload: FirebasePayload): Bundle {
        // Reads every member property by reflection, private ones included, and keeps only the
        // types listed below; properties of other types are left out of the bundle.
        val bundle = Bundle()
        (payload::class as KClass<FirebasePayload>).memberProperties.forEach { p ->
            p.isAccessible = true
            val value = p.get(payload)
            // A null value of any property falls into the nullable branch and is skipped, and
            // empty strings are skipped too, so absent fields add no bundle entry.
            when (value) {
                is String -> if (value != "") bundle.putString(p.name, value)
                is Achievement, is MembershipGrade -> bundle.putString(p.name, value.toString())
                is Method?, is SignUpMethod? -> if (value != null) bundle.putString(p.name, value.toString())
                is MembershipLength -> bundle.putInt(p.name, value.getMembershipLength())
                is Double -> bundle.putDouble(p.name, value)
            }
        }
        return bundle
    }

    private fun isValueValid(value: Double): Boolean {
        // Zero, negative amounts and NaN all fail.
        if (value > 0) return true else return false
    }
}
