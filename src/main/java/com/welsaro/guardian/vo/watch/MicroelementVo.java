package com.welsaro.guardian.vo.watch;

/**
 * 微量元素
 */
public class MicroelementVo extends DescribesVo {
}
