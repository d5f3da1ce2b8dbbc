/*
 * Declares an empty adapter class with no fields or behaviour.
 */
package com.evbeto.adapter;

public class CompanylistAdapter {
}
