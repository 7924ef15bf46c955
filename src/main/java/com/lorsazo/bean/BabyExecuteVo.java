/*
 * Carries one execute entry as five String properties: id, name, introduction, resource path and
 * cover path. Its getters and setters store and return the values unchanged.
 */
package com.lorsazo.bean;

import java.io.Serializable;

/**
 * This class implements Serializable, so a BabyVo or MethodVo whose list holds any of these
 * can be serialized with Java serialization.
 */
public class BabyExecuteVo implements Serializable {
    /**
     * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
     * adding or removing a member makes earlier serialized copies fail to read.
     */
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
