/*
 * Reads the file transfer flags from config.xml under the disc's virtual file system root and
 * attempts the parse at most once. The constructor and each getter call loadConfig, which returns
 * early after the first attempt. Both values start as the string "null", not a null reference, and
 * keep that value if the file is missing or cannot be parsed. The static package-level setters and
 * normalizeFlag let other classes in the package store and check values.
 */
package sidecar;

import java.io.File;

public class SidecarConfig {
    private boolean loaded;
    private String fileTransferAvailable = "null";
    private String fileTransferPermitted = "null";

    public SidecarConfig() {
        loadConfig();
    }

    public String getFileTransferAvailable() {
        loadConfig();
        return this.fileTransferAvailable;
    }

    public String getFileTransferPermitted() {
        loadConfig();
        return this.fileTransferPermitted;
    }
    
    private void loadConfig() {
        if (loaded) { return; }
        
        try {
            parseConfigFile();
        } catch (Exception x) {
            Log.error("Exception parsing config.xml", x, false);
        }
    }

    private void parseConfigFile() throws Exception {
        try {
            XmlParser.parse(new File(configFilePath()), new ConfigHandler(this));
        } finally {
            // Set in finally, so a failed parse is never retried, and later getters return
            // whatever had been stored before the failure.
            loaded = true;
        }
    }
    
    private String configFilePath() {
        StringBuffer path = new StringBuffer();
        // Example: a root of "/vfs" with '/' as separator gives "/vfs/BDMV/JAR/99999/config.xml".
        // If the property is unset, StringBuffer appends the text "null" in its place.
        path.append(System.getProperty("bluray.vfs.root"));
        path.append(File.separator).append("BDMV");
        path.append(File.separator).append("JAR");
        path.append(File.separator).append("99999");
        path.append(File.separator).append("config.xml");
        return path.toString();
    }
    
    /**
     * Accepts only Y or N in any letter case and keeps the caller's casing. Anything else,
     * including null, becomes the string "null"; for example "y" stays "y" and "yes" becomes
     * "null".
     */
    private String normalizeFlag(String flag) {
        String validatedFlag = "null";
        if ("Y".equalsIgnoreCase(flag) || "N".equalsIgnoreCase(flag)) {
            validatedFlag = flag;
        } 
        return validatedFlag;
    }

    static String setFileTransferAvailable(SidecarConfig config, String value) {
        config.fileTransferAvailable = value;
        return value;
    }

    static String normalizeFlag(SidecarConfig config, String flag) {
        return config.normalizeFlag(flag);
    }

    static String setFileTransferPermitted(SidecarConfig config, String value) {
        config.fileTransferPermitted = value;
        return value;
    }
}
