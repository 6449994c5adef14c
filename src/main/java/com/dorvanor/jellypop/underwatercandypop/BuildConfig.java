package com.dorvanor.jellypop.underwatercandypop;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
