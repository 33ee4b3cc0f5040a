/*
 * Keeps three typefaces for the whole process in one lazily built instance. setTypefaces replaces
 * all three at once. Each getter returns null until setTypefaces has run, and the public fields
 * give the same values as the getters.
 */
package com.elnenor.integration.ui;

import android.graphics.Typeface;

public class TypefaceHolder {

    private static TypefaceHolder instance;
    public Typeface primaryTypeface;
    public Typeface secondaryTypeface;
    public Typeface tertiaryTypeface;

    public static TypefaceHolder getInstance() {
        if (instance == null) {
            synchronized (TypefaceHolder.class) {
                if (instance == null) {
                    instance = new TypefaceHolder();
                }
            }
        }
        return instance;
    }

    public void setTypefaces(Typeface primary, Typeface secondary, Typeface tertiary) {
        this.primaryTypeface = primary;
        this.secondaryTypeface = secondary;
        this.tertiaryTypeface = tertiary;
    }

    public Typeface getSecondaryTypeface() {
        return secondaryTypeface;
    }

    public Typeface getPrimaryTypeface() {
        return primaryTypeface;
    }

    public Typeface getTertiaryTypeface() {
        return tertiaryTypeface;
    }
}
