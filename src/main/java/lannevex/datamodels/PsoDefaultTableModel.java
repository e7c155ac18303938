package lannevex.datamodels;

import javax.swing.table.DefaultTableModel;

/**
 * DefaultTableModel for the import previews; its cells are not editable.
 */
public class PsoDefaultTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * Always false, so no row of these tables can be edited in place.
     */
    public boolean isCellEditable(int rowIndex, int colIndex) {
        return false;
    }
}
