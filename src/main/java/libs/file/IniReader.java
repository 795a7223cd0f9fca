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

import velvoVik.StaticSystemProperties;
import velvoVik.StaticVariables;

/**
 * Loads an ini file of search engine blocks into the shared table model and replaces the current
 * rows. Header and version lines are kept in StaticVariables so that IniWriter can write them
 * back.
 */
public class IniReader {

	// Vorgang starten
	public void open(JFrame frame) {
		// Dateinamen
		File filename = fileChooser(frame);
		// A cancelled dialog or a file that does not exist gives null, so nothing is read and the
		// table stays as it is.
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
	
	// Filechooser für ini Dateien
	private File fileChooser(JFrame frame) {
		
		File filename = null;
		// FileChooser, Startpfad
		JFileChooser chooser = new JFileChooser(getStartPath());
		// Nur eine Datei kann ausgewählt werden
		chooser.setMultiSelectionEnabled(false);
		// Dialog Titel
		chooser.setDialogTitle(Messages.getString("IniReader.2")); //$NON-NLS-1$
		// Versteckte Dateien anzeigen
		chooser.setFileHidingEnabled(false);
		
		// Details oder List View anzeigen, default ist Details
		FileChooserListOrDetailView detail = new FileChooserListOrDetailView();
		
		// A missing property counts as "0", so the details view is the default.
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
				// The extension is compared case-insensitively, so "a.INI" is accepted as well as
				// "a.ini".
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
						+ Messages.getString("IniReader.6"); //$NON-NLS-1$
			}
		});

		// Modaler Dialog mit Dateiauswahlbutton
		int retVal = chooser.showOpenDialog(frame);
		// Wurde der "OK" Button geklickt?
		if (retVal == JFileChooser.APPROVE_OPTION) {
			// Gibt die gewählte Datei zurück
			File filetemp = chooser.getSelectedFile();
			// Approving a name that does not exist shows an error and returns null, so iniLesen is
			// never called with it.
			if (filetemp.exists()) {
				filename = filetemp;
			} else {
				filename = null;
				// Fehlermeldung in der Console anzeigen
				System.out.println(filetemp + " "+ Messages.getString("IniReader.8")); //$NON-NLS-1$ //$NON-NLS-2$
				JOptionPane.showMessageDialog(frame, filetemp + " "+ Messages.getString("IniReader.10"), //$NON-NLS-1$ //$NON-NLS-2$
						Messages.getString("IniReader.11"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}
		}
		
		// Listen oder Detailansicht merken
		detail.testAndSaveView(chooser.getComponents());
		
		return filename;
	}

	/**
	 * The chooser starts in the directory of the open file, or else in the path saved in the
	 * properties.
	 */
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
	 * readCanceled stays true unless the whole file is read, because only the success path
	 * resets it.
	 */
	private void iniLesen(JFrame frame, File filename) {

		// Löschen der Tabelle die Starteinstellungen bleiben erhalten
		StaticVariables.readCanceled = true;
		// The table is cleared before the file is opened, so a read that fails afterwards leaves
		// it empty or only partly filled.
		StaticVariables.tableModel.clear(false);
		
		String name = ""; //$NON-NLS-1$
		String nameid = ""; //$NON-NLS-1$
		String key = ""; //$NON-NLS-1$
		String url = ""; //$NON-NLS-1$
		String geloescht = ""; //$NON-NLS-1$
		String endsep = ""; //$NON-NLS-1$
		String line = null;
		Vector<String> properties = new Vector<String>();
		int zeile = 0;

		// Kopfinfos Löschen
		StaticVariables.fileHeader.setLength(0);
		StaticVariables.fileVersion.setLength(0);

		// Die Datei wird am Ende des try geschlossen, auch nach einem Fehler
		try (FileInputStream datei = new FileInputStream(filename)) {
			BufferedReader f = new BufferedReader(new InputStreamReader(datei, "UTF8")); //$NON-NLS-1$

			// Laden
			while ((line = f.readLine()) != null) {
				// Zeilenzähler
				zeile++;
				// Leerzeichen entfernen
				line = line.trim();

				if (line.equals("")) { //$NON-NLS-1$
					continue;
				}
				
				// Opera Kopfzeile
				else if (line.length() >= 26
						&& (line.substring(0, 25).equals("Opera Preferences version") || line //$NON-NLS-1$
								.substring(1, 26).equals("Opera Preferences version"))) { //$NON-NLS-1$
					// The header test also accepts the text after one leading character, such as a
					// byte order mark, which the UTF8 reader keeps and trim does not remove. The
					// length check of 26 keeps substring(1, 26) in range.
					StaticVariables.fileHeader.append(line);
					StaticVariables.fileHeader
							.append(StaticSystemProperties.linesep);
					continue;
				}

				// Erste Zeile, kontrollieren
				if (zeile == 1) {
					// zeile counts blank lines too, so a file whose first physical line is not
					// blank and not the header is rejected. A file that starts with blank lines
					// passes this check.
					System.out
							.println(Messages.getString("IniReader.25") + filename); //$NON-NLS-1$ //$NON-NLS-2$
					JOptionPane.showMessageDialog(frame, filename
							+ " "+ Messages.getString("IniReader.27"), //$NON-NLS-1$ //$NON-NLS-2$
							Messages.getString("IniReader.28"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
					StaticVariables.labelStatuszeile.setText(" "); //$NON-NLS-1$
					// The table stays cleared and the filename stays unchanged. The catch below
					// shows no second message for this, as zeile is 1 only here.
					throw new IOException(Messages.getString("IniReader.30")); //$NON-NLS-1$
				}

				// aktuelle Zeile, ist eine Kommentarzeile, nicht präfixed
				if (line.startsWith(";")) { //$NON-NLS-1$
					// Comment lines are collected into fileHeader, so they are written before the
					// version block wherever they stood in the file.
					StaticVariables.fileHeader.append(line);
					StaticVariables.fileHeader
							.append(StaticSystemProperties.linesep);
					continue;
				}

				// Version Block [Version
				else if (line.length() >= 9
						&& line.substring(0, 8).equals("[Version")) { //$NON-NLS-1$
					// Only lines starting with "[Version" that have at least one more character
					// match this branch.
					StaticVariables.fileVersion.append(line);
					StaticVariables.fileVersion
							.append(StaticSystemProperties.linesep);
					continue;
				}

				// Version File Version
				else if (line.length() >= 13
						&& line.substring(0, 12).equals("File Version")) { //$NON-NLS-1$
					StaticVariables.fileVersion.append(line);
					StaticVariables.fileVersion
							.append(StaticSystemProperties.linesep);
					continue;
				}

				// Ein Block Start, die gespeicherten Daten in Vector und in
				// die Tabelle übernehmen
				else if (line.length() >= 15
						&& line.substring(0, 14).equals("[Search Engine")) { //$NON-NLS-1$
					// Vector, Daten in die Tabelle schreiben
					Vector<String> daten = new Vector<String>();
					// A block header flushes the fields gathered since the previous header. The
					// first header therefore adds an empty row. The number after "[Search Engine"
					// is not read, and IniWriter renumbers the blocks. The column order name,
					// nameid, key, url, deleted, endsep must match the indices 0 to 5 that
					// IniWriter reads.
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
					// A new Vector is created rather than clearing this one, because this one has
					// just been handed to the model.
					properties = new Vector<String>();
					continue;
				}

				// Position vom = her suchen
				int index = line.indexOf('=');

				// Wenn kein = gefunden
				if (index < 0) {
					// A non-blank line with no '=' aborts the whole read, and the rows added so
					// far stay in the table.
					System.out.println(Messages.getString("IniReader.41") + " =: " + line); //$NON-NLS-1$ //$NON-NLS-2$
					throw new IOException(Messages.getString("IniReader.43")); //$NON-NLS-1$
				}

				// Einstellungen in Variable
				else if (line.length() >= index
						&& line.substring(0, index).trim().equals("Name")) //$NON-NLS-1$
				{
					// Name is not trimmed, so "Name= x" keeps the space before x. The other values
					// are trimmed. The key is trimmed before it is compared, so "URL = x" also
					// matches URL.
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
				}
				
				// nicht explizite Einträge, werden an die Property Liste angehängt und beim Speichern automatisch wieder geschrieben
				properties.add(line);
			}

			// Merker für letzten Eintrag
			// Vector, Daten in die Tabelle schreiben
			Vector<String> daten = new Vector<String>();
			// The last block has no following header, so it is flushed here. Row 0 is then
			// deleted. That row was flushed by the first header, or with no header it is the only
			// row, so key lines before the first header are dropped.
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
			
			// Die leere Zeile vor dem ersten Search Engine Block löschen
			StaticVariables.tableModel.deleteRow(0);

			if (StaticVariables.tableModel.getRowCount() > 0) {
				StaticVariables.table.setRowSelectionInterval(0, 0);
			}
			
			// Filename, Statusbarmessage
			// The filename is taken over only after a successful read. clearFilechanged marks the
			// loaded state as unmodified.
			StaticVariables.filename = filename.toString();
			StaticVariables.clearFilechanged();
			StaticVariables.labelStatuszeile.setText(filename + " "+ Messages.getString("IniReader.51")); //$NON-NLS-1$ //$NON-NLS-2$
			System.out.println(filename + " "+ Messages.getString("IniReader.53")); //$NON-NLS-1$ //$NON-NLS-2$
			// This is the only place where the flag is reset.
			StaticVariables.readCanceled = false;

		} catch (UnsupportedEncodingException e) {
			System.out.println(e.toString());
		} catch (IOException e) {
			// There is no rollback of the rows already cleared or added, so the user is told.
			System.out.println(e.toString());
			// Die falsche Kopfzeile (zeile 1) wurde schon gemeldet
			if (zeile != 1) {
				JOptionPane.showMessageDialog(frame, filename + " " + Messages.getString("IniReader.54") //$NON-NLS-1$ //$NON-NLS-2$
						+ " " + e.getMessage(), Messages.getString("IniReader.28"), //$NON-NLS-1$ //$NON-NLS-2$
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
