/*
 * Holds the program's name, version, build and file-format version as constants and builds display
 * strings from them. The build suffix takes a localized label from Messages.
 */
package velvoVik;

import libs.file.Messages;

public class StaticProgramName {

	private static final String version = "0.3";
	private static final String build = "047";
	private static final String programName = "SearchEdit";
	private static final String searchEditFileVersion = "1";

	/**
	 * Programmname + Version und Build
	 * 
	 */
	public static String getProgramNamePlusVersionAndBuild() {
		// An empty build drops the build part. With build "047" the result is "SearchEdit 0.3",
		// then the Messages label, then "047", joined by single spaces.
		if (build.length() == 0) {
			return programName + " " + version;
		} else {
			return programName + " " + version + " " + Messages.getString("StaticProgramName.5") + " " + build;
		}
	}

	/**
	 * Programmname + Version ohne Build
	 * 
	 */
	public static String getProgramNamePlusVersionWithoutBuild() {
		return programName + " " + version;
	}

	/**
	 * @return the programName
	 */
	public static String getProgramName() {
		return programName;
	}

	/**
	 * @return the version
	 */
	public static String getVersion() {
		return version;
	}

	/**
	 * @return the build
	 */
	public static String getBuild() {
		return build;
	}

	/**
	 * @return the searchEditFileVersion
	 */
	public static String getSearchEditFileVersion() {
		return searchEditFileVersion;
	}

}
