/*
 * Single-method callback that hands an Android Bundle to its implementer.
 */
package com.welsaro.guardian.listener;

import android.os.Bundle;

public interface ActivityListener {

	public void onActivityListener(Bundle bundle);
}
