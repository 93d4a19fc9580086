/*
 * Decrypts one file with AES into a target path, streaming the source through a CipherOutputStream
 * in 1 KB reads. If the source is missing or is a directory, it returns without creating the
 * target; otherwise it creates missing parent folders and overwrites the target.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class FileDecryptor {

    public static void decryptFile(String key, final String sourcePath, String targetPath) throws IOException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        File sourceFile = new File(sourcePath);
        File decryptedFile = new File(targetPath);
        if (!sourceFile.exists()) return;
        if (!sourceFile.isFile()) return;

        if (!decryptedFile.getParentFile().exists()) {
            decryptedFile.getParentFile().mkdirs();
        }
        decryptedFile.createNewFile();

        InputStream is = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(decryptedFile);

        //这里key就是加密的key
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");// 把密钥的byte数组转换成密钥对象
        // The key is the UTF-8 bytes of the string, so it must encode to 16, 24 or 32 bytes or
        // init throws InvalidKeyException; mode and padding are the provider's AES default.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

        CipherOutputStream cos = new CipherOutputStream(out, cipher);

        byte[] buffer = new byte[1024];
        int r;
        while ((r = is.read(buffer)) != -1) {
            cos.write(buffer, 0, r);
            cos.flush();
        }
        // Closing the cipher stream runs the final decryption step, which writes the last block
        // and strips padding, and it closes out as well.
        cos.close();
        out.close();
        is.close();
    }

}
