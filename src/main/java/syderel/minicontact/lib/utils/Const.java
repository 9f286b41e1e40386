/*
 * Holds shared constants: the Lite and Pro edition values, the preference key strings, the menu
 * identifiers, and the Russian and English letter sets. Version and SharedPreKeys override
 * toString to return their stored string, so a constant can be used wherever its key or display
 * text is needed as a string.
 */
package syderel.minicontact.lib.utils;

public class Const {
	public static enum Version {
		LITE("Lite"), PRO("Pro");

		private String name;

		Version(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public static enum SharedPreKeys {
		INIT("init"),
		VIEW_MODE("view_mode"),
		VERSION("version"),
		SHOW_GROUP("show_group"),

		THEME_COLOR("theme_color"),
		ACCENT_COLOR("accent_color"),

		LAUNCHER_MODE("launcher_mode"),

		SHAKE_TO_SHOW_LETTER("shake_to_show_letter"),

		NUMBER_SIGN("number_sign"),

		SORT_TYPE("sort_type"),

		STATUS_BAR("status_bar"),
		
		/**
		 * Its key text is camel case, unlike the snake-case keys around it; toString returns this
		 * string, not the constant name.
		 */
		MUTE_SOUND("muteSound"),
		SHOW_RUSSIAN_ALPHABAT("show_russian_alphabat");

		private String name;

		/**
		 * The enum name and the stored string differ, so code that needs the key text must use
		 * toString rather than name().
		 */
		SharedPreKeys(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public static enum MenuType {
		SETTINGS,
		CONTACTS,
		DIALER,
		CALL_HISTORY,
		ABOUT,
		DETAIL,
		CLEAR_CALL_HISTORY,
		SEARCH,
		ADD_CONTACT,
		EDIT_CONTACT;
	}

	public static final long ALL_CONTACTS = 999;

	public static final long FAVORITE_CONTACTS = 998;

	public static final String LETTER_RU = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";

	public static final String LETTER_EN = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public static final int LETTER_ID = -999;

	public static final int REQUEST_CODE_SETTINGS = 65501;

}
