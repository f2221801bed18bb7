/*
 * Checks Crypto's round trip and its key check. Encrypting must give whole blocks that differ from
 * the input and decrypt back to the same bytes. Decrypting with another key must give 0 bytes. The
 * tests set key and read engine directly, so they live in Crypto's package.
 */
package MelleZa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class CryptoTest {
    @Test
    public void encryptThenDecryptGivesBackTheInputOnAndOffTheBlockSize() {
        Crypto crypto = new Crypto();
        crypto.key = "secret1";
        // Small lengths on both sides of block boundaries, plus one input many blocks long.
        int[] lengths = {1, 7, 8, 9, 16, 100};

        for (int n = 0; n < lengths.length; n++) {
            byte[] plain = new byte[lengths[n]];
            for (int i = 0; i < plain.length; i++) {
                // Letters a to z repeating, so the input is not all zeros.
                plain[i] = (byte) ('a' + i % 26);
            }
            byte[] encrypted = new byte[AppData.BUFFER_SIZE];
            byte[] decrypted = new byte[AppData.BUFFER_SIZE];

            int length = crypto.encrypt(plain, plain.length, encrypted);
            assertEquals("whole blocks", 0, length % crypto.engine.getBlockSize());
            // Compares only the first plain.length bytes of the output with the input.
            assertFalse(Arrays.equals(plain, Arrays.copyOf(encrypted, plain.length)));

            assertEquals(plain.length, crypto.decrypt(encrypted, length, decrypted));
            assertArrayEquals(plain, Arrays.copyOf(decrypted, plain.length));
        }
    }

    @Test
    public void decryptWithAnotherKeyGivesNothing() {
        Crypto crypto = new Crypto();
        crypto.key = "secret1";
        byte[] encrypted = new byte[AppData.BUFFER_SIZE];
        int length = crypto.encrypt("Bank 0".getBytes(), 6, encrypted);

        crypto.key = "secret2";
        // A return of 0 is how decrypt reports that the key does not fit.
        assertEquals(0, crypto.decrypt(encrypted, length, new byte[AppData.BUFFER_SIZE]));
    }
}
