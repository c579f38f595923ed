package com.welsarex.nano.email;

/**
 * A file attached to an email: a File attachment's name is its path, a Data attachment holds its
 * bytes.
 */
public class Attachment {

	public static enum AttachmentType {
		File, Data
	}

	private String name;
	private byte[] data;
	/**
	 * Defaults to File, so a Data attachment must set its type. Otherwise its name is read as a
	 * path.
	 */
	private AttachmentType attachmentType = AttachmentType.File;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public AttachmentType getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(AttachmentType attachmentType) {
		this.attachmentType = attachmentType;
	}
}
