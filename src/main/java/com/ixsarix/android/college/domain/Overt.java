package com.ixsarix.android.college.domain;

/**
 * 首页公开课（InitDataHomeBean.overtList 的一项）：字段同 OvertList。
 */
public class Overt extends OvertList {
}
