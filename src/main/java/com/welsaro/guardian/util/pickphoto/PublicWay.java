/*
 * Static values shared by the photo picker: a selection limit, a mutable list of activities and a
 * broadcast-style action string.
 */
package com.welsaro.guardian.util.pickphoto;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 
 * 功能： 界面回退，清空信息等操作。
 */  
public class PublicWay {  
    public static int num = 9;// 可选择的图片数量  
    public static List<Activity> activityList = new ArrayList<Activity>();  
    public static String SELECT_COMPLETE = "com.welsaro.guardian.pickpoto.complete";
}
