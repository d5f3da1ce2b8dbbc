/*
 * Reacts only to the boot-completed broadcast, on which it constructs a CommonMethods instance.
 * Any exception thrown while doing so is swallowed silently.
 */
package com.evbeto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evbeto.common.CommonMethods;

public class RestartServiceReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        try
        {
            if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            {
                new CommonMethods();
            }
        }
        catch(Exception ex)
        {
        }
    }
}
