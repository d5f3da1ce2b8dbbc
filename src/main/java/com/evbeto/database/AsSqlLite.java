/*
 * Keeps the app's local records in SQLite: a profile, job chat messages with their delivery
 * receipts, a list of chat partners, applied jobs, skills, languages, work experience, and a table
 * of country names and codes filled when the file is created. Messages and receipts each carry two
 * flags. A row stays in the local-pending queries while its first flag is 0. It moves to the
 * server-pending queries once that flag is non-zero and the second is still 0, so callers set the
 * first flag before the second. Some inserts are upserts keyed by an id column and others append,
 * and most methods swallow exceptions and return a fallback value.
 */
package com.evbeto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evbeto.common.CommonMethods;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Helper for the Evbeto.db SQLite file. Every method opens the database through
 * getWritableDatabase, so the first call on a fresh install runs onCreate, and the first call
 * after a version bump runs onUpgrade. UserTB is treated as a single profile: getters read only
 * its first row, and the update methods write to every row except one whose sr is 10. Methods that
 * return a Cursor give it to the caller to close, and they return null when the query throws.
 */
public class AsSqlLite extends SQLiteOpenHelper {

    /**
     * Name of the file in the app's database directory. Changing it makes SQLiteOpenHelper open a
     * different, empty file and run onCreate there.
     */
    private static final String DATABASE_NAME = "Evbeto.db";

    /**
     * Raising this makes the next getWritableDatabase call run onUpgrade with the stored and new
     * numbers. Setting it below the stored number makes SQLiteOpenHelper call onDowngrade, which
     * by default throws.
     */
    private static final int DATABASE_VERSION = 7;


    /**
     * The pattern has fixed-width fields running from year down to second, so text written in it
     * sorts by time when compared as strings, which is how the order-by-cDt queries compare.
     */
    private SimpleDateFormat dtTmSaveFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Context mContext;
CommonMethods objcm=new CommonMethods();
    private SQLiteDatabase database;


    /**
     * Nothing is opened here. SQLiteOpenHelper creates or upgrades the file on the first
     * getWritableDatabase call made by any method below.
     */
    public AsSqlLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }


    /**
     * Column order is Name (0), LoginUserid (1), Mobile (2), UserId (3), UserRole (4). Callers
     * read by position, so reordering this select list shifts every index they use.
     */
    public Cursor GetContactDetails() {
        Cursor mCursor = null;
        try {
            String selectQuery = "select Name,LoginUserid,Mobile,UserId,UserRole from UserTB";

            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(selectQuery, null);

        } catch (Exception ignored) {

        }
        return mCursor;
    }
    /**
     * Sets updateimage on every UserTB row, because there is no where clause, so unlike the other
     * profile updates it also reaches a row whose sr is 10. The int is spliced into the statement
     * text, so only a number can reach the SQL.
     */
    public  void updateprofilests(int ProfileUpdated){
        try {
            String email = "update UserTB set updateimage="+ProfileUpdated;
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(email);
        }catch (Exception ignored){

        }
    }
    /**
     * Returns true when at least one UserTB row has updateimage exactly 0. NULL does not match,
     * and neither RegisterMobile nor RegisterMobileProfile sets that column. A newly registered
     * profile therefore reads false until updateprofilests(0) runs. It also returns false when the
     * query throws.
     */
    public  Boolean checkprofileImgupload(){
        Boolean bool=false;
        try {
            String email = "SELECT UserId FROM UserTB where updateimage=0";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);
            bool= mCursor.moveToFirst();
        }catch (Exception ignored){

        }

        return bool;
    }
    /**
     * Static, so it needs no database. It prefers the SIM's country code and consults the
     * network's code only on a non-CDMA phone. A code counts only when it has exactly two
     * characters, and it is lower-cased with Locale.US, so "IN" becomes "in". Anything else,
     * including a null service or a thrown exception, yields "0". getcountrycodeusingisocode
     * upper-cases its input, so "in" can go straight to it, while "0" maps there to "NA".
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }catch (Exception ignored){

        }
        return "0";
    }

    /**
     * SQLiteOpenHelper runs this once per new file, inside the transaction it opens for creation.
     * A statement that throws here therefore leaves no tables behind, and the next open tries
     * creation again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // UserTB holds the whole profile in one wide row. A version bump does not rerun this
        // statement and onUpgrade adds no columns, so a column added here exists only in files
        // created from scratch.
        db.execSQL("create table UserTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,cDt Text,UserId TEXT,Mobile Text,Name Text,status int,Daysleft text,code text,SimNumber Text,imgurl TEXT,verifystatus int,LastName Text,Gender text,DOB Text,tokenkey text,Namests int," +
                "TotalcontactCount int,totaluser int,updateimage int,Updateprofilests int,uploadingtype int,remindersetting int,profileStatus text,profileStatusUpload int,recordingsts int,audioformat int," +
                "audiosource int,audioencoder int,Country text,Countrycode text,LoginUserid text,Copratecode text,CoprateName text,Recordinguploadsts text,lastlogsuploaded text,lastcalluploaded text,Datasizeonserver text," +
                "syncsts int,syncId text,LastsynccDt text,Totalsynccount text,Uploadedsynccount text,IvrNumber text,SenderNumber text,lasttelecodsync text,lastcontactsync text,crpfromdate text,lstagentsync text,Recordingdelete int," +
                "SmsLogsUpload int,UserRole text,FCMID text,Crmformlastsync text,CallLogsUpload text,occupation text)");


        // CountrycodeTB starts empty and is filled by insertCountryData at the end of this method,
        // once per new file.
        db.execSQL("create table CountrycodeTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,CountryName text,Code text)");
        db.execSQL("create table AddExperienceTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,CompanyName text,Designation text, Location text, FromDt text, ToDt text)");
        // The table and column names come from the constants declared further down. SQL names
        // ignore case, so the constant LANGUAGES ("languages") and the literal LANGUAGES in this
        // statement name the same column.
        db.execSQL("create table  "+ TABLE_NAME +" (_id INTEGER PRIMARY KEY AUTOINCREMENT,  "+ SUBJECT +" text)");
        db.execSQL("create table  "+ LANGUAGE_TABLE +" (_id INTEGER PRIMARY KEY AUTOINCREMENT,  LANGUAGES text)");

        // ChatUserTB keeps one row per chat partner id, maintained by insJobChatTB and read by
        // getChatList. JobChatTB holds the messages with their UploadStatus and UploadToserver
        // flags.
        db.execSQL("create table ChatUserTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,FromId text,type int)");
        db.execSQL("create table JobChatTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,FromId text,ToId text,JobId text,ChatText text,JobTitle text," +
                "UploadStatus text,cDt text,FromName text,type text,ChatId text,UploadToserver int)");
        db.execSQL("create table UserDetailsTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,CandidateName text, Email text, Password text)");
        // Receipts use their own flag pair, UploadStaus and UploadStausToServer, and every receipt
        // query in this class spells the two names exactly this way.
        db.execSQL("create table chatdeliveryTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,Chatid Text,JobId text,FromId text,cDt Text,type int,UploadStaus int,UploadStausToServer int)");
        db.execSQL("create table UserFcmIdTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,UserId text,FcmId text)");
        db.execSQL("create table AppliedJobTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,JobId text,AplliedDate text,JOBTITLE text,DESIGNATION text,LOCATION text,cDt text,upDt text,cBy text,cName text)");
        // The open db is passed in rather than fetched, because calling getWritableDatabase from
        // inside onCreate would re-enter the helper while it is still opening and throw.
        insertCountryData(db);


    }
    /**
     * Returns the first UserTB row's tokenkey. It gives "" when there is no row or the query
     * throws, and null when the column is NULL. getTokenKey and getdeviceId read the same column.
     */
    public String getTokenkey() {
        String tokenkey="";
        try {
            String email = "SELECT tokenkey FROM UserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);
            if (mCursor.moveToFirst()) {
                tokenkey = mCursor.getString(0);
            }
        } catch (Exception ignored) {

        }
        return tokenkey;
    }
    /**
     * Second stage of the receipt queue: rows whose UploadStaus has left 0 but whose
     * UploadStausToServer is still 0, in insertion order by sr. A NULL UploadStaus matches neither
     * this query nor getpendingchatsdilivery, since both comparisons yield NULL. The columns are
     * Chatid, JobId, FromId, cDt, type.
     */
    public Cursor getpendingchatsdiliveryToserver()
    {
        Cursor mCursor = null;
        try{
            String query="SELECT Chatid,JobId,FromId,cDt,type FROM chatdeliveryTB where not UploadStaus=0 and UploadStausToServer=0 order by sr asc";
            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(query, null);
        }catch (Exception ignored)
        {

        }

        return mCursor;
    }

    /**
     * First stage of the receipt queue: rows still at UploadStaus 0, in sr order. A row leaves
     * this set only when UpdateChatDiliveryStatus writes a non-zero value, and it then shows up in
     * getpendingchatsdiliveryToserver.
     */
    public Cursor getpendingchatsdilivery()
    {
        Cursor mCursor = null;
        try{
            String query="SELECT Chatid,JobId,FromId,cDt,type FROM chatdeliveryTB where UploadStaus=0 order by sr asc";
            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(query, null);
        }catch (Exception ignored)
        {

        }

        return mCursor;
    }

    /**
     * Sets the server flag only on receipts matching both JobId and Chatid, so a receipt with the
     * same Chatid under another job keeps its flag. The value is stored as given, and only a
     * stored 0 keeps the row in the server-stage queue.
     */
    public void UpdateChatDiliveryStatusServer(String UploadStatus,String ChatId,String JobId){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("UploadStausToServer", UploadStatus);
            db.update("chatdeliveryTB", values1, "JobId=? and Chatid=?", new String[]{JobId,ChatId});
        }catch (Exception ignored){

        }
    }

    /**
     * Matches on Chatid alone, so every receipt row with that Chatid is updated whatever its job,
     * and the JobId argument plays no part. Writing a non-zero value moves those rows from the
     * first receipt queue to the second.
     */
    public void UpdateChatDiliveryStatus(String UploadStatus,String ChatId,String JobId){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("UploadStaus", UploadStatus);
            db.update("chatdeliveryTB", values1, "Chatid=?", new String[]{ChatId});
        }catch (Exception ignored){

        }
    }

    /**
     * Appends a receipt row without checking for an existing Chatid, so two calls for one chat
     * leave two rows, which UpdateChatDiliveryStatus then updates together. SQLiteDatabase.insert
     * reads its second argument only when the values are empty, which cannot happen here because
     * every column is put. Failures are logged under the CheckChatRespnse tag and not rethrown.
     */
    public void inschatdeliveryTB( String Chatid,String JobId,String FromId, String cDt,int type, int UploadStaus,int UploadStausToServer) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("Chatid", Chatid);
            values1.put("JobId", JobId);
            values1.put("FromId", FromId);
            values1.put("cDt", cDt);
            values1.put("type", type);

            values1.put("UploadStaus", UploadStaus);
            values1.put("UploadStausToServer", UploadStausToServer);
            db.insert("chatdeliveryTB", "Chatid,JobId,FromId,cDt,type,UploadStaus,UploadStausToServer", values1);

        }catch (Exception e){
            Log.d("CheckChatRespnse","CheckChatRespnse:error "+e.toString());
        }

    }

    /**
     * Uses the same filter as getpendingchatsdiliveryToserver with limit 1. A true result means
     * that query would return at least one row, provided nothing writes in between.
     */
    public  Boolean chceckpendingchatsDeliveryServer(){
        Boolean bool=false;
        try {
            String email = "SELECT FromId FROM chatdeliveryTB where not UploadStaus=0 and UploadStausToServer=0 limit 1";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);
            bool= mCursor.moveToFirst();
        }catch (Exception ignored){

        }

        return bool;
    }

    /**
     * Uses the same filter as getpendingchatsdilivery with limit 1, so it reports whether any
     * receipt is still in the first stage.
     */
    public  Boolean chceckpendingchatsDelivery(){
        Boolean bool=false;
        try {
            String email = "SELECT FromId FROM chatdeliveryTB where UploadStaus=0 limit 1";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);
            bool= mCursor.moveToFirst();
        }catch (Exception ignored){

        }

        return bool;
    }

    /**
     * Uses the same filter as getpendingchatsServer with limit 1. UploadStatus is a text column
     * and 0 is a bare number, so SQLite gives the number text affinity before comparing, and a
     * stored '0' still counts as equal. A failure prints its stack trace and returns false.
     */
    public  Boolean chceckpendingchatsServer(){
        Boolean bool=false;
        try {
            String email = "SELECT FromId FROM JobChatTB where not UploadStatus=0 and UploadToserver=0  limit 1";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);
            bool= mCursor.moveToFirst();
        }catch (Exception ae){
            ae.printStackTrace();
        }
        return bool;
    }

    /**
     * Compares UploadStatus with the text '0', which selects the same rows as getpendingchats. It
     * is the first-stage existence test for messages.
     */
    public  Boolean chceckpendingchats(){
        Boolean bool=false;
        try {
            String email = "SELECT FromId FROM JobChatTB where UploadStatus='0' limit 1";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);
            bool= mCursor.moveToFirst();
        }catch (Exception ignored){

        }

        return bool;
    }

    /**
     * Sets UploadToserver on every JobChatTB row with this ChatId, and JobId plays no part. Any
     * value other than 0 takes those rows out of getpendingchatsServer and
     * chceckpendingchatsServer.
     */
    public void UpdateChatStatusserver(String UploadStatus,String ChatId,String JobId){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("UploadToserver", UploadStatus);
            db.update("JobChatTB", values1, "ChatId=?", new String[]{String.valueOf(ChatId)});
        }catch (Exception ae){
            ae.printStackTrace();
        }
    }
    /**
     * Writes UploadStatus by ChatId with one guard: "2" never replaces a stored "3". A row at "3"
     * stays "3" when called with "2" but becomes "4" when called with "4", and a row at "1"
     * becomes "2". For "2", a row whose status is NULL is also skipped, since NULL<>'3' is not
     * true. A null UploadStatus throws in equals before any update, and the catch swallows it.
     */
    public void UpdateChatDeliveryStatus(String UploadStatus,String ChatId,String JobId){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("UploadStatus", UploadStatus);
            if(UploadStatus.equals("2")){
                db.update("JobChatTB", values1, "ChatId=? and UploadStatus<>?", new String[]{ChatId,"3"});
            }else {
                db.update("JobChatTB", values1, "ChatId=?", new String[]{ChatId});
            }
        }catch (Exception ignored){

        }
    }
    /**
     * Overwrites UploadStatus for every row with this ChatId without the "3" guard that
     * UpdateChatDeliveryStatus applies to "2".
     */
    public void UpdateChatStatus(String UploadStatus,String ChatId,String JobId){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("UploadStatus", UploadStatus);
            db.update("JobChatTB", values1, "ChatId=?", new String[]{String.valueOf(ChatId)});
        }catch (Exception ae){
            ae.printStackTrace();
        }
    }

    /**
     * Returns true when AppliedJobTB has a row matching both this JobId and this cBy. There is no
     * try block, so a database error reaches the caller instead of returning false. String.valueOf
     * turns a null argument into the text "null", so the bind array never holds null, which
     * rawQuery rejects, and such a lookup simply matches nothing.
     */
    public  boolean checkapplyJob(String Jobid,String Userid){
        boolean bool=false;
        String qry = "select JobId from AppliedJobTB where JobId=? and cBy=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery(qry, new String[]{String.valueOf(Jobid), String.valueOf(Userid)});
        bool= mCursor.moveToFirst();
        return bool;

    }

    /**
     * Reads the FcmId that insUserFcmIdTB stored for this UserId. It returns "" when no row
     * matches, when the value is NULL, or when the query fails. Only the first match is read, and
     * insUserFcmIdTB keeps one row per UserId.
     */
    public String GetUserFcmId(String UserId) {
        String FCMId="";
        try {
            String email = "select FcmId from UserFcmIdTB where UserId=?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, new String[]{String.valueOf(UserId)});
            if (mCursor.moveToFirst()) {
                if(mCursor.getString(0)!=null){

                    FCMId= mCursor.getString(0);
                }

            }
        } catch (Exception ignored) {

        }
        return FCMId;
    }
    /**
     * Server-stage message queue: rows with UploadStatus not 0 and UploadToserver 0, oldest cDt
     * first. The columns are FromId, ToId, JobId, ChatText, JobTitle, cDt, type, ChatId, FromName.
     * cDt is index 5 here but index 6 in getchats and getUnreadChats, whose lists include
     * UploadStatus.
     */
    public Cursor getpendingchatsServer()
    {
        Cursor mCursor=null;
        try {
            String query = "SELECT FromId,ToId,JobId,ChatText,JobTitle,cDt,type,ChatId,FromName FROM JobChatTB where not UploadStatus=0 and UploadToserver=0  order by cDt asc";
            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(query, null);
        }catch (Exception ae)
        { ae.printStackTrace();}
        return  mCursor;
    }
    /**
     * Local-stage message queue: rows whose UploadStatus is '0', with the same column order as
     * getpendingchatsServer. cDt is text, so the order is a string comparison, which follows time
     * only for fixed-width values such as those in dtTmSaveFormat's pattern.
     */
    public Cursor getpendingchats()
    {
        Cursor mCursor=null;
        try {
            String query="SELECT FromId,ToId,JobId,ChatText,JobTitle,cDt,type,ChatId,FromName FROM JobChatTB where UploadStatus='0' order by cDt asc";
            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(query, null);
        }catch (Exception ignored){

        }

        return  mCursor;
    }
    /**
     * Counts messages from fromId whose UploadStatus is '4' and returns the count as text, such as
     * "3". count() always yields one row, so a "0" result normally comes from the query, and the
     * initial "0" is returned only when the query fails.
     */
    public String getUnreadChatsCount(String fromId){
        String unreadMsgs="0";
        try {
            String email = "SELECT count(FromId) FROM JobChatTB where FromId=? and  UploadStatus='4'";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, new String[]{String.valueOf(fromId)});
            if (mCursor.moveToFirst())
            {
                if(mCursor.getString(0)!=null){
                    unreadMsgs= mCursor.getString(0);
                }

            }
        } catch (Exception ignored) {

        }

        return unreadMsgs;
    }
    /**
     * Returns the rows getUnreadChatsCount counts: messages from fromId with UploadStatus '4', in
     * no stated order. JobId is not bound into the query, so that sender's messages under every
     * job are included.
     */
    public Cursor getUnreadChats(String JobId,String fromId)
    {
        Cursor mCursor=null;
        try {
            String query = "SELECT FromId,ToId,JobId,ChatText,JobTitle,UploadStatus,cDt,type,ChatId,UploadToserver FROM JobChatTB where FromId=? and  UploadStatus='4'";
            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(query, new String[]{String.valueOf(fromId)});
        }catch (Exception ignored){

        }

        return  mCursor;
    }

    /**
     * Pages through messages where fromId is the sender or the recipient, regardless of job. The
     * inner query sorts newest first, skips startindex rows and takes 80, and the outer query
     * re-sorts that page oldest first. With startindex 0 the result is the newest 80 in ascending
     * time. With 80 it is messages 81 to 160 counted back from the newest.
     */
    public Cursor getchats(String JobId,String fromId,int startindex)
    {
        Cursor mCursor=null;
        try {
            String query = "select * from(SELECT FromId,ToId,JobId,ChatText,JobTitle,UploadStatus,cDt,type,ChatId,UploadToserver FROM JobChatTB "
                    + "where (FromId=? or ToId=?)  order by cDt desc  limit "+startindex+",80)a order by cDt asc";
            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(query, new String[]{String.valueOf(fromId), String.valueOf(fromId)});
        }catch (Exception ignored){

        }

        return  mCursor;
    }

    /**
     * Saves a message keyed by ChatId: an existing row with that ChatId is overwritten with every
     * given column, otherwise a row is inserted, so receiving the same message twice leaves one
     * row. It then records the partner in ChatUserTB. Errors are logged under CheckChatRespnse,
     * and since the message row is written first, a failure in the partner step leaves the message
     * saved without a ChatUserTB entry.
     */
    public void insJobChatTB(String FromId,String ToId,String JobId,String ChatText,String JobTitle,String UploadStatus,String cDt,String FromName,String type,String ChatId,String UploadToserver){
        try {
            Log.d("CheckChatRespnse", "CheckChatRespnse:FromId " + FromId + " ToId " + ToId + " JobId " + JobId + " JobTitle " + JobTitle + " ChatText " + ChatText);
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("FromId", FromId);
            values1.put("ToId", ToId);
            values1.put("JobId", JobId);
            values1.put("ChatText", ChatText);
            values1.put("JobTitle", JobTitle);
            values1.put("UploadStatus", UploadStatus);
            values1.put("cDt", cDt);
            values1.put("FromName", FromName);
            values1.put("type", type);
            values1.put("ChatId", ChatId);
            values1.put("UploadToserver", UploadToserver);
            String query = "SELECT FromId FROM JobChatTB where ChatId=?";
            Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(ChatId)});
            if (mCursor.moveToFirst()) {
                db.update("JobChatTB", values1, "ChatId=?", new String[]{ChatId});
            } else {
                db.insert("JobChatTB", "FromId,ToId,JobId,ChatText,JobTitle,UploadStatus,cDt,FromName,type,ChatId,UploadToserver", values1);
            }

            // the chat partner is the other side of the message
            String UserId=FromId;
            // getuserId returns "0" when UserTB is empty, so before registration a message is
            // filed under its sender. The comparison ignores case, and a null FromId throws here,
            // which skips the ChatUserTB step.
            if(FromId.equalsIgnoreCase(getuserId())){
                UserId=ToId;
            }

            ContentValues values2 = new ContentValues();
            values2.put("FromId", UserId);
            values2.put("type", type);
            // Upserts the partner row keyed by FromId, so each partner keeps a single row however
            // many messages arrive. Its type is replaced by the type of the latest saved message.
            if (!db.rawQuery("select FromId from ChatUserTB where FromId=?", new String[]{String.valueOf(UserId)}).moveToFirst()) {
                db.insert("ChatUserTB",null, values2);
            }else {
                db.update("ChatUserTB",values2, "FromId=?", new String[]{UserId});
            }

        }catch (Exception e){
            Log.d("CheckChatRespnse","CheckChatRespnse:error "+e.toString());
        }
    }

    /**
     * Returns JobIds of messages sent from FromId to ToId with type '3' or '1'. It drops any job
     * that has a type '7' message in the opposite direction, from ToId to FromId, which is why the
     * subquery's bind values are swapped. The method takes ToId first, but the first placeholder
     * receives FromId. A JobId repeats once per matching message.
     */
    public  Cursor getchatpending(String ToId,String FromId){
        Cursor  mCursor=null;
        try {
            String query = "SELECT JobId FROM JobChatTB where FromId=? and ToId=? and (type='3' or type='1') " +
                    "and JobId not in(SELECT JobId FROM JobChatTB where FromId=? and ToId=? and type='7')";
            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(query, new String[]{String.valueOf(FromId), String.valueOf(ToId), String.valueOf(ToId), String.valueOf(FromId)});
        } catch (Exception e) {
            Log.d("checkimgurl","checkimgurl:error "+e.toString());
        }
        return  mCursor;
    }
    /**
     * Inserts a message unless a type '7' row already exists for the same FromId, ToId and JobId.
     * In that case it updates the row whose ChatId equals the given one. The check and the update
     * use different keys: if the stored type '7' row has ChatId A and this call passes B, only a
     * row with ChatId B is changed and nothing is inserted. ChatUserTB is not touched here.
     */
    public void insJobChatTBViewed(String FromId,String ToId,String JobId,String ChatText,String JobTitle,String UploadStatus,String cDt,String FromName,String type,String ChatId,String UploadToserver){
        try {
            Log.d("checkimgurl","checkimgurl:FromId "+FromId+" ToId "+ToId+" JobId "+JobId+" JobTitle "+JobTitle+" ChatText "+ChatText);
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("FromId", FromId);
            values1.put("ToId", ToId);
            values1.put("JobId", JobId);
            values1.put("ChatText", ChatText);
            values1.put("JobTitle", JobTitle);
            values1.put("UploadStatus", UploadStatus);
            values1.put("cDt", cDt);
            values1.put("FromName", FromName);
            values1.put("type", type);
            values1.put("ChatId", ChatId);
            values1.put("UploadToserver", UploadToserver);
            String query = "SELECT FromId FROM JobChatTB where FromId=? and ToId=? and JobId=? and type='7'";
            Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(FromId), String.valueOf(ToId), String.valueOf(JobId)});
            if (mCursor.moveToFirst()) {
                Log.d("checkimgurl","checkimgurl:update sql");
                db.update("JobChatTB", values1, "ChatId=?", new String[]{ChatId});
            } else {
                Log.d("checkimgurl","checkimgurl:insert sql ");
                db.insert("JobChatTB", "FromId,ToId,JobId,ChatText,JobTitle,UploadStatus,cDt,FromName,type,ChatId,UploadToserver", values1);
            }

        }catch (Exception e){
            Log.d("CheckChatRespnse","CheckChatRespnse:error "+e.toString());
        }
    }
    /**
     * Keeps one FcmId per UserId by updating the existing row or inserting a new one. Failures are
     * swallowed, so the caller cannot tell whether the value was stored.
     */
    public void insUserFcmIdTB(String UserId,String FcmId){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("UserId", UserId);
            values1.put("FcmId", FcmId);
            String query = "SELECT UserId FROM UserFcmIdTB where UserId=?";
            Cursor mCursor = db.rawQuery(query, new String[]{String.valueOf(UserId)});
            if (mCursor.moveToFirst()) {
                db.update("UserFcmIdTB", values1, "UserId=?", new String[]{UserId});
            } else {
                db.insert("UserFcmIdTB", "UserId,FcmId", values1);
            }

        }catch (Exception ignored){

        }
    }
    /**
     * Reads the profile's own FCMID column in UserTB, which is separate from the per-user values
     * in UserFcmIdTB. It returns "0" when there is no profile row, when the value is NULL, or when
     * the query fails.
     */
    public String GetFCMId() {
        String fcmid="0";
        try {
            String email = "select FCMID from UserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);
            if (mCursor.moveToFirst()) {
                if(mCursor.getString(0)!=null){
                    fcmid= mCursor.getString(0);
                }

            }
        } catch (Exception ignored) {

        }
        return fcmid;
    }
    /**
     * Writes FCMID to the UserTB rows whose Mobile differs from the literal. NULL<>x is not true
     * in SQL, so a profile whose Mobile was never set, as after RegisterMobileProfile alone, is
     * not updated. An empty table gets no row.
     */
    public  void  UpdateFCMID(String FCMID){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues object = new ContentValues();
            object.put("FCMID" ,FCMID);
            db.update("UserTB", object, "Mobile"+"<>?", new String[]{"A10"});
        }catch (Exception ignored){

        }
    }
    /**
     * Returns twenty applied jobs per page, newest upDt first. StartIndex counts skipped rows, not
     * pages: 0 gives rows 1 to 20 and 40 gives rows 41 to 60. The columns are JobId, JOBTITLE,
     * DESIGNATION, LOCATION, AplliedDate, cBy, cName.
     */
    public Cursor getAppliedJobs(int StartIndex){
        Cursor c=null;
        try {
            String qry = "SELECT JobId,JOBTITLE,DESIGNATION,LOCATION,AplliedDate,cBy,cName FROM AppliedJobTB order by upDt desc limit "+StartIndex+",20";
            SQLiteDatabase db = this.getWritableDatabase();
            c = db.rawQuery(qry, null);
        }catch (Exception ignored){

        }
        return c;

    }
    /**
     * Upsert keyed by JobId and cBy together, so one job saved under two cBy values gives two
     * rows. Saving again for the same pair replaces every field, including upDt, which moves the
     * row in getAppliedJobs' order.
     */
    public  void AppliedCompJobTB(String JobId,String AplliedDate,String JOBTITLE,String DESIGNATION,String LOCATION,String cDt,String upDt,String cBy,String cName){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("JobId", JobId);
            values1.put("AplliedDate", AplliedDate);
            values1.put("JOBTITLE", JOBTITLE);
            values1.put("DESIGNATION", DESIGNATION);
            values1.put("LOCATION", LOCATION);
            values1.put("cDt", cDt);
            values1.put("upDt", upDt);
            values1.put("cBy", cBy);
            values1.put("cName", cName);

            String qry = "SELECT JobId FROM AppliedJobTB where JobId=? and cBy=?";

            Cursor mCursor = db.rawQuery(qry, new String[]{String.valueOf(JobId), String.valueOf(cBy)});
            if (mCursor.moveToFirst()) {
                db.update("AppliedJobTB", values1, "JobId=? and cBy=?", new String[]{JobId, cBy});
            } else {
                db.insert("AppliedJobTB", "JobId,AplliedDate,JOBTITLE,DESIGNATION,LOCATION,cDt,upDt,cBy,cName", values1);
            }

        }catch (Exception ignored){

        }
    }
    /**
     * Upsert keyed by JobId alone, so an existing row for the job has every column overwritten,
     * cBy included. For example, after AppliedCompJobTB stores job J for U1, calling this with J
     * and U2 rewrites that row to U2, and checkapplyJob(J, U1) then returns false. Every row
     * sharing the JobId is overwritten.
     */
    public  void AppliedJobTB(String JobId,String AplliedDate,String JOBTITLE,String DESIGNATION,String LOCATION,String cDt,String upDt,String cBy,String cName){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("JobId", JobId);
            values1.put("AplliedDate", AplliedDate);
            values1.put("JOBTITLE", JOBTITLE);
            values1.put("DESIGNATION", DESIGNATION);
            values1.put("LOCATION", LOCATION);
            values1.put("cDt", cDt);
            values1.put("upDt", upDt);
            values1.put("cBy", cBy);
            values1.put("cName", cName);

            String qry = "SELECT JobId FROM AppliedJobTB where JobId=?";

            Cursor mCursor = db.rawQuery(qry, new String[]{String.valueOf(JobId)});
            if (mCursor.moveToFirst()) {
                db.update("AppliedJobTB", values1, "JobId=?", new String[]{JobId});
            } else {
                db.insert("AppliedJobTB", "JobId,AplliedDate,JOBTITLE,DESIGNATION,LOCATION,cDt,upDt,cBy,cName", values1);
            }

        }catch (Exception ignored){

        }
    }


    /**
     * onCreate builds both tables from these constants, but several queries below write the names
     * SkillsDB and LanguagesTB out literally, so renaming a constant alone would leave those
     * queries on the old names.
     */
    public static final String TABLE_NAME = "SkillsDB";
    public static final String LANGUAGE_TABLE = "LanguagesTB";
    public static final String SUBJECT = "SUBJECT";
    public static final String LANGUAGES = "languages";

    /**
     * _id is the key column of both SkillsDB and LanguagesTB.
     */
    public static final String _ID = "_id";


    /**
     * Returns every SkillsDB row as (_id, SUBJECT) in no stated order, or null when the query
     * throws.
     */
    public Cursor fetch() {
        Cursor mCursor = null;
        try {
            String selectQuery = "SELECT "+ _ID + "," + SUBJECT +  " FROM " + TABLE_NAME;
            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(selectQuery, null);

        } catch (Exception ignored) {

        }
        return mCursor;
    }
    /**
     * Empties SkillsDB without resetting AUTOINCREMENT, so later rows get _id values above the
     * highest ever used rather than starting again at 1.
     */
    public void DeleteKeyskills() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String email = "delete from SkillsDB";
            db.execSQL(email);
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
    /**
     * Empties LanguagesTB; as with DeleteKeyskills, new rows continue the old _id sequence.
     */
    public void DeleteLangauge() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String email = "delete from LanguagesTB";
            db.execSQL(email);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every LanguagesTB row as (_id, LANGUAGES), or null when the query throws.
     */
    public Cursor fetchLanguages() {
        Cursor mCursor = null;
        try {
            String selectQuery = "SELECT "+ _ID + ",LANGUAGES FROM " + LANGUAGE_TABLE;
            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(selectQuery, null);

        } catch (Exception ignored) {

        }
        return mCursor;
    }




    /**
     * Reads SUBJECT from whichever row the query yields first, with no ORDER BY. When insertSkills
     * has appended several rows, only one is returned. The result is "" for an empty table or a
     * failed query, and null when that row's SUBJECT is NULL.
     */
    public  String getSkillSet(){
        String skillSet="";
        try {
            String sql = "SELECT " + SUBJECT + " FROM " + TABLE_NAME;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(sql, null);

            if (mCursor.moveToFirst()) {
                skillSet = mCursor.getString(0);
            }

        } catch (Exception ignored) {

        }
        return skillSet;
    }


    /**
     * Works like getSkillSet but for LanguagesTB: it returns the first row's LANGUAGES, or "" when
     * the table is empty or the query fails.
     */
    public  String getLanguagesSet(){
        String skillSet="";
        try {
            String sql = "SELECT LANGUAGES FROM " + LANGUAGE_TABLE;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(sql, null);

            if (mCursor.moveToFirst()) {
                skillSet = mCursor.getString(0);
            }

        } catch (Exception ignored) {

        }
        return skillSet;
    }

    /**
     * Returns the first profile row's code column as written by RegisterMobile, or "" when there
     * is no profile row.
     */
    public  String getRegistrationCode(){
        String skillSet="";
        try {
            String email = "SELECT code FROM UserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);

            if (mCursor.moveToFirst()) {
                skillSet = mCursor.getString(0);
            }

        } catch (Exception ignored) {

        }
        return skillSet;
    }

    /**
     * Returns the first profile row's SenderNumber. Unlike the neighbouring getters, it also turns
     * a NULL or empty value into "0", so callers never receive either.
     */
    public  String getSenderNumber(){
        String skillSet="0";
        try {
            String email = "SELECT SenderNumber FROM UserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);

            if (mCursor.moveToFirst()) {
                if(mCursor.getString(0) != null && !mCursor.getString(0).isEmpty()) {
                    skillSet = mCursor.getString(0);
                }
            }

        } catch (Exception ignored) {

        }
        return skillSet;
    }

    /**
     * Reads Countrycode, which RegisterMobile fills. The result is "10" when there is no profile
     * row and null when the column is NULL.
     */
    public  String getUserCountryCode(){
       String skillSet="10";
        try {
            String email = "SELECT Countrycode FROM UserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);

            if (mCursor.moveToFirst()) {
                skillSet = mCursor.getString(0);
            }

        } catch (Exception ignored) {

        }
        return skillSet;
    }

    /**
     * Clears only UserTB and leaves chats, jobs and every other table. Afterwards the getters
     * return their fallbacks, and the update methods match no rows until RegisterMobile or
     * RegisterMobileProfile inserts a new profile.
     */
    public  void DeleteDataBase(){
        try {
            SQLiteDatabase  db = this.getWritableDatabase();
            String email = "delete from UserTB";
            db.execSQL(email);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the first profile row's UserId, or "" when there is none. getuserId reads the same
     * column but falls back to "0", and insJobChatTB and getChatList compare against that one.
     */
    public  String getUserId(){
        String skillSet="";
        try {
            String email = "SELECT UserId FROM UserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);
            if (mCursor.moveToFirst()) {
                skillSet = mCursor.getString(0);
                mCursor.close();
            }
        } catch (Exception ignored) {
        }
         return skillSet;
    }

    /**
     * Reads verifystatus as text, so a stored 1 comes back as "1". The fallbacks are distinct: "0"
     * when UserTB has no row, "10" when the query throws, and null when the row's verifystatus is
     * NULL. RegisterMobileProfile writes its Status here, so after RegisterMobileProfile(..., 1)
     * this returns "1".
     */
    public String getRegisteredOrNot() {
        String RegisteredStatus = "";
        try {
            String email = "SELECT verifystatus FROM UserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);

            if (mCursor.moveToFirst()) {
                RegisteredStatus = mCursor.getString(0);
            }
            else{
                RegisteredStatus = "0";
            }

        } catch (Exception ignored) {
            RegisteredStatus = "10";
        }
        return RegisteredStatus;
    }
    /**
     * Returns the first profile row's LoginUserid, which RegisterMobile, RegisterMobileProfile
     * (from Mailid) and updateuserEmail write, or "10" when there is no profile row.
     */
    public  String getLoginUserId(){
       String skillSet="10";
        try {
            String email = "SELECT LoginUserid FROM UserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);

            if (mCursor.moveToFirst()) {
                skillSet = mCursor.getString(0);
            }

        } catch (Exception ignored) {

        }
        return skillSet;
    }

    /**
     * Returns the first profile row's Mobile: "10" when there is no profile row, and null when
     * Mobile was never set, as after RegisterMobileProfile alone.
     */
    public  String getUserMobileNo(){
        String skillSet="10";
        try {
            String email = "SELECT Mobile FROM UserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);

            if (mCursor.moveToFirst()) {
                skillSet = mCursor.getString(0);
            }

        } catch (Exception ignored) {

        }
        return skillSet;
    }
    /**
     * Reads the same column as getTokenkey and getdeviceId but falls back to "10", so on an empty
     * table the three return "10", "" and "" respectively.
     */
    public  String getTokenKey(){
        String skillSet="10";
        try {
            String email = "SELECT tokenkey FROM UserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);

            if (mCursor.moveToFirst()) {
                skillSet = mCursor.getString(0);
            }

        } catch (Exception ignored) {

        }
        return skillSet;
    }

    /**
     * Returns the first profile row's occupation, which only RegisterMobile writes, or "10" when
     * there is no profile row.
     */
    public  String getOccupation(){
        String skillSet="10";
        try {
            String email = "SELECT occupation FROM UserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);

            if (mCursor.moveToFirst()) {
                skillSet = mCursor.getString(0);
            }

        } catch (Exception ignored) {

        }
        return skillSet;
    }

    /**
     * Returns the first profile row's DOB, or "10" when there is no profile row.
     * RegisterMobileProfile puts no DOB value, so a profile created only by it returns null here.
     */
    public  String getDOB(){
        String skillSet="10";
        try {
            String email = "SELECT DOB FROM UserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);

            if (mCursor.moveToFirst()) {
                skillSet = mCursor.getString(0);
            }

        } catch (Exception ignored) {

        }
        return skillSet;
    }

    /**
     * Deletes from UserloginTB, not UserTB. Rows whose Userid equals the literal are kept, and so
     * are rows with a NULL Userid, since NULL<>x is not true. Any failure is swallowed.
     */
    public void DeleteUserTB() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete("UserloginTB", "Userid<>?", new String[]{"1a"});
        } catch (Exception ignored) {

        }
    }
    /**
     * Seeds CountrycodeTB with name and code pairs in alphabetical order. Several codes repeat:
     * "7" for Kazakhstan and Russia, "61" for Australia, Christmas Island and Cocos Islands, and
     * "599" for Curacao and Netherlands Antilles. Each insertcountry call catches its own failure,
     * so one bad row is skipped and the rest are still inserted, and this outer catch receives
     * nothing from them.
     */
    public void insertCountryData(SQLiteDatabase db){

        try {
            insertcountry("Afghanistan","93",db);
            insertcountry("Albania","355",db);
            insertcountry("Algeria","213",db);
            insertcountry("Andorra","376",db);
            insertcountry("Angola","244",db);
            insertcountry("Antarctica","672",db);
            insertcountry("Argentina","54",db);
            insertcountry("Armenia","374",db);
            insertcountry("Aruba","297",db);
            insertcountry("Australia","61",db);
            insertcountry("Austria","43",db);
            insertcountry("Azerbaijan","994",db);
            insertcountry("Bahrain","973",db);
            insertcountry("Bangladesh","880",db);
            insertcountry("Belarus","375",db);
            insertcountry("Belgium","32",db);
            insertcountry("Belize","501",db);
            insertcountry("Benin","229",db);
            insertcountry("Bhutan","975",db);
            insertcountry("Bolivia","591",db);
            insertcountry("Bosnia and Herzegovina","387",db);
            insertcountry("Botswana","267",db);
            insertcountry("Brazil","55",db);
            insertcountry("British Indian Ocean Territory","246",db);
            insertcountry("Brunei","673",db);
            insertcountry("Bulgaria","359",db);
            insertcountry("Burkina Faso","226",db);
            insertcountry("Burundi","257",db);
            insertcountry("Cambodia","855",db);
            insertcountry("Cameroon","237",db);
            insertcountry("Cape Verde","238",db);
            insertcountry("Central African Republic","236",db);
            insertcountry("Chad","235",db);
            insertcountry("Chile","56",db);
            insertcountry("China","86",db);
            insertcountry("Christmas Island","61",db);
            insertcountry("Cocos Islands","61",db);
            insertcountry("Colombia","57",db);
            insertcountry("Comoros","269",db);
            insertcountry("Cook Islands","682",db);
            insertcountry("Costa Rica","506",db);
            insertcountry("Croatia","385",db);
            insertcountry("Cuba","53",db);
            insertcountry("Curacao","599",db);
            insertcountry("Cyprus","357",db);
            insertcountry("Czech Republic","420",db);
            insertcountry("Democratic Republic of the Congo","243",db);
            insertcountry("Denmark","45",db);
            insertcountry("Djibouti","253",db);
            insertcountry("East Timor","670",db);
            insertcountry("Ecuador","593",db);
            insertcountry("Egypt","20",db);
            insertcountry("El Salvador","503",db);
            insertcountry("Equatorial Guinea","240",db);
            insertcountry("Eritrea","291",db);
            insertcountry("Estonia","372",db);
            insertcountry("Ethiopia","251",db);
            insertcountry("Falkland Islands","500",db);
            insertcountry("Faroe Islands","298",db);
            insertcountry("Fiji","679",db);
            insertcountry("Finland","358",db);
            insertcountry("France","33",db);
            insertcountry("French Polynesia","689",db);
            insertcountry("Gabon","241",db);
            insertcountry("Gambia","220",db);
            insertcountry("Georgia","995",db);
            insertcountry("Germany","49",db);
            insertcountry("Ghana","233",db);
            insertcountry("Gibraltar","350",db);
            insertcountry("Greece","30",db);
            insertcountry("Greenland","299",db);
            insertcountry("Guatemala","502",db);
            insertcountry("Guinea","224",db);
            insertcountry("Guinea-Bissau","245",db);
            insertcountry("Guyana","592",db);
            insertcountry("Haiti","509",db);
            insertcountry("Honduras","504",db);
            insertcountry("Hong Kong","852",db);
            insertcountry("Hungary","36",db);
            insertcountry("Iceland","354",db);
            insertcountry("India","91",db);
            insertcountry("Indonesia","62",db);
            insertcountry("Iran","98",db);
            insertcountry("Iraq","964",db);
            insertcountry("Ireland","353",db);
            insertcountry("Israel","972",db);
            insertcountry("Italy","39",db);
            insertcountry("Ivory Coast","225",db);
            insertcountry("Japan","81",db);
            insertcountry("Jordan","962",db);
            insertcountry("Kazakhstan","7",db);
            insertcountry("Kenya","254",db);
            insertcountry("Kiribati","686",db);
            insertcountry("Kosovo","383",db);
            insertcountry("Kuwait","965",db);
            insertcountry("Kyrgyzstan","996",db);
            insertcountry("Laos","856",db);
            insertcountry("Latvia","371",db);
            insertcountry("Lebanon","961",db);
            insertcountry("Lesotho","266",db);
            insertcountry("Liberia","231",db);
            insertcountry("Libya","218",db);
            insertcountry("Liechtenstein","423",db);
            insertcountry("Lithuania","370",db);
            insertcountry("Luxembourg","352",db);
            insertcountry("Macao","853",db);
            insertcountry("Macedonia","389",db);
            insertcountry("Madagascar","261",db);
            insertcountry("Malawi","265",db);
            insertcountry("Malaysia","60",db);
            insertcountry("Maldives","960",db);
            insertcountry("Mali","223",db);
            insertcountry("Malta","356",db);
            insertcountry("Marshall Islands","692",db);
            insertcountry("Mauritania","222",db);
            insertcountry("Mauritius","230",db);
            insertcountry("Mayotte","262",db);
            insertcountry("Mexico","52",db);
            insertcountry("Micronesia","691",db);
            insertcountry("Moldova","373",db);
            insertcountry("Monaco","377",db);
            insertcountry("Mongolia","976",db);
            insertcountry("Montenegro","382",db);
            insertcountry("Morocco","212",db);
            insertcountry("Mozambique","258",db);
            insertcountry("Myanmar","95",db);
            insertcountry("Namibia","264",db);
            insertcountry("Nauru","674",db);
            insertcountry("Nepal","977",db);
            insertcountry("Netherlands","31",db);
            insertcountry("Netherlands Antilles","599",db);
            insertcountry("New Caledonia","687",db);
            insertcountry("New Zealand","64",db);
            insertcountry("Nicaragua","505",db);
            insertcountry("Niger","227",db);
            insertcountry("Nigeria","234",db);
            insertcountry("Niue","683",db);
            insertcountry("North Korea","850",db);
            insertcountry("Norway","47",db);
            insertcountry("Oman","968",db);
            insertcountry("Pakistan","92",db);
            insertcountry("Palau","680",db);
            insertcountry("Palestine","970",db);
            insertcountry("Panama","507",db);
            insertcountry("Papua New Guinea","675",db);
            insertcountry("Paraguay","595",db);
            insertcountry("Peru","51",db);
            insertcountry("Philippines","63",db);
            insertcountry("Pitcairn","64",db);
            insertcountry("Poland","48",db);
            insertcountry("Portugal","351",db);
            insertcountry("Qatar","974",db);
            insertcountry("Republic of the Congo","242",db);
            insertcountry("Reunion","262",db);
            insertcountry("Romania","40",db);
            insertcountry("Russia","7",db);
            insertcountry("Rwanda","250",db);
            insertcountry("Saint Barthelemy","590",db);
            insertcountry("Saint Helena","290",db);
            insertcountry("Saint Martin","590",db);
            insertcountry("Saint Pierre and Miquelon","508",db);
            insertcountry("Samoa","685",db);
            insertcountry("San Marino","378",db);
            insertcountry("Sao Tome and Principe","239",db);
            insertcountry("Saudi Arabia","966",db);
            insertcountry("Senegal","221",db);
            insertcountry("Serbia","381",db);
            insertcountry("Seychelles","248",db);
            insertcountry("Sierra Leone","232",db);
            insertcountry("Singapore","65",db);
            insertcountry("Slovakia","421",db);
            insertcountry("Slovenia","386",db);
            insertcountry("Solomon Islands","677",db);
            insertcountry("Somalia","252",db);
            insertcountry("South Africa","27",db);
            insertcountry("South Korea","82",db);
            insertcountry("South Sudan","211",db);
            insertcountry("Spain","34",db);
            insertcountry("Sri Lanka","94",db);
            insertcountry("Sudan","249",db);
            insertcountry("Suriname","597",db);
            insertcountry("Svalbard and Jan Mayen","47",db);
            insertcountry("Swaziland","268",db);
            insertcountry("Sweden","46",db);
            insertcountry("Switzerland","41",db);
            insertcountry("Syria","963",db);
            insertcountry("Taiwan","886",db);
            insertcountry("Tajikistan","992",db);
            insertcountry("Tanzania","255",db);
            insertcountry("Thailand","66",db);
            insertcountry("Togo","228",db);
            insertcountry("Tokelau","690",db);
            insertcountry("Tonga","676",db);
            insertcountry("Tunisia","216",db);
            insertcountry("Turkey","90",db);
            insertcountry("Turkmenistan","993",db);
            insertcountry("Tuvalu","688",db);
            insertcountry("Uganda","256",db);
            insertcountry("Ukraine","380",db);
            insertcountry("United Arab Emirates","971",db);
            insertcountry("United Kingdom","44",db);
            insertcountry("United States","1",db);
            insertcountry("Uruguay","598",db);
            insertcountry("Uzbekistan","998",db);
            insertcountry("Vanuatu","678",db);
            insertcountry("Vatican","379",db);
            insertcountry("Venezuela","58",db);
            insertcountry("Vietnam","84",db);
            insertcountry("Wallis and Futuna","681",db);
            insertcountry("Western Sahara","212",db);
            insertcountry("Yemen","967",db);
            insertcountry("Zambia","260",db);
            insertcountry("Zimbabwe","263",db);
        }catch (Exception e){

        }


    }

    /**
     * Takes the database explicitly because it runs from onCreate, where the helper cannot be
     * reopened. Name and code are placed between single quotes in the statement text. A failing
     * statement is swallowed, so the caller carries on with the next country.
     */
    public void insertcountry(String name,String code,SQLiteDatabase db){

        try {
            String sql="insert into CountrycodeTB(CountryName,Code)values('"+name+"','"+code+"')";

            db.execSQL(sql);

        }catch (Exception e){

        }


    }

    /**
     * Substring search on CountryName: the argument is wrapped in % on both sides and bound.
     * SQLite's LIKE ignores ASCII case by default, so "ind" matches India, Indonesia and British
     * Indian Ocean Territory. The columns returned are CountryName and Code, or null when the
     * query throws.
     */
    public  Cursor selectCountry(String country){

        Cursor mCursor =null;
        try {
            String sql = "select CountryName,Code from CountrycodeTB where CountryName like ?";
            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(sql, new String[]{"%" + country + "%"});

        } catch (Exception e) {

        }

        return mCursor;
    }
    /**
     * Returns the name of the first row with exactly this code, or "0" when none matches; for
     * example, "1" gives "United States". For a shared code such as "7", the name is whichever
     * matching row the query yields first. A null code is bound as the text "null" and also gives
     * "0".
     */
    public String getCountryName(String code){
        String name="0";
        try {
            String sql = "SELECT CountryName  from CountrycodeTB where Code=?";
            SQLiteDatabase db = this.getWritableDatabase();

            Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(code)});
            if (mCursor.moveToFirst()) {
                name = mCursor.getString(0);
            }

        } catch (Exception e) {

        }
        return name;
    }
    /**
     * Maps a two-letter code to a display name after upper-casing, so "in" and "IN" both give
     * "India". Unlisted codes, and a null argument whose toUpperCase throws into the catch, return
     * "NA", while the input "NA" maps to "Namibia". Some names differ from CountrycodeTB: "Vatican
     * City" is "Vatican" there, and "Canada" has no row, so getcountrycode returns "0" for both.
     */
    public String getcountrycodeusingisocode(String countrycode) {
        String name = "NA";
        try{
            switch (countrycode.toUpperCase()) {
                case "AF":
                    name = "Afghanistan";
                    break;
                case "AL":
                    name = "Albania";
                    break;
                case "DZ":
                    name = "Algeria";
                    break;
                case "AD":
                    name = "Andorra";
                    break;
                case "AO":
                    name = "Angola";
                    break;
                case "AG":
                    name = "Antigua and Barbuda";
                    break;
                case "AR":
                    name = "Argentina";
                    break;
                case "AM":
                    name = "Armenia";
                    break;
                case "AU":
                    name = "Australia";
                    break;
                case "AT":
                    name = "Austria";
                    break;
                case "AZ":
                    name = "Azerbaijan";
                    break;
                case "BS":
                    name = "Bahamas";
                    break;
                case "BH":
                    name = "Bahrain";
                    break;
                case "BD":
                    name = "Bangladesh";
                    break;
                case "BB":
                    name = "Barbados";
                    break;
                case "BY":
                    name = "Belarus";
                    break;
                case "BE":
                    name = "Belgium";
                    break;
                case "BZ":
                    name = "Belize";
                    break;
                case "BJ":
                    name = "Benin";
                    break;
                case "BT":
                    name = "Bhutan";
                    break;
                case "BO":
                    name = "Bolivia";
                    break;
                case "BA":
                    name = "Bosnia and Herzegovina";
                    break;
                case "BW":
                    name = "Botswana";
                    break;
                case "BR":
                    name = "Brazil";
                    break;
                case "BN":
                    name = "Brunei";
                    break;
                case "BG":
                    name = "Bulgaria";
                    break;
                case "BF":
                    name = "Burkina Faso";
                    break;
                case "BI":
                    name = "Burundi";
                    break;
                case "KH":
                    name = "Cambodia";
                    break;
                case "CM":
                    name = "Cameroon";
                    break;
                case "CA":
                    name = "Canada";
                    break;
                case "CV":
                    name = "Cape Verde";
                    break;
                case "CF":
                    name = "Central African Republic";
                    break;
                case "TD":
                    name = "Chad";
                    break;
                case "CL":
                    name = "Chile";
                    break;
                case "CN":
                    name = "China";
                    break;
                case "CO":
                    name = "Colombia";
                    break;
                case "KM":
                    name = "Comoros";
                    break;
                case "CR":
                    name = "Costa Rica";
                    break;
                case "HR":
                    name = "Croatia";
                    break;
                case "CU":
                    name = "Cuba";
                    break;
                case "CY":
                    name = "Cyprus";
                    break;
                case "CZ":
                    name = "Czech Republic";
                    break;
                case "DK":
                    name = "Denmark";
                    break;
                case "DJ":
                    name = "Djibouti";
                    break;
                case "DM":
                    name = "Dominica";
                    break;
                case "DO":
                    name = "Dominican Republic";
                    break;
                case "EC":
                    name = "Ecuador";
                    break;
                case "EG":
                    name = "Egypt";
                    break;
                case "SV":
                    name = "El Salvador";
                    break;
                case "GQ":
                    name = "Equatorial Guinea";
                    break;
                case "ER":
                    name = "Eritrea";
                    break;
                case "EE":
                    name = "Estonia";
                    break;
                case "ET":
                    name = "Ethiopia";
                    break;
                case "FJ":
                    name = "Fiji";
                    break;
                case "FI":
                    name = "Finland";
                    break;
                case "FR":
                    name = "France";
                    break;
                case "GA":
                    name = "Gabon";
                    break;
                case "GM":
                    name = "Gambia";
                    break;
                case "GE":
                    name = "Georgia";
                    break;
                case "DE":
                    name = "Germany";
                    break;
                case "GH":
                    name = "Ghana";
                    break;
                case "GR":
                    name = "Greece";
                    break;
                case "GD":
                    name = "Grenada";
                    break;
                case "GT":
                    name = "Guatemala";
                    break;
                case "GN":
                    name = "Guinea";
                    break;
                case "GW":
                    name = "Guinea-Bissau";
                    break;
                case "GY":
                    name = "Guyana";
                    break;
                case "HT":
                    name = "Haiti";
                    break;
                case "HN":
                    name = "Honduras";
                    break;
                case "HU":
                    name = "Hungary";
                    break;
                case "IS":
                    name = "Iceland";
                    break;
                case "IN":
                    name = "India";
                    break;
                case "ID":
                    name = "Indonesia";
                    break;
                case "IR":
                    name = "Iran";
                    break;
                case "IQ":
                    name = "Iraq";
                    break;
                case "IE":
                    name = "Ireland";
                    break;
                case "IL":
                    name = "Israel";
                    break;
                case "IT":
                    name = "Italy";
                    break;
                case "JM":
                    name = "Jamaica";
                    break;
                case "JP":
                    name = "Japan";
                    break;
                case "JO":
                    name = "Jordan";
                    break;
                case "KZ":
                    name = "Kazakhstan";
                    break;
                case "KE":
                    name = "Kenya";
                    break;
                case "KI":
                    name = "Kiribati";
                    break;
                case "KP":
                    name = "North Korea";
                    break;
                case "KR":
                    name = "South Korea";
                    break;
                case "KW":
                    name = "Kuwait";
                    break;
                case "KG":
                    name = "Kyrgyzstan";
                    break;
                case "LA":
                    name = "Laos";
                    break;
                case "LV":
                    name = "Latvia";
                    break;
                case "LB":
                    name = "Lebanon";
                    break;
                case "LS":
                    name = "Lesotho";
                    break;
                case "LR":
                    name = "Liberia";
                    break;
                case "LY":
                    name = "Libya";
                    break;
                case "LI":
                    name = "Liechtenstein";
                    break;
                case "LT":
                    name = "Lithuania";
                    break;
                case "LU":
                    name = "Luxembourg";
                    break;
                case "MK":
                    name = "Macedonia";
                    break;
                case "MG":
                    name = "Madagascar";
                    break;
                case "MW":
                    name = "Malawi";
                    break;
                case "MY":
                    name = "Malaysia";
                    break;
                case "MV":
                    name = "Maldives";
                    break;
                case "ML":
                    name = "Mali";
                    break;
                case "MT":
                    name = "Malta";
                    break;
                case "MH":
                    name = "Marshall Islands";
                    break;
                case "MR":
                    name = "Mauritania";
                    break;
                case "MU":
                    name = "Mauritius";
                    break;
                case "MX":
                    name = "Mexico";
                    break;
                case "FM":
                    name = "Micronesia";
                    break;
                case "MD":
                    name = "Moldova";
                    break;
                case "MC":
                    name = "Monaco";
                    break;
                case "MN":
                    name = "Mongolia";
                    break;
                case "ME":
                    name = "Montenegro";
                    break;
                case "MA":
                    name = "Morocco";
                    break;
                case "MZ":
                    name = "Mozambique";
                    break;
                case "MM":
                    name = "Myanmar";
                    break;
                case "NA":
                    name = "Namibia";
                    break;
                case "NR":
                    name = "Nauru";
                    break;
                case "NP":
                    name = "Nepal";
                    break;
                case "NL":
                    name = "Netherlands";
                    break;
                case "NZ":
                    name = "New Zealand";
                    break;
                case "NI":
                    name = "Nicaragua";
                    break;
                case "NE":
                    name = "Niger";
                    break;
                case "NG":
                    name = "Nigeria";
                    break;
                case "NO":
                    name = "Norway";
                    break;
                case "OM":
                    name = "Oman";
                    break;
                case "PK":
                    name = "Pakistan";
                    break;
                case "PW":
                    name = "Palau";
                    break;
                case "PA":
                    name = "Panama";
                    break;
                case "PG":
                    name = "Papua New Guinea";
                    break;
                case "PY":
                    name = "Paraguay";
                    break;
                case "PE":
                    name = "Peru";
                    break;
                case "PH":
                    name = "Philippines";
                    break;
                case "PL":
                    name = "Poland";
                    break;
                case "PT":
                    name = "Portugal";
                    break;
                case "QA":
                    name = "Qatar";
                    break;
                case "RO":
                    name = "Romania";
                    break;
                case "RU":
                    name = "Russia";
                    break;
                case "RW":
                    name = "Rwanda";
                    break;
                case "KN":
                    name = "Saint Kitts and Nevis";
                    break;
                case "LC":
                    name = "Saint Lucia";
                    break;
                case "VC":
                    name = "Saint Vincent and the Grenadines";
                    break;
                case "WS":
                    name = "Samoa";
                    break;
                case "SM":
                    name = "San Marino";
                    break;
                case "ST":
                    name = "Sao Tome and Principe";
                    break;
                case "SA":
                    name = "Saudi Arabia";
                    break;
                case "SN":
                    name = "Senegal";
                    break;
                case "RS":
                    name = "Serbia";
                    break;
                case "SC":
                    name = "Seychelles";
                    break;
                case "SL":
                    name = "Sierra Leone";
                    break;
                case "SG":
                    name = "Singapore";
                    break;
                case "SK":
                    name = "Slovakia";
                    break;
                case "SI":
                    name = "Slovenia";
                    break;
                case "SB":
                    name = "Solomon Islands";
                    break;
                case "SO":
                    name = "Somalia";
                    break;
                case "ZA":
                    name = "South Africa";
                    break;
                case "ES":
                    name = "Spain";
                    break;
                case "LK":
                    name = "Sri Lanka";
                    break;
                case "SD":
                    name = "Sudan";
                    break;
                case "SR":
                    name = "Suriname";
                    break;
                case "SZ":
                    name = "Swaziland";
                    break;
                case "SE":
                    name = "Sweden";
                    break;
                case "CH":
                    name = "Switzerland";
                    break;
                case "SY":
                    name = "Syria";
                    break;
                case "TJ":
                    name = "Tajikistan";
                    break;
                case "TZ":
                    name = "Tanzania";
                    break;
                case "TH":
                    name = "Thailand";
                    break;
                case "TL":
                    name = "East Timor";
                    break;
                case "TG":
                    name = "Togo";
                    break;
                case "TO":
                    name = "Tonga";
                    break;
                case "TT":
                    name = "Trinidad and Tobago";
                    break;
                case "TN":
                    name = "Tunisia";
                    break;
                case "TR":
                    name = "Turkey";
                    break;
                case "TM":
                    name = "Turkmenistan";
                    break;
                case "TV":
                    name = "Tuvalu";
                    break;
                case "UG":
                    name = "Uganda";
                    break;
                case "UA":
                    name = "Ukraine";
                    break;
                case "AE":
                    name = "United Arab Emirates";
                    break;
                case "GB":
                    name = "United Kingdom";
                    break;
                case "US":
                    name = "United States";
                    break;
                case "UY":
                    name = "Uruguay";
                    break;
                case "UZ":
                    name = "Uzbekistan";
                    break;
                case "VU":
                    name = "Vanuatu";
                    break;
                case "VA":
                    name = "Vatican City";
                    break;
                case "VE":
                    name = "Venezuela";
                    break;
                case "VN":
                    name = "Vietnam";
                    break;
                case "YE":
                    name = "Yemen";
                    break;
                case "ZM":
                    name = "Zambia";
                    break;
                case "ZW":
                    name = "Zimbabwe";
                    break;
                case "CX":
                    name = "Christmas Island";
                    break;
                case "CC":
                    name = "Cocos Islands";
                    break;
                case "NC":
                    name = "New Caledonia";
                    break;
                case "PF":
                    name = "French Polynesia";
                    break;
                case "YT":
                    name = "Mayotte";
                    break;
                case "BL":
                    name = "Saint Barthelemy";
                    break;
                case "MF":
                    name = "Saint Martin";
                    break;
                case "PM":
                    name = "Saint Pierre and Miquelon";
                    break;
                case "WF":
                    name = "Wallis and Futuna";
                    break;
                case "CK":
                    name = "Cook Islands";
                    break;
                case "NU":
                    name = "Niue";
                    break;
                case "TK":
                    name = "Tokelau";
                    break;
                case "GG":
                    name = "Guernsey";
                    break;
                case "IM":
                    name = "Isle of Man";
                    break;
                case "JE":
                    name = "Jersey";
                    break;
                case "AI":
                    name = "Anguilla";
                    break;
                case "BM":
                    name = "Bermuda";
                    break;
                case "IO":
                    name = "British Indian Ocean Territory";
                    break;
                case "VG":
                    name = "British Virgin Islands";
                    break;
                case "KY":
                    name = "Cayman Islands";
                    break;
                case "FK":
                    name = "Falkland Islands";
                    break;
                case "GI":
                    name = "Gibraltar";
                    break;
                case "MS":
                    name = "Montserrat";
                    break;
                case "PN":
                    name = "Pitcairn Islands";
                    break;
                case "SH":
                    name = "Saint Helena";
                    break;
                case "TC":
                    name = "Turks and Caicos Islands";
                    break;
                case "MP":
                    name = "Northern Mariana Islands";
                    break;
                case "PR":
                    name = "Puerto Rico";
                    break;
                case "AS":
                    name = "American Samoa";
                    break;
                case "VI":
                    name = "U.S. Virgin Islands";
                    break;
                case "HK":
                    name = "Hong Kong";
                    break;
                case "FO":
                    name = "Faroe Islands";
                    break;
                case "GL":
                    name = "Greenland";
                    break;
                case "RE":
                    name = "Reunion";
                    break;
                case "AW":
                    name = "Aruba";
                    break;
                case "AN":
                    name = "Netherlands Antilles";
                    break;
                case "SJ":
                    name = "Svalbard and Jan Mayen";
                    break;
            }


        }catch (Exception e){

        }

        return name;

    }
    /**
     * Exact-name lookup of a code in CountrycodeTB, returning "0" when no row matches or the query
     * fails; "India" gives "91". The cursor is closed before returning.
     */
    public  String getcountrycode(String countryname){
        String code="0";
        Cursor mCursor =null;
        try {
            String sql = "SELECT Code from CountrycodeTB where CountryName=?";
            SQLiteDatabase db = this.getWritableDatabase();

            mCursor = db.rawQuery(sql, new String[]{String.valueOf(countryname)});
            if (mCursor.moveToFirst()) {
                code = mCursor.getString(0);
            }
            mCursor.close();

        } catch (Exception e) {

        }

        return code;
    }
    /**
     * Keeps the skills text in a single row. If SkillsDB has any row, every row except one whose
     * _id is 10 is set to Name; otherwise one row is inserted. After insertSkills has appended two
     * rows, a call here sets both to the same text. The "name" insert argument matters only when
     * the values are empty, which they never are here.
     */
    public void SkillsTableData(String Name) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put(SUBJECT,Name );
            String qry = "SELECT SUBJECT FROM SkillsDB";

            Cursor mCursor = db.rawQuery(qry, null);
            if (mCursor.moveToFirst()) {
                db.update("SkillsDB", values1, "_id<>?", new String[]{"10"});
            } else {
                db.insert("SkillsDB", "name", values1);
            }
        } catch (Exception ignored) {

        }


    }


    /**
     * Builds the conversation list: one row per ChatUserTB entry, joined to its latest message.
     * The correlated subquery picks the sr of the newest JobChatTB row by cDt that involves both
     * the local user from getuserId and that partner, in either direction. The left join keeps
     * partners without such a message, with NULL in every a column. With no ORDER BY, partners
     * come back in ChatUserTB's scan order.
     */
    public Cursor getChatList(int StartIndex) {
        Cursor mCursor = null;
        try {
            String UserId=getuserId();
            // one row per chat user, joined with that user's latest message
            String query = "SELECT a.FromId,a.ToId,a.JobId,a.ChatText,a.JobTitle,a.UploadStatus,a.cDt,a.FromName,a.type,'' as FcmId,(select sr from " +
                    "JobChatTB where ((JobChatTB.FromId='"+UserId+"') or (JobChatTB.ToId='"+UserId+"')) "   +
                    "and ((JobChatTB.FromId=c.FromId) or (JobChatTB.ToId=c.FromId)) order by cDt desc limit 1)as chatSr" +
                    " from ChatUserTB c" +
                    " left join  JobChatTB a on  chatSr=a.sr  ";
            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(query, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mCursor;
    }
    /**
     * Returns all ChatUserTB rows as (sr, FromId, type), one per partner as kept by insJobChatTB.
     */
    public Cursor getChatUserTB() {
        Cursor mCursor = null;
        try {
            String query = "SELECT * FROM ChatUserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(query, null);
        } catch (Exception ignored) {

        }
        return mCursor;
    }


    /**
     * Appends an experience row on each call without a duplicate check, so saving the same entry
     * twice lists it twice in getExperienceDetails. The insert's second argument is read only for
     * empty values, which cannot occur here.
     */
    public void AddExp(String CompanyName,String Designation,String Location, String FromDt,String ToDt) {

        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();

            values1.put("CompanyName", CompanyName);
            values1.put("Designation", Designation);
            values1.put("Location", Location);
            values1.put("FromDt", FromDt);
            values1.put("ToDt", ToDt);
            db.insert("AddExperienceTB", "CompanyName,Designation,Locationedit,FromDt,ToDt", values1);


        } catch (Exception ignored) {

        }


    }

    /**
     * Returns all AddExperienceTB rows as (sr, CompanyName, Designation, Location, FromDt, ToDt),
     * in no stated order.
     */
    public Cursor getExperienceDetails()
    {
        Cursor mCursor = null;
        try{
            String query="SELECT * FROM AddExperienceTB";
            SQLiteDatabase db = this.getWritableDatabase();
            mCursor = db.rawQuery(query, null);


        }catch (Exception ignored) {
        }
        return  mCursor;
    }

    /**
     * Creates or refreshes the profile from a short form. If UserTB has any row, Name, status,
     * verifystatus, Gender and LoginUserid are overwritten on every row except sr 10; otherwise
     * one row with just these is inserted. Status goes to both status and verifystatus, the value
     * getRegisteredOrNot reads. Mobile, UserId and DOB are not set, so on a fresh table they stay
     * NULL until RegisterMobile or an update method writes them.
     */
    public  void RegisterMobileProfile(String User,String Gender,String Mailid,int Status){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("Name", User);
            values1.put("status", Status);
            values1.put("verifystatus", Status);
            values1.put("Gender", Gender);
            values1.put("LoginUserid", Mailid);
            String qry = "SELECT Mobile FROM UserTB";
            Cursor mCursor = db.rawQuery(qry, null);
            if (mCursor.moveToFirst()) {
                db.update("UserTB", values1, "sr<>?", new String[]{"10"});
            } else {
                db.insert("UserTB", "Name,status,verifystatus,DOB,LoginUserid", values1);
            }


        } catch (
                Exception ignored)

        {

        }

    }
    /**
     * Full profile save, with the same rule as RegisterMobileProfile: update when UserTB has any
     * row, insert when it is empty. Only the columns put below are written, so an update leaves
     * others, such as FCMID and updateimage, as they were.
     */
    public  void RegisterMobile(String cDt,String UserId,String Mobile,String Name,int status,String code,String SimNumber,String imgurl,int verifystatus,String LastName,String Gender, String DOB,String CountryCode,String tokenkey,String LoginUserid,String UserRole,String SenderNumber,String occupation){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("cDt", cDt);
            values1.put("UserId", UserId);
            values1.put("Mobile", Mobile);
            values1.put("Name", Name);
            values1.put("status", status);
            values1.put("code", code);
            values1.put("SimNumber", SimNumber);
            values1.put("imgurl", imgurl);
            values1.put("verifystatus", verifystatus);
            values1.put("LastName", LastName);
            values1.put("Gender", Gender);
            values1.put("DOB", DOB);
            // The key "CountryCode" reaches the Countrycode column, because SQLite matches column
            // names without regard to case, and getUserCountryCode reads it back.
            values1.put("CountryCode", CountryCode);
            values1.put("tokenkey", tokenkey);
            values1.put("LoginUserid", LoginUserid);
            values1.put("UserRole", UserRole);
            values1.put("occupation", occupation);
            values1.put("SenderNumber", SenderNumber);
            String qry = "SELECT Mobile FROM UserTB";
            Cursor mCursor = db.rawQuery(qry, null);
            if (mCursor.moveToFirst()) {
                db.update("UserTB", values1, "sr<>?", new String[]{"10"});
            } else {
                db.insert("UserTB", "cDt,UserId,Mobile,Name,status,code,SimNumber,imgurl,verifystatus,LastName,Gender,DOB,CountryCode,tokenkey,LoginUserid,UserRole,SenderNumber,occupation", values1);
            }


        } catch (
                Exception ignored)

        {

        }

    }
    /**
     * Returns the tokenkey column, the one updatedeviceId writes, or "" when there is no profile
     * row or the query fails.
     */
    public String getdeviceId()
    {String tokenkey="";
        try {
            String email = "SELECT tokenkey FROM UserTB";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(email, null);
            if (mCursor.moveToFirst()) {
                tokenkey = mCursor.getString(0);
            }
        } catch (Exception ignored) {

        }
        return tokenkey;
    }
    /**
     * Sets UserId on every profile row except sr 10. It only updates, so on an empty UserTB zero
     * rows change and no profile is created, and RegisterMobile or RegisterMobileProfile has to
     * run first. The same holds for the update methods that follow.
     */
    public void updateUserId(String Userid) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("UserId", Userid);
            db.update("UserTB", values1, "sr<>?", new String[]{"10"});
        } catch (Exception ignored) {

        }
    }


    /**
     * Writes tokenkey, which getdeviceId, getTokenkey and getTokenKey read back.
     */
    public void updatedeviceId(String tokenkey) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("tokenkey", tokenkey);
            db.update("UserTB", values1, "sr<>?", new String[]{"10"});
        } catch (Exception ignored) {

        }
    }

    /**
     * Sets verifystatus, which getRegisteredOrNot returns, and leaves status as it was, whereas
     * RegisterMobileProfile sets both from one argument.
     */
    public void updateuserStatus(int verifystatus) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("verifystatus", verifystatus);
            db.update("UserTB", values1, "sr<>?", new String[]{"10"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets Mobile, which getUserMobileNo reads and UpdateFCMID filters on. A profile whose Mobile
     * was NULL can be reached by UpdateFCMID once this has run.
     */
    public void updateuserMobile(String Mobile) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("Mobile", Mobile);
            db.update("UserTB", values1, "sr<>?", new String[]{"10"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the email in LoginUserid, the column getLoginUserId reads and GetContactDetails
     * returns at index 1.
     */
    public void updateuserEmail(String Email) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("LoginUserid", Email);
            db.update("UserTB", values1, "sr<>?", new String[]{"10"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets Name, which getName reads back and GetContactDetails returns at index 0.
     */
    public void updateUserName(String UserName) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("Name", UserName);
            db.update("UserTB", values1, "sr<>?", new String[]{"10"});
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns the first profile row's UserId, or "0" when UserTB is empty or the query fails.
     * insJobChatTB and getChatList use this value to tell the local user apart from chat partners.
     */
    public String getuserId() {
        String userId = "0";
        try {
            String sql = "SELECT UserId FROM UserTB";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(sql, null);
            if (mCursor.moveToFirst()) {
                userId = mCursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    /**
     * Appends one LanguagesTB row per call, so repeated values make repeated rows. There is no try
     * block, so a database error reaches the caller.
     */
    public  void insert(String language) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db=this.getWritableDatabase();
        values.put("LANGUAGES", language);
        db.insert(LANGUAGE_TABLE, null, values);
    }
    /**
     * Appends one SkillsDB row per call without the single-row rule SkillsTableData applies, and
     * errors reach the caller.
     */
    public void insertSkills(String skills) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SUBJECT, skills);
        db.insert(TABLE_NAME, null, values);
    }


    /**
     * Returns the first profile row's Name, or "0" when there is no profile row or the query
     * fails.
     */
    public String getName() {
        String userId = "0";
        try {
            String sql = "SELECT Name FROM UserTB";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor mCursor = db.rawQuery(sql, null);
            if (mCursor.moveToFirst()) {
                userId = mCursor.getString(0);
            }
        } catch (Exception ignored) {

        }
        return userId;
    }


    /**
     * SQLiteOpenHelper calls this only when DATABASE_VERSION is higher than the stored version, so
     * the check always holds. It adds ChatUserTB, chatdeliveryTB, UserFcmIdTB and AppliedJobTB
     * where the file lacks them and leaves the other tables, and the rows in them, as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL("create table if not exists ChatUserTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,FromId text,type int)");
            db.execSQL("create table if not exists chatdeliveryTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,Chatid Text,JobId text,FromId text,cDt Text,type int,UploadStaus int,UploadStausToServer int)");
            db.execSQL("create table if not exists UserFcmIdTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,UserId text,FcmId text)");
            db.execSQL("create table if not exists AppliedJobTB(sr INTEGER PRIMARY KEY AUTOINCREMENT,JobId text,AplliedDate text,JOBTITLE text,DESIGNATION text,LOCATION text,cDt text,upDt text,cBy text,cName text)");
        }
    }

    /**
     * Returns the fixed value "4" without reading UserTB. The stored UserRole is available at
     * index 4 of GetContactDetails.
     */
    public String getUserRole() {
        String Role = "4";


        return Role;
    }

}
