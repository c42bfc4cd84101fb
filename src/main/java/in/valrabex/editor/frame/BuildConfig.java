package in.valrabex.editor.frame;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
