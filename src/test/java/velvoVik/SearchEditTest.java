/*
 * Drives the real main window as a user would: each test starts it with SearchEdit.main and
 * disposes every window afterwards. Clicks are posted with invokeLater so a modal dialog can open
 * without blocking the test thread; warteAuf polls for the shown dialog, waehle and antworte
 * answer it on the event dispatch thread, and fertig waits until the rest of the action has run.
 * user.home is pointed at a class wide temporary folder, so the settings written by
 * ConfigProperties land there and einstellungen can read them back. Test files are written into a
 * fresh folder for each test.
 */
package velvoVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jeder Test startet das Hauptfenster mit SearchEdit.main und bedient es wie
 * ein Benutzer: Klick auf Menü oder Button, Antwort im echten Dialog.
 */
public class SearchEditTest {

	/**
	 * Header of a search.ini: the first two lines become fileHeader, the [Version] block becomes
	 * fileVersion, each with its blank line stripped.
	 */
	private static final String KOPF = "Opera Preferences version 2.1\n; Kommentar\n\n[Version]\nFile Version=1\n\n";
	/**
	 * Two blocks: the first has all six table columns, the second lacks Nameid, Deleted and Has
	 * endseparator and lists its keys in another order. ID is not a column, so it stays in the
	 * remaining properties.
	 */
	private static final String BLOECKE = "[Search Engine 4]\nName=Google\nURL=http://g/?q=%s\nKey=g\nID=10\n"
			+ "Has endseparator=1\nNameid=5\nDeleted=0\n\n[Search Engine 9]\nName=Wiki\nKey=w\nURL=http://w/?q=%s\nID=7\n";

	/**
	 * Static and shared by all tests, because user.home is set once before the first main.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	@Rule
	public TemporaryFolder ordner = new TemporaryFolder();

	@BeforeClass
	public static void einstellungenImTestordner() throws Exception {
		// ConfigProperties builds its path from user.home on every load and save, so this redirect
		// before the first main is enough to keep the settings out of the real home folder.
		System.setProperty("user.home", home.getRoot().getPath());
	}

	@Before
	public void starten() throws Exception {
		SearchEdit.main(new String[0]);
	}

	@After
	public void schliessen() throws Exception {
		// dispose also removes leftover dialogs; it sends no closing request, so EXIT_ON_CLOSE
		// does not end the test JVM.
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}

	@Test
	public void oeffnenUeberDieDateiauswahl() throws Exception {
		File datei = schreibe("a.ini", KOPF + BLOECKE);
		oeffne(datei);

		assertEquals(2, StaticVariables.tableModel.getRowCount());
		// Column order Name, Nameid, Key, URL, Deleted, Has endseparator; a key missing in the
		// block gives an empty string.
		assertEquals(Arrays.asList("Google", "5", "g", "http://g/?q=%s", "0", "1"),
				StaticVariables.tableModel.getRowValues(0));
		assertEquals(Arrays.asList("Wiki", "", "w", "http://w/?q=%s", "", ""), StaticVariables.tableModel.getRowValues(1));
		assertEquals(Arrays.asList("ID=7"), StaticVariables.tableModel.getRestlicheProperties(1));
		// The reader joins the lines with the system line separator, hence zeilen.
		assertEquals(zeilen("Opera Preferences version 2.1\n; Kommentar\n"), StaticVariables.fileHeader.toString());
		assertEquals(zeilen("[Version]\nFile Version=1\n"), StaticVariables.fileVersion.toString());
		assertEquals(datei.toString(), StaticVariables.filename);
		assertEquals(datei + " geladen", StaticVariables.labelStatuszeile.getText());
		assertTrue(StaticVariables.speichern.isEnabled());
		assertTrue(StaticVariables.insertSearchIni.isEnabled());
		assertTrue(StaticVariables.detailsTool.isEnabled());
	}

	@Test
	public void oeffnenVonDerKommandozeile() throws Exception {
		File datei = schreibe("a.ini", KOPF + BLOECKE);
		// Closes the window from @Before, so the second main builds a fresh frame that reads the
		// file given as argument.
		schliessen();
		SearchEdit.main(new String[] { datei.getPath() });

		assertEquals(2, StaticVariables.tableModel.getRowCount());
		assertEquals("Wiki", StaticVariables.tableModel.getValueAt(1, 0));
		assertEquals(datei.getPath(), StaticVariables.filename);
		assertTrue(StaticVariables.speichernTool.isEnabled());
	}

	@Test
	public void einlesenBrichtBeiFehlernAb() throws Exception {
		// Datei, die es nicht gibt: Fehlermeldung, die Tabelle bleibt
		File datei = schreibe("a.ini", KOPF + BLOECKE);
		oeffne(datei);
		// Missing file: the error dialog is answered with OK, and table and filename stay as
		// before.
		klick(StaticVariables.oeffnenTool);
		waehle(new File(ordner.getRoot(), "fehlt.ini"));
		assertEquals(JOptionPane.ERROR_MESSAGE, antworte(JOptionPane.OK_OPTION).getMessageType());
		fertig();
		assertEquals(2, StaticVariables.tableModel.getRowCount());
		assertEquals(datei.toString(), StaticVariables.filename);

		// Erste Zeile ist nicht die Kopfzeile
		File ohneKopf = schreibe("ohneKopf.ini", BLOECKE);
		klick(StaticVariables.oeffnenTool);
		waehle(ohneKopf);
		assertEquals(JOptionPane.ERROR_MESSAGE, antworte(JOptionPane.OK_OPTION).getMessageType());
		fertig();
		// A first line that is not the header clears the table and the status line, sets
		// readCanceled and disables save, insert and export, while import stays enabled.
		assertEquals(" ", StaticVariables.labelStatuszeile.getText());
		assertEquals(0, StaticVariables.tableModel.getRowCount());
		assertTrue(StaticVariables.readCanceled);
		assertFalse(StaticVariables.speichern.isEnabled());
		assertFalse(StaticVariables.insertSearchIni.isEnabled());
		assertFalse(StaticVariables.exportSearchEdit.isEnabled());
		assertTrue(StaticVariables.importSearchEdit.isEnabled());

		// Zeile ohne '=': das Einlesen hört dort auf, mit Fehlermeldung
		File ohneGleich = schreibe("ohneGleich.ini", KOPF + "[Search Engine 1]\nName=Eins\nkaputt\n[Search Engine 2]\nName=Zwei\n");
		// The line kaputt has no '=', so reading stops there: the second block never reaches the
		// table and the name of the broken file is not taken over.
		klick(StaticVariables.oeffnenTool);
		waehle(ohneGleich);
		assertEquals(JOptionPane.ERROR_MESSAGE, antworte(JOptionPane.OK_OPTION).getMessageType());
		fertig();
		assertTrue(StaticVariables.readCanceled);
		assertNotEquals(ohneGleich.toString(), StaticVariables.filename);
		for (int i = 0; i < StaticVariables.tableModel.getRowCount(); i++) {
			assertNotEquals("Zwei", StaticVariables.tableModel.getValueAt(i, 0));
		}
		assertFalse(StaticVariables.speichern.isEnabled());
	}

	@Test
	public void einfuegenNummeriertDieIDs() throws Exception {
		File datei = schreibe("a.ini", KOPF + BLOECKE);
		oeffne(datei);
		File weitere = schreibe("b.ini", "Opera Preferences version 2.0\n; anders\n[Version]\nFile Version=2\n"
				+ "[Search Engine 1]\nName=B1\nID=3\n[Search Engine 2]\nName=B2\nID=12\n[Search Engine 3]\nName=B3\nID=12\n");
		klick(StaticVariables.insertSearchIni);
		waehle(weitere);
		fertig();

		// Insert appends the three blocks of b.ini to the two open rows. The highest ID so far is
		// 10 (Google 10, Wiki 7), so the new rows get 11, 12 and 13 in order, whatever IDs they
		// had, including the duplicate 12.
		assertEquals(5, StaticVariables.tableModel.getRowCount());
		assertEquals("Google", StaticVariables.tableModel.getValueAt(0, 0));
		String[] ids = { "ID=11", "ID=12", "ID=13" };
		for (int i = 0; i < 3; i++) {
			assertEquals("B" + (i + 1), StaticVariables.tableModel.getValueAt(i + 2, 0));
			assertEquals(Arrays.asList(ids[i]), StaticVariables.tableModel.getRestlicheProperties(i + 2));
		}
		// Header, version and filename of the open file are kept, and inserting alone does not
		// mark the file as changed.
		assertEquals(zeilen("Opera Preferences version 2.1\n; Kommentar\n"), StaticVariables.fileHeader.toString());
		assertEquals(zeilen("[Version]\nFile Version=1\n"), StaticVariables.fileVersion.toString());
		assertEquals(datei.toString(), StaticVariables.filename);
		assertFalse(StaticVariables.isFilechanged());
	}

	@Test
	public void speichernMitSicherung() throws Exception {
		File datei = schreibe("a.ini", KOPF + BLOECKE);
		oeffne(datei);
		// Saving writes the file anew and first keeps the old contents as a.ini1.bak.
		klick(StaticVariables.speichernTool);
		fertig();

		// Blocks are renumbered from 1 and written with the keys Name, URL, Key, then the
		// remaining properties, then Has endseparator, Nameid, Deleted; empty Deleted and Has
		// endseparator are written as 0, an empty Nameid stays empty.
		String gespeichert = zeilen("Opera Preferences version 2.1\n; Kommentar\n\n[Version]\nFile Version=1\n\n"
				+ "[Search Engine 1]\nName=Google\nURL=http://g/?q=%s\nKey=g\nID=10\nHas endseparator=1\nNameid=5\nDeleted=0\n\n"
				+ "[Search Engine 2]\nName=Wiki\nURL=http://w/?q=%s\nKey=w\nID=7\nHas endseparator=0\nNameid=\nDeleted=0\n");
		assertEquals(gespeichert, lies(datei));
		// The backup holds the original bytes, still with \n and the old section numbers.
		assertEquals(KOPF + BLOECKE, lies(new File(datei + "1.bak")));
		assertEquals(datei + " gespeichert", StaticVariables.labelStatuszeile.getText());

		// Wieder eingelesen gibt es dieselben Zeilen
		oeffne(datei);
		assertEquals(Arrays.asList("Google", "5", "g", "http://g/?q=%s", "0", "1"),
				StaticVariables.tableModel.getRowValues(0));
		assertEquals(Arrays.asList("Wiki", "", "w", "http://w/?q=%s", "0", "0"), StaticVariables.tableModel.getRowValues(1));

		// Leerer Key: Warnung, gespeichert wird trotzdem
		SwingUtilities.invokeAndWait(() -> StaticVariables.table.setValueAt("", 0, 2));
		klick(StaticVariables.speichern);
		assertEquals(JOptionPane.WARNING_MESSAGE, antworte(JOptionPane.OK_OPTION).getMessageType());
		fertig();
		// The second backup gets number 2 and holds the first saved version.
		assertEquals(gespeichert, lies(new File(datei + "2.bak")));
		assertTrue(lies(datei).contains(zeilen("\nKey=\n")));
	}

	@Test
	public void speichernUnter() throws Exception {
		File datei = schreibe("a.ini", KOPF + BLOECKE);
		oeffne(datei);

		// Neuer Name
		File neu = new File(ordner.getRoot(), "neu.ini");
		klick(StaticVariables.speichernAls);
		waehle(neu);
		fertig();
		assertTrue(lies(neu).contains("Name=Wiki"));
		assertEquals(neu.toString(), StaticVariables.filename);

		// Vorhandene Datei: nach Ja überschrieben
		File ja = schreibe("ja.ini", "alt");
		klick(StaticVariables.speichernAls);
		waehle(ja);
		antworte(JOptionPane.YES_OPTION);
		fertig();
		assertTrue(lies(ja).contains("Name=Wiki"));

		// Vorhandene Datei: nach Abbrechen nichts geschrieben
		File abbrechen = schreibe("abbrechen.ini", "alt");
		klick(StaticVariables.speichernAls);
		waehle(abbrechen);
		// CANCEL writes nothing, and the filename stays that of the last successful save.
		antworte(JOptionPane.CANCEL_OPTION);
		fertig();
		assertEquals("alt", lies(abbrechen));
		assertEquals(ja.toString(), StaticVariables.filename);

		// Speichern, wenn die Datei nicht mehr da ist, fragt nach dem Namen
		ja.delete();
		File ersatz = new File(ordner.getRoot(), "ersatz.ini");
		klick(StaticVariables.speichern);
		waehle(ersatz);
		fertig();
		assertTrue(lies(ersatz).contains("Name=Google"));

		// Ordner gibt es nicht: Fehlermeldung, der Name bleibt
		klick(StaticVariables.speichernAls);
		// A folder that does not exist gives an error, and the filename stays unchanged.
		waehle(new File(ordner.getRoot(), "fehlt/neu.ini"));
		assertEquals(JOptionPane.ERROR_MESSAGE, antworte(JOptionPane.OK_OPTION).getMessageType());
		fertig();
		assertEquals(ersatz.toString(), StaticVariables.filename);
	}

	@Test
	public void bearbeitenMarkiertDieDateiAlsGeaendert() throws Exception {
		File datei = schreibe("a.ini", KOPF + BLOECKE);
		oeffne(datei);
		assertFalse(StaticVariables.isFilechanged());

		SwingUtilities.invokeAndWait(() -> StaticVariables.table.setValueAt("Neu", 0, 0));
		assertTrue(StaticVariables.isFilechanged());
		klick(StaticVariables.speichern);
		fertig();
		assertFalse(StaticVariables.isFilechanged());
		assertTrue(lies(datei).contains("Name=Neu"));

		SwingUtilities.invokeAndWait(() -> StaticVariables.table.setValueAt("x", 1, 2));
		assertTrue(StaticVariables.isFilechanged());
		// Opening the file again resets the changed flag.
		oeffne(datei);
		assertFalse(StaticVariables.isFilechanged());
	}

	@Test
	public void ansichtDerDateiauswahlWirdGemerkt() throws Exception {
		// The first chooser shows the detail view; switching to the list view stores 1, the next
		// chooser starts in the list view, and switching back stores 0.
		wechsleAnsicht("FileChooser.detailsViewIcon", "FileChooser.listViewIcon", "1");
		// Der nächste Chooser zeigt die gemerkte Listenansicht
		wechsleAnsicht("FileChooser.listViewIcon", "FileChooser.detailsViewIcon", "0");
	}

	@Test
	public void titelMitNameVersionUndBuild() throws Exception {
		assertEquals("SearchEdit 0.3 Build 047",
				((JFrame) SwingUtilities.getWindowAncestor(StaticVariables.table)).getTitle());
	}

	// Hilfen

	private File schreibe(String name, String inhalt) throws Exception {
		File datei = new File(ordner.getRoot(), name);
		// Written with \n as given, not with the system line separator.
		Files.write(datei.toPath(), inhalt.getBytes(StandardCharsets.UTF_8));
		return datei;
	}

	private static String lies(File datei) throws Exception {
		return new String(Files.readAllBytes(datei.toPath()), StandardCharsets.UTF_8);
	}

	private static String zeilen(String text) {
		// Turns \n into the system line separator, which reader and writer use through
		// StaticSystemProperties.linesep.
		return text.replace("\n", StaticSystemProperties.linesep);
	}

	private static Properties einstellungen() throws Exception {
		Properties properties = new Properties();
		// Throws if ConfigProperties has not yet saved a settings file in the test home.
		try (InputStream in = new FileInputStream(new File(home.getRoot(), "SearchEdit.properties"))) {
			properties.load(in);
		}
		return properties;
	}

	// Öffnen über den Button und die Dateiauswahl
	private static void oeffne(File datei) throws Exception {
		klick(StaticVariables.oeffnenTool);
		waehle(datei);
		fertig();
	}

	// Klick auf dem EDT, ohne auf einen modalen Dialog zu warten
	private static void klick(AbstractButton knopf) {
		// invokeLater returns at once; with invokeAndWait the test thread would wait until the
		// modal dialog opened by the click is closed, which only the test itself can do.
		SwingUtilities.invokeLater(knopf::doClick);
	}

	// Wartet, bis die Aktion auf dem EDT fertig ist
	private static void fertig() throws Exception {
		// The empty task runs only after the events queued before it, so the click's action has
		// finished. Call it only after the last dialog has closed, because a modal dialog would
		// run the task inside its own event loop.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private static void waehle(File datei) throws Exception {
		JFileChooser chooser = warteAuf(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(datei);
			// approveSelection closes the chooser as if the user had pressed the approve button.
			chooser.approveSelection();
		});
	}

	private static JOptionPane antworte(Object wert) throws Exception {
		JOptionPane pane = warteAuf(JOptionPane.class);
		// Setting the value closes the option pane's dialog, and the code that opened it gets this
		// value as the answer.
		SwingUtilities.invokeAndWait(() -> pane.setValue(wert));
		return pane;
	}

	// Öffnet die Dateiauswahl, prüft die gezeigte Ansicht, wählt die andere und bricht ab
	private static void wechsleAnsicht(String gezeigt, String gewaehlt, String gespeichert) throws Exception {
		klick(StaticVariables.oeffnenTool);
		JFileChooser chooser = warteAuf(JFileChooser.class);
		assertTrue(ansicht(chooser, gezeigt).isSelected());
		SwingUtilities.invokeAndWait(() -> {
			// Switching the view and cancelling in one task, so the chooser closes with the new
			// view, which is stored when the chooser closes; fertig waits until that has happened.
			ansicht(chooser, gewaehlt).doClick();
			chooser.cancelSelection();
		});
		fertig();
		assertEquals(gespeichert, einstellungen().getProperty("FileChooserDetailListView"));
	}

	private static AbstractButton ansicht(JFileChooser chooser, String icon) {
		return finde(chooser, JToggleButton.class, UIManager.getIcon(icon));
	}

	// Wartet auf einen gezeigten Dialog mit einer Komponente dieses Typs
	private static <T extends Component> T warteAuf(Class<T> typ) throws Exception {
		// 200 tries at 50 ms give the dialog about ten seconds before the test fails.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				// Only shown dialogs count, so the main frame and disposed dialogs are skipped.
				if (window instanceof JDialog && window.isShowing()) {
					T gefunden = finde(window, typ, null);
					if (gefunden != null) {
						return gefunden;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Kein Dialog mit " + typ.getSimpleName());
	}

	// Sucht eine Komponente des Typs, bei Knöpfen mit diesem Icon
	private static <T extends Component> T finde(Container container, Class<T> typ, Object icon) {
		for (Component component : container.getComponents()) {
			// Without an icon any component of the type matches; with an icon the component is
			// cast to AbstractButton and its icon compared by identity with the UIManager
			// instance.
			if (typ.isInstance(component) && (icon == null || ((AbstractButton) component).getIcon() == icon)) {
				return typ.cast(component);
			}
			if (component instanceof Container) {
				T gefunden = finde((Container) component, typ, icon);
				if (gefunden != null) {
					return gefunden;
				}
			}
		}
		return null;
	}
}
