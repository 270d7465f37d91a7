/*
 * Wraps View.postOnAnimation, which was added in API 16 and runs the runnable on the next
 * animation frame, so callers can call it only when on that level.
 */
package com.welsaro.guardian.util.pickphoto;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**  
 *  兼容16版本新方法.  
 *   
 */  
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)  
public class SDK16 {  
   public static void postOnAnimation(View view, Runnable runnable) {  
      view.postOnAnimation(runnable);  
   }  
}
