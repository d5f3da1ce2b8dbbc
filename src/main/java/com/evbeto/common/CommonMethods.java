/*
 * Static and instance helpers for an Android app: date and relative-time text, string storage in
 * the default shared preferences, connectivity checks, one shared progress dialog, device details,
 * random strings and numbers, and base URL constants. Several static members are shared by all
 * callers. sharedPreferences is reassigned on each get or set, mprogressdialog is set by
 * showdialog and dismissed by hidedialog, and the static date formats are reused for every parse
 * and format. Instance methods need a CommonMethods object because they read its random generator,
 * character pool and minute-precision date format.
 */
package com.evbeto.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonMethods {
    /**
     * These base URLs end with '/'. They, the token and the client id are public non-final
     * statics, so any code can reassign them.
     */
    public static String BASE_URL =  "https://crm.example/JobPortal/";
    public static String BASE_URL_K =  "https://www.jobsite.example/AppApi/";
    public static String BASE_TOKEN_KEY =  "YOUR_TOKEN_KEY";
    public static String Client_ID = "3004";
    /**
     * Each CommonMethods instance has its own generator, and only getRandomNumber reads it.
     */
    Random random = new Random();
    /**
     * Minute-precision pattern that only CheckDates uses. Text after the minutes in an input is
     * not read.
     */
    SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Pool of 36 characters, 26 letters then 10 digits, that getRandomString indexes into.
     */
    private  String _CHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private int RANDOM_STR_LENGTH = 10;
    /**
     * Overwritten by every call to setDataToSharedPref or getDataFromSharedPref, so it holds the
     * preferences from the last context passed.
     */
    public static SharedPreferences sharedPreferences;
    public static String BaseUrl = "";
    /**
     * Formats as day number, short month name and four-digit year in the default locale.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("d MMM yyyy");
    /**
     * 'K' is the 0-11 hour and 'a' the AM/PM marker with no space between them, so half past noon
     * renders as 0:30PM.
     */
    private static DateFormat timeFormat = new SimpleDateFormat("K:mma");
    /**
     * The one dialog tracked between showdialog and hidedialog. A second showdialog replaces this
     * reference, so hidedialog then reaches only the newest dialog.
     */
    public static ProgressDialog mprogressdialog;
    /**
     * Shared by getDayCountOverdue and getDayCountUpcomming. Parsing stops after the minutes, so
     * any seconds in the input are not read.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static String MOBILE = "Mobile";

    /**
     * Accepts an optional leading minus, digits, and an optional fraction with digits on both
     * sides. "-12.5" and "7" pass, ".5", "+1" and "1e3" fail, and a null argument throws.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    public static String getCurrentTime() {
        Date date = Calendar.getInstance().getTime();
        return timeFormat.format(date);
    }

    /**
     * Drops every character that is not 0-9, so "a1-b2 3" becomes "123". Input with no digits
     * gives an empty string.
     */
    public static String getOnlyDigits(String str) {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(str);
        String number = matcher.replaceAll("");
        return number;
    }

    /**
     * apply() queues the disk write and returns at once, while the new value can be read from
     * memory right away. Any exception is printed and swallowed.
     */
    public static void setDataToSharedPref(Context context, String key, String value) {
        try {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True if the text parses as a JSON object or, failing that, as a JSON array. Anything else,
     * including a bare number, is false.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns "" both for a missing key and on any error, so callers cannot tell an absent value
     * from a stored empty string.
     */
    public static String getDataFromSharedPref(Context context, String key) {
        try {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            return sharedPreferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Seconds and milliseconds are separated by a colon, not a dot, so the result ends like
     * 09:05:07:042.
     */
    public static String getDateTimeMillisecond() {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        String format = s.format(new Date());
        return format;
    }

    public static String getCurrentDate() {

        Date date = Calendar.getInstance().getTime();
        return dateFormat.format(date);
    }

    /**
     * Parses with one pattern and re-formats with another. For example, "14:05" read with "HH:mm"
     * and written with "hh:mm a" gives "02:05 PM" in an English locale. A bad pattern or
     * unparsable text returns "".
     */
    public static String convertDatetimeFor(String dateString, String inputformat, String outputformat) {
        String formattedDate = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputformat);
            Date date = inputFormat.parse(dateString);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputformat);
            formattedDate = outputFormat.format(date);
        } catch (Exception e) {

        }
        return formattedDate;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when there is no
     * connectivity service, no network list, or no connected network. Unlike CheckInterConnection,
     * a network that is still connecting does not count, and nothing is shown to the user.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if(connectivity==null)
        {
            return false;
        }
        else
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
            return false;
        }

    }

    /**
     * Any exception is ignored, so a failed show can leave mprogressdialog pointing at a dialog
     * that never appeared.
     */
    public static void showdialog(Context ctx) {
        try {
            mprogressdialog = new ProgressDialog(ctx);
            mprogressdialog.setIndeterminate(false);
            mprogressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mprogressdialog.setMessage("Please wait..");
            mprogressdialog.show();
        } catch (Exception js) {
        }

    }

    /**
     * Does not clear mprogressdialog, so a later call dismisses the same dialog again. It only has
     * an effect after showdialog has run.
     */
    public static void hidedialog() {
        if (mprogressdialog != null) {
            mprogressdialog.dismiss();
        }
    }

    /**
     * Returns the SIM serial number from TelephonyManager, not a phone number. On any exception
     * the result is the initial empty string.
     */
    public static String GetSimNumber(Context ctx) {
        String PhoneNumber = "";
        try {
            TelephonyManager tMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            PhoneNumber = tMgr.getSimSerialNumber();
        } catch (Exception e) {
        }
        return PhoneNumber;
    }

    /**
     * 0 means mounted read-write, 1 mounted read-only, and 2 any other state, such as removed or
     * unmounted.
     */
    public static int updateExternalStorageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return 0;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Shows the message with a single OK button. Any failure while building or showing the dialog
     * is ignored.
     */
    public static void ShowError(String errormsg, final int type, Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(errormsg);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (type == 0)
                            {

                            } else if (type == 1) {

                            } else if (type == 2) {

                            }

                        }
                    });

            builder.create();
            builder.show();
        } catch (Exception e) {

        }
    }

    public static void showlog(String tag, String logm) {

     Log.d(tag, logm);
    }

    /**
     * Compares the whole upper-cased string, so only one-letter inputs match. "a" gives #00BCD4,
     * while "Ab", a digit or an empty string get the default #2196F3. D and K share a colour, and
     * null throws. toUpperCase uses the default locale, so under Turkish rules "i" becomes a
     * dotted capital and falls to the default.
     */
    public static String getcolour(String startwith)
    {
        String color = "#2196F3";
        if(startwith.toUpperCase().equals("A"))
        {
            color = "#00BCD4";
        }
        else if(startwith.toUpperCase().equals("B"))
        {
            color = "#3F51B5";
        }
        else if(startwith.toUpperCase().equals("C"))
        {
            color = "#F44336";
        }
        else if(startwith.toUpperCase().equals("D"))
        {
            color = "#E91E63";
        }
        else if(startwith.toUpperCase().equals("E"))
        {
            color = "#FF6F00";
        }
        else if(startwith.toUpperCase().equals("F"))
        {
            color = "#9575CD";
        }
        else if(startwith.toUpperCase().equals("G"))
        {
            color = "#8BC34A";
        }
        else if(startwith.toUpperCase().equals("H"))
        {
            color = "#FFEB3B";
        }
        else if(startwith.toUpperCase().equals("I"))
        {
            color = "#795548";
        }
        else if(startwith.toUpperCase().equals("J"))
        {
            color = "#607D8B";
        }
        else if(startwith.toUpperCase().equals("K"))
        {
            color = "#E91E63";
        }
        else if(startwith.toUpperCase().equals("L"))
        {
            color = "#9C27B0";
        }
        else if(startwith.toUpperCase().equals("M"))
        {
            color = "#A5D6A7";
        }
        else if(startwith.toUpperCase().equals("N"))
        {
            color = "#009688";
        }
        else if(startwith.toUpperCase().equals("O"))
        {
            color = "#B9F6CA";
        }
        else if(startwith.toUpperCase().equals("P"))
        {
            color = "#03A9F4";
        }
        else if(startwith.toUpperCase().equals("Q"))
        {
            color = "#4CAF50";
        }
        else if(startwith.toUpperCase().equals("R"))
        {
            color = "#CDDC39";
        }
        else if(startwith.toUpperCase().equals("S"))
        {
            color = "#80CBC4";
        }
        else if(startwith.toUpperCase().equals("T"))
        {
            color = "#FFC107";
        }
        else if(startwith.toUpperCase().equals("U"))
        {
            color = "#FF9800";
        }
        else if(startwith.toUpperCase().equals("V"))
        {
            color = "#FF5722";
        }
        else if(startwith.toUpperCase().equals("W"))
        {
            color = "#9E9E9E";
        }
        else if(startwith.toUpperCase().equals("X"))
        {
            color = "#CFD8DC";
        }
        else if(startwith.toUpperCase().equals("Y"))
        {
            color = "#FF9E80";
        }
        else if(startwith.toUpperCase().equals("Z"))
        {
            color = "#000000";
        }
        return color;
    }

    /**
     * Minutes and seconds wrap at 60, but hours do not wrap and appear only when nonzero. 65000 ms
     * gives "01:05" and 3725000 ms gives "01:02:05".
     */
    public static String formatDuration(long milli) {
        long s = (milli / 1000) % 60;
        long m = (milli / (1000 * 60)) % 60;
        long h = (milli / (1000 * 60 * 60));

        StringBuilder sb = new StringBuilder();

        if (h > 0) {
            sb.append(h == 0 ? "00" : h < 10 ? String.valueOf("0" + h) :
                    String.valueOf(h));
            sb.append(":");
        }
        sb.append(m == 0 ? "00" : m < 10 ? String.valueOf("0" + m) :
                String.valueOf(m));
        sb.append(":");
        sb.append(s == 0 ? "00" : s < 10 ? String.valueOf("0" + s) :
                String.valueOf(s));

        return sb.toString();

    }

    /**
     * Todaydate is subtracted from Pastdate and each component is made positive, so either
     * argument order yields an "Ago" phrase. Only the largest nonzero unit is reported.
     */
    public static String getDayCountOverdue(String Todaydate,String Pastdate)
    {
        String returnDays = "";
        try {
            Date userDob = simpleDateFormat.parse(Todaydate);
            Date today   = simpleDateFormat.parse(Pastdate);
            GregorianCalendar dob   = new GregorianCalendar();
            GregorianCalendar now   = new GregorianCalendar();
            dob.setTime(userDob);
            now.setTime(today);

            long milliseconds1 = today.getTime();
            long milliseconds2 = userDob.getTime();
            long diff = milliseconds1 - milliseconds2;

            // Both inputs parse to whole minutes, so the difference is a multiple of 60000 ms and
            // seconds is 0. A zero-minute gap therefore reads "just Now".
            long seconds = Math.abs(Math.round((diff / 1000.0) % 60));
            long minutes = Math.abs(Math.round((diff / (60000.0)) % 60));
            // Hours are rounded, not truncated. A 20-minute gap gives "20 Mins Ago", 40 minutes
            // rounds hours to 1 and gives "1 Hr Ago", and 90 minutes gives "2 Hrs Ago".
            long hours = Math.abs(Math.round((diff / (3600000.0)) % 24));
            // Days are rounded over the whole gap, so 13 hours already gives "1 Day Ago". Months
            // and years come from whole-number division of days: 45 days gives "1 Month Ago" and
            // 400 days gives "1 Year Ago".
            long days = Math.abs(Math.round((diff / (86400000.0))));
            int months = Math.abs(Math.round(days / 30));
            int year = Math.abs(Math.round(days / 365));

            return returnDays = year == 0 ?
                    months == 0 ?
                            days == 0 ? hours == 0 ?
                                    minutes == 0 ?
                                            seconds == 0 ? "just Now"
                                                    : seconds + " Sec Ago" : minutes == 1 ? minutes + " Min Ago" : minutes + " Mins Ago"
                                            : hours == 1 ? hours + " Hr Ago" : hours + " Hrs Ago"
                                    : days == 1 ? days + " Day Ago" : days + " Days Ago"
                            : months == 1 ? months + " Month Ago" : months + " Months Ago"
                    : year == 1 ? year + " Year Ago" : year + " Years Ago" ;
        } catch (Exception e) {
           Log.d("Exception e","" + e);
        }
       // Reached only after a parse failure, which was logged above, so the result is "".
       return returnDays;
    }

    /**
     * Same arithmetic and unit choice as getDayCountOverdue, phrased forward as "In 2 Hrs" and so
     * on. A parse failure returns "" without logging.
     */
    public static String getDayCountUpcomming(String Todaydate,String Pastdate)
    {
        String returnDays = "";
        try {
            Date userDob = simpleDateFormat.parse(Todaydate);
            Date today   = simpleDateFormat.parse(Pastdate);
            GregorianCalendar dob   = new GregorianCalendar();
            GregorianCalendar now   = new GregorianCalendar();
            dob.setTime(userDob);
            now.setTime(today);

            long milliseconds1 = today.getTime();
            long milliseconds2 = userDob.getTime();
            long diff = milliseconds1 - milliseconds2;

            long seconds = Math.abs(Math.round((diff / 1000.0) % 60));
            long minutes = Math.abs(Math.round((diff / (60000.0)) % 60));
            long hours = Math.abs(Math.round((diff / (3600000.0)) % 24));
            long days = Math.abs(Math.round((diff / (86400000.0))));
            int months = Math.abs(Math.round(days / 30));
            int year = Math.abs(Math.round(days / 365));

            return returnDays = year == 0 ?
                    months == 0 ?
                            days == 0 ? hours == 0 ?
                                    minutes == 0 ?
                                            seconds == 0 ? "just Now"
                                                    : "In "+ seconds + " Sec" : minutes == 1 ? "In "+ minutes + " Min" : "In "+ minutes + " Mins"
                                            : hours == 1 ? "In "+ hours + " Hr" : "In "+ hours + " Hrs"
                                    : days == 1 ? "In "+ days + " Day" : "In "+ days + " Days"
                            : months == 1 ? "In "+ months + " Month" : "In "+ months + " Months"
                    : year == 1 ? "In "+ year + " Year" : "In "+ year + " Years" ;
        } catch (Exception e) {
        }
        return returnDays;
    }


    /**
     * Walks the public fields of Build.VERSION_CODES and appends every name whose int value equals
     * the running SDK level, giving "android : <release> : <NAME> : sdk=<level>". Fields that
     * cannot be read as an int keep -1 and never match.
     */
    public String getAndroidVersion() {
        String versionName = "android : " + Build.VERSION.RELEASE;
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                versionName = versionName + " : " + fieldName + " : " + "sdk=" + fieldValue;
            }
        }
        return versionName;
    }

    /**
     * If the model already starts with the manufacturer, the model is returned alone; otherwise
     * the manufacturer is prefixed. Only the first letter is upper-cased, so manufacturer "acme"
     * and model "X1" give "Acme X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged. Null or empty input
     * gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    /**
     * Counts a connecting network as available, unlike isNetworkAvailable, and shows a long toast
     * before returning false.
     */
    public boolean CheckInterConnection(Activity activity) {
        boolean flag = false;

        ConnectivityManager conectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conectivityManager
                .getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.isConnectedOrConnecting()) {
                flag = true;
            }
        }
        if (flag != true) {
            Toast.makeText(activity, "Check your internet connection!",
                    Toast.LENGTH_LONG).show();
        }

        return flag;
    }

    /**
     * nextInt gives 0-35. Both 0 and 1 map to 0 and every other value r maps to r-1, so the index
     * lies in 0-34 and stays inside _CHAR.
     */
    private int getRandomNumber() {
        int randomInt = 0;
        randomInt = random.nextInt(_CHAR.length());
        if (randomInt - 1 == -1) {
            return randomInt;
        } else {
            return randomInt - 1;
        }
    }


    /**
     * Appends RANDOM_STR_LENGTH characters, each taken from _CHAR at an index from
     * getRandomNumber.
     */
    public String getRandomString() {
        StringBuffer randStr = new StringBuffer();
        for (int i = 0; i < RANDOM_STR_LENGTH; i++) {
            int number = getRandomNumber();
            char ch = _CHAR.charAt(number);
            randStr.append(ch);
        }
        return randStr.toString();
    }


    /**
     * Removes all whitespace and keeps only the last ten characters of longer input. "+00 12345
     * 67890" becomes "+001234567890" and then "1234567890". Non-digit characters are kept, and
     * null input comes back as null.
     */
    public String mobiletrim(String mobile){
        try {
            mobile = mobile.replace(" ", "").trim();
            mobile = mobile.replaceAll("\\s+","");
            if(mobile.length() > 10)
            {
                mobile =mobile.substring(mobile.length() - 10) ;
            }
        }
        catch (Exception e)
        {

        }
        return mobile;
    }


    public static final String PROFILE_PIC_BASE_URL = "https://www.jobsite.example";
    public static final String PRIVACY_POLICY = "https://www.jobsite.example/Home/privacyPolicy";
    public static final String TERMS_AND_CONDITION = "https://www.jobsite.example/Home/termsNCondition";

    /**
     * Path separators after the host are escaped backslashes, so anything appended follows a
     * backslash.
     */
    public static final String RESUME_BASE_URL = "https://www.jobsite.example\\gallery\\resume\\";
    public static final String PLAY_STORE_APP = "https://play.google.com/store/apps/details?id=com.evbeto&hl=en";
    /**
     * Ends with the SNo query parameter left empty.
     */
    public static final String INVOICE_BASE_URL = "https://careers.example/Invoice.aspx?SNo=";
    /**
     * Scales nextFloat into the range 100000000000000 to about 999999999999999 and truncates, so
     * the result has 15 digits. A new Random is created on every call.
     */
    public static long getRamdomNumber() {
        Random generator = new Random();
        float float_random_number = generator.nextFloat() * (999999999999999f - 100000000000000f) + 100000000000000f;
        return (long)float_random_number;
    }

    /**
     * True when any running service that ActivityManager reports has the same fully qualified
     * class name as serviceClass.
     */
    public boolean isMyServiceRunninglogs(Class<?> serviceClass,Context ctx) {

        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            if (serviceClass.getName().equals(service.service.getClassName())) {

                return true;

            }

        }

        return false;

    }


    // Returns the difference between the two timestamps in seconds, or "100" if they cannot be parsed
    public String calculatedaysleft(String start,String srt1)
    {
        // A parse failure leaves a date null, so getTime throws and the outer catch keeps this
        // value.
        int diffInSeconds = 100;

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = null;
            Date d2 = null;

            try {
                d1 = format.parse(start);
                d2 = format.parse(srt1);

            } catch (ParseException e) {
            }

            //in milliseconds
            long diff = d1.getTime() - d2.getTime();

            // The result is positive when start is later than srt1: 10:00:30 minus 10:00:00 on the
            // same day gives "30". Inputs are parsed to whole seconds, so this division is exact.
            diffInSeconds = (int) (diff / 1000);

        } catch (Exception e)
        {

        }
        return String.valueOf(diffInSeconds);
    }

    /**
     * Finds the hidden getITelephony method on TelephonyManager by reflection, makes it
     * accessible, then calls endCall on the object it returns. Returns true only if every step
     * succeeds and false on any exception.
     */
    public boolean killCall(Context ctx){

        try {
            TelephonyManager telephonyService = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

            Class c = Class.forName(telephonyService.getClass().getName());

            Method m = c.getDeclaredMethod("getITelephony");

            m.setAccessible(true);

            Object telephonyInterface = m.invoke(telephonyService);

            //Get the endCall method from ITelephony

            c = Class.forName(telephonyInterface.getClass().getName());

            m = c.getDeclaredMethod("endCall");

            m.invoke(telephonyInterface);

            return true;
        }
        catch (Exception e)

        {

            return false;

        }
    }


    /**
     * Parses both strings with the caller's pattern in an English locale, so month and day names
     * must be English. The millisecond gap is truncated to whole days: 36 hours gives 1, and an
     * end before start gives a negative count.
     */
    public long Daybetween(String start, String end, String patterm) {

        Log.d("Checkdates", "Checkdates: " + start + ", " + end + ", " + patterm);
        long daysBetween = 0;

        SimpleDateFormat sdf = new SimpleDateFormat(patterm, Locale.ENGLISH);

        Date date2 = null;
        Date date1 = null;

        try {
            date1 = sdf.parse(start);
            date2 = sdf.parse(end);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parse failure is only printed above, so a null date reaches this subtraction and the
        // method throws NullPointerException.
        long difference = date2.getTime() - date1.getTime();
        daysBetween = (difference / (1000 * 60 * 60 * 24));

        return daysBetween;
    }

    /**
     * True when dstart is before or equal to dend at minute precision under dfDate. Each
     * comparison parses both strings again, and an unparsable input returns false.
     */
    public boolean CheckDates(String dstart, String dend) {

        boolean b = false;
        try {
            if (dfDate.parse(dstart).before(dfDate.parse(dend))) {

                b = true;//If start date is before end date
            } else if (dfDate.parse(dstart).equals(dfDate.parse(dend))) {

                b = true;//If two dates are equal
            } else {

                b = false; //If start date is after the end date
            }
        } catch (ParseException e) {
        }

        return b;
    }


}
