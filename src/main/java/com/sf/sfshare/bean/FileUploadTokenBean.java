/*
 * Carries the server's answer for a file upload: an upload token, image server, directory and file
 * name, each a string read from the JSON key on its annotation. Only uploadToken and imgserver
 * differ from their field names.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FileUploadTokenBean implements Serializable {

	private static final long serialVersionUID = 3492939525259131377L;

	@SerializedName("uploadToken")
	private String fileUploadToken;

	@SerializedName("imgserver")
	private String imgServer;

	@SerializedName("dir")
	private String dir;

	@SerializedName("fileName")
	private String fileName;

	public String getFileUploadToken() {
		return fileUploadToken;
	}

	public void setFileUploadToken(String fileUploadToken) {
		this.fileUploadToken = fileUploadToken;
	}

	public String getImgServer() {
		return imgServer;
	}

	public void setImgServer(String imgServer) {
		this.imgServer = imgServer;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
