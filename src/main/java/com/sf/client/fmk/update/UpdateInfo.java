/*
 * Plain holder for one update's title, content, icon, version, file and info text. UpdateService
 * keeps one instance filled from intent extras and sends a three-field copy as the UPDATE_NEED
 * message payload.
 */
package com.sf.client.fmk.update;

public class UpdateInfo {
    public UpdateInfo() {
        super();
    }

    /**
     * Sets only version, file and info; title and content stay null and the icon stays 0.
     */
    public UpdateInfo(String updateVersion, String updateFile, String updateInfo) {
        super();
        this.updateVersion = updateVersion;
        this.updateFile = updateFile;
        this.updateInfo = updateInfo;
    }

    private String updateTitle;
    private String updateContent;
    private int updateIcon;
    private String updateVersion;
    /**
     * UpdateService fills this with the save file name, not a full path.
     */
    private String updateFile;
    private String updateInfo;

    public String getUpdateTitle() {
        return updateTitle;
    }

    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public int getUpdateIcon() {
        return updateIcon;
    }

    public void setUpdateIcon(int updateIcon) {
        this.updateIcon = updateIcon;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateFile() {
        return updateFile;
    }

    public void setUpdateFile(String updateFile) {
        this.updateFile = updateFile;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }


}
