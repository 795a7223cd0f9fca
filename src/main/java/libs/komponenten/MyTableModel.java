package libs.komponenten;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import libs.file.Messages;
import velvoVik.StaticVariables;

/**
 * Tabellenmodell zu StaticVariables.table. Eine Zeile je [Search Engine]
 * Block mit den Spalten Name, Nameid, Key, URL, Deleted, Has endseparator,
 * dazu je Zeile die restlichen Properties des Blocks.
 */
public class MyTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private Vector<Vector<String>> zeilen = new Vector<Vector<String>>();
	private Vector<Vector<String>> restlicheProperties = new Vector<Vector<String>>();

	// Alle Zeilen löschen, mit spaltenZuruecksetzen werden auch die Spalten neu aufgebaut
	public void clear(boolean spaltenZuruecksetzen) {
		zeilen.clear();
		restlicheProperties.clear();
		if (spaltenZuruecksetzen) {
			fireTableStructureChanged();
		} else {
			fireTableDataChanged();
		}
	}

	// Zeile anhängen, ändert das File nicht (Einlesen)
	public void add(Vector<String> daten) {
		zeilen.add(daten);
		fireTableRowsInserted(zeilen.size() - 1, zeilen.size() - 1);
	}

	// Properties der zuletzt angehängten Zeile
	public void addRestlicheProperties(Vector<String> properties) {
		restlicheProperties.add(properties);
	}

	// Zeile mit ihren Properties löschen
	public void deleteRow(int row) {
		zeilen.remove(row);
		restlicheProperties.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public Vector<String> getRowValues(int row) {
		return zeilen.get(row);
	}

	public Vector<String> getRestlicheProperties(int row) {
		return restlicheProperties.get(row);
	}

	@Override
	public int getRowCount() {
		return zeilen.size();
	}

	@Override
	public int getColumnCount() {
		return 6;
	}

	@Override
	public String getColumnName(int column) {
		return Messages.getString("MyTableModel." + column); //$NON-NLS-1$
	}

	@Override
	public Object getValueAt(int row, int column) {
		return zeilen.get(row).get(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	// Änderung durch den Benutzer, das File ist geändert
	@Override
	public void setValueAt(Object value, int row, int column) {
		zeilen.get(row).set(column, value.toString());
		fireTableCellUpdated(row, column);
		StaticVariables.setFilechanged();
	}
}
