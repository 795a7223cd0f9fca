package velvoVik;

/**
 * Systemeigenschaften, die im ganzen Programm gebraucht werden.
 * 
 * linesep = Zeilenumbruch des Systems
 * 
 */
public class StaticSystemProperties {

	public static String linesep = System.getProperty("line.separator"); //$NON-NLS-1$

}
