package com.evbeto.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Number formats for amounts: formatter gives whole rupees with grouping ("1,180"), numberformat
 * gives two decimals ("1,180.00").
 */
public class Constants {
    public static final NumberFormat formatter = new DecimalFormat("#,##0");
    public static final NumberFormat numberformat = new DecimalFormat("#,##0.00");
}
