package libs;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.UIManager;

import libs.file.ConfigProperties;

/**
 * Schaltet einen JFileChooser auf die Detailansicht und merkt sich in den
 * Einstellungen, welche Ansicht beim Schliessen gezeigt wurde
 * (FileChooserDetailListView: "0" Details, "1" Liste).
 */
public class FileChooserListOrDetailView {

	// Detailansicht einschalten
	public void showDetailsView(Component[] components) {
		AbstractButton details = findDetailsButton(components);
		if (details != null) {
			details.doClick();
		}
	}

	// Gezeigte Ansicht in den Einstellungen speichern, wenn sie sich geändert hat
	public void testAndSaveView(Component[] components) {
		AbstractButton details = findDetailsButton(components);
		// Ohne Ansichtsknöpfe (anderes Look and Feel) bleibt die Einstellung
		if (details == null) {
			return;
		}
		String view = details.isSelected() ? "0" : "1"; //$NON-NLS-1$ //$NON-NLS-2$
		if (!view.equals(ConfigProperties.SearchEditProps.getProperty("FileChooserDetailListView", "0"))) { //$NON-NLS-1$ //$NON-NLS-2$
			ConfigProperties.SearchEditProps.setProperty("FileChooserDetailListView", view); //$NON-NLS-1$
			ConfigProperties.save();
		}
	}

	// Sucht den Knopf der Detailansicht in den Komponenten und ihren Kindern
	private AbstractButton findDetailsButton(Component[] components) {
		for (Component component : components) {
			if (component instanceof AbstractButton
					&& ((AbstractButton) component).getIcon() == UIManager.getIcon("FileChooser.detailsViewIcon")) { //$NON-NLS-1$
				return (AbstractButton) component;
			}
			if (component instanceof Container) {
				AbstractButton button = findDetailsButton(((Container) component).getComponents());
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}
}
