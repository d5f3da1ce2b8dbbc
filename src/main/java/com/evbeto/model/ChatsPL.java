/*
 * Holds eleven String values for one chat item. They are set once through the constructor and
 * afterwards read or changed through public fields.
 */
package com.evbeto.model;

public class ChatsPL {
    public String FromId, ToId, JobId, ChatText, JobTitle, UploadStatus, cDt,
            FromName, type, ChatId, UploadToserver;

    /**
     * Stores the arguments in the order given, with no checks. The status-like values uploadStatus
     * and uploadToserver are Strings, not booleans.
     */
    public ChatsPL(String fromId, String toId, String jobId, String chatText,
                   String jobTitle, String uploadStatus, String cDt, String fromName,
                   String type, String chatId, String uploadToserver) {
        this.FromId = fromId;
        this.ToId = toId;
        this.JobId = jobId;
        this.ChatText = chatText;
        this.JobTitle = jobTitle;
        this.UploadStatus = uploadStatus;
        this.cDt = cDt;
        this.FromName = fromName;
        this.type = type;
        this.ChatId = chatId;
        this.UploadToserver = uploadToserver;
    }
}
