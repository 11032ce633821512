/*
 * Drives the help chat through its timed bot script and checks what it shows. Each test opens the
 * chat fresh, waits with later, and then reads two lists: the newest messages from the message
 * list and the tappable answers from the options list. Every lookup goes through list, which idles
 * first so rows for the latest script step are laid out before their holders are read. The tests
 * cover the greeting and menu timing, going between categories and back, the resolved and
 * other-issues loop, and the not-resolved path that ends at the WhatsApp card.
 */
package com.dralezo.membershipplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HelpChatTest extends AppTest {
    /**
     * Menu text expected each time the category menu appears: at the start, after "#", and after
     * Yes to other issues.
     */
    static final String MENU = "Please select the type of issue you are facing\n1. Report Issues\n2. Software Issues\n";
    static final String ANSWER1 = "1. Click on Registered user and make sure you have assigned Shift, Location, Department and CPH to all the users.\n 2. Also check that you haven't assigned 0 in Lunch time or Overtime in Any Shift.";
    static final String THANKS = "ThankYou for using TimeAccess\nHave any other issues?";
    /**
     * View of the chat fragment, reopened before every test so each test starts before any message
     * is posted.
     */
    View root;

    @Before
    public void openChat() {
        root = open(R.id.helpChat, null).getView();
    }

    private RecyclerView list(int id) {
        RecyclerView rv = root.findViewById(id);
        // Idles after the lookup so the latest posted changes are laid out; otherwise
        // findViewHolderForAdapterPosition can return null for rows just added.
        idle();
        return rv;
    }

    /** The chat's message row at adapter position i (0 is the newest). */
    private ViewGroup row(int i) {
        // Child 0 of a row is the avatar image and child 1 is the message text, as message and
        // greetsThenShowsMenu read them.
        return (ViewGroup) list(R.id.messageRecyclerView).findViewHolderForAdapterPosition(i).itemView;
    }

    private String message(int i) {
        return ((TextView) row(i).getChildAt(1)).getText().toString();
    }

    private List<String> options() {
        RecyclerView rv = list(R.id.recyclerView);
        List<String> labels = new ArrayList<>();
        // Reads every option by adapter position, so all option rows must be laid out; a row with
        // no holder makes the chain throw.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            labels.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvDepName)).getText().toString());
        }
        return labels;
    }

    private void tap(String label) {
        // A label that is not offered gives indexOf -1, so no holder is found and the tap throws
        // instead of hitting another option.
        list(R.id.recyclerView).findViewHolderForAdapterPosition(options().indexOf(label)).itemView.findViewById(R.id.card).performClick();
    }

    // Help chat: greeting after 1 s with the bot's avatar, then the category menu and its options after 3 s
    // (each layout pass moves the host's clock on by a frame, hence the margins).
    @Test
    public void greetsThenShowsMenu() {
        later(900);
        // At 0.9 s nothing is posted yet; the next 0.2 s crosses the 1 s greeting.
        assertEquals(0, list(R.id.messageRecyclerView).getAdapter().getItemCount());
        later(200);
        assertEquals("Hello User, Let's get straight to fixing your issues.", message(0));
        assertNotNull(((ImageView) row(0).getChildAt(0)).getDrawable());
        // At 2.8 s only the greeting shows and there are no options, so the menu is not early; the
        // last 0.3 s crosses 3 s.
        later(1700);
        assertEquals(1, list(R.id.messageRecyclerView).getAdapter().getItemCount());
        assertEquals(Arrays.asList(), options());
        later(300);
        assertEquals(MENU, message(0));
        assertEquals(Arrays.asList("1", "2"), options());
    }

    // A category lists its questions with "#"; "#" shows the menu again, whose next pick is read afresh.
    @Test
    public void categoryListsQuestionsAndHashGoesBack() {
        later(3000);
        tap("2");
        // Right after a tap, the typing spinner shows and the options are cleared until the reply
        // lands.
        assertEquals(View.VISIBLE, root.findViewById(R.id.spin_kit).getVisibility());
        assertEquals(Arrays.asList(), options());
        later(2000);
        assertEquals("1. Help deleting users, shifts, location and departments\n"
                + "2. How to Approve and Reject Any Request in Admin App\n"
                + "3. Check out is coming for First Punch in Notifications\n"
                + "4. Notifications are not coming in Mobile App\n\n #. Previous Menu", message(0));
        assertEquals(Arrays.asList("#", "1", "2", "3", "4"), options());
        tap("#");
        later(1000);
        assertEquals(MENU, message(0));
        assertEquals(Arrays.asList("1", "2"), options());
        // After going back, "1" must open category 1's questions, not be read as question 1 of
        // category 2.
        tap("1");
        later(2000);
        assertEquals("1. Report generation failed\n\n #. Previous Menu", message(0));
        tap("1");
        later(2000);
        // Position 0 is the newest, so the answer sits at 1 and the follow-up question at 0.
        assertEquals(ANSWER1, message(1));
        assertEquals("Was your issue resolved?", message(0));
    }

    // Resolved: thanks and "Have any other issues?"; Yes starts a new round, No at its end says goodbye.
    @Test
    public void resolvedThenAnotherRoundThenDone() {
        later(3000);
        tap("1");
        later(2000);
        tap("1");
        later(2000);
        assertEquals(ANSWER1, message(1));
        assertEquals("Was your issue resolved?", message(0));
        assertEquals(Arrays.asList("Yes", "No"), options());
        tap("Yes");
        later(2000);
        assertEquals(THANKS, message(0));
        assertEquals(Arrays.asList("Yes", "No"), options());
        // Yes to other issues starts over at the menu after 1 s, which this test follows into
        // category 2, question 4.
        tap("Yes");
        later(1000);
        assertEquals(MENU, message(0));
        tap("2");
        later(2000);
        tap("4");
        later(2000);
        assertEquals("1. Make sure 'Show Notifications' is turned on inside app Settings. \n"
                + "2. Please check the Biometric Device internet connectivity \n"
                + "3. Check the Server IP and Server port on the machine\n"
                + "(Server IP:-203.0.113.9)(Server Port:-8081)", message(1));
        tap("Yes");
        later(2000);
        assertEquals(THANKS, message(0));
        tap("No");
        later(2000);
        assertEquals("Always happy to help.", message(0));
        assertEquals(Arrays.asList(), options());
        // Ending with No posts the goodbye, offers nothing, and leaves the WhatsApp card hidden.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.whatsapp).getVisibility());
    }

    // Not resolved: the WhatsApp card; without WhatsApp a toast, with it the support link from DEALER_SUPPORT_CONTACT.
    @Test
    public void notResolvedOffersWhatsApp() {
        later(3000);
        tap("1");
        later(2000);
        tap("1");
        later(2000);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.whatsapp).getVisibility());
        tap("No");
        later(2000);
        assertEquals("I am sorry to hear that, please contact our customer support executive directly via WhatsApp", message(0));
        assertEquals(Arrays.asList(), options());
        View card = root.findViewById(R.id.whatsapp);
        // The card appears only after No to whether the issue was resolved.
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        // Without the package installed, the click only shows a toast and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registers the package name with the shadow package manager, so the same click now finds
        // WhatsApp installed and opens the link.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        card.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=910000000000&text=I%20need%20support%20&source=&data=",
                link.getDataString());
    }
}
