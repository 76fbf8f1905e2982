package com.mivorio.dev86290.app252062;

import java.util.List;

/**
 * Orders a list of RankedItem by a list of UsageRecord.
 */
interface RankStrategy {
	void rank(List items, List usage);
}
