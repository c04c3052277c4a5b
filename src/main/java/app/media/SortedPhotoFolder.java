/*
 * Extends the photo folder with a stored sort order and a list of selected indexes. The sort order
 * takes the place of the time in sorting by time.
 */
package app.media;

import java.util.ArrayList;

public class SortedPhotoFolder extends PhotoFolder {
  private int sortOrder = -1;
  private ArrayList<Integer> selectedIndexes = new ArrayList<>();

  /**
   * Returns the negated order and ignores any time stored through setSortFileTime. For example,
   * order 3 reports -3, and the default -1 reports 1.
   */
  @Override
  public long getSortFileTime() {
    return sortOrder * -1;
  }

  public ArrayList<Integer> getSelectedIndexes() {
    return selectedIndexes;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public void setSelectedIndexes(ArrayList<Integer> selectedIndexes) {
    this.selectedIndexes = selectedIndexes;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }
}
