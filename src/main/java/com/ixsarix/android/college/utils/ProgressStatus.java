package com.ixsarix.android.college.utils;

/**
 * desc:接口  key 下载百分比
 */
public interface ProgressStatus {
	void update(Integer progress, Integer key);
}
