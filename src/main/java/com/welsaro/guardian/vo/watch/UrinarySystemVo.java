package com.welsaro.guardian.vo.watch;

/**
 * 尿液检验
 */
public class UrinarySystemVo extends DescribesVo {
}
