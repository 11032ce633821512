package com.dralezo.membershipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.dralezo.membershipplus.Fragments.Alerts;
import com.dralezo.membershipplus.Fragments.Home;

import org.junit.Test;

public class AlertsTest extends AppTest {

    // Alerts: each click on the switch hides the card once faded (space kept) or shows it again.
    @Test
    public void switchHidesAndShowsCard() {
        View root = open(R.id.alerts, null).getView();
        View card = root.findViewById(R.id.card1);
        assertEquals(View.VISIBLE, card.getVisibility());
        root.findViewById(R.id.switch1).performClick();
        later(1000);
        assertEquals(View.INVISIBLE, card.getVisibility());
        root.findViewById(R.id.switch1).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    // Alerts: the toolbar's up arrow pops back to the screen it was opened from.
    @Test
    public void upArrowPopsBack() {
        Alerts alerts = open(R.id.alerts, null);
        Toolbar toolbar = alerts.getView().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertEquals(R.id.home, nav().getCurrentDestination().getId());
        assertTrue(current() instanceof Home);
    }
}
