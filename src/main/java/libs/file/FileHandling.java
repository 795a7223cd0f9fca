package libs.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Hilfsfunktionen für Dateien.
 */
public class FileHandling {

	// Verzeichnis der Datei, z.B. c:\lala\lala\hallo.txt gibt c:\lala\lala
	public String currentdir(String filename) {
		return new File(filename).getAbsoluteFile().getParent();
	}

	// Kopiert die Datei, mit datumBehalten auch Datum und Attribute
	public void copyFile(File quelle, File ziel, boolean datumBehalten) throws IOException {
		CopyOption[] optionen = datumBehalten ? new CopyOption[] { StandardCopyOption.COPY_ATTRIBUTES }
				: new CopyOption[0];
		Files.copy(quelle.toPath(), ziel.toPath(), optionen);
	}
}
