package app.contentref;

import java.text.BreakIterator;
import java.util.ArrayList;

/**
 * Text helper of the field validator: a text cut into the characters a reader sees (an emoji or a
 * letter with its accents counts once), for length limits.
 */
public final class FormDynamicOptionsHelper {
    private FormDynamicOptionsHelper() {
    }

    public static String[] splitCharacters(String text) {
        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(text);
        ArrayList<String> parts = new ArrayList<>();
        int start = iterator.first();
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            parts.add(text.substring(start, end));
        }
        return parts.toArray(new String[0]);
    }
}
