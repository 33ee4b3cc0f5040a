package cn.garmevio.dlg;

/**
 * Dialog settings shared by the framework: MPN is the package name that market links open.
 */
public class DlgFactory {
    public static String MPN;
}
