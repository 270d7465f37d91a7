/*
 * Wraps the report information of one test report's details.
 */
package com.welsaro.guardian.vo.watch;

/**
 * 检测报告详情
 */
public class ReportDetailResponseVo {

	private ReportInfoVO reportInfoVO;

	public ReportInfoVO getReportInfoVO() {
		return reportInfoVO;
	}
}
