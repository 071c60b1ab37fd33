package com.draratra.temai.client1300836.api;

/**
 * One file of a multipart form post: its file name, its bytes, the form field it is sent under
 * and its content type.
 */
public class FormFile {
	/**
	 * WebIF.PostFile writes fileName, formName and contentType into the part header as they are.
	 */
	public String fileName;
	public byte[] data;
	public String formName;
	public String contentType;

	public FormFile(String fileName, byte[] data, String formName, String contentType) {
		this.fileName = fileName;
		this.data = data;
		this.formName = formName;
		this.contentType = contentType;
	}
}
