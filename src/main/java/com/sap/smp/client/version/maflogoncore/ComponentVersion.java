package com.sap.smp.client.version.maflogoncore;

/** Describes version of com.sap.mobile.maf.tools.android:maflogoncore component. */
public final class ComponentVersion {

  /** Group of component sources. */
  public static final String getGroup() {
    // The group and getArtifact() together name the component as group:artifact, which is the form
    // the class comment uses.
    return "com.sap.mobile.maf.tools.android";
  }

  /** Artifact of component sources. */
  public static final String getArtifact() {
    return "maflogoncore";
  }

  /** Version of component sources. */
  public static final String getVersion() {
    return "1.213.6";
  }

  /** The date of building component in format yyyy-MM-dd HH:mm. */
  public static final String getBuildTime() {
    // Minutes only and no time zone.
    return "2016-10-18 05:12";
  }

  /** Git commit sha of component sources. */
  public static final String getGitCommit() {
    return "e83d2642065de5fd96b804743ba8107afa67812c";
  }

  /** Git branch name of component sources. */
  public static final String getGitBranch() {
    return "origin/rel-1.213";
  }

  /** All version info. */
  public static final String getAllInfo() {
    // Each bracketed field duplicates a getter's literal, so updating one getter alone makes this
    // string report a different value than that getter.
    return "[group: com.sap.mobile.maf.tools.android]"
        + " [artifact: maflogoncore]"
        + " [version: 1.213.6]"
        + " [buildTime: 2016-10-18 05:12]"
        + " [gitCommit: e83d2642065de5fd96b804743ba8107afa67812c]"
        + " [gitBranch: origin/rel-1.213]";
  }
}
