/*
 * Logs the user out on the server and then on the device. logoutForce posts this device's ID to
 * the logout endpoint. Only on an HTTP 200 reply does it wipe the stored preferences and delete
 * the Firebase installation. It then moves the given fragment to the login destination, but only
 * if that deletion succeeded and the fragment still has a view. Any other status code, or a
 * network failure, changes nothing locally.
 */
package com.dralezo.membershipplus.Utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.dralezo.membershipplus.Application.MembershipPlusRealtime;
import com.dralezo.membershipplus.NetworkCall.NetworkController;
import com.dralezo.membershipplus.NetworkCall.RetrofitClientInstance;
import com.dralezo.membershipplus.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Helper {
    /**
     * Read once, when the class loads, from the application-wide context, so every later logout
     * sends the same value.
     */
    static String android_id = Settings.Secure.getString(MembershipPlusRealtime.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

    public static void logoutForce(Context context, Fragment fragment) {
        Log.d("TAG", "logoutRitual: context" + context);
        Log.d("TAG", "logoutRitual: fragment" + fragment);

        // The context argument is only logged above. The request needs nothing beyond the device
        // ID in the JSON body.
        NetworkController apiService = RetrofitClientInstance.getRetrofitInstance().create(NetworkController.class);
        JsonObject jsonBodyObj = new JsonObject();
        jsonBodyObj.add("device_id", new JsonPrimitive(android_id));

        Call<JsonObject> call = apiService.logoutUser(jsonBodyObj);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d("TAG", "onResponse: " + response);
                // Any other status code is ignored, so the local session stays intact when the
                // server does not confirm the logout.
                if (response.code() == 200) {
                    // Relies on ISharedPreferenceUtil.initialize having run earlier, since
                    // getInstance returns null before that. Preferences are wiped before the
                    // Firebase step, so they stay cleared even if that step fails.
                    ISharedPreferenceUtil.getInstance().clear();

                    FirebaseInstallations.getInstance().delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {

                                // The request is asynchronous, so the fragment may have lost its
                                // view by now. Navigation is then skipped.
                                if (fragment.getView() != null) {
                                    Navigation.findNavController(fragment.getView()).navigate(R.id.login2);
                                }

                            } else {
                                Log.e("Installations", "Unable to delete Installation");
                            }
                        }
                    });

                }
            }

            // A transport error is only logged. No retry or local cleanup happens on this path.
            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                Log.d("TAG", "onFailure: " + t.getMessage());
            }
        });
    }
}
