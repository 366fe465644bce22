/*
 * File encryption: with DingSecret off for the tenant, encrypting a file for the secure space
 * keeps it in plain form at the output path, marked as not encrypted, and decrypting it with that
 * mark gives the same bytes back.
 */
package com.alibaba.taurus.disk.core.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import taurus.ApiResponse2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RxEncryptionTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void withDingSecretOffTheFileStaysPlainBothWays() throws Exception {
        byte[] content = "quarterly report".getBytes(StandardCharsets.UTF_8);
        File in = dir.newFile("report.txt");
        Files.write(in.toPath(), content);
        File enc = new File(dir.getRoot(), "out/report.enc");

        RxEncryption encryption = new RxEncryption();
        ApiResponse2<EncryptMeta> result = encryption.encryptSync(in.getPath(), enc.getPath(), true);
        assertTrue(result.isSuccess());
        assertFalse(result.getData().encrypted);
        assertArrayEquals(content, Files.readAllBytes(enc.toPath()));

        File plain = new File(dir.getRoot(), "back/report.txt");
        RxEncryption.EncryptResult done = encryption
                .decrypt(result.getData(), enc.getPath(), plain.getPath(), true).skip(1).blockingFirst();
        assertEquals(RxEncryption.State.SUCCESS, done.getState());
        assertArrayEquals(content, Files.readAllBytes(plain.toPath()));
    }
}
