/*
 * Holds fifteen public String fields, the counts and distance among them, all set through one
 * constructor. The class implements Serializable without a serialVersionUID, so the default id is
 * derived from the class shape. Changing the fields makes copies serialized earlier unreadable.
 */
package com.evbeto.model;

import java.io.Serializable;

public class ChatsListPL implements Serializable {
    public String Name, FCMId, CompanyName, UserId, UpDt, REQSTATUS, LOGOURL, Jobid,
            ApplyType, UnreadCount, Mobile, JOBSTATUS, Jobtitle, Chat, Distance;

    /**
     * Parameters map one-to-one onto fields in declaration order. No value is checked, so nulls
     * are stored as given.
     */
    public ChatsListPL(String name, String FCMId, String companyName, String userId, String upDt, String REQSTATUS, String LOGOURL, String jobid, String applyType, String unreadCount, String mobile, String JOBSTATUS, String jobtitle, String chat, String distance) {
        this.Name = name;
        this.FCMId = FCMId;
        this.CompanyName = companyName;
        this.UserId = userId;
        this.UpDt = upDt;
        this.REQSTATUS = REQSTATUS;
        this.LOGOURL = LOGOURL;
        this.Jobid = jobid;
        this.ApplyType = applyType;
        this.UnreadCount = unreadCount;
        this.Mobile = mobile;
        this.JOBSTATUS = JOBSTATUS;
        this.Jobtitle = jobtitle;
        this.Chat = chat;
        this.Distance = distance;
    }
}
