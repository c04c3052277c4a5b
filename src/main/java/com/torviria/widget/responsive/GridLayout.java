/*
 * Describes one column grid by its column count, gutter and margins in dp, and works out pixel
 * column widths for a plain variant and a card variant. The constructor computes both widths for
 * the given window width, and the calculate methods compute them again for a new width. The
 * setters change parameters but leave the stored widths as they are, so a calculate call is needed
 * after them. setCard only chooses which width and margin the getters report.
 */
package com.torviria.widget.responsive;

import com.torviria.widget.drawable.VLogUtils;

public class GridLayout {
    private int layout = GridSystem.LAYOUT.SMALL;
    private int windowWidth;
    private int maxWindowWidth;
    private int gridSum;
    private int gridSpace;
    private int gridMargins;
    private int cardMargins;
    private int gridItemWidth;
    private int gridCardItemWidth;
    private boolean isCard;

    public GridLayout(
            int windowWidth,
            int layout,
            int maxWindowWidth,
            int gridSum,
            int gridSpace,
            int gridMargins,
            int cardMargins) {
        this.windowWidth = windowWidth;
        this.layout = layout;
        this.maxWindowWidth = maxWindowWidth;
        this.gridSum = gridSum;
        this.gridSpace = gridSpace;
        this.gridMargins = gridMargins;
        this.cardMargins = cardMargins;
        calculateGridItemWidth(this.windowWidth);
        calculateGridCardItemWidth(this.windowWidth);
    }

    public int calculateGridCardItemWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        // Margins count on both sides and gutters only between columns. With density 3, a 1080 px
        // window, 16 dp card margins, 8 dp gutter and 4 columns: (1080 - 96 - 72) / 4 = 228 px.
        // Integer division drops any remainder, and a gridSum of 0 throws ArithmeticException.
        int windowWidthPx = GridSystem.dp2Px(cardMargins) * 2;
        this.gridCardItemWidth =
                (this.windowWidth - windowWidthPx - GridSystem.dp2Px(gridSpace) * (this.gridSum - 1))
                        / this.gridSum;
        VLogUtils.i("calculateGridCardItemWidth " + toString());
        return gridCardItemWidth;
    }

    /**
     * 按网格边距与间距计算列宽
     */
    public int calculateGridItemWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        // Same formula with the grid margins. With 24 dp margins and the other values above: (1080
        // - 144 - 72) / 4 = 216 px.
        int windowWidthPx = GridSystem.dp2Px(gridMargins) * 2;
        this.gridItemWidth =
                (this.windowWidth - windowWidthPx - GridSystem.dp2Px(gridSpace) * (this.gridSum - 1))
                        / this.gridSum;
        VLogUtils.i("calculateGridItemWidth " + toString());
        return gridItemWidth;
    }

    public int getCardMargins() {
        return this.cardMargins;
    }

    /**
     * 获取网格卡片项宽度
     */
    public int getGridCardItemWidth() {
        return this.gridCardItemWidth;
    }

    /**
     * 获取网格项宽度，卡片模式下返回卡片项宽度
     */
    public int getGridItemWidth() {
        // Both widths stay stored, and the card flag only chooses which one is returned.
        return isCard ? getGridCardItemWidth() : gridItemWidth;
    }

    public int getGridMargins() {
        // Margins come back in dp, while the item widths are in pixels.
        return isCard ? getCardMargins() : gridMargins;
    }

    public int getGridSpace() {
        return this.gridSpace;
    }

    public int getGridSum() {
        return this.gridSum;
    }

    public int getLayout() {
        return this.layout;
    }

    public int getMaxWindowWidth() {
        return this.maxWindowWidth;
    }

    public int getWindowWidth() {
        return this.windowWidth;
    }

    public GridLayout setCard(boolean isCard) {
        this.isCard = isCard;
        return this;
    }

    public GridLayout setCardMargins(int cardMargins) {
        this.cardMargins = cardMargins;
        return this;
    }

    public GridLayout setGridMargins(int margins) {
        // In card mode the value goes to cardMargins and gridMargins stays as it was.
        if (isCard) {
            return setCardMargins(margins);
        }
        this.gridMargins = margins;
        return this;
    }

    public GridLayout setGridSpace(int gridSpace) {
        this.gridSpace = gridSpace;
        return this;
    }

    /**
     * The column count changes, but the widths are not computed again until a calculate method
     * runs.
     */
    public GridLayout setGridSum(int gridSum) {
        this.gridSum = gridSum;
        return this;
    }

    public GridLayout setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public GridLayout setMaxWindowWidth(int maxWindowWidth) {
        this.maxWindowWidth = maxWindowWidth;
        return this;
    }

    @Override
    public String toString() {
        // The "width" label shows maxWindowWidth, not the current windowWidth.
        return new StringBuffer("GridLayout{")
                .append("layout=")
                .append(layout)
                .append(", width=")
                .append(maxWindowWidth)
                .append(", sum=")
                .append(gridSum)
                .append(", space=")
                .append(gridSpace)
                .append(", margins=")
                .append(gridMargins)
                .append(", cardMargins=")
                .append(cardMargins)
                .append(", itemWidth=")
                .append(gridItemWidth)
                .append(", cardItemWidth=")
                .append(gridCardItemWidth)
                .append(", card=")
                .append(isCard)
                .append('}')
                .toString();
    }
}
