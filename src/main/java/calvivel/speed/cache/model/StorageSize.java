package calvivel.speed.cache.model;

/**
 * A size converted into its display unit, e.g. 1.5 with suffix "GB".
 */
public class StorageSize {
    public float value;
    public String suffix;
}
