package org.raltatix.chime.util;

import java.util.Collection;

/**
 * Represents a test.
 */
public interface Test<T> {

    /** Tests for the passing condition */
    boolean pass(T obj);

    /**
     * Test base for membership in a Collection to decide whether a test passes.
     */
    static class Found<T> implements Test<T> {

        /** The Collection to use for membership testing. */
        private Collection<?> collection;
        /** The optional translator to use for testing the object. */
        private Translator<? super T, ?> translator;

        /**
         * Constructs a {@code Found} with the specified contained
         * {@code Collection}.
         */
        public Found(Collection<?> c) {
            this(c, null);
        }

        /**
         * Constructs a {@code Found} with the specific contained
         * {@code Collection} and a {@link Translator} to be used for testing
         * the contents of the {@code Collection}.
         */
        public Found(Collection<?> c, Translator<? super T, ?> translator) {
            collection = c;
            this.translator = translator;
        }

        /**
         * the test passes if the criteria {@code Object}, or its translation
         * when a translator is set, is contained in the {@code Collection}.
         */
        @SuppressWarnings("unchecked")
        public boolean pass(T criteria) {
            boolean result;
            if (translator == null) {
                result = collection.contains(criteria);
            } else {
                Object obj = translator.translate(criteria);
                result = collection.contains(obj);
            }
            return result;
        }
    }

    /**
     * Test base that negates the test made by {@code Found}.
     */
    static class NotFound<T> extends Found<T> {
        /** Delegates to superclass to construct instance. */
        public NotFound(Collection<?> c) {
            super(c);
        }

        /** Delegates to superclass to construct instance. */
        public NotFound(Collection<?> c,
                        Translator<? super T, ?> translator) {
            super(c, translator);
        }

        @Override
        public boolean pass(T criteria) {
            return ! super.pass(criteria);
        }
    }

    /**
     * Test to see whether a given object is of a particular class.
     */
    static class Instance implements Test<Object> {

        /** The Class used for instance testing. */
        private Class<? extends Object> clazz;

        /**
         * Constructs an {@code Instance} test with the specified criteria
         * {@code Class}.
         */
        public Instance(Class<? extends Object> clazz){
            this.clazz = clazz;
        }

        /**
         * Tests to see if the specified object is an instance of the criteria
         * {@code Class}
         */
        public boolean pass(Object obj) {
            return clazz.isInstance(obj);
        }
    }

    /**
     * A Test that determines whether an {@code Object} is non-null.
     */
    public static final Test<Object> NOT_NULL = new Test<Object>() {
        public boolean pass(Object obj) {
            return obj != null;
        }
    };

    /**
     * A Test that determines whether an {@code Object} is non-null, has a
     * string form that is not blank, and is not a blank {@code DisplayNumber}.
     */
    public static final Test<Object> NOT_EMPTY = new Test<Object>() {
        public boolean pass(Object obj) {
            boolean pass;
            if (obj == null) {
                pass = false;
            } else {
                String s = obj.toString();
                if (s == null) {
                    pass = false;
                } else {
                    pass = s.trim().length() != 0;
                    if( obj instanceof DisplayNumber &&
                            ((DisplayNumber) obj).isBlank() ) {
                        pass = false;
                    }
                }
            }
            return pass;
        }
    };
}
