/*
 * Shows an alerts screen with a toolbar whose up arrow pops the navigation back stack, and a
 * switch that fades a card in or out. The toolbar becomes the activity's support action bar with
 * an empty title and an up button, and onOptionsItemSelected handles its home item.
 */
package com.dralezo.membershipplus.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.dralezo.membershipplus.R;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.material.card.MaterialCardView;

public class Alerts extends Fragment {
    View rootView;
    LabeledSwitch switch1;
    MaterialCardView card;
    Toolbar mToolbar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment would not receive onOptionsItemSelected for the toolbar's up
        // button.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_alert, container, false);

        switch1 = rootView.findViewById(R.id.switch1);
        card = rootView.findViewById(R.id.card1);

        mToolbar = rootView.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);

        // The activity must be an AppCompatActivity, or this cast throws.
        if (mToolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        switch1.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {

                // Visibility is set at once while alpha animates toward 1; after an earlier
                // fade-out alpha is 0, so the card fades back in.
                if(isOn){
                    card.animate().alpha(1);
                    card.setVisibility(View.VISIBLE);

                } else {
                    // The card is hidden when the fade ends. INVISIBLE keeps the card's space in
                    // the layout.
                    card.animate().alpha(0).withEndAction(() -> card.setVisibility(View.INVISIBLE));
                }

            }
        });
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the id the action bar gives its up arrow.
        if (item.getItemId() == android.R.id.home) {
            NavHostFragment.findNavController(this).popBackStack();
        }

        // Returns true for every item, so the selection is reported as handled even when it is not
        // the up arrow.
        return true;
    }
}
