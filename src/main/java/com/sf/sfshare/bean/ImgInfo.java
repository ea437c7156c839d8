/*
 * Fieldless serializable type; only its version constant is declared.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 评论中的图片信息
 */
public class ImgInfo implements Serializable {
	private static final long serialVersionUID = 1874144187L;
}
