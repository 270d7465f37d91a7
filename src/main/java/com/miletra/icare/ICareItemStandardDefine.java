/*
 * Static table of standard-value rows, looked up by measurement item id and an age bracket.
 */
package com.miletra.icare;

public class ICareItemStandardDefine {

	//*** 每行: id, 检测项目id, 年龄下限, 年龄上限, 其余为标准值
	private static final int[][] items={
		{1,	1,	1,	20,	18,	21,	10,	17,	8,	9,	6,	7,	5,        -21},
		{2,	1,	21,	30,	17,	21,	9,	16,	7,	8,	5,	6,	4,        -21},
		{3,	1,	31,	40,	16,	21,	8,	15,	6,	7,	4,	5,	3,        -21},
		{4,	1,	41,	50,	14,	21,	7,	13,	5,	6,	3,	4,	2,        -21},
		{5,	1,	51,	60,	12,	21,	6,	11,	4,	5,	2,	3,	1,        -21},
		{6,	1,	61,	999,	10,	21,	5,	9,	3,	4,	1,	2,	0,        -21},
		{7,	2,	1,	20,	18,	21,	10,	17,	8,	9,	6,	7,	5,        -21},
		{8,	2,	21,	30,	16,	21,	9,	15,	7,	8,	5,	6,	4,        -21},
		{9,	2,	31,	40,	14,	21,	8,	13,	6,	7,	4,	5,	3,        -21},
		{10,	2,	41,	50,	12,	21,	7,	11,	5,	6,	3,	4,	2,        -21},
		{11,	2,	51,	60,	10,	21,	6,	9,	4,	5,	2,	3,	1,        -21},
		{12,	2,	61,	999,	8,	21,	5,	7,	3,	4,	1,	2,	0,        -21},
		{13,	3,	1,	20,	16,	21,	9,	15,	7,	8,	5,	6,	4,        -21},
		{14,	3,	21,	30,	14,	21,	8,	13,	6,	7,	4,	5,	3,        -21},
		{15,	3,	31,	40,	12,	21,	7,	11,	5,	6,	3,	4,	2,        -21},
		{16,	3,	41,	50,	10,	21,	6,	9,	4,	5,	2,	3,	1,        -21},
		{17,	3,	51,	60,	8,	21,	5,	7,	3,	4,	1,	2,	0,        -21},
		{18,	3,	61,	999,	6,	21,	4,	5,	2,	3,	0,	1,	0,        -21},
		{19,	4,	1,	20,	12,	21,	6,	11,	4,	5,	1,	3,	0,        -21},
		{20,	4,	21,	30,	11,	21,	5,	10,	3,	4,	1,	2,	0,        -21},
		{21,	4,	31,	40,	10,	21,	4,	9,	2,	3,	0,	1,	0,        -21},
		{22,	4,	41,	50,	9,	21,	4,	8,	2,	3,	0,	1,	0,        -21},
		{23,	4,	51,	60,	7,	21,	3,	6,	1,	2,	0,	0,	0,        -21},
		{24,	4,	61,	999,	6,	21,	3,	5,	1,	2,	0,	0,	0,        -21},
		{25,	5,	1,	20,	11,	21,	5,	10,	3,	4,	1,	2,	0,        -21},
		{26,	5,	21,	30,	11,	21,	5,	10,	3,	4,	1,	2,	0,        -21},
		{27,	5,	31,	40,	11,	21,	5,	10,	3,	4,	1,	2,	0,        -21},
		{28,	5,	41,	50,	11,	21,	5,	10,	3,	4,	1,	2,	0,        -21},
		{29,	5,	51,	60,	11,	21,	5,	10,	3,	4,	1,	2,	0,        -21},
		{30,	5,	61,	999,	11,	21,	5,	10,	3,	4,	1,	2,	0,        -21},};
	
	/****
	 * 
	 * @param measureid 检测项目id
	 * @param ageYear   年龄
	 * @return  匹配的标准值行，找不到时返回第一行
	 */
	public static int[] getItemStandardValue(int measureid,int ageYear){
		// Scans rows in table order and takes the first one whose item id matches and whose age
		// bounds include ageYear at both ends; e.g. item 2 at age 30 matches row 8, while age 31
		// moves to row 9.
		int[] result=null;
		for(int i=0;i<items.length;i++){
			if(items[i][1]==measureid && ageYear>=items[i][2] && ageYear<=items[i][3]){		
				result=items[i];
				break;
			}
		}
		
		// Unknown item ids, and ages outside every bracket such as 0 or above 999, fall back to
		// row 1, which belongs to item 1.
		if(null==result)
			result=items[0];
		// The returned row is the table's own array, not a copy, so a caller that writes into it
		// changes later lookups.
		return result;
	}
}
