/*
 * Abstract base for one body system in a report, holding diagnosis, evaluation and suggestion
 * lists; the shown subclasses add no members and differ only by type.
 */
package com.welsaro.guardian.vo.watch;

import java.util.List;

/**
 * 报告中一个系统的诊断、评估、建议
 */
abstract class DescribesVo implements ReportInfoVO.EightItemAbs {

	/**
	 * Nothing in this class assigns these lists, so each getter can return null.
	 */
	private List<String> diagnose;
	private List<String> evaluation;
	private List<String> suggest;

	@Override
	public List<String> getDiagnose() {
		return diagnose;
	}

	@Override
	public List<String> getEvaluation() {
		return evaluation;
	}

	@Override
	public List<String> getSuggest() {
		return suggest;
	}
}
