/*
 * Tests ColumnDescription's copy constructor, Java serialization, XML bean encoding, enum-named
 * setters and column renaming. The builder sets every nested description and several string
 * properties, and the tests compare toString output to check that those values survive a copy or a
 * round trip. The deflated tuple index, auto-specified flag, visited flag and data translator
 * factory are set only to check that they do not survive.
 */
package org.raltatix.chime;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.raltatix.chime.util.DataTranslatorFactory;
import org.raltatix.chime.util.DisplayUnits;

public class ColumnDescriptionTest {

    /**
     * Every nested description is set, so each assertNotSame below compares two non-null objects;
     * two nulls would count as the same and fail.
     */
    private static ColumnDescription full() {
        final ColumnDescription d = new ColumnDescription("cpu");
        d.setCondition(new ColumnCondition());
        d.setTupleConversion(new TupleConversionDescription());
        d.setColumnView(new ColumnView());
        d.setUnitsDescription(new DisplayUnits.Description());
        d.setTotallerDescription(new TotallerDescription());
        d.setValueType("BUCKET");
        d.setDisplayFormat("#,##0");
        d.setSourceColumnName("load");
        return d;
    }

    @Test
    public void copyIsDeepAndSerializationResetsDeflatedIndex() throws Exception {
        final ColumnDescription src = full();
        final ColumnDescription copy = new ColumnDescription(src);
        // Taken before any change, so it checks the copy now and, later, that changing the copy
        // left src as it was.
        final String before = src.toString();
        assertEquals(before, copy.toString());
        assertNotSame(src.getCondition(), copy.getCondition());
        assertNotSame(src.getTupleConversion(), copy.getTupleConversion());
        assertNotSame(src.getColumnView(), copy.getColumnView());
        assertNotSame(src.getUnitsDescription(), copy.getUnitsDescription());
        assertNotSame(src.getTotallerDescription(), copy.getTotallerDescription());
        // Changing the copy's name, value type and nested objects must leave src's string
        // unchanged, which holds only if the copy does not write back into src.
        copy.setName("mem");
        copy.setValueType("GROUP");
        copy.setCondition(null);
        copy.setTotallerDescription(null);
        assertEquals(before, src.toString());

        // Set only after before was taken; the round trip must still match before, with the index
        // back at -1 and the flag back at false.
        src.setDeflatedTupleIndex(4);
        src.setAutoSpecified(true);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(src);
        out.close();
        final ColumnDescription back = (ColumnDescription) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(before, back.toString());
        assertEquals(-1, back.getDeflatedTupleIndex());
        assertFalse(back.isAutoSpecified());
    }

    @Test
    public void xmlSkipsTransientProperties() {
        final ColumnDescription src = full();
        src.setDeflatedTupleIndex(4);
        src.setAutoSpecified(true);
        src.setVisited(true);
        // An empty anonymous factory is enough, since the test only checks that the property name
        // never appears in the XML.
        src.setDataTranslatorFactory(new DataTranslatorFactory() {});
        final List<Exception> errors = new ArrayList<Exception>();
        // Encoder and decoder errors are collected instead of printed, so the empty-list assertion
        // below fails if any property could not be written or read.
        final ExceptionListener collect = new ExceptionListener() {
            public void exceptionThrown(final Exception e) { errors.add(e); }
        };
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final XMLEncoder enc = new XMLEncoder(bytes);
        enc.setExceptionListener(collect);
        enc.writeObject(src);
        enc.close();
        final String xml = bytes.toString();
        for (String p : new String[] {"deflatedTupleIndex", "dataTranslatorFactory", "autoSpecified", "visited"})
            assertFalse(xml.contains(p), p);

        final XMLDecoder dec = new XMLDecoder(new ByteArrayInputStream(bytes.toByteArray()), null, collect);
        final ColumnDescription back = (ColumnDescription) dec.readObject();
        dec.close();
        assertEquals(new ArrayList<Exception>(), errors);
        assertEquals("cpu", back.getName());
        assertEquals("BUCKET", back.getValueType());
        assertEquals("#,##0", back.getDisplayFormat());
        assertEquals(src.toString(), back.toString());
        assertEquals(-1, back.getDeflatedTupleIndex());
        assertFalse(back.isVisited());
    }

    @Test
    public void enumSettersRejectUnknownNames() {
        final ColumnDescription d = new ColumnDescription("cpu");
        // An unknown name throws and keeps the previous value GROUP; null resets the value type to
        // NONE rather than storing null.
        d.setValueType("GROUP");
        try {
            d.setValueType("LINE");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("GROUP", d.getValueType());
        d.setValueType(null);
        assertEquals("NONE", d.getValueType());

        // A new description starts with BAR_GRAPH; names are matched case-sensitively, so the
        // lowercase one is rejected, and here null is stored as null.
        assertEquals("BAR_GRAPH", d.getRenderingType());
        try {
            d.setRenderingType("bar_graph");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("BAR_GRAPH", d.getRenderingType());
        d.setRenderingType(null);
        assertNull(d.getRenderingType());
    }

    @Test
    public void changeColumnNameUpdatesReferencesOnly() {
        final ColumnDescription d = new ColumnDescription("load");
        d.setSourceColumnName("load");
        d.setPlottableName("load");
        // Only references to the old name follow it: source and plottable names become cpu while
        // the column's own name stays load.
        d.changeColumnName("load", "cpu");
        assertEquals("cpu", d.getSourceColumnName());
        assertEquals("cpu", d.getPlottableName());
        assertEquals("load", d.getName());
        // A name the description does not reference changes nothing.
        d.changeColumnName("other", "x");
        assertEquals("cpu", d.getSourceColumnName());
    }
}
