/*
 * Serializable holder for a document's type, content string, current page, total pages and uid.
 */
package com.pelvador.netbase.entity;

import java.io.Serializable;

public class DocumentDetail implements Serializable{

	private static final long serialVersionUID = -1943231117960928412L;
	public String type;
	public String doc;
	public int page, totalPage;
	public String uid;

}
