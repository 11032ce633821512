/*
 * Lazily builds one shared Retrofit with Gson conversion, its base URL read from the base_url
 * string resource through the application context, so the Application's onCreate must have run
 * first.
 */
package com.dralezo.membershipplus.NetworkCall;

import com.dralezo.membershipplus.Application.MembershipPlusRealtime;
import com.dralezo.membershipplus.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(MembershipPlusRealtime.getContext().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
