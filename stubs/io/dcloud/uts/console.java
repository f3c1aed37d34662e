// Stand-in for the uni-app UTS host: the script console, printing what it is given.
package io.dcloud.uts;

public class console {

    public static void log(Object... args) {
        StringBuilder line = new StringBuilder();
        for (Object arg : args) {
            line.append(line.length() == 0 ? "" : " ").append(arg);
        }
        System.out.println(line);
    }
}
