package com.sap.smp.client.version.xscriptparser;

/** Describes version of com.sap.smp.client.android:XscriptParser component. */
public final class ComponentVersion {

  /** Group of component sources. */
  public static final String getGroup() {
    // The group and getArtifact() together name the component as group:artifact, which is the form
    // the class comment uses.
    return "com.sap.smp.client.android";
  }

  /** Artifact of component sources. */
  public static final String getArtifact() {
    return "XscriptParser";
  }

  /** Version of component sources. */
  public static final String getVersion() {
    return "3.13.6";
  }

  /** The date of building component in format yyyy-MM-dd HH:mm. */
  public static final String getBuildTime() {
    // Minutes only and no time zone.
    return "2016-10-18 04:34";
  }

  /** Git commit sha of component sources. */
  public static final String getGitCommit() {
    return "aea71fc62e61211fa147a2ddbc97bcca7c1e84dd";
  }

  /** Git branch name of component sources. */
  public static final String getGitBranch() {
    return "origin/rel-3.13";
  }

  /** All version info. */
  public static final String getAllInfo() {
    // Each field repeats a getter's literal instead of calling it, so a value changed above must
    // also be changed here or the two will disagree.
    return "[group: com.sap.smp.client.android]"
        + " [artifact: XscriptParser]"
        + " [version: 3.13.6]"
        + " [buildTime: 2016-10-18 04:34]"
        + " [gitCommit: aea71fc62e61211fa147a2ddbc97bcca7c1e84dd]"
        + " [gitBranch: origin/rel-3.13]";
  }
}
