package tools.soft.facelockscreen.splashexit.pubads;

/**
 * Callbacks of the ad SDK's ads; each does nothing until overridden. a(int) reports a failed load
 * with its error code, c() a closed ad.
 */
public class AdListener {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}
