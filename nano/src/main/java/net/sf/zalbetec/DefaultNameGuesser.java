package net.sf.zalbetec;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Guesses a field's own name and its underscored form, each also in upper case: userName gives
 * userName, user_name, USERNAME and USER_NAME. TableMapping matches the guesses without regard to
 * case; NoTableMapping matches them exactly, so the upper-case labels databases report are guessed.
 */
public class DefaultNameGuesser implements NameGuesser {

    public Set<String> guessColumn(String fieldName) {
        // An underscore goes before a capital that follows a lower-case letter or digit,
        // userName2Id giving user_name2_id; runs of capitals stay unsplit.
        String underscored = fieldName.replaceAll("([a-z0-9])([A-Z])", "$1_$2");
        // Keeps the guesses in order and drops duplicates: "id" yields only id and ID.
        Set<String> names = new LinkedHashSet<String>();
        names.add(fieldName);
        names.add(underscored.toLowerCase());
        names.add(fieldName.toUpperCase());
        names.add(underscored.toUpperCase());
        return names;
    }
}
