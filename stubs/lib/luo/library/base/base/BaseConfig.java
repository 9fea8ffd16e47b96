// Stand-in for the luo.library BaseAndroid update checker: its settings (none are set by the app).
package luo.library.base.base;

public class BaseConfig {
}
