package libs.file;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Liefert die Texte des Programms aus libs/file/messages.properties.
 */
public class Messages {

	private static final String BUNDLE_NAME = "libs.file.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	// Text zum Schlüssel, fehlt er, wird !Schlüssel! angezeigt
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
