/*
 * Fragment that only inflates fragment_time_zone; the view is not attached here, since the
 * fragment manager adds it to the container.
 */
package com.dralezo.membershipplus.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dralezo.membershipplus.R;

public class TimeZone extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_zone, container, false);
    }
}
