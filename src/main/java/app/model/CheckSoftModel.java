/*
 * Plain holder for an update-check result: build number, version strings, force-update flags,
 * download and shortcut URLs, and update notes. All fields are public and have setters; only the
 * description, version, download URL and force flag have getters.
 */
package app.model;

public class CheckSoftModel {
  public int buildNumber;
  public String forceUpdateVersion;
  public String forceUpdateVersionNo;
  /**
   * Stored as given; the model itself never derives this flag from the version fields.
   */
  public boolean needForceUpdate;
  public boolean buildHaveNewVersion;
  public String downloadUrl;
  public String buildVersionNo;
  public String buildVersion;
  public String buildShortcutUrl;
  public String buildUpdateDescription;

  public void setBuildVersion(String buildVersion) {
      this.buildVersion = buildVersion;
  }

    public String getBuildUpdateDescription() {
        return buildUpdateDescription;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

  public boolean isNeedForceUpdate() {
      return needForceUpdate;
  }

  public void setBuildHaveNewVersion(boolean buildHaveNewVersion) {
      this.buildHaveNewVersion = buildHaveNewVersion;
  }

  public void setBuildNumber(int buildNumber) {
      this.buildNumber = buildNumber;
  }

  public void setBuildShortcutUrl(String buildShortcutUrl) {
      this.buildShortcutUrl = buildShortcutUrl;
  }

  public void setBuildUpdateDescription(String buildUpdateDescription) {
      this.buildUpdateDescription = buildUpdateDescription;
  }

  public void setBuildVersionNo(String buildVersionNo) {
      this.buildVersionNo = buildVersionNo;
  }
  public void setDownloadUrl(String downloadUrl) {
      this.downloadUrl = downloadUrl;
  }

  public void setForceUpdateVersion(String forceUpdateVersion) {
      this.forceUpdateVersion = forceUpdateVersion;
  }

  public void setNeedForceUpdate(boolean needForceUpdate) {
      this.needForceUpdate = needForceUpdate;
  }

  public void setForceUpdateVersionNo(String forceUpdateVersionNo) {
      this.forceUpdateVersionNo = forceUpdateVersionNo;
  }

  @Override
  public String toString() {
    // The labels do not all match the field names: buildNumber is printed as "buildBuildVersion"
    // and downloadUrl as "downloadURL".
    return "CheckSoftModel{" +
      "buildBuildVersion=" + buildNumber +
      ", forceUpdateVersion='" + forceUpdateVersion + '\'' +
      ", forceUpdateVersionNo='" + forceUpdateVersionNo + '\'' +
      ", needForceUpdate=" + needForceUpdate +
      ", buildHaveNewVersion=" + buildHaveNewVersion +
      ", downloadURL='" + downloadUrl + '\'' +
      ", buildVersionNo='" + buildVersionNo + '\'' +
      ", buildVersion='" + buildVersion + '\'' +
      ", buildShortcutUrl='" + buildShortcutUrl + '\'' +
      ", buildUpdateDescription='" + buildUpdateDescription + '\'' +
      '}';
  }


}
