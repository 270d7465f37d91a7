/*
 * Groups one test report: counts of exception and normal items, a summary text, and eight section
 * objects, one per examination category, each with its own getter and setter. The accessor names,
 * such as getVitaminVo, differ from the field names they read, such as vitaminDescribes. The
 * nested EightItemAbs interface declares three string lists, diagnose, evaluation and suggest, for
 * an implementing type to expose.
 */
package com.welsaro.guardian.vo.watch;

import java.util.List;

public class ReportInfoVO {
    public VitaminVo getVitaminVo() {
        return vitaminDescribes;
    }

    public void setVitaminVo(VitaminVo vitaminDescribes) {
        this.vitaminDescribes = vitaminDescribes;
    }

    public UrinarySystemVo getUrinarySystemVo() {
        return urinarySystemDescribes;
    }

    public void setUrinarySystemVo(UrinarySystemVo urinarySystemDescribes) {
        this.urinarySystemDescribes = urinarySystemDescribes;
    }

    public DigestiveSystemVo getDigestiveSystemVo() {
        return digestiveSystemDescribes;
    }

    public void setDigestiveSystemVo(DigestiveSystemVo digestiveSystemDescribes) {
        this.digestiveSystemDescribes = digestiveSystemDescribes;
    }

    public MicroelementVo getMicroelementVo() {
        return microelementDescribes;
    }

    public void setMicroelementVo(MicroelementVo microelementDescribes) {
        this.microelementDescribes = microelementDescribes;
    }

    public int getExceptionItemsNumber() {
        return exceptionItemsNumber;
    }

    public void setExceptionItemsNumber(int exceptionItemsNumber) {
        this.exceptionItemsNumber = exceptionItemsNumber;
    }

    public GeneralItemsVo getGeneralItemsVo() {
        return generalItemsDescribes;
    }

    public void setGeneralItemsVo(GeneralItemsVo generalItemsDescribes) {
        this.generalItemsDescribes = generalItemsDescribes;
    }

    /**
     * The field is an int and is widened to long here, while the setter still takes an int.
     */
    public long getNormalItemNumber() {
        return normalItemNumber;
    }

    public void setNormalItemNumber(int normalItemNumber) {
        this.normalItemNumber = normalItemNumber;
    }

    public RespiratorySystemVo getRespiratorySystemVo() {
        return respiratorySystemDescribes;
    }

    public void setRespiratorySystemVo(RespiratorySystemVo respiratorySystemDescribes) {
        this.respiratorySystemDescribes = respiratorySystemDescribes;
    }

    public EndocrineVo getEndocrineVo() {
        return endocrineDescribes;
    }

    public void setEndocrineVo(EndocrineVo endocrineDescribes) {
        this.endocrineDescribes = endocrineDescribes;
    }

    public String getSummarize() {
        return summarize;
    }

    /**
     * Overall evaluation text; it stays null until this setter runs.
     */
    public void setSummarize(String summarize) {
        this.summarize = summarize;
    }

    public BloodPresureVo getBloodPresureVo() {
        return bloodPresureDescribes;
    }

    public void setBloodPresureVo(BloodPresureVo bloodPresureDescribes) {
        this.bloodPresureDescribes = bloodPresureDescribes;
    }

    /**
     * 异常项数目
     */
    private int exceptionItemsNumber;
    private int normalItemNumber;
    /**
     * Every section field starts as null, and its getter returns null until the matching setter
     * has been called.
     */
    private GeneralItemsVo generalItemsDescribes;                //常规检验
    private DigestiveSystemVo digestiveSystemDescribes;        //消化系统
    private RespiratorySystemVo respiratorySystemDescribes;        //呼吸系统
    private UrinarySystemVo urinarySystemDescribes;                //尿液检验
    private EndocrineVo endocrineDescribes;                        //内分泌
    private MicroelementVo microelementDescribes;                //微量元素
    private VitaminVo vitaminDescribes;                            //维生素检验
    private BloodPresureVo bloodPresureDescribes;
    /**
     * As a member interface it is implicitly static and carries no state from ReportInfoVO. Each
     * method returns a list of strings for one part of a section's text.
     */
    public static interface EightItemAbs{
        public List<String> getDiagnose();
        public List<String> getEvaluation();
        public List<String> getSuggest();
    }
    /**
     * 总评
     */
    private String summarize;
}
