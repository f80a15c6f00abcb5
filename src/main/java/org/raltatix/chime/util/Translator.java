/*
 * Converts a value of one type to another through translate; the shared instances return the input
 * unchanged, its toString text, or a Named object's name.
 */
package org.raltatix.chime.util;

public interface Translator<I,O> {
    Translator<Object,Object> NOP = new Translator<Object,Object>() {
        public Object translate(Object obj) {
            return obj;
        }
    };

    Translator<Object,String> TO_STRING = new Translator<Object,String>() {
        public String translate(Object obj) {
            return obj.toString();
        }
    };

    Translator<Named,String> NAMED = new Translator<Named,String>() {
        public String translate(Named obj) {
            return obj.getName();
        }
    };

    O translate(I obj);
}
