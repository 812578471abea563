/*
 * Orders Kotlin pairs by their Float second value in descending order, since the arguments are
 * swapped, and null values sort last.
 */
package ai.jalbevan.passiosdk;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class PairSecondComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Pair pair = (Pair) o2;
        Pair pair2 = (Pair) o1;
        return ComparisonsKt.compareValues((Float) pair.getSecond(), (Float) pair2.getSecond());
    }
}
