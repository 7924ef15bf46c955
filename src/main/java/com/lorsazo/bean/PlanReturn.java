/*
 * Serializable holder that combines a list of Plan entries, a single Coupon and a list of service
 * class strings into one return object.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanReturn implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<Plan> planList;
	
	
	
	private Coupon coupons;
	
	
	public List<Plan> getPlanList() {
		return planList;
	}
	public void setPlanList(List<Plan> planList) {
		this.planList = planList;
	}
	public Coupon getCoupons() {
		return coupons;
	}
	public void setCoupons(Coupon coupons) {
		this.coupons = coupons;
	}

	// 服务类别数据集
    private ArrayList<String> serviceClass;
    
    /**
     * Typed as ArrayList rather than List, so the setter accepts only ArrayList instances.
     */
    public ArrayList<String> getServiceClass() {
		return serviceClass;
	}
	public void setServiceClass(ArrayList<String> serviceClass) {
		this.serviceClass = serviceClass;
	}
}
