package com.mivorio.dev86290.app252062;

/**
 * What a PackageRanker ranks for.
 */
interface RankerOwner {
}
