/*
 * Flat record for an extra-registration request. It carries name, account name, nickname, gender
 * and age, medical and reserved card strings, etiology, a visit time and period, apply and
 * approval timestamps, an approval message, a status code, a comment, a portrait, a hospital name
 * and two attention ids. All accessors come first and the fields are declared at the end. Every
 * field is a boxed or reference type, so any of them may be null, and no accessor checks or
 * converts values.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;
import java.sql.Timestamp;

/***
 * 加号申请表
 *
 */
public class VoExtraregister implements Serializable {


    /**
     * Fixed version id, so serialized instances stay readable only while it matches.
     */
    private static final long serialVersionUID = -1523978239921156932L;


    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    /**
     * endapprovedtime is a separate Timestamp from approvedtime and approvedate; nothing here
     * orders them or checks that one follows another.
     */
    public Timestamp getEndapprovedtime() {
        return endapprovedtime;
    }

    public void setEndapprovedtime(Timestamp endapprovedtime) {
        this.endapprovedtime = endapprovedtime;
    }

    public String getReservedcard() {
        return reservedcard;
    }

    public void setReservedcard(String reservedcard) {
        this.reservedcard = reservedcard;
    }

    /**
     * Same name and type as the id in VoPatientattention, so callers can match a request to an
     * entry there by equal Long values; compare with equals, since == on Long objects only
     * reliably matches cached values from -128 to 127.
     */
    public Long getPatientattentionid() {
        return patientattentionid;
    }

    public void setPatientattentionid(Long patientattentionid) {
        this.patientattentionid = patientattentionid;
    }

    public Long getDoctorattentionid() {
        return doctorattentionid;
    }

    public void setDoctorattentionid(Long doctorattentionid) {
        this.doctorattentionid = doctorattentionid;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public Long getExtraregisterid() {
        return extraregisterid;
    }

    public void setExtraregisterid(Long extraregisterid) {
        this.extraregisterid = extraregisterid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Boxed Short code; null means unset, and the code values are not interpreted in this class.
     */
    public Short getGender() {
        return gender;
    }

    public void setGender(Short gender) {
        this.gender = gender;
    }

    public Timestamp getApplydate() {
        return applydate;
    }

    public void setApplydate(Timestamp applydate) {
        this.applydate = applydate;
    }

    public Timestamp getApprovedate() {
        return approvedate;
    }

    public void setApprovedate(Timestamp approvedate) {
        this.approvedate = approvedate;
    }

    public String getMedicalcard() {
        return medicalcard;
    }

    public void setMedicalcard(String medicalcard) {
        this.medicalcard = medicalcard;
    }

    public String getEtiology() {
        return etiology;
    }

    public void setEtiology(String etiology) {
        this.etiology = etiology;
    }

    /**
     * Holds a full Timestamp while period is a separate Short, so a date and a period code travel
     * as two fields.
     */
    public Timestamp getVisittime() {
        return visittime;
    }

    public void setVisittime(Timestamp visittime) {
        this.visittime = visittime;
    }

    public Short getPeriod() {
        return period;
    }

    public void setPeriod(Short period) {
        this.period = period;
    }

    public Timestamp getApprovedtime() {
        return approvedtime;
    }

    public void setApprovedtime(Timestamp approvedtime) {
        this.approvedtime = approvedtime;
    }

    public String getApprovedmessage() {
        return approvedmessage;
    }

    public void setApprovedmessage(String approvedmessage) {
        this.approvedmessage = approvedmessage;
    }

    /**
     * Boxed Short; unboxing a null status into a short throws NullPointerException.
     */
    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    /**
     * Long here, whereas VoPatientattention keeps age as Short; copying one into the other needs a
     * narrowing cast.
     */
    public Long getAge() {
        return age;
    }

    public void setAge(Long age) {
        this.age = age;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    private Long extraregisterid;
    private String name;
    private String accountname;
    private String nickname;
    private Short gender;
    private Timestamp applydate;
    private Timestamp approvedate;
    private String medicalcard;
    private String etiology;
    private Timestamp visittime;
    private Short period;
    private Timestamp approvedtime;
    private String approvedmessage;
    private Short status;
    private Long age;
    private String comment;
    private String portrait;
    private Long doctorattentionid;
    private Long patientattentionid;
    private String reservedcard;
    private Timestamp endapprovedtime;
    private String hospitalname;


}
