/*
 * Wraps the list of test records returned for a query.
 */
package com.welsaro.guardian.vo.watch;

import java.util.List;

/**
 * 检测记录列表
 */
public class RecordListVo {

	private List<RecordVo> voList;

	public List<RecordVo> getVoList() {
		return voList;
	}
}
