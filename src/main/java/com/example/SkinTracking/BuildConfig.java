package com.example.SkinTracking;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
