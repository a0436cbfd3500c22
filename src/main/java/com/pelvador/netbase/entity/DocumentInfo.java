package com.pelvador.netbase.entity;

import java.io.Serializable;

/**
 * A courseware document: its name on the slide host and its page count.
 */
public class DocumentInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public String host;
	public String doc;
	public String docurl;
	public int page, totalPage;

}
