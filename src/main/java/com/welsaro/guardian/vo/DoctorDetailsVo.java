/*
 * Groups a DoctorVo with a consultation cost and a list of TimeVo entries into one serializable
 * object, built either empty and filled by setters or in one step by the full constructor.
 */
package com.welsaro.guardian.vo;

import java.io.Serializable;
import java.util.List;

public class DoctorDetailsVo implements Serializable {

    private DoctorVo doctorVo;
    /**
     * This cost is held apart from the doctorVo's own cost field; nothing here keeps the two
     * equal.
     */
    private int cost;
    private List<TimeVo> timeVos;

    public DoctorDetailsVo(){}

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getTimeVos.
     */
    public DoctorDetailsVo(DoctorVo doctorVo, int cost, List<TimeVo> timeVos) {
        this.doctorVo = doctorVo;
        this.cost = cost;
        this.timeVos = timeVos;
    }

    public DoctorVo getDoctorVo() {
        return doctorVo;
    }

    public void setDoctorVo(DoctorVo doctorVo) {
        this.doctorVo = doctorVo;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public List<TimeVo> getTimeVos() {
        return timeVos;
    }

    public void setTimeVos(List<TimeVo> timeVos) {
        this.timeVos = timeVos;
    }
}
