package com.ixsarix.android.college.domain;

/**
 * 首页专项培训（InitDataHomeBean.speciallist 的一项）：字段同 SpecialList。
 */
public class Special extends SpecialList {
}
