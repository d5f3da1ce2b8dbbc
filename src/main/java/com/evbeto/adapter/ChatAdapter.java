/*
 * Renders a chat thread as a RecyclerView whose rows are one of four kinds: a date divider, a
 * status notification, a message sent by the logged-in user, or a received message.
 * getItemViewType classifies each ChatsPL entry from its type code and sender id.
 * onCreateViewHolder inflates the matching layout and holder subclass, and onBindViewHolder casts
 * the holder back by the same type value to fill it. The logged-in user's id is read once in the
 * constructor and is the only thing that separates sent messages from received ones.
 * setSelectedPosition stores a row to highlight, which takes effect the next time that row binds.
 */
package com.evbeto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evbeto.R;
import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;
import com.evbeto.model.ChatsPL;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MainViewHolder> {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder. onCreateViewHolder builds
     * a holder only for SMSin, SMSsent, LoadMore, usernoti and newdate, and returns null for any
     * other value.
     */
    private static final int SMSin = 1;
    private static final int SMSsent = 2;
    private static final int Callincomming = 3;
    private static final int Calloutgoing = 4;
    private static final int LoadMore = 5;
    private static final int usernoti = 6;
    private static final int newdate=7;

    Context context;

    CommonMethods objcm = new CommonMethods();
    String UserId, LoginId, UserRole, UserName;
    public ArrayList<MediaPlayer> mList;
    AsSqlLite objSql;
    ImageView imgplay = null;
    /**
     * Row to highlight. Because 0 doubles as "none", the first row can never be highlighted.
     */
    int selectedposition = 0;
    private final Handler handler = new Handler();

    ArrayList<ChatsPL> objlogs;

    /**
     * Only stores the index. The colour changes when the affected rows are bound again, for
     * example after a notify call on the adapter.
     */
    public void setSelectedPosition(int position) {
        selectedposition = position;
    }

    public ChatAdapter(Context context, ArrayList<ChatsPL> logs, String usid, String UserName) {
        this.context = context;
        this.objlogs = logs;
        this.UserId = usid;
        objSql = new AsSqlLite(context);
        // Read once here, so getItemViewType compares every FromId against this value for the
        // adapter's whole life.
        LoginId = objSql.getuserId();
        // UserRole is fixed to "1" here, so onBindViewHolder uses the second set of notification
        // wordings unless the field is reassigned.
        this.UserRole = "1";
        this.UserName = UserName;
    }

    /**
     * Common base type that lets one adapter return all five holder subclasses below.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    public class IncommingChatViewHolder extends MainViewHolder {
        TextView txttime;
        ImageView imgcalltype;
        TextView txtmsg;
        RelativeLayout rel_layout_left;
        FrameLayout frame_layout1;

        public IncommingChatViewHolder(View view) {
            super(view);
            txttime = view.findViewById(R.id.txttime);
            imgcalltype = view.findViewById(R.id.imgcalltype);
            txtmsg = view.findViewById(R.id.txtmsg);
            rel_layout_left = view.findViewById(R.id.rel_layout_left);
            frame_layout1 = view.findViewById(R.id.frame_layout1);
        }
    }

    public class OutgoingChatViewHolder extends MainViewHolder {
        TextView txttime;
        ImageView imgcalltype;
        TextView txtmsg;
        ImageView imageView;
        RelativeLayout rel_layout_left;
        FrameLayout frame_layout;

        public OutgoingChatViewHolder(View view) {
            super(view);
            txttime = view.findViewById(R.id.txttime);
            imgcalltype = view.findViewById(R.id.imgcalltype);
            txtmsg = view.findViewById(R.id.txtmsg);
            rel_layout_left = view.findViewById(R.id.rel_layout_left);
            imageView = view.findViewById(R.id.imageView);
            frame_layout = view.findViewById(R.id.frame_layout);
        }
    }

    public class loadmoredata extends MainViewHolder {
        public loadmoredata(View view) {
            super(view);
        }
    }

    public class usernotification extends MainViewHolder {
        TextView txtunreadmsg;
        ImageView imgcalltype;

        public usernotification(View view) {
            super(view);
            txtunreadmsg = view.findViewById(R.id.txtunreadmsg);
            imgcalltype = view.findViewById(R.id.imgcalltype);
        }
    }

    public class Newdateadd extends MainViewHolder {
        TextView txtdatetime;

        public Newdateadd(View view) {
            super(view);
            // Uses itemView, which super(view) has just set to this same view.
            txtdatetime = itemView.findViewById(R.id.txtdatetime);
        }
    }




    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case inflates with attachToRoot false, leaving RecyclerView to attach the row.
        switch (viewType) {
            case SMSin:
                return new IncommingChatViewHolder(LayoutInflater.from(context).inflate(R.layout.newincomingchat, parent, false));
            case SMSsent:
                return new OutgoingChatViewHolder(LayoutInflater.from(context).inflate(R.layout.newoutgoingchat, parent, false));
            case LoadMore:
                return new loadmoredata(LayoutInflater.from(context).inflate(R.layout.loadmore, parent, false));
            case usernoti:
                return new usernotification(LayoutInflater.from(context).inflate(R.layout.notificationmsg, parent, false));
            case newdate:
                return new Newdateadd(LayoutInflater.from(context).inflate(R.layout.newla, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {

        final ChatsPL object = objlogs.get(position);
        // Each branch casts holder to the subclass that onCreateViewHolder built for this view
        // type, so these type checks must match those cases.
        if (holder.getItemViewType() == newdate) {
            try {
                Newdateadd vh = (Newdateadd) holder;
                // Reformats cDt from "yyyy-MM-dd HH:mm:ss" to "dd-MMM-yyyy". Any exception is
                // swallowed, so the label keeps whatever text the view already had.
                vh.txtdatetime.setText(objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy"));
            }catch (Exception e){

            }
        }else  if (holder.getItemViewType() == usernoti) {
            usernotification vh = (usernotification) holder;
            // The icon is hidden first and shown again only further down, because holders are
            // reused between rows.
            vh.imgcalltype.setVisibility(View.GONE);
            // Role "8" gets second-person wording, and each text ends with the event time as
            // "hh:mm a". Of the codes routed to this row type, 7 has no branch in this set and
            // falls to the "viewed" text.
            if (UserRole.equals("8")) {
                if (object.type.equals("1") || object.type.equals("3")) {
                    vh.txtunreadmsg.setText("You applied for " + object.JobTitle + " on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else if (object.type.equals("4")) {
                    vh.txtunreadmsg.setText("Your profile is shortlisted on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else if (object.type.equals("5")) {
                    vh.txtunreadmsg.setText("Your profile is in review  on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else if (object.type.equals("8")) {
                    vh.txtunreadmsg.setText("Vacancy Fulfilled on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else if (object.type.equals("9")) {
                    vh.txtunreadmsg.setText("Vacancy Reopened on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else if (object.type.equals("10")) {
                    vh.txtunreadmsg.setText("Your profile is on hold on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else if (object.type.equals("11")) {
                    vh.txtunreadmsg.setText("This chat has ended on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a") + ". You can now apply for other jobs ");
                } else if (object.type.equals("12")) {
                    vh.txtunreadmsg.setText("Your are hired on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else {
                    vh.txtunreadmsg.setText("Your profile has been viewed on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                }
            }
            else {
                // Third-person wording for all other roles, naming UserName for applications. Here
                // code 5 falls to the final "in review" text.
                if (object.type.equals("1") || object.type.equals("3")) {
                    vh.txtunreadmsg.setText(UserName + " applied for " + object.JobTitle + " on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else if (object.type.equals("4")) {
                    vh.txtunreadmsg.setText("Profile Shortlisted on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else if (object.type.equals("7")) {
                    vh.txtunreadmsg.setText("Profile viewed on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else if (object.type.equals("8")) {
                    vh.txtunreadmsg.setText("Vacancy Fulfilled on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else if (object.type.equals("9")) {
                    vh.txtunreadmsg.setText("Vacancy Reopened on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else if (object.type.equals("10")) {
                    vh.txtunreadmsg.setText("Profile decline on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else if (object.type.equals("11")) {
                    vh.txtunreadmsg.setText("This chat has ended on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a") + ". You can now apply for other jobs ");
                } else if (object.type.equals("12")) {
                    vh.txtunreadmsg.setText("Profile hired on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                } else {
                    vh.txtunreadmsg.setText("Profile is in review on " + objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                }

                // Only UploadStatus "0" shows the icon, the same status that gives sent messages
                // the sending icon.
                if (object.UploadStatus.equals("0")) {
                    vh.imgcalltype.setVisibility(View.VISIBLE);
                }

            }
        } else if (holder.getItemViewType() == SMSsent) {
            final OutgoingChatViewHolder firstPlayerHolder = (OutgoingChatViewHolder) holder;
            // Both colours are set on every bind so a reused holder drops an earlier highlight.
            // The selected row gets the light blue.
            if (selectedposition == position && selectedposition != 0) {
                firstPlayerHolder.rel_layout_left.setBackgroundColor(Color.parseColor("#c2eaf6"));
            } else {
                firstPlayerHolder.rel_layout_left.setBackgroundColor(Color.parseColor("#e4e0d4"));
            }
            firstPlayerHolder.txtmsg.setText(object.ChatText);
            // Appends a space and a run of non-breaking spaces, decoded by Html.fromHtml, which
            // lengthens the message's last line.
            String txtmsg = firstPlayerHolder.txtmsg.getText().toString() + " " + Html.fromHtml(" &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;").toString();
            firstPlayerHolder.txtmsg.setText(txtmsg);
            firstPlayerHolder.txttime.setText(objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
            // The time likewise gets six non-breaking spaces, decoded when it is set through
            // Html.fromHtml.
            String time = firstPlayerHolder.txttime.getText().toString() + " &#160;&#160;&#160;&#160;&#160;&#160;";
            firstPlayerHolder.txttime.setText(Html.fromHtml(time));

            // Starts from the sending icon. Statuses are tested in order, so "2" and "3" win over
            // UploadToserver "1", and UploadStatus "0" with UploadToserver "1" still shows
            // sending. Any other UploadStatus keeps sending unless UploadToserver is "1".
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sending);
            if (object.UploadStatus.equals("0")) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sending);
            } else if (object.UploadStatus.equals("2")) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.deliever);
            } else if (object.UploadStatus.equals("3")) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.seen);
            } else if (object.UploadStatus.equals("1") || object.UploadToserver.equals("1")) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sent);
            }

            firstPlayerHolder.imgcalltype.setImageBitmap(bitmap);

        } else if (holder.getItemViewType() == SMSin) {
            IncommingChatViewHolder firstPlayerHolder = (IncommingChatViewHolder) holder;
            if (selectedposition == position && selectedposition != 0) {
                firstPlayerHolder.rel_layout_left.setBackgroundColor(Color.parseColor("#c2eaf6"));
            } else {
                firstPlayerHolder.rel_layout_left.setBackgroundColor(Color.parseColor("#e4e0d4"));
            }

            // Same padding as sent messages, but the time gets only two non-breaking spaces.
            firstPlayerHolder.txtmsg.setText(object.ChatText);

            String txtmsg = firstPlayerHolder.txtmsg.getText().toString() + " " + Html.fromHtml(" &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;").toString();
            firstPlayerHolder.txtmsg.setText(txtmsg);

            firstPlayerHolder.txttime.setText(objcm.convertDatetimeFor(object.cDt, "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
            firstPlayerHolder.txttime.setText(Html.fromHtml(firstPlayerHolder.txttime.getText().toString() + "&#160;&#160;"));

        }


    }

    @Override
    public int getItemViewType(int position) {
        // Notification codes are checked before the sender, so an entry with one of these type
        // codes is a notification row whatever its FromId is. Any other entry becomes a date
        // divider when FromId is the marker "cDtChange", a sent message when FromId equals
        // LoginId, and a received message otherwise. For example, type "2" from LoginId gives
        // SMSsent.
        if (objlogs.get(position).type.equals("1") || objlogs.get(position).type.equals("3") || objlogs.get(position).type.equals("4") || objlogs.get(position).type.equals("5")
                || objlogs.get(position).type.equals("7") || objlogs.get(position).type.equals("8") || objlogs.get(position).type.equals("9") || objlogs.get(position).type.equals("10")
                || objlogs.get(position).type.equals("11") || objlogs.get(position).type.equals("12")) {
            return usernoti;
        } else {
            if(objlogs.get(position).FromId.equals("cDtChange")){
                return newdate;
            }else if (objlogs.get(position).FromId.equals(LoginId)) {
                return SMSsent;
            } else {
                return SMSin;
            }
        }
    }

    public int getItemCount() {
        // A null list reports zero rows, but getItemViewType and onBindViewHolder dereference the
        // list directly.
        return objlogs == null ? 0 : objlogs.size();
    }

}
