package libs.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import libs.FileChooserListOrDetailView;
import libs.komponenten.TableMaxID;

import velvoVik.StaticVariables;

// Hinzufügen der Einträge einer weiteren Datei mit Überprüfung der Max ID
public class IniReaderInsert {

	// MaxID der IDs
	private int IDMax = -1;

	// Vorgang starten
	public void open(JFrame frame) {
		// Dateinamen
		File filename = fileChooser(frame);

		// A cancelled dialog or a missing file gives null, so nothing is inserted.
		if (filename != null && !filename.toString().equals("")) {
			iniLesen(frame, filename);
		}
	}
	
	// Vorgang starten mit übergebener Datei
	public void openFromConsole(JFrame frame, File file) {
		if (file != null && !file.toString().equals("")) {
			iniLesen(frame, file);
		}
	}

	private File fileChooser(JFrame frame) {

		File filename = null;

		// FileChooser, Startpfad
		JFileChooser chooser = new JFileChooser(getStartPath());

		// Nur eine Datei kann ausgewählt werden
		chooser.setMultiSelectionEnabled(false);
		// Dialog Titel
		chooser.setDialogTitle(Messages.getString("IniReaderInsert1.2")); //$NON-NLS-1$
		// Versteckte Dateien anzeigen
		chooser.setFileHidingEnabled(false);
		
		// Details oder List View anzeigen, default ist Details
		FileChooserListOrDetailView detail = new FileChooserListOrDetailView();
		
		if (ConfigProperties.SearchEditProps.getProperty("FileChooserDetailListView", "0").equals("0")) {
			detail.showDetailsView(chooser.getComponents());
		}
		
		// Filter, diese Dateien werden angezeigt
		chooser.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File file) {
				// diese Exten. werden erkannt
				String extensions[] = { "ini" }; //$NON-NLS-1$
				// Immer Ordner anzeigen
				if (file.isDirectory()) {
					return true;
				}
				boolean allowed = false;
				// Prüfen ob auf die Ext. gefiltert wurde
				int i = 0;
				while (!allowed && i < extensions.length) {
					if (file.getName().toUpperCase().endsWith(
							"." + extensions[i].toUpperCase())) { //$NON-NLS-1$
						allowed = true;
					}
					i++;
				}
				return allowed;
			}

			@Override
			public String getDescription() {
				return "*.ini   " //$NON-NLS-1$
						+ Messages.getString("IniReaderInsert1.6"); //$NON-NLS-1$
			}
		});

		// Modaler Dialog mit Dateiauswahlbutton
		int retVal = chooser.showOpenDialog(frame);
		// Wurde der "OK" Button geklickt?
		if (retVal == JFileChooser.APPROVE_OPTION) {
			// Gibt die gewählte Datei zurück
			File filetemp = chooser.getSelectedFile();
			if (filetemp.exists()) {
				filename = filetemp;
			} else {
				filename = null;
				// Fehlermeldung in der Console anzeigen
				System.out.println(filetemp + " "+ Messages.getString("IniReaderInsert1.8")); //$NON-NLS-1$ //$NON-NLS-2$
				JOptionPane.showMessageDialog(frame, filetemp + " "+ Messages.getString("IniReaderInsert1.10"), //$NON-NLS-1$ //$NON-NLS-2$
						Messages.getString("IniReaderInsert1.11"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}
		}
		
		// Listen oder Detailansicht merken
		detail.testAndSaveView(chooser.getComponents());
		
		return filename;
	}

	private String getStartPath() {
		String path = null;

		// Startpfad vom aktuellen File
		if (StaticVariables.filename != null
				&& !StaticVariables.filename.equals("")) { //$NON-NLS-1$
			// File handling wegen Path
			FileHandling filehand = new FileHandling();
			// Path
			path = filehand.currentdir(StaticVariables.filename);
			// Sonst von Properties abholen
		} else {
			path = ConfigProperties.SearchEditProps.getProperty(
					"FileChooserPath", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return path;
	}

	/**
	 * Appends the blocks of another file to the current rows. Unlike IniReader, it neither clears
	 * the table nor touches fileHeader, fileVersion, filename or the changed state.
	 */
	private void iniLesen(JFrame frame, File filename) {

		TableMaxID max = new TableMaxID();
		// Every ID read below is compared against this starting value and then against the IDs
		// already taken from this file.
		IDMax = max.getIDMax();

		// Tabellenzeilenzähler, für Delete Funk. am Ende...
		int actualRow = StaticVariables.tableModel.getRowCount();

		String name = ""; //$NON-NLS-1$
		String nameid = ""; //$NON-NLS-1$
		String key = ""; //$NON-NLS-1$
		String url = ""; //$NON-NLS-1$
		String geloescht = ""; //$NON-NLS-1$
		String endsep = ""; //$NON-NLS-1$
		String line = null;
		Vector<String> properties = new Vector<String>();
		
		int zeile = 0;

		// Die Datei wird am Ende des try geschlossen, auch nach einem Fehler
		try (FileInputStream datei = new FileInputStream(filename)) {
			BufferedReader f = new BufferedReader(new InputStreamReader(datei, "UTF8")); //$NON-NLS-1$

			// Laden
			while ((line = f.readLine()) != null) {
				// Zeilenzähler
				zeile++;
				// Leerzeichen entfernen
				line = line.trim();

				// Leer, weitergehen
				if (line.equals("")) { //$NON-NLS-1$
					continue;
				}

				// Opera Kopfzeile
				else if (line.length() >= 26
						&& (line.substring(0, 25).equals("Opera Preferences version") || line //$NON-NLS-1$
								.substring(1, 26).equals("Opera Preferences version"))) { //$NON-NLS-1$
					continue;
				}

				// Erste Zeile, kontrollieren
				if (zeile == 1) {
					// The same first-line rule as in IniReader applies. Because zeile also counts
					// blank lines, a leading blank line avoids the check.
					System.out
							.println(Messages.getString("IniReaderInsert1.24") + " " + filename); //$NON-NLS-1$ //$NON-NLS-2$
					JOptionPane.showMessageDialog(frame, filename
							+ " "+ Messages.getString("IniReaderInsert1.27"), //$NON-NLS-1$ //$NON-NLS-2$
							Messages.getString("IniReaderInsert1.28"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
					StaticVariables.labelStatuszeile.setText(" "); //$NON-NLS-1$
					throw new IOException(Messages.getString("IniReaderInsert1.30")); //$NON-NLS-1$
				}

				// aktuelle Zeile, ist eine Kommentarzeile, nicht präfixed
				if (line.startsWith(";")) { //$NON-NLS-1$
					// Comment, header and version lines of the inserted file are dropped, and
					// those of the open file stay in use.
					continue;
				}

				// Version Block [Version
				else if (line.length() >= 9
						&& line.substring(0, 8).equals("[Version")) { //$NON-NLS-1$
					continue;
				}

				// Version File Version
				else if (line.length() >= 13
						&& line.substring(0, 12).equals("File Version")) { //$NON-NLS-1$
					continue;
				}

				// Ein Block Start, die gespeicherten Daten in Vector und in
				// die Tabelle übernehmen
				else if (line.length() >= 15
						&& line.substring(0, 14).equals("[Search Engine")) { //$NON-NLS-1$
					// Vector, Daten in die Tabelle schreiben
					Vector<String> daten = new Vector<String>();
					// This keeps the same column order as IniReader. The first header flushes an
					// empty row at index actualRow.
					daten.addElement(name);
					daten.addElement(nameid);
					daten.addElement(key);
					daten.addElement(url);
					daten.addElement(geloescht);
					daten.addElement(endsep);

					// In die Tabelle
					StaticVariables.tableModel.add(daten);
					// Properties noch Speichern
					StaticVariables.tableModel.addRestlicheProperties(properties);
					// Properties wieder löschen
					name = ""; //$NON-NLS-1$
					nameid = ""; //$NON-NLS-1$
					key = ""; //$NON-NLS-1$
					url = ""; //$NON-NLS-1$
					geloescht = ""; //$NON-NLS-1$
					endsep = ""; //$NON-NLS-1$
					properties = new Vector<String>();
					continue;
				}

				// Position vom = her suchen
				int index = line.indexOf('=');

				// Wenn kein = gefunden
				if (index < 0) {
					System.out
							.println(Messages.getString("IniReaderInsert1.41") + " =: " + line); //$NON-NLS-1$ //$NON-NLS-2$
					// The catch below removes the rows added before this point, including the
					// empty row at actualRow.
					throw new IOException(Messages.getString("IniReaderInsert1.43")); //$NON-NLS-1$
				}

				// Einstellungen in Variable, die ID wird in INT umgewandelt
				else if (line.length() >= index
						&& line.substring(0, index).trim().equals("Name")) //$NON-NLS-1$
				{
					// Name keeps the spaces after '='. The other values are trimmed.
					name = line.substring(index + 1);
					continue;
				} else if (line.length() >= index
						&& line.substring(0, index).trim().equals("Nameid")) //$NON-NLS-1$
				{
					nameid = line.substring(index + 1).trim();
					continue;
				} else if (line.length() >= index
						&& line.substring(0, index).trim().equals("URL")) //$NON-NLS-1$
				{
					url = line.substring(index + 1).trim();
					continue;
				} else if (line.length() >= index
						&& line.substring(0, index).trim().equals("Key")) //$NON-NLS-1$
				{
					key = line.substring(index + 1).trim();
					continue;
				} else if (line.length() >= index
						&& line.substring(0, index).trim().equals("Deleted")) //$NON-NLS-1$
				{
					geloescht = line.substring(index + 1).trim();
					continue;
				} else if (line.length() >= index
						&& line.substring(0, index).trim().equals(
								"Has endseparator")) //$NON-NLS-1$
				{
					endsep = line.substring(index + 1).trim();
					continue;
				} else if (line.length() >= index
						&& line.substring(0, index).trim().equals("ID")) //$NON-NLS-1$
				{
					// ID übernehmen oder hinter die höchste vorhandene ID setzen
					int id = Integer.parseInt(line.substring(index + 1).trim());
					// A non-numeric value throws NumberFormatException, which aborts the insert
					// like a line without '='. For example, with
					// IDMax 10 and file IDs 3, 12, 12, they are written as ID=11, ID=12, ID=13.
					// Every ID therefore ends up above all IDs seen before it.
					if (id > IDMax) {
						IDMax = id;
						// The line is rebuilt as "ID=<n>", so a key written with spaces, such as
						// "ID =7", is stored in that form.
						line = "ID=" + id; //$NON-NLS-1$
					} else {
						line = "ID=" + (IDMax + 1); //$NON-NLS-1$
						IDMax++;
					}
				}
				
				// The ID line, rewritten above, is stored here with the other unknown keys.
				properties.add(line);
			}

			// Merker für letzten Eintrag
			// Vector, Daten in die Tabelle schreiben
			Vector<String> daten = new Vector<String>();
			daten.addElement(name);
			daten.addElement(nameid);
			daten.addElement(key);
			daten.addElement(url);
			daten.addElement(geloescht);
			daten.addElement(endsep);

			// In die Tabelle
			StaticVariables.tableModel.add(daten);
			// Properties noch Speichern
			StaticVariables.tableModel.addRestlicheProperties(properties);

			// Die leere erste eingefügte Zeile löschen
			if (StaticVariables.tableModel.getRowCount() > actualRow) {
				// actualRow is the empty row flushed by the first header. The first inserted block
				// then moves into its place and is selected.
				StaticVariables.tableModel.deleteRow(actualRow);
				// Eine Datei ohne Search Engine Block fügt keine Zeile ein
				if (StaticVariables.tableModel.getRowCount() > actualRow) {
					StaticVariables.table.setRowSelectionInterval(actualRow,
							actualRow);
				}
			}

			StaticVariables.labelStatuszeile.setText(filename
					+ " "+ Messages.getString("IniReaderInsert1.51")); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println(filename + " "+ Messages.getString("IniReaderInsert1.53")); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (UnsupportedEncodingException e) {
			System.out.println(e.toString());
		} catch (IOException | NumberFormatException e) {
			System.out.println(e.toString());
			// Die schon eingefügten Zeilen wieder entfernen
			while (StaticVariables.tableModel.getRowCount() > actualRow) {
				StaticVariables.tableModel.deleteRow(actualRow);
			}
			// Die falsche Kopfzeile (zeile 1) wurde schon gemeldet
			if (zeile != 1) {
				JOptionPane.showMessageDialog(frame, filename + " " + Messages.getString("IniReaderInsert1.54") //$NON-NLS-1$ //$NON-NLS-2$
						+ " " + e.getMessage(), Messages.getString("IniReaderInsert1.28"), //$NON-NLS-1$ //$NON-NLS-2$
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
