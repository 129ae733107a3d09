// Stand-in for the push SDK's loader, which the SDK start-up calls once; there is nothing to load
// here (JPushInterface stands in for the SDK and is started by the push plugin).
package cn.jpush;

public final class PushLoader {

    public static void load() {
    }
}
