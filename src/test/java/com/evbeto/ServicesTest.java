/*
 * Exercises the candidate services screen under Robolectric. Tests open it, move between services
 * by card or drawer row, reach pages inside tab hosts, set plans and options, press Add to cart,
 * and then read back both the page's figures and the cart the page writes to shared preferences.
 * The cart is the SharedPref created in setUp and read directly, so a test can seed it before
 * opening a page and check that only Add to cart changes it. The helpers that click or select idle
 * the main looper. The checkout bar is read from the window's decor view, where the screen shows
 * the tax and net amounts it derives from SUB_AMOUNT.
 */
package com.evbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evbeto.activity.ServiceCheckout;
import com.evbeto.activity.ServicesForCandidate;
import com.evbeto.database.SharedPref;
import com.evbeto.fragment.AcademicServiceFragment;
import com.evbeto.fragment.CareerAssistanceServiceFragment;
import com.evbeto.fragment.ComboPacksServiceFragment;
import com.evbeto.fragment.CreatingWalkInServiceFragment;
import com.evbeto.fragment.HandsOnRecruiterServiceFragment;
import com.evbeto.fragment.InterviewTestimonialServiceFragment;
import com.evbeto.fragment.JobSearchServiceFragment;
import com.evbeto.fragment.PersonalisedPortfolioFragment;
import com.evbeto.fragment.PersonalisedPortfolioMaintenanceServiceFragment;
import com.evbeto.fragment.PortfolioServiceFragment;
import com.evbeto.fragment.ProfessionalResumeServiceFragment;
import com.evbeto.fragment.ResumeWritingServiceFragment;
import com.evbeto.fragment.SocialMediaServiceFragment;
import com.evbeto.fragment.VerificationServiceFragment;
import com.evbeto.fragment.VisualResumeServiceFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Career services: the services screen with its drawer, cards and checkout bar, every
 * shape of service page with its price rules and the cart it writes, and the three tab hosts.
 */
@RunWith(TestSupport.Runner.class)
public class ServicesTest {

    /**
     * A view of the preferences the screens write; screen is set by open and used by the helpers
     * that look up the drawer, the bar and the shown fragment.
     */
    private SharedPref cart;
    private ServicesForCandidate screen;

    @Before
    public void setUp() {
        // A signed-in user is in place before any screen opens; the backend is not referred to
        // again in these tests.
        TestSupport.signIn(TestSupport.backend(), "9876500081", "meera nair");
        cart = new SharedPref(RuntimeEnvironment.getApplication());
    }

    // ---- helpers ----

    private static void idle() {
        // 100 ms of main-looper time lets fragment transactions, pager changes and price updates
        // finish before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private ServicesForCandidate open() {
        screen = Robolectric.buildActivity(ServicesForCandidate.class).setup().get();
        idle();
        return screen;
    }

    private View bar() {
        // The title and the checkout figures are looked up in the whole window rather than in the
        // current fragment.
        return screen.getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Fragment shown() {
        idle();
        // The fragment currently in the content frame, after pending transactions have run.
        return screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the drawer's row. */
    private void pick(int position) {
        ListView drawer = screen.findViewById(R.id.left_drawer);
        // Passes a real row view from the adapter, with the position as both position and id, to
        // mimic a tap.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    /** Opens the card's service and, for a tab host, the page of that tab. */
    private View page(int card, int tab) {
        screen.findViewById(card).performClick();
        return tab(shown(), tab);
    }

    private View tab(Fragment host, int tab) {
        // A negative tab means the service is a single page, so the host's own view is returned.
        if (tab < 0) {
            return host.getView();
        }
        ViewPager pager = host.getView().findViewById(R.id.pager);
        pager.setCurrentItem(tab);
        idle();
        // Selects the tab, idles, and reads the view of the fragment the adapter gives for that
        // position; newTabHostsHoldTheirTwoPages checks that this fragment is added, so its view
        // is the page on screen.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static void choose(View page, int plan) {
        ((Spinner) page.findViewById(R.id.spinner_plan)).setSelection(plan);
        idle();
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        idle();
    }

    private void assertCart(String service, String name, String amount, String details, String cover, String coverAmount, String sub) {
        // Compares all seven cart keys at once; null is expected where the page has removed a key.
        assertEquals(service, cart.getString("SERVICE"));
        assertEquals(name, cart.getString("PRODUCT_NAME"));
        assertEquals(amount, cart.getString("PRODUCT_AMOUNT"));
        assertEquals(details, cart.getString("PRODUCT_DETAILS"));
        assertEquals(cover, cart.getString("COVER_LETTER"));
        assertEquals(coverAmount, cart.getString("COVER_LETTER_AMOUNT"));
        assertEquals(sub, cart.getString("SUB_AMOUNT"));
    }

    private void assertBar(String tax, String net) {
        // The bar must be visible; amounts are compared as shown, with grouping commas.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llCheckout).getVisibility());
        assertEquals(tax, text(bar(), R.id.tvTaxAmount));
        assertEquals(net, text(bar(), R.id.tvNetAmount));
    }

    // ---- browse ----

    @Test
    public void browseDrawerCardsTitlesAndCheckoutBar() {
        open();
        ListView drawer = screen.findViewById(R.id.left_drawer);
        // Nine drawer rows in this order; indices into names are the drawer positions used below.
        assertEquals(9, drawer.getAdapter().getCount());
        String[] names = {"Resume writing", "Creating walk-in", "Job search assistance", "Resume broadcast", "Digital portfolio",
                "Interview preparation", "Social media profile", "Combo packs", "Background verification"};
        for (int i = 0; i < 9; i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            assertEquals(names[i], text(row, R.id.textViewName));
        }
        assertEquals("Services", text(bar(), R.id.txttitle));
        // With an empty cart the checkout bar is hidden and the card grid is showing.
        assertEquals(View.GONE, screen.findViewById(R.id.llCheckout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.service_body_layout).getVisibility());

        // The six cards open positions 0, 1, 2, 4, 5 and 6; the drawer also opens 3, 7 and 8.
        int[] cards = {R.id.layoutProfessional, R.id.layoutWalkin, R.id.layoutJobAssistance, R.id.layoutDigitalPortfolio,
                R.id.layoutInterviewPre, R.id.layoutSocialMedia};
        Class<?>[] opened = {ResumeWritingServiceFragment.class, CreatingWalkInServiceFragment.class, JobSearchServiceFragment.class,
                PortfolioServiceFragment.class, InterviewTestimonialServiceFragment.class,
                SocialMediaServiceFragment.class};
        int[] positions = {0, 1, 2, 4, 5, 6};
        for (int i = 0; i < cards.length; i++) {
            // Each card replaces the card grid with its fragment and sets both the bar title and
            // the action bar title to the entry at its drawer position; e.g. the fourth card opens
            // position 4, Digital portfolio.
            screen.findViewById(cards[i]).performClick();
            assertEquals(opened[i], shown().getClass());
            assertEquals(View.GONE, screen.findViewById(R.id.service_body_layout).getVisibility());
            assertEquals(names[positions[i]], text(bar(), R.id.txttitle));
            assertEquals(screen.getResources().getStringArray(R.array.navigation_drawer_items_array)[positions[i]],
                    screen.getSupportActionBar().getTitle().toString());
            // with an empty cart no service shows the bar
            assertEquals(View.GONE, screen.findViewById(R.id.llCheckout).getVisibility());
        }

        pick(8);
        assertEquals(VerificationServiceFragment.class, shown().getClass());
        assertEquals("Background verification", text(bar(), R.id.txttitle));
        assertEquals(View.GONE, screen.findViewById(R.id.llCheckout).getVisibility());
        pick(7);
        assertEquals(ComboPacksServiceFragment.class, shown().getClass());

        // A stored cart shows the bar on opening; tapping it checks out only with a product.
        cart.setString("SUB_AMOUNT", "1000");
        open();
        // Tax is 18 percent of SUB_AMOUNT: 1000 gives 180 and a net of 1,180.
        assertBar("180", "1,180");
        screen.findViewById(R.id.llCheckout).performClick();
        // With a SUB_AMOUNT but no PRODUCT_AMOUNT the tap starts nothing; once a product amount is
        // stored, it starts ServiceCheckout.
        assertNull(shadowOf(screen).getNextStartedActivity());
        cart.setString("PRODUCT_AMOUNT", "1000");
        screen.findViewById(R.id.llCheckout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceCheckout.class.getName(), next.getComponent().getClassName());
    }

    // ---- the three tab hosts whose classes were missing ----

    @Test
    public void newTabHostsHoldTheirTwoPages() {
        open();
        int[] cards = {R.id.layoutProfessional, R.id.layoutJobAssistance, R.id.layoutDigitalPortfolio};
        Class<?>[][] pages = {{ProfessionalResumeServiceFragment.class, VisualResumeServiceFragment.class},
                {HandsOnRecruiterServiceFragment.class, CareerAssistanceServiceFragment.class},
                {PersonalisedPortfolioFragment.class, PersonalisedPortfolioMaintenanceServiceFragment.class}};
        String[][] titles = {{"Professional Resume", "Visual Resume"}, {"Hands-on Recruiter", "Career Assistance"},
                {"Personalised Portfolio", "Portfolio Maintenance"}};
        for (int h = 0; h < cards.length; h++) {
            // Each of the three cards opens a host with a pager and a tab layout of two tabs;
            // selecting a tab moves the pager to the same index, and the page there must be the
            // expected class with its Add to cart button visible.
            screen.findViewById(cards[h]).performClick();
            Fragment host = shown();
            ViewPager pager = host.getView().findViewById(R.id.pager);
            TabLayout tabs = host.getView().findViewById(R.id.tab_layout);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(2, tabs.getTabCount());
            for (int t = 0; t < 2; t++) {
                assertEquals(titles[h][t], tabs.getTabAt(t).getText().toString());
                tabs.getTabAt(t).select();
                idle();
                assertEquals(t, pager.getCurrentItem());
                Fragment p = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(t);
                assertEquals(pages[h][t], p.getClass());
                assertTrue(p.isAdded());
                assertEquals(View.VISIBLE, p.getView().findViewById(R.id.btnAddToCart).getVisibility());
            }
        }
    }

    // ---- page shapes ----

    @Test
    public void fixedPricePagesChargeTheirPriceAndDropAStaleCoverLetter() {
        open();
        Object[][] pages = {
                // card or drawer position, tab, SERVICE, PRODUCT_NAME, price, details, shown price
                {8, 0, "Background Verification (Academic Verification)", "Academic Verification", "10999", "", "10,999"},
                {8, 1, "Background Verification (Employment Verification)", "Employment Verification", "10999", "", "10,999"},
                {8, 2, "Background Verification (CIBIL Verification)", "CIBIL Verification", "7999", "", "7,999"},
                {8, 3, "Background Verification (International Verification)", "International Verification", "15999", "", "15,999"},
                {3, -1, "Resume Broadcast", "For every level", "2899", "30 working days, highlight on consultancy website", "2,899"},
                {6, -1, "Social Media Profile", "1 Month", "1799", "3 times", "1,799"},
                {5, -1, "Interview Preparation", "3 Months", "25999", "", "25,999"},
                {2, 1, "Job Search Assistance (Career Assistance)", "For every level", "31999", "30 working days", "31,999"},
                {4, 1, "Digital Portfolio (Portfolio Maintenance)", "For every level", "10999", "1 Year", "10,999"},
                {7, 0, "Verification Combo", "All Four Verifications", "43697", "", "43,697"},
        };
        // Drawer position 8 has four tabs and position 7 has the verification combo at tab 0; -1
        // marks single-page services.
        for (Object[] p : pages) {
            int pos = (Integer) p[0];
            pick(pos);
            View page = tab(shown(), (Integer) p[1]);
            assertEquals(p[6], text(page, R.id.tvSubTotal));
            // Only the verification pages show the product name as their title, so only they are
            // checked here.
            if (pos == 8) {
                assertEquals(p[3], text(page, R.id.tvTitle));
            }
            // a resume with a cover letter was in the cart before
            cart.setString("COVER_LETTER", "Cover Letter");
            cart.setString("COVER_LETTER_AMOUNT", "500");
            // Add to cart writes the service, product, price and details and sets SUB_AMOUNT to
            // the bare price; the seeded cover letter amount is removed, so it no longer adds to
            // the total.
            click(page, R.id.btnAddToCart);
            assertEquals(p[2], cart.getString("SERVICE"));
            assertEquals(p[3], cart.getString("PRODUCT_NAME"));
            assertEquals(p[4], cart.getString("PRODUCT_AMOUNT"));
            assertEquals(p[4], cart.getString("SUB_AMOUNT"));
            assertEquals(p[5], cart.getString("PRODUCT_DETAILS"));
            assertNull(cart.getString("COVER_LETTER_AMOUNT"));
        }
        // the combo shows its list price beside the charged one; the bar taxes the charged one
        View combo = tab(shown(), 0);
        assertEquals("₹45,996", text(combo, R.id.tvTotalAmount));
        assertEquals("₹43,697", text(combo, R.id.tvAfterDiscountAmount));
        // 18 percent of 43,697 is 7,865.46, shown as 7,865; the net is 43,697 plus 7,865, which is
        // 51,562.
        assertBar("7,865", "51,562");
    }

    @Test
    public void spinnerPlanPagesChargeThePlanShownAndOpeningDoesNotRelabelTheCart() {
        open();
        // A product from another service is in the cart before walk-in opens; opening the page and
        // changing the plan must leave its SERVICE alone.
        cart.setString("SERVICE", "Resume Broadcast");
        cart.setString("PRODUCT_AMOUNT", "2899");
        View walkin = page(R.id.layoutWalkin, -1);
        assertEquals("Resume Broadcast", cart.getString("SERVICE"));
        assertEquals("1 Month Plan", text(walkin, R.id.tvTitle));
        assertEquals("1,599", text(walkin, R.id.tvSubTotal));
        // Plan index 2 is the three-month plan at 3,095, against 1,599 for the default one-month
        // plan.
        choose(walkin, 2);
        assertEquals("3 Months Plan", text(walkin, R.id.tvTitle));
        assertEquals("3,095", text(walkin, R.id.tvSubTotal));
        cart.setString("COVER_LETTER_AMOUNT", "500");
        click(walkin, R.id.btnAddToCart);
        // Add to cart relabels the cart and drops the seeded cover letter amount; the bar then
        // shows 557 tax (557.1 rounded) and 3,652 net.
        assertCart("Creating Walk-in", "3 Months Plan", "3095", "within 3 months", null, null, "3095");
        assertBar("557", "3,652");

        View portfolio = page(R.id.layoutDigitalPortfolio, 0);
        // Portfolio plan 3 is the executive level: the page title is short while the cart name
        // adds the years, and the one-year hosting in the body is stored as the details.
        choose(portfolio, 3);
        assertEquals("Executive Level", text(portfolio, R.id.tvTitle));
        assertEquals("1 year of hosting and updates included", text(portfolio, R.id.tvBodyText2));
        assertEquals("45,999", text(portfolio, R.id.tvSubTotal));
        click(portfolio, R.id.btnAddToCart);
        assertCart("Digital Portfolio (Personalised Portfolio)", "Executive Level (15+ Years)", "45999", "1 Year", null, null, "45999");

        pick(7);
        Fragment packs = shown();
        // List and charged prices for each plan index; pack n sits on tab n and uses plan n - 1,
        // e.g. pack 2 uses plan 1, with a list price of 9,293 and a charged price of 8,368.
        int[][] prices = {{4594, 4134}, {9293, 8368}, {12099, 10889}, {34198, 30778}};
        for (int pack = 1; pack <= 4; pack++) {
            View p = tab(packs, pack);
            int plan = pack - 1;
            choose(p, plan);
            // The list and discounted amounts carry a rupee sign and grouping, and the subtotal
            // only grouping; the cart stores the charged price without commas.
            assertEquals(String.format("₹%,d", prices[plan][0]), text(p, R.id.tvTotalAmount));
            assertEquals(String.format("₹%,d", prices[plan][1]), text(p, R.id.tvAfterDiscountAmount));
            assertEquals(String.format("%,d", prices[plan][1]), text(p, R.id.tvSubTotal));
            click(p, R.id.btnAddToCart);
            String title = text(p, R.id.tvTitle);
            // Index 0 of the string id array is never read, since pack starts at 1; the page title
            // is what the cart must hold as the product name.
            assertCart(screen.getString(new int[]{0, R.string.pack_1, R.string.pack_2, R.string.pack_3, R.string.pack_4}[pack]), title,
                    String.valueOf(prices[plan][1]), "", null, null, String.valueOf(prices[plan][1]));
        }
    }

    @Test
    public void comboPackOneExecutivePlanDescribesItsOwnLevel() {
        open();
        pick(7);
        // Tab 1 is pack one; plan 3 must describe the executive level in both its title and its
        // body.
        View p = tab(shown(), 1);
        choose(p, 3);
        assertEquals("Career Authoritative - Executive Level", text(p, R.id.tvTitle));
        assertEquals("Professional resume and resume broadcast for executive level (15+ years), at 10 percent off.",
                text(p, R.id.tvBodyText));
    }

    @Test
    public void handsOnRecruiterChargesTheLevelAndTheDaysChosen() {
        open();
        View p = page(R.id.layoutJobAssistance, 0);
        // The default entry level is 2,799, and Sr. Level at plan 2 is 4,900.
        assertEquals("2,799", text(p, R.id.tvSubTotal));
        choose(p, 2);
        assertEquals("Sr. Level", text(p, R.id.tvTitle));
        assertEquals("4,900", text(p, R.id.tvSubTotal));
        // 75 days adds 2,000 and 80 days adds 3,000 to the level price; checking 80 unchecks 75,
        // so the two charges never stack.
        click(p, R.id.ch75days);
        assertEquals("6,900", text(p, R.id.tvSubTotal));
        click(p, R.id.ch80days);
        assertFalse(((CheckBox) p.findViewById(R.id.ch75days)).isChecked());
        assertEquals("7,900", text(p, R.id.tvSubTotal));
        click(p, R.id.btnAddToCart);
        assertCart("Job Search Assistance (Hands-on Recruiter)", "Sr. Level (8 - 15 Years)", "7900", "80 Days", null, null, "7900");
        // Tax on 7,900 is 1,422 and the net is 9,322.
        assertBar("1,422", "9,322");
        // Unchecking 80 days falls back to the level price, and the details become 30 Days.
        click(p, R.id.ch80days);
        assertEquals("4,900", text(p, R.id.tvSubTotal));
        click(p, R.id.btnAddToCart);
        assertCart("Job Search Assistance (Hands-on Recruiter)", "Sr. Level (8 - 15 Years)", "4900", "30 Days", null, null, "4900");
        choose(p, 3);
        // Executive level with 60 days comes to 9,199.
        click(p, R.id.ch60days);
        assertEquals("9,199", text(p, R.id.tvSubTotal));
    }

    @Test
    public void resumeDeliveryUncheckedIsNormalAgainAndANewPlanDropsTheCoverLetter() {
        open();
        String normal = "Normal Delivery - 7 to 10 working days, 1 time modification";
        String service = "Resume Writing (Professional Resume)";
        View prof = page(R.id.layoutProfessional, 0);
        // Checking and then unchecking either delivery box returns to normal delivery at the entry
        // price of 1,695.
        for (int box : new int[]{R.id.chExpressDelivery, R.id.chSuperExpressDelivery}) {
            click(prof, box);
            click(prof, box);
            click(prof, R.id.btnAddToCart);
            assertCart(service, "Entry Level (0 - 3 Years)", "1695", normal, null, null, "1695");
        }
        // A cover letter checked before a plan change is not carried into the new plan's cart
        // entry.
        click(prof, R.id.chCoverLetter);
        choose(prof, 1);
        click(prof, R.id.btnAddToCart);
        assertCart(service, "Mid Level (3 - 8 Years)", "2495", normal, null, null, "2495");

        View visual = tab(shown(), 1);
        // The cover letter on the visual resume adds 1,099 to 1,899, giving 2,998 once express is
        // toggled back off; the cart lists the cover letter and its amount apart from the product
        // amount.
        click(visual, R.id.chCoverLetter);
        click(visual, R.id.chExpressDelivery);
        click(visual, R.id.chExpressDelivery);
        assertEquals("2,998", text(visual, R.id.tvSubTotal));
        click(visual, R.id.btnAddToCart);
        assertCart("Resume Writing (Visual Resume)", "Entry Level (0 - 3 Years)", "1899", normal, "Cover Letter", "1099", "2998");
    }

    @Test
    public void resumePagesChargeDeliveryAndCoverLetterApart() {
        open();
        // a verification in the cart stays as it is while resume options are toggled
        cart.setString("SERVICE", "Background Verification (Academic Verification)");
        cart.setString("PRODUCT_AMOUNT", "10999");
        cart.setString("SUB_AMOUNT", "10999");
        View visual = page(R.id.layoutProfessional, 1);
        assertEquals("Entry Level", text(visual, R.id.tvTitle));
        assertEquals("1,899", text(visual, R.id.tvSubTotal));
        // Express adds 300 to the visual resume (2,199) and the cover letter 1,099 more, for
        // 3,298; the cart stays untouched until Add to cart.
        click(visual, R.id.chExpressDelivery);
        click(visual, R.id.chCoverLetter);
        assertEquals(View.VISIBLE, visual.findViewById(R.id.tvNoteCoverLetter).getVisibility());
        assertEquals("₹ 1099", text(visual, R.id.tvNoteCoverLetter));
        assertEquals("3,298", text(visual, R.id.tvSubTotal));
        assertEquals("10999", cart.getString("PRODUCT_AMOUNT"));
        assertNull(cart.getString("COVER_LETTER_AMOUNT"));
        click(visual, R.id.btnAddToCart);
        assertCart("Resume Writing (Visual Resume)", "Entry Level (0 - 3 Years)", "2199",
                "Express Delivery - 5 to 6 working days, 2 times modification", "Cover Letter", "1099", "3298");
        // 18 percent of 3,298 is 593.64, shown as 594, so the bar rounds to the nearest rupee; the
        // net is 3,892.
        assertBar("594", "3,892");

        // super express, then back to normal delivery: the base price again, cover letter kept
        click(visual, R.id.chSuperExpressDelivery);
        // Super express replaces express and costs 800 over the base: 2,699 plus 1,099 is 3,798.
        assertFalse(((CheckBox) visual.findViewById(R.id.chExpressDelivery)).isChecked());
        assertEquals("3,798", text(visual, R.id.tvSubTotal));
        click(visual, R.id.chSuperExpressDelivery);
        assertEquals("2,998", text(visual, R.id.tvSubTotal));
        click(visual, R.id.btnAddToCart);
        assertCart("Resume Writing (Visual Resume)", "Entry Level (0 - 3 Years)", "1899",
                "Normal Delivery - 7 to 10 working days, 1 time modification", "Cover Letter", "1099", "2998");
        // another level starts without the cover letter
        choose(visual, 2);
        click(visual, R.id.btnAddToCart);
        // Sr. Level normal delivery allows two modifications, where entry level allows one.
        assertCart("Resume Writing (Visual Resume)", "Sr. Level (8 - 15 Years)", "3095",
                "Normal Delivery - 7 to 10 working days, 2 times modification", null, null, "3095");

        // professional: the cover letter first, then express, then the cover letter off
        View prof = tab(shown(), 0);
        // Professional entry level is 1,695; express adds 1,000 and the cover letter 500, for
        // 3,195.
        choose(prof, 0);
        click(prof, R.id.chCoverLetter);
        click(prof, R.id.chExpressDelivery);
        assertEquals("3,195", text(prof, R.id.tvSubTotal));
        click(prof, R.id.btnAddToCart);
        assertCart("Resume Writing (Professional Resume)", "Entry Level (0 - 3 Years)", "2695",
                "Express Delivery - 5 to 6 working days, 2 times modification", "Cover Letter", "500", "3195");
        click(prof, R.id.chCoverLetter);
        assertEquals("2,695", text(prof, R.id.tvSubTotal));
        assertEquals("500", cart.getString("COVER_LETTER_AMOUNT")); // the cart changes only on Add to cart
        // Once added again, the cover letter keys are removed and the sub amount falls to 2,695.
        click(prof, R.id.btnAddToCart);
        assertCart("Resume Writing (Professional Resume)", "Entry Level (0 - 3 Years)", "2695",
                "Express Delivery - 5 to 6 working days, 2 times modification", null, null, "2695");
    }
}
