/*
 * main loads the settings from the user's home and then builds the window on the event dispatch
 * thread, waiting until that is done, so main returns only once the frame is visible and any file
 * given on the command line has been read. start puts the table model, the table, the status label
 * and every menu item and toolbar button into the shared fields of StaticVariables, where the
 * readers, writers and other helpers find them. Clicks on the six entries that have a listener
 * arrive in actionPerformed, which picks a reader or writer by the event source. After startup and
 * after every action the enabled state of menu and toolbar is refreshed.
 */
package velvoVik;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import libs.file.ConfigProperties;
import libs.file.IniReader;
import libs.file.IniReaderInsert;
import libs.file.IniWriter;
import libs.file.Messages;
import libs.komponenten.MyTableModel;

/**
 * Start des Programms: Hauptfenster mit Tabelle, Statuszeile, Menü und
 * Toolbar. Optional wird die als Argument übergebene search.ini geöffnet.
 */
public class SearchEdit implements ActionListener {

	private JFrame frame;
	private JMenuItem oeffnen;

	public static void main(final String[] args) throws Exception {
		// Einstellungen laden
		ConfigProperties.load();
		// invokeAndWait runs start on the event dispatch thread and blocks main until start has
		// returned, so the tests can check the window directly after main.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				new SearchEdit().start(args);
			}
		});
	}

	private void start(String[] args) {
		frame = new JFrame(StaticProgramName.getProgramNamePlusVersionAndBuild());
		// EXIT_ON_CLOSE reacts only to a closing request by the user; disposing the frame, as the
		// tests do, does not end the JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Tabelle
		StaticVariables.tableModel = new MyTableModel();
		// The model goes into StaticVariables before the table is built on it, because other
		// classes such as TableMaxID read the rows through StaticVariables.tableModel.
		StaticVariables.table = new JTable(StaticVariables.tableModel);
		frame.add(new JScrollPane(StaticVariables.table), BorderLayout.CENTER);

		// Statuszeile
		StaticVariables.labelStatuszeile = new JLabel(" "); //$NON-NLS-1$
		// A single space, not an empty text; the tests expect exactly this text again after a
		// failed read.
		frame.add(StaticVariables.labelStatuszeile, BorderLayout.SOUTH);

		// Menü
		JMenuBar menuBar = new JMenuBar();
		JMenu datei = new JMenu(Messages.getString("SearchEdit.0")); //$NON-NLS-1$
		// Texts come from the message bundle by key, so a missing key shows up as !key! in the
		// menu instead of failing.
		oeffnen = menuItem(datei, "SearchEdit.1"); //$NON-NLS-1$
		StaticVariables.insertSearchIni = menuItem(datei, "SearchEdit.2"); //$NON-NLS-1$
		StaticVariables.speichern = menuItem(datei, "SearchEdit.3"); //$NON-NLS-1$
		StaticVariables.speichernAls = menuItem(datei, "SearchEdit.4"); //$NON-NLS-1$
		datei.addSeparator();
		StaticVariables.importOpensearch = menuItem(datei, "SearchEdit.5"); //$NON-NLS-1$
		StaticVariables.exportOpensearch = menuItem(datei, "SearchEdit.6"); //$NON-NLS-1$
		StaticVariables.importSearchEdit = menuItem(datei, "SearchEdit.7"); //$NON-NLS-1$
		StaticVariables.exportSearchEdit = menuItem(datei, "SearchEdit.8"); //$NON-NLS-1$
		menuBar.add(datei);

		JMenu bearbeiten = new JMenu(Messages.getString("SearchEdit.9")); //$NON-NLS-1$
		StaticVariables.nodeUp = menuItem(bearbeiten, "SearchEdit.10"); //$NON-NLS-1$
		StaticVariables.nodeDown = menuItem(bearbeiten, "SearchEdit.11"); //$NON-NLS-1$
		StaticVariables.nodeDelete = menuItem(bearbeiten, "SearchEdit.12"); //$NON-NLS-1$
		StaticVariables.doubleDelete = menuItem(bearbeiten, "SearchEdit.13"); //$NON-NLS-1$
		StaticVariables.details = menuItem(bearbeiten, "SearchEdit.14"); //$NON-NLS-1$
		menuBar.add(bearbeiten);
		frame.setJMenuBar(menuBar);

		// Toolbar
		JToolBar toolBar = new JToolBar();
		// The toolbar buttons use the same keys as their menu items, so a button and its menu
		// entry always show the same text.
		StaticVariables.oeffnenTool = toolButton(toolBar, "SearchEdit.1"); //$NON-NLS-1$
		StaticVariables.speichernTool = toolButton(toolBar, "SearchEdit.3"); //$NON-NLS-1$
		StaticVariables.nodeUpTool = toolButton(toolBar, "SearchEdit.10"); //$NON-NLS-1$
		StaticVariables.nodeDownTool = toolButton(toolBar, "SearchEdit.11"); //$NON-NLS-1$
		StaticVariables.nodeDeleteTool = toolButton(toolBar, "SearchEdit.12"); //$NON-NLS-1$
		StaticVariables.detailsTool = toolButton(toolBar, "SearchEdit.14"); //$NON-NLS-1$
		frame.add(toolBar, BorderLayout.NORTH);

		// Nur diese Einträge haben eine Funktion
		AbstractButton[] verbunden = { oeffnen, StaticVariables.oeffnenTool, StaticVariables.insertSearchIni,
				StaticVariables.speichern, StaticVariables.speichernTool, StaticVariables.speichernAls };
		// Each click on one of these runs actionPerformed on the event dispatch thread; every
		// other entry has no listener and does nothing when clicked.
		for (AbstractButton button : verbunden) {
			button.addActionListener(this);
		}
		// Sets the initial enabled state before any file is loaded.
		StaticVariables.activateDeactivateMenuToolboxbar();

		frame.setSize(900, 500);
		// With null the frame is centred on the screen.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		// Datei von der Kommandozeile öffnen
		if (args.length > 0) {
			// Runs after setVisible, so the frame is already shown when it serves as parent of any
			// error dialog, and still inside the invokeAndWait of main.
			new IniReader().openFromConsole(frame, new File(args[0]));
			StaticVariables.activateDeactivateMenuToolboxbar();
		}
	}

	private JMenuItem menuItem(JMenu menu, String key) {
		JMenuItem item = new JMenuItem(Messages.getString(key));
		menu.add(item);
		return item;
	}

	private JButton toolButton(JToolBar toolBar, String key) {
		JButton button = new JButton(Messages.getString(key));
		toolBar.add(button);
		return button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Compared by identity: a menu item and its toolbar button lead to the same call.
		Object quelle = e.getSource();
		if (quelle == oeffnen || quelle == StaticVariables.oeffnenTool) {
			new IniReader().open(frame);
		} else if (quelle == StaticVariables.insertSearchIni) {
			new IniReaderInsert().open(frame);
		} else if (quelle == StaticVariables.speichern || quelle == StaticVariables.speichernTool) {
			new IniWriter().fileSave(frame);
		} else if (quelle == StaticVariables.speichernAls) {
			new IniWriter().fileSaveAs(frame);
		}
		// Runs after every branch, also when the user cancelled a dialog, so the enabled entries
		// match whatever state the reader or writer left behind.
		StaticVariables.activateDeactivateMenuToolboxbar();
	}
}
