/*
 * Serializable wrapper holding a list of ReferenceArticle entries, returned as the stored
 * reference.
 */
package com.lorsazo.bean;

import java.io.Serializable;
import java.util.List;

public class ReferenceArticleResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ReferenceArticle> articleList;

	public List<ReferenceArticle> getArticleList() {
		return articleList;
	}
}
