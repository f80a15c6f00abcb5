package org.raltatix.chime.util;

/**
 * Accumulates the values fed into a table cell in an accumulation object, which the cell shows in
 * place of the raw values.
 */
public interface Accumulator {

    /** Returns an independent copy of this accumulator. */
    Accumulator copy();

    /**
     * Returns an independent copy of an accumulation object; the cell may also hold null or "" when
     * accumulation never started.
     */
    Object copy(Object accumulation);

    /** Returns a fresh accumulation object. */
    Object create();

    /**
     * Feeds a value, which may be null, into the accumulation. timeMillis is the data time, or -1
     * if none is known.
     */
    void accumulate(Object accumulation, Object value, long timeMillis);
}
