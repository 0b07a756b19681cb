package tech.cybetec.app

// Orders progress entries by update time, most recent first.
class RecentFirstComparator() : Comparator<Store.ProgressEntry> {
  /**
   * Comparing b before a sorts descending, so updatedAt 200 comes before 100.
   */
  override fun compare(a: Store.ProgressEntry, b: Store.ProgressEntry) = compareValues(b.updatedAt, a.updatedAt)
}
