// Stand-in for the Google Analytics v3 callback that is told whether the user opted out.
package com.google.analytics.tracking.android;

public interface as {
	void a(boolean optOut);
}
