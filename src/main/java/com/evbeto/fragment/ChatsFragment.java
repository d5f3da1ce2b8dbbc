/*
 * Shows chat conversations in a RecyclerView and rebuilds that list when an "ApplyStatus"
 * broadcast arrives or the search text changes. Every reload follows one order: clear objjobs, add
 * a single placeholder ChatsListPL, notify the adapter, then call getData(0), which takes that
 * placeholder off before appending rows. The receiver is registered in onCreateView and
 * unregistered in onDestroy. It either reloads the list or copies a new status into the row last
 * tapped, which clickPosition records. Tapping a row opens ChatActivity with that row as the
 * "AppliedList" extra, depending on the row's status and the user's role.
 */
package com.evbeto.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;
import com.evbeto.activity.ChatActivity;
import com.evbeto.utils.RecyclerItemClickListener;
import com.evbeto.adapter.AplliedAdapter;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.ChatsListPL;

import java.util.ArrayList;

/**
 * Lists chat conversations from the local AsSqlLite database, all of them in one load that replaces
 * the "Loader" placeholder row. The scroll listener's paging stays off (loading is never true).
 */
public class ChatsFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * The scroll listener refreshes these three counts from layoutManager on every scroll and uses
     * them only for the end-of-list check.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Gates the scroll listener's paging. getData's finally block sets it false, and getDatan's
     * sets it true.
     */
    boolean loading = false;
    View view;
    /**
     * Backing list shared with the adapter. Every change to it is followed by the matching notify
     * call so the RecyclerView stays in step.
     */
    ArrayList<ChatsListPL> objjobs;
    LinearLayoutManager layoutManager;
    RecyclerView joblist;
    RelativeLayout rlmsgs;
    AplliedAdapter adapter;
    /**
     * Index of the row last tapped. The receiver's "ChatClick" branch writes the broadcast status
     * into this row.
     */
    int clickPosition = 0;
    AsSqlLite objSql;
    SearchView searchView;
    /**
     * Starts empty, so the first load matches every name and lists all conversations.
     */
    String SearchText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment receives no onCreateOptionsMenu, and the search item
        // never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chats_fragment, container, false);
        try {
            // The receiver listens for the "ApplyStatus" action for as long as the fragment lives,
            // until onDestroy unregisters it.
            IntentFilter intt = new IntentFilter();
            intt.addAction("ApplyStatus");
            getActivity().registerReceiver(updateAplliysts, intt);
            Log.d("Plliedsts", "Plliedsts");
            objjobs = new ArrayList<>();
            objSql = new AsSqlLite(getActivity());
            rlmsgs = (RelativeLayout) view.findViewById(R.id.rlmsgs);
            layoutManager = new LinearLayoutManager(getActivity());
            joblist = (RecyclerView) view.findViewById(R.id.myconnection);
            joblist.setLayoutManager(layoutManager);
            // The list starts with only this placeholder, because getData always treats the last
            // item as the placeholder and removes it.
            ChatsListPL objcjob = new ChatsListPL("Loader", "Loader", "Loader",
                    "Loader", "", "", "", "", "", "", "", "",
                    "", "", "");
            objjobs.add(objcjob);
            adapter = new AplliedAdapter(getActivity(), objjobs);
            joblist.setItemAnimator(new DefaultItemAnimator());
            joblist.setAdapter(adapter);
            joblist.addOnItemTouchListener(new RecyclerItemClickListener(
                    getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View viewp, int position) {
                    // Ignores touches at positions beyond the current list, which can happen while
                    // the list is being rebuilt.
                    if (objjobs.size() > position) {
                        clickPosition = position;
                        // Clears the unread count in memory and redraws that row. Nothing here
                        // writes the change to the database.
                        objjobs.get(position).UnreadCount = "";
                        adapter.notifyItemChanged(position);
                        String role = objSql.getUserRole();
                        // For status "3" or "1", the chat opens only when ApplyType is "1" or the
                        // role is not "4". For example, a role "4" user tapping a status "1" row
                        // with ApplyType "2" stays on this screen. Every other status always opens
                        // the chat.
                        if (objjobs.get(position).REQSTATUS.equals("3")
                                || objjobs.get(position).REQSTATUS
                                .equals("1")) {
                            if (objjobs.get(position).ApplyType
                                    .equals("1") || !role.equals("4")) {
                                Intent intobj = new Intent(getActivity(),
                                        ChatActivity.class);
                                intobj.putExtra("AppliedList",
                                        objjobs.get(position));
                                startActivity(intobj);
                            }
                        } else {
                            Intent intobj = new Intent(getActivity(),
                                    ChatActivity.class);
                            intobj.putExtra("AppliedList", objjobs.get(position));
                            startActivity(intobj);
                        }
                    }
                }

                @Override
                public void onItemLongPress(View viewp, int position) {
                }
            }));
            joblist.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    // getData loads the whole list and leaves loading false, so scrolling to the
                    // end fetches no further page.
                    if (loading) {
                        // Example: 5 rows visible from index 15 of 20 gives 20 >= 20, so the end
                        // has been reached. The pastVisiblesItems > 0 test rules out a list that
                        // fits on screen from index 0.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount
                                && pastVisiblesItems > 0) {
                            loading = false;
                            // Not reached while paging is off. The offset is computed before the
                            // placeholder is appended: 20 loaded rows give 19.
                            int ofset = objjobs.size() - 1;
                            ChatsListPL objcjob = new ChatsListPL("Loader", "Loader",
                                    "Loader", "Loader", "", "", "", "", "", "", "", "",
                                    "", "", "");
                            objjobs.add(objcjob);
                            adapter.notifyItemInserted(objjobs.size() - 1);
                            getData(ofset);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.d("CheckAplliederror", "CheckAplliederror: " + e.toString());
        }

        try {
            // Only logs the current user id, column 1 of each getChatUserTB row and the column
            // count. Any exception is swallowed so that this step never stops the list from
            // loading.
            Log.d("userselfid", "" + objSql.getuserId());
            Cursor users = objSql.getChatUserTB();
            int num = users.getColumnCount();
            if (users != null && users.moveToFirst()) {
                do {
                    String data = users.getString(1);
                    Log.d("UserID", "" + data);
                } while (users.moveToNext());
            }
            users.close();
            Log.d("Userlenght", "" + num);
        } catch (Exception e) {
        }

        // First load from offset 0. It replaces the placeholder added above.
        getData(0);
        return view;
    }

    /**
     * Expects the last item to be the placeholder and removes it first. With exactly one item the
     * whole list is cleared. It then appends the rows returned by getChatList for this offset
     * whose name holds SearchText.
     */
    private void getData(int Ofset) {
        try {
            int LastPostion;
            int size = objjobs.size();
            if (size == 1) {
                objjobs.clear();
                adapter.notifyDataSetChanged();
            } else {
                objjobs.remove(size - 1);
                adapter.notifyItemRemoved(size - 1);
            }
            String sId = "";
            Cursor cDetails = objSql.getChatList(Ofset);
            Log.d("CheckUserData", "CheckUserData: " + cDetails.getCount());
            if (cDetails != null && cDetails.moveToFirst()) {
                do {
                    // Columns 0 to 4, 6, 7 and 9 are read. Columns 5 and 8 are not used.
                    sId = cDetails.getString(0);
                    String RevieverId = cDetails.getString(1);
                    String CompanyName = cDetails.getString(2);
                    String DateAndTime = cDetails.getString(3);
                    String UnreadCount = cDetails.getString(4);
                    String ProfilePic = cDetails.getString(6);
                    String UserName = cDetails.getString(7);
                    String FCMId = cDetails.getString(9);
                    if (FCMId == null) {
                        FCMId = "";
                    }

                    String SSId = objSql.getUserId();
                    // When column 1 holds the current user's own id, column 0 (sId) is passed to
                    // ChatsListPL in its place.
                    if (RevieverId.equals(SSId)) {
                        RevieverId = sId;
                    }


                    // FCMId is already "" when null, so only ids longer than six characters are
                    // stored for sId. Empty or short ones are skipped.
                    if (FCMId != null && FCMId.length() > 6) {
                        objSql.insUserFcmIdTB(sId, FCMId);
                    }

                    if (UnreadCount == null) {
                        UnreadCount = "";
                    }

                    // UserName fills two slots. The other values come from the cursor or are
                    // blank, and UnreadCount and DateAndTime sit near the end.
                    ChatsListPL objapplied = new ChatsListPL(
                            UserName, FCMId, UserName,
                            RevieverId, ProfilePic, "", "",
                            CompanyName, "", "", "", "",
                            UnreadCount, DateAndTime, "");
                    // Only partners whose name holds the search text are listed.
                    if (String.valueOf(UserName).toLowerCase().contains(SearchText.toLowerCase()))
                        objjobs.add(objapplied);
                } while (cDetails.moveToNext());
            }
            cDetails.close();
            // The rows went in after the size - 1 rows left once the placeholder was removed.
            LastPostion = size - 1;
            // Example: a reload starts with only the placeholder (size 1). The list is cleared,
            // and 3 matching rows give notifyItemRangeInserted(0, 3). With 20 rows plus the
            // placeholder (size 21) and 5 new rows, the call becomes (20, 5).
            adapter.notifyItemRangeInserted(LastPostion, objjobs.size() - LastPostion);
            // An empty result, whether no rows at all or no name matching the search, shows the
            // rlmsgs view instead of the list.
            if (objjobs.size() == 0) {
                rlmsgs.setVisibility(View.VISIBLE);
                joblist.setVisibility(View.GONE);
            } else {
                rlmsgs.setVisibility(View.GONE);
                joblist.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("CheckUserData", "CheckUserData:error " + e.toString());
        } finally {
            // getChatList returns every conversation at once (it takes no page), so a further
            // page would only append the whole list again: paging stays off.
            loading = false;
        }
    }

    /**
     * Takes off the placeholder the same way getData does. It then reads several columns of each
     * getAppliedJobs row without keeping them, so the list gains no rows. Finally it notifies one
     * insertion at the old size and sets loading to true.
     */
    private void getDatan(int Ofset) {
        try {
            int LastPos;
            int size = objjobs.size();
            if (size == 1) {
                objjobs.clear();
                adapter.notifyDataSetChanged();
            } else {
                objjobs.remove(size - 1);
                adapter.notifyItemRemoved(size - 1);
            }
            Cursor cDetails = objSql.getAppliedJobs(Ofset);
            Log.d("CheckUserData", "CheckUserData: " + cDetails.getCount());
            if (cDetails != null && cDetails.moveToFirst()) {
                do {
                    cDetails.getString(0);
                    cDetails.getString(1);
                    cDetails.getString(2);
                    cDetails.getString(3);
                    cDetails.getString(5);
                    cDetails.getString(6);
                } while (cDetails.moveToNext());
            }
            LastPos = size;
            adapter.notifyItemInserted(LastPos);
            if (objjobs.size() == 0) {
                rlmsgs.setVisibility(View.VISIBLE);
                joblist.setVisibility(View.GONE);
            } else {
                rlmsgs.setVisibility(View.GONE);
                joblist.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("CheckUserData", "CheckUserData:error " + e.toString());
        } finally {
            loading = true;
        }
    }

    /**
     * Shows msg in a dialog whose OK button only dismisses it. Any exception, such as one from a
     * detached fragment with no activity, is swallowed.
     */
    public void ShowError(String msg, final int type) {
        try {
            AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
            bld.setMessage(msg);
            bld.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg,
                                            int id) {
                        }
                    });
            bld.create();
            bld.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            Log.d("Plliedsts", "Plliedsts");
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is why this call sits in a try block.
            getActivity().unregisterReceiver(updateAplliysts);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    BroadcastReceiver updateAplliysts = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.d("CheckUserStatus", "CheckUserStatus MyConnection");
                Bundle bb = intent.getExtras();
                // A broadcast without extras triggers a full reload: clear, add the placeholder,
                // then getData(0).
                if (bb == null) {
                    objjobs.clear();
                    ChatsListPL objcjob = new ChatsListPL("Loader", "Loader",
                            "Loader", "Loader", "", "", "", "", "", "", "",
                            "", "", "", "");
                    objjobs.add(objcjob);
                    adapter.notifyDataSetChanged();
                    getData(0);
                } else {
                    String msg = bb.getString("ClickType");
                    if (msg != null) {
                        // "ChatClick" copies the "Status" extra into REQSTATUS of the row at
                        // clickPosition and redraws the list. Any other ClickType value changes
                        // nothing.
                        if (msg.equals("ChatClick")) {
                            String msgs = bb.getString("Status");
                            if (msgs != null) {
                                objjobs.get(clickPosition).REQSTATUS = msgs;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Extras without a ClickType also trigger a full reload, the same as a
                        // broadcast with no extras.
                        objjobs.clear();
                        ChatsListPL objcjob = new ChatsListPL("Loader",
                                "Loader", "Loader", "Loader", "", "", "", "", "",
                                "", "", "", "", "", "");
                        objjobs.add(objcjob);
                        adapter.notifyDataSetChanged();
                        getData(0);
                    }
                }

            } catch (Exception e) {
                Log.d("CheckUserStatus", "CheckUserStatus error " + e.toString());
            }
        }
    };

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Every text change reloads from offset 0. getData lists only the partners whose name
            // holds SearchText, and onCreateOptionsMenu tells from it that a search was entered.
            SearchText = newText;
            objjobs.clear();
            ChatsListPL objcjob = new ChatsListPL("Loader", "Loader",
                    "Loader", "Loader", "", "", "", "", "", "", "", "", "",
                    "", "");
            objjobs.add(objcjob);
            adapter.notifyDataSetChanged();
            getData(0);
        } catch (Exception e) {
        }
        // Returning false lets SearchView carry out its own default handling of the text change.
        return false;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.main, menu);
            MenuItem item = menu.findItem(R.id.search);
            searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setOnQueryTextListener(this);
            // When the menu is rebuilt while a search text is set, the search view is collapsed.
            if (!SearchText.equals("") && SearchText != null) {
                searchView.onActionViewCollapsed();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing more, because the list was already filtered on each text change.
        return false;
    }
}
