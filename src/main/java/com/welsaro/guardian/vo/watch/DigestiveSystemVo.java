package com.welsaro.guardian.vo.watch;

/**
 * 消化系统
 */
public class DigestiveSystemVo extends DescribesVo {
}
