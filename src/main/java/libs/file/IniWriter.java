package libs.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import libs.FileChooserListOrDetailView;

import velvoVik.StaticSystemProperties;
import velvoVik.StaticVariables;

/**
 * Writes the stored header, the version lines and one block per table row to a UTF8 file.
 */
public class IniWriter {

	// Vorgang speichern
	public void fileSave(JFrame frame) {
		// Gibt es das File?
		if (StaticVariables.filename != null
				&& !StaticVariables.filename.equals("")) { //$NON-NLS-1$
			File filetemp = new File(StaticVariables.filename);
			// File ist vorhanden, erneut speichern
			if (filetemp.exists()) {
				// Vorheriges File automatisch als BAK Datei sichern
				FileHandling filehand = new FileHandling();

				// Testen ob bak vorhanden ist, wenn ja inc.
				boolean fileExist = true;
				// Looks for the first free number. For a.ini this is a.ini1.bak, then a.ini2.bak,
				// and so on, so an older backup is never overwritten.
				int i = 0;
				File filenew = null;
				while (fileExist) {
					i++;
					filenew = new File(StaticVariables.filename + i + ".bak"); //$NON-NLS-1$
					if (!filenew.exists()) {
						fileExist = false;
					}
				}

				// Original File in die BAK Datei kopieren
				try {
					// If the copy fails, this is only printed, and saving still goes ahead.
					filehand.copyFile(filetemp, filenew, false);
				} catch (IOException e) {
					System.out.println(Messages
							.getString("IniWriter.2")); //$NON-NLS-1$
					System.out.println(e.toString());
				}

				// Speichern
				speichern(StaticVariables.filename, frame);

				// Wurde noch kein File gespeichert
			} else {
				// A filename is set but the file no longer exists, so a new name is asked for.
				fileSaveAs(frame);
			}
		} else {
			fileSaveAs(frame);
		}
	}

	// Vorgang als ... speichern
	public void fileSaveAs(JFrame frame) {
		// Dateinamen
		File filename = fileChooser(frame);
		if (filename != null && !filename.toString().equals("")) { //$NON-NLS-1$
			speichern(filename.toString(), frame);
		}
	}

	// private methoden
	// Filechooser für ini Dateien
	private File fileChooser(JFrame frame) {

		File filename = null;
		// FileChooser, Startpfad
		JFileChooser chooser = new JFileChooser(getStartPath());
		// Nur eine Datei kann ausgewählt werden
		chooser.setMultiSelectionEnabled(false);
		// Dialog Titel
		chooser.setDialogTitle(Messages
				.getString("IniWriter.1")); //$NON-NLS-1$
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
						+ Messages
								.getString("IniWriter.8"); //$NON-NLS-1$
			}
		});

		// Modaler Dialog mit Dateiauswahlbutton
		int retVal = chooser.showSaveDialog(frame);
		// Wurde der "OK" Button geklickt?
		if (retVal == JFileChooser.APPROVE_OPTION) {
			// Gibt die gewählte Datei zurück
			File filetemp = chooser.getSelectedFile();
			// ist Datei vorhanden
			if (filetemp.exists()) {
				// Wenn vorhanden, frage nach Überschreiben
				int retValUeberschreiben = JOptionPane
						.showConfirmDialog(
								frame,
								Messages
										.getString("IniWriter.9") + " \"" + filetemp + "\" " + Messages.getString("IniWriter.12")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				// Wenn cancel, nichts speichern
				if (retValUeberschreiben == JOptionPane.CANCEL_OPTION) {

					// Wenn ja
				} else if (retValUeberschreiben == JOptionPane.YES_OPTION) {
					// Cancel leaves filename null, so nothing is saved. No, or closing the dialog,
					// falls through to the else branch and opens a new chooser.
					filename = filetemp;
					// Sonst neu auswählen
				} else {
					// The nested chooser returns its own choice. The view of this chooser is still
					// saved afterwards.
					filename = fileChooser(frame);
				}
			} else {
				filename = filetemp;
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

	// Schreiben
	private void speichern(String filename, JFrame frame) {
		// StringBuffer
		StringBuffer sb = getContent(frame);

		// The status and filename are updated only after the write has succeeded.
		// Output stream, nach einem Fehler schließt das try die Datei
		try (Writer out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(filename), "UTF8"))) { //$NON-NLS-1$
			out.write(sb.toString());
			// close schreibt den Puffer, erst danach gilt die Datei als gespeichert
			out.close();

			// filename und statusmeldung
			StaticVariables.filename = filename;
			StaticVariables.clearFilechanged();
			StaticVariables.labelStatuszeile
					.setText(filename
							+ " " + Messages.getString("IniWriter.18")); //$NON-NLS-1$ //$NON-NLS-2$
			System.out
					.println(filename
							+ " " + Messages.getString("IniWriter.20")); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (UnsupportedEncodingException e) {
			System.out.println(e.toString());
		} catch (IOException e) {
			System.out.println(e.toString());
			JOptionPane.showMessageDialog(frame, filename + " " + Messages.getString("IniWriter.21") //$NON-NLS-1$ //$NON-NLS-2$
					+ " " + e.getMessage(), Messages.getString("IniWriter.22"), //$NON-NLS-1$ //$NON-NLS-2$
					JOptionPane.ERROR_MESSAGE);
		}
	}

	// Hier werden die Informationen aus der Tabelle geholt und mit den
	// Kopfinformationen ergänzt
	private StringBuffer getContent(JFrame frame) {

		// Editor entfernen, damit die Werte übernommen werden
		StaticVariables.table.removeEditor();

		// Key Felder überprüfen, wenn leer dann Messagebox
		if (!testKey()) {
			// An empty key only triggers a warning, and the content is still built and saved.
			JOptionPane.showMessageDialog(frame, Messages.getString("IniWriter2.0"), //$NON-NLS-1$
					Messages.getString("IniWriter2.1"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		}

		// This is only an initial capacity, and the buffer grows as needed.
		StringBuffer sb = new StringBuffer(10000);

		// Kopfinfos
		sb.append(StaticVariables.fileHeader.toString());
		// Each stored header and version line already ends with linesep, so this adds a blank line
		// after each section.
		sb.append(StaticSystemProperties.linesep);
		sb.append(StaticVariables.fileVersion.toString());
		sb.append(StaticSystemProperties.linesep);

		// Einträge
		if (StaticVariables.tableModel.getRowCount() > 0) {
			// Blocks are renumbered from 1 in row order, whatever numbers the file had.
			for (int i = 0; StaticVariables.tableModel.getRowCount() > i; i++) {
				// Blocknummer beginnt bei 1
				sb.append("[Search Engine " + (i + 1) + "]"); //$NON-NLS-1$ //$NON-NLS-2$
				sb.append(StaticSystemProperties.linesep);

				Vector<String> daten = StaticVariables.tableModel.getRowValues(i);

				// The indices 0 to 5 follow the order in which IniReader and IniReaderInsert add
				// the values.
				String name = daten.get(0);
				String nameid = daten.get(1);
				String key = daten.get(2);
				String url = daten.get(3);
				String geloescht = daten.get(4);
				String seperator = daten.get(5);

				// The output order is Name, URL, Key, the remaining properties, Has endseparator,
				// Nameid, Deleted. The readers accept the keys in any order.
				sb.append("Name="); //$NON-NLS-1$
				sb.append(name);
				sb.append(StaticSystemProperties.linesep);

				sb.append("URL="); //$NON-NLS-1$
				sb.append(url);
				sb.append(StaticSystemProperties.linesep);

				sb.append("Key="); //$NON-NLS-1$
				sb.append(key);
				sb.append(StaticSystemProperties.linesep);

				// Wenn mehr Propertys da sind, werden diese hier wieder
				// geschrieben
				Enumeration<?> restlicheProperties = StaticVariables.tableModel.getRestlicheProperties(i)
						.elements();
				while (restlicheProperties.hasMoreElements()) {
					sb.append(restlicheProperties.nextElement());
					sb.append(StaticSystemProperties.linesep);
				}

				// separator
				if (seperator == null || seperator.equals("")) { //$NON-NLS-1$
					// An empty separator or an empty deleted value is written as 0.
					seperator = "0"; //$NON-NLS-1$
				}
				sb.append("Has endseparator="); //$NON-NLS-1$
				sb.append(seperator);
				sb.append(StaticSystemProperties.linesep);

				// nameid
				sb.append("Nameid="); //$NON-NLS-1$
				sb.append(nameid);
				sb.append(StaticSystemProperties.linesep);

				// geloescht
				if (geloescht == null || geloescht.equals("")) { //$NON-NLS-1$
					geloescht = "0"; //$NON-NLS-1$
				}
				sb.append("Deleted="); //$NON-NLS-1$
				sb.append(geloescht);
				sb.append(StaticSystemProperties.linesep);

				// Absatz zwischen den Search Engine Blöcken
				if (StaticVariables.tableModel.getRowCount() - 1 > i) {
					// A blank line goes only between blocks, never after the last one.
					sb.append(StaticSystemProperties.linesep);
				}
			}
			return sb;

		} else {
			// With no rows, only the header and version sections are written.
			return sb;
		}
	}

	// testet ob alle Keys gesetzt sind
	private boolean testKey() {
		boolean ret = true;
		if (StaticVariables.tableModel.getRowCount() != 0) {
			for (int i = 0; i < StaticVariables.tableModel.getRowCount(); i++) {
				// Column 2 is the Key column, the same index that getContent reads for key.
				if (StaticVariables.tableModel.getValueAt(i, 2) == null
						|| StaticVariables.tableModel.getValueAt(i, 2).equals("")) { //$NON-NLS-1$
					ret = false;
				}
			}
			return ret;
		} else {
			ret = true;
			return ret;
		}
	}
}
