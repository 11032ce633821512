/*
 * Fragment that only inflates fragment_login, passing false because the fragment manager attaches
 * the returned view to the container itself.
 */
package com.dralezo.membershipplus.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dralezo.membershipplus.R;

public class Login extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }
}
