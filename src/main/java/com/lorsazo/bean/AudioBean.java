/*
 * Holds one audio item's data as a plain serializable bean. Each private field has a matching
 * getter and setter that store and return the value unchanged, with no checks, defaults or derived
 * values. No method depends on another or on call order, so a caller fills it with setters in any
 * sequence and reads it back with getters.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.sql.Timestamp;

public class AudioBean implements Serializable {
    /**
     * Fixed stream version for Java serialization; keeping it at 1 lets copies written before a
     * compatible field change still be read back.
     */
    private	static	final	long	serialVersionUID	=	1L;
	
	private String relationLessonId;
    private String voiceId;
    private String voiceName;
    private String voiceDescription;
    private String voiceAnnouncer;
    private String voicePath;
    private String voiceImageUrl;
    private String tagId;
    /**
     * java.sql.Timestamp is mutable and the getter returns this same object, so a caller that
     * changes the returned value changes the bean too.
     */
    private Timestamp createTime;
    private String createUser;
    /**
     * Boxed, so it reads as null when no length was set, unlike mediumType.
     */
    private Integer voiceLength;
    private String voiceTagName;
    private String age;
    private String voiceIntroduction;
    /**
     * isRead and isAddStudy are Strings here, while Method keeps the same flags as Integer, so
     * code that moves values between the two beans must convert them.
     */
    private String isRead;
    private String isAddStudy;
    private String relationMethodId;
    /**
     * Primitive int: it reads as 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int	 mediumType;

    public String getRelationMethodId() {
        return relationMethodId;
    }

    public void setRelationMethodId(String relationMethodId) {
        this.relationMethodId = relationMethodId;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getIsAddStudy() {
        return isAddStudy;
    }

    public void setIsAddStudy(String isAddStudy) {
        this.isAddStudy = isAddStudy;
    }



    public int getMediumType() {
        return mediumType;
    }

    public void setMediumType(int mediumType) {
        this.mediumType = mediumType;
    }

    /**
     * Static accessor for the serialization constant; it reads no instance state and needs no
     * object.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getRelationLessonId() {
        return relationLessonId;
    }

    public void setRelationLessonId(String relationLessonId) {
        this.relationLessonId = relationLessonId;
    }


    public String getVoiceId() {
        return voiceId;
    }
    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }
    public String getVoiceName() {
        return voiceName;
    }
    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }
    public String getVoiceDescription() {
        return voiceDescription;
    }
    public void setVoiceDescription(String voiceDescription) {
        this.voiceDescription = voiceDescription;
    }
    public String getVoiceAnnouncer() {
        return voiceAnnouncer;
    }
    public void setVoiceAnnouncer(String voiceAnnouncer) {
        this.voiceAnnouncer = voiceAnnouncer;
    }
    public String getVoicePath() {
        return voicePath;
    }
    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }
    public String getVoiceImageUrl() {
        return voiceImageUrl;
    }
    public void setVoiceImageUrl(String voiceImageUrl) {
        this.voiceImageUrl = voiceImageUrl;
    }
    public String getTagId() {
        return tagId;
    }
    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
    public Timestamp getCreateTime() {
        return createTime;
    }
    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }
    public String getCreateUser() {
        return createUser;
    }
    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setVoiceTagName(String voiceTagName) {
        this.voiceTagName = voiceTagName;
    }

    public String getVoiceTagName() {
        return voiceTagName;
    }

	public Integer getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(Integer voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

    public String getVoiceIntroduction() {
        return voiceIntroduction;
    }

    public void setVoiceIntroduction(String voiceIntroduction) {
        this.voiceIntroduction = voiceIntroduction;
    }
}
