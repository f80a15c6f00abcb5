package org.raltatix.chime.util;

/**
 * A FunctionNumber whose numbers are Integers.
 */
public interface FunctionInt extends FunctionNumber {

    /** The constant function 0, without a description. */
    FunctionInt ZERO = new Value(0);

    /**
     * A constant int function without a description.
     */
    static class Value implements FunctionInt {

        private final int value;

        public Value(int value) {
            this.value = value;
        }

        public Number getNumber() {
            return Integer.valueOf(value);
        }

        public String getDescription() {
            return null;
        }
    }
}
