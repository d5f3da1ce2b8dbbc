/*
 * Hosts the candidate services screen, where a navigation drawer and a set of home tiles both lead
 * into the same selectItem method, which swaps a service fragment into the content frame and
 * updates the titles. The checkout bar shows an 18% tax and a net total worked out from the
 * SUB_AMOUNT value in SharedPref when the screen is built, and again each time onPriceUpdate is
 * called. onPriceUpdate also stores the tax and net totals back into SharedPref under TAX and
 * NET_AMOUNT. initView must run setupToolbar before setupDrawerToggle, because the toggle is built
 * around the toolbar field and the support action bar only exists once the toolbar is installed.
 */
package com.evbeto.activity;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evbeto.R;
import com.evbeto.adapter.DrawerItemCustomAdapter;
import com.evbeto.database.SharedPref;
import com.evbeto.fragment.ComboPacksServiceFragment;
import com.evbeto.fragment.CreatingWalkInServiceFragment;
import com.evbeto.fragment.InterviewTestimonialServiceFragment;
import com.evbeto.fragment.JobSearchServiceFragment;
import com.evbeto.fragment.PortfolioServiceFragment;
import com.evbeto.fragment.ResumeBroadcastServiceFragment;
import com.evbeto.fragment.ResumeWritingServiceFragment;
import com.evbeto.fragment.SocialMediaServiceFragment;
import com.evbeto.fragment.VerificationServiceFragment;
import com.evbeto.interfaces.PriceUpdateListener;
import com.evbeto.model.ServiceDrawerDataModel;
import com.evbeto.utils.Constants;
import com.evbeto.utils.EvbetoUtil;

public class ServicesForCandidate extends AppCompatActivity implements PriceUpdateListener, View.OnClickListener {

    /**
     * Links the drawer to the toolbar's menu icon. It is created in setupDrawerToggle and resynced
     * in onPostCreate.
     */
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * The home body holding the service tiles. Every selectItem case hides it, and nothing in this
     * class shows it again.
     */
    View viewHomeLayout;
    private DrawerLayout mDrawerLayout;
    private TextView tvNetAmount, tvTaxAmount;
    private ListView mDrawerList;
    /**
     * Both titles start as the activity title. Only mTitle is changed later, by setTitle.
     */
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    /**
     * Titles used for the action bar. selectItem indexes this array by drawer position, so the
     * resource needs at least nine entries.
     */
    private String[] mNavigationDrawerItemTitles;
    private TextView txttitle;
    SharedPref sharedPref;
    /**
     * The checkout bar. It is shown only when a SUB_AMOUNT value is stored.
     */
    RelativeLayout rlCheckOut;
    private RelativeLayout rlNoData;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_layout);
        sharedPref = new SharedPref(this);
        initView();
    }

    private void initView() {

        // The chained assignment gives both title fields the same starting value.
        mTitle = mDrawerTitle = getTitle();
        mNavigationDrawerItemTitles = getResources().getStringArray(R.array.navigation_drawer_items_array);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        rlCheckOut = (RelativeLayout) findViewById(R.id.llCheckout);
        // Clicks on the checkout bar go to this activity's onClick.
        rlCheckOut.setOnClickListener(this);

        // This must come before the getSupportActionBar calls and before setupDrawerToggle.
        // Without it the action bar is null and the toggle gets a null toolbar.
        setupToolbar();

        // Drawer rows are in the same order as the selectItem cases, so row i opens the fragment
        // for case i. Adding a row means adding a matching case and a title in the string array.
        ServiceDrawerDataModel[] drawerItem = new ServiceDrawerDataModel[9];

        drawerItem[0] = new ServiceDrawerDataModel(R.drawable.ic_app_icon, EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_1)));
        drawerItem[1] = new ServiceDrawerDataModel(R.drawable.ic_app_icon, EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_2)));
        drawerItem[2] = new ServiceDrawerDataModel(R.drawable.ic_app_icon, EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_3)));
        drawerItem[3] = new ServiceDrawerDataModel(R.drawable.ic_app_icon, EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_4)));
        drawerItem[4] = new ServiceDrawerDataModel(R.drawable.ic_app_icon, EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_5)));
        drawerItem[5] = new ServiceDrawerDataModel(R.drawable.ic_app_icon, EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_6)));
        drawerItem[6] = new ServiceDrawerDataModel(R.drawable.ic_app_icon, EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_7)));
        drawerItem[7] = new ServiceDrawerDataModel(R.drawable.ic_app_icon, EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_8)));
        drawerItem[8] = new ServiceDrawerDataModel(R.drawable.ic_app_icon, EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_9)));

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        /*Animate list*/
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.slide);
        set.setTarget(mDrawerList);
        set.start();

        DrawerItemCustomAdapter adapter = new DrawerItemCustomAdapter(this, R.layout.drawer_list_view_item_row, drawerItem);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupDrawerToggle();
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        txttitle = (TextView) findViewById(R.id.txttitle);
        txttitle.setText("Services");
        viewHomeLayout = (View) findViewById(R.id.service_body_layout);


        tvNetAmount = findViewById(R.id.tvNetAmount);
        tvTaxAmount = findViewById(R.id.tvTaxAmount);

        // Works out the checkout totals from the saved subtotal. For a stored "100", tax is 100 ×
        // 18 / 100.0 = 18.0 and net is 118.0. A stored value that is not numeric makes parseDouble
        // throw during onCreate.
        if (sharedPref.getString("SUB_AMOUNT") != null) {
            rlCheckOut.setVisibility(View.VISIBLE);
            Double amou = Double.parseDouble(sharedPref.getString("SUB_AMOUNT"));
            Double taxAmount = amou * 18 / 100.0;

            Double netAmount = amou + taxAmount;

            tvNetAmount.setText(Constants.formatter.format(netAmount));
            tvTaxAmount.setText(Constants.formatter.format(taxAmount));
        } else {
            rlCheckOut.setVisibility(View.GONE);
        }


        // The home tiles reuse the drawer positions: professional goes to 0, walk-in to 1, job
        // assistance to 2, interview to 5, portfolio to 4 and social media to 6. Positions 3, 7
        // and 8 can only be reached through the drawer.
        findViewById(R.id.layoutProfessional).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(0);
            }
        });

        findViewById(R.id.layoutWalkin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(1);
            }
        });

        findViewById(R.id.layoutJobAssistance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(2);
            }
        });
        findViewById(R.id.layoutInterviewPre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(5);
            }
        });
        findViewById(R.id.layoutDigitalPortfolio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(4);
            }
        });
        findViewById(R.id.layoutSocialMedia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(6);
            }
        });
    }

    /**
     * Called through PriceUpdateListener with a new subtotal. It reruns the 18% calculation,
     * stores TAX and NET_AMOUNT as strings and refreshes both labels. For "250" it stores 45.0 and
     * 295.0. A null amount leaves the bar and the labels as they are.
     */
    @Override
    public void onPriceUpdate(String amou) {
        if (amou != null) {
            rlCheckOut.setVisibility(View.VISIBLE);
            Double amount = Double.parseDouble(amou);
            // amount is a Double, so the division is done in floating point even though 100 is an
            // int literal.
            Double taxAmount = amount * 18 / 100;
            Double netAmount = amount + taxAmount;

            sharedPref.setString("TAX", String.valueOf(taxAmount));
            sharedPref.setString("NET_AMOUNT", String.valueOf(netAmount));

            tvNetAmount.setText(Constants.formatter.format(netAmount));
            tvTaxAmount.setText(Constants.formatter.format(taxAmount));
        }

    }

    /**
     * Checkout opens only when PRODUCT_AMOUNT is stored. That key is separate from the SUB_AMOUNT
     * value that decides whether the bar is visible, and this class never writes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCheckout:
                if (sharedPref.getString("PRODUCT_AMOUNT") != null) {
                    startActivity(new Intent(ServicesForCandidate.this, ServiceCheckout.class));
                }
                break;
        }
    }

    /**
     * On a drawer tap, every visible row is reset to the normal colour before the tapped row is
     * highlighted. This leaves exactly one white row among those on screen.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            setItemNormal();
            selectItem(position);
			/*Set selector*/
            setItemSelected(view);
        }
    }

    /**
     * Each case recomputes checkout-bar visibility from SUB_AMOUNT, hides the home tiles, sets the
     * custom title and creates a new fragment for that position. Any position outside 0–8 leaves
     * fragment null and only logs an error.
     */
    private void selectItem(int position) {

        Fragment fragment = null;

        switch (position) {
            case 0:
                if (sharedPref.getString("SUB_AMOUNT") != null) {
                    rlCheckOut.setVisibility(View.VISIBLE);
                } else {
                    rlCheckOut.setVisibility(View.GONE);
                }
                viewHomeLayout.setVisibility(View.GONE);
                txttitle.setText(EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_1)));
                fragment = new ResumeWritingServiceFragment();
                break;
            case 1:
                if (sharedPref.getString("SUB_AMOUNT") != null) {
                    rlCheckOut.setVisibility(View.VISIBLE);
                } else {
                    rlCheckOut.setVisibility(View.GONE);
                }
                viewHomeLayout.setVisibility(View.GONE);
                txttitle.setText(EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_2)));
                fragment = new CreatingWalkInServiceFragment();
                break;
            case 2:
                if (sharedPref.getString("SUB_AMOUNT") != null) {
                    rlCheckOut.setVisibility(View.VISIBLE);
                } else {
                    rlCheckOut.setVisibility(View.GONE);
                }
                viewHomeLayout.setVisibility(View.GONE);
                txttitle.setText(EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_3)));
                fragment = new JobSearchServiceFragment();
                break;
            case 3:
                if (sharedPref.getString("SUB_AMOUNT") != null) {
                    rlCheckOut.setVisibility(View.VISIBLE);
                } else {
                    rlCheckOut.setVisibility(View.GONE);
                }
                viewHomeLayout.setVisibility(View.GONE);
                txttitle.setText(EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_4)));
                fragment = new ResumeBroadcastServiceFragment();
                break;
            case 4:
                if (sharedPref.getString("SUB_AMOUNT") != null) {
                    rlCheckOut.setVisibility(View.VISIBLE);
                } else {
                    rlCheckOut.setVisibility(View.GONE);
                }
                viewHomeLayout.setVisibility(View.GONE);
                txttitle.setText(EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_5)));
                fragment = new PortfolioServiceFragment();
                break;
            case 5:
                if (sharedPref.getString("SUB_AMOUNT") != null) {
                    rlCheckOut.setVisibility(View.VISIBLE);
                } else {
                    rlCheckOut.setVisibility(View.GONE);
                }
                viewHomeLayout.setVisibility(View.GONE);
                txttitle.setText(EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_6)));
                fragment = new InterviewTestimonialServiceFragment();
                break;
            case 6:
                if (sharedPref.getString("SUB_AMOUNT") != null) {
                    rlCheckOut.setVisibility(View.VISIBLE);
                } else {
                    rlCheckOut.setVisibility(View.GONE);
                }
                viewHomeLayout.setVisibility(View.GONE);
                txttitle.setText(EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_7)));
                fragment = new SocialMediaServiceFragment();
                break;
            case 7:
                if (sharedPref.getString("SUB_AMOUNT") != null) {
                    rlCheckOut.setVisibility(View.VISIBLE);
                } else {
                    rlCheckOut.setVisibility(View.GONE);
                }
                viewHomeLayout.setVisibility(View.GONE);
                txttitle.setText(EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_8)));
                fragment = new ComboPacksServiceFragment();
                break;
            case 8:
                if (sharedPref.getString("SUB_AMOUNT") != null) {
                    rlCheckOut.setVisibility(View.VISIBLE);
                } else {
                    rlCheckOut.setVisibility(View.GONE);
                }
                viewHomeLayout.setVisibility(View.GONE);
                txttitle.setText(EvbetoUtil.getCapsSentences(getResources().getString(R.string.service_drawer_list_9)));
                fragment = new VerificationServiceFragment();
                break;


            default:
                break;
        }

        // A fresh fragment replaces whatever is in content_frame. No back-stack entry is added, so
        // Back leaves the activity rather than returning to the previous service. The drawer is
        // then marked checked at the position and closed.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
            setTitle(mNavigationDrawerItemTitles[position]);
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }

    }

    /**
     * Colours the title text of the given drawer row white. The row must contain a textViewName
     * view.
     */
    @SuppressWarnings("deprecation")
    public void setItemSelected(View view) {
        TextView txtTitle = (TextView) view.findViewById(R.id.textViewName);
        txtTitle.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Only rows currently attached to the ListView are visited, because getChildCount counts
     * visible children. Rows scrolled off screen keep whatever colour they had.
     */
    @SuppressWarnings("deprecation")
    public void setItemNormal() {
        for (int i = 0; i < mDrawerList.getChildCount(); i++) {
            TextView txtTitle = (TextView) mDrawerList.getChildAt(i).findViewById(R.id.textViewName);
            txtTitle.setTextColor(getResources().getColor(R.color.darkBlue));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Menu items the toggle does not consume fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps mTitle in step with what the support action bar shows. This is separate from the
     * custom txttitle label that selectItem sets.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle icon to the drawer's open or closed state after any saved state has
        // been restored.
        mDrawerToggle.syncState();
    }

    void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installs the layout's toolbar as the support action bar. getSupportActionBar depends on
        // this call everywhere else in the class.
        setSupportActionBar(toolbar);

        // Show menu icon
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    void setupDrawerToggle() {
        // Uses app_name for both the open and close accessibility descriptions. Passing the
        // toolbar makes the toggle draw its icon there.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerToggle.syncState();
    }
}
