/*
 * A ready-made static instance whose getName returns the fixed string jalbevan_metadata.
 */
package ai.jalbevan.passiosdk;

public final class JalbevanMetadataName implements DatasetIdentifier {

    public static final JalbevanMetadataName instance = new JalbevanMetadataName();

    @Override
    public final String getName() {
        return  "jalbevan_metadata";
    }

}
