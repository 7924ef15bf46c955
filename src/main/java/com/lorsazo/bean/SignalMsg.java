/*
 * Serializable message carrying two int operation codes and a long signal id, each with a getter
 * and setter.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class SignalMsg implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int operationType;//操作类型 0表示调整老师与课程关系，1表示老师课程生效，2表示老师课程失效
	public int getOperationType() {
		return operationType;
	}
	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}
	private long studentSignalId;//信号ID
	public long getStudentSignalId() {
		return studentSignalId;
	}
	public void setStudentSignalId(long studentSignalId) {
		this.studentSignalId = studentSignalId;
	}
	/**
	 * As a primitive int, an unset operation reads as 0, the same value its comment assigns to
	 * logout.
	 */
	private int operation;//操作类型 0表示推出登录，1表示推送消息
	public int getOperation() {
		return operation;
	}
	public void setOperation(int operation) {
		this.operation = operation;
	}
	/**
	 * Static accessor that returns the serialization version constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
