/*
 * Describes one measured item and grades it against age-based reference tables. The constructor
 * fixes the item's identity and its standardID, while measureValue is set afterwards through its
 * setter. getNormalValue and getLevel then read standardID and the caller's age, and getLevel also
 * reads measureValue. Both lookups store their result in the fields normalValue and level before
 * returning it, so those fields hold the outcome of the latest call, and an ID with no table falls
 * back on what is already stored. The class is Serializable with a fixed serialVersionUID.
 */
package com.welsaro.guardian.vo.watch;

import java.io.Serializable;

public class MeasureDataVo implements Serializable {
    /**
     * Item number; the only identity field that can be changed after construction, through
     * setItemNo.
     */
    private int itemNo;
    private String ID;// 编码

    /**
     * sexType is stored from the constructor and returned as given; neither lookup below reads it.
     */
    public int getSexType() {
        return sexType;
    }

    public int getStandardID() {
        return standardID;
    }

    /**
     * Kept as the text given to the constructor; the grading code never reads it and works only on
     * the int measureValue.
     */
    private String value;
    private String name;// 名称
    private int sexType;
    /**
     * Selects which reference table getNormalValue and getLevel use. Values 1 to 5 have tables,
     * and any other value hits the default branch. It is set only by the constructor and has no
     * setter.
     */
    private int standardID;

    public int getItemNo() {
        return itemNo;
    }

    public void setItemNo(int itemNo) {
        this.itemNo = itemNo;
    }

    /**
     * Sets every field except measureValue, level and normalValue, which start at 0 until
     * setMeasureValue or the lookups change them.
     */
    public MeasureDataVo(int itemNo, String ID, String value, String name, int sexType, int standardID) {
        super();
        this.itemNo = itemNo;
        this.ID = ID;
        this.value = value;
        this.name = name;
        this.sexType = sexType;
        this.standardID = standardID;
    }

    public String getID() {
        return ID;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Raw reading graded by getLevel. It stays 0 until setMeasureValue is called, and a value of 0
     * ends up as final result 1 in every table.
     */
    private int measureValue;
    /**
     * Last result of getLevel after the five-to-three collapse, so it holds 1, 2 or 3 once
     * getLevel has run and 0 before that.
     */
    private int level;
    /**
     * Last result of getNormalValue; it stays 0 until that method first matches a known
     * standardID.
     */
    private int normalValue;
    private static final long serialVersionUID = 1L;

    public int getMeasureValue() {
        return measureValue;
    }

    /**
     * The value is not range-checked. Any negative reading ends in final result 1, since every
     * table puts it in level 1 or 2.
     */
    public void setMeasureValue(int measureValue) {
        this.measureValue = measureValue;
    }

    /**
     * 根据年龄获取标准值
     *
     * @param age 用户年龄
     */

    public int getNormalValue(int age) {
        // Ages are split into six brackets by the exclusive upper bounds 21, 31, 41, 51 and 61,
        // so, for example, age 30 falls in the second bracket and age 61 in the last.
        switch (standardID) {
            // Tables 1 and 2 are identical, stepping down by one per bracket from 10 for under-21
            // to 5 for 61 and over.
            case 1:
                if (age < 21) {
                    normalValue = 10;
                } else if (age < 31) {
                    normalValue = 9;
                } else if (age < 41) {
                    normalValue = 8;
                } else if (age < 51) {
                    normalValue = 7;
                } else if (age < 61) {
                    normalValue = 6;
                } else {
                    normalValue = 5;
                }
                break;
            case 2:
                if (age < 21) {
                    normalValue = 10;
                } else if (age < 31) {
                    normalValue = 9;
                } else if (age < 41) {
                    normalValue = 8;
                } else if (age < 51) {
                    normalValue = 7;
                } else if (age < 61) {
                    normalValue = 6;
                } else {
                    normalValue = 5;
                }
                break;
            // Table 3 is table 1 shifted down by one: age 35 gives 7 instead of 8.
            case 3:
                if (age < 21) {
                    normalValue = 9;
                } else if (age < 31) {
                    normalValue = 8;
                } else if (age < 41) {
                    normalValue = 7;
                } else if (age < 51) {
                    normalValue = 6;
                } else if (age < 61) {
                    normalValue = 5;
                } else {
                    normalValue = 4;
                }
                break;
            // Table 4 repeats values in adjacent brackets: 31–40 and 41–50 both give 4, and 51–60
            // and 61+ both give 3.
            case 4:
                if (age < 21) {
                    normalValue = 6;
                } else if (age < 31) {
                    normalValue = 5;
                } else if (age < 41) {
                    normalValue = 4;
                } else if (age < 51) {
                    normalValue = 4;
                } else if (age < 61) {
                    normalValue = 3;
                } else {
                    normalValue = 3;
                }
                break;
            // Table 5 ignores age and always gives 5.
            case 5:
                normalValue = 5;
                break;
            // An unknown standardID leaves normalValue untouched, so the method returns the value
            // from the previous call, or 0 if there was none.
            default:
                break;
        }
        return normalValue;
    }

    /**
     * 根据年龄和指标值获取等级
     *
     * @param age 用户年龄
     */
    public int getLevel(int age) {
        // Each table splits age into the same six brackets as getNormalValue, then compares
        // measureValue against four descending strict thresholds to pick level 5, 4, 3, 2 or 1;
        // the first threshold exceeded wins.
        switch (standardID) {
            case 1:
                // Example: standardID 1, age 18, measureValue 8. It is not above 17 or 9 but is
                // above 7, so level 3, which the final mapping turns into 1.
                if (age < 21) {
                    if (measureValue > 17) {
                        level = 5;
                    } else if (measureValue > 9) {
                        level = 4;
                    } else if (measureValue > 7) {
                        level = 3;
                    } else if (measureValue > 5) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 31) {
                    if (measureValue > 16) {
                        level = 5;
                    } else if (measureValue > 8) {
                        level = 4;
                    } else if (measureValue > 6) {
                        level = 3;
                    } else if (measureValue > 4) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 41) {
                    if (measureValue > 15) {
                        level = 5;
                    } else if (measureValue > 7) {
                        level = 4;
                    } else if (measureValue > 5) {
                        level = 3;
                    } else if (measureValue > 3) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 51) {
                    if (measureValue > 13) {
                        level = 5;
                    } else if (measureValue > 6) {
                        level = 4;
                    } else if (measureValue > 4) {
                        level = 3;
                    } else if (measureValue > 2) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 61) {
                    if (measureValue > 11) {
                        level = 5;
                    } else if (measureValue > 5) {
                        level = 4;
                    } else if (measureValue > 3) {
                        level = 3;
                    } else if (measureValue > 1) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else {
                    // In the 61+ bracket of table 1, any positive reading reaches at least level
                    // 2.
                    if (measureValue > 9) {
                        level = 5;
                    } else if (measureValue > 4) {
                        level = 4;
                    } else if (measureValue > 2) {
                        level = 3;
                    } else if (measureValue > 0) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                }
                break;
            // Table 2 matches table 1 for under-21 and lowers the level-5 threshold in older
            // brackets; for example, ages 21–30 need more than 15 rather than 16.
            case 2:
                if (age < 21) {
                    if (measureValue > 17) {
                        level = 5;
                    } else if (measureValue > 9) {
                        level = 4;
                    } else if (measureValue > 7) {
                        level = 3;
                    } else if (measureValue > 5) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 31) {
                    if (measureValue > 15) {
                        level = 5;
                    } else if (measureValue > 8) {
                        level = 4;
                    } else if (measureValue > 6) {
                        level = 3;
                    } else if (measureValue > 4) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 41) {
                    if (measureValue > 13) {
                        level = 5;
                    } else if (measureValue > 7) {
                        level = 4;
                    } else if (measureValue > 5) {
                        level = 3;
                    } else if (measureValue > 3) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 51) {
                    if (measureValue > 11) {
                        level = 5;
                    } else if (measureValue > 6) {
                        level = 4;
                    } else if (measureValue > 4) {
                        level = 3;
                    } else if (measureValue > 2) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 61) {
                    if (measureValue > 9) {
                        level = 5;
                    } else if (measureValue > 5) {
                        level = 4;
                    } else if (measureValue > 3) {
                        level = 3;
                    } else if (measureValue > 1) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else {
                    if (measureValue > 7) {
                        level = 5;
                    } else if (measureValue > 4) {
                        level = 4;
                    } else if (measureValue > 2) {
                        level = 3;
                    } else if (measureValue > 0) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                }

                break;
            // Table 3 has lower level-5 thresholds than tables 1 and 2 in every bracket. For
            // example, measureValue 14 at age 25 is level 4 in tables 1 and 2 but level 5 here.
            case 3:
                if (age < 21) {
                    if (measureValue > 15) {
                        level = 5;
                    } else if (measureValue > 8) {
                        level = 4;
                    } else if (measureValue > 6) {
                        level = 3;
                    } else if (measureValue > 4) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 31) {
                    if (measureValue > 13) {
                        level = 5;
                    } else if (measureValue > 7) {
                        level = 4;
                    } else if (measureValue > 5) {
                        level = 3;
                    } else if (measureValue > 3) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 41) {
                    if (measureValue > 11) {
                        level = 5;
                    } else if (measureValue > 6) {
                        level = 4;
                    } else if (measureValue > 4) {
                        level = 3;
                    } else if (measureValue > 2) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 51) {
                    if (measureValue > 9) {
                        level = 5;
                    } else if (measureValue > 5) {
                        level = 4;
                    } else if (measureValue > 3) {
                        level = 3;
                    } else if (measureValue > 1) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 61) {
                    if (measureValue > 7) {
                        level = 5;
                    } else if (measureValue > 4) {
                        level = 4;
                    } else if (measureValue > 2) {
                        level = 3;
                    } else if (measureValue > 0) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else {
                    if (measureValue > 5) {
                        level = 5;
                    } else if (measureValue > 3) {
                        level = 4;
                    } else if (measureValue > 1) {
                        // A threshold of -1 means any value of 0 or more reaches level 2, so only
                        // negative readings get level 1.
                        level = 3;
                    } else if (measureValue > -1) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                }
                break;
            // Table 4's bottom tests are > 0, > -1 or == 0. Example: age 45 with measureValue 2 is
            // not above 8 or 3 but is above 1, giving level 3 and final result 1.
            case 4:
                if (age < 21) {
                    if (measureValue > 11) {
                        level = 5;
                    } else if (measureValue > 5) {
                        level = 4;
                    } else if (measureValue > 3) {
                        level = 3;
                    } else if (measureValue > 0) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 31) {
                    if (measureValue > 10) {
                        level = 5;
                    } else if (measureValue > 4) {
                        level = 4;
                    } else if (measureValue > 2) {
                        level = 3;
                    } else if (measureValue > 0) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 41) {
                    if (measureValue > 9) {
                        level = 5;
                    } else if (measureValue > 3) {
                        level = 4;
                    } else if (measureValue > 1) {
                        level = 3;
                    } else if (measureValue > -1) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 51) {
                    if (measureValue > 8) {
                        level = 5;
                    } else if (measureValue > 3) {
                        level = 4;
                    } else if (measureValue > 1) {
                        level = 3;
                    } else if (measureValue > -1) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else if (age < 61) {
                    if (measureValue > 6) {
                        level = 5;
                    } else if (measureValue > 2) {
                        level = 4;
                    } else if (measureValue > 0) {
                        // In these two brackets the level-2 test is equality with 0. After the
                        // failed > 0 test, this gives the same split as > -1 in the 31–50
                        // brackets.
                        level = 3;
                    } else if (measureValue == 0) {
                        level = 2;
                    } else {
                        level = 1;
                    }
                } else {
                    if (measureValue > 5) {
                        level = 5;
                    } else if (measureValue > 2) {
                        level = 4;
                    } else if (measureValue > 0) {
                        level = 3;
                    } else if (measureValue == 0) {
                        level = 2;
                    } else {
                        level = 1;
                    }

                }
                break;
            // Table 5 uses one set of thresholds for all ages. For example, measureValue 5 is
            // above 4, giving level 4 and final result 2.
            case 5:
                if (measureValue > 10) {
                    level = 5;
                } else if (measureValue > 4) {
                    level = 4;
                } else if (measureValue > 2) {
                    level = 3;
                } else if (measureValue > 0) {
                    level = 2;
                } else {
                    level = 1;
                }
                break;
            // An unknown standardID leaves level at its previous value (0 before any call,
            // otherwise 1 to 3), which the mapping below always turns into 1.
            default:
                break;
        }
        // Collapses the five bands to three results: 5 becomes 3, 4 becomes 2, and 3, 2 and 1 all
        // become 1. Because level is overwritten, later calls only ever see this collapsed value,
        // never the five-band one.
        if (level == 5) {// 5,4,3,2,1-->3,2,1
            level = 3;
        } else if (level == 4) {
            level = 2;
        } else {
            level = 1;
        }

        return level;
    }

}
