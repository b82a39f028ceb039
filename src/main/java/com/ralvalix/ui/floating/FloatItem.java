/*
 * Holds the data for one entry: title, title and background colors, icon bitmap and a badge text.
 * Equality and hashing use only the title, so two items with the same title but different colors
 * or icons count as one in hash sets and in list lookups.
 */
package com.ralvalix.ui.floating;

import android.graphics.Bitmap;
import android.graphics.Color;

public class FloatItem {

    public String title;
    /**
     * These defaults are always overwritten, because the only constructor assigns every field.
     */
    public int titleColor = Color.BLACK;
    public int bgColor = Color.WHITE;
    public Bitmap icon;
    public String dotNum = null;

    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.dotNum = dotNum;
    }

    public String getDotNum() {
        return dotNum;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (obj instanceof FloatItem) {
            // Titles are compared case-sensitively, and the other item's title must be non-null
            // for this comparison to run.
            return ((FloatItem) obj).title.equals(this.title);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash comes from the title alone, which keeps it consistent with equals.
        return title.hashCode();
    }

    @Override
    public String toString() {
        return "FloatItem{" +
                "title='" + title + '\'' +
                ", titleColor=" + titleColor +
                ", bgColor=" + bgColor +
                ", icon=" + icon +
                ", dotNum='" + dotNum + '\'' +
                '}';
    }
}
