package net.sf.zalbetec;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Guesses a field's own name and its underscored form: userName gives userName and user_name.
 * The mappings match the guesses against column names without regard to case.
 */
public class DefaultNameGuesser implements NameGuesser {

    public Set<String> guessColumn(String fieldName) {
        Set<String> names = new LinkedHashSet<String>();
        names.add(fieldName);
        names.add(fieldName.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase());
        return names;
    }
}
