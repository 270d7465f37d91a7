/*
 * Wraps the list of test reports returned for a query.
 */
package com.welsaro.guardian.vo.watch;

import java.util.List;

/**
 * 检测报告列表
 */
public class ReportListVo {

	private List<ReportVo> voList;

	public List<ReportVo> getVoList() {
		return voList;
	}
}
