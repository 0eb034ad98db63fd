package com.telmerel.msaccount.utils;

import java.io.DataOutputStream;
import java.io.IOException;

public class LinuxCommander {

    /**
     * 以root權限執行指令
     * @return true when the root shell ran the command and ended with 0; false when su is missing
     * or fails
     */
    public static boolean input(String command) {
        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\nexit\n");
            os.flush();
            os.close();
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }
}
