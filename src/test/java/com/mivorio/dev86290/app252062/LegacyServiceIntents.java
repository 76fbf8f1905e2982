package com.mivorio.dev86290.app252062;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host behaviour: like the platform, implicit service intents are legal for an app targeting SDK below 21
 * (Robolectric 4.18.1 always refuses them).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class LegacyServiceIntents extends ShadowContextImpl {
	@Override
	@Implementation
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
			super.validateServiceIntent(service);
	}
}
