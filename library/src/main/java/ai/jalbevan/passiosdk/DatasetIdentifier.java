package ai.jalbevan.passiosdk;

public interface DatasetIdentifier {
    /**
     * Implementations return a fixed name, such as jalbevan_dataset or jalbevan_metadata.
     */
    String getName();
}
