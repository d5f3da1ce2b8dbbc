/*
 * Shows one conversation between the signed-in user and another user about a job. The conversation
 * is backed by rows in the local AsSqlLite store and by a few server calls through Controller's
 * Volley queue. onCreate reads the ChatsListPL extra into UserId, JobId, CName and Jobtitle, loads
 * the stored messages into objchats with day-divider rows between them, and binds that list to a
 * ChatAdapter. New messages and status actions are written to the local table first and then
 * appended to the list, and the SendChat service is started if it is not already running. Later
 * changes arrive through the UpdateChatlist receiver: incoming messages, delivery states and
 * status changes. Which controls are visible depends on the user's role, objlstapp's status fields
 * and the block state fetched from the server, and FilluserStatus needs the options menu to be
 * inflated first because it touches the menu items.
 */
package com.evbeto.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evbeto.R;
import com.evbeto.adapter.ChatAdapter;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.ChatsListPL;
import com.evbeto.model.ChatsPL;
import com.evbeto.service.SendChat;
import com.evbeto.utils.Controller;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {
	TextView txtName,txtlastseen;
	 ImageView circleView,imgcopytext;
	ImageView backimage,backimage1;
	
	RecyclerView recyclerView;
	EditText txtquery;
	AsSqlLite objSql;
	LinearLayoutManager layoutManager;
	/**
	 * UserId is the other party's id and filters every query; the signed-in user's id is read from
	 * objSql.getuserId() wherever it is needed. Jobtitle is filled from objlstapp.Name and shown
	 * in txtName.
	 */
	String UserId,CName="",UserRole = "",JobId="",Jobtitle="";
	/**
	 * Intent extra that the role, status and visibility logic reads; its REQSTATUS is updated in
	 * place as the status changes.
	 */
	ChatsListPL objlstapp;
	/**
	 * Current time captured by setTime; only mHour and mMinute seed the picker.
	 */
	int mHour,mHourCheck,mMinute;
	 /**
	  * Rows bound to the adapter in display order: real messages plus divider rows whose sender
	  * field is "cDtChange". The adapter holds this same list, so each change here must be
	  * followed by a notify call.
	  */
	 ArrayList<ChatsPL> objchats;
	LinearLayout lnraccept,lnrdecline,lnrenddecline,lnrreject,lnrhire,lnrinterview,linearr,lnrprofiledetails;
	RelativeLayout  txtsentbtn;
	 RelativeLayout relay1,relay2;
	 /**
	  * ChatApproval stays "0" until FilluserStatus sets it to "1" or "2" from REQSTATUS.
	  * checklastdate is the day key of the newest row in objchats; its start value "0" is not a
	  * yyyy-MM-dd day, so the first row loaded gets a divider.
	  */
	 String ChatApproval = "0",checklastdate = "0";
	CommonMethods objcm = new CommonMethods();
	 boolean checkaproove = true;
	/**
	 * Row index marked in the adapter for copying; the copy and back handlers treat 0 as no
	 * selection.
	 */
	int selectedPosition = 0;
	RelativeLayout rlaccept,rlchat;
	/**
	 * Static so that the static DatePickerFragment can write them without a reference to the
	 * activity; the values are therefore shared by every ChatActivity instance.
	 */
	public static String SelectedDate = "",SelectedTime= "";
	public static String SelectedToDate = "",SelectedToTime;
	ChatAdapter adapter;
	/**
	 * These are looked up after inflation in onCreateOptionsMenu. Every method that toggles them,
	 * including the server callbacks, relies on that lookup having happened.
	 */
	MenuItem action_block,action_unblock,action_interview,action_shortlist,action_reviewlater,action_decline,action_reject,action_hire;
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chatmenu, menu);
		// Every item starts hidden. Only the block-status replies later show the block or unblock
		// item, and FilluserStatus keeps the status items hidden.
		action_block = menu.findItem(R.id.action_block);
		action_unblock = menu.findItem(R.id.action_unblock);
		action_interview = menu.findItem(R.id.action_interview);
		action_shortlist = menu.findItem(R.id.action_shortlist);
		action_reviewlater = menu.findItem(R.id.action_reviewlater);
		action_decline = menu.findItem(R.id.action_decline);
		action_reject = menu.findItem(R.id.action_reject);
		action_hire = menu.findItem(R.id.action_hire);
		
		action_block.setVisible(false);
		action_unblock.setVisible(false);
		
		action_interview.setVisible(false);
		action_shortlist.setVisible(false);
		action_reviewlater.setVisible(false);
		action_decline.setVisible(false);
		action_reject.setVisible(false);
		action_hire.setVisible(false);
		
		// Runs here rather than in onCreate because it calls HideMenubar, which needs the items
		// found above.
		FilluserStatus();
		
		return true;
	}

	/**
	 * Hides the six status items but leaves the block and unblock items as they are, so a block
	 * state already shown by a server reply survives.
	 */
	public void HideMenubar(){;
		action_interview.setVisible(false);
		action_shortlist.setVisible(false);
		action_reviewlater.setVisible(false);
		action_decline.setVisible(false);
		action_reject.setVisible(false);
		action_hire.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each status item passes a fixed code to UserStatusAction: shortlist "4", review later
		// "5", decline "10", reject "11", hire "12". Block and unblock send "1" and "0" as the
		// IsBlock flag.
		int id = item.getItemId();

		if (id == R.id.action_unblock) {
			try {
				getChatONoFSeen("0");
			} catch (Exception e) {}
			return true;
		}
		if (id == R.id.action_block) {
			try {
				getChatONoFSeen("1");
			} catch (Exception e) {}
			return true;
		}
		if (id == R.id.action_shortlist) {
			try {
				UserStatusAction("4");
			} catch (Exception e) {}
			return true;
		}
		if (id == R.id.action_reviewlater) {
			try {
				UserStatusAction("5");
			} catch (Exception e) {}
			return true;
		}
		if (id == R.id.action_decline) {
			try {
				UserStatusAction("10");
			} catch (Exception e) {}
			return true;
		}
		if (id == R.id.action_reject) {
			try {
				UserStatusAction("11");
			} catch (Exception e) {}
			return true;
		}
		if (id == R.id.action_hire) {
			try {
				UserStatusAction("12");
			} catch (Exception e) {}
			return true;
		}
		if (id == R.id.action_interview) {
			try {
				dialog();
			} catch (Exception e) {}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		 
		 setContentView(R.layout.activity_chat);
		 objchats = new ArrayList<ChatsPL>();
		 Toolbar toolbar = (Toolbar)findViewById(R.id.gmail_toolbar);

		 setSupportActionBar(toolbar);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		 getSupportActionBar().setDisplayShowCustomEnabled(true);
		 getSupportActionBar().setDisplayShowTitleEnabled(false);
		 getSupportActionBar();
		 
			circleView = (ImageView)findViewById(R.id.circleView);

			backimage = (ImageView)findViewById(R.id.backimage);
		 
		 linearr = (LinearLayout)findViewById(R.id.linearr);
		  lnraccept = (LinearLayout)findViewById(R.id.lnraccept);
		  lnrdecline = (LinearLayout)findViewById(R.id.lnrdecline);	
		  lnrinterview = (LinearLayout)findViewById(R.id.lnrinterview);	
		  lnrenddecline = (LinearLayout)findViewById(R.id.lnrenddecline);	
		  lnrreject = (LinearLayout)findViewById(R.id.lnrreject);
		  lnrhire = (LinearLayout)findViewById(R.id.lnrhire);
		  rlaccept = (RelativeLayout)findViewById(R.id.rlaccept);
		  rlchat = (RelativeLayout)findViewById(R.id.rlchat);
		  txtsentbtn = (RelativeLayout)findViewById(R.id.txtsentbtn);
		 txtquery = (EditText)findViewById(R.id.txtquery);
		 txtName = (TextView)findViewById(R.id.txtName);
		 txtlastseen = (TextView)findViewById(R.id.txtlastseen);
		 recyclerView = (RecyclerView) findViewById(R.id.gmail_list);
		 layoutManager = new LinearLayoutManager(this);
		 lnrprofiledetails = (LinearLayout)findViewById(R.id.lnrprofiledetails);

		 relay1 = (RelativeLayout)findViewById(R.id.relay1);
		 relay2 = (RelativeLayout)findViewById(R.id.relay2);
		 backimage1 = (ImageView)findViewById(R.id.backimage1);
		 imgcopytext = (ImageView)findViewById(R.id.imgcopytext);

		 recyclerView.setLayoutManager(layoutManager);
		 objSql = new AsSqlLite(getApplicationContext());
		 if(getIntent().getExtras() != null)
		 {
			 try{					
				 // Copies the fields that every later query and view depends on; any failure while
				 // reading the extra is only logged.
				 objlstapp =  (ChatsListPL)getIntent().getSerializableExtra("AppliedList");
				 if(objlstapp != null) {
					  txtlastseen.setText(objlstapp.Jobtitle);
					 UserId = objlstapp.UserId;
					 CName = objlstapp.Name;
					  
					 // Jobtitle takes the other user's Name for the header, while the job title
					 // itself goes to txtlastseen above.
					 Jobtitle = objlstapp.Name;
					JobId =  objlstapp.Jobid;

					String logoid = objlstapp.LOGOURL;
							
							// A blank LOGOURL skips the load and leaves circleView as the layout
							// set it. Once a load is attempted, the view is made visible whether
							// the image arrives or fails.
							if (logoid.length() > 0) {
								Picasso.with(getApplicationContext())
								.load(logoid)
									    .fit().centerInside()
									    .into(circleView, new com.squareup.picasso.Callback() {
								    @Override
								    public void onSuccess() {
								    	circleView.setVisibility(View.VISIBLE);
								    }

									@Override
									public void onError() {
										circleView.setVisibility(View.VISIBLE);
									}
								});

							}
					            ((Controller) getApplication()).setOpenChatId(UserId);
							
				}
			 }
			 
			 catch (Exception e) {
				 Log.d("CheckUserDataPutextra", "CheckUserDataPutextra:error "+e.toString());
				
			}
		 }
		 
		 imgcopytext.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 // Copies the text of the marked row to the clipboard. It then restores the normal
				 // toolbar (relay1) and clears the mark in both the activity and the adapter, so
				 // the two agree.
				 if(selectedPosition != 0){
					 String copydata = objchats.get(selectedPosition).ChatText;
					 String message = "Message Copied";
					 try {
						 ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						  clipboard.setPrimaryClip(ClipData.newPlainText("Evbeto", copydata));
						  Toast toast = Toast.makeText(ChatActivity.this, message, Toast.LENGTH_LONG);

						  toast.setGravity(Gravity.CENTER, 0, 0);
						 relay2.setVisibility(View.GONE);
						 relay1.setVisibility(View.VISIBLE);
						 adapter.setSelectedPosition(0);
						 selectedPosition = 0;
						 adapter.notifyDataSetChanged();
						 toast.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				 }
			 }
		 });
		 
		 backimage1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Cancels a selection without copying, using the same reset as after a copy.
				 relay2.setVisibility(View.GONE);
				 relay1.setVisibility(View.VISIBLE);
				 adapter.setSelectedPosition(0);
				 selectedPosition = 0;
				 adapter.notifyDataSetChanged();
			}
		});
		 // The action buttons send the same codes as the matching status menu items: accept "4",
		 // decline "5", end-decline "10", reject "11", hire "12".
		 lnraccept.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				UserStatusAction("4");
 			}
 		});
		 
		 lnrdecline.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				UserStatusAction("5");
 			}
 		});
		 
		 lnrenddecline.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				UserStatusAction("10");
 			}
 		});
		 
		 lnrreject.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				UserStatusAction("11");
 			}
 		});
		 
		 lnrhire.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				UserStatusAction("12");
 			}
 		});
		 
		 lnrinterview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
		 
		 backimage.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				finish();
 			}
 		});
		 
		 lnrprofiledetails.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				// Both branches open Profile with the other user, the job and the ChatsListPL.
 				// Only users whose role is not "8" also get ClickFrom set to "Chat".
 				if(UserRole.equals("8")){
 					Intent objauth = new Intent(ChatActivity.this, Profile.class);
 					objauth.putExtra("cBy", UserId);
 					objauth.putExtra("JobId", JobId);
 					 objauth.putExtra("AppliedList", objlstapp);
 					startActivity(objauth);
 				}else{
 					Intent objauth = new Intent(ChatActivity.this, Profile.class);
 					objauth.putExtra("cBy", UserId);
 					objauth.putExtra("JobId", JobId);
 					objauth.putExtra("AppliedList", objlstapp);
 					objauth.putExtra("ClickFrom", "Chat");
 					startActivity(objauth);
 				}
 			}
 		});
		 
		 linearr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 
		 // Loads the stored rows before the adapter is created, so the adapter starts with the
		 // full list and needs no notify call here.
		 FillchatData(0);

		 adapter = new ChatAdapter(getApplicationContext(),objchats,UserId,CName);
		 recyclerView.setItemAnimator(new DefaultItemAnimator());
		  recyclerView.setAdapter(adapter);
		  
		// With more than six rows, the list is anchored to its bottom so the newest messages are
		// in view when the screen opens. For example, 7 rows stack from the end, while 6 rows keep
		// the default top anchoring.
		if(objchats.size() > 6){
			layoutManager.setStackFromEnd(true);
			recyclerView.setLayoutManager(layoutManager);
		}

		 // The receiver is registered as not exported, so only this app can deliver the
		 // ChatUpdatelist action. It is unregistered in onDestroy.
		 IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction("ChatUpdatelist");
		 
		 ContextCompat.registerReceiver(this, UpdateChatlist, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		 // Starts the server chain: a successful last-seen reply triggers getChatONoFSeenFile,
		 // which sets the block state.
		 getuserLastSeen();
		 
		 recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView,
					new RecyclerTouchListener.ClickListener(){
	 
						// Tapping the marked row clears selectedPosition in the activity only,
						// without telling the adapter; long presses do nothing.
						@Override
						public void onClick(View view, final int position) {
							// item click
							if(selectedPosition == position){
								selectedPosition = 0;
							}
						}

						@Override
						public void onLongClick(View view, int position) {
						}
		             }
				));
	}



	/**
	 * Derives ChatApproval from REQSTATUS, then sets the header, the action buttons and the input
	 * bar (rlchat) for the local user's role. For example, REQSTATUS "3" with ApplyType "1" gives
	 * "1", and REQSTATUS "10" gives "2". Any other status keeps the earlier value, which is "0" at
	 * first.
	 */
	public void FilluserStatus(){
			 if(objlstapp.REQSTATUS.equals("12") || objlstapp.REQSTATUS.equals("4") || objlstapp.REQSTATUS.equals("6") || objlstapp.REQSTATUS.equals("1")  || (objlstapp.REQSTATUS.equals("3")&& objlstapp.ApplyType.equals("1"))){
			 ChatApproval = "1";
			  }else if(objlstapp.REQSTATUS.equals("5") || objlstapp.REQSTATUS.equals("10") || objlstapp.REQSTATUS.equals("11")){
				  ChatApproval = "2";
			 }

			// Both role branches hide the status items and rlaccept; only the branch for roles
			// other than "4" also calls Hideallbtn and CheckUserStatus. A case not listed leaves
			// rlchat as it was. Example for a role other than "4", with ApplyType "1" and
			// JOBSTATUS "0": REQSTATUS "3" shows the input bar, while REQSTATUS "2" with
			// ChatApproval "0" hides it.
			UserRole = objSql.getUserRole();
			 if(UserRole.equals("4")){
			 	HideMenubar();
				txtName.setText(Jobtitle);

				 rlaccept.setVisibility(View.GONE);

				 // ApplyType "105" is checked first, so it shows the input bar even when JOBSTATUS
				 // is "1".
				 if(objlstapp.ApplyType.equals("105")){
					 rlchat.setVisibility(View.VISIBLE);
				 }else if(objlstapp.JOBSTATUS.equals("1")){
					 rlchat.setVisibility(View.GONE);
				}else if(ChatApproval.equals("2")){
					 rlchat.setVisibility(View.GONE);
				 }
			 }else{
				 HideMenubar();
				Hideallbtn();
				rlaccept.setVisibility(View.GONE);
				 txtName.setText(Jobtitle);

				 if(objlstapp.ApplyType.equals("105")){
					 rlchat.setVisibility(View.VISIBLE);
				 }else if(objlstapp.JOBSTATUS.equals("1")){
					 rlchat.setVisibility(View.GONE);
				}else  if(ChatApproval.equals("1") && objlstapp.REQSTATUS.equals("3") && objlstapp.ApplyType.equals("1")){
					 rlchat.setVisibility(View.VISIBLE);
				}else if(ChatApproval.equals("0")){
					 rlchat.setVisibility(View.GONE);
				 }else if(ChatApproval.equals("2")){
					 rlchat.setVisibility(View.GONE);
				 }

				 Log.d("CheckShortlist", "CheckShortlist:User "+objlstapp.REQSTATUS+" "+ChatApproval);
				// Its argument is not used; the call hides all status items and buttons again.
				CheckUserStatus(objlstapp.REQSTATUS);
							 
			 }
	 }
	 
	 /**
	  * Records a status change as a chat row with empty text. It stores the row locally with
	  * upload status "0" and appends it, after a divider if the day changed. It then starts
	  * SendChat if it is not running and broadcasts the ApplyStatus action with ClickType
	  * "ChatClick" and the new Status.
	  */
	 public void UserStatusAction(String ApplyStatus){
		// ChatId is generated locally; getIndex later finds this row by it when delivery
		// broadcasts arrive.
		String  ChatId = objcm.getRandomString();

		 String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		 String cBy = objSql.getuserId();
		 rlchat.setVisibility(View.VISIBLE);
		 objSql.insJobChatTB(cBy, UserId, JobId, "", Jobtitle, "0",formattedDate , CName, ApplyStatus, ChatId, "0");

		 // If the day key of formattedDate differs from checklastdate, a divider row carrying
		 // formattedDate is added before the message, and checklastdate moves to the new day.
		 if(!checklastdate.equals(objcm.convertDatetimeFor(formattedDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))){
			 checklastdate = objcm.convertDatetimeFor(formattedDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			 ChatsPL objdate = new ChatsPL("cDtChange", "", "", "", "", "", formattedDate, "", "", "", "");
			 objchats.add(objdate);
		 }
		 ChatsPL objnew = new ChatsPL(cBy, UserId, JobId, "", Jobtitle, "0", formattedDate, CName, ApplyStatus, ChatId, "0");
		 objchats.add(objnew);
		adapter.notifyItemInserted(objchats.size() - 1);
		recyclerView.scrollToPosition(objchats.size() - 1);
		 
		 // SendChat is started only when isMyServiceRunninglogs returns false.
		 if(!objcm.isMyServiceRunninglogs(SendChat.class,getApplicationContext())){
		 	Intent searchServiceIntent = new Intent(Intent.ACTION_SYNC,
					null, getApplicationContext(), SendChat.class);
			startService(searchServiceIntent);
		 }
		 
		 Intent sendcount = new Intent();
		 sendcount.putExtra("ClickType", "ChatClick");
		 sendcount.putExtra("Status", ApplyStatus);
		 sendcount.setAction("ApplyStatus");
		 this.sendBroadcast(sendcount);
		 
		// The input bar is hidden and then reopened only for codes "4" and "12", or when the
		// previous REQSTATUS was "12". REQSTATUS must be read here before it is overwritten below.
		// Example: a previous "12" with a new "11" keeps the bar visible, while a previous "4"
		// with a new "11" hides it.
		Hideallbtn();
		 CheckUserStatus(ApplyStatus);
		 rlchat.setVisibility(View.GONE);
		 if(ApplyStatus.equals("4") || ApplyStatus.equals("12") || objlstapp.REQSTATUS.equals("12")){
			 rlchat.setVisibility(View.VISIBLE);
		 }

		 if(objlstapp != null) {
			 // Stored last so that later calls such as FilluserStatus see the new status.
			 objlstapp.REQSTATUS = ApplyStatus;
		 }

	 }
	 
	 /**
	  * Ignores ApproveId and hides every status menu item and action button.
	  */
	 public void CheckUserStatus(String ApproveId){
		 
		 HideMenubar();
		 Hideallbtn();
		
	 }
	 
	 public void Hideallbtn(){
		 lnrinterview.setVisibility(View.GONE);
		 lnraccept.setVisibility(View.GONE);
		 lnrdecline.setVisibility(View.GONE);
		 lnrenddecline.setVisibility(View.GONE);
		 lnrreject.setVisibility(View.GONE);
		 lnrhire.setVisibility(View.GONE);
		 
	 }

	@Override
	protected void onDestroy() {
		// Clears Controller's open chat id and unregisters UpdateChatlist. The try keeps a failed
		// unregister from skipping super.onDestroy.
		try {
			((Controller) getApplication()).setOpenChatId("");

			unregisterReceiver(UpdateChatlist);
		}
		catch (Exception e) {
			Log.e("UnRegister", "> " + e.getMessage());
		}
		super.onDestroy();

	}

	@Override
	protected void onStop() {
		// Clearing the open chat id means the incoming-message sound in ChatCan plays only between
		// onResume and onStop.
		super.onStop();
		((Controller) getApplication()).setOpenChatId("");
	}

	@Override
	protected void onResume() {
		// Marks this chat as open again, flags its unread rows as read, and cancels notification
		// 125.
		super.onResume();
		
		((Controller) getApplication()).setOpenChatId(UserId);

		 // mark unread messages of this chat as read
		 UnreadChats();
		 clearNotification();
	}
	
	/**
	 * For each row that getUnreadChats returns for this job and user, records a delivery entry
	 * with status 3 and sets the chat's status to "6". Columns 0, 6 and 8 hold the sender, time
	 * and ChatId, as in FillchatData. A null or empty cursor does nothing.
	 */
	public void UnreadChats(){
		 Cursor cr = objSql.getUnreadChats(JobId, UserId);
			if (cr != null && cr.moveToFirst()) {
				do {
					String cBy = "",cDt = "",ChatId = "";

					cDt = cr.getString(6);
					ChatId = cr.getString(8);
					cBy = cr.getString(0);
					
					//Delivery Details

						objSql.inschatdeliveryTB(ChatId, JobId, cBy, cDt, 3, 0, 0);

						objSql.UpdateChatStatus("6",ChatId,JobId);
						
				} while (cr.moveToNext());

			}
	}
	
	/**
	 * Appends the stored rows for JobId and UserId to objchats in cursor order. A divider row is
	 * inserted before each row whose day key differs from checklastdate. Columns: 0 from, 1 to, 2
	 * job, 3 text, 4 title, 5 approval, 6 time, 7 status, 8 ChatId, 9 upload status. An exception
	 * stops the load and keeps the rows added so far.
	 */
	public void FillchatData(int Limit){	
		String ChatText = "";
		// These locals shadow the fields of the same names, so loading leaves the activity's
		// Jobtitle and ChatApproval untouched.
		String Jobtitle = "",ChatApproval = "",cDt = "",ApplyStatus = "",ChatId = "",Uploadstatus = "";

		try {
			   Cursor cr = objSql.getchats(JobId,UserId,Limit);

			Log.d("CheckLoader", "CheckLoader cr "+cr+ " "+JobId+ " "+UserId);
				if (cr != null) {
					Log.d("CheckLoader", "CheckLoader cr "+cr.getCount());
					if (cr.moveToFirst()) {
						 do {
							 cDt = cr.getString(6);
							 if(!checklastdate.equals(objcm.convertDatetimeFor(cDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))){
								 checklastdate = objcm.convertDatetimeFor(cDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
								 ChatsPL objdate = new ChatsPL("cDtChange", "", "", "", "", "", cDt, "", "", "", "");
								 objchats.add(objdate);
							 }
							 // JobId here also shadows the field; the query above has already used
							 // the field's value.
							 String FromId = "",ToId = "",JobId = "";
							 FromId = cr.getString(0);
							 ToId = cr.getString(1);
							 JobId = cr.getString(2);

							 Log.d("CheckLoader", "CheckLoader FromId "+FromId+ " ToId "+ToId+" JobId "+JobId);
							 ChatsPL objnew = null;
							 ChatText = cr.getString(3);
							 Jobtitle = cr.getString(4);
							 ChatApproval = cr.getString(5);
							 ApplyStatus = cr.getString(7);
							 ChatId = cr.getString(8);
							 Uploadstatus = cr.getString(9);
							 // This status check only logs; every row is appended the same way
							 // whatever its status.
							 if(ApplyStatus.equals("4") || ApplyStatus.equals("5") || ApplyStatus.equals("10") || ApplyStatus.equals("11") || ApplyStatus.equals("12")) {
								 if(Uploadstatus.equals("0") && ChatApproval.equals("0")){
									 Log.d("CheckIn", "CheckIn");
								 }

							 }
							  // The name slot is left empty for stored rows.
							  objnew = new ChatsPL(FromId, ToId, JobId, ChatText, Jobtitle, ChatApproval, cDt, "", ApplyStatus, ChatId, Uploadstatus);
							 objchats.add(objnew);
						 } while (cr.moveToNext());

					}
				}								
			   }catch(Exception e){
				   
			   }
	   }
	
	   /**
	    * Sends the typed text as a plain chat row with status "2". It stores the row locally,
	    * clears the input, appends the row with a divider if the day changed, and starts SendChat
	    * if it is not running. Empty text is dropped by the length check.
	    */
	   public void sendchat(View v){
		   String chatMsg = txtquery.getText().toString();
		   if(chatMsg != ""){
			   if(chatMsg.length() > 0){
				   String  ChatId = objcm.getRandomString();
				   String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				   String cBy = objSql.getuserId();
				   objSql.insJobChatTB(cBy, UserId, JobId, chatMsg, Jobtitle, "0",formattedDate , CName, "2", ChatId, "0");
				   txtquery.setText("");
				   if(!checklastdate.equals(objcm.convertDatetimeFor(formattedDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))){
					   checklastdate = objcm.convertDatetimeFor(formattedDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
					   ChatsPL objdate = new ChatsPL("cDtChange", "", "", "", "", "", formattedDate, "", "", "", "");
					   objchats.add(objdate);
				   }
				   
				   ChatsPL objnew = new ChatsPL(cBy, UserId, JobId, chatMsg, Jobtitle, "0", formattedDate, CName, "2",ChatId, "0");
				   objchats.add(objnew);
				   adapter.notifyItemInserted(objchats.size() - 1);
					recyclerView.scrollToPosition(objchats.size() - 1);		   
				  
					if(!objcm.isMyServiceRunninglogs(SendChat.class,getApplicationContext())){
						Intent searchServiceIntent = new Intent(Intent.ACTION_SYNC,
								null, getApplicationContext(), SendChat.class);
						startService(searchServiceIntent);
					 }
			   }
		   }
	   }
	   
	   /**
	    * Linear search for the first row with this ChatId, returning -1 if none matches. Divider
	    * rows have an empty ChatId, so getIndex("") returns the first divider.
	    */
	   public int getIndex(String Id){
		   int pos = -1;
		   for (int i = 0; i < objchats.size(); i++) {
				String id = objchats.get(i).ChatId;
				if(Id.equals(id)){					
				   pos = i;
					break;
				}
		   }  
		   return pos;
	   }
	   
	   /**
	    * Opens a 12-hour TimePickerDialog seeded with the current time and writes the chosen time
	    * into txttime. ClickType 0 stores the result in SelectedTime, and any other value stores
	    * it in SelectedToTime.
	    */
	   public void setTime(TextView txttime,int ClickType){
		   try{
			   
		       final Calendar c = Calendar.getInstance();
		       mHour = c.get(Calendar.HOUR_OF_DAY);
		       mHourCheck = c.get(Calendar.HOUR);
		       mMinute = c.get(Calendar.MINUTE);

		       // Launch Time Picker Dialog
		       TimePickerDialog timePickerDialog = new TimePickerDialog(ChatActivity.this,
		               new TimePickerDialog.OnTimeSetListener() {

		                   @Override
		                   public void onTimeSet(TimePicker view, int hourOfDay,
		                           int minute) {
		                	   String h = "",m="";
		                	   
		                	   // Zero-pads both parts: hour 9 and minute 5 give "09" and "05", so
		                	   // the string fits HH:mm:ss. The fixed date prefix only lets the
		                	   // string be converted, and both output patterns drop it: hh:mm a
		                	   // for display and HH:mm:ss for storage.
		                	   if(hourOfDay < 10){
		                		  h = "0"+hourOfDay;
		                	   }else{
		                		   h = String.valueOf(hourOfDay);
		                	   }
		                	   
		                	   if(minute < 10){
		                		   m= "0"+minute;
		                	   }else{
		                		   m= String.valueOf(minute);
		                	   }
		                	   
		                	   String compinetdate = "2016-09-14 "+h+":"+m+":00";
		                	   txttime.setText(objcm.convertDatetimeFor(compinetdate, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));

		            		   if(ClickType == 0){
		            			   SelectedTime = objcm.convertDatetimeFor(compinetdate, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss");
		            		   }else{
		            			   SelectedToTime = objcm.convertDatetimeFor(compinetdate, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss");
		            		   }
		            		  
		                   }
		               }, mHour, mMinute, false);
		       timePickerDialog.show();
		   }catch (Exception e) {
		}
		 
	   }
	   
	   /**
	    * A static nested class, so it passes results to the activity only through the static
	    * SelectedDate and SelectedToDate fields. dateType 0 writes SelectedDate, and any other
	    * value writes SelectedToDate.
	    */
	   public static class DatePickerFragment extends DialogFragment
 implements DatePickerDialog.OnDateSetListener {
		   TextView txt_date;
		   int dateType;
		   public DatePickerFragment(TextView textdate,int ClickType) {
			this.txt_date = textdate;
			this.dateType = ClickType;
		}
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the current date as the default date in the picker
		    final Calendar c = Calendar.getInstance();
	        // Defaults to today; Calendar's zero-based month matches what DatePickerDialog
	        // expects.
	        int year = c.get(Calendar.YEAR);
	        int month = c.get(Calendar.MONTH);
	        int day = c.get(Calendar.DAY_OF_MONTH);
	        
	        // Create a new instance of DatePickerDialog and return it
	        return new DatePickerDialog(getActivity(), this, year, month, day);
	    }

	    @Override
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	    	 // sdf gives the stored yyyy-MM-dd value and sdf1 gives the displayed dd-MMM-yyyy
	    	 // text, both in Locale.US so month names don't vary with the device locale. The month
	    	 // comes back zero-based and goes straight into Calendar.set, so index 2 formats as 03
	    	 // and Mar.
	    	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
	    	 SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
	         Calendar calendar = Calendar.getInstance();
	         CommonMethods objCommon = new CommonMethods();
	         calendar.set(year, month, day);
	         if(dateType == 0){
	        	 SelectedDate = sdf.format(calendar.getTime());
	         }else{
	        	 SelectedToDate = sdf.format(calendar.getTime());
	         }
	         txt_date.setText(sdf1.format(calendar.getTime()));
	    }
	}
	
	 /**
	  * Cancels any notification with id 125.
	  */
	 public void clearNotification(){
	    	NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    	notificationManager.cancel(125);
	      }
	 
	 private void dialog() {
	 }
	    
	   //// Get User Last Seen /////
	    
	    private void getuserLastSeen() {
	 		// Asks the Getlastseen endpoint for the other user's last-seen time and FCM id. Any
	 		// pending request under the same tag is cancelled first. getChatONoFSeen() uses that
	 		// same tag, so each of the two cancels the other's pending request.
	 		try {
	 			Controller.getInstance().cancelPendingRequests(
	 					"tag_string_req_prod");
	 			
	 			String tk = objSql.getTokenKey();
	 			String Uid = objSql.getuserId();
	 			// The parameters go in the query string even though the method is POST, and each
	 			// value is URL-encoded as UTF-8.
	 			String urlParameters = "UserId=" + URLEncoder.encode(UserId, "UTF-8")+ "&Tokenkey=" + URLEncoder.encode(tk, "UTF-8");						
	 												
	 			String url = CommonMethods.BASE_URL_K + "Getlastseen?"+ urlParameters;

	 			StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
	 			@Override
	 			public void onResponse(String response) {
	 				try {
	 					Log.d("Checknotification", "Checknotification");
	 					// A reply of "99" is ignored; any other reply is parsed as JSON with
	 					// lastSeen and FcmId.
	 					if (!response.equals("99")) {
	 						
	 								JSONObject jsonObj = new JSONObject(response);
			 						String updatedon = jsonObj.getString("lastSeen");
			 						if(objlstapp != null) {
			 							txtlastseen.setText("last seen "+updatedon+" ("+objlstapp.Jobtitle+")");
									}

			 						String FCMID = jsonObj.getString("FcmId");
			 						
			 						Log.d("Checknotification", "Checknotification: "+FCMID);
			 	    	
			 						// Only ids longer than six characters are stored, so an empty
			 						// FcmId is skipped.
			 						if(FCMID.length() > 6){
			 							objSql.insUserFcmIdTB(UserId, FCMID);
			 						}
			 						
			 						// Block state is fetched only after a successful last-seen
			 						// reply; if that reply never arrives, the block items stay
			 						// hidden.
			 						getChatONoFSeenFile();
	 						
	 					}					

	 				} catch (Exception e) {
	 				}
	 			}
	 		}, new Response.ErrorListener() {
	 			@Override
	 			public void onErrorResponse(VolleyError error) {
	 				
	 			}
	 		});
	 			Controller.getInstance().addToRequestQueue(strReq,
	 					"tag_string_req_prod");
	 		} catch (Exception e) {
	 		}
	        }
	    
	    /**
	     * Fetches whether the chat between the local user and UserId is blocked. IsChatBlocked "0"
	     * shows the input bar and the block item. "1" hides the input bar and offers unblock only
	     * when BlockBy is the local user. If the other user blocked, both block items stay hidden,
	     * as onCreateOptionsMenu left them.
	     */
	    private void getChatONoFSeenFile() {
			try {
				Controller.getInstance().cancelPendingRequests(
						"GetUserDetails");
				
				String tk = objSql.getTokenKey();
				String FromId = objSql.getuserId();
				String urlParameters = "LoginUserID=" + URLEncoder.encode(FromId, "UTF-8")
				+ "&BaseTokenKey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8")
				+ "&OtherUserID=" + URLEncoder.encode(UserId, "UTF-8")
				+ "&Tokenkey=" + URLEncoder.encode(tk, "UTF-8");
											
				String url = CommonMethods.BASE_URL_K + "GetUserDetails?"+ urlParameters;
				Log.d("GetUserDetails", CommonMethods.BASE_URL_K + "GetUserDetails");
				StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
							Log.d("Checknotification", "GetUserDetails");
						if (!response.equals("99")) {
							
									JSONObject jsonObj = new JSONObject(response);
			 						String isChatBlocked = jsonObj.getString("IsChatBlocked");
			 						String BlockBy = jsonObj.getString("BlockBy");

			 						if(isChatBlocked.equals("0")){
			 							rlchat.setVisibility(View.VISIBLE);
			 							action_unblock.setVisible(false);
			 							action_block.setVisible(true);
			 						}else if(isChatBlocked.equals("1")){
			 							rlchat.setVisibility(View.GONE);
										if(BlockBy.equals(FromId)){
											action_unblock.setVisible(true);
											action_block.setVisible(false);
										}
			 						}
							}
						} catch (Exception e) {
					}
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
			Controller.getInstance().addToRequestQueue(strReq,
					"GetUserDetails");
			} catch (Exception e) {
			}
	    }
	    
	  /**
	   * Sends IsBlock set to flag ("1" from the block item, "0" from unblock) to
	   * UpdateBlockStatus. The screen changes only when the reply is exactly "1"; it then mirrors
	   * the new state in the input bar and in the block and unblock items. Any other reply, or an
	   * error, leaves the screen unchanged.
	   */
	  private void getChatONoFSeen(final String flag) {
			try {
				Controller.getInstance().cancelPendingRequests(
						"UpdateBlockStatus");
				
				String tk = objSql.getTokenKey();
				
				String urlParameters = "LoginUserID=" + URLEncoder.encode(objSql.getuserId(), "UTF-8")
				+ "&BaseTokenKey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8")
				+ "&OtherUserID=" + URLEncoder.encode(UserId, "UTF-8")
				+ "&IsBlock=" + URLEncoder.encode(flag, "UTF-8")
				+ "&Tokenkey=" + URLEncoder.encode(tk, "UTF-8");
											
				String url = CommonMethods.BASE_URL_K + "UpdateBlockStatus?"+ urlParameters;
				Log.d("UpdateBlockStatus", CommonMethods.BASE_URL_K + "UpdateBlockStatus");
				StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
							Log.d("Checknotification", "Checknotification");
						if (!response.equals("99")) {
							
									if(response.equals("1")){
										if(flag.equals("1")){
											 rlchat.setVisibility(View.GONE);
											 action_unblock.setVisible(true);
											 action_block.setVisible(false);
									 	}else if(flag.equals("0")){
									 		action_unblock.setVisible(false);
											action_block.setVisible(true);
											rlchat.setVisibility(View.VISIBLE);
									 	}
									}
							}
						} catch (Exception e) {
					}
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
			Controller.getInstance().addToRequestQueue(strReq,
					"UpdateBlockStatus");
			} catch (Exception e) {
			}
	    }
	    
	    /**
	     * Calls GetApplicatonStatus with the local user as UserID and UserId as RecruiterID. A
	     * reply of "3" hides the input bar, and any other reply except "99" shows it.
	     */
	    private void getChatONoFSeen() {
			try {
				Controller.getInstance().cancelPendingRequests(
						"tag_string_req_prod");
				
				String tk = objSql.getTokenKey();
				
				String urlParameters = "UserID=" + URLEncoder.encode(objSql.getuserId(), "UTF-8")
				+ "&BaseTokenKey=" + URLEncoder.encode(CommonMethods.BASE_TOKEN_KEY, "UTF-8")
				+ "&RecruiterID=" + URLEncoder.encode(UserId, "UTF-8")
				+ "&Tokenkey=" + URLEncoder.encode(tk, "UTF-8");
											
				String url = CommonMethods.BASE_URL_K + "GetApplicatonStatus?"+ urlParameters;

				StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
							Log.d("Checknotification", "Checknotification");
						if (!response.equals("99")) {
							
									if(response.equals("3")){
										rlchat.setVisibility(View.GONE);
									}else{
										rlchat.setVisibility(View.VISIBLE);
									}
							}
						} catch (Exception e) {
					}
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
			Controller.getInstance().addToRequestQueue(strReq,
					"tag_string_req_prod");
			} catch (Exception e) {
			}
	    }
	    
	    /**
	     * Handles ChatUpdatelist broadcasts by switching on the NotiType extra. All the work runs
	     * inside one try, so any exception ends the handling of that broadcast.
	     */
	    BroadcastReceiver UpdateChatlist = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					Bundle extras = intent.getExtras();
					if (extras != null) {
						String Flag = extras.getString("NotiType");
						
						// A status change: store it, recompute visibility, then rebuild the list
						// from the database.
						if(Flag.equals("UpdateUserSts")){
							String AppliedStatus = extras.getString("Status");

							objlstapp.REQSTATUS = AppliedStatus;
							Log.d("CheckShortlist", "CheckShortlist: "+objlstapp.REQSTATUS);
							rlaccept.setVisibility(View.GONE);
							rlchat.setVisibility(View.VISIBLE);
							FilluserStatus();
							// The stored rows are read afresh, day dividers included.
							objchats.clear();
							// Reset so that the first reloaded row gets its divider again; keeping
							// the old day key would drop the divider for rows from that day.
							checklastdate = "0";
							FillchatData(0);
							adapter.notifyDataSetChanged();
							recyclerView.scrollToPosition(objchats.size() - 1);
						}else if(Flag.equals("DlStatusRead")){
							// Copies the broadcast Status into the row's UploadStatus and redraws
							// only that row.
							String ChatId = extras.getString("ChatId");
							String Status = extras.getString("Status");
							int pos = getIndex(ChatId);
							objchats.get(pos).UploadStatus = Status;
							adapter.notifyItemChanged(pos);
						}else if(Flag.equals("DlStatus")){
							Log.d("CheckUserStatus", "CheckUserStatus");
							// On the first confirmation of a sent row, UploadStatus moves from "0"
							// to "1" and the send sound plays once. A repeat broadcast finds "1"
							// and only redraws the row.
							String ChatId = extras.getString("ChatId");
							int pos = getIndex(ChatId);
							if(objchats.get(pos).UploadStatus.equals("0")){
								Log.d("CheckUserStatus", "CheckUserStatus in");
								objchats.get(pos).UploadStatus = "1";
								MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.send_message);

								mp.start();
							}
							adapter.notifyItemChanged(pos);
						}else if(Flag.equals("ChatCan")){
							 // A new message, added only when the other user (UserId) is its
							 // sender or receiver. A divider goes first if its day differs from
							 // the newest row's day.
							 String FromId = extras.getString("FromId");
						     String ToId = extras.getString("ToId");
						     String JobId = extras.getString("JobId");
						     String ChatText = extras.getString("ChatText");
						     String Jobtitle = extras.getString("Jobtitle");
						     String cDt = extras.getString("cDt");
						     String UserName = extras.getString("CName");
						     String ApproveId = extras.getString("type");
						     String ChatId = extras.getString("ChatId");

								if(FromId.equals(UserId) || ToId.equals(UserId)) {

									if (!checklastdate.equals(objcm.convertDatetimeFor(cDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))) {
										checklastdate = objcm.convertDatetimeFor(cDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
										ChatsPL objdate = new ChatsPL("cDtChange", "", "", "", "", "", cDt, "", "", "", "");
										objchats.add(objdate);
									}

									Log.d("CheckUserid", "CheckUserid: UserId "+UserId+" chatFromId "+FromId+" OpenId "+((Controller) getApplication()).getOpenChatId());
									// The incoming sound plays only while Controller marks this
									// chat as open and ToId is not UserId, which here means the
									// message came from UserId.
									if (((Controller) getApplication()).getOpenChatId().equals(UserId)  && !ToId.equals(UserId)) {
										MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.incoming);

										mp.start();
									}
									String ChatStatus = "";
									// ChatStatus fills both the approval and upload slots: "1" for
									// rows the local user sent, "4" for rows from the other side.
									if (FromId.equals(objSql.getuserId())) {
										ChatStatus = "1";
									} else {
										ChatStatus = "4";
									}

									ChatsPL objnew = new ChatsPL(FromId, ToId, JobId, ChatText, Jobtitle, ChatStatus, cDt, UserName, ApproveId, ChatId, ChatStatus);
									objchats.add(objnew);
									adapter.notifyItemInserted(objchats.size() - 1);
									recyclerView.scrollToPosition(objchats.size() - 1);

								}
							}
				
						}
				} catch (Exception e) {}
				}
			};


}
