/*
 * Keeps outgoing chat work moving. Each start posts a runnable on a Handler that reschedules
 * itself every second. On each run, it starts SendChat or SendChatDelivery when that service is
 * not already running and AsSqlLite reports pending rows for it. Destroying the service sends a
 * package-scoped "YouWillNeverKillMe" broadcast.
 */
package com.evbeto.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.evbeto.common.CommonMethods;
import com.evbeto.database.AsSqlLite;

public class ChatBackgroundService extends Service 
{
	Handler tick_Handler = new Handler();
	MyThread tick_thread = new MyThread();
	/**
	 * Delay in milliseconds between two checks.
	 */
	long treadSleepTime=1000;

	AsSqlLite objSql;

	CommonMethods objcm=new CommonMethods();

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		objSql=new AsSqlLite(this);
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Intent restartIntent = new Intent("YouWillNeverKillMe");
		restartIntent.setPackage(getPackageName());
		sendBroadcast(restartIntent);
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		tick_Handler.post(tick_thread);
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;

	}

	// Periodically starts SendChat when it is not running and chats are pending, and SendChatDelivery
	// when it is not running and delivered/seen receipts are pending
	private class MyThread implements Runnable 
	{
		@Override
		public void run() 
		{
			try
			{
				if(!objcm.isMyServiceRunninglogs(SendChat.class,getApplicationContext()))
				{
					if(objSql.chceckpendingchats()) 
					{
						Intent intentchat = new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), SendChat.class);
						startService(intentchat);
					} 

				}
				// Delivery receipts are checked independently of chats, so both services can be
				// started in the same tick.
				if(!objcm.isMyServiceRunninglogs(SendChatDelivery.class,getApplicationContext()) && objSql.chceckpendingchatsDelivery())
				{
					startService(new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), SendChatDelivery.class));
				}
				// The reschedule sits inside the try block, so an exception in the checks above
				// ends the loop until the service is started again.
				tick_Handler.postDelayed(tick_thread, treadSleepTime);
			}
			catch(Exception ex)
			{
			}
		}
	}
}
