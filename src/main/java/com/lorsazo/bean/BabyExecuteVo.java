package com.lorsazo.bean;

/**
 * This class does not implement Serializable, so Java serialization of a BabyVo or MethodVo whose
 * list holds any of these fails with NotSerializableException.
 */
public class BabyExecuteVo {
    private String executeId;
    private String executeName;
    private String introduction;
    private String resourcePath;
    private String coverPath;
    public String getExecuteId() {
        return executeId;
    }
    public void setExecuteId(String executeId) {
        this.executeId = executeId;
    }
    public String getExecuteName() {
        return executeName;
    }
    public void setExecuteName(String executeName) {
        this.executeName = executeName;
    }
    public String getIntroduction() {
        return introduction;
    }
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
    public String getResourcePath() {
        return resourcePath;
    }
    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }
    public String getCoverPath() {
        return coverPath;
    }
    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
