package com.pelvano.raiders;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
