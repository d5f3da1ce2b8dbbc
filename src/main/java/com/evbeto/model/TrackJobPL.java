/*
 * Holds date, time, description and ChatType as separate Strings set by the constructor. The date
 * and time are stored as given and are never parsed.
 */
package com.evbeto.model;

public class TrackJobPL {
    public String date;
    public String time;
    public String description;
    public String ChatType;

    public TrackJobPL(String date, String time, String description, String chatType) {
        this.date = date;
        this.time = time;
        this.description = description;
        ChatType = chatType;
    }
}
