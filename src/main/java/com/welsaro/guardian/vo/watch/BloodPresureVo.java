package com.welsaro.guardian.vo.watch;

/**
 * 心脑血管
 */
public class BloodPresureVo extends DescribesVo {
}
