/*
 * Serializable pair of a Plan list and an int unread count defaulting to 0, both read-only.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanCase implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<Plan> planList;
	private int unRead;

	public ArrayList<Plan> getPlanList() {
		return planList;
	}
	public int getUnRead() {
		return unRead;
	}
}
