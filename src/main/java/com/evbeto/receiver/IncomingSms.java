/*
 * Watches incoming SMS for the one-time registration code. Each PDU in the broadcast is rebuilt
 * into a message and checked against the code stored in AsSqlLite. When both the sender and the
 * body match, a package-scoped "Verificationcallotpsent" broadcast lets an in-app listener finish
 * verification. A failure on one PDU is logged and does not stop the others.
 */
package com.evbeto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.evbeto.database.AsSqlLite;

public class IncomingSms extends BroadcastReceiver {

	final SmsManager sms = SmsManager.getDefault();

	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();
		
		try 
		{		
		    if (bundle != null) 
		    {
		        // A long SMS can arrive as several PDUs, and each one is tested on its own, so a
		        // body split across PDUs will not match the exact-text check below.
		        final Object[] pdusObj = (Object[]) bundle.get("pdus");
		        for (int i = 0; i < pdusObj.length; i++) 
		        {
		        	
		            try 
		            {
		                SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
		                String phoneNumber = currentMessage.getDisplayOriginatingAddress();
		                String message = currentMessage.getDisplayMessageBody();
		
		                // The stored code is read again from the database for every PDU.
		                AsSqlLite objsql=new AsSqlLite(context.getApplicationContext());
		                String code=objsql.getRegistrationCode();
		                    // The body must equal the whole sentence exactly, while the sender
		                    // only has to contain "EZILLA". For example, a stored code 4821
		                    // matches only "4821 is your Verification Code of EvbeTo.".
		                    if (phoneNumber.contains("EZILLA")&& message.equals((code+" is your Verification Code of EvbeTo."))) 
		                    {
		                    	Intent otpSentIntent = new Intent();
								otpSentIntent.setAction("Verificationcallotpsent");
								// setPackage limits delivery to receivers inside this app.
								otpSentIntent.setPackage(context.getPackageName());
								context.sendBroadcast(otpSentIntent);
		                    	
		                    }			
		            } 
		            catch (Exception e) 
		            {
		            	Log.e("IncomingSms", "IncomingSms:error " + e.toString());
		            }
		        }
		    }
		} 
		catch (Exception e) 
		{
			Log.e("IncomingSms", "IncomingSms:error " + e.toString());
		}
	}
}
