package com.ixsarix.android.college.newykt.business.entity;

/**
 * 通用返回对象
 */
public class ResponseResult<T> {

	/**
	 * 返回码
	 */
	public int code;
	/**
	 * 提示信息
	 */
	public String msg;
	/**
	 * 返回结果对象
	 */
	public T data;
}
