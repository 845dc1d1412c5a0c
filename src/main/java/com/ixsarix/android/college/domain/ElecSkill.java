/*
 * Holds one electrician skill entry: an id, a name, a level and a state, all stored as strings
 * through plain getters and setters.
 */
package com.ixsarix.android.college.domain;

import java.io.Serializable;

/**
 * 电工技能
 */
public class ElecSkill implements Serializable {
	private String skillId;
	private String skillName;
	/**
	 * Level and state are strings, so any ordering or state test compares text, not numbers.
	 */
	private String skillLevel;
	private String state;

	public String getSkillId() {
		return skillId;
	}

	public void setSkillId(String skillId) {
		this.skillId = skillId;
	}

	public String getSkillName() {
		return skillName;
	}

	public void setSkillName(String skillName) {
		this.skillName = skillName;
	}

	public String getSkillLevel() {
		return skillLevel;
	}

	public void setSkillLevel(String skillLevel) {
		this.skillLevel = skillLevel;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
