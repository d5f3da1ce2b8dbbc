/*
 * Shows a job seeker's dashboard: it fetches a summary record from the server with Volley and
 * writes the name, company, designation, profile percentage, visit and download counts and four
 * job-recommendation counts into the layout. getDashboardData builds the query from the stored
 * user id and token. makeStringReq cancels any pending request with the "getJobList" tag and
 * queues a new one under that tag. Both of its listeners dismiss the blocking dialog that
 * onCreateView shows before the first fetch. Tiles open other activities or swap in JobsForYou
 * with a recommendation code, and a swipe-to-refresh gesture reruns the fetch.
 */
package com.evbeto.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.activity.CandidateAppliedJob;
import com.evbeto.activity.MainActivity;
import com.evbeto.activity.Profile;
import com.evbeto.activity.ServicesForCandidate;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.database.SharedPref;
import com.evbeto.utils.Controller;
import com.evbeto.utils.LoadingDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONObject;

public class DashboardFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; init, the listeners and the response handler all find
     * their views through it, so it must be set before any of them run.
     */
    View v;
    LinearLayout lnrloading;
    /**
     * Shown non-cancelable before the first fetch and dismissed by whichever response listener
     * fires; a swipe refresh does not show it again.
     */
    private LoadingDialog loadingDialog;
    /**
     * Local database that supplies the user id and token for every request.
     */
    AsSqlLite db;
    String userId;
    /**
     * Set in init; each tile click begins its own transaction, because a committed transaction
     * cannot be committed a second time.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Stores the address from the dashboard response so other screens can read it.
     */
    SharedPref sharedPref;
    ImageView list_sequence;
    /**
     * Labels filled from the dashboard JSON; they keep their layout text until a response with the
     * matching key arrives.
     */
    TextView candidateName, compName, candDesig, percentStatus, visitsCount, resumeDownloadCount;
    TextView workExpJobCnt, desigJobCnt, eduJobCnt, appliedJobsCnt, txtappversion;
    TextView savedJobsCnt, industryJobCount;


    /**
     * Inflates the layout, binds every view the response handler writes to, shows the blocking
     * dialog and starts the fetch before wiring the tile listeners, then calls init for the
     * remaining listeners.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.dashboard_fragment, container, false);
        db = new AsSqlLite(getActivity());
        sharedPref = new SharedPref(getActivity());
        userId = db.getuserId();
        lnrloading = v.findViewById(R.id.lnrloading);
        candidateName = v.findViewById(R.id.candidateName);
        compName = v.findViewById(R.id.compName);
        candDesig = v.findViewById(R.id.candDesig);
        percentStatus = v.findViewById(R.id.percentStatus);
        visitsCount = v.findViewById(R.id.visitsCount);
        list_sequence = v.findViewById(R.id.list_sequence);
        resumeDownloadCount = v.findViewById(R.id.resumeDownloadCount);
        workExpJobCnt = v.findViewById(R.id.workExpJobCnt);
        desigJobCnt = v.findViewById(R.id.desigJobCnt);
        eduJobCnt = v.findViewById(R.id.eduJobCnt);
        industryJobCount = v.findViewById(R.id.industryJobCount);
        appliedJobsCnt = v.findViewById(R.id.appliedJobsCnt);
        savedJobsCnt = v.findViewById(R.id.savedJobsCnt);
        txtappversion = v.findViewById(R.id.txtappversion);
        // Shown before the request is queued so the screen is covered until a listener dismisses
        // it; being non-cancelable, Back cannot close it early.
        loadingDialog = new LoadingDialog(getContext(), "Please wait...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // The request is asynchronous, so every view its listener fills must already be bound
        // above this call.
        getDashboardData();


        // The applied-jobs and saved-jobs tiles open the same activity and differ only in the
        // "type" extra, "1" here and "2" below.
        v.findViewById(R.id.appliedJobsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CandidateAppliedJob.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

        v.findViewById(R.id.savedJobsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CandidateAppliedJob.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        v.findViewById(R.id.rec_res_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView tvNew = v.findViewById(R.id.tvNew);
        // Fades the label from transparent to opaque and, with REVERSE and INFINITE, back again,
        // so each blink cycle lasts about 200 ms for as long as the animation runs.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setBackgroundColor(Color.YELLOW);
        anim.setDuration(100); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        tvNew.startAnimation(anim);

        v.findViewById(R.id.cvServiceJobs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ServicesForCandidate.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });


        String randomNumber = String.format("%04d", new Random().nextInt(10000));
        Log.e("number", randomNumber);

        // Must run after inflation, because init looks up views through v.
        init();
        return v;
    }

    /**
     * Wires the four recommendation tiles, the swipe-to-refresh gesture and the version label;
     * getActivity() is expected to be non-null because this is only called from onCreateView.
     */
    void init() {
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        v.findViewById(R.id.workExp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tile builds a new JobsForYou with a "recomendationValue" argument: "4" for
                // work experience, "1" for designation, "2" for education and "3" for industry.
                Fragment fragment = new JobsForYou();
                Bundle bundle = new Bundle();
                bundle.putString("recomendationValue", "4");
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).setselected(1);
                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, fragment, "JobList");
                // Pops every back-stack entry before the replace is added as one new entry, so the
                // job list sits on a stack with a single step to undo.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        v.findViewById(R.id.base_designation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new JobsForYou();
                Bundle bundle = new Bundle();
                bundle.putString("recomendationValue", "1");
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).setselected(1);
                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, fragment, "JobList");
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        v.findViewById(R.id.base_edu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new JobsForYou();
                Bundle bundle = new Bundle();
                bundle.putString("recomendationValue", "2");
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).setselected(1);
                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, fragment, "JobList");
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        v.findViewById(R.id.base_industry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new JobsForYou();
                Bundle bundle = new Bundle();
                bundle.putString("recomendationValue", "3");
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).setselected(1);
                fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, fragment, "JobList");
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Pull-to-refresh wrapper around the dashboard content.
        final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) v.findViewById(R.id.swip);
        swipeView.setColorScheme(android.R.color.holo_blue_dark,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_green_light);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                Log.d("Swipe", "Refreshing Number");
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread one second after the pull; the spinner is hidden
                        // before the new request is sent, so it does not track the network round
                        // trip.
                        swipeView.setRefreshing(false);
                        getDashboardData();
                    }
                }, 1000);
            }
        });

        try {
            // Any exception leaves the label with its layout text; for example "1.5" shows "v1.5",
            // while "1.5.2" throws NumberFormatException and nothing is set.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            // the version label is only shown when the version name parses as a number
            double versionCode = Double.valueOf(versionName);
            txtappversion.setText("v" + versionName);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the id and token afresh on each call, so a refresh uses the credentials stored at that
     * moment; any exception is logged and no request is sent.
     */
    private void getDashboardData() {
        String UserID, tokenKey;
        try {
            UserID = db.getuserId();
            tokenKey = db.getTokenKey();
            String encodedUrl = "";

            // Each value is URL-encoded before it is joined, so spaces or '&' in a token cannot
            // split the query; for example "a b&c" becomes "a+b%26c".
            encodedUrl = "UserID=" + URLEncoder.encode(UserID, "UTF-8")
                    + "&tokenKey=" + URLEncoder.encode(tokenKey, "UTF-8")
                    + "&BaseTokenkey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8");

            final String COMPLETED_URL = CommonMethods.BASE_URL_K + "getCandidateDashBoardN?" + encodedUrl;
            // Logs only the endpoint, not the query string that carries the credentials.
            Log.d("CheckDashBoardData", "CheckDashBoardData: " + CommonMethods.BASE_URL_K + "getCandidateDashBoardN");
            makeStringReq(COMPLETED_URL);
        } catch (Exception e) {
            Log.d("CheckError", "CheckError: " + e.toString());
        }
    }

    /**
     * Cancelling by tag first means a quick second refresh drops the older pending request, so its
     * response cannot overwrite newer data.
     */
    private void makeStringReq(final String url) {
        Controller.getInstance().cancelPendingRequests("getJobList");
        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The inline loader is hidden for any successful HTTP response,
                            // including a "99" reply or an unparsable body.
                            lnrloading.setVisibility(View.GONE);
                            Log.d("CheckJobList", "CheckJobList:response " + response);
                            // A body of exactly "99" changes no field; control falls through to
                            // the dialog dismissal below.
                            if (response.equals("99")) {
                                // nothing to show for this response code
                            } else {
                                // A body that is not a JSON object throws here, the outer catch
                                // swallows it, and the dismissal after the try still runs.
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.length() > 0) {
                                    // getString throws for a missing key, so the fields set before
                                    // that key stay updated and the later ones keep their previous
                                    // text.
                                    try {
                                        String CompanyName = jsonObject.getString("CompanyName");
                                        // org.json returns a JSON null as the string "null"
                                        // through getString, so it is mapped to an empty label.
                                        if (CompanyName.equals("null"))
                                            CompanyName = "";
                                        compName.setText(CompanyName);
                                        String DesignationJobCount = jsonObject.getString("DesignationJobCount");
                                        desigJobCnt.setText(DesignationJobCount);
                                        String Designaton = jsonObject.getString("Designaton");
                                        if (Designaton.equals("null"))
                                            Designaton = "";
                                        candDesig.setText(Designaton);
                                        String DownloadResume = jsonObject.getString("DownloadResume");
                                        resumeDownloadCount.setText(DownloadResume);
                                        String EducationJobCount = jsonObject.getString("EducationJobCount");
                                        eduJobCnt.setText(EducationJobCount);
                                        String ExpJobCount = jsonObject.getString("ExpJobCount");
                                        workExpJobCnt.setText(ExpJobCount);
                                        String IndustryJobCount = jsonObject.getString("IndustryJobCount");
                                        industryJobCount.setText(IndustryJobCount);
                                        String Name = jsonObject.getString("Name");
                                        if (!Name.equals("null") && !Name.isEmpty()) {
                                            // Upper-cases only the first letter, e.g. "abc"
                                            // becomes "Abc". An empty name shows "Candidate",
                                            // as a JSON null does.
                                            String capitalizedName = Name.substring(0, 1).toUpperCase() + Name.substring(1);
                                            if (capitalizedName.equalsIgnoreCase("null") && capitalizedName.isEmpty())
                                                candidateName.setText("Candidate");
                                            candidateName.setText(capitalizedName);
                                        } else {
                                            candidateName.setText("Candidate");
                                        }
                                        String AppliedJob = jsonObject.getString("AppliedJob");
                                        appliedJobsCnt.setText(AppliedJob);
                                        String UserID = jsonObject.getString("UserID");
                                        String ViewCount = jsonObject.getString("ViewCount");
                                        String SavedJobCount = jsonObject.getString("SavedJobCount");
                                        savedJobsCnt.setText(SavedJobCount + "");
                                        visitsCount.setText(ViewCount);
                                        String ProfileCompilation = jsonObject.getString("ProfileCompilation");
                                        // The value is shown with a percent sign, e.g. "75"
                                        // becomes "75%".
                                        percentStatus.setText(ProfileCompilation + "%");

                                        String address = jsonObject.getString("Address");
                                        sharedPref.setString("ADDRESS", address);

                                        String ProfilePic = jsonObject.getString("ProfilePic");
                                        // An empty path skips loading and keeps the current image;
                                        // a non-empty one is treated as relative and prefixed with
                                        // the site host.
                                        if (!(ProfilePic.equals(""))) {
                                            ProfilePic = "https://www.host.example" + ProfilePic;
                                            // Memory and network caches are both bypassed so a
                                            // newly uploaded picture appears on the next refresh;
                                            // the user icon is the placeholder while loading and
                                            // is set again if loading fails.
                                            Picasso.with(getContext()).load(ProfilePic).fit().placeholder(getResources().getDrawable(R.drawable.user_icon)).centerInside().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE).into(list_sequence, new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                }

                                                @Override
                                                public void onError() {
                                                    list_sequence.setImageResource(R.drawable.user_icon);
                                                }
                                            });
                                        }

                                        if (CommonMethods.isNumeric(ProfileCompilation)) {
                                            int percentStatus = Integer.parseInt(ProfileCompilation);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                        // Runs after parsing whatever its outcome, so the blocking dialog never
                        // stays up after a successful HTTP response.
                        if (loadingDialog != null) loadingDialog.dismiss();
                        CommonMethods.hidedialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a timeout after the retry, dismisses the dialog
                // and shows a connection message.
                try {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    CommonMethods.ShowError("Check Your Internet Connection", 1, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Each attempt waits 60000 ms; with Volley's default single retry and backoff multiplier
        // 1.0, the retry waits 120000 ms, so an error can take up to about three minutes to
        // appear.
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Controller.getInstance().addToRequestQueue(strReq, "getJobList");
    }

    /**
     * Builds a non-cancelable dialog from a custom layout whose continue button opens the profile
     * screen and whose cancel button only closes it; any exception is swallowed, so no dialog
     * appears.
     */
    private void ShowAlert() {
        try {
            LayoutInflater li = getLayoutInflater();
            View promptsView = li.inflate(R.layout.dialog_profile_alert, null);
            TextView cancel, ok;
            cancel = (TextView) promptsView.findViewById(R.id.txtcancel);
            ok = (TextView) promptsView.findViewById(R.id.txtcontinue);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("");
            alertDialogBuilder.setView(promptsView);
            // Back and outside taps do not close it, so the user must choose one of the two
            // buttons.
            alertDialogBuilder.setCancelable(false);

            // create alert dialog
            final AlertDialog alertDialog = alertDialogBuilder.create();
            // Listeners are attached after create() because they capture the final dialog
            // reference in order to dismiss it.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Profile.class);
                    startActivity(intent);
                    alertDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        } catch (Exception e) {
        }
    }

}
