/*
 * Serializable, read-only holder of eight Integer values: percent, score, sort, age and four round
 * values. There are no setters or constructor arguments, so every field starts null until
 * reflection-based deserialization fills it. Callers must null-check before unboxing.
 */
package com.lorsazo.bean;

import java.io.Serializable;

public class TreeHead implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer percent;
	private Integer score;
	private Integer sort;
	private Integer age;
	private Integer round1;
	private Integer round2;
	private Integer round3;
	private Integer round4;

	public Integer getPercent() {
		return percent;
	}
	public Integer getScore() {
		return score;
	}
	public Integer getSort() {
		return sort;
	}
	public Integer getAge() {
		return age;
	}
	public Integer getRound1() {
		return round1;
	}
	public Integer getRound2() {
		return round2;
	}
	public Integer getRound3() {
		return round3;
	}
	public Integer getRound4() {
		return round4;
	}
}
