package org.raltatix.chime.swingx;

/**
 * Interface used to supply tooltips for model objects.
 */
public interface ToolTipSupplier {
	/**
	 * Supply the tooltip message from the model object.
	 * 
	 * @param o the model Object
	 * @return a tool tip message
	 */
	public String getToolTipText(Object o);
}
