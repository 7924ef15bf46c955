/*
 * Serializable data holder for a partner record: ids, status and creation time as strings, int
 * member counts and type, income figures as strings, and nested lists of Enchashment, BankCard and
 * Subordinate entries. Every field is private and reached only through a getter and setter that
 * neither checks nor converts the value. The list getters return the same list object that was
 * set, so a caller that changes that list changes this record too.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class Partner implements Serializable{

	/**
	 * Fixed version number for Java serialization; changing it makes instances serialized earlier
	 * fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 8024372058282663579L;
	private String partnerId;
	    private String userId;
	    private String createTime;
	    private String status;
	    private int directMember;
	    private int indirectMember;
	    private int divideMember;
	    private int type;
	    private String h5url;
	    /**
	     * Income amounts are held as text, so no arithmetic or rounding happens here; whatever
	     * format the producer writes is passed through unchanged.
	     */
	    private String allIncome;
        private String todayIncome;
        private List<Enchashment> txList;
        
        private String used;
        private String unUse;
        
       // 银行卡信息
        private List<BankCard> cardList;
		public String getUsed() {
			return used;
		}
		public void setUsed(String used) {
			this.used = used;
		}
		public String getUnUse() {
			return unUse;
		}
		public void setUnUse(String unUse) {
			this.unUse = unUse;
		}
		public List<Enchashment> getTxList() {
			return txList;
		}
		public void setTxList(List<Enchashment> txList) {
			this.txList = txList;
		}
		public String getTodayIncome() {
			return todayIncome;
		}
		public void setTodayIncome(String todayIncome) {
			this.todayIncome = todayIncome;
		}
		public String getAllIncome() {
			return allIncome;
		}
		public void setAllIncome(String allIncome) {
			this.allIncome = allIncome;
		}
		
		/**
		 * Declared among the methods rather than with the other fields; as a primitive int it
		 * reads as 0, not null, until set.
		 */
		private int todayOrder;
		public int getTodayOrder() {
			return todayOrder;
		}
		public void setTodayOrder(int todayOrder) {
			this.todayOrder = todayOrder;
		}
		public String getPartnerId() {
			return partnerId;
		}
		public void setPartnerId(String partnerId) {
			this.partnerId = partnerId;
		}
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public int getDirectMember() {
			return directMember;
		}
		public void setDirectMember(int directMember) {
			this.directMember = directMember;
		}
		public int getIndirectMember() {
			return indirectMember;
		}
		
	    
		public int getDivideMember() {
			return divideMember;
		}
		public List<BankCard> getCardList() {
			return cardList;
		}
		public void setCardList(List<BankCard> cardList) {
			this.cardList = cardList;
		}
		public void setDivideMember(int divideMember) {
			this.divideMember = divideMember;
		}
		public void setIndirectMember(int indirectMember) {
			this.indirectMember = indirectMember;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		
		/**
		 * Stays null until setSubList is called, so callers reading it must allow for that.
		 */
		private List<Subordinate> subList;
		public List<Subordinate> getSubList() {
			return subList;
		}
		public void setSubList(List<Subordinate> subList) {
			this.subList = subList;
		}
		public String getH5url() {
			return h5url;
		}
		public void setH5url(String h5url) {
			this.h5url = h5url;
		}
}
