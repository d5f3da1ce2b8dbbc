/*
 * Builds a menu screen whose rows each start another activity or open a web page, and labels the
 * app version read from the package manager. All wiring happens in onCreateView, and the fragment
 * keeps no state beyond its view references.
 */
package com.evbeto.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evbeto.R;
import com.evbeto.activity.BuyMembership;
import com.evbeto.activity.Profile;
import com.evbeto.activity.RecruiterAccount;
import com.evbeto.activity.Settings;

public class MenuFragment extends Fragment {

    View v;
    LinearLayout userProfile,recruiterAccount,appInfo;
    TextView txtappversion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_menu, container, false);

        userProfile = (LinearLayout) v.findViewById(R.id.userProfile);
        txtappversion = (TextView) v.findViewById(R.id.txtappversion);

        userProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Profile, Settings, RecruiterAccount and BuyMembership are each started with no
                // extras.
                Intent i = new Intent(getActivity(), Profile.class);
                startActivity(i);

            }
        });

        appInfo = (LinearLayout) v.findViewById(R.id.appInfo);
        appInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), Settings.class);
                startActivity(i);

            }
        });

        recruiterAccount = (LinearLayout) v.findViewById(R.id.recruiterAccount);
        recruiterAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), RecruiterAccount.class);
                startActivity(i);

            }
        });


        // The lnrjobs row opens BuyMembership.
        v.findViewById(R.id.lnrjobs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), BuyMembership.class);
                startActivity(i);
            }
        });

        v.findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("https://www.jobportal.example/Home/privacyPolicy");

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // resolveActivity returns null when no installed app handles ACTION_VIEW for
                    // the URI, so the tap does nothing instead of throwing. Any other exception is
                    // swallowed.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        });

        v.findViewById(R.id.termsOfUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("https://www.jobportal.example/Home/termsNCondition");

                    // Same handling as the privacy policy row: the tap does nothing when no app
                    // can open the page.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        });


        try {
            // A missing package lands in the catch, and the text view keeps its layout value. A
            // version name such as "1.2.3", which Double.parseDouble rejects, is shown all the same.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            txtappversion.setText("v" + versionName);
            Double version = Double.parseDouble(versionName);
        } catch (Exception e) {

        }

        // The inflated view is returned whether or not the version lookup succeeded.
        return v;
    }
}
