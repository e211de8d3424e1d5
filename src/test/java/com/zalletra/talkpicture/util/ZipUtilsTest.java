/*
 * Writes small zip archives into a JUnit temporary folder and unpacks them with ZipUtils. With the
 * prefix "dist/", entries must land under the target with that prefix removed, including archives
 * that also list directory entries. An entry named ../x must be refused both by unzipWithCallback,
 * through a fail message, and by unzip, through an IOException. In neither case may x appear
 * beside the target.
 */
package com.zalletra.talkpicture.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * H5 离线包解压：条目落在目标目录下（去掉包名前缀），名为 ../x 的条目被拒绝，不写到目录外
 */
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each file entry holds "内容:" followed by its own name, so a test can tell which entry a file
     * came from. Names ending in "/" are written as empty directory entries.
     */
    private File zip(String name, String... entries) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) out.write(("内容:" + entry).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void entriesLandUnderTheTargetAndDotDotIsRefused() throws Exception {
        File target = tmp.newFolder("h5");
        final String[] result = new String[1];
        ZipUtils.OnZipListener listener = new ZipUtils.OnZipListener() {
            @Override
            public void onZipSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onZipFail(String msg) {
                result[0] = msg;
            }
        };

        // dist/index.html should become target/index.html and dist/js/app.js should become
        // target/js/app.js.
        ZipUtils.unzipWithCallback(zip("good.zip", "dist/index.html", "dist/js/app.js").getPath(), target.getPath(), "dist/", listener);
        assertEquals("ok", result[0]);
        assertEquals("内容:dist/js/app.js", new String(Files.readAllBytes(new File(target, "js/app.js").toPath()), StandardCharsets.UTF_8));
        // a package that also lists its top folder, as zip tools write it
        ZipUtils.unzipWithCallback(zip("folders.zip", "dist/", "dist/js/", "dist/js/app.js").getPath(), target.getPath(), "dist/", listener);
        // The same listener is reused, so result[0] holds only the latest call's outcome.
        assertEquals("ok", result[0]);

        // An empty prefix leaves the entry name as ../x, which resolves to the temporary root, the
        // parent of target.
        ZipUtils.unzipWithCallback(zip("evil.zip", "../x").getPath(), target.getPath(), "", listener);
        assertTrue(result[0].contains("zip条目超出目标目录"));
        // target is tmp/h5, so ../x would have landed at tmp/x.
        assertFalse(new File(tmp.getRoot(), "x").exists());
        try {
            // unzip signals refusal by throwing IOException rather than through a listener.
            // Reaching the next line means nothing was thrown.
            ZipUtils.unzip(zip("evil2.zip", "../x").getPath(), target.getPath());
            throw new AssertionError("../x was written");
        } catch (java.io.IOException refused) {
            assertFalse(new File(tmp.getRoot(), "x").exists());
        }
    }
}
