/*
 * Bundles the ads and six category lists of Lesson into one serializable response object. Each
 * list is stored and returned by reference, with no copying or null handling. A list left unset
 * reads back as null, so callers must check it before iterating.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseResponseData implements Serializable {
    private	static	final	long	serialVersionUID	=	1L;
	
	/**
	 * Accessor names carry an ArrayList suffix that the fields lack. A JavaBeans-style mapper
	 * therefore sees properties such as advertArrayList, while a field-based mapper sees
	 * advertList, and data keyed by one naming is not picked up by a tool using the other.
	 */
	private ArrayList<Advert> advertList;// 课程的广告
	private ArrayList<Lesson> mentalList;// 心绪调理课程
	private ArrayList<Lesson> habitList;// 习惯培养课程
    private ArrayList<Lesson> exploreList;// 探索自然课程
    private ArrayList<Lesson> moralList;// 品德塑造课程
    private ArrayList<Lesson> bodyList;// 身体健康课程
    private ArrayList<Lesson> interactionList;// 亲子互动课程

    /**
     * Each getter returns the stored ArrayList itself, so adding to it changes this object.
     */
    public ArrayList<Advert> getAdvertArrayList() {
        return advertList;
    }
    public void setAdvertArrayList(ArrayList<Advert> advertArrayList) {
        this.advertList = advertArrayList;
    }
    public ArrayList<Lesson> getMentalArrayList() {
        return mentalList;
    }
    public void setMentalArrayList(ArrayList<Lesson> mentalArrayList) {
        this.mentalList = mentalArrayList;
    }
    public ArrayList<Lesson> getHabitArrayList() {
        return habitList;
    }
    public void setHabitArrayList(ArrayList<Lesson> habitArrayList) {
        this.habitList = habitArrayList;
    }
    public ArrayList<Lesson> getExploreArrayList() {
        return exploreList;
    }
    public void setExploreArrayList(ArrayList<Lesson> exploreArrayList) {
        this.exploreList = exploreArrayList;
    }
    public ArrayList<Lesson> getMoralArrayList() {
        return moralList;
    }
    public void setMoralArrayList(ArrayList<Lesson> moralArrayList) {
        this.moralList = moralArrayList;
    }
    public ArrayList<Lesson> getBodyArrayList() {
        return bodyList;
    }
    public void setBodyArrayList(ArrayList<Lesson> bodyArrayList) {
        this.bodyList = bodyArrayList;
    }
    public ArrayList<Lesson> getInteractionArrayList() {
        return interactionList;
    }
    public void setInteractionArrayList(ArrayList<Lesson> interactionArrayList) {
        this.interactionList = interactionArrayList;
    }



}
