/*
 * Holds a width, height and depth as public integers, each of which also has a plain setter.
 */
package app.geometry;

public class Dimensions {
  public int width;
  public int height;
  public int depth;

  public void setHeight(int height) {
    this.height = height;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }
}
