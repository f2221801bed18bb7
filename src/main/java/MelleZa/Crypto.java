/*
 * Encrypts and decrypts byte arrays with the Bouncy Castle Blowfish engine inside a padded block
 * cipher, keyed from the key string. encrypt first appends 0x02 bytes up to a block boundary, and
 * decrypt strips trailing 0x02 bytes from its result, undoing that step. The cipher is
 * re-initialised with the current key on each call, so a new key takes effect at the next call.
 */
package MelleZa;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public class Crypto {
    public BlowfishEngine engine;
    public PaddedBufferedBlockCipher cipher;    
    public String               key = "";

    public Crypto() {
        engine = new BlowfishEngine();        
        cipher = new PaddedBufferedBlockCipher(engine);
    }

    /**
     * Returns the number of bytes copied into dest, or 0 when the final block is rejected; dest
     * must hold at least getOutputSize(length) bytes.
     */
    private int transform(byte[] source,int length,byte[] dest,boolean encrypt) {
        int counter = 0;
        
        try {
            KeyParameter ckp = new KeyParameter(key.getBytes());
            cipher.init(encrypt, ckp);

            /* Should at least be block size in length */
            byte[] output = new byte[cipher.getOutputSize(length)];

            counter = cipher.processBytes(source,0,length,output,0);
            counter += cipher.doFinal(output,counter);            

            System.arraycopy(output,0,dest,0,counter);
            
        } catch (InvalidCipherTextException e) { 
            counter = 0;
        }

        return counter;
    }

    public int decrypt(byte[] source,int length,byte[] dest) {
        // Walks back from the last byte while it is 0x02; byte 0 is never checked. For output
        // A,2,2 with out 3, i stops at 0 and 1 is returned.
        int out = transform(source,length,dest,false);        
        int i = out - 1;
        boolean bStrip = true;
        
        /* Strip 0x02 padding characters from end of string */
        while ( i > 0 && true == bStrip) {            
            if(0x02 == dest[i]) {                
                i--;
            } else {
                bStrip = false;
            }
        }

        return i + 1;
    }

    public int encrypt(byte[] source,int length,byte[] dest) {
        int blockSize = engine.getBlockSize();        
        byte[] tmp = new byte[source.length + blockSize];
        System.arraycopy(source,0,tmp,0,length);
        
        // Always adds 1 to 8 bytes: for length 13 and block size 8, padding is 3 and newLength 16;
        // for length 16 a full block of 8 is added. length must not exceed source.length.
        int padding = blockSize - length % blockSize;
        int newLength = length + padding;

        /* Add padding */
        for(int i = 0; i < padding; i++) {
            tmp[length + i] = 2;
        }

        return transform(tmp,newLength,dest,true);
    }
}
