package com.welsaro.guardian.vo.watch;

/**
 * 维生素检验
 */
public class VitaminVo extends DescribesVo {
}
