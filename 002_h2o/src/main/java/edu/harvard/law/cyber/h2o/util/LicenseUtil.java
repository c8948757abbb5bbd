package edu.harvard.law.cyber.h2o.util;

/**
 *
 * Utility for generating the license URI
 *
 *
 **/
public class LicenseUtil {

	private static final String BY = "by";
	private static final String ND = "nd";
	private static final String NC = "nc";
	private static final String SA = "sa";

    private static final String VERSION = "/1.0";
    private static final String LEGALCODE = "/legalcode";
    private static final String CCBASE = "http://creativecommons.org";
    private static final String LICENSEDIR = "/licenses";

	/**
	 *
	 * Create the Creative Commons URL
	 *
	 * @param licenseType
	 *			license description to derive the URL from
	 *
	 * @return
	 *			the legal code URL, or an empty string if no license matched
	 *
	 **/
	public static String deriveCCUrl(String licenseType) {

		// start with the base
		String CCUrl = "http://creativecommons.org/licenses/";

		// the license we are trying to derive
		String license = "";

		// flags for seen
		boolean nd = false;
		boolean sa = false;
		boolean nc = false;
		boolean by = false;

		if (StringUtil.contains(licenseType, "Attribution")) {
			by = true;
			license += "by";
		}
		if (StringUtil.contains(licenseType, "No Derivative Works")) {
			if (by) {
				license += "-";
			}

			nd = true;
			license += "nd";
		}
		if (StringUtil.contains(licenseType, "NonCommercial")) {
			nc = true;
			if (by || nd) {
				license += "-";
			}
			license += "nc";
		}
		if (StringUtil.contains(licenseType, "Share Alike")) {
			if (by || nc) {
				license += "-";
			}
			sa = true;
			license += "sa";
		}

		// if no license then return an empty string
		if ("".equals(license)){
			// No recognized term yields "" rather than the bare base URL.
			CCUrl = "";
		}
		else {
			CCUrl += license + VERSION + LEGALCODE;
		}
		return CCUrl;
	}


}
