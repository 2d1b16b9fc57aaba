/*
 * Wraps the service's static exit-animation call in a Runnable so that it can be posted to a
 * handler with a delay.
 */
package panel;

import com.draritro.simplesidebar.services.BackgroundService;

/**
 * Hides the panel when it runs; BackgroundService posts it after the set seconds and after a preview.
 */
public final class HideRunnable implements Runnable {
    public final BackgroundService service;

    public HideRunnable(BackgroundService service, int action) {
        this.service = service;
    }

    @Override
    public final void run() {
        BackgroundService.startExitAnimation(service);
    }
}
