/*
 * Writes offline activation request text to a file and reads back a Base64-encoded response. The
 * request text is written as ASCII, and the response is decoded and read as UTF-8. Both methods
 * resolve their target through getOfflinePath. An existing regular file is used as is. A null or
 * empty path means the Desktop under the user's home, or the home itself. Otherwise the file name
 * is resolved under the given path.
 */
package com.zallavik.internal.services;

import com.zallavik.model.exceptions.ZallaVikException;
import com.zallavik.model.exceptions.ZallaVikServerException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineLicensePersistence {

    private static final Logger log = LoggerFactory.getLogger(OfflineLicensePersistence.class);

    public String saveOfflineLicenseRequest(String requestData, String filePath, String file) {
        File targetFile = getOfflinePath(filePath, file);
        try {
            // Characters outside ASCII are written as the charset's replacement byte.
            Files.write(targetFile.toPath(), requestData.getBytes("ASCII"));
        } catch (IOException e) {
            log.error("Error while saving offline license: ", e);
            throw new ZallaVikException(e);
        }
        // Returns the resolved path, so the caller learns where the file actually went.
        return targetFile.toString();
    }

    private File getOfflinePath(String filePath, String file) {
        Path targetPath = null;

        if (filePath != null) {
            Path testPath = Paths.get(filePath);
            // When the path names an existing regular file, that file is the target and the
            // file-name argument is ignored.
            if (testPath != null && testPath.toFile().exists() && !testPath.toFile().isDirectory()) {
                //path is not null and is file
                return testPath.toFile();
            }
        }


        if (filePath == null || "".equals(filePath)) {
            File targetDir = new File(System.getProperty("user.home"), "Desktop");
            if (!targetDir.exists()) {
                targetDir = new File(System.getProperty("user.home"));
            }
            targetPath = targetDir.toPath();
        } else {
            targetPath = Paths.get(filePath);
        }

        return targetPath.resolve(file).toFile();
    }

    public String loadOfflineLicenceResponse(String path, String file) {
        File targetFile = getOfflinePath(path, file);
        if (!targetFile.exists()) {
            throw new ZallaVikException("File for offline activation not found. Path: " + file);
        }
        try {
            //Base64 compatible data
            byte[] response = Files.readAllBytes(targetFile.toPath());
            // The file holds Base64 text, which is decoded to bytes and then read as UTF-8.
            return new String(Base64.decode(response), "UTF8");
        } catch (IOException e) {
            throw new ZallaVikServerException("Error reading offline activation response data");
        }
    }
}
