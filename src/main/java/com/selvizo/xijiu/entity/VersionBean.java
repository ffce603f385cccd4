/*
 * Plain holder for one version response: the version name, the update notes, whether the update is
 * forced, and the package download URL. Each field has a getter and a setter, and a field that is
 * never set stays null or false.
 */
package com.selvizo.xijiu.entity;

/**
 * 版本信息（setter 供 fastjson 解析用）
 */
public class VersionBean {
    private String version;
    private String updateContent;
    private boolean forceUpdate;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
