package com.welsaro.guardian.vo.watch;

/**
 * 内分泌
 */
public class EndocrineVo extends DescribesVo {
}
