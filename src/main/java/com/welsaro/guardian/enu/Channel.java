/*
 * Defines a fixed set of distribution channels, each with a numeric id, a display description and
 * a string name, all read through getters.
 */
package com.welsaro.guardian.enu;

public enum Channel {

	/**
	 * Ids run from 0 to 27 in declaration order, so each constant's id equals its ordinal; this
	 * entry holds id 0.
	 */
	error(0, "无法获取到渠道号","error"),
	guanwang(1, "官网","guanwang"),
	wandoujia(2, "豌豆荚","wandoujia"),
	anzhi(3, "安智","anzhi"),
	yingyonghui(4, "应用汇","yingyonghui"),
	lianxiang(5, "联想","lianxiang"),
	huawei(6, "华为","huawei"),
	jinli(7, "金立","jinli"),
	suning(8, "suning","suning"),
	xiaomi(9, "小米","xiaomi"),
	jiuyi(10, "91","91"),
	baidu(11, "百度","baidu"),
	tengxun(12, "腾讯","tengxun"),
	sanliuling(13, "360","360"),
	jifeng(14, "机锋","jifeng"),
	oppo(15, "oppo","oppo"),
	youyi(16, "优亿","youyi"),
	sang(17, "3g","3g"),
	nduo(18, "N多","nduo"),
	kuchuang(19, "酷传","kuchuang"),
	woshangdian(20, "沃商店","woshangdian"),
	UC(21, "UC","UC"),
	google(22, "谷歌","google"),
	meizu(23, "魅族","meizu"),
	anzhuo(24, "安卓","anzhuo"),
	MM(25, "MM","MM"),
	sougou(26, "搜狗","sougou"),
	leshi(27, "乐视","leshi");

	private int id;
	private String desc;
	private String name;

	
	Channel(int id, String desc, String name) {
		this.id = id;
		this.desc = desc;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns the stored field, which can differ from Enum.name(): jiuyi gives "91", sanliuling
	 * gives "360" and sang gives "3g".
	 */
	public String getName() {
		return name;
	}

	
}
