/*
 * Plain holder pairing a box's four edges with its unit, a label and nested rows of cells.
 */
package zN.zN.zN.gov.dynamiclayout;

import java.util.List;

public class LayoutCell {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public DynamicLayoutUnit unit;
    public List<List<LayoutCell>> rows;
    public String label;
}
