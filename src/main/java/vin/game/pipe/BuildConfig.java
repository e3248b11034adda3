package vin.game.pipe;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
