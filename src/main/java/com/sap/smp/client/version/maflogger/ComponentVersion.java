package com.sap.smp.client.version.maflogger;

/** Describes version of com.sap.mobile.maf.tools.android:maflogger component. */
public final class ComponentVersion {

  /** Group of component sources. */
  public static final String getGroup() {
    // The group and getArtifact() together name the component as group:artifact, which is the form
    // the class comment uses.
    return "com.sap.mobile.maf.tools.android";
  }

  /** Artifact of component sources. */
  public static final String getArtifact() {
    return "maflogger";
  }

  /** Version of component sources. */
  public static final String getVersion() {
    return "1.213.6";
  }

  /** The date of building component in format yyyy-MM-dd HH:mm. */
  public static final String getBuildTime() {
    // Minutes only and no time zone.
    return "2016-10-18 04:42";
  }

  /** Git commit sha of component sources. */
  public static final String getGitCommit() {
    return "6afcc6e6b93872a7acd16618a6ea889bb0706a01";
  }

  /** Git branch name of component sources. */
  public static final String getGitBranch() {
    return "origin/rel-1.213";
  }

  /** All version info. */
  public static final String getAllInfo() {
    // The getters' literals are copied here rather than called, so editing any getter without
    // editing this string leaves them out of step.
    return "[group: com.sap.mobile.maf.tools.android]"
        + " [artifact: maflogger]"
        + " [version: 1.213.6]"
        + " [buildTime: 2016-10-18 04:42]"
        + " [gitCommit: 6afcc6e6b93872a7acd16618a6ea889bb0706a01]"
        + " [gitBranch: origin/rel-1.213]";
  }
}
