package org.raltatix.chime.swingx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.LineBorder;

import org.raltatix.chime.util.A;
import org.raltatix.chime.util.Gaps;
import org.raltatix.chime.util.IndexedArray;
import org.raltatix.chime.util.MutableInteger;
import org.raltatix.chime.util.Reference;

/**a gap adjusting panel for forms.*/

public class Form extends JPanel {

    static final long serialVersionUID = -1281209903898899445L;
    
    static Logger logger = Logger.getLogger(Form.class.getName());
    
    /** the default gap between components horizontally and vertically */
    private static final int GAP = 5;
    private int hGap, vGap;

    /** the horizontal alignment of components */
    public enum Layout {
	/**
	 * NONE and LEFT are laid out the same way, from the left margin.
	 */
	NONE, LEFT, CENTER, RIGHT
    }
    
    /** the margins surrounding the panel */
    private int leftMargin = 0;

    private int rightMargin = 0;

    private int topMargin = 0;

    private int bottomMargin = 0;

    /** the number of rows of components in this panel */
    private int rows = 0;

    /** data structures for laying out a Form */
    private Organizer organizer;

    /** constraint for the panel height */
    private Spring heightConstraint;

    /** flag indicates that layout has been finished; cannot add any more rows */
    private boolean assembled = false;

    /** Create a Form with default horizontal and vertical inter-component gaps of
     * {@link #GAP}. */
    public Form() {
        this(GAP, GAP);
    }

    /** Create a Form with separate horizontal and vertical inter-component
     * gaps. */
    public Form(int horizontalGap, int verticalGap) {

	// This layout refuses to run until assemble() has set the constraints, so a Form that is shown
	// or validated before assemble() throws IllegalStateException from here.
	super(new SpringLayout() {

	    @Override
            public void layoutContainer(Container target) {
		checkAssembled(target);
		super.layoutContainer(target);
	    }

	});

	hGap = horizontalGap;

	vGap = verticalGap;

	organizer = new Organizer();
    }

    private static void checkAssembled(Container target) {
        if (target instanceof Form) {
            Form form = (Form) target;
            if (!form.assembled) {
                throw new IllegalStateException(
                        "cannot layout Form instance without first calling assemble()");
            }
        }
    }

    /**
     * Only the first call is accepted. The JPanel constructor installs the SpringLayout while
     * getLayout() is still null, and every later call throws, so the layout stays the SpringLayout
     * that the casts throughout this class expect.
     */
    @Override
    public void setLayout(LayoutManager m) {
        if (getLayout() == null) {
            super.setLayout(m);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /// Query gaps between components.

    /** get the horizontal gap between Components */
    public int getHGap() {
        return hGap;
    }

    /** set the horizontal gap between Components */
    public void setHGap(int w) {
	// Gaps are stored per component when a row is added, so a new value applies only to rows added
	// afterwards.
	if (w < 0) {
	    throw new IllegalArgumentException(
		    "gap width must be non-negative");
        }
	hGap = w;
    }

    /** get the vertical gap between Components */
    public int getVGap() {
        return vGap;
    }

    /** set the vertical gap between Components */
    public void setVGap(int h) {
	if (h < 0) {
	    throw new IllegalArgumentException(
		    "gap height must be non-negative");
        }
	vGap = h;
    }

    /// margins

    /** set horizontal margins */
    public void setHorizontalMargins(int leftMargin, int rightMargin) {
        // fillWidth and assemble() capture the horizontal margins as constants, so a change after
        // those calls does not move components already constrained.
        this.leftMargin = leftMargin;

        this.rightMargin = rightMargin;
    }

    /** set vertical margins */
    public void setVerticalMargins(int topMargin, int bottomMargin) {
        this.topMargin = topMargin;

        this.bottomMargin = bottomMargin;
    }

    /** set horizontal and vertical margins */
    public void setMargins(Insets margins) {
        setHorizontalMargins(margins.left, margins.right);

        setVerticalMargins(margins.top, margins.bottom);
    }

    /// Add components to the panel. We have to define these calls
    /// individually as each Component c has to be added to
    /// java.awt.Container.

    /** Add a `row' of Components to the panel. */
    @Override
    public Component add(Component c) {
        // Each call starts a new one-component row, and c is returned as the Container contract
        // requires.
        add(new Component[] { c }, Layout.NONE, -1);
        return c;
    }

    /** Add a `row' of Components to the panel. */
    public Component add(Component c, Layout rowLayout) {
        add(new Component[] { c }, rowLayout, -1);
        return c;
    }

    /** Add a `row' of Components to the panel. */
    public void add(Component c1, Component c2) {
        add(c1, c2, Layout.NONE, -1);
    }

    /** Add a `row' of Components to the panel. */
    public void add(Component c1, Component c2, int hgap) {
        add(c1, c2, Layout.NONE, hgap);
    }

    /** Add a `row' of Components to the panel. */
    public void add(Component c1, Component c2, Layout rowLayout) {
        add(new Component[] { c1, c2 }, rowLayout, -1);
    }

    /** Add a `row' of Components to the panel. */
    public void add(Component c1, Component c2, Layout rowLayout, int hgap) {
        add(new Component[] { c1, c2 }, rowLayout, hgap);
    }

    /** Add a `row' of Components to the panel. */
    public void add(Component c1, Component c2, Component c3) {
        add(c1, c2, c3, Layout.NONE, -1);
    }

    /** Add a `row' of Components to the panel. */
    public void add(Component c1, Component c2, Component c3, int hgap) {
        add(c1, c2, c3, Layout.NONE, hgap);
    }

    /** Add a `row' of Components to the panel. */
    public void add(Component c1, Component c2, Component c3, Layout rowLayout) {
        add(new Component[] { c1, c2, c3 }, rowLayout, -1);
    }

    /** Add a `row' of Components to the panel. */
    public void add(Component c1, Component c2, Component c3, Layout rowLayout, int hgap) {
        add(new Component[] { c1, c2, c3 }, rowLayout, hgap);
    }

    /** Add a `row' of Components to the panel. */
    public void add(Component c1, Component c2, Component c3, Component c4) {
        add(c1, c2, c3, c4, Layout.NONE, -1);
    }

    /** Add a `row' of Components to the panel. */
    public void add(Component c1, Component c2, Component c3, Component c4, int hgap) {
        add(c1, c2, c3, c4, Layout.NONE, hgap);
    }

    /** Add a `row' of Components to the panel. */
    public void add(Component c1, Component c2, Component c3, Component c4,
            Layout rowLayout) {
        add(new Component[] { c1, c2, c3, c4 }, rowLayout, -1);
    }

    /** Add a `row' of Components to the panel. */
    public void add(Component c1, Component c2, Component c3, Component c4,
            Layout rowLayout, int hgap) {
        add(new Component[] { c1, c2, c3, c4 }, rowLayout, hgap);
    }

    /** Add a `row' of Components to the panel. */
    public void add(Component[] c) {
        add(c, Layout.NONE, -1);
    }

    /** Add a `row' of Components to the panel, using
	a custom horizontal gap. */
    public void add(Component[] c, int hgap) {
        add(c, Layout.NONE, hgap);
    }
    
    /** Add a `row' of Components to the panel. */
    public void add(Component[] c, Layout rowLayout) {
        add(c, rowLayout, -1);
    }

    /** Add a `row' of Components to the panel, using
	a custom horizontal gap. */
    public void add(Component[] c, Layout rowLayout, int hgap) {
        if (assembled) {
            throw new IllegalStateException(
                    "cannot add new rows of components after assemble() has been called");
        }

	// Setup vertical and horizontal gap.
	hgap = hgap < 0? getHGap(): hgap;
	int vgap = getVGap();
	
        // Add each Component to the panel and make a record of it in the
        // data structures for laying out the panel.
        for (Component component : c) {
            // A nested Form must already be assembled, because its own layout throws until then.
            if (component instanceof Form) {
                Form f = (Form) component;
                if (!f.assembled) {
                    throw new IllegalArgumentException(
                            "Cannot add an unassembled Form instance to this Form.");
                }
            }
            // super.add is required here, because this.add(Component) is overridden to start a new
            // row and would call back into this method.
            super.add(component);
            organizer.components.add(component);
            setComponentGaps(component, hgap, vgap);
            if (component instanceof MultiLineLabel
                    || component instanceof Form) {
                // A resize of one of these children can change its height, so the row positions
                // are rebuilt. resetHeight() uses componentRows and componentGaps, which
                // assemble() keeps.
                component.addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentResized(ComponentEvent e) {
                        final JComponent jc = (JComponent) e.getSource();
                        resetHeight();
                        jc.revalidate();
                    }
                });
            }
        }
        addRow(c, rowLayout);
    }
    
    /** Check that the given components have been added to the form. */
    private void checkComponents(Component[] components) {
	for (Component c : components) {
	    if (!organizer.components.contains(c)) {
		throw new IllegalArgumentException(
			"Component not added to this form: " + c);
	    }
	}
    }
    
    /**
     * Keeps track of a group of components whose left edges must be aligned.
     */
    private class AlignedComponents {

	/**
	    Map of components that need to be aligned, mapped to their
	    predecessors on the same row or <code>null</code> if they are the
	    first component in a row.
	*/
	Map<Component, Component> precedingComponentMap;

	/** set of keys for which a preceding component of is recorded in the map */
	Set<Component> precededComponents;

	/** flag indicating whether align has been called */
	boolean aligned = false;

        public AlignedComponents(Component[] components) {
	    // Every key starts mapped to null. A component that begins its row is also recorded with
	    // null, so precededComponents separately tracks which keys have been recorded.
	    precedingComponentMap = new HashMap<Component, Component>();
            for (Component c : components) {
                precedingComponentMap.put(c, null);
            }
	    precededComponents = new HashSet<Component>();
	}

	public boolean contains(Component component) {
	    return precedingComponentMap.containsKey(component);
	}

	public void putPrecedingComponent(Component alignedComponent,
		Component precedingComponent) {
	    precededComponents.add(alignedComponent);
	    precedingComponentMap.put(alignedComponent, precedingComponent);
	}

	public Component getPrecedingComponent(Component alignedComponent) {
	    return precedingComponentMap.get(alignedComponent);
	}

        /**
         * True once putPrecedingComponent has been called for every aligned component.
         */
        public boolean allPrecedingAccounted() {
            return precededComponents.size() == precedingComponentMap.size();
        }

	/** align the components; all preceding components must be recorded */
        public void align() {
            if (!allPrecedingAccounted()) {
                throw new IllegalStateException(
                        "have not recorded the component preceding each "
                                + "aligned component on its row");
            }

	    SpringLayout layout = (SpringLayout) getLayout();
	    
	    Spring alignedLeftOffset = Spring.constant(0);

	    // align the components on the left using a max spring
            Collection<Component> preceding = precedingComponentMap.values();
	    // The shared left edge is the largest of (preceding EAST + gap) over all rows. For
	    // example, predecessors ending at 40 and 70 with gap 5 put every aligned component at 75.
	    for (Component c : preceding) {
		Spring leftOffset = layout.getConstraint(SpringLayout.EAST, c);
		try {
                    // For a component that starts its row the preceding component is null.
                    // Hashtable rejects null keys, so getComponentGaps throws and the catch gives
                    // that row an offset of 0. The gap read is the preceding component's, which
                    // equals the aligned component's because a row shares one gap.
                    Gaps gaps = getComponentGaps(c);
		    leftOffset = Spring.sum(leftOffset, Spring
			    .constant(gaps.getHorizontalGap()));
		} catch (NullPointerException e) {
		    // no gap for the component, e.g. no preceding component
		    leftOffset = Spring.constant(0);
		}
		alignedLeftOffset = Spring.max(alignedLeftOffset, leftOffset);
	    }

	    // set constraints for the components aligned on the left boundary
	    Set<Component> alignedComponents = precedingComponentMap.keySet();
	    // All members get the same spring, so they share one left edge relative to the form.
	    for (Component c : alignedComponents) {
		layout.putConstraint(SpringLayout.WEST, c, alignedLeftOffset,
			SpringLayout.WEST, Form.this);
	    }

	    // Marks the group so the next pass of assemble() skips it and continues along the row.
	    aligned = true;
	}

	public boolean isAligned() {
	    return aligned;
	}
    }

    private Gaps getComponentGaps(Component c) {
        return organizer.componentGaps.get(c);
    }

    /** associate the given gaps with the given component c */
    private void setComponentGaps(Component c, int hgap, int vgap) {
        organizer.componentGaps.put(c, new Gaps(hgap, vgap));
    }

    /**
     * A row of components together with its horizontal layout.
     */
    private static class ComponentRow extends IndexedArray<Component> {
 
        private Layout layout;

        public ComponentRow(Component[] c, Layout rowLayout) {
            super(c);
            layout = rowLayout;
        }

        public Layout getLayout() {
	    return layout;
        }

    }

    /** A spring whose value is the left offset that centers its children in the form. */
    private class CenterSpring extends Spring {
      protected List<Component> children;
      protected List<Integer> childGaps;
      
      /**
       * -1 marks the cached width as unset. Only adding a child or a gap clears it, so once it is
       * computed, later preferred-size changes are not seen.
       */
      private int combinedChildWidth = -1;
      
      public CenterSpring() {
        this.children = new LinkedList<Component>();
        this.childGaps = new LinkedList<Integer>();
      }
      
      private void unsetCombinedChildWidth() {
        combinedChildWidth = -1;
      }
  
      public void addChildComponent(Component c) {
        children.add(c);
        unsetCombinedChildWidth();
      }
      
      public void addChildGap(int gap) {
        childGaps.add(gap);
        unsetCombinedChildWidth();
      }
      
      /**
       * For CENTER rows, assemble() reads this spring's value before it sets
       * uniformWidthComponents to null, and the cached result keeps later calls from reading that
       * list. A member of a uniform-width group counts as the group's largest preferred width,
       * which matches the span set by setUniformWidth or setUniformSize.
       */
      private int getCombinedChildWidth() {
        if (combinedChildWidth >= 0) {
          return combinedChildWidth;
        }
        
        int w = 0;
        for (Component c : children) {
          boolean uniformWidth = false;
          for (Component[] u : organizer.uniformWidthComponents) {
              if (A.linearSearch(u, c) >= 0) {
                  uniformWidth = true;
                  w += Form.getUniformWidth(u);
              }
          }
          if (!uniformWidth) {
              w += c.getPreferredSize().width;
          }
        }
        for (Integer i : childGaps) {
          w += i;
        }
        
        combinedChildWidth = w;
        return combinedChildWidth;
      }
      
      @Override
      public int getValue() {
        return (int) Math.round((Form.this.getWidth() - getCombinedChildWidth()) 
                / 2.0);
      }
      
      @Override
      public int getPreferredValue() {
        return getValue();
      }
      
      @Override
      public int getMinimumValue() {
        return 0;
      }
      
      @Override
      public int getMaximumValue() {
        return Integer.MAX_VALUE;
      }
      
      @Override
      public void setValue(int val) {
        if (val == UNSET) {
          return;
        }
        throw new UnsupportedOperationException("Cannot set value of CenterSpring");
      }
  }

    /** Center a row of components horizontally. */
    private void centerRowHorizontally(ComponentRow row) {
	SpringLayout layout = (SpringLayout) getLayout();
	
	int len = row.length();
        int hgap = 0;

        CenterSpring center = new CenterSpring();
        
        // Records one gap between each pair of consecutive children, so there is one gap fewer
        // than there are children.
        for (int i = 0; i < len; i++) {
            Component c = row.get(i);
            
            if (i > 0) {
                hgap = getComponentGaps(c).getHorizontalGap();
                center.addChildGap(hgap);
            }

            center.addChildComponent(c);
        }
        
	// center the row
	int i = row.getIndex();
        {
	    Spring leftOffset = Spring.constant(0);
    	    while (i < len) {
	        Component c = row.get(i);
    		if (i == 0) {
                    leftOffset = center;
                } else {
                    hgap = getComponentGaps(c).getHorizontalGap();
                    leftOffset = layout.getConstraint(SpringLayout.EAST, row
                            .get(i - 1));
                    leftOffset = Spring.sum(leftOffset, Spring.constant(hgap));
                }
		layout.putConstraint(SpringLayout.WEST, c, leftOffset,
			SpringLayout.WEST, Form.this);

                row.next();
		i++;
	    }
	}
    }

    /** Right-align a row of components. */
    private void rightAlignRow(ComponentRow row) {

	SpringLayout layout = (SpringLayout) getLayout();
	
	int len = row.length();

        int hgap = 0;
	// Built from the right end. The last component's east edge sits rightMargin inside the form's
	// east edge, and each earlier one ends a gap before the west edge of its right neighbour.
	for (int i = len - 1; i >= 0; i--) {
            Component c = row.get(i);
            if (i == len - 1) {
              Spring rightOffset = Spring.constant(- rightMargin);
              layout.putConstraint(SpringLayout.EAST, c, rightOffset, 
                      SpringLayout.EAST, Form.this);
            } else {
              hgap = getComponentGaps(c).getHorizontalGap();
              layout.putConstraint(SpringLayout.EAST, c, Spring.constant(-hgap), 
                      SpringLayout.WEST, row.get(i + 1));
            }
        }
    }

    /**
     * Layout a row of components in a Form, accounting for aligned
     * components.
     */
    private void constrainRowHorizontally(ComponentRow row,
	    Set<AlignedComponents> alignedComponents) {

	SpringLayout layout = (SpringLayout) getLayout();
	
	// constrain each component in the row against the previous one
        int i = row.getIndex();
        int len = row.length();
        int hgap = 0;
        AlignedComponents aligned = null;
	// Stops at the first member of an align group that is not yet aligned. The rest of the row is
	// left for a later pass, after the whole group can be placed.
	while ((i < len) && (aligned == null)) {

	    Component c = row.get(i);
	    Integer indentValue = organizer.indentedComponents.get(c);
	    int indent = (indentValue == null ? 0 : indentValue);

	    // determine whether this component must be aligned with other
            // components; if so, record the preceding component for later
            // alignment and stop constraining this row for now
	    aligned = getAlignedComponents(c);
	    if (aligned == null) {

                // normal constraints for the component
                Spring leftOffset;
                if (i == 0) {
                    // Only the first component of a row gets the left margin and its indent.
                    // Indents recorded for later components are never read.
                    leftOffset = Spring.constant(leftMargin + indent);
                } else {
                    // get the total gap between the two components
                    hgap = getComponentGaps(c).getHorizontalGap();
                    leftOffset = layout.getConstraint(SpringLayout.EAST, row
                            .get(i - 1));
                    leftOffset = Spring.sum(leftOffset, Spring.constant(hgap));
                }
                layout.putConstraint(SpringLayout.WEST, c, leftOffset,
                        SpringLayout.WEST, Form.this); 
                row.next();
		i++;
	    } else {
                // The component was aligned in an earlier pass and its WEST edge is already set,
                // so the row continues past it.
                if (aligned.isAligned()) {
                    // skip to next component, after this one has been aligned
                    aligned = null;
                    row.next();
                    i++;
                } else {
                    // record the component preceding this one, or null if
                    // this is the first component in the row
    		    Component preceding = (i == 0? null: row.get(i - 1));
    		    // Adding the group to the pass set tells assemble() that another pass is needed.
    		    aligned.putPrecedingComponent(c, preceding);
    		    alignedComponents.add(aligned);
                }
	    }
	}
    }

    /**
     * Constrain the vertical position of a row of components within the Form. If
     * rows > 0, the position is lower than the previous rows and use the
     * previous height constraint.
     */
    private void constrainRowVertically(ComponentRow row,
	    Reference<Spring> prevHeightRef) {
	
	SpringLayout layout = (SpringLayout) getLayout();
	
	Spring offsetFromTop = null;
        int vgap;
	
	// get the previous row's resolved height constraint
	Spring prevHeightConstraint = prevHeightRef.get();
	Spring currHeightConstraint = Spring.constant(0);
	
	// rows counts the rows already positioned. assemble() and resetHeight() reset it to 0 before
	// walking the rows, so only the first row is pinned to topMargin.
	if (rows == 0) {
	    // this is the first row: adjust the top margin
	    offsetFromTop = Spring.constant(topMargin);
	}
	
	// Relies on the row index having been reset to 0 beforehand.
	while (row.hasNext()) {
	    Component c = row.next();
	    if (offsetFromTop == null) {
		// get the gaps between the components
		vgap = getComponentGaps(c).getVerticalGap();

		// Every later row starts vgap below the lowest SOUTH edge of the previous row. All
		// components of a row share this one NORTH spring, so their tops line up. For example, a
		// previous row ending at 30 with vgap 5 puts this row's tops at 35.
		offsetFromTop = Spring.sum(prevHeightConstraint, Spring
			.constant(vgap));
	    }
	    layout
		    .putConstraint(SpringLayout.NORTH, c, offsetFromTop,
			    SpringLayout.NORTH, this);

	    // The row's bottom is the largest SOUTH edge, so the tallest component decides where the
	    // next row starts.
	    currHeightConstraint = Spring.max(currHeightConstraint, layout
		    .getConstraint(SpringLayout.SOUTH, c));
	}
	
	prevHeightRef.set(currHeightConstraint);
    }

    /** Get the {@link AlignedComponents} instance that contains c, or null */
    private AlignedComponents getAlignedComponents(Component c) {
        for (AlignedComponents a : organizer.alignedComponents) {
    	    if (a.contains(c)) return a;
        }
        return null;
    }

    /// Data structures used to layout the form.
    private static class Organizer {

	/** The logical or visual association of each component added to the
	    Form, with the form divided non-uniformly into rows of components. */
	List<ComponentRow> componentRows;

	/** The edge-to-edge gap between each adjacent pair of components
	    added to the Form; the keys also collectively account for every
	    Component that was added to the Form. */
	Map<Component, Gaps> componentGaps;

	/** Components that must be separately aligned to a common left
	    edge */
	List<AlignedComponents> alignedComponents;

	/** Component groups whose widths must be set to the largest preferred 
	    width of the group. */
	List<Component[]> uniformWidthComponents;

	/** Map of components that need to be added with a leading indent */
	Map<Component, Integer> indentedComponents;
	
	/** set of components added to the form */
	Set<Component> components;

        public Organizer() {
	    componentRows = new ArrayList<ComponentRow>();
	    componentGaps = new Hashtable<Component, Gaps>();
	    alignedComponents = new LinkedList<AlignedComponents>();
	    uniformWidthComponents = new LinkedList<Component[]>();
	    indentedComponents = new HashMap<Component, Integer>();
	    components = new HashSet<Component>();
	}

    }
    
    public int getRowCount() {
	return organizer.componentRows.size();
    }
    
    /** Use the values specified in Form to assemble a panel. */
    public void assemble() {
        if (assembled) {
	    throw new IllegalStateException("assemble() has already been called");
	}
	
        SpringLayout layout = (SpringLayout) getLayout();
	
	List<ComponentRow> componentRows = organizer.componentRows;

	// the current set of AlignedComponents that must be processed
	Set<AlignedComponents> alignedComponents = new HashSet<AlignedComponents>();

	// Constrain starting and ending points of each component except
	// for components that are in one of the
	// AlignedComponents lists. Do not constrain these until all
	// components in the list are accounted for.
	constrain_loop: do {

	    alignedComponents.clear();

	    for (ComponentRow row : componentRows) {
		switch (row.getLayout()) {
                // Centred and right-aligned rows are skipped here and placed in the next loop.
                case CENTER:
                case RIGHT:
		    // handled by next loop
		    break;
		default:
		    constrainRowHorizontally(row, alignedComponents);
		}
	    }

	    // align rows accounted for in this loop
            boolean alignedAny = false;
            for (AlignedComponents a : alignedComponents) {
                if (a.allPrecedingAccounted()) {
                    a.align();
                    alignedAny = true;
                }
            }

	    // if there are rows that were not (fully) accounted for, construct
	    // another pass, otherwise complete the arrangement 
	    if (alignedComponents.isEmpty()) {
		break constrain_loop;
	    }
	    // A pass that aligns no group leaves every row where it stopped, so every later pass would
	    // be the same. That happens when a group member lies on a centered or right-aligned row,
	    // or when groups cross order between rows.
	    if (!alignedAny) {
		throw new IllegalStateException("cannot align components on a centered or "
			+ "right-aligned row, or in a different order on different rows");
	    }
	} while (true);

	// find maximum difference between left-most and right-most component
	// position in the layout
	Spring maxWidthConstraint = Spring.constant(0);
	heightConstraint = Spring.constant(0);

	// used to reset the value of heightConstraint in a constrainRow method
	Reference<Spring> heightRef = new Reference<Spring>(heightConstraint);

	// addRow also counted rows, so the count is restarted for constrainRowVertically, which treats
	// rows == 0 as the first row.
	rows = 0;

	// Constrain centered and right-aligned rows horizontally, then find
	// the width of each row and constrain it vertically.
        int len; 

	for (ComponentRow row : componentRows) {
	    switch (row.getLayout()) {
	    case CENTER:
		// loop over the components in the row and sum their width
		centerRowHorizontally(row);
		break;
	    case RIGHT:
		// constrain the east edge of the right-most component against
		// the panel right edge and the other components against the
		// component on their right
		rightAlignRow(row);
		break;
	    case NONE:
	    case LEFT:
	    default:
		break;
	    }

            // reset iteration to beginning of row late-bound iterator

            row.setIndex(0);

	    // find the width of the row
	    len = row.length();

            Component firstComponent = row.get(0);
	    Component lastComponent = row.get(len - 1);

	    Spring firstEdge = layout.getConstraint(SpringLayout.WEST,
		    firstComponent);
	    Spring lastEdge = layout.getConstraint(SpringLayout.EAST,
		    lastComponent);

	    // Width is measured once here and frozen as a constant. The preferred width is the widest
	    // row plus both margins. A centered or right-aligned row spans last EAST minus first WEST.
	    // A left-laid row is measured from the left margin, so an indent or an alignment that moves
	    // its first component right is part of its width. The top margin is already inside
	    // heightConstraint through the first row's offset, so only bottomMargin is added to the
	    // height.
	    int rowStart = (row.getLayout() == Layout.CENTER || row.getLayout() == Layout.RIGHT)
		    ? firstEdge.getValue() : leftMargin;
	    Spring widthConstraint = Spring.constant(lastEdge.getValue() - rowStart);
	    maxWidthConstraint = Spring.max(widthConstraint, maxWidthConstraint);

	    /// Constraint the row vertically.
	    constrainRowVertically(row, heightRef);
	    rows++;
	}

	// get the summative height constraint
	heightConstraint = heightRef.get();

	// Update the panel preferred and minimum size.
	setPreferredSize(new Dimension(
		maxWidthConstraint.getValue() + leftMargin + rightMargin,
		heightConstraint.getValue() + bottomMargin));
	// The minimum size is set equal to the assembled preferred size.
	setMinimumSize(getPreferredSize());

	// These collections are needed only while assembling. componentRows and componentGaps are kept
	// because resetHeight() still reads them. The add and configuration methods check assembled
	// first, so they never reach the nulled fields.
	organizer.alignedComponents = null;
	organizer.uniformWidthComponents = null;
	organizer.indentedComponents = null;
	organizer.components = null;

	assembled = true;
    }

    /**
     * Make the preferred width of the given components equal to the maximum
     * preferred width of these components.
     */
    public void setUniformWidth(Component... c) {
        if (assembled) {
            throw new IllegalStateException("cannot set uniform component " +
                    "width after assemble() has been called");
        }
	
	checkComponents(c);

	// Recorded so that CenterSpring counts these components at the group's width.
	organizer.uniformWidthComponents.add(c);

        SpringLayout layout = (SpringLayout) getLayout();

	// get the widths of the components
	Spring maxWidth = Spring.constant(0);
	for (Component component : c) {
	    Spring width = Spring.width(component);
	    maxWidth = Spring.max(maxWidth, width);
	}

	// Each EAST edge is tied to the component's own WEST plus the group maximum, so every member
	// spans the widest preferred width. For example, widths of 60 and 90 both become 90.
	for (Component component : c) {
	    layout
		    .putConstraint(SpringLayout.EAST, component, maxWidth,
			    SpringLayout.WEST, component);
	}
    }

    /**
     * Make the preferred height of the given components equal to the maximum
     * preferred height of these components.
     */
    public void setUniformHeight(Component... c) {
        if (assembled) {
            throw new IllegalStateException("cannot set uniform component " +
                    "height after assemble() has been called");
        }
	
	checkComponents(c);

        SpringLayout layout = (SpringLayout) getLayout();

	// get the heights of the components
	Spring maxHeight = Spring.constant(0);
	for (Component component : c) {
	    Spring height = Spring.height(component);
	    maxHeight = Spring.max(maxHeight, height);
	}

	for (Component component : c) {

	    // Each member spans the tallest preferred height of the group, measured from its own NORTH
	    // edge.
	    layout.putConstraint(SpringLayout.SOUTH, component, maxHeight,
		    SpringLayout.NORTH, component);
	}
    }

    /**
     * Make the preferred width of the given components equal to the maximum
     * preferred width of these components, and make their preferred
     * height equal to the maximum preferred height of these components.
     */
    public void setUniformSize(Component... c) {
        if (assembled) {
            throw new IllegalStateException("cannot set uniform component " +
                    "size after assemble() has been called");
        }
	
	checkComponents(c);

	// Recorded so that CenterSpring counts these components at the group's width.
	organizer.uniformWidthComponents.add(c);

        SpringLayout layout = (SpringLayout) getLayout();

	Spring maxWidth = Spring.constant(0);
	Spring maxHeight = Spring.constant(0);
        // check sizes of components
	for (Component component : c) {

	    Spring width = Spring.width(component);

	    Spring height = Spring.height(component);

	    maxWidth = Spring.max(maxWidth, width);
	    maxHeight = Spring.max(maxHeight, height);
	}

	for (Component component : c) {

	    layout
		    .putConstraint(SpringLayout.EAST, component, maxWidth,
			    SpringLayout.WEST, component);

	    layout.putConstraint(SpringLayout.SOUTH, component, maxHeight,
		    SpringLayout.NORTH, component);
	}
    }

    /** Indent a component by the given number of pixels. */
    public void indent(Component c, int pixels) {
        if (assembled) {
            throw new IllegalStateException("cannot indent components " +
                    "after assemble() has been called");
        }
	
	checkComponents(new Component[] { c });

	organizer.indentedComponents.put(c, pixels);
    }

    /** Align the left edges of the given Components, which lie on
	different rows. */
    public void align(Component... components) {
        if (assembled) {
            throw new IllegalStateException("cannot align components " +
                    "after assemble() has been called");
        }
	
	checkComponents(components);

	organizer.alignedComponents.add(new AlignedComponents(components));
    }

    /** make the component reach the panel margin on the right, leaving room
	for the components after it on its row */
    public void fillWidth(Component... components) {
        if (assembled) {
            throw new IllegalStateException("cannot fill component width " +
                    "after assemble() has been called");
        }
	
	checkComponents(components);

	SpringLayout layout = (SpringLayout) getLayout();

	MutableInteger index = new MutableInteger();
	for (Component c : components) {
	    ComponentRow row = getRow(c, index);
            int hgap;

            // The east edge is pulled in by rightMargin plus the width and gap of every component
            // after c in its row, so c stretches with the form. For example, rightMargin 5 and one
            // following component of width 60 with gap 5 end c 70 pixels left of the form's east
            // edge.
            Spring offset = Spring.constant(rightMargin);
	    // getRow has set index to c's position. checkComponents guarantees that c was added
	    // through a row, so row is not null.
	    for(int i = row.length() - 1; i > index.get(); i--) {
              Component tc = row.get(i);
        
              offset = Spring.sum(offset, Spring.width(tc));
        	    
              hgap = getComponentGaps(tc).getHorizontalGap();
        	offset = Spring.sum(offset, Spring.constant(hgap));
            }

	    layout.putConstraint(SpringLayout.EAST, c, Spring.minus(offset), 
		SpringLayout.EAST, this);
	}
    }

    private void addRow(Component[] c, Layout rowLayout) {
	ComponentRow row = new ComponentRow(c, rowLayout);
	organizer.componentRows.add(row);
	rows++;
    }

    private ComponentRow getRow(Component c, MutableInteger index) {
        for (ComponentRow row : organizer.componentRows) {
	    int len = row.length();
	    for (int i = 0; i < len; i++) {
		// Components are compared by identity, and the first row that contains c wins.
		if (row.get(i) == c) {
		    index.set(i);
		    return row;
		}
	    }
	}
	return null;
    }

    /**
     * Returns the largest preferred width in the group, or 0 for an empty group.
     */
    private static int getUniformWidth(Component[] u) {
        int uniformWidth = 0;
        for (Component c : u) {
    	    int w = c.getPreferredSize().width;
	    if (w > uniformWidth) {
		uniformWidth = w;
	    }
        }
        return uniformWidth;
    }

    /**
     * May have to reset the height constraints for some components (such as
     * JTextArea, MultiLineLabel, etc.) for which preferred height may change.
     */
    private void resetRowHeight(ComponentRow row,
	    Reference<Spring> prevHeightRef) {
	
	SpringLayout layout = (SpringLayout) getLayout();
	
	Spring offsetFromTop = null;

        int vgap;
	
	// get the previous row's resolved height constraint
	Spring prevHeightConstraint = prevHeightRef.get();
	Spring currHeightConstraint = Spring.constant(0);
	
	if (rows == 0) {
	    // this is the first row: adjust the top margin
	    offsetFromTop = Spring.constant(topMargin);
	}
	
        // This runs after assemble(), when the index may sit at the row end, so the walk restarts
        // at 0.
        row.setIndex(0);
	while (row.hasNext()) {
	    Component c = row.next();
	    if (offsetFromTop == null) {
		// get the gaps between the components
		vgap = getComponentGaps(c).getVerticalGap();
                offsetFromTop = Spring.sum(prevHeightConstraint, 
                        Spring.constant(vgap));
            }

	    layout.putConstraint(SpringLayout.NORTH, c, offsetFromTop,
		    SpringLayout.NORTH, this);

	    currHeightConstraint = Spring.max(currHeightConstraint, layout
		    .getConstraint(SpringLayout.SOUTH, c));
	}
	
	prevHeightRef.set(currHeightConstraint);
    }

    /**
     * Create an assembled panel with a centered row of buttons.
     */
    public static Form createButtonPanel(JButton... buttons) {
        return createHorizontalButtonPanel(buttons, Layout.CENTER, false);
    }

    /**
     * Create an assembled panel with a row of buttons using the given layout.
     */
    public static Form createButtonPanel(Layout rowLayout, JButton... buttons) {
        return createHorizontalButtonPanel(buttons, rowLayout, false);
    }

    public static Form createUniformButtonPanel(JButton... buttons) {
	return createHorizontalButtonPanel(buttons, Layout.CENTER, true);
    }

    public static Form createUniformButtonPanel(Layout rowLayout, JButton... buttons) {
	return createHorizontalButtonPanel(buttons, rowLayout, true);
    }

    private static Form createHorizontalButtonPanel(JButton[] buttons, 
            Layout rowLayout, boolean uniformWidth) {
        Form form = new Form();

        form.setHorizontalMargins(GAP, GAP);
        form.setVerticalMargins(GAP, GAP);

        // The buttons must be added before setUniformWidth, which rejects components that are not
        // yet on the form.
        form.add(buttons, rowLayout);

        if (uniformWidth) {
            form.setUniformWidth(buttons);
        }
        form.assemble();
        return form;
    }

    /** Create a button panel with a single column of equally wide buttons. */
    public static Form createVerticalButtonPanel(JButton... buttons) {
	Form form = new Form();

        form.setHorizontalMargins(GAP, GAP);
        form.setVerticalMargins(GAP, GAP);

	// add one button per row
	for (JButton b : buttons) {
	    form.add(b);
	}
        form.setUniformWidth(buttons);
	form.assemble();
	
	return form;
    }

    /** Pad a Component in a panel using margins. */
    public static Form pad(Component c, Insets insets) {
        Form form = new Form();
        form.setHorizontalMargins(insets.left, insets.right);
        form.setVerticalMargins(insets.top, insets.bottom);
        form.add(c);
        form.assemble();
        return form;
    }

    /**
     * Reset the height.
     */
    public void resetHeight() {
	// Keeps the assembled width and rebuilds only the vertical springs from the current preferred
	// heights.
	heightConstraint = Spring.constant(0);

	// used to reset the value of heightConstraint in the constrainRow method
	Reference<Spring> heightRef = new Reference<Spring>(heightConstraint);

	rows = 0;

	for (ComponentRow row : organizer.componentRows) {
	    resetRowHeight(row, heightRef);
	    rows++;
	}

	// get the summative height constraint
	heightConstraint = heightRef.get();

	Dimension d = getPreferredSize();
	setPreferredSize(new Dimension(d.width, 
		                       heightConstraint.getValue() + bottomMargin));
    }

    /// debugging

    public static void main(String[] args) {
	    JFrame f = new JFrame("Form test");

	    JPanel p = new JPanel(new BorderLayout());
	    f.setContentPane(p);

	    Form form = new Form();

	    form.setHorizontalMargins(GAP, GAP);
	    form.setVerticalMargins(GAP, GAP);

	    final JButton[] b = new JButton[13];
	    b[0] = new JButton("cat");
	    b[1] = new JButton("mouse");
	    b[2] = new JButton("dog");
	    b[3] = new JButton("bear");
	    b[4] = new JButton("mystical beast");
	    b[5] = new JButton("egret");
	    b[6] = new JButton("elephant");
	    {
	    	Dimension prefSize = b[6].getPreferredSize();
	    	Dimension newPrefSize = new Dimension(prefSize.width, prefSize.height + 10);
	    	b[6].setPreferredSize(newPrefSize);
	    }
	    b[7] = new JButton("rhinoceros");
	    b[8] = new JButton("hippopotomus");
	    b[9] = new JButton("eagle");
	    b[10] = new JButton("ant");
	    b[11] = new JButton("monkey");
	    b[12] = new JButton("wolf");

	    form.add(b[0], b[1], b[2]);
	    form.add(b[3], b[4]);
	    form.add(b[5], b[6]);
	    form.add(b[7], b[8]);
	    form.add(b[9], b[10]);
	    form.add(b[11], b[12]);

	    form.align(b[1], b[6], b[8], b[10], b[12]);

	    form.setUniformWidth(b[8], b[10]);
	    form.setUniformSize(b[1], b[6]);

	    // add the buttons for a dialog
	    JButton okButton = new JButton("OK");
	    JButton cancelButton = new JButton("Cancel");
	    form.add(okButton, cancelButton, Layout.CENTER);

	    form.setUniformWidth(okButton, cancelButton);

	    final int rowCount = form.getRowCount();

	    form.setBorder(new LineBorder(Color.black));

	    // arrange components
	    form.assemble();
	    
	    final int rowCount2 = form.getRowCount();
	    // assemble() never adds or removes rows, so the count must be the same before and after
	    // it.
	    if (rowCount != rowCount2) {
		throw new IllegalStateException("inconsistent row count values");
	    }

	    p.add(form, BorderLayout.CENTER);

	    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	    f.pack();
	    f.setVisible(true);
    }
}
