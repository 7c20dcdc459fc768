package lordalin;

import javax.swing.table.AbstractTableModel;

/**
 * Table model holding one row per band: column 0 is the wavelength and column 1 is an editable
 * "used" flag.
 */
public class WvlTable extends AbstractTableModel {
    //Titles of the table columns.
    String columnNames[] = new String[] {"Wvl", "Used"};

    //Table data: wavelength and whether it is used.
    Object data[][];

    //Variable to accommodate types of data that will be displayed in each column.
    Class types[] = new Class [] { Object.class, Boolean.class };
    
    //Variable used to determine if the cell can be edited in these columns.
    boolean canEdit [] = new boolean [] { false, true };
    
    public WvlTable() {
        // This default model has sixteen fixed rows from 0.4 to 1.15 in steps of 0.05, all marked
        // used.
        data = new Object[16][2];
        data[0][0] = new Double(0.4);
        data[0][1] = new Boolean(true);
        data[1][0] = new Double(0.45);
        data[1][1] = new Boolean(true);
        data[2][0] = new Double(0.5);
        data[2][1] = new Boolean(true);
        data[3][0] = new Double(0.55);
        data[3][1] = new Boolean(true);
        data[4][0] = new Double(0.6);
        data[4][1] = new Boolean(true);
        data[5][0] = new Double(0.65);
        data[5][1] = new Boolean(true);
        data[6][0] = new Double(0.7);
        data[6][1] = new Boolean(true);
        data[7][0] = new Double(0.75);
        data[7][1] = new Boolean(true);
        data[8][0] = new Double(0.8);
        data[8][1] = new Boolean(true);
        data[9][0] = new Double(0.85);
        data[9][1] = new Boolean(true);
        data[10][0] = new Double(0.9);
        data[10][1] = new Boolean(true);
        data[11][0] = new Double(0.95);
        data[11][1] = new Boolean(true);
        data[12][0] = new Double(1.0);
        data[12][1] = new Boolean(true);
        data[13][0] = new Double(1.05);
        data[13][1] = new Boolean(true);
        data[14][0] = new Double(1.1);
        data[14][1] = new Boolean(true);
        data[15][0] = new Double(1.15);
        data[15][1] = new Boolean(true);
    }
    
    public WvlTable(int rows, int cols) {
        // Cells start as null and must all be filled before the table is shown or read.
        data=new Object[rows][cols];
    }
    
    public int getColumnCount() {
        return columnNames.length;
    }
    
    public int getRowCount() {
        return data.length;
    }
    
    public String getColumnName(int col) {
        return columnNames[col];
    }
    
    public Object getValueAt(int row, int col) {
        return data[row][col];
    }
    
    /*
     * JTable uses this method to determine the default renderer/
     * editor for each cell.  If we didn't implement this method,
     * then the last column would contain text ("true"/"false"),
     * rather than a checkbox.
     */
    public Class getColumnClass(int columnIndex) {
        // Reporting Boolean for column 1 makes JTable draw and edit that column as a checkbox.
        return types [columnIndex];
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return canEdit [columnIndex];
    }
    
    /*
     * Don't need to implement this method unless your table's
     * data can change.
     */
    public void setValueAt(Object value, int row, int col) {
        // Values are stored by parsing their text. Column 0 becomes a Double and every other
        // column becomes a Boolean.
        if (col == 0) {
            //Value should be Double
            try {
                data[row][col] = new Double(value.toString());
            } catch (NumberFormatException ne) {
                // Text that is not a number is ignored: the cell keeps its old value and no update
                // event fires. A null value still throws a NullPointerException.
                return;
            }
        } else {
            //value should be Boolean
            data[row][col] = new Boolean(value.toString());
        }
        // This event makes the view repaint the cell. It fires only after a successful store.
        fireTableCellUpdated(row, col);
    }
    
    
    /**
     * This prints every cell row by row to standard output.
     */
    private void printDebugData() {
        int numRows = getRowCount();
        int numCols = getColumnCount();
        
        System.out.println("New value of data:");
        for (int i=0; i < numRows; i++) {
            System.out.print("    row " + i + ":");
            for (int j=0; j < numCols; j++) {
                System.out.print("  " + data[i][j]);
            }
            System.out.println();
        }
        System.out.println("--------------------------");
    }
}
