/*
 * Connects the SDK to a Samsung Pay wrapper class that is loaded by name at runtime. The context
 * overload loads the class, builds it around the handler and asks it whether Samsung Pay is
 * available. The wrapper answers through the handler, which routes each result by method name to
 * a_3 and updates the SINGLETON's e and b. The activity overload calls makePayment on the instance
 * built earlier, so the availability call must come first.
 */
package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.Context;

import com.payu.payuanalytics.analytics.PayUAnalytics;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class SamsungPayWrapper extends b {
    public Activity activity;
    public UpiConfig upiConfig;
    /**
     * Set only by the context overload. The activity overload reads it.
     */
    public Object samsungPayWrapper;


    // Receives the callbacks of the reflectively loaded Samsung Pay wrapper
    public InvocationHandler handler = new InvocationHandler() {
        // Callbacks are matched by name, ignoring case. Any other method name falls through and
        // returns null.
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            if (method.getName().equalsIgnoreCase("onSamsungPaySuccess")) {


                com.payu.upisdk.util.a.a("Class Name: " + getClass().getCanonicalName() + "Sampay PAYMENT_OPTION_SUCCESS");
                if (a_3 != null) {
                    // Appending "" turns the first argument into a string, so a null argument is
                    // passed on as "null".
                    a_3.onPaymentSuccess(args[0] + "", null);

                }

            } else if (method.getName().equalsIgnoreCase("onSamsungPayFailure")) {
                if (a_3 != null) {
                    a_3.onPaymentFailure(args[0] + "", null);

                }

            } else if (method.getName().equalsIgnoreCase("onSamsungPayInitialisationSuccess")) {

                com.payu.upisdk.util.a.a("Class Name: " + getClass().getCanonicalName() + "Sampay ispaymentoption available init sucess upidk samsung");

                // SAMSUNGPAY is added to e, and the callback told, only when a_3 is set. b points at
                // this instance either way.
                if (a_3 != null) {
                    com.payu.upisdk.b.SINGLETON.e.add(PaymentOption.SAMSUNGPAY.getPaymentName());
                }
                com.payu.upisdk.b.SINGLETON.b = SamsungPayWrapper.this;
                if (a_3 != null) {
                    a_3.isPaymentOptionAvailable(true, PaymentOption.SAMSUNGPAY);
                }

            } else if (method.getName().equalsIgnoreCase("onSamsungPayInitialisationFailure")) {

                // This branch reads both args[0] and args[1], so the failure callback is expected
                // to pass two arguments.
                com.payu.upisdk.util.a.a("Class Name: " + getClass().getCanonicalName() + "Sampay ispaymentoption available init failure upidk sam wrapper 0: " + args[0] + "  1:" + args[1]);

                if (a_3 != null) {
                    a_3.isPaymentOptionAvailable(false, PaymentOption.SAMSUNGPAY);
                }
                // Runs whether or not a_3 is set, so SAMSUNGPAY is dropped from e on every
                // initialisation failure.
                com.payu.upisdk.b.SINGLETON.e.remove(PaymentOption.SAMSUNGPAY.getPaymentName());
            }
            return null;
        }
    };


    @Override
    public void a(Context context, String merchantName, String merchantID, String serviceID) {

        // The cast sits outside the try, so the caller must pass an Activity.
        activity = (Activity) context;

        com.payu.upisdk.b instance = com.payu.upisdk.b.SINGLETON;

        // a_3 is replaced only when the SINGLETON's f is non-null. Otherwise the earlier value is
        // kept.
        if (instance != null) {
            PayUUPICallback payUUPICallback = instance.f;
            if (payUUPICallback != null) {
                a_3 = payUUPICallback;
            }
        }

        try {
            // Loaded through this class's own loader. If the class is absent, the exception is
            // caught below and only logged.
            Class samsungWrapperClass = this.getClass().getClassLoader().loadClass("com.payu.samsungpay.SamsungWrapper");
            // setAccessible lets the constructor be called even if it is not public. It takes the
            // handler, which the wrapper uses to report results.
            Constructor samsungPayConstructor = samsungWrapperClass.getDeclaredConstructor(new Class[]{InvocationHandler.class});
            samsungPayConstructor.setAccessible(true);
            samsungPayWrapper = samsungPayConstructor.newInstance(new Object[]{handler});

            PayUAnalytics.getInstance(activity.getApplicationContext(), "local_cache_analytics");
            // getMethod needs the exact parameter types (String, String, String, Context), or it
            // throws NoSuchMethodException.
            Class[] classes = new Class[4];
            classes[0] = String.class;
            classes[1] = String.class;
            classes[2] = String.class;
            classes[3] = Context.class;
            Method method = samsungPayWrapper.getClass().getMethod("checkSamsungPayAvailability",classes);
            method.invoke(samsungPayWrapper, merchantName,merchantID,serviceID,context);


        } catch (Exception e) {
            com.payu.upisdk.util.a.a("Class Name: " + SamsungPayWrapper.this.getClass().getCanonicalName() + "Sampay ca exception " +e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void a(Activity activity, String postData) {


        // Refreshes a_3 the same way as the context overload, in case the SINGLETON's f changed in
        // between.
        try {
            com.payu.upisdk.b upiSdk = com.payu.upisdk.b.SINGLETON;

            if (upiSdk != null) {
                PayUUPICallback payUUPICallback = upiSdk.f;

                if (payUUPICallback != null) {
                    a_3 = payUUPICallback;
                }
            }

        this.activity = activity;
        // postData is kept in a new UpiConfig and is also passed straight to makePayment below.
        upiConfig = new UpiConfig();
        upiConfig.setPayuPostData(postData);

        PayUAnalytics.getInstance(activity.getApplicationContext(),"local_cache_analytics");
        // Matches makePayment(Activity, String) on the wrapper instance created during the
        // availability check.
        Class[] classes = new Class[2];
        classes[0] = Activity.class;
        classes[1] = String.class;
        Method method = samsungPayWrapper.getClass().getMethod("makePayment",classes);
        com.payu.upisdk.util.a.a("Class Name: "+getClass().getCanonicalName()+"Sampay Methods"+samsungPayWrapper.getClass().getMethods());
        com.payu.upisdk.util.a.a("Class Name: "+getClass().getCanonicalName()+"Sampay Methods Length"+ samsungPayWrapper.getClass().getMethods().length);
        method.invoke(samsungPayWrapper, activity,postData);
    }catch (Exception e){
        e.printStackTrace();
    }

    }
}
