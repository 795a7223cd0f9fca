package velvoVik;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import libs.file.Messages;
import libs.komponenten.MyTableModel;

/**
 * In velvoVik.StaticVariables werden alle Ressourcen abgespeichert,
 * die nur einmal für das ganze Programm da sind.
 * 
 * table = der JTable mit den Suchparametern und Untergeordneten
 * 
 * tableModel = MyTableModel zu table
 * 
 * labelStatuszeile = der JLabel mit dem Filename
 * 
 * fileHeader = Kopfzeilen im File
 * 
 */
public class StaticVariables {

	public static JTable table;
	public static MyTableModel tableModel;
	public static JLabel labelStatuszeile;
	public static StringBuffer fileHeader = new StringBuffer("");
	/**
	 * 1000 is only the initial capacity; the buffer starts empty, like fileHeader.
	 */
	public static StringBuffer fileVersion = new StringBuffer(1000);
	public static String filename = null;
	public static boolean readCanceled = false;
	/**
	 * Private so it changes only through setFilechanged and clearFilechanged, which also report
	 * each change on the console.
	 */
	private static boolean filechanged = false;

	public static JMenuItem speichern;
	public static JMenuItem speichernAls;
	public static JMenuItem nodeUp;
	public static JMenuItem nodeDown;

	public static JMenuItem nodeDelete;
	public static JMenuItem doubleDelete;
	public static JMenuItem details;
	public static JMenuItem insertSearchIni;
	public static JMenuItem importOpensearch;
	public static JMenuItem exportOpensearch;
	public static JMenuItem importSearchEdit;
	public static JMenuItem exportSearchEdit;

	public static JButton oeffnenTool;
	public static JButton speichernTool;

	public static JButton nodeUpTool;
	public static JButton nodeDownTool;

	public static JButton nodeDeleteTool;
	public static JButton detailsTool;

	/**
	 * Zeigt, ob das Flag überhaupt geändert wurde oder nicht.
	 * 
	 */
	public static boolean isFilechanged() {
		return filechanged;
	}

	/**
	 * Setzt das Flag auf true, filechanged wurde soeben geändert!
	 * 
	 */
	public static void setFilechanged() {
		// Only the change from false to true prints the message; repeated calls stay silent.
		if (filechanged == false) {
			filechanged = true;
			System.out.println(Messages.getString("StaticVariables.1")); //$NON-NLS-1$
		}
	}

	/**
	 * Setzt das Flag auf false, Kein Unterschied zum safed
	 * 
	 */
	public static void clearFilechanged() {
		// Only the change from true to false prints the message, so calling this on an unchanged
		// file prints nothing.
		if (filechanged == true) {
			filechanged = false;
			System.out.println(Messages.getString("StaticVariables.2")); //$NON-NLS-1$
		}
	}

	/**
	 * Aktiviert oder deaktiviert die entprechenen Menü und Toolboxbuttons, je
	 * nachdem, ob ein Dokument geöffnet wurde oder nicht
	 * 
	 */
	public static void activateDeactivateMenuToolboxbar() {
		// Null and the empty string both count as no open document. Every menu item and button
		// field used below must already be set, or this throws a NullPointerException; oeffnenTool
		// is never changed here.
		if (filename != null && !filename.equals("")) {
			// z.B. c:\lala\lala\hallo.txt
			speichern.setEnabled(true);
			speichernAls.setEnabled(true);

			nodeUp.setEnabled(true);
			nodeDown.setEnabled(true);

			nodeDelete.setEnabled(true);
			doubleDelete.setEnabled(true);
			details.setEnabled(true);
			speichernTool.setEnabled(true);
			nodeUpTool.setEnabled(true);
			nodeDownTool.setEnabled(true);

			nodeDeleteTool.setEnabled(true);
			detailsTool.setEnabled(true);

			insertSearchIni.setEnabled(true);
			importOpensearch.setEnabled(true);
			exportOpensearch.setEnabled(true);
			importSearchEdit.setEnabled(true);
			exportSearchEdit.setEnabled(true);

		} else {
			// z.B. (Ohne Titel)
			speichern.setEnabled(false);
			speichernAls.setEnabled(false);

			nodeUp.setEnabled(false);
			nodeDown.setEnabled(false);

			nodeDelete.setEnabled(false);
			doubleDelete.setEnabled(false);
			details.setEnabled(false);
			speichernTool.setEnabled(false);
			nodeUpTool.setEnabled(false);
			nodeDownTool.setEnabled(false);

			nodeDeleteTool.setEnabled(false);
			detailsTool.setEnabled(false);

			insertSearchIni.setEnabled(false);
			importOpensearch.setEnabled(false);
			exportOpensearch.setEnabled(false);
			importSearchEdit.setEnabled(false);
			exportSearchEdit.setEnabled(false);
		}

		// Runs after the filename check so a canceled read overrides it: everything is disabled
		// except importSearchEdit, which is enabled even when no file name is set.
		if (readCanceled == true) {
			// Einlesen abgebrochen
			speichern.setEnabled(false);
			speichernAls.setEnabled(false);

			nodeUp.setEnabled(false);
			nodeDown.setEnabled(false);

			nodeDelete.setEnabled(false);
			doubleDelete.setEnabled(false);
			details.setEnabled(false);
			speichernTool.setEnabled(false);
			nodeUpTool.setEnabled(false);
			nodeDownTool.setEnabled(false);

			nodeDeleteTool.setEnabled(false);
			detailsTool.setEnabled(false);

			insertSearchIni.setEnabled(false);
			importOpensearch.setEnabled(false);
			exportOpensearch.setEnabled(false);

			// Import muss wieder aktiviert werden.
			importSearchEdit.setEnabled(true);

			exportSearchEdit.setEnabled(false);
		}

	}

}
