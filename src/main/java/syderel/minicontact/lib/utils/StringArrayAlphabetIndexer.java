package syderel.minicontact.lib.utils;

import android.widget.SectionIndexer;

/**
 * Sections are the letters of the alphabet given; an item belongs to the section of its first letter,
 * or to the first section when its letter is not in the alphabet.
 */
public class StringArrayAlphabetIndexer implements SectionIndexer {
	private final String[] mItems;
	private final String mAlphabet;
	private final String[] mSections;

	public StringArrayAlphabetIndexer(String[] items, String alphabet) {
		mItems = items;
		mAlphabet = alphabet;
		mSections = new String[alphabet.length()];
		for (int i = 0; i < mSections.length; i++) {
			mSections[i] = String.valueOf(alphabet.charAt(i));
		}
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	/**
	 * @return the first position at or after that section, -1 when there is none
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mSections.length) {
			return -1;
		}
		// Linear scan. The result is the first position at or after the section only when items
		// are sorted by section.
		for (int i = 0; i < mItems.length; i++) {
			if (getSectionForPosition(i) >= section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String item = mItems[position];
		if (item == null || item.length() == 0) {
			return 0;
		}
		// The letter is upper-cased before the lookup, so the alphabet needs upper-case letters.
		// With alphabet "#AB", "bob" is section 2 and "3M" is section 0.
		int index = mAlphabet.indexOf(Character.toUpperCase(item.charAt(0)));
		return (index == -1) ? 0 : index;
	}
}
