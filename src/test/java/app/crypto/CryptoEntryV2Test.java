package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CryptoEntryV2Test {

    @Test
    public void aWrittenEntryIsReadBackWithTheEncryptedDataAfterIt() {
        CryptoEntryV2 written = new CryptoEntryV2(true);
        written.setKeyToken("share-key");
        written.setExtLength(16);
        byte[] encrypted = {1, 2, 3, 4};
        written.setPayload(encrypted);
        byte[] bytes = written.toBytes();

        CryptoEntry read = new CryptoEntryV2(bytes, true);
        assertEquals("share-key", read.getEntryInfo().getKeyToken());
        assertEquals(16, read.getEntryInfo().getExtLength());
        assertEquals(2, read.getVersion());
        assertArrayEquals(encrypted, read.getTrailer());
    }
}
