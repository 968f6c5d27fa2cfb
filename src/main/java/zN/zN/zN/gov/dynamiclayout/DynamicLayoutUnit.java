/*
 * Represents one node of a layout tree: its position, size, remaining width, flex weight, offset
 * and optional lines of child units. Each node is tied to a Brick whose BrickAttributes supply
 * margins, padding, border width and flex settings. The static parse builds the tree recursively
 * from JSON, gives every node a new Brick and a link to its parent, and flattens the nested
 * children arrays into one child list. Helper methods derive outer spacing from the attributes,
 * test for flex layout and for negative direction or wrap values, and build a string key.
 */
package zN.zN.zN.gov.dynamiclayout;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The spacing, flex and key methods dereference brick without a null check, so they need a brick
 * to be set first; parse always sets one.
 */
public class DynamicLayoutUnit {
    public String id;

    public float x;
    public float y;
    public float width;
    public float height;
    //剩余宽度
    public float remainWidth;

    public float flexWeight;

    public float offset;

    /**
     * parse never fills this; it is set through setLines and pruned by removeEmptyLines.
     */
    public List<List<DynamicLayoutUnit>> lines;

    public Brick brick;

    /**
     * Stays null until the first addChild, and isLeaf treats null and empty alike.
     */
    public List<DynamicLayoutUnit> children;

    public DynamicLayoutUnit parent;

    public String tag;

    public boolean isFlex(){
        // TextUtils.equals accepts nulls, so a null layoutType just gives false, but a null brick
        // or null metrics still throws.
        return TextUtils.equals(brick.getMetrics().getLayoutType(), "flex");
    }

    public int getHorizontalSpace() {
        BrickAttributes metrics = this.brick.getMetrics();
        return metrics.getMarginRight() + metrics.getMarginLeft();
    }

    public int getVerticalSpace() {
        BrickAttributes metrics = this.brick.getMetrics();
        return  metrics.getMarginTop() + metrics.getMarginBottom();
    }

    public float getOuterWidth(){
        BrickAttributes metrics = this.brick.getMetrics();
        // Example: margins 4 and 6, padding 2 and 3, and border width 1.5 give 10 + 2 + 3 + 3 =
        // 18; the unit's own width is not part of the sum.
        return getHorizontalSpace() + metrics.getPaddingLeft() + metrics.getPaddingRight() + 2 * metrics.getBorderWidth();
    }

    public float getOuterHeight(){
        BrickAttributes metrics = this.brick.getMetrics();
        return getVerticalSpace() + metrics.getPaddingTop() + metrics.getPaddingBottom() + 2 * metrics.getBorderWidth();
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public DynamicLayoutUnit getParent() {
        return parent;
    }

    public String getTag() {
        return tag;
    }

    public void setParent(DynamicLayoutUnit parent) {
        this.parent = parent;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setBrick(Brick brick) {
        this.brick = brick;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getId() {
        return id;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Brick getBrick() {
        return brick;
    }

    public List<List<DynamicLayoutUnit>> getLines() {
        return lines;
    }

    public void setLines(List<List<DynamicLayoutUnit>> lines) {
        this.lines = lines;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<DynamicLayoutUnit> getChildren() {
        return children;
    }

    public void setChildren(List<DynamicLayoutUnit> children) {
        this.children = children;
    }

    @Override
    public String toString() {
        return "DynamicLayoutUnit{" +
                "id='" + id + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", remainWidth=" + remainWidth +
                ", rootBrick=" + brick +
                ", childrenBrickUnits=" + children +
                '}';
    }

    public String buildKey(){
        // Example: type "text", id "t1" and metrics value "Hi" give "text:t1:Hi"; with null
        // metrics the key stops at "text:t1". A null part is appended as the text "null".
        StringBuilder builder = new StringBuilder();
        builder.append(brick.getType());
        builder.append(":");
        builder.append(id);

        if (brick.getMetrics()!=null){
            builder.append(":");
            builder.append(brick.getMetrics().getValue());
        }
        return builder.toString();
    }

    public boolean isLeaf(){
        return children==null || children.size() <= 0;
    }

    public void setRemainWidth(float remainWidth) {
        this.remainWidth = remainWidth;
    }

    public float getFlexWeight() {
        return flexWeight;
    }

    public void setFlexWeight(float flexWeight) {
        this.flexWeight = flexWeight;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public boolean hasInvalidMetrics() {
        // true as soon as any of these metrics is negative
        return brick.getMetrics().getRowDirection() < 0 || brick.getMetrics().getColumnDirection() < 0
                || brick.getMetrics().getRowWrap() < 0 || brick.getMetrics().getColumnWrap() < 0;
    }

    public void addChild(DynamicLayoutUnit childUnit){
        if (children == null){
            children = new ArrayList<>();
        }
        children.add(childUnit);
    }

    public void removeEmptyLines(){
        // Builds a new list instead of removing in place, and keeps the non-empty lines in their
        // order, so [[a], [], null, [b]] becomes [[a], [b]]. A null or empty lines list is left as
        // it is.
        if (lines!=null && lines.size() > 0){
            List<List<DynamicLayoutUnit>> newLines = new ArrayList<>();
            for (int i = 0; i < lines.size(); i++) {
                List<DynamicLayoutUnit> line = lines.get(i);
                if (line != null && line.size() > 0){
                    newLines.add(line);
                }
            }
            lines = newLines;
        }
    }

    /**
     * Fills layoutUnit from json and links it to parent. Nothing happens if json or layoutUnit is
     * null.
     */
    public static void parse(JSONObject json, DynamicLayoutUnit layoutUnit, DynamicLayoutUnit parent){
        if (json == null || layoutUnit == null){
            return;
        }

        // Missing keys fall back to defaults: id becomes "root" and every number becomes 0.
        layoutUnit.setId(json.optString("id", "root"));
        // optDouble also returns the fallback when the value cannot be read as a number, and the
        // result is narrowed to float.
        layoutUnit.setX((float) json.optDouble("x", 0));
        layoutUnit.setY((float) json.optDouble("y", 0));
        layoutUnit.setWidth((float) json.optDouble("width", 0));
        layoutUnit.setHeight((float) json.optDouble("height", 0));
        layoutUnit.setRemainWidth((float) json.optDouble("remainWidth", 0));

        {
            // A fresh brick is always set, even when json has no "brick" key.
            Brick brick = new Brick();
            // optJSONObject yields null when the key is missing or is not an object, and that null
            // is what Brick.parse receives.
            Brick.parse(json.optJSONObject("brick"), brick);
            layoutUnit.setBrick(brick);
        }
        // The parent link is set before the children are parsed, so each child's parent already
        // has its id and brick.
        layoutUnit.setParent(parent);

        // "children" is an array whose entries are arrays of child objects
        JSONArray childGroups = json.optJSONArray("children");
        // A missing or non-array "children" leaves children null, which makes the unit a leaf.
        if (childGroups != null){
            if (childGroups.length() > 0){
                for (int i = 0; i < childGroups.length(); i++){
                    Object group = childGroups.opt(i);
                    // A JSON null comes back from opt as JSONObject.NULL, whose toString is
                    // "null"; a string "null" is skipped as well.
                    if (group == null || "null".equals(group.toString()) ){
                        continue;
                    }
                    // Groups that are not arrays are skipped without error.
                    if (group instanceof JSONArray){
                        JSONArray childArray = (JSONArray)group;
                        for (int j = 0; j < childArray.length(); j++){
                            // A non-object entry gives a null childObj, so parse returns at once,
                            // but the blank child, with no brick or parent, is still added.
                            JSONObject childObj = childArray.optJSONObject(j);
                            DynamicLayoutUnit childUnit = new DynamicLayoutUnit();
                            parse(childObj, childUnit, layoutUnit);
                            // Groups are flattened in order, so [[a, b], [c]] yields the children
                            // a, b, c.
                            layoutUnit.addChild(childUnit);
                        }
                    }
                }
            }
        }
    }

}
