/*
 * Force-stops another app by sending a command to a `su` shell. forceStopApp runs three steps in
 * order: start the shell, write the command, close the shell's input. suProcess is the static
 * state shared by these steps.
 */
package com.elnenor.frame.util;

import java.io.IOException;
import java.io.OutputStream;

public class RootShell {
    private static Process suProcess;

    /**
     * 强制关闭APP
     */
    public static void forceStopApp(String packageName) {
        startSuShell();
        writeForceStopCommand(packageName);
        closeSuShell();
    }

    // 获取root权限
    private static void startSuShell() {
        if (suProcess == null) {
            try {
                // If `su` cannot be started, for example on a device without root, suProcess stays
                // null and the write step returns early.
                suProcess = Runtime.getRuntime().exec("su");
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    private static void closeSuShell(){
        if (suProcess != null){
            try {
                // Closing stdin ends the shell's input so it can exit after the command. The
                // process is not waited on, so forceStopApp returns before the stop finishes.
                suProcess.getOutputStream().close();
                // The field is cleared only if the close succeeds; after a failed close, the next
                // call reuses the old process.
                suProcess = null;
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }
    //执行强制关闭的指令
    private static void writeForceStopCommand(String packageName) {
        // su 启动失败（如未root）时无法执行
        if (suProcess == null) {
            return;
        }
        OutputStream outputStream = suProcess.getOutputStream();
        // The trailing newline ends the command line so the shell runs it.
        String command = "am force-stop " + packageName + " \n";
        try {
            outputStream.write(command.getBytes());
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
