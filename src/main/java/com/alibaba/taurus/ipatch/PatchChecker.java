/*
 * Decides whether a downloaded hot patch is authentic before the patch engine may apply it: the
 * patch archive must be signed, every entry in it, by the same certificate that signs the
 * installed app.
 */
package com.alibaba.taurus.ipatch;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.android.alibaba.ip.common.IPatchVerifier;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import taurus.AppContext2;

public class PatchChecker implements IPatchVerifier {

    @Override
    public boolean authenticate(File patchFile) {
        try {
            PackageManager pm = AppContext2.getContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(AppContext2.getContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return false;
            }
            byte[] appCert = info.signatures[0].toByteArray();
            boolean signed = false;
            try (JarFile jar = new JarFile(patchFile, true)) {
                byte[] buffer = new byte[8192];
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                        continue;
                    }
                    // Certificates are known only once the entry has been read through.
                    try (InputStream in = jar.getInputStream(entry)) {
                        while (in.read(buffer) != -1) {
                            // read to the end
                        }
                    }
                    Certificate[] certs = entry.getCertificates();
                    if (certs == null || certs.length == 0
                            || !Arrays.equals(certs[0].getEncoded(), appCert)) {
                        return false;
                    }
                    signed = true;
                }
            }
            return signed;
        } catch (Exception e) {
            return false;
        }
    }
}
