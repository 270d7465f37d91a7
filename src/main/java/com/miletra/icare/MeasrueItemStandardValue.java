/*
 * Holds one clinical standard and grades a measured value by the first of its five bands that
 * contains it. The standard has an id, a standard id, an age range and five value bands. Bands are
 * filled either from a flat int array by get or through per-bound setters that write into
 * CompareValue objects created with each instance.
 */
package com.miletra.icare;

/**
 * 测量标准数据
 *
 */
public class MeasrueItemStandardValue {
    private int id;
	private int standardID;
    /**
     * All six ranges are created up front, so the min/max setters and getters never meet null.
     */
    private CompareValue ageRange = new CompareValue();
    private CompareValue bestValue = new CompareValue();
    private CompareValue normalValue = new CompareValue();
    private CompareValue lightValue = new CompareValue();
    private CompareValue moderateValue = new CompareValue();
    private CompareValue severeValue = new CompareValue();
    

    public int getId() {
		return id;
	}
    
    public void setId(int id) {
		this.id = id;
	}

    
    public int getStandardID() {
		return standardID;
	}
    
    public void setStandardID(int standardID) {
		this.standardID = standardID;
	}

	/**
	 * Returns the live range object, so changes made through it alter this standard.
	 */
	public CompareValue getAgeRange() {
		return ageRange;
	}
	
	public void setAgeMax(int maxValue){
		ageRange.setMaxValue(maxValue);
	}
	
	public void setAgeMin(int minValue){
		ageRange.setMinValue(minValue);
	}

	
	public CompareValue getBestValue() {
		return bestValue;
	}
	
	public void setBestMax(int maxValue){
		bestValue.setMaxValue(maxValue);
	}
	
	public void setBestMin(int minValue){
		bestValue.setMinValue(minValue);
	}

	public CompareValue getNormalValue() {
		return normalValue;
	}
	
	public void setNormalMax(int maxValue){
		normalValue.setMaxValue(maxValue);
	}
	
	public void setNormalMin(int minValue){
		normalValue.setMinValue(minValue);
	}

	
	public CompareValue getLightValue() {
		return lightValue;
	}
	
	
	public void setLightMax(int maxValue){
		lightValue.setMaxValue(maxValue);
	}
	
	public void setLightMin(int minValue){
		lightValue.setMinValue(minValue);
	}

	
	public CompareValue getModerateValue() {
		return moderateValue;
	}
	
	
	public void setModerateMax(int maxValue){
		moderateValue.setMaxValue(maxValue);
	}
	
	public void setModerateMin(int minValue){
		moderateValue.setMinValue(minValue);
	}

	
	public CompareValue getSevereValue() {
		return severeValue;
	}
	
	public void setSevereMax(int maxValue){
		severeValue.setMaxValue(maxValue);
	}
	
	public void setSevereMin(int minValue){
		severeValue.setMinValue(minValue);
	}

	
	// 返回健康等级
    public int getHealthyLevel(int value){
    	// Bands are tested from best to severe with inclusive bounds, and the first match wins:
    	// with best 0..10 and normal 5..20, a value of 8 returns 1 and 15 returns 2.
    	if(bestValue.getMinValue() <= value && bestValue.getMaxValue() >= value){
    		return 1;
    	}else if(normalValue.getMinValue() <= value && normalValue.getMaxValue() >= value){
    		return 2;
    	}else if(lightValue.getMinValue() <= value && lightValue.getMaxValue() >= value){
    		return 3;
    	}else if(moderateValue.getMinValue() <= value && moderateValue.getMaxValue() >= value){
    		return 4;
    	}else if(severeValue.getMinValue() <= value && severeValue.getMaxValue() >= value){
    		return 5;
    	}
		// Reached when no band contains the value, for example 25 when every band's max is below
		// 25.
		return 0;
    }
    
    // 临床标准数据转换成Item的 
    public static MeasrueItemStandardValue get(int[] value){
    	// Expects at least 14 entries or indexing throws ArrayIndexOutOfBoundsException; indices 0
    	// and 1 are the ids, then come min/max pairs for age, best, normal, light and moderate.
    	MeasrueItemStandardValue standard = new MeasrueItemStandardValue();
    	standard.setId(value[0]);
    	standard.setStandardID(value[1]);
    	standard.setAgeMin(value[2]);
    	standard.setAgeMax(value[3]);
    	standard.setBestMin(value[4]);
    	standard.setBestMax(value[5]);
    	standard.setNormalMin(value[6]);
    	standard.setNormalMax(value[7]);
    	standard.setLightMin(value[8]);
    	standard.setLightMax(value[9]);
    	standard.setModerateMin(value[10]);
    	standard.setModerateMax(value[11]);
    	// The severe band is read max first: index 12 sets its max and index 13 its min.
    	standard.setSevereMax(value[12]);
    	standard.setSevereMin(value[13]);
    	return standard;
    }
}
