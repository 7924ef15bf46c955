/*
 * Pairs one TreeHead with a list of TreeBody entries in a serializable object. Both are stored and
 * returned by reference and read as null until set.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class GrowingTree implements Serializable {
    private	static	final	long	serialVersionUID	=	1L;
	
	private TreeHead treeHead;
	private List<TreeBody> treeBody;
	
	public TreeHead getTreeHead() {
		return treeHead;
	}
	public void setTreeHead(TreeHead treeHead) {
		this.treeHead = treeHead;
	}
	public List<TreeBody> getTreeBody() {
		return treeBody;
	}
	public void setTreeBody(List<TreeBody> treeBody) {
		this.treeBody = treeBody;
	}
	
	
}
