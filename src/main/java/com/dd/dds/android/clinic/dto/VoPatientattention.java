/*
 * Flat list entry combining name, userid, portrait, gender and age with a patientattentionid and a
 * doctorattentionid. It also holds a comment, the latest chat time, dossier and record counts, two
 * status codes, and sortLetters and index strings. Fields and accessors are interleaved. All
 * fields are nullable references except flagHaveAdd, a primitive int that starts at 0.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * vo患者档案
 */
public class VoPatientattention implements Serializable{
	/**
	 * Same value as in VoHRPhoto; each class checks it only against its own serialized form, so
	 * the match has no effect.
	 */
	private static final long serialVersionUID = -6672757309176680560L;
	private String name;
	private Long userid;
	private Long patientattentionid;
	private String portrait;
	private Short gender;
	private Short age;
	private String comment;
    // 最后沟通时间
    private Timestamp latestchatdate;
    // 病案数
    private Short dossierCount;
    // 病历数
    private Short hrCount;

    private Short attentionstatus;

    public Short getAttentionstatus() {
        return attentionstatus;
    }

    public void setAttentionstatus(Short attentionstatus) {
        this.attentionstatus = attentionstatus;
    }


    /**
     * Primitive int, so it reads 0 until set and never returns null; nothing here limits it to
     * particular values.
     */
    public int getFlagHaveAdd() {
        return flagHaveAdd;
    }

    public void setFlagHaveAdd(int flagHaveAdd) {
        this.flagHaveAdd = flagHaveAdd;
    }

    private int flagHaveAdd;

    /**
     * Not computed in this class; it stays null until set, so any reader must handle null.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    private String sortLetters;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    private String index;

    public Long getPatientattentionid() {
		return patientattentionid;
	}
	public void setPatientattentionid(Long patientattentionid) {
		this.patientattentionid = patientattentionid;
	}
	public Long getUserid() {
		return userid;
	}
	public void setUserid(Long userid) {
		this.userid = userid;
	}
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public Short getGender() {
		return gender;
	}
	public void setGender(Short gender) {
		this.gender = gender;
	}
	/**
	 * Short here but Long in VoExtraregister, so copying between them needs a cast.
	 */
	public Short getAge() {
		return age;
	}
	public void setAge(Short age) {
		this.age = age;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
    public Timestamp getLatestchatdate() {
        return latestchatdate;
    }

    public void setLatestchatdate(Timestamp latestchatdate) {
        this.latestchatdate = latestchatdate;
    }
    public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Short count, capped by the type at 32767; unboxing a null count into a short throws
	 * NullPointerException.
	 */
	public Short getHrCount() {
		return hrCount;
	}

	public void setHrCount(Short hrCount) {
		this.hrCount = hrCount;
	}

	public Short getInfostatus() {
		return infostatus;
	}

	public void setInfostatus(Short infostatus) {
		this.infostatus = infostatus;
	}

	private Short infostatus;

	public Long getDoctorattentionid() {
		return doctorattentionid;
	}

	public void setDoctorattentionid(Long doctorattentionid) {
		this.doctorattentionid = doctorattentionid;
	}

	private Long doctorattentionid;

    public Short getDossierCount() {
        return dossierCount;
    }

    public void setDossierCount(Short dossierCount) {
        this.dossierCount = dossierCount;
    }
	
}
