package org.jvnet.substance;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Stand-in for the table cell renderer of the Substance 4 look and feel (org.jvnet.substance); with
 * Substance absent it is Swing's default renderer.
 */
public class SubstanceDefaultTableCellRenderer extends DefaultTableCellRenderer {
}
