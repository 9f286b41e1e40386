/*
 * Parses a hex RGB string such as "336699" into an opaque ARGB int (0xff336699), returning 0 when
 * parsing fails.
 */
package syderel.minicontact.lib.utils;

public class ColorUtil {
	public static int hexToColor32(final String pColor) {
		int accentColor = 0;
		try {
			accentColor = 0xff000000 ^ Integer.parseInt(pColor, 16);
		} catch (Exception e) {
		}
		return accentColor;
	}

}
