package com.cybenia.query;

/** Starts a SELECT COUNT(*) query. */
public final class boolean_ {
    private boolean_() {
    }

    public static Select if__3() {
        return new Select(true);
    }
}
