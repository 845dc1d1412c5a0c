/*
 * Describes one courseware content entry for a learner: its type, content id, title, file, video
 * id, watched flag and viewing time as strings, plus an optional nested ContentTest holding the
 * quick test. Because the class is Serializable, a non-null contentTest must be serializable too,
 * which ContentTest is. That lets the whole entry, nested question included, be written out
 * together.
 */
package com.ixsarix.android.college.domain;

/*学员课件内容*/
public class XyKejainNeiRong implements java.io.Serializable {
	/** 课件类型 */
   private String catalogType;
   /**
	 * 课件内容id
	 */
   private String contentId;
   /**快测内容*/
   private ContentTest contentTest; 
   private String file;
   /**
	 * 是否观看
	 */
   private String isLook;
   /**
	 * 题目
	 */
  private String titel;
  /**
	 * 视频id
	 */
 private String viedoId;
 /**
	 * 观看视频时间
	 */
  private String viewTime;
  
  
public String getCatalogType() {
	return catalogType;
}
public String getContentId() {
	return contentId;
}
public String getFile() {
	return file;
}
/**
 * isLook is kept as a String, so callers compare its text rather than testing a boolean.
 */
public String getIsLook() {
	return isLook;
}
public String getTitel() {
	return titel;
}
public String getViedoId() {
	return viedoId;
}
public String getViewTime() {
	return viewTime;
}
public void setCatalogType(String catalogType) {
	this.catalogType = catalogType;
}
public void setContentId(String contentId) {
	this.contentId = contentId;
}
public void setFile(String file) {
	this.file = file;
}
public void setIsLook(String isLook) {
	this.isLook = isLook;
}
public void setTitel(String titel) {
	this.titel = titel;
}
public void setViedoId(String viedoId) {
	this.viedoId = viedoId;
}
public void setViewTime(String viewTime) {
	this.viewTime = viewTime;
}
public ContentTest getContentTest() {
	return contentTest;
}
public void setContentTest(ContentTest contentTest) {
	this.contentTest = contentTest;
}

}
