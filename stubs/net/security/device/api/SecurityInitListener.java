// Stand-in for the anti-cheat SDK's init listener (the real service is not available here).
package net.security.device.api;

public interface SecurityInitListener {
    /** Called on the main thread once the init has finished, with its result code. */
    void onInitFinish(int code);
}
