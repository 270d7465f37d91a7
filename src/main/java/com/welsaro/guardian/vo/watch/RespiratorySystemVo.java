package com.welsaro.guardian.vo.watch;

/**
 * 呼吸系统
 */
public class RespiratorySystemVo extends DescribesVo {
}
