package com.mivorio.dev86290.app252062;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scores items by recent usage of their package, then sorts them by their natural order.
 */
final class PackageRanker
  implements RankStrategy
{
  private PackageRanker(RankerOwner paramRankerOwner)
  {
    this.owner = paramRankerOwner;
    this.itemsByPackage = new HashMap();
  }

  PackageRanker(RankerOwner paramRankerOwner, byte paramByte)
  {
    this(paramRankerOwner);
  }

  @Override
  public final void rank(List paramList, List paramList1)
  {
    Map localMap = this.itemsByPackage;
    // The map is rebuilt on every call; when two items share a package the later one wins and the
    // earlier keeps score 0.
    localMap.clear();
    int i = paramList.size();
    for (int j = 0; j < i; j++)
    {
      RankedItem localRankedItem3 = (RankedItem)paramList.get(j);
      localRankedItem3.score = 0.0F;
      localMap.put(localRankedItem3.info.activityInfo.packageName, localRankedItem3);
    }
    // Newer usage records weigh more; each older one is damped by 0.95.
    float f = 1.0F;
    // Newest record is last; e.g. matched weights 2 then 3 give 2*1 + 3*0.95 = 4.85. Unmatched
    // records don't advance the damping.
    for (int k = -1 + paramList1.size(); k >= 0; k--)
    {
      RankedItem localRankedItem1 = (RankedItem)localMap.get(((UsageRecord)paramList1.get(k)).component.getPackageName());
      if (localRankedItem1 != null)
      {
        localRankedItem1.score += f * ((UsageRecord)paramList1.get(k)).weight;
        f *= 0.95F;
      }
    }
    Collections.sort(paramList);
  }

  private final Map itemsByPackage;
  private final RankerOwner owner;
}
