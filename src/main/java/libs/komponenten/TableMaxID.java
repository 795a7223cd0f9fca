package libs.komponenten;

import java.util.Vector;

import velvoVik.StaticVariables;

/**
 * Höchste ID in den restlichen Properties der Tabellenzeilen.
 */
public class TableMaxID {

	// Höchste Zahl der ID= Zeilen, -1 wenn es keine gibt
	public int getIDMax() {
		int max = -1;
		for (int i = 0; i < StaticVariables.tableModel.getRowCount(); i++) {
			Vector<String> properties = StaticVariables.tableModel.getRestlicheProperties(i);
			for (String line : properties) {
				int index = line.indexOf('=');
				if (index > 0 && line.substring(0, index).trim().equals("ID")) { //$NON-NLS-1$
					max = Math.max(max, Integer.parseInt(line.substring(index + 1).trim()));
				}
			}
		}
		return max;
	}
}
