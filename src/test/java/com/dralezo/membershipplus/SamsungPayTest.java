/*
 * Checks the Samsung Pay wrapper against the availability and paid flags set on SamsungWrapper.
 * The PayUUPICallback put into the singleton appends each event it gets to heard as text, so each
 * test asserts what was heard and in what order. All of this state is static and is cleared after
 * each test.
 */
package com.dralezo.membershipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.payu.samsungpay.SamsungWrapper;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.b;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.wrapper.SamsungPayWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SamsungPayTest {
    final List<String> heard = new ArrayList<>();
    final SamsungPayWrapper wrapper = new SamsungPayWrapper();
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        b.SINGLETON.f = new PayUUPICallback() {
            @Override
            public void onPaymentSuccess(String payuResponse, String merchantResponse) {
                heard.add("success " + payuResponse + " " + merchantResponse);
            }

            @Override
            public void onPaymentFailure(String payuResponse, String merchantResponse) {
                heard.add("failure " + payuResponse + " " + merchantResponse);
            }

            @Override
            public void isPaymentOptionAvailable(boolean isAvailable, PaymentOption paymentOption) {
                heard.add(isAvailable + " " + paymentOption);
            }
        };
    }

    /**
     * These values are static, so without this reset the availability, the paid transaction, the
     * option list or the callback would carry into the next test.
     */
    @After
    public void resetStatics() {
        SamsungWrapper.setAvailable(false);
        SamsungWrapper.setPaid(null);
        b.SINGLETON.e.clear();
        b.SINGLETON.b = null;
        b.SINGLETON.f = null;
    }

    // Samsung Pay not available: the caller hears false, the option leaves the list, and a payment fails.
    @Test
    public void notAvailableAndPaymentFails() {
        wrapper.a(activity, "postData");
        assertEquals(Arrays.asList(), heard);
        // SAMSUNGPAY goes in first so the asserts that follow show that a false availability
        // result removes it.
        b.SINGLETON.e.add("SAMSUNGPAY");
        wrapper.a(activity, "Club", "M1", "S1");
        assertEquals(Arrays.asList("false SAMSUNGPAY"), heard);
        assertFalse(b.SINGLETON.e.contains("SAMSUNGPAY"));
        wrapper.a(activity, "postData");
        // Index 1 is the event after the false availability report; the merchant response is null
        // and prints as null.
        assertEquals("failure Payment was not completed null", heard.get(1));
    }

    // Samsung Pay available: the option is added and this wrapper registered; a paid payment reaches the
    // callback set at the check even when the SDK's callback is cleared before paying.
    @Test
    public void availableAndPaymentSucceeds() {
        SamsungWrapper.setAvailable(true);
        wrapper.a(activity, "Club", "M1", "S1");
        assertEquals(Arrays.asList("true SAMSUNGPAY"), heard);
        assertTrue(b.SINGLETON.e.contains("SAMSUNGPAY"));
        assertSame(wrapper, b.SINGLETON.b);
        // The paid id set here comes back as the payu response in the success event.
        SamsungWrapper.setPaid("txn-42");
        b.SINGLETON.f = null;
        wrapper.a(activity, "postData");
        assertEquals("success txn-42 null", heard.get(1));
    }
}
