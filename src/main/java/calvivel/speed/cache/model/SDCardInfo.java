package calvivel.speed.cache.model;

/**
 * Free and total space of one volume, in bytes.
 */
public class SDCardInfo {
    public long free;
    public long total;
}
