package com.ixsarix.android.college.newykt.business.common.entity;

import java.util.List;

/**
 * One page of a paged reply: {"list":[...],"isLastPage":bool,"total":int}. Read as public fields.
 */
public class Page<T> {
    /**
     * 当前页数据
     */
    public List<T> list;
    /**
     * 是否最后一页
     */
    public boolean isLastPage;
    /**
     * 总条数
     */
    public int total;
}
