package com.mivorio.dev86290.app252062;

import android.content.ComponentName;

/**
 * One use of a component, with its weight.
 */
final class UsageRecord {
	ComponentName component;
	float weight;
}
