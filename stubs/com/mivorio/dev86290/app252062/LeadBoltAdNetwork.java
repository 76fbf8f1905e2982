// Stand-in for an ad network SDK (see AdNetwork): never shows an ad.
package com.mivorio.dev86290.app252062;

public class LeadBoltAdNetwork extends AdNetwork {
}
