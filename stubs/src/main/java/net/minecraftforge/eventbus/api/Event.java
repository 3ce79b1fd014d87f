// Stand-in for Forge's event bus (not served by any registry): only what the mod and host call.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.Annotation;

public class Event {
    public enum Result {
        DENY, DEFAULT, ALLOW
    }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {
    }

    public boolean isCancelable() {
        return marked(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("setCanceled called on the non-cancelable event " + getClass().getName());
        }
        canceled = cancel;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }

    private boolean marked(Class<? extends Annotation> annotation) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(annotation)) {
                return true;
            }
        }
        return false;
    }
}
