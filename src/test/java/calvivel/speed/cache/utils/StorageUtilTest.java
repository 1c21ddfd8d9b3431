package calvivel.speed.cache.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import calvivel.speed.cache.model.StorageSize;

public class StorageUtilTest {
    @Test
    public void sizesStepByKilobytesAndEndInTheirUnit() {
        assertEquals("0 B", StorageUtil.convertStorage(0));
        assertEquals("1023 B", StorageUtil.convertStorage(1023));
        assertEquals("1.0 KB", StorageUtil.convertStorage(1024));
        assertEquals("12.5 MB", StorageUtil.convertStorage(12 * 1024 * 1024 + 512 * 1024));
        assertEquals("2.0 GB", StorageUtil.convertStorage(2L << 30));
        StorageSize size = StorageUtil.convertStorageSize(1536L << 20);
        assertEquals(1.5f, size.value, 0.001f);
        assertEquals("GB", size.suffix);
    }

    @Test
    public void theUnitTailLeavesTheNumberWhenRemoved() {
        // the file tabs show text.replace(tail, "") and the tail apart
        String text = StorageUtil.convertStorage(12 * 1024 * 1024 + 512 * 1024);
        String tail = StorageUtil.divideString(text);
        assertEquals("MB", tail);
        assertEquals("12.5", text.replace(tail, "").trim());
        assertEquals("B", StorageUtil.divideString(StorageUtil.convertStorage(100)));
    }
}
