/*
 * Describes one method's practice state as a serializable bean, together with its name,
 * introduction and image. The state covers the practice list, comments, execute entries, reminder
 * flag, time and id, schedule, and start and study flags. Every accessor stores or returns its
 * value unchanged, so no field is computed from another. Nothing checks, for example, that a
 * reminder time is present when isRemind is set.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class MethodVo implements Serializable {
    private	static	final	long	serialVersionUID	=	1L;
	
	private String methodId;
	private String methodName;
	private String methodIntroduction;
	private String practiceDay;
	/**
	 * consumeDayTime and practiceDay are Strings stored as given, with no parsing.
	 */
	private String consumeDayTime;
    /**
     * isRemind, isStart and isAddStudy are boxed, so null stands for unset and must be checked
     * before unboxing.
     */
    private Integer isRemind;//是否提醒
    private String remindTime;//提醒时间
    /**
     * These explicit null initialisers match Java's default. An instance built without setters
     * therefore returns null, not an empty list, from getPracticeList, getMethodCommentList and
     * getExecutes.
     */
    private List<PracticeList> practiceList = null;
    private List<MethodComment> methodCommentList = null;
    private Integer isStart;
    private String methodImageUrl;
    /**
     * Boxed Integer with no range check, so any value or null is kept as given.
     */
    private Integer schedule;
    private Integer isAddStudy;//是否加入学习
    private List<BabyExecuteVo> executes = null;
    private String methodPracticeRemindId;//提醒主键
    public Integer getIsAddStudy() {
        return isAddStudy;
    }
    public void setIsAddStudy(Integer isAddStudy) {
        this.isAddStudy = isAddStudy;
    }
    public String getMethodImageUrl() {
        return methodImageUrl;
    }
    public void setMethodImageUrl(String methodImageUrl) {
        this.methodImageUrl = methodImageUrl;
    }
    public Integer getSchedule() {
        return schedule;
    }
    public void setSchedule(Integer schedule) {
        this.schedule = schedule;
    }
    public List<BabyExecuteVo> getExecutes() {
        return executes;
    }
    /**
     * Stores the given list reference, so later edits to that list show in this object.
     */
    public void setExecutes(List<BabyExecuteVo> executes) {
        this.executes = executes;
    }
    public String getMethodPracticeRemindId() {
        return methodPracticeRemindId;
    }
    public void setMethodPracticeRemindId(String methodPracticeRemindId) {
        this.methodPracticeRemindId = methodPracticeRemindId;
    }
    public String getMethodId() {
		return methodId;
	}
	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	public String getMethodIntroduction() {
		return methodIntroduction;
	}
	public void setMethodIntroduction(String methodIntroduction) {
		this.methodIntroduction = methodIntroduction;
	}
	public String getPracticeDay() {
		return practiceDay;
	}
	public void setPracticeDay(String practiceDay) {
		this.practiceDay = practiceDay;
	}
	public String getConsumeDayTime() {
		return consumeDayTime;
	}
	public void setConsumeDayTime(String consumeDayTime) {
		this.consumeDayTime = consumeDayTime;
	}
	public Integer getIsRemind() {
		return isRemind;
	}
	public void setIsRemind(Integer isRemind) {
		this.isRemind = isRemind;
	}
	public String getRemindTime() {
		return remindTime;
	}
	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}
	public List<PracticeList> getPracticeList() {
		return practiceList;
	}
	public void setPracticeList(List<PracticeList> practiceList) {
		this.practiceList = practiceList;
	}
	public List<MethodComment> getMethodCommentList() {
		return methodCommentList;
	}
	public void setMethodCommentList(List<MethodComment> methodCommentList) {
		this.methodCommentList = methodCommentList;
	}
	public Integer getIsStart() {
		return isStart;
	}
	public void setIsStart(Integer isStart) {
		this.isStart = isStart;
	}
  
}
