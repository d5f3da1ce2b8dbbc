/*
 * Declares an empty model class with no fields and no methods.
 */
package com.evbeto.model;

public class CompanylistPL {
}
