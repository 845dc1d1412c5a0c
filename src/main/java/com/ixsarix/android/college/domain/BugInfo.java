/*
 * Describes one recorded bug entry. It holds numeric ids as boxed Long, display names, optional
 * position and direction values, two local photo files, ids of photos stored earlier, and a list
 * of BizFile attachments. It is Serializable, so the File references and the list are written
 * along with the other non-transient fields. All fields start null, and each setter simply
 * replaces one stored value without checking it against the others.
 */
package com.ixsarix.android.college.domain;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class BugInfo implements Serializable{
	/**
	 * createDate is kept as text, so any date comparison or formatting is left to the caller.
	 */
	private String createDate;
	private String lineInfos;
	/**
	 * lineIds is a String while lineId is a Long, and this class does not keep the two in step.
	 */
	private String lineIds;
    /**
     * The boxed Long ids stay null until set, and unboxing a null one into a long throws
     * NullPointerException.
     */
    private Long bugInfoId;
    private Long contentId;
    private Long bugId;
    private Long itemId;
    private String remark;
    private String lineName;
    private String itemName;
    private String bugName;
    private Long lineId;
    /**
     * Boxed Integer for the same reason: null means unset, and auto-unboxing it in arithmetic or a
     * switch throws.
     */
    private Integer position;
    private Integer direction;
    /**
     * Setting a new file1 or file2 does not clear the matching oldBizFile ID, so an object can
     * carry both the new file and the earlier id at once.
     */
    private File file1;
    private File file2;
    private String oldBizFile1ID;//之前的照片ID
    private String oldBizFile2ID;//之前的照片ID
    /**
     * Kept apart from file1 and file2: a list of BizFile records, stored and returned without
     * copying.
     */
    private List<BizFile> file;
    
    
	public BugInfo() {}


	public String getCreateDate() {
		return createDate;
	}


	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}


	


	public String getLineInfos() {
		return lineInfos;
	}


	public void setLineInfos(String lineInfos) {
		this.lineInfos = lineInfos;
	}
	
	
	public String getLineIds() {
		return lineIds;
	}


	public void setLineIds(String lineIds) {
		this.lineIds = lineIds;
	}


	public Long getBugInfoId() {
		return bugInfoId;
	}


	public void setBugInfoId(Long bugInfoId) {
		this.bugInfoId = bugInfoId;
	}


	public Long getContentId() {
		return contentId;
	}


	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}


	public Long getBugId() {
		return bugId;
	}


	public void setBugId(Long bugId) {
		this.bugId = bugId;
	}


	public Long getItemId() {
		return itemId;
	}


	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}


	public String getRemark() {
		return remark;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	
	public String getLineName() {
		return lineName;
	}


	public void setLineName(String lineName) {
		this.lineName = lineName;
	}


	public String getItemName() {
		return itemName;
	}


	public void setItemName(String itemName) {
		this.itemName = itemName;
	}


	public String getBugName() {
		return bugName;
	}


	public void setBugName(String bugName) {
		this.bugName = bugName;
	}


	public Long getLineId() {
		return lineId;
	}


	public void setLineId(Long lineId) {
		this.lineId = lineId;
	}


	public Integer getPosition() {
		return position;
	}


	public void setPosition(Integer position) {
		this.position = position;
	}


	public Integer getDirection() {
		return direction;
	}


	public void setDirection(Integer direction) {
		this.direction = direction;
	}

	public File getFile1() {
		return file1;
	}


	public void setFile1(File file1) {
		this.file1 = file1;
	}


	public File getFile2() {
		return file2;
	}


	public void setFile2(File file2) {
		this.file2 = file2;
	}


	public String getOldBizFile1ID() {
		return oldBizFile1ID;
	}


	public void setOldBizFile1ID(String oldBizFile1ID) {
		this.oldBizFile1ID = oldBizFile1ID;
	}


	public String getOldBizFile2ID() {
		return oldBizFile2ID;
	}


	public void setOldBizFile2ID(String oldBizFile2ID) {
		this.oldBizFile2ID = oldBizFile2ID;
	}


	public List<BizFile> getFile() {
		return file;
	}


	public void setFile(List<BizFile> file) {
		this.file = file;
	}
  
	
}
