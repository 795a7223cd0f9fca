package libs.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import velvoVik.StaticProgramName;

/**
 * Einstellungen des Programms, gespeichert in SearchEdit.properties im
 * Home Verzeichnis des Benutzers. Fehlt die Datei, gelten die Defaults.
 */
public class ConfigProperties {

	public static Properties SearchEditProps = new Properties();

	// Einstellungen beim Programmstart laden
	public static void load() {
		File datei = getFile();
		if (datei.exists()) {
			try (InputStream in = new FileInputStream(datei)) {
				SearchEditProps.load(in);
			} catch (IOException e) {
				System.out.println(e.toString());
			}
		}
	}

	// Einstellungen nach einer Änderung speichern
	public static void save() {
		try (OutputStream out = new FileOutputStream(getFile())) {
			SearchEditProps.store(out, StaticProgramName.getProgramNamePlusVersionAndBuild());
		} catch (IOException e) {
			System.out.println(e.toString());
		}
	}

	private static File getFile() {
		return new File(System.getProperty("user.home"), StaticProgramName.getProgramName() + ".properties"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
