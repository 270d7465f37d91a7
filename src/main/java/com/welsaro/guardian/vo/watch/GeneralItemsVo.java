package com.welsaro.guardian.vo.watch;

/**
 * 常规检验
 */
public class GeneralItemsVo extends DescribesVo {
}
