/*
 * Click listener that calls BackgroundService.startExitAnimation on its service for any view, so
 * one instance can serve both the panel and its icons.
 */
package panel;

import android.view.View;

import com.draritro.simplesidebar.services.BackgroundService;

/**
 * Hides the panel on a click: on the panel itself, or after an icon in it has launched its app.
 */
public final class PanelClickListener implements View.OnClickListener {
    public final BackgroundService service;

    public PanelClickListener(BackgroundService service, int action) {
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        BackgroundService.startExitAnimation(service);
    }
}
