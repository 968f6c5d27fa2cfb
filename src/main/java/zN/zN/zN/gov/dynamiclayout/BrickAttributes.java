/*
 * Holds one brick's style and layout attributes as a mutable bean: margins, padding, text styling,
 * colours as strings, opacity, corner radius, border width and flex settings. DynamicLayoutUnit
 * reads the margins, padding and border width to work out the space around a unit. It reads
 * layoutType to decide whether a unit is a flex container, checks the direction and wrap fields
 * for negative values, and appends value to a unit's key.
 */
package zN.zN.zN.gov.dynamiclayout;

/**
 * Every field is public and starts at Java's defaults (0, 0.0 or null), so a fresh instance has no
 * margins, padding or border, and its direction and wrap fields count as valid.
 */
public class BrickAttributes {
    public String type;

    /**
     * The margins on the four sides.
     */
    public int marginLeft;
    /**
     * DynamicLayoutUnit adds opposite margins: marginLeft 4 plus marginRight 6 gives a horizontal
     * space of 10, and marginTop plus marginBottom gives the vertical space.
     */
    public int marginTop;
    public int marginRight;
    public int marginBottom;

    /**
     * The padding on the four sides.
     */
    public int paddingLeft;
    /**
     * Padding counts toward a unit's outer size, together with the margins and twice the border
     * width.
     */
    public int paddingTop;
    public int paddingBottom;
    public int paddingRight;

    public int maxLines;
    public int gravity;
    public String fontFamily;
    public String fontStyle;
    /**
     * Colours are kept as plain strings, and nothing here parses or checks their format.
     */
    public String backgroundColor;
    public String textColor;
    public double letterSpacing;
    public double lineSpacing;

    public double alpha;
    public double cornerRadius;
    /**
     * Stored as a double, but getBorderWidth returns it as a float, so any precision beyond float
     * is dropped on read.
     */
    public double borderWidth;

    /**
     * "flex" marks a flex container. The direction and wrap values are invalid below 0.
     */
    public String layoutType;
    /**
     * DynamicLayoutUnit.hasInvalidMetrics tests each of these four against zero.
     */
    public int rowDirection;
    public int columnDirection;
    public int rowWrap;
    public int columnWrap;
    /**
     * Appended as the last segment of DynamicLayoutUnit.buildKey, so units with the same type and
     * id but different values get different keys.
     */
    public String value;

    public String getType() {
        return type;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getGravity() {
        return gravity;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public double getLetterSpacing() {
        return letterSpacing;
    }

    public double getLineSpacing() {
        return lineSpacing;
    }

    public double getAlpha() {
        return alpha;
    }

    public double getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Narrowed to float here to match the float sums in DynamicLayoutUnit.getOuterWidth and
     * getOuterHeight, where it is counted twice, once for each side.
     */
    public float getBorderWidth() {
        return (float) borderWidth;
    }

    public String getLayoutType() {
        return layoutType;
    }

    /**
     * marginBottom, paddingTop, layoutType, the direction and wrap fields and value have getters
     * but no setters here, so they are written through their public fields.
     */
    public int getMarginBottom() {
        return marginBottom;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getRowDirection() {
        return rowDirection;
    }

    public int getColumnDirection() {
        return columnDirection;
    }

    public int getRowWrap() {
        return rowWrap;
    }

    public int getColumnWrap() {
        return columnWrap;
    }

    public String getValue() {
        return value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setLetterSpacing(double letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setLineSpacing(double lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public void setCornerRadius(double cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setBorderWidth(double borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setAnimationDuration(long duration){
        // the value is accepted but not stored
    }
}
