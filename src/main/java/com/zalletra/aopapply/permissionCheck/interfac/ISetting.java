/*
 * Supplies an Intent for a settings screen; an implementation may return null.
 */
package com.zalletra.aopapply.permissionCheck.interfac;

import android.content.Intent;

public interface ISetting {
	Intent getSetting();
}
