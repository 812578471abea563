package ai.jalbevan.passiosdk;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

/**
 * Compares the second component of two pairs, sorting in descending order.
 */
public final class DescendingScoreComparator<T> implements Comparator<Pair<? extends T, Float>> {
    @Override
    public final int compare(Pair<? extends T, Float> o1, Pair<? extends T, Float> o2) {
        // Arguments are swapped to put high scores first; a null score sorts after any non-null
        // score.
        return ComparisonsKt.compareValues(o2.getSecond(), o1.getSecond());
    }
}
