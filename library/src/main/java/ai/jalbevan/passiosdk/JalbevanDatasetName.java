/*
 * A ready-made static instance whose getName returns the fixed string jalbevan_dataset.
 */
package ai.jalbevan.passiosdk;

public final class JalbevanDatasetName implements DatasetIdentifier {

    public static final JalbevanDatasetName instance = new JalbevanDatasetName();

    @Override
    public final String getName() {
        return  "jalbevan_dataset";
    }
}
