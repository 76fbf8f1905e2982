/*
 * Scores items from a usage history and then sorts them. Each item's score is reset to 0 and the
 * item is keyed by its package name. The history is then walked from its last entry backwards,
 * adding each record's weight times a damping factor to the item with that record's package.
 */
package com.mivorio.dev86290.app252062;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PackageRanker
  implements RankStrategy
{
  private PackageRanker(RankerOwner owner)
  {
    this.owner = owner;
    this.itemsByPackage = new HashMap();
  }

  PackageRanker(RankerOwner owner, byte token)
  {
    this(owner);
  }

  @Override
  public final void rank(List items, List usage)
  {
    Map byPackage = this.itemsByPackage;
    byPackage.clear();
    int i = items.size();
    for (int j = 0; j < i; j++)
    {
      RankedItem item = (RankedItem)items.get(j);
      item.score = 0.0F;
      // When two items share a package, the later one replaces the earlier in the map, so only the
      // later one gains score.
      byPackage.put(item.info.activityInfo.packageName, item);
    }
    // Newer usage records weigh more; each older one is damped by 0.95.
    float damping = 1.0F;
    for (int k = usage.size() - 1; k >= 0; k--)
    {
      RankedItem item = (RankedItem)byPackage.get(((UsageRecord)usage.get(k)).component.getPackageName());
      if (item != null)
      {
        item.score += damping * ((UsageRecord)usage.get(k)).weight;
        // Damping shrinks only on a match: three matching records of weight 1 score 1 + 0.95 +
        // 0.9025 = 2.8525.
        damping *= 0.95F;
      }
    }
    Collections.sort(items);
  }

  private final Map itemsByPackage;
  private final RankerOwner owner;
}
