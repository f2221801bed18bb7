package security;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.util.encoders.Hex;

/*! \class PasswordHasher
 *  \brief One-way digest of a password, as printable text.
 */
public class PasswordHasher {
    public String hash(String password) {
        SHA256Digest digest = new SHA256Digest();
        byte[] data = password.getBytes();
        byte[] result = new byte[digest.getDigestSize()];

        digest.update(data, 0, data.length);
        digest.doFinal(result, 0);

        return new String(Hex.encode(result));
    }
}
