/*
 * Holds the serializable, bean-style settings that describe one column: how its value is picked
 * out of a tuple, its value and rendering types, display formatting, units, and plotting and
 * totalling options. Persistent settings travel through Java serialization and bean properties.
 * Four transient fields carry per-run state; the static block hides them from bean persistence,
 * and readObject resets them. The copy constructor clones a description, and changeColumnName
 * keeps the name-valued fields sourceColumnName and plottableName in step when a column is
 * renamed.
 */
package org.raltatix.chime;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

import org.raltatix.chime.util.DataTranslatorFactory;
import org.raltatix.chime.util.DisplayUnits;
import org.raltatix.chime.util.Named;

public class ColumnDescription implements Serializable, Named {


    /**
     * Pinned so the stream identity does not shift when members change; altering it makes earlier
     * serialized descriptions unreadable.
     */
    static final long serialVersionUID = -837477968154201560L;
    /**
     * Shared zero-length array for callers that need an empty result; having no elements, it
     * cannot be altered.
     */
    public static final ColumnDescription[] EMPTY_ARRAY = new ColumnDescription[0];

    private String name;
    private ColumnCondition condition;
    private String tupleMember;
    /**
     * -1 marks that no tuple index has been assigned.
     */
    private int tupleIndex = -1;
    private TupleConversionDescription tupleConversion;
    private ColumnView columnView;
    /**
     * Stored as the enum constant's name rather than the enum itself; setValueType keeps it a
     * valid ValueType name and never null.
     */
    private String valueType = ValueType.NONE.name();
    private String displayFormat;
    private String sourceColumnName;
    private String dataKey;
    /**
     * Defaults to BAR_GRAPH, but setRenderingType(null) can clear it to null, so readers must
     * allow null.
     */
    private String renderingType = RenderingType.BAR_GRAPH.name();
    private String aggregationName;
    private long minimumValueRange = 1000;
    private boolean valuePerSecond;
    private DisplayUnits.Description unitsDescription;
    private String displayTranslation;
    private boolean numericString;
    private Serializable renderingHint;
    private String alignmentHint;
    private boolean plottable;
    private String plottableName;
    private boolean hidden;
    private TotallerDescription totallerDescription;

    /**
     * Not serialized; -1 means unset, and readObject restores that value because deserialization
     * skips field initializers.
     */
    private transient int deflatedTupleIndex = -1;
    private transient DataTranslatorFactory dataTranslatorFactory;
    private transient boolean autoSpecified;
    private transient boolean visited;

    // Bean properties flagged "transient" so bean persistence skips them
    static Set<String> transientProperties = new TreeSet<String>();
    static {
        // Names must match bean property names derived from the accessors, e.g.
        // getDeflatedTupleIndex gives deflatedTupleIndex; a name with no matching property is
        // silently ignored.
        transientProperties.add("deflatedTupleIndex");
        transientProperties.add("dataTranslatorFactory");
        transientProperties.add("autoSpecified");
        transientProperties.add("visited");
        try {
            BeanInfo info =
                Introspector.getBeanInfo(ColumnDescription.class);
            PropertyDescriptor[] pds =
                info.getPropertyDescriptors();
            for (PropertyDescriptor pd : pds) {
                // Each matching descriptor gets the "transient" attribute, which java.beans
                // encoders check before writing a property.
                if (transientProperties.contains(pd.getName())) {
                    pd.setValue("transient", Boolean.TRUE);
                }
            }
        } catch (IntrospectionException ex) {
            // Failure only prints the trace; class loading still succeeds, just without the
            // transient flags.
            ex.printStackTrace();
        }
    }

    public ColumnDescription() {
    }

    public ColumnDescription(final String columnName) {
        this.name = columnName;
    }

    /**
     * Deep-copies the mutable nested descriptions through their own copy constructors and shares
     * the strings and renderingHint by reference. The four transient fields keep their defaults:
     * deflatedTupleIndex -1, no translator factory, flags false. Throws NullPointerException when
     * d is null.
     */
    public ColumnDescription(final ColumnDescription d) {
        name = d.name;
        condition = d.condition == null ? null : new ColumnCondition(d.condition);
        tupleMember = d.tupleMember;
        tupleIndex = d.tupleIndex;
        tupleConversion = d.tupleConversion == null ? null : new TupleConversionDescription(d.tupleConversion);
        columnView = d.columnView == null ? null : new ColumnView(d.columnView);
        valueType = d.valueType;
        displayFormat = d.displayFormat;
        sourceColumnName = d.sourceColumnName;
        dataKey = d.dataKey;
        renderingType = d.renderingType;
        aggregationName = d.aggregationName;
        minimumValueRange = d.minimumValueRange;
        valuePerSecond = d.valuePerSecond;
        unitsDescription = d.unitsDescription == null ? null : new DisplayUnits.Description(d.unitsDescription);
        displayTranslation = d.displayTranslation;
        numericString = d.numericString;
        renderingHint = d.renderingHint;
        alignmentHint = d.alignmentHint;
        plottable = d.plottable;
        plottableName = d.plottableName;
        hidden = d.hidden;
        totallerDescription = d.totallerDescription == null ? null : new TotallerDescription(d.totallerDescription);
    }

    public String getName() { return name; }
    public void setName(final String s) { name = s; }

    public ColumnCondition getCondition() { return condition; }
    public void setCondition(final ColumnCondition c) { condition = c; }

    public String getTupleMember() { return tupleMember; }
    public void setTupleMember(final String s) { tupleMember = s; }

    public int getTupleIndex() { return tupleIndex; }
    public void setTupleIndex(final int i) { tupleIndex = i; }

    public TupleConversionDescription getTupleConversion() {
        return tupleConversion;
    }
    public void setTupleConversion(final TupleConversionDescription c) {
        tupleConversion = c;
    }

    public ColumnView getColumnView() { return columnView; }
    public void setColumnView(final ColumnView view) { columnView = view; }

    public String getValueType() { return valueType; }
    /**
     * null resets to NONE instead of being stored. Example: setValueType("FOO") throws
     * IllegalArgumentException from Enum.valueOf before the assignment, so the old value stays.
     */
    public void setValueType(final String s) {
        if (s == null) 
            valueType = ValueType.NONE.name();
        else {
            // rejects names that are not ValueType constants
            Enum.valueOf(ValueType.class, s); 
            valueType = s;
        }
    }

    public String getDisplayFormat() { return displayFormat; }
    public void setDisplayFormat(final String s) { displayFormat = s; }

    public String getSourceColumnName() { return sourceColumnName; }
    public void setSourceColumnName(final String s) { sourceColumnName = s; }

    public String getDataKey() { return dataKey; }
    public void setDataKey(final String s) { dataKey = s; }

    public String getRenderingType() { return renderingType; }
    /**
     * Unlike setValueType, null is stored as null rather than reset to the BAR_GRAPH default;
     * unknown names throw IllegalArgumentException and leave the field unchanged.
     */
    public void setRenderingType(final String s) {
        if (s == null) 
            renderingType = null;
        else {
            // rejects names that are not RenderingType constants
            Enum.valueOf(RenderingType.class, s); 
            renderingType = s;
        }
    }

    public String getAggregationName() { return aggregationName; }
    public void setAggregationName(final String s) {
        aggregationName = s;
    }

    public long getMinimumValueRange() { return minimumValueRange; }
    public void setMinimumValueRange(final long range) {
        minimumValueRange = range;
    }

    public boolean isValuePerSecond() { return valuePerSecond; }
    /**
     * Deprecated alias that delegates to isValuePerSecond, so both spellings always agree; the
     * other deprecated get-forms below follow the same pattern.
     */
    @Deprecated
    public boolean getValuePerSecond() { return isValuePerSecond(); }
    public void setValuePerSecond(final boolean b) {
        valuePerSecond = b;
    }

    public DisplayUnits.Description getUnitsDescription() {
        return unitsDescription;
    }
    public void setUnitsDescription(final DisplayUnits.Description d) {
        unitsDescription = d;
    }

    public String getDisplayTranslation() { return displayTranslation; }
    public void setDisplayTranslation(final String displayTranslationName) {
        displayTranslation = displayTranslationName;
    }

    public boolean isNumericString() { return numericString; }
    @Deprecated
    public boolean getNumericString() { return isNumericString(); }
    public void setNumericString(final boolean b) { numericString = b; }

    public Serializable getRenderingHint() { return renderingHint; }
    public void setRenderingHint(final Serializable hint) { renderingHint = hint; }

    public String getAlignmentHint() { return alignmentHint; }
    public void setAlignmentHint(final String hint) { alignmentHint = hint; }

    public boolean isPlottable() { return plottable; }
    @Deprecated
    public boolean getPlottable() { return isPlottable(); }
    public void setPlottable(final boolean p) { plottable = p; }

    public String getPlottableName() { return plottableName; }
    public void setPlottableName(final String name) { plottableName = name; }

    public boolean isHidden() { return hidden; }
    @Deprecated
    public boolean getHidden() { return isHidden(); }
    public void setHidden(final boolean b) { hidden = b; }

    public TotallerDescription getTotallerDescription() {
        return totallerDescription;
    }
    public void setTotallerDescription(final TotallerDescription d) {
        totallerDescription = d;
    }

    /**
     * Transient runtime state from here on: not serialized, not copied by the copy constructor,
     * and flagged so bean persistence skips it.
     */
    public int getDeflatedTupleIndex() { return deflatedTupleIndex; }
    public void setDeflatedTupleIndex(final int i) { deflatedTupleIndex = i; }

    public DataTranslatorFactory getDataTranslatorFactory() {
        return dataTranslatorFactory;
    }
    public void setDataTranslatorFactory(final DataTranslatorFactory f) {
        dataTranslatorFactory = f;
    }

    public boolean isAutoSpecified() { return autoSpecified; }
    public void setAutoSpecified(final boolean b) { autoSpecified = b; }

    public boolean isVisited() { return visited; }
    public void setVisited(final boolean b) { visited = b; }

    /**
     * Renames references to another column held in sourceColumnName and plottableName; this
     * description's own name is left as is. Example: with sourceColumnName "rx",
     * changeColumnName("rx", "rxBytes") sets it to "rxBytes", while a different plottableName
     * stays. oldName must not be null, or equals throws NullPointerException.
     */
    public void changeColumnName(final String oldName, final String newName) {
        if (oldName.equals(sourceColumnName))
            sourceColumnName = newName;
        if (oldName.equals(plottableName))
            plottableName = newName;
    }

    /**
     * Deserialization does not run field initializers, so deflatedTupleIndex would come back as 0
     * and read as a real index; resetting it to -1 marks it unset. The other transient fields
     * already come back as null or false, matching their initial values.
     */
    private void readObject(final ObjectInputStream s)
        throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        deflatedTupleIndex = -1;
    }

    /**
     * Lists the stored settings in declaration order; transient runtime state is left out.
     */
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append(getClass().getName());
        buf.append("[name = "); buf.append(name);
        buf.append(", condition = "); buf.append(condition);
        buf.append(", tupleMember = "); buf.append(tupleMember);
        buf.append(", tupleIndex = "); buf.append(tupleIndex);
        buf.append(", tupleConversion = "); buf.append(tupleConversion);
        buf.append(", columnView = "); buf.append(columnView);
        buf.append(", valueType = "); buf.append(valueType);
        buf.append(", displayFormat = "); buf.append(displayFormat);
        buf.append(", sourceColumnName = "); buf.append(sourceColumnName);
        buf.append(", dataKey = "); buf.append(dataKey);
        buf.append(", renderingType = "); buf.append(getRenderingType());
        buf.append(", aggregationName = "); buf.append(aggregationName);
        buf.append(", minimumValueRange = "); buf.append(minimumValueRange);
        buf.append(", valuePerSecond = "); buf.append(valuePerSecond);
        buf.append(", unitsDescription = "); buf.append(unitsDescription);
        buf.append(", displayTranslation = "); buf.append(displayTranslation);
        buf.append(", numericString = "); buf.append(numericString);
        buf.append(", renderingHint = "); buf.append(renderingHint);
        buf.append(", alignmentHint = "); buf.append(alignmentHint);
        buf.append(", plottable = "); buf.append(plottable);
        buf.append(", hidden = "); buf.append(hidden);
        buf.append(", totallerDescription = "); buf.append(totallerDescription);
        buf.append(']');
        return buf.toString();
    }
}
