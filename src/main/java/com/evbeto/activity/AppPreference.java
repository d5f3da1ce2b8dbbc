package com.evbeto.activity;

import com.evbeto.R;

/**
 * Settings handed to the payment flow: the style its screens take.
 */
public class AppPreference {
    public static int selectedTheme = R.style.AppTheme;
}
