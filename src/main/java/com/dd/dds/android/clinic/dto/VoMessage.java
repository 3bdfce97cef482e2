/*
 * Flat message record with an id, the userid and username, a title, content, a message timestamp,
 * an infostatus code and a ddictionaryid. Accessors come before the field declarations, and all
 * fields are nullable except ddictionaryid.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;
import java.sql.Timestamp;

/***
 * 信息表
 *
 */
public class VoMessage implements Serializable {

    private static final long serialVersionUID = -705397143302368548L;

    /**
     * Boxed Short; null means no status was set.
     */
    public Short getInfostatus() {
        return infostatus;
    }

    public void setInfostatus(Short infostatus) {
        this.infostatus = infostatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getMessageid() {
        return messageid;
    }

    public void setMessageid(Long messageid) {
        this.messageid = messageid;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    /**
     * Primitive long, so an unset value reads as 0 and cannot be told apart from a real 0; passing
     * a null Long to the setter unboxes it and throws NullPointerException.
     */
    public long getDdictionaryid() {
        return ddictionaryid;
    }

    public void setDdictionaryid(long ddictionaryid) {
        this.ddictionaryid = ddictionaryid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Timestamp getMessagedate() {
        return messagedate;
    }

    public void setMessagedate(Timestamp messagedate) {
        this.messagedate = messagedate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private Long messageid;
    private Long userid;
    private String title;
    private Short infostatus;
    private long ddictionaryid;
    private String content;
    private Timestamp messagedate;
    private String username;

}
