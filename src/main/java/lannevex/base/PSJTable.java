/*
 * JTable with the same constructors as its superclass; each one builds the table and then sets the
 * PSEnvironment.Arial10Table font on both the cells and the column header, so every table made
 * through this class starts with one shared font.
 */
package lannevex.base;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import lannevex.PSEnvironment;

public class PSJTable extends JTable
{
	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= 3258126938462959417L;


	public PSJTable()
	{
		super();
		// Wrapping the font in FontUIResource marks it as supplied by the look and feel, so a
		// later look-and-feel reinstall may replace it, unlike a plain Font. The header needs its
		// own setFont because it is a separate component from the table.
		setFont(new FontUIResource(PSEnvironment.Arial10Table));
		getTableHeader().setFont(new FontUIResource(PSEnvironment.Arial10Table));
	}

	public PSJTable(final int numRows, final int numColumns)
	{
		super(numRows, numColumns);
		setFont(new FontUIResource(PSEnvironment.Arial10Table));
		getTableHeader().setFont(new FontUIResource(PSEnvironment.Arial10Table));
	}

	public PSJTable(final Object[][] rowData, final Object[] columnNames)
	{
		super(rowData, columnNames);
		setFont(new FontUIResource(PSEnvironment.Arial10Table));
		getTableHeader().setFont(new FontUIResource(PSEnvironment.Arial10Table));
	}

	public PSJTable(final TableModel dm)
	{
		super(dm);
		setFont(new FontUIResource(PSEnvironment.Arial10Table));
		getTableHeader().setFont(new FontUIResource(PSEnvironment.Arial10Table));
	}

	public PSJTable(final TableModel dm, final TableColumnModel cm)
	{
		super(dm, cm);
		setFont(new FontUIResource(PSEnvironment.Arial10Table));
		getTableHeader().setFont(new FontUIResource(PSEnvironment.Arial10Table));
	}

	public PSJTable(final TableModel dm, final TableColumnModel cm, final ListSelectionModel sm)
	{
		super(dm, cm, sm);
		setFont(new FontUIResource(PSEnvironment.Arial10Table));
		getTableHeader().setFont(new FontUIResource(PSEnvironment.Arial10Table));
	}


	/**
	 * The raw Vector parameters match the legacy JTable constructor, hence the suppressed
	 * unchecked warning.
	 */
	@SuppressWarnings("unchecked")
	public PSJTable(final Vector rowData, final Vector columnNames)
	{
		super(rowData, columnNames);
		setFont(new FontUIResource(PSEnvironment.Arial10Table));
		getTableHeader().setFont(new FontUIResource(PSEnvironment.Arial10Table));
	}

}
