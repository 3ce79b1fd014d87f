// Part of the stand-in host: where everything a player would see or hear is printed.
package host;

import java.util.ArrayList;
import java.util.List;

public final class Out {
    private static final List<String> RECORDED = new ArrayList<>();
    private static boolean echo = true;

    private Out() {
    }

    public static synchronized void line(String text) {
        RECORDED.add(text);
        if (echo) {
            System.out.println(text);
        }
    }

    /** Lines printed since the last call; tests read what a player saw. */
    public static synchronized List<String> drain() {
        List<String> lines = new ArrayList<>(RECORDED);
        RECORDED.clear();
        return lines;
    }

    public static synchronized void setEcho(boolean value) {
        echo = value;
    }
}
