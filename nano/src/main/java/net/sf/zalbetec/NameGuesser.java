package net.sf.zalbetec;

import java.util.Set;

/**
 * Guesses the column names a field may be stored under.
 */
public interface NameGuesser {
    /**
     * A set, so each candidate name appears once.
     */
    Set<String> guessColumn(String fieldName);
}
