/*
 * Wraps the list of test items belonging to one test record.
 */
package com.welsaro.guardian.vo.watch;

import java.util.List;

/**
 * 一条检测记录的检测项
 */
public class RecordDetailVo {

	private List<RecordDetailListVo> voList;

	public List<RecordDetailListVo> getVoList() {
		return voList;
	}
}
