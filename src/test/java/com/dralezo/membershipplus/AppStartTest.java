/*
 * Checks that a plain launch of MainActivity leaves the nav host on the home destination, showing
 * the Home fragment.
 */
package com.dralezo.membershipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralezo.membershipplus.Fragments.Home;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void launchesToHome() {
        launch();
        assertEquals(R.id.home, nav().getCurrentDestination().getId());
        assertTrue(current() instanceof Home);
    }
}
